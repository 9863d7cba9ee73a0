/*
 * Orders protection levels from RISK (1) to OPTIMUM (5), which Gson reads from their string codes.
 * The companion maps each level to a display string resource.
 */
package com.cysatro.android.mycontrol.model;

import androidx.annotation.StringRes;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.NoWhenBranchMatchedException;

public enum NsrLevel {
    @SerializedName("1")
    RISK(1),

    @SerializedName("2")
    LOW(2),

    @SerializedName("3")
    MEDIUM(3),

    @SerializedName("4")
    HIGH(4),

    @SerializedName("5")
    OPTIMUM(5);

    public static final Companion Companion = new Companion(null);
    private final int value;

    NsrLevel(int valueNSR) {
        value = valueNSR;
    }

    /**
     * Returns the 1 to 5 code, for example 4 for HIGH, so levels can be compared as numbers.
     */
    public final int getValue() {
        return value;
    }

    // Kotlin callers reach the companion's lookup as a static call
    public static int getStringResource(NsrLevel userNsrLevel) {
        return Companion.getStringResource(userNsrLevel);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; it only lets the static Companion field be created.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @StringRes
        public final int getStringResource(NsrLevel userNsrLevel) {
            // A null level throws NullPointerException at this switch. Every constant has a case,
            // so default is reached only if a level is added without one.
            switch (userNsrLevel) {
                case RISK:
                    return R.string.nsr_level_risk;
                case LOW:
                    return R.string.nsr_level_low;
                case MEDIUM:
                    return R.string.nsr_level_medium;
                case HIGH:
                    return R.string.nsr_level_high;
                case OPTIMUM:
                    return R.string.nsr_level_optimum;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }
}
