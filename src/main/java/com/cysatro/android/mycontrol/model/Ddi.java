/*
 * Zone snapshot parsed from a "DDI" object: the current zone and alias, the previous and next
 * zones with their aliases, plus a Status and a Forecast. Every field is read-only and stays null
 * when its key is missing, so code that reads the neighbouring zones has to allow for an absent
 * previous or next entry.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class Ddi extends BaseEntity {

    @SerializedName("ZONE")
    private String zone;
    @SerializedName("ALIAS")
    private String alias;
    @SerializedName("ZONEPREVIOUS")
    private String previousZone;
    @SerializedName("ALIASPREVIOUS")
    private String previousAlias;
    @SerializedName("ZONENEXT")
    private String nextZone;
    @SerializedName("ALIASNEXT")
    private String nextAlias;
    @SerializedName("STATUS")
    private Status status;
    @SerializedName("FORECAST")
    private Forecast forecast;

    public String getZone() {
        return zone;
    }

    public String getAlias() {
        return alias;
    }

    public String getPreviousZone() {
        return previousZone;
    }

    public String getPreviousAlias() {
        return previousAlias;
    }

    public String getNextZone() {
        return nextZone;
    }

    public String getNextAlias() {
        return nextAlias;
    }

    public Status getStatus() {
        return status;
    }

    public Forecast getForecast() {
        return forecast;
    }
}
