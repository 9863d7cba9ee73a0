/*
 * Describes one camera video entry with a key, a type and a timestamp string, and turns that
 * timestamp into a Date on demand. Unlike its sibling models, it does not extend BaseEntity.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraVideo implements Serializable {

    @SerializedName("KEY")
    private String key;

    @SerializedName("TYPE")
    private String type;

    @SerializedName("VIDEO_TIME")
    private String videoTime;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    /**
     * Parses VIDEO_TIME as yyyyMMddHHmmssSSS, seventeen digits from year down to milliseconds, in
     * the device's default time zone. On null or unparseable text it prints the stack trace and
     * returns the current time instead, so callers never get null.
     */
    public Date getDateTime(){
        String dateString = getVideoTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date newDate;
        try {
            newDate = sdf.parse(dateString);
        } catch (Exception e) {
            newDate = new Date();
            e.printStackTrace();
        }
        return newDate;
    }

    public String getKey() {
        return key;
    }
}
