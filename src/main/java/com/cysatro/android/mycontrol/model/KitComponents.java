/*
 * Wraps the "ELEMENT" array of NsrComponent items read by Gson, with value equality and hashing
 * based only on that list.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class KitComponents extends BaseEntity {

    @SerializedName("ELEMENT")
    private List<NsrComponent> elements;

    public final List<NsrComponent> getElements() {
        return this.elements;
    }

    @Override
    public final String toString() {
        return "KitComponents(elements=" + this.elements + ")";
    }

    @Override
    public final int hashCode() {
        List<NsrComponent> elements = this.elements;
        // A null list hashes to 0. Otherwise the list's own hash is used, and that hash depends on
        // element order.
        return elements != null ? elements.hashCode() : 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof KitComponents) {
                KitComponents components = (KitComponents)o;
                // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so two
                // instances with equal lists in the same order match.
                if (Intrinsics.areEqual(this.elements, components.elements)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
