/*
 * Server response carrying this package's own Calendar, not java.util.Calendar, read from the
 * CALENDAR key.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class AlertListResponse extends ServerResponse {

    @SerializedName("CALENDAR")
    private Calendar calendar;

    public Calendar getCalendar() {
        return calendar;
    }

}
