/*
 * Lists the 17 component kinds a report can contain, each bound to a numeric code; Gson reads and
 * writes each constant through its SerializedName string. The companion turns a kind into its
 * drawable resource, and the static getImageResource forwards to it.
 */
package com.cysatro.android.mycontrol.model;

import androidx.annotation.DrawableRes;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.NoWhenBranchMatchedException;

public enum NsrComponentType {
    /**
     * Each SerializedName string repeats the constant's numeric value, so codes 1 to 17 are kept
     * in two places. A new kind needs both of these plus a case in getImageResource.
     */
    @SerializedName("1")
    TAG_READER(1),

    @SerializedName("2")
    PHOTO_DETECTOR(2),

    @SerializedName("3")
    MAGNETIC_SHOCKSENSOR(3),

    @SerializedName("4")
    HOOTER(4),

    @SerializedName("5")
    PLATE(5),

    @SerializedName("6")
    PERIMETRAL(6),

    @SerializedName("7")
    SMOKE_DETECTOR(7),

    @SerializedName("8")
    ZERO_VISION(8),

    @SerializedName("9")
    SAMSUNG_CAMERA(9),

    @SerializedName("10")
    EXTERNAL_CAMERA(10),

    @SerializedName("11")
    PUSH_BUTTON(11),

    @SerializedName("12")
    STATIC_VIGILANT(12),

    @SerializedName("13")
    ARMORED_DOOR(13),

    @SerializedName("14")
    GRID(14),

    @SerializedName("15")
    GATEKEEPER(15),

    @SerializedName("16")
    DOG(16),

    @SerializedName("17")
    SECURITY_CRYSTALS(17);

    /**
     * Built once through the marker constructor, whose argument is ignored.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Holds the numeric code passed to the constructor, for example 5 for PLATE.
     */
    private final int value;

    NsrComponentType(int valueNSR) {
        value = valueNSR;
    }

    // Kotlin callers reach the companion's lookup as a static call
    public static int getImageResource(NsrComponentType nsrComponentType) {
        return Companion.getImageResource(nsrComponentType);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Lets the static field above build the companion despite the private no-argument
         * constructor; marker is never read.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @DrawableRes
        public final int getImageResource(NsrComponentType nsrComponentType) {
            // Switching on a null enum throws NullPointerException, so callers must pass a
            // non-null type.
            switch (nsrComponentType) {
                case TAG_READER:
                    return R.drawable.contact_rfid_nsr;
                case PHOTO_DETECTOR:
                    return R.drawable.alarm_components_photo_detector;
                case MAGNETIC_SHOCKSENSOR:
                    return R.drawable.nsr_magnetic_shocksensor;
                case HOOTER:
                    return R.drawable.nsr_hooter;
                case PLATE:
                    return R.drawable.alarm_components_plate;
                case PERIMETRAL:
                    return R.drawable.alarm_components_perimetral;
                case SMOKE_DETECTOR:
                    return R.drawable.nsr_smoke_detector;
                case ZERO_VISION:
                    return R.drawable.alarm_components_zero;
                case SAMSUNG_CAMERA:
                    return R.drawable.nsr_camera_1;
                case EXTERNAL_CAMERA:
                    return R.drawable.camera_external_nsr;
                case PUSH_BUTTON:
                    return R.drawable.alarm_components_push_button;
                case STATIC_VIGILANT:
                    return R.drawable.nsr_static_vigilant;
                case ARMORED_DOOR:
                    return R.drawable.alarm_components_alarm;
                case GRID:
                    return R.drawable.grid_nsr;
                case GATEKEEPER:
                    return R.drawable.gatekeeper_nsr;
                case DOG:
                    return R.drawable.guardian_nsr;
                case SECURITY_CRYSTALS:
                    return R.drawable.nsr_security_crystals;
                default:
                    // Reached only if a constant has no case above; all 17 are covered by the
                    // cases shown.
                    throw new NoWhenBranchMatchedException();
            }
        }
    }
}
