/*
 * Gson wrapper for the TIMER array of GuardianFollowMeTimer entries; getTimers returns null when
 * the key is missing.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

public final class GuardianFollowMeTimers extends BaseEntity {
    @SerializedName("TIMER")
    private List<GuardianFollowMeTimer> timers;

    public final List<GuardianFollowMeTimer> getTimers() {
        return timers;
    }
}
