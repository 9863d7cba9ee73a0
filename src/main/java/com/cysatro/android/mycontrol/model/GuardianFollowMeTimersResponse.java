/*
 * Server response bundling three parts read by Gson: the ongoing timer from TIMER_ONGOING, the
 * available timers from TIMERS and their configuration from TIMER_CONFIGURATIONS. Any of the three
 * may be null when its key is absent. equals, hashCode and toString all work over exactly these
 * three fields, so two responses whose parts are equal compare equal.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GuardianFollowMeTimersResponse extends ServerResponse {
    @SerializedName("TIMER_ONGOING")
    private final GuardianFollowMeActiveTimer activeTimer;

    @SerializedName("TIMERS")
    private final GuardianFollowMeTimers timers;

    @SerializedName("TIMER_CONFIGURATIONS")
    private final GuardianFollowMeTimerConfig conf;

    public final GuardianFollowMeActiveTimer getActiveTimer() {
        return activeTimer;
    }

    public final GuardianFollowMeTimers getTimers() {
        return timers;
    }

    // Each bit set in defaultsMask replaces the matching argument with its default value
    public GuardianFollowMeTimersResponse(GuardianFollowMeActiveTimer activeTimer, GuardianFollowMeTimers timers,
            GuardianFollowMeTimerConfig conf, int defaultsMask, DefaultConstructorMarker marker) {
        // Bits 1, 2 and 4 reset activeTimer, timers and conf to null; the marker is not read.
        this((defaultsMask & 1) != 0 ? null : activeTimer, (defaultsMask & 2) != 0 ? null : timers,
                (defaultsMask & 4) != 0 ? null : conf);
    }

    public final GuardianFollowMeTimerConfig getConf() {
        return conf;
    }

    public GuardianFollowMeTimersResponse(GuardianFollowMeActiveTimer activeTimer,
            GuardianFollowMeTimers timers,
            GuardianFollowMeTimerConfig conf) {
        this.activeTimer = activeTimer;
        this.timers = timers;
        this.conf = conf;
    }

    public GuardianFollowMeTimersResponse() {
        // Mask 7 covers all three bits, so every field starts null.
        this(null, null, null, 7, null);
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof GuardianFollowMeTimersResponse) {
                GuardianFollowMeTimersResponse response = (GuardianFollowMeTimersResponse) o;
                // Intrinsics.areEqual is null-safe, so a field that is null on both sides counts
                // as equal; otherwise the result depends on each part's own equals.
                if (Intrinsics.areEqual(activeTimer, response.activeTimer) && Intrinsics.areEqual(timers, response.timers)
                        && Intrinsics.areEqual(conf, response.conf)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        GuardianFollowMeActiveTimer activeTimer = this.activeTimer;
        // A 31-multiplier fold with nulls counted as 0: result = (h(activeTimer) * 31 + h(timers))
        // * 31 + h(conf). For example, hashes 1, 2 and 3 give (31 + 2) * 31 + 3 = 1026.
        int result = (activeTimer != null ? activeTimer.hashCode() : 0) * 31;
        GuardianFollowMeTimers timers = this.timers;
        result = (result + (timers != null ? timers.hashCode() : 0)) * 31;
        GuardianFollowMeTimerConfig conf = this.conf;
        return result + (conf != null ? conf.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "GuardianFollowMeTimersResponse(activeTimer=" + activeTimer + ", timers=" + timers + ", conf=" + conf
                + ")";
    }
}
