/*
 * Server reply whose CALENDAR block maps to a ScheduleCalendar, which is null when the key is
 * missing.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class ScheduleListResponse extends ServerResponse {

    @SerializedName("CALENDAR")
    private ScheduleCalendar calendar;

    public ScheduleCalendar getCalendar() {
        return calendar;
    }
}
