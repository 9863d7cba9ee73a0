/*
 * Wrapper for the SCHEDULING array. getScheduling returns the parsed list as is, so it is null
 * when the key is absent.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

public class SchedulingList extends BaseEntity {
    @SerializedName("SCHEDULING")
    private List<Scheduling> scheduling;

    public List<Scheduling> getScheduling() {
        return scheduling;
    }
}
