/*
 * Bookable date for a Diy task: a "yyyy-MM-dd" day plus a slot string, formatted into one line
 * using the session locale and country.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.Session;
import unnamed.TextCompare;

public class DiyDate extends BaseEntity {

    @SerializedName("slot")
    private String slot;
    @SerializedName("content")
    private String date;

    public String getSlot() {
        return slot;
    }

    public String getDate() {
        return date;
    }

    public Date getDateFormat() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date eventDate = new Date();
        try {
            // Parsing uses the default locale; on failure the stack trace is printed and the
            // current date and time, set just above, is returned.
            eventDate = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return eventDate;
    }

    public String getDateToList() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE d MMMM", Session.getLocale());
        String dia = dateFormat.format(getDateFormat());
        String list;
        // For country code CL the slot is appended as sent. Elsewhere it is split at the first "-"
        // and ":00" is added to each side, so "9-13" becomes "9:00 - 13:00".
        if (Session.getCountryCode().equalsIgnoreCase("CL"))
            list = dia + " " + slot;
        else
            list = dia + " " + slot.substring(0, slot.indexOf("-")) + ":00 - " + slot.substring((slot.indexOf("-") + 1)) + ":00";

        return TextCompare.capitalizeWords(list);
    }
}
