/*
 * Server reply wrapping the NSR report; equals, hashCode and toString look only at that report and
 * ignore any ServerResponse fields.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NsrResponse extends ServerResponse {
    @SerializedName("NSR")
    private Nsr nsr;

    public NsrResponse(Nsr nsr) {
        this.nsr = nsr;
    }

    /**
     * Bit 1 of mask discards the passed report and stores null; marker is unused.
     */
    public NsrResponse(Nsr nsr, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : nsr);
    }

    /**
     * With mask 1 the report starts null.
     */
    public NsrResponse() {
        this(null, 1, null);
    }

    public final Nsr getNsr() {
        return nsr;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // A null or foreign object fails the instanceof test, while two null reports compare
        // equal.
        if (other instanceof NsrResponse) {
            NsrResponse response = (NsrResponse) other;
            if (Intrinsics.areEqual(nsr, response.nsr)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return nsr != null ? nsr.hashCode() : 0;
    }

    @Override
    public final String toString() {
        return "NsrResponse(nsr=" + nsr + ")";
    }
}
