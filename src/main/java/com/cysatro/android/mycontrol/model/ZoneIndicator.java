/*
 * Holds an indicator payload as Gson maps it from JSON: a STATUS summary plus hourly, daily and
 * weekly series, each nested under an ELEMENT array inside its own wrapper object. The outer
 * accessors hide those wrappers, so callers read and replace the lists directly.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

public class ZoneIndicator extends BaseEntity {

    @SerializedName("STATUS")
    private ZoneIndicatorStatus status;

    @SerializedName("HOURS")
    private Hours hours;

    @SerializedName("DAYS")
    private Days days;

    @SerializedName("WEEKS")
    private Weeks weeks;

    public ZoneIndicatorStatus getStatus() {
        return status;
    }

    /**
     * Returns null both when the HOURS object was absent and when it had no ELEMENT list, so
     * callers must handle null; days and weeks work the same way.
     */
    public List<ZoneIndicatorHour> getHourList() {
        return hours != null ? hours.getHourList() : null;
    }

    public List<ZoneIndicatorDay> getDayList() {
        return days != null ? days.getDayList() : null;
    }

    public List<ZoneIndicatorWeek> getWeekList() {
        return weeks != null ? weeks.getWeekList() : null;
    }

    /**
     * Does nothing when the HOURS wrapper was not deserialized, so the new list is dropped without
     * notice; the day and week setters behave the same way.
     */
    public void setHourList(List<ZoneIndicatorHour> hourList) {
        if (hours != null) {
            hours.setHourList(hourList);
        }
    }

    public void setDayList(List<ZoneIndicatorDay> dayList) {
        if (days != null) {
            days.setDayList(dayList);
        }
    }

    public void setWeekList(List<ZoneIndicatorWeek> weekList) {
        if (weeks != null) {
            weeks.setWeekList(weekList);
        }
    }

    /**
     * Matches the object under HOURS, whose ELEMENT array holds the hourly entries.
     */
    class Hours extends BaseEntity {

        @SerializedName("ELEMENT")
        private List<ZoneIndicatorHour> hourList;

        List<ZoneIndicatorHour> getHourList() {
            return hourList;
        }

        public void setHourList(List<ZoneIndicatorHour> hourList) {
            this.hourList = hourList;
        }
    }

    class Days extends BaseEntity {

        @SerializedName("ELEMENT")
        private List<ZoneIndicatorDay> dayList;

        List<ZoneIndicatorDay> getDayList() {
            return dayList;
        }

        public void setDayList(List<ZoneIndicatorDay> dayList) {
            this.dayList = dayList;
        }
    }

    class Weeks extends BaseEntity {

        @SerializedName("ELEMENT")
        private List<ZoneIndicatorWeek> weekList;

        List<ZoneIndicatorWeek> getWeekList() {
            return weekList;
        }

        public void setWeekList(List<ZoneIndicatorWeek> weekList) {
            this.weekList = weekList;
        }
    }
}
