/*
 * Immutable follow-me tracking configuration, read by Gson. It holds a minute window from
 * fromMinutes to untilMinutes and tracking frequencies for before and after. The no-argument
 * constructor routes through the mask constructor with every field set to its default.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GuardianFollowMeConf extends BaseEntity {
    @SerializedName("fromMinutes")
    private final int fromMinutes;

    @SerializedName("untilMinutes")
    private final int untilMinutes;

    @SerializedName("freqTrackBefore")
    private final int freqBeforeTracking;

    @SerializedName("freqTrackAfter")
    private final int freqAfterTracking;

    public final int getFromMinutes() {
        return fromMinutes;
    }

    public final int getUntilMinutes() {
        return untilMinutes;
    }

    public final int getFreqBeforeTracking() {
        return freqBeforeTracking;
    }

    // Each bit set in defaultsMask replaces the matching argument with its default value
    public GuardianFollowMeConf(int fromMinutes, int untilMinutes, int freqBeforeTracking, int freqAfterTracking,
            int defaultsMask, DefaultConstructorMarker marker) {
        // All defaults are 0. For example, mask 5 (bits 1 and 4) zeroes fromMinutes and
        // freqBeforeTracking and keeps the other two arguments. The marker argument is never read.
        this((defaultsMask & 1) != 0 ? 0 : fromMinutes, (defaultsMask & 2) != 0 ? 0 : untilMinutes,
                (defaultsMask & 4) != 0 ? 0 : freqBeforeTracking, (defaultsMask & 8) != 0 ? 0 : freqAfterTracking);
    }

    public GuardianFollowMeConf(int fromMinutes, int untilMinutes, int freqBeforeTracking, int freqAfterTracking) {
        this.fromMinutes = fromMinutes;
        this.untilMinutes = untilMinutes;
        this.freqBeforeTracking = freqBeforeTracking;
        this.freqAfterTracking = freqAfterTracking;
    }

    public GuardianFollowMeConf() {
        // Mask 15 sets bits 1, 2, 4 and 8, so all four fields become 0 whatever the first four
        // arguments are.
        this(0, 0, 0, 0, 15, null);
    }
}
