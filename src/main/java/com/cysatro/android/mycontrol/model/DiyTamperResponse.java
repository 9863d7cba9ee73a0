/*
 * Server response whose DEVICE key is parsed into a DiyDevice; getDevice returns null when the key
 * is absent.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class DiyTamperResponse extends ServerResponse {

    @SerializedName("DEVICE")
    private DiyDevice device;

    public DiyDevice getDevice() {
        return device;
    }
}
