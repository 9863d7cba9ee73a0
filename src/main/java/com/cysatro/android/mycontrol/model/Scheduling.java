/*
 * Carries one Protect me alert both ways. Gson fills the fields from the server's JSON, and the
 * setters let an edit screen change the description, action, time, days, dates and flags before
 * the same object is sent back. All values stay raw strings with no parsing or checks, so the
 * caller must supply them already in the server's formats. Schedule reads the same JSON names for
 * the scheduler.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

/**
 * A Protect me alert, read under the same names its update request sends (dates dd-MM-yyyy, days
 * as a Monday-first mask such as "1010001", flags S or N).
 */
public class Scheduling extends BaseEntity implements Serializable {
    /**
     * Names the two flag values that repeat, prenotification and activa hold as text.
     */
    public enum statusType { S, N }

    @SerializedName("idscheduling")
    private String idSch;
    @SerializedName("descsch")
    private String descSch;
    @SerializedName("actionsch")
    private String actionSch;
    @SerializedName("horasch")
    private String hourSch;
    @SerializedName("diassch")
    private String daysSch;
    @SerializedName("startdate")
    private String startDateSch;
    @SerializedName("enddate")
    private String endDateSch;
    @SerializedName("repeat")
    private String repeat;
    @SerializedName("prenotification")
    private String prenotification;
    @SerializedName("activate")
    private String activa;

    /**
     * The id has no setter, so an object keeps the id it was read with.
     */
    public String getIdSch() { return idSch; }
    public String getDescSch() { return descSch; }
    public void setDescSch(String descSch) { this.descSch = descSch; }
    public String getActionSch() { return actionSch; }
    public void setActionSch(String actionSch) { this.actionSch = actionSch; }
    public String getHourSch() { return hourSch; }
    public void setHourSch(String hourSch) { this.hourSch = hourSch; }
    public String getDaysSch() { return daysSch; }
    public void setDaysSch(String daysSch) { this.daysSch = daysSch; }
    public String getStartDateSch() { return startDateSch; }
    public void setStartDateSch(String startDateSch) { this.startDateSch = startDateSch; }
    public String getEndDateSch() { return endDateSch; }
    public void setEndDateSch(String endDateSch) { this.endDateSch = endDateSch; }
    public String getRepeat() { return repeat; }
    public void setRepeat(String repeat) { this.repeat = repeat; }
    public String getPrenotification() { return prenotification; }
    public void setPrenotification(String prenotification) { this.prenotification = prenotification; }
    public String getActiva() { return activa; }
    public void setActiva(String activa) { this.activa = activa; }
}
