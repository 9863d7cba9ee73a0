/*
 * Model calendar, not java.util.Calendar, that only wraps the SchedulingList read from
 * SCHEDULING_LIST.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class Calendar extends BaseEntity {

    @SerializedName("SCHEDULING_LIST")
    private SchedulingList schedulingList;

    public SchedulingList getSchedulingList() {
        return schedulingList;
    }

}
