/*
 * Gson model for a server reply whose LOCKSMITH key carries a single Locksmith. The field cannot
 * be reassigned, and equals, hashCode and toString depend on it alone, not on inherited
 * ServerResponse state.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LocksmithResponse extends ServerResponse {
    @SerializedName("LOCKSMITH")
    private final Locksmith locksmith;

    /**
     * When bit 1 of mask is set, the passed locksmith is dropped for null; higher bits and marker
     * are ignored.
     */
    public LocksmithResponse(Locksmith locksmith, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : locksmith);
    }

    public LocksmithResponse(Locksmith locksmith) {
        this.locksmith = locksmith;
    }

    public LocksmithResponse() {
        this(null, 1, null);
    }

    public final Locksmith getLocksmith() {
        return locksmith;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof LocksmithResponse) {
            LocksmithResponse response = (LocksmithResponse) other;
            if (Intrinsics.areEqual(locksmith, response.locksmith)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // A null locksmith hashes to 0, matching equals, where two nulls compare equal.
        return locksmith != null ? locksmith.hashCode() : 0;
    }

    @Override
    public final String toString() {
        return "LocksmithResponse(locksmith=" + locksmith + ")";
    }
}
