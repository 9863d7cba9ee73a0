/*
 * Hourly indicator entry whose label comes from the JSON key IDHOUR.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class ZoneIndicatorHour extends ZoneIndicatorTime {

    @SerializedName("IDHOUR")
    private String label;

    public String getLabel() {
        return label;
    }

}
