/*
 * Server response carrying the air-quality reading, parsed from the AIRQ key into a ZoneIndicator.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class AirQualityResponse extends ServerResponse {


    @SerializedName("AIRQ")
    private ZoneIndicator airQuality;


    public ZoneIndicator getAirQuality() {
        return airQuality;
    }
}
