/*
 * Carries the summary that Gson reads from an indicator's STATUS object: a current value and
 * averages over six hours, a day, a week and four weeks, each paired with a message field. All
 * values stay as the strings received, with no parsing or formatting here, and any key missing
 * from the JSON leaves its getter returning null.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class ZoneIndicatorStatus extends BaseEntity {

    @SerializedName("CURRENT")
    private String currentAverage;

    @SerializedName("AVG6H")
    private String average6Hours;

    @SerializedName("AVG24H")
    private String average24Hours;

    @SerializedName("AVG7D")
    private String average7Days;

    @SerializedName("AVG4W")
    private String average4Weeks;

    /**
     * Each MSG field is the text partner of the value field with the same key prefix, for example
     * AVG6HMSG beside AVG6H.
     */
    @SerializedName("CURRENTMSG")
    private String currentAverageMessage;

    @SerializedName("AVG6HMSG")
    private String average6HoursMessage;

    @SerializedName("AVG24HMSG")
    private String average24HoursMessage;

    @SerializedName("AVG7DMSG")
    private String average7DaysMessage;

    @SerializedName("AVG4WMSG")
    private String average4WeeksMessage;

    public String getCurrentAverage() {
        return currentAverage;
    }

    public String get6HoursAverage() {
        return average6Hours;
    }

    public String get24HoursAverage() {
        return average24Hours;
    }

    public String get7DaysAverage() {
        return average7Days;
    }

    public String get4WeeksAverage() {
        return average4Weeks;
    }

    public String getCurrentAverageMessage() {
        return currentAverageMessage;
    }

    public String get6HoursAverageMessage() {
        return average6HoursMessage;
    }

    public String get24HoursAverageMessage() {
        return average24HoursMessage;
    }

    public String get7DaysAverageMessage() {
        return average7DaysMessage;
    }

    public String get4WeeksAverageMessage() {
        return average4WeeksMessage;
    }
}
