/*
 * Minimum and maximum temperature read as ints from MIN and MAX. Nothing checks that MIN is below
 * MAX, and a missing key gives 0 for that limit.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class TemperatureLimits extends BaseEntity {
    /*----------------------------- Members -----------------------------*/

    @SerializedName("MIN")
    private int minTemperature;

    @SerializedName("MAX")
    private int maxTemperature;

    /*---------------------------- Methods ------------------------------*/

    public int getMinTemperature() {
        return minTemperature;
    }

    public int getMaxTemperature() {
        return maxTemperature;
    }
}
