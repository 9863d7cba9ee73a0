/*
 * Wraps the ArrayList of Phone entries found under the "PHONE" key. The constructors follow the
 * same default-mask chain as the other classes here, and equality and hashing are delegated to the
 * list.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Phones extends BaseEntity implements Serializable {
    /**
     * The reference is final, but the getter hands out this same mutable ArrayList. Any change a
     * caller makes to it therefore alters this instance's equality and hash.
     */
    @SerializedName("PHONE")
    private final ArrayList<Phone> phoneList;

    // Bit 1 of defaultsMask replaces the argument with its default value.
    public Phones(ArrayList<Phone> phoneList, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? null : phoneList);
    }

    public Phones(ArrayList<Phone> phoneList) {
        this.phoneList = phoneList;
    }

    public Phones() {
        // Mask 1 selects the default, which leaves phoneList null.
        this(null, 1, null);
    }

    public final ArrayList<Phone> getPhoneList() {
        return phoneList;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Phones)) {
            return false;
        }
        Phones phones = (Phones) o;
        return Intrinsics.areEqual(phoneList, phones.phoneList);
    }

    @Override
    public final int hashCode() {
        return phoneList != null ? phoneList.hashCode() : 0;
    }

    @Override
    public final String toString() {
        return "Phones(phoneList=" + phoneList + ")";
    }
}
