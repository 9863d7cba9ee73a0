package com.cysatro.android.mycontrol.fragments;

import android.bluetooth.le.ScanResult;

/** Adds a scanned camera to the list, on the UI thread. */
final class AddScannedCameraRunnable implements Runnable {
    final CameraScanCallback scanCallback;
    final ScanResult result;

    AddScannedCameraRunnable(CameraScanCallback callback, ScanResult result) {
        this.scanCallback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        scanCallback.fragment.addDevice(result.getDevice());
    }
}
