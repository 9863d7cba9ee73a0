/*
 * The scan runs only between onResume and onPause, through one shared CameraScanCallback. The
 * callback filters results with isWifiDirectCamera and posts them to addDevice on the UI thread.
 * mDevices and the adapter grow together, so a row's position also indexes its device, and a tap
 * passes that device's address on as "intent_address".
 */
package com.cysatro.android.mycontrol.fragments;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppNavigator;

/**
 * Lists the set-up cameras found by a Bluetooth LE scan; a tap opens the Wi-Fi set-up of the chosen one.
 */
public class CameraListBluetoothFragment extends CameraBaseFragment implements AdapterView.OnItemClickListener {
    static final String TAG = CameraListBluetoothFragment.class.getSimpleName();

    ListView mCameraListView;

    /**
     * Parallel to the adapter's rows: index i in both is the same device.
     */
    private final List<BluetoothDevice> mDevices = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    /**
     * The same instance is used for startScan and stopScan, because stopScan identifies the scan
     * to end by its callback.
     */
    private final CameraScanCallback mScanCallback = new CameraScanCallback(this);

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_camera_list_bluetooth;
    }

    @Override
    public void loadComponents() {
        setSubheaderLabel(getString(R.string.ui_main_bluetooth_title));
        // Starts empty; rows appear only through addDevice.
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        mCameraListView.setAdapter(mAdapter);
        mCameraListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        BluetoothLeScanner scanner = scanner();
        // With Bluetooth off or absent, nothing is scanned until the next onResume.
        if (scanner != null) scanner.startScan(mScanCallback);
    }

    @Override
    public void onPause() {
        BluetoothLeScanner scanner = scanner();
        if (scanner != null) scanner.stopScan(mScanCallback);
        super.onPause();
    }

    private static BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Null when the device has no Bluetooth adapter or it is switched off.
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }

    /** Same rule as the Wi-Fi direct SSIDs: "smartcam", or "DIRECT-" with a part holding "CAM" or of four characters. */
    boolean isWifiDirectCamera(String name) {
        // "smartcam" matches anywhere in the name. For the rest, parts[1] is the text after the
        // first hyphen, so "DIRECT-AB12" matches by length 4, while "MY-DIRECT-AB12" fails because
        // parts[1] is "DIRECT".
        if (name.contains("smartcam")) return true;
        String[] parts = name.split("-");
        return name.contains("DIRECT-") && parts.length > 1 && (parts[1].contains("CAM") || parts[1].length() == 4);
    }

    void addDevice(BluetoothDevice device) {
        // Scans report the same device repeatedly, so devices are matched by address and only the
        // first report is kept.
        for (BluetoothDevice d : mDevices) if (d.getAddress().equals(device.getAddress())) return;
        mDevices.add(device);
        mAdapter.add(device.getName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Valid because rows and devices were appended in the same order.
        bundle.putString("intent_address", mDevices.get(position).getAddress());
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_CONNECT_AP_BLUETOOTH, bundle);
    }
}
