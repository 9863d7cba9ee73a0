/*
 * Gson model for the timer currently running: whether it is started, the end timestamp from
 * timeStampEnd and the total duration from totalDuration. Absent keys read as false or 0.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public final class GuardianFollowMeActiveTimer extends BaseEntity {
    @SerializedName("isStarted")
    private boolean isStarted;

    @SerializedName("timeStampEnd")
    private long timestampEndMs;

    @SerializedName("totalDuration")
    private int totalDurationSec;

    public final boolean isStarted() {
        return isStarted;
    }

    public final long getTimestampEndMs() {
        return timestampEndMs;
    }

    public final int getTotalDurationSec() {
        return totalDurationSec;
    }
}
