/*
 * Models one action plan as Gson reads it, with flags, an alias, a validity period, and a contact
 * list attached later through its setter. The period checks share one routine: they turn slashes
 * in the date into dashes and slashes in the time into colons, parse the result with a new
 * SimpleDateFormat in the device's default zone, and compare it with System.currentTimeMillis.
 * isInProgress calls isActive first, and isActive calls isEndDateValid, so a plan can be in
 * progress only if it has also passed both of those checks. Any null field or parse error is
 * caught and gives false.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.text.TextUtils;

/**
 * Action plan read via Gson. The validity period arrives as four separate strings, and each check
 * below rebuilds and parses the same "dd-MM-yy HH:mm" text.
 */
public class ActionPlan extends BaseEntity implements Serializable {

    private static final String TAG = ActionPlan.class.getSimpleName();
    @SerializedName("id")
    private int id;
    @SerializedName("active")
    private int active;
    @SerializedName("alias")
    private String alias;
    @SerializedName("editable")
    private boolean editable;

    @SerializedName("startdate")
    private String startDate;
    @SerializedName("starttime")
    private String startTime;
    @SerializedName("enddate")
    private String endDate;
    @SerializedName("endtime")
    private String endTime;

    private boolean isExpanded = false;
    private ActionPlansContactsList actionPlansContactsList;


    public int getId() {
        return id;
    }

    public int getActive() {
        return active;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isEditable() {
        return editable;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public ActionPlansContactsList getActionPlansContactsList() {
        return actionPlansContactsList;
    }

    public void setActionPlansContactsList(ActionPlansContactsList actionPlansContactsList) {
        this.actionPlansContactsList = actionPlansContactsList;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public boolean isActive() {
        // Requires a complete validity period that has not ended yet
        if(TextUtils.isEmpty(startDate) || TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endDate) || TextUtils.isEmpty(endTime))return false;
        // The start is not checked here, so a plan whose start still lies in the future counts as
        // active.
        if(!isEndDateValid())return false;
        return true;
    }

    /**
     * True while the current time is no later than one minute after the start. For a start of
     * 14:30, it passes up to 14:31:00 and fails after that.
     */
    public boolean isStartDateValid(){
        boolean resp = false;

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy HH:mm");
        Date startDate;
        try {
            // A null startDate or startTime throws NullPointerException on this line, and the
            // catch turns that into false, the same as for an unparseable string.
            String dateString = this.startDate.replace("/","-")+" "+ startTime.replace("/",":");
            startDate = sdf.parse(dateString);
            if(System.currentTimeMillis()<=(startDate.getTime()+60000))resp = true;
        } catch (Exception e) {
            e.getMessage();
        }

        return resp;
    }

    /**
     * Applies the same one-minute grace as isStartDateValid, but to the end. An end of 09:00 still
     * counts as valid until 09:01:00.
     */
    public boolean isEndDateValid(){
        boolean resp = false;

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy HH:mm");
        Date endDate;
        try {
            String dateString = this.endDate.replace("/","-")+" "+ endTime.replace("/",":");
            endDate = sdf.parse(dateString);
            if(System.currentTimeMillis()<=(endDate.getTime()+60000))resp = true;
        } catch (Exception e) {
            e.getMessage();
        }

        return resp;
    }

    /**
     * Equal instants count as ordered, so a zero-length period returns true. Any null field or
     * parse failure returns false.
     */
    public boolean isEndDateAfterStartDate(){
        boolean resp = false;

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy HH:mm");
        Date startDateDate;
        Date endDateData;
        try {
            String dateStringStart = startDate.replace("/","-")+" "+ startTime.replace("/",":");
            String dateStringEnd = endDate.replace("/","-")+" "+ endTime.replace("/",":");
            startDateDate = sdf.parse(dateStringStart);
            endDateData = sdf.parse(dateStringEnd);
            // These locals shadow the String fields of the same names, so from here on startDate
            // and endDate mean epoch milliseconds.
            long startDate = startDateDate.getTime();
            long endDate =  endDateData.getTime();
            resp = startDate<=endDate;
        } catch (Exception e) {
            e.getMessage();
        }

        return resp;
    }

    /**
     * True only when isActive holds and the current time lies strictly inside the period widened
     * by one minute on each side. For 10:00 to 11:00, that means after 09:59:00 and before
     * 11:01:00.
     */
    public boolean isInProgress(){
        boolean resp = false;
        if(!isActive())return false;

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy HH:mm");
        Date startDateDate;
        Date endDateData;
        try {
            String dateStringStart = startDate.replace("/","-")+" "+ startTime.replace("/",":");
            String dateStringEnd = endDate.replace("/","-")+" "+ endTime.replace("/",":");
            startDateDate = sdf.parse(dateStringStart);
            endDateData = sdf.parse(dateStringEnd);
            long startDate = startDateDate.getTime();
            long endDate =  endDateData.getTime();
            long actualTime = System.currentTimeMillis();

            resp = actualTime > (startDate - 60000) && actualTime < (endDate + 60000);
        } catch (Exception e) {
            e.getMessage();
        }

        return resp;
    }
}
