package com.cysatro.android.mycontrol.fragments;

import android.bluetooth.le.ScanResult;

/** Adds a scanned camera to the list, on the UI thread. */
final class CameraListBluetoothFragment$4$1 implements Runnable {
    final CameraListBluetoothFragment$4 this$1;
    final ScanResult result;

    CameraListBluetoothFragment$4$1(CameraListBluetoothFragment$4 callback, ScanResult result) {
        this.this$1 = callback;
        this.result = result;
    }

    @Override
    public void run() {
        this$1.this$0.addDevice(result.getDevice());
    }
}
