/*
 * Immutable latitude/longitude pair read from "LATITUDE" and "LONGITUDE", with value-based
 * equality, hashing and a readable toString. The mask constructor lets callers default either
 * coordinate, and the no-argument constructor uses it to produce (0, 0).
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Coordinates extends BaseEntity {

    @SerializedName("LATITUDE")
    private final double latitude;

    @SerializedName("LONGITUDE")
    private final double longitude;

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }

    public Coordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    // Each set bit of the mask replaces the matching coordinate with 0
    public Coordinates(double latitude, double longitude, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0.0D : latitude, (mask & 2) != 0 ? 0.0D : longitude);
    }

    public Coordinates() {
        // Mask 3 sets both bits, so both values become 0 whatever arguments are passed.
        this(0.0D, 0.0D, 3, (DefaultConstructorMarker) null);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Coordinates))
            return false;
        Coordinates other = (Coordinates) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // hashCode because both work from the raw bits.
        return Double.compare(latitude, other.latitude) == 0
                && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public final int hashCode() {
        long latitudeBits = Double.doubleToLongBits(latitude);
        long longitudeBits = Double.doubleToLongBits(longitude);
        // Each double's 64 bits are folded into an int by XORing the high and low halves; the
        // latitude part is multiplied by 31 before the longitude part is added.
        return (int) (latitudeBits ^ latitudeBits >>> 32) * 31
                + (int) (longitudeBits ^ longitudeBits >>> 32);
    }

    @Override
    public final String toString() {
        return "Coordinates(latitude=" + latitude + ", longitude=" + longitude + ")";
    }

}
