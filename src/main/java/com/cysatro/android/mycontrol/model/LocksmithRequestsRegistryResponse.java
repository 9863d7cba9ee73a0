/*
 * Gson model for a server reply whose LOCKSMITHREQUESTS key carries the requests payload on top of
 * the ServerResponse fields. That single field cannot be reassigned, and equality, hashing and
 * text form all come from it alone.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LocksmithRequestsRegistryResponse extends ServerResponse {
    @SerializedName("LOCKSMITHREQUESTS")
    private final LocksmithRequests requests;

    /**
     * Bit 1 of mask swaps the passed requests for null, so mask 1 gives an empty response whatever
     * is passed; other bits and marker have no effect.
     */
    public LocksmithRequestsRegistryResponse(LocksmithRequests requests, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : requests);
    }

    public LocksmithRequestsRegistryResponse(LocksmithRequests requests) {
        this.requests = requests;
    }

    public LocksmithRequestsRegistryResponse() {
        // Mask 1 leaves requests null.
        this(null, 1, null);
    }

    public final LocksmithRequests getRequests() {
        return requests;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Only requests is compared, so state inherited from ServerResponse never affects
        // equality; a null or foreign object fails this test.
        if (other instanceof LocksmithRequestsRegistryResponse) {
            LocksmithRequestsRegistryResponse response = (LocksmithRequestsRegistryResponse) other;
            // areEqual treats two null payloads as equal.
            if (Intrinsics.areEqual(requests, response.requests)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Consistent with equals: a null payload hashes to 0.
        return requests != null ? requests.hashCode() : 0;
    }

    @Override
    public final String toString() {
        return "LocksmithRequestsRegistryResponse(requests=" + requests + ")";
    }
}
