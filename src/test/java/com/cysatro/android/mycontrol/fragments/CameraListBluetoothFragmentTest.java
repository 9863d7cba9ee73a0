package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import com.cysatro.android.mycontrol.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraListBluetoothFragmentTest {
    static ScanResult advert(BluetoothAdapter adapter, String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return new ScanResult(device, null, -60, 0);
    }

    @Test
    public void reconnectingTheOfflineCameraByBluetoothListsTheCamerasFoundByTheScan() throws Exception {
        AppDriver app = CameraWifiDirectRegistrationFragmentTest.cameras();
        shadowOf(app.activity().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        app.run("click \"Garden\"", "click \"Reconnect\"", "wait", "click button_ok", "wait", "click btn_n1cameras", "wait",
                "click btn_bluetooth_next", "wait");
        // the devices advertising around: the camera in set-up mode and a headset
        for (ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(0, advert(adapter, "00:11:22:33:44:55", "smartcam-G2B7"));
            scan.onScanResult(0, advert(adapter, "00:11:22:33:44:66", "Headset"));
        }
        String shown = app.run("wait");
        assertTrue(shown, shown.contains("smartcam-G2B7") && !shown.contains("Headset"));
    }
}
