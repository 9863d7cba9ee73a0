/*
 * Gson model pairing an installation number, read as a string from numinst, with its Devices
 * container from the DEVICES key.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class InstallationWithDevices extends BaseEntity {
    @SerializedName("DEVICES")
    private Devices devices;
    @SerializedName("numinst")
    private String number;

    public String getNumber() {
        return number;
    }

    public Devices getDevices() {
        return devices;
    }
}
