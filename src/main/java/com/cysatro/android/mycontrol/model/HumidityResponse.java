/*
 * Server response whose HUMIDITY key is parsed into a ZoneIndicator, or null when the key is
 * missing.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class HumidityResponse extends ServerResponse {

    @SerializedName("HUMIDITY")
    private ZoneIndicator humidity;

    public ZoneIndicator getHumidity() {
        return humidity;
    }
}
