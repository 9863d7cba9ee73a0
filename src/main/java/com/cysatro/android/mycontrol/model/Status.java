/*
 * Environment readings: temperature and humidity stay as the server's text, while the numeric air
 * quality is converted into a Zone.AirQualityStatus.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class Status extends BaseEntity {
    /*----------------------------- Members -----------------------------*/

    @SerializedName("TEMPERATURE")
    private String temperature;

    @SerializedName("HUMIDITY")
    private String humidity;

    @SerializedName("AIRQUALITY")
    private int airQuality;

    @SerializedName("AIRQUALITYMSG")
    private String airQualityMessage;

    /*---------------------------- Methods ------------------------------*/
    public String getAirQualityMessage() {
        return airQualityMessage;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getTemperature() {
        return temperature;
    }

    /**
     * Converts on every call through Zone.AirQualityStatus.fromInt. A missing AIRQUALITY key
     * passes 0.
     */
    public Zone.AirQualityStatus getAirQualityStatus() {
        return Zone.AirQualityStatus.fromInt(airQuality);
    }
}
