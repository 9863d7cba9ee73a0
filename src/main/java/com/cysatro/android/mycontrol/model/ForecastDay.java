/*
 * Gson model for one forecast day: a label from VALUE, min and max temperature strings and an icon
 * code. The code goes through Forecast.Type.fromInt, so unknown values read as MIXED, and both
 * temperatures get "º" appended.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class ForecastDay extends BaseEntity {

    @SerializedName("VALUE")
    private String day;
    @SerializedName("MINTEMP")
    private String minTemperature;
    @SerializedName("MAXTEMP")
    private String maxTemperature;
    @SerializedName("FORECASTIMG")
    private int type;

    public String getDay() {
        return day;
    }

    public Forecast.Type getType() {
        return Forecast.Type.fromInt(type);
    }

    public String getMinTemperature() {
        return minTemperature + "º";
    }

    public String getMaxTemperature() {
        return maxTemperature + "º";
    }
}
