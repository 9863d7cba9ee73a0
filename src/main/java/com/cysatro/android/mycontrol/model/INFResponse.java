/*
 * Server response holding a Devices container from the DEVICES key, with a helper for picking out
 * one device.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class INFResponse extends ServerResponse {

    @SerializedName("DEVICES")
    private Devices devices;

    public Devices getDevices() {
        return devices;
    }

    /**
     * With exactly one device, that device is returned without looking at alias. With several, the
     * first whose alias matches ignoring case wins, and a null or empty list or no match gives
     * null.
     */
    public Device getDevice(String alias){

        if (devices != null && devices.getDeviceList() != null && !devices.getDeviceList().isEmpty()) {
            if (devices.getDeviceList().size() == 1) {
                return devices.getDeviceList().get(0);
            } else {
                for (int i = 0; i < devices.getDeviceList().size(); i++) {
                    if (alias.equalsIgnoreCase(devices.getDeviceList().get(i).getAlias())){
                        return devices.getDeviceList().get(i);
                    }
                }
            }
        }
        return null;
    }
}
