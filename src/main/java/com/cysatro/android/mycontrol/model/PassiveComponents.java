/*
 * Gson-mapped group of passive NsrComponent elements, with equality and hashing delegated to the
 * element list.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PassiveComponents extends BaseEntity {
    @SerializedName("ELEMENT")
    private  List<NsrComponent> elements;

    public final List<NsrComponent> getElements()
    {
        return this.elements;
    }

    @Override
    public final boolean equals(Object other)
    {
        if (this != other) {

            if ((other instanceof PassiveComponents))
            {
            	PassiveComponents passiveComponents = (PassiveComponents)other;
                // Null-safe list comparison: two null lists match, and non-null lists must hold
                // equal elements in the same order.
                if ((Intrinsics.areEqual(this.elements, passiveComponents.elements))) {
                    return true;
                }
            }
        }
        else return true;
        return false;
    }

    @Override
    public final int hashCode()
    {
        List<NsrComponent> elements = this.elements;
        // Returns the list's own hash, or 0 when the ELEMENT key was missing, which keeps hashCode
        // consistent with equals.
        return elements != null ? elements.hashCode() : 0;
    }

    @Override
    public final String toString()
    {
        return "PassiveComponents(elements=" + this.elements + ")";
    }
}
