/*
 * Gson model for timer settings: the list of follow-me configurations under CONF plus the
 * minTimerMinutes and maxTimerMinutes bounds. The class only stores these values; nothing here
 * checks that min is below max or that the list is non-null.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

public final class GuardianFollowMeTimerConfig extends BaseEntity {
    @SerializedName("CONF")
    private List<GuardianFollowMeConf> configurations;

    @SerializedName("minTimerMinutes")
    private int minTimerMinutes;

    @SerializedName("maxTimerMinutes")
    private int maxTimerMinutes;

    public final List<GuardianFollowMeConf> getConfigurations() {
        return configurations;
    }

    public final int getMinTimerMinutes() {
        return minTimerMinutes;
    }

    public final int getMaxTimerMinutes() {
        return maxTimerMinutes;
    }
}
