/*
 * Holds one scheduler entry as Gson reads it and turns its raw strings into what screens need.
 * Flag strings become booleans and server dates are parsed with the shared formats, then
 * reformatted for display. The day mask is either split into characters or turned into localized
 * short day names. getStartDate and getEndDate reuse the dd-MM-yyyy parse and fall back to the raw
 * text when it fails.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One arm or disarm schedule of the scheduler, read under the names its update request sends:
 * dates dd-MM-yyyy, time HH:mm, days as a Monday-first mask such as "1010001", flags s or n.
 */
public class Schedule extends BaseEntity implements Serializable {
    /** Action names; the scheduler service's attributes replace them when it has some. */
    public static String ACTION_CONNECT = "ARM";
    public static String ACTION_DISCONNECT = "DARM";

    public static final SimpleDateFormat TO_SERVER_DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    public static final SimpleDateFormat VIEW_DATE_FORMAT = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
    public static final SimpleDateFormat TIME_DATE_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public static final SimpleDateFormat SHORT_DATE_FORMAT = new SimpleDateFormat("EEE", Locale.getDefault());

    @SerializedName("idscheduling")
    private String id;
    @SerializedName("actionsch")
    private String action;
    @SerializedName("startdate")
    private String startDate;
    @SerializedName("enddate")
    private String endDate;
    @SerializedName("repeat")
    private String repeat;
    @SerializedName("prenotification")
    private String prenotification;
    @SerializedName("horasch")
    private String time;
    @SerializedName("descsch")
    private String description;
    @SerializedName("diassch")
    private String enabledDays;
    @SerializedName("activate")
    private String active;

    public String getId() { return id; }
    public String getAction() { return action; }
    /**
     * Compares with the current value of ACTION_CONNECT, so a replaced action name changes the
     * result; a null action gives false.
     */
    public boolean isConnectAction() { return ACTION_CONNECT.equals(action); }
    public String getTime() { return time; }
    public String getDescription() { return description; }
    public String getEnabledDays() { return enabledDays; }
    /**
     * Each flag is true only for "s" in either case; null or any other text gives false.
     */
    public boolean mustRepeat() { return "s".equalsIgnoreCase(repeat); }
    public boolean hasPreNotification() { return "s".equalsIgnoreCase(prenotification); }
    public boolean isActive() { return "s".equalsIgnoreCase(active); }

    public Date getServerStartDate() { return parse(startDate); }
    public Date getServerEndDate() { return parse(endDate); }
    public String getStartDate() { return toViewDate(getServerStartDate(), startDate); }
    public String getEndDate() { return toViewDate(getServerEndDate(), endDate); }

    /**
     * A date that didn't parse is shown as received rather than dropped.
     */
    private static String toViewDate(Date parsed, String raw) {
        return parsed == null ? raw : VIEW_DATE_FORMAT.format(parsed);
    }

    /** The day mask one entry a day, "1" for enabled. */
    public String[] getSplitEnabledDays() {
        String[] days = new String[enabledDays.length()];
        for (int i = 0; i < days.length; i++) days[i] = enabledDays.substring(i, i + 1);
        return days;
    }

    /** Short names of the enabled days, Monday first, e.g. "Mon, Wed, Sun". */
    public String getFormattedEnabledDays() {
        StringBuilder sb = new StringBuilder();
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // Only the first seven characters count, and any character other than '1' skips that day.
        for (int i = 0; i < enabledDays.length() && i < 7; i++) {
            if (enabledDays.charAt(i) != '1') continue;
            // Maps mask index 0..5 to MONDAY..SATURDAY (2..7); index 6 gives 8, which is past
            // SATURDAY, so it becomes SUNDAY (1). For "1010001", indexes 0, 2 and 6 are set,
            // giving Mon, Wed, Sun in the default locale.
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY + i > Calendar.SATURDAY ? Calendar.SUNDAY : Calendar.MONDAY + i);
            if (sb.length() > 0) sb.append(", ");
            sb.append(SHORT_DATE_FORMAT.format(cal.getTime()));
        }
        return sb.toString();
    }

    /**
     * Returns null on a ParseException so the view getters can fall back to the raw text.
     */
    private static Date parse(String date) {
        try {
            return TO_SERVER_DATE_FORMAT.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
