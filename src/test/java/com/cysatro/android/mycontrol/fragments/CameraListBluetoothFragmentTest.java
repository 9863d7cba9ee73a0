package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.bluetooth.BluetoothLeService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.camera.BluetoothCamera;
import stubs.camera.Camera;

/** The set-up screens' clock (System.currentTimeMillis in the fragments package) is the one "wait" moves on. */
@Config(instrumentedPackages = "com.cysatro.android.mycontrol.fragments")
@RunWith(RobolectricTestRunner.class)
public class CameraListBluetoothFragmentTest {
    static ScanResult advert(BluetoothAdapter adapter, String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return new ScanResult(device, null, -60, 0);
    }

    /** Reconnects the offline camera Garden by Bluetooth: the scan lists it (in set-up mode, beside a headset), and a tap
     * connects to it and lists the access points it sees; the home network is picked and its password typed. */
    static BluetoothCamera sendHomeNetwork(AppDriver app, String password) throws Exception {
        shadowOf(app.activity().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        // Robolectric creates no bound service by itself: the app's Bluetooth LE service answers its bind
        shadowOf(app.activity().getApplication()).setComponentNameAndServiceForBindService(new ComponentName(app.activity(), BluetoothLeService.class),
                Robolectric.setupService(BluetoothLeService.class).onBind(null));
        BluetoothCamera cam = BluetoothCamera.attach(adapter.getRemoteDevice("00:11:22:33:44:55"), Camera.get("snh0002b@xmpp.example"));
        cam.networks.put("Cafe", new String[] {"open", "40", ""});
        cam.networks.put("HomeNet", new String[] {"WPA2", "85", "HomeNet-2026"});
        app.run("click \"Garden\"", "click \"Reconnect\"", "wait", "click button_ok", "wait", "click btn_n1cameras", "wait",
                "click btn_bluetooth_next", "wait");
        for (ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(0, advert(adapter, "00:11:22:33:44:55", "smartcam-G2B7"));
            scan.onScanResult(0, advert(adapter, "00:11:22:33:44:66", "Headset"));
        }
        String shown = app.run("wait");
        assertTrue(shown, shown.contains("smartcam-G2B7") && !shown.contains("Headset"));
        shown = app.run("click \"smartcam-G2B7\"", "wait 3000");
        assertTrue(shown, shown.indexOf("HomeNet") >= 0 && shown.indexOf("HomeNet") < shown.indexOf("Cafe")); // strongest first
        app.run("click \"HomeNet\"", "type ap_password " + password, "click btnConfirm", "wait 1000");
        return cam;
    }

    /** The camera account's login ends with the test's app: the next test's camera list logs in and lists the cameras anew. */
    @After
    public void logOut() {
        unnamed.LoginManager.getInstance().disconnect();
    }

    @Test
    public void theCameraGivenTheHomeNetworkByBluetoothRegistersAndTheSetUpEndsReady() throws Exception {
        AppDriver app = CameraWifiDirectRegistrationFragmentTest.cameras();
        BluetoothCamera cam = sendHomeNetwork(app, "HomeNet-2026");
        assertEquals("{\"SSID\":\"HomeNet\",\"SecurityMode\":\"WPA\",\"Password\":\"HomeNet-2026\"}", cam.accessPoint);
        String shown = app.run("wait");
        assertTrue(shown, shown.contains("The camera is connected and is now in your camera list."));
        shown = app.run("click \"Close\"", "wait", "click \"Garden\"");
        assertTrue(shown, shown.contains("Garden\nView")); // back in the camera list, the camera online
    }

    @Test
    public void aWrongWifiPasswordLeavesTheCameraUnregisteredAndTheSetUpGoesBackToBluetoothAfterThreeMinutes() throws Exception {
        AppDriver app = CameraWifiDirectRegistrationFragmentTest.cameras();
        sendHomeNetwork(app, "HomeNet-2025");
        assertNotNull(app.activity().findViewById(R.id.timer)); // the check screen counts the time
        app.run("wait 181000", "wait");
        // three minutes without the camera: back to the start of the Bluetooth set-up
        assertNull(app.activity().findViewById(R.id.timer));
        assertNotNull(app.activity().findViewById(R.id.btn_bluetooth_next));
        assertFalse(Camera.get("snh0002b@xmpp.example").online);
    }
}
