/*
 * Gson model for DIY alarm maintenance data. One class carries both the option lists and the
 * fields of a single booking: the option lists are the reasons under MOTIVOS and the PREFS and
 * NORMAL date lists, and the booking fields are id, slot, date, duration and motivo. Keys missing
 * from the JSON leave their fields null, or 0 for duration, so which part is filled depends on the
 * response.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

/**
 * Maintenance of DIY Alarm
 */

public class DiyMaintenance extends BaseEntity {
    @SerializedName("MOTIVOS")
    private Motivos motivos;
    @SerializedName("PREFS")
    private DateList prefsDateList;
    @SerializedName("NORMAL")
    private DateList normalDateList;

    @SerializedName("id")
    private String id;
    @SerializedName("slot")
    private String slot;
    @SerializedName("date")
    private String date;
    @SerializedName("duration")
    private int duration;
    @SerializedName("motivo")
    private String reason;

    public int getDuration() {
        return duration;
    }

    public DateList getPrefsDateList() {
        return prefsDateList;
    }

    public DateList getNormalDateList() {
        return normalDateList;
    }

    public String getDate() {
        return date;
    }

    public String getSlot() {
        return slot;
    }

    public String getReason() {
        return reason;
    }

    public String getId() {
        return id;
    }

    public Motivos getMotivos() {
        return motivos;
    }
}
