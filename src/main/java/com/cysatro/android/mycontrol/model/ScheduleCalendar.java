package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

/**
 * CALENDAR of the scheduler: the user's schedules, whether the legal note was accepted and whether
 * only failed runs are notified.
 */
public class ScheduleCalendar extends BaseEntity {
    @SerializedName("SCHEDULE")
    private List<Schedule> scheduleList;
    @SerializedName("LEGAL")
    private boolean legal;
    @SerializedName("NOTIFYKO")
    private boolean notifyOnlyWhenKO;

    public List<Schedule> getScheduleList() {
        return scheduleList;
    }

    public boolean isLegal() {
        return legal;
    }

    public boolean mustNotifyOnlyWhenKO() {
        return notifyOnlyWhenKO;
    }
}
