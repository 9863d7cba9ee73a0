package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.camera.Camera;

/** The set-up screens' clock (System.currentTimeMillis in the fragments package) is the one "wait" moves on. */
@Config(instrumentedPackages = "com.cysatro.android.mycontrol.fragments")
@RunWith(RobolectricTestRunner.class)
public class CameraListBluetoothFragmentTest {
    /** Reconnects the offline camera Garden by Bluetooth: the scan lists it (in set-up mode, beside a headset), and a tap
     * connects to it and lists the access points it sees; the home network is picked and its password typed. */
    static void sendHomeNetwork(AppDriver app, String password) throws Exception {
        app.run("grant ACCESS_FINE_LOCATION BLUETOOTH_CONNECT", "bluetooth smartcam-G2B7 snh0002b@xmpp.example", "bluetooth Headset",
                "click \"Garden\"", "click \"Reconnect\"", "wait", "click button_ok", "wait", "click btn_n1cameras", "wait");
        String shown = app.run("click btn_bluetooth_next", "wait");
        assertTrue(shown, shown.contains("smartcam-G2B7") && !shown.contains("Headset"));
        shown = app.run("click \"smartcam-G2B7\"", "wait 3000");
        assertTrue(shown, shown.indexOf("HomeNet") >= 0 && shown.indexOf("HomeNet") < shown.indexOf("Cafe")); // strongest first
        app.run("click \"HomeNet\"", "type ap_password " + password, "click btnConfirm", "wait 1000");
    }

    /** The camera account's login ends with the test's app: the next test's camera list logs in and lists the cameras anew. */
    @After
    public void logOut() {
        unnamed.LoginManager.getInstance().disconnect();
    }

    @Test
    public void theCameraGivenTheHomeNetworkByBluetoothRegistersAndTheSetUpEndsReady() throws Exception {
        AppDriver app = CameraWifiDirectRegistrationFragmentTest.cameras();
        sendHomeNetwork(app, "HomePass1");
        assertEquals("HomeNet HomePass1", Camera.get("snh0002b@xmpp.example").ssid + " " + Camera.get("snh0002b@xmpp.example").wifiPassword);
        String shown = app.run("wait");
        assertTrue(shown, shown.contains("The camera is connected and is now in your camera list."));
        shown = app.run("click \"Close\"", "wait", "click \"Garden\"");
        assertTrue(shown, shown.contains("Garden\nView")); // back in the camera list, the camera online
    }

    @Test
    public void aWrongWifiPasswordLeavesTheCameraUnregisteredAndTheSetUpGoesBackToBluetoothAfterThreeMinutes() throws Exception {
        AppDriver app = CameraWifiDirectRegistrationFragmentTest.cameras();
        sendHomeNetwork(app, "HomePass2");
        assertNotNull(app.activity().findViewById(R.id.timer)); // the check screen counts the time
        String shown = app.run("wait 181000", "wait");
        // three minutes without the camera: back to the start of the Bluetooth set-up, which says it failed
        assertNull(app.activity().findViewById(R.id.timer));
        assertTrue(shown, shown.contains("The set-up failed") && shown.contains("Try again"));
        assertFalse(Camera.get("snh0002b@xmpp.example").online);
    }
}
