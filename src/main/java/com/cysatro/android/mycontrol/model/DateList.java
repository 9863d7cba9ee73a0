/*
 * Wraps the list of DiyDate entries found under the "DATE" key and returns it as parsed.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

public class DateList extends BaseEntity{
    @SerializedName("DATE")
    private List<DiyDate> dateList;

    public List<DiyDate> getDateList() {
        return dateList;
    }
}
