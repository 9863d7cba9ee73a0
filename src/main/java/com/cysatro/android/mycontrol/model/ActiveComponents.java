/*
 * Wraps the NsrComponent list read from ELEMENT with value semantics: toString, equals and
 * hashCode depend only on that list.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ActiveComponents extends BaseEntity {

    @SerializedName("ELEMENT")
    private List<NsrComponent> elements;

    public final List<NsrComponent> getElements() {
        return this.elements;
    }

    @Override
    public String toString() {
        return "ActiveComponents(elements=" + this.elements + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ActiveComponents) {
                ActiveComponents activeComponents = (ActiveComponents) o;
                // Intrinsics.areEqual treats two null lists as equal and otherwise defers to
                // List.equals, so both element order and element equality matter.
                if (Intrinsics.areEqual(elements, activeComponents.elements)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null list hashes to 0, which keeps hashCode consistent with equals treating two null
        // lists as equal.
        return elements != null ? elements.hashCode() : 0;
    }


}
