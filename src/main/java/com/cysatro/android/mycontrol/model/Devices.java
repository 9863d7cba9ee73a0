/*
 * Wraps the list of Device records under the "DEVICE" key and returns it as parsed, or null when
 * the key is absent.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

public class Devices extends BaseEntity {
    @SerializedName("DEVICE")
    private List<Device> deviceList;

    public List<Device> getDeviceList() {
        return deviceList;
    }
}
