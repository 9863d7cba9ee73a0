package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.net.wifi.WifiManager;
import android.widget.TextView;
import java.util.List;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.AppDriver;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import unnamed.AppNavigator;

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
        AppDriver app = joined(true);
        // the camera is asked for its serial 7 s after the link
        // off the internet on the camera's access point, the camera account's login has dropped
        app.run("wait 7000", "disconnect");
        return app;
    }

    /** Up to the radio's join of the camera's access point; the set-up's screen opened by the reset guide's Next, or else
     * without arguments. */
    static AppDriver joined(boolean byGuide) throws Exception {
        AppDriver app = cameras();
        ((WifiManager) app.activity().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        app.run("grant ACCESS_FINE_LOCATION", "click \"Garden\"", "click \"Reconnect\"", "wait", "click button_ok", "wait", "click btn_othercameras", "wait");
        // Wi-Fi is off: the set-up asks to turn it on, then shows the reset guide, whose scan starts 5 s after it opens
        app.run("click rl_wifi_turn_on", "wait");
        if (byGuide) app.run("click btn_next");
        else AppNavigator.navigateWithBackStack((FragmentActivity) app.activity(), ViewFactory.ViewId.CAMERA_WIFI_DIRECT_R, null);
        app.run("wait", "sleep 5500");
        // the radio around: the reset camera's access point beside the home network
        String shown = app.run("wifi smartcam-G2B7 HomeNet", "wait");
        assertTrue(shown, shown.contains("smartcam-G2B7") && !shown.contains("HomeNet"));
        // the radio joins the camera's access point
        app.run("click \"smartcam-G2B7\"", "click one_button_button", "wait", "join smartcam-G2B7", "wait");
        return app;
    }

    @Test
    public void openedWithoutArgumentsTheSetUpStillListsTheCamerasHomeNetworks() throws Exception {
        AppDriver app = joined(false);
        app.run("wait 7000", "disconnect");
        String shown = CameraListFragmentTest.until(app, "HomeNet");
        assertTrue(shown, shown.contains("HomeNet"));
    }

    @Test
    public void turnedBeforeTheSerialRequestTheSetUpGoesOnWithoutACrash() throws Exception {
        AppDriver app = joined(true);
        // the phone turned during the 7 s before the serial request: the activity and its screen are made anew
        List<ActivityController<?>> stack = ReflectionHelpers.getField(app, "stack");
        stack.get(stack.size() - 1).recreate();
        app.run("wait", "wait 7000");
        assertNotNull(app.activity());
    }

    @Test
    public void scanResultsBeforeARefreshedScanStartsLeaveTheListInStepWithItsRows() throws Exception {
        AppDriver app = cameras();
        ((WifiManager) app.activity().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        app.run("grant ACCESS_FINE_LOCATION", "click \"Garden\"", "click \"Reconnect\"", "wait", "click button_ok", "wait", "click btn_othercameras", "wait");
        app.run("click rl_wifi_turn_on", "wait", "click btn_next", "wait", "sleep 5500");
        // the refresh's scan starts 5 s later; the radio's results come before, and the camera is listed
        String shown = app.run("click one_button_refresh_button", "wifi smartcam-G2B7 HomeNet", "wait");
        assertTrue(shown, shown.contains("smartcam-G2B7"));
        // the refresh's scan starts and finds no access point now: the list's rows follow the emptied list
        org.robolectric.Shadows.shadowOf((WifiManager) app.activity().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setScanResults(java.util.Collections.emptyList());
        app.run("sleep 5500", "wait");
        android.widget.ListView list = app.activity().findViewById(R.id.list_devices_listview);
        assertEquals(list.getAdapter().getCount(), list.getCount());
    }

    @Test
    public void theFailureScreenShowsItsErrorAndItsRetryOpensTheResetGuide() throws Exception {
        AppDriver app = cameras();
        Bundle b = new Bundle();
        b.putString("errorMsg", "The camera did not answer.");
        AppNavigator.navigateWithBackStack((FragmentActivity) app.activity(), ViewFactory.ViewId.CAMERA_WIFI_DIRECT_F, b);
        app.run("wait");
        assertEquals("The camera did not answer.", ((TextView) app.activity().findViewById(R.id.sd_fail_contants)).getText().toString());
        app.run("click btn_retry", "wait");
        assertNotNull(app.activity().findViewById(R.id.background_image));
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
