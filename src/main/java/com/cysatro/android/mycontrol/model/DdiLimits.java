/*
 * Groups the temperature and humidity limit objects read from the "TEMP" and "HUM" keys; either
 * one is null when its key is absent.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class DdiLimits extends BaseEntity {
    @SerializedName("TEMP")
    private TemperatureLimits temperatureLimits;
    @SerializedName("HUM")
    private HumidityLimits humidityLimits;

    public TemperatureLimits getTemperatureLimits() {
        return temperatureLimits;
    }

    public HumidityLimits getHumidityLimits() {
        return humidityLimits;
    }
}
