/*
 * One name/value pair of a registry list. OnRoadKey and OnRoadVehicle index these pairs by name to
 * answer their attribute getters.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class OnRoadRegistry extends BaseEntity {
    @SerializedName("fieldname")
    private String name;

    @SerializedName("fieldvalue")
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
