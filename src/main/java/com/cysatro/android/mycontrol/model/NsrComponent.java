/*
 * Gson model for one alarm component in a report: its type, a float weight, a state string read
 * from the content key and a name, plus two mutable flags. Every field, the flags included, takes
 * part in equals, hashCode and toString.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import kotlin.jvm.internal.Intrinsics;

public final class NsrComponent extends BaseEntity {
    @SerializedName("id")
    private NsrComponentType nsrComponentType;

    @SerializedName("weight")
    private float weight;

    @SerializedName("content")
    private String state;

    @SerializedName("name")
    private String name;
    /**
     * These two flags have no SerializedName and change through setChecked and setHasMoreInfo.
     * Because equals and hashCode include them, toggling an instance held in a HashSet or used as
     * a HashMap key leaves it under a stale hash.
     */
    private boolean isChecked;
    private boolean hasMoreInfo;

    public final NsrComponentType getNsrComponentType() {
        return nsrComponentType;
    }

    public final float getWeight() {
        return weight;
    }

    public final String getState() {
        return state;
    }

    public final String getName() {
        return name;
    }

    public final boolean isChecked() {
        return isChecked;
    }

    public final void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public final boolean getHasMoreInfo() {
        return hasMoreInfo;
    }

    public final void setHasMoreInfo(boolean hasMoreInfo) {
        this.hasMoreInfo = hasMoreInfo;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof NsrComponent) {
            NsrComponent component = (NsrComponent) other;
            // Float.compare makes NaN equal to NaN and tells 0.0 apart from -0.0, matching the
            // floatToIntBits used in hashCode.
            if (Intrinsics.areEqual(nsrComponentType, component.nsrComponentType) && Float.compare(
                    weight,
                    component.weight
                ) == 0 && Intrinsics.areEqual(state, component.state) && Intrinsics.areEqual(name, component.name)
                && isChecked == component.isChecked && hasMoreInfo == component.hasMoreInfo
            ) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = nsrComponentType != null ? nsrComponentType.hashCode() : 0;
        // floatToIntBits hashes the exact bit pattern, so weights that are equal under
        // Float.compare always hash alike.
        result = result * 31 + Float.floatToIntBits(weight);
        result = result * 31 + (state != null ? state.hashCode() : 0);
        result = result * 31 + (name != null ? name.hashCode() : 0);
        // Each boolean adds 1 or 0 after the previous result is multiplied by 31.
        result = result * 31 + (isChecked ? 1 : 0);
        result = result * 31 + (hasMoreInfo ? 1 : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "NsrComponent(nsrComponentType=" + nsrComponentType + ", weight=" + weight + ", state=" + state + ", name=" + name + ", isChecked=" + isChecked + ", hasMoreInfo=" + hasMoreInfo + ")";
    }
}
