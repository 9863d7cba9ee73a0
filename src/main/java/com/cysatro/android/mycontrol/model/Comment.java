/*
 * Text entry with a compact date string whose first six characters split into a two-digit year,
 * month and day.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class Comment extends BaseEntity {
    @SerializedName("content")
    String content;
    @SerializedName("date")
    String date;

    public String getContent() {
        return content;
    }

    public String getYear(){
        // The two year digits are prefixed with "20", so the result always starts with 20.
        return "20"+date.substring(0,2);
    }

    public String getMonth(){
        // Month and day come from characters 2–3 and 4–5; a date shorter than six characters makes
        // substring throw.
        return date.substring(2,4);
    }

    public String getDay(){
        return date.substring(4,6);
    }
}
