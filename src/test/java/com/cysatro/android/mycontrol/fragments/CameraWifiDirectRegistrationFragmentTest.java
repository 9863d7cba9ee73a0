package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiManager;
import com.cysatro.android.mycontrol.AppDriver;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraWifiDirectRegistrationFragmentTest {
    /** The camera list as a new process shows it: the roster and the call SDK's buddies keep none of the earlier tests' cameras,
     * and the camera account logs in anew. */
    static AppDriver cameras() throws Exception {
        newProcess();
        return CameraListFragmentTest.cameras();
    }

    /** The set-up logs the camera account in again: the next test starts from a new process too. */
    @After
    public void leave() {
        newProcess();
    }

    static void newProcess() {
        com.ixbelix.smartcam.CallManager.getSingleton().stop();
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(com.ixbelix.smartcam.CallManager.getSingleton(), "buddies")).clear();
        unnamed.RosterManager.getInstance().clearRosters();
    }

    /** Reconnects the offline camera "Garden" by Wi-Fi (reset guide, the scan lists the camera's access point), joins that
     * access point as the phone's radio reports it, and waits for the camera's home network list. */
    static AppDriver homeNetworks() throws Exception {
        AppDriver app = cameras();
        ((WifiManager) app.activity().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        app.run("grant ACCESS_FINE_LOCATION", "click \"Garden\"", "click \"Reconnect\"", "wait", "click button_ok", "wait", "click btn_othercameras", "wait");
        // Wi-Fi is off: the set-up asks to turn it on, then shows the reset guide, whose scan starts 5 s after it opens
        app.run("click rl_wifi_turn_on", "wait", "click btn_next", "wait", "sleep 5500");
        // the radio around: the reset camera's access point beside the home network
        String shown = app.run("wifi smartcam-G2B7 HomeNet", "wait");
        assertTrue(shown, shown.contains("smartcam-G2B7") && !shown.contains("HomeNet"));
        // the radio joins the camera's access point; the camera is asked for its serial 7 s after the link
        // off the internet on the camera's access point, the camera account's login has dropped
        app.run("click \"smartcam-G2B7\"", "click one_button_button", "wait", "join smartcam-G2B7", "wait", "wait 7000", "disconnect");
        return app;
    }

    @Test
    public void aResetCameraSentTheHomeNetworkJoinsItAndIsRegistered() throws Exception {
        AppDriver app = homeNetworks();
        String shown = app.run("click \"HomeNet\"", "type et_camera_device_ap_password HomePass1", "click button_dialog_confirm", "wait");
        Thread.sleep(10500); // the ready screen checks the registration 10 s after it logs in again
        shown = CameraListFragmentTest.until(app, "register");
        assertTrue(shown, shown.contains("The camera was registered and is now in your camera list."));
        // back on the camera list, Garden is on line
        shown = app.run("click \"Close\"", "wait", "click \"Garden\"");
        assertTrue(shown, shown.contains("Garden\nView"));
    }

    @Test
    public void withAWrongPasswordTheCameraIsNotRegisteredAndTheSetUpEndsOnTheFailureScreen() throws Exception {
        AppDriver app = homeNetworks();
        app.run("click \"HomeNet\"", "type et_camera_device_ap_password WrongPass1", "click button_dialog_confirm", "wait");
        Thread.sleep(10500); // the registration check: the camera is not on line
        app.run("wait");
        // three minutes pass on the ready screen's clock
        for (Fragment f : ((FragmentActivity) app.activity()).getSupportFragmentManager().getFragments())
            if (f instanceof CameraWifiDirectReadyFragment) ReflectionHelpers.setField(f, "mFirstSystemTime", System.currentTimeMillis() - 180_000);
        String shown = CameraListFragmentTest.until(app, "could not be registered");
        assertTrue(shown, shown.contains("The camera could not be registered.\n") && shown.contains("Try again"));
    }
}
