/*
 * Gson-mapped holder for one section's kit, active and passive component groups and a float score,
 * with value-style equality. The fields are not final and no constructor is declared, so instances
 * come from deserialization. Any group absent from the JSON stays null, and equals and hashCode
 * treat those nulls as values rather than failing.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class NsrSectionComponents extends BaseEntity implements Serializable {
    @SerializedName("KIT")
    private  KitComponents kit;

    @SerializedName("ACTIVOS")
    private  ActiveComponents actives;

    @SerializedName("PASIVOS")
    private PassiveComponents passives;

    @SerializedName("nsrValue")
    private float nsrValue;

    public final KitComponents getKit()
    {
        return this.kit;
    }

    public final ActiveComponents getActives()
    {
        return this.actives;
    }

    public final PassiveComponents getPassives()
    {
        return this.passives;
    }

    public final float getNsrValue()
    {
        return this.nsrValue;
    }


    @Override
    public final boolean equals(Object other)
    {
        if (this != other)
        {
            if ((other instanceof NsrSectionComponents))
            {
            	NsrSectionComponents nsrSectionComponents = (NsrSectionComponents)other;
                // Float.compare makes NaN equal to NaN and 0.0 differ from -0.0, unlike ==. This
                // matches floatToIntBits in hashCode, so equal objects always hash alike.
                if ((Intrinsics.areEqual(this.kit, nsrSectionComponents.kit)) && (Intrinsics.areEqual(this.actives, nsrSectionComponents.actives)) && (Intrinsics.areEqual(this.passives, nsrSectionComponents.passives)) && (Float.compare(this.nsrValue, nsrSectionComponents.nsrValue) == 0)) {
                    return true;
                }
            }
        }
        else {
        	return true;
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        KitComponents kit = this.kit;
        int result = (kit != null) ? kit.hashCode() : 0;
        // A null group adds 0 before the next multiply by 31. The float bits are added last, with
        // no further multiply.
        result *= 31;
        ActiveComponents actives = this.actives;
        result = 31 * (result + (actives != null ? actives.hashCode() : 0));
        PassiveComponents passives = this.passives;
        result = 31 * (result + (passives != null ? passives.hashCode() : 0));
        float nsrValue = this.nsrValue;
        return result + (Float.floatToIntBits(nsrValue));
    }

    @Override
    public final String toString()
    {
        return "NsrSectionComponents(kit=" + this.kit + ", actives=" + this.actives + ", passives=" + this.passives + ", nsrValue=" + this.nsrValue + ")";
    }
}
