/*
 * Gson model for a humidity range, with MIN and MAX read as ints. Both default to 0 when absent,
 * and nothing here checks their order.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class HumidityLimits extends BaseEntity {
    @SerializedName("MIN")
    private int minHumidity;
    @SerializedName("MAX")
    private int maxHumidity;

    public int getMinHumidity() {
        return minHumidity;
    }

    public int getMaxHumidity() {
        return maxHumidity;
    }
}
