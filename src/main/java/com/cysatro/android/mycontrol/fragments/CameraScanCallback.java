/*
 * Receives Bluetooth LE scan results for CameraListBluetoothFragment, whether they come singly or
 * in batches, and passes each one to a single handler. The handler posts an
 * AddScannedCameraRunnable to the UI thread only when the device name is non-blank and the
 * fragment accepts it as a Wi-Fi Direct camera.
 */
package com.cysatro.android.mycontrol.fragments;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import java.util.Arrays;
import java.util.List;

import unnamed.StringHelper;

final class CameraScanCallback extends ScanCallback {
       final CameraListBluetoothFragment fragment;

       CameraScanCallback(CameraListBluetoothFragment fragment)
       {
        super();
        this.fragment = fragment;
       }

       @Override
       public final void onBatchScanResults(List<ScanResult> results)
       {
        // Batch results go through the same handler as single results, so a device is treated
        // alike however the scanner reports it.
        for (ScanResult result : results)
         handleScanResult(result);
       }

       @Override
       public final void onScanFailed(int i)
       {
       }

       @Override
       public final void onScanResult(int i, ScanResult result)
       {
        handleScanResult(result);
       }
       
       private void handleScanResult(ScanResult result)
       {
		       	 ScanRecord scanRecord = result.getScanRecord();
		         if(scanRecord == null)
		         {
		            StringBuilder logBuilder = new StringBuilder("mScanCallback > result = ");
		            byte recordBytes[] = null;
		            logBuilder.append(recordBytes);
		         } else
		         {
		            StringBuilder logBuilder = new StringBuilder("mScanCallback > result = ");
		            byte recordBytes[] = scanRecord.getBytes();
		            logBuilder.append(Arrays.toString(recordBytes));
		         }
		         // Blank names are dropped before the camera check, so unnamed devices never reach
		         // isWifiDirectCamera.
		         String deviceName = result.getDevice().getName();
		         // The add runs through runOnUiThread, so the fragment's list is changed on the UI
		         // thread.
		         if(!StringHelper.isBlank(deviceName) && this.fragment.isWifiDirectCamera(deviceName))
		         	fragment.getActivity().runOnUiThread(new AddScannedCameraRunnable(this, result));
       
       }
   }
