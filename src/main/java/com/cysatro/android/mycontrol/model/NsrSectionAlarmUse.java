/*
 * Immutable record of alarm-use counts plus an NsrLevel, mapped from JSON by Gson through the
 * annotated keys. Gson fills the final fields by reflection, while code builds instances with the
 * six-argument constructor or with the no-argument one, which goes through the mask constructor so
 * that every field takes its default. equals, hashCode and toString all cover the same six fields,
 * so two instances with equal counts and level work the same as map keys or list entries.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NsrSectionAlarmUse extends BaseEntity implements Serializable {

    @SerializedName("TOTALALARMUSE")
    private final int totalAlarmUse;

    @SerializedName("ALARMUSEMODETOTAL")
    private final int totalModeAlarmUse;

    @SerializedName("ALARMUSEMODEPARCIAL")
    private final int partialModeAlarmUse;

    @SerializedName("IMGREQUESTMYVERISURE")
    private final int numberOfImageRequests;

    @SerializedName("STATUSREQUESTMYVERISURE")
    private final int numberOfStatusRequests;

    /**
     * Serialized under a lowercase key, unlike the other fields. Defaults to NsrLevel.MEDIUM when
     * built through the mask constructor.
     */
    @SerializedName("level")
    private final NsrLevel nsrLevel;

    public final int getTotalAlarmUse() {
        return totalAlarmUse;
    }

    public final int getTotalModeAlarmUse() {
        return totalModeAlarmUse;
    }

    public final int getPartialModeAlarmUse() {
        return partialModeAlarmUse;
    }

    public final int getNumberOfImageRequests() {
        return numberOfImageRequests;
    }

    public final int getNumberOfStatusRequests() {
        return numberOfStatusRequests;
    }

    public NsrSectionAlarmUse(int totalAlarmUse, int totalModeAlarmUse, int partialModeAlarmUse, int numberOfImageRequests, int numberOfStatusRequests, NsrLevel nsrLevel) {
        super();
        // Throws before any field is set when nsrLevel is null, so the mask constructor must pass
        // a real level whenever bit 0x20 is clear.
        Intrinsics.checkParameterIsNotNull(nsrLevel, "nsrLevel");
        this.totalAlarmUse = totalAlarmUse;
        this.totalModeAlarmUse = totalModeAlarmUse;
        this.partialModeAlarmUse = partialModeAlarmUse;
        this.numberOfImageRequests = numberOfImageRequests;
        this.numberOfStatusRequests = numberOfStatusRequests;
        this.nsrLevel = nsrLevel;
    }

    // Each set bit of defaultsMask replaces the matching argument with its default value.
    public NsrSectionAlarmUse(int totalAlarmUse, int totalModeAlarmUse, int partialModeAlarmUse, int numberOfImageRequests, int numberOfStatusRequests, NsrLevel nsrLevel, int defaultsMask, DefaultConstructorMarker marker) {
        // Bits 1, 2, 4, 8 and 0x10 zero the five counts in argument order, and bit 0x20 puts in
        // MEDIUM. For example, mask 0x21 zeroes totalAlarmUse, keeps the middle four counts and
        // sets the level to MEDIUM. The marker argument is not read.
        this((defaultsMask & 1) != 0 ? 0 : totalAlarmUse, (defaultsMask & 2) != 0 ? 0 : totalModeAlarmUse, (defaultsMask & 4) != 0 ? 0 : partialModeAlarmUse, (defaultsMask & 8) != 0 ? 0 : numberOfImageRequests, (defaultsMask & 0x10) != 0 ? 0 : numberOfStatusRequests, (defaultsMask & 0x20) != 0 ? NsrLevel.MEDIUM : nsrLevel);
    }

    public final NsrLevel getNsrLevel() {
        return nsrLevel;
    }

    public NsrSectionAlarmUse() {
        // Mask 63 sets all six bits, so every argument is replaced, including the null level. The
        // result has every count at 0 and level MEDIUM, which passes the null check.
        this(0, 0, 0, 0, 0, null, 63, null);
    }


    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof NsrSectionAlarmUse) {
                NsrSectionAlarmUse nsrSectionAlarmUse = (NsrSectionAlarmUse) other;
                if (this.totalAlarmUse == nsrSectionAlarmUse.totalAlarmUse && this.totalModeAlarmUse == nsrSectionAlarmUse.totalModeAlarmUse && this.partialModeAlarmUse == nsrSectionAlarmUse.partialModeAlarmUse && this.numberOfImageRequests == nsrSectionAlarmUse.numberOfImageRequests && this.numberOfStatusRequests == nsrSectionAlarmUse.numberOfStatusRequests && Intrinsics.areEqual(this.nsrLevel, nsrSectionAlarmUse.nsrLevel)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = this.totalAlarmUse;
        // Folds the five counts in declaration order with multiplier 31 and wraps on int overflow.
        // With totalAlarmUse 1, the other counts 0 and a null level, the result is 31^5 =
        // 28629151.
        result = 31 * (31 * (31 * (31 * (31 * result + this.totalModeAlarmUse) + this.partialModeAlarmUse) + this.numberOfImageRequests) + this.numberOfStatusRequests);
        NsrLevel nsrLevel = this.nsrLevel;
        return result + (nsrLevel != null ? nsrLevel.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "NsrSectionAlarmUse(totalAlarmUse=" + this.totalAlarmUse + ", totalModeAlarmUse=" + this.totalModeAlarmUse + ", partialModeAlarmUse=" + this.partialModeAlarmUse + ", numberOfImageRequests=" + this.numberOfImageRequests + ", numberOfStatusRequests=" + this.numberOfStatusRequests + ", nsrLevel=" + this.nsrLevel + ")";
    }
}
