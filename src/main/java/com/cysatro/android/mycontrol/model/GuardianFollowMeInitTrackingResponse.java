/*
 * Server response carrying the timer end timestamp from TIMER_END_TIMESTAMP as a nullable Long.
 * Its equals, hashCode and toString are value-based over that single field, and the no-argument
 * constructor leaves the timestamp null through the mask constructor.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GuardianFollowMeInitTrackingResponse extends ServerResponse {
    @SerializedName("TIMER_END_TIMESTAMP")
    private final Long timerstampEndMs;

    // Each bit set in defaultsMask replaces the matching argument with its default value
    public GuardianFollowMeInitTrackingResponse(Long timerstampEndMs, int defaultsMask, DefaultConstructorMarker marker) {
        // Only bit 1 is read; when it is set, the timestamp is forced to null, its default, and
        // the marker is ignored.
        this((defaultsMask & 1) != 0 ? null : timerstampEndMs);
    }

    public final Long getTimerstampEndMs() {
        return timerstampEndMs;
    }

    public GuardianFollowMeInitTrackingResponse(Long timerstampEndMs) {
        this.timerstampEndMs = timerstampEndMs;
    }

    public GuardianFollowMeInitTrackingResponse() {
        this(null, 1, null);
    }

    @Override
    public final boolean equals(Object o) {
        // Identical references are equal at once. Otherwise the other object must be this type,
        // and Intrinsics.areEqual compares the two Longs, treating two nulls as equal.
        if (this != o) {
            if (o instanceof GuardianFollowMeInitTrackingResponse) {
                GuardianFollowMeInitTrackingResponse response = (GuardianFollowMeInitTrackingResponse) o;
                if (Intrinsics.areEqual(timerstampEndMs, response.timerstampEndMs)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Long timerstampEndMs = this.timerstampEndMs;
        // Null maps to 0, which is consistent with equals treating two null timestamps as equal.
        if (timerstampEndMs != null) {
            return timerstampEndMs.hashCode();
        }
        return 0;
    }

    @Override
    public final String toString() {
        return "GuardianFollowMeInitTrackingResponse(timerstampEndMs=" + timerstampEndMs + ")";
    }
}
