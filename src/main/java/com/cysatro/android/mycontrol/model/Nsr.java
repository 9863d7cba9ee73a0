/*
 * Gson model with fields that cannot be reassigned, grouping three report sections under the keys
 * PRINCIPAL, ALARMUSE and COMPONENTS. Any section may be null, and equality, hashing and text form
 * compare all three, section by section.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Nsr extends BaseEntity {
    @SerializedName("PRINCIPAL")
    private final NsrSectionMain nsrSectionMain;

    @SerializedName("ALARMUSE")
    private final NsrSectionAlarmUse nsrSectionAlarmUse;

    @SerializedName("COMPONENTS")
    private final NsrSectionComponents nsrSectionComponents;

    public Nsr(
        NsrSectionMain nsrSectionMain, NsrSectionAlarmUse nsrSectionAlarmUse,
        NsrSectionComponents nsrSectionComponents
    ) {
        this.nsrSectionMain = nsrSectionMain;
        this.nsrSectionAlarmUse = nsrSectionAlarmUse;
        this.nsrSectionComponents = nsrSectionComponents;
    }

    public Nsr(
        NsrSectionMain nsrSectionMain, NsrSectionAlarmUse nsrSectionAlarmUse,
        NsrSectionComponents nsrSectionComponents, int mask, DefaultConstructorMarker marker
    ) {
        // Each mask bit nulls one argument: 1 the main section, 2 the alarm-use section and 4 the
        // components section. For example, mask 5 keeps only the alarm-use section; marker is
        // ignored.
        this((mask & 1) != 0 ? null : nsrSectionMain, (mask & 2) != 0 ? null : nsrSectionAlarmUse,
            (mask & 4) != 0 ? null : nsrSectionComponents);
    }

    public Nsr() {
        // Mask 7 sets all three bits, so every section starts null.
        this(null, null, null, 7, null);
    }

    public final NsrSectionMain getNsrSectionMain() {
        return nsrSectionMain;
    }

    public final NsrSectionAlarmUse getNsrSectionAlarmUse() {
        return nsrSectionAlarmUse;
    }

    public final NsrSectionComponents getNsrSectionComponents() {
        return nsrSectionComponents;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof Nsr) {
            Nsr nsr = (Nsr) other;
            // All three sections must match; areEqual treats two nulls as equal.
            if (Intrinsics.areEqual(nsrSectionMain, nsr.nsrSectionMain)
                && Intrinsics.areEqual(nsrSectionAlarmUse, nsr.nsrSectionAlarmUse)
                && Intrinsics.areEqual(nsrSectionComponents, nsr.nsrSectionComponents)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the section hashes with multiplier 31, with nulls counting as 0. Hashes 1, 2 and 3
        // give (1*31+2)*31+3 = 1026, and three null sections give 0.
        int result = nsrSectionMain != null ? nsrSectionMain.hashCode() : 0;
        result = result * 31 + (nsrSectionAlarmUse != null ? nsrSectionAlarmUse.hashCode() : 0);
        result = result * 31 + (nsrSectionComponents != null ? nsrSectionComponents.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "Nsr(nsrSectionMain=" + nsrSectionMain + ", nsrSectionAlarmUse=" + nsrSectionAlarmUse
            + ", nsrSectionComponents=" + nsrSectionComponents + ")";
    }
}
