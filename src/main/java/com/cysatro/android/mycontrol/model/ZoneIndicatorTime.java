package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

/**
 * One point of a zone indicator series (hour, day or week); -9999 marks a point not to be drawn.
 */
public class ZoneIndicatorTime extends BaseEntity {
    @SerializedName("VALUE")
    private float value;

    public float getValue() {
        return value;
    }
}
