/*
 * Weekly indicator entry whose label comes from the JSON key IDWEEK.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class ZoneIndicatorWeek extends ZoneIndicatorTime {

    @SerializedName("IDWEEK")
    private String label;

    public String getLabel() {
        return label;
    }

}
