/*
 * Server reply whose TEMPERATURE block maps to a ZoneIndicator next to the shared response fields.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class TemperatureResponse extends ServerResponse {

    @SerializedName("TEMPERATURE")
    private ZoneIndicator temperature;

    public ZoneIndicator getTemperature(){
        return temperature;
    }
}
