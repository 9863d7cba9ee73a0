/*
 * Checks that moving a camera to another Wi-Fi network works from the app's network settings
 * screen. The test lists the access points, picks one, types its password and connects. It then
 * waits for the confirmation and checks that the stub camera holds the new SSID and that the
 * camera list is shown again.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cysatro.android.mycontrol.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.camera.Camera;

@RunWith(RobolectricTestRunner.class)
public class CameraConfigNetworkFragmentTest {
    @Test
    public void theCameraIsMovedToAnotherNetworkAndFoundThere() throws Exception {
        AppDriver app = CameraSetupVoiceFragmentTest.settings("network_linear_layout");
        String shown = app.run("wait");
        // The three names are matched as one string, so the list must show them in this order,
        // with nothing between them.
        assertTrue(shown, shown.contains("HomeNet\nCafe\nNeighbour"));
        // The access point is clicked before its password is typed and the connect button pressed;
        // the two waits that follow let the connection start before polling.
        app.run("click \"Neighbour\"", "type apName n3ighb0ur", "click btn_ap_connect", "wait", "wait 1000");
        // the set-up complete screen finds the camera on the new network and goes back to the camera list
        shown = CameraListFragmentTest.until(app, "The camera's network settings were applied.");
        // The stub's stored SSID shows that the choice reached the camera, not only the screen.
        assertEquals("Neighbour", Camera.get("snh0001a@xmpp.example").ssid);
        assertTrue(shown, shown.contains("Garden\n") && shown.contains("The camera's network settings were applied."));
    }
}
