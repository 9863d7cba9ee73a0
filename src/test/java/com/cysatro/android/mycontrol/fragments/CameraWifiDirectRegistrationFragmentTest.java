package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import com.cysatro.android.mycontrol.AppDriver;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraWifiDirectRegistrationFragmentTest {
    static ScanResult ap(String ssid) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.capabilities = "[WPA2-PSK-CCMP][ESS]";
        r.level = -50;
        return r;
    }

    /** The camera list as a new process shows it: the roster and the call SDK's buddies keep none of the earlier tests' cameras. */
    static AppDriver cameras() throws Exception {
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getField(com.ixbelix.smartcam.CallManager.getSingleton(), "buddies")).clear();
        unnamed.RosterManager.getInstance().clearRosters();
        return CameraListFragmentTest.cameras();
    }

    @Test
    public void reconnectingTheOfflineCameraByWifiGuidesTheResetThenListsTheCamerasAccessPoints() throws Exception {
        AppDriver app = cameras();
        shadowOf(app.activity().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) app.activity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        app.run("click \"Garden\"", "click \"Reconnect\"", "wait", "click button_ok", "wait", "click btn_othercameras", "wait");
        // Wi-Fi is off: the set-up asks to turn it on, then shows the reset guide
        app.run("click rl_wifi_turn_on", "wait", "click btn_next", "wait");
        Thread.sleep(5500); // the screen starts its scan 5 s after it opens
        // the radio around: the reset camera's access point beside the home network
        shadowOf(wifi).setScanResults(List.of(ap("smartcam-G2B7"), ap("HomeNet")));
        app.activity().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        String shown = app.run("wait");
        assertTrue(shown, shown.contains("smartcam-G2B7") && !shown.contains("HomeNet"));
    }
}
