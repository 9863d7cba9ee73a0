/*
 * Daily indicator entry whose label comes from the JSON key IDDAY.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class ZoneIndicatorDay extends ZoneIndicatorTime {

    @SerializedName("IDDAY")
    private String label;

    public String getLabel() {
        return label;
    }

}
