/*
 * Gson-mapped summary of a section: a score, a postal code, a type, coordinates and three counts
 * of sent notifications, with value-style equality and hashing. Fields are filled only by
 * deserialization, so a key missing from the JSON leaves its int at 0 and coordinates at null.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class NsrSectionMain extends BaseEntity implements Serializable {

    @SerializedName("NSR")
    private int nsrValue;
	
	@SerializedName("CODPOSTAL")
    private int postalCode;
	
	/**
	 * Has no getter, yet takes part in equals, hashCode and toString, so two instances that differ
	 * only in type are not equal.
	 */
	@SerializedName("type")
    private int type;
	
	@SerializedName("COORD")
    private Coordinates coordinates;
	
	@SerializedName("NENVIOFCS")
    private int numberOfFcsSent;
	
	@SerializedName("NENVIOVIGILANTE")
    private int numberOfVigilantSent;
	
	@SerializedName("NENVIOEMERGENCIA")
    private int numberOfSosSent;
	

	public final int getNsrValue() {
		return nsrValue;
	}

	public final int getPostalCode() {
		return postalCode;
	}


	public final Coordinates getCoordinates() {
		return coordinates;
	}

	public final int getNumberOfFcsSent() {
		return numberOfFcsSent;
	}


	public final int getNumberOfVigilantSent() {
		return numberOfVigilantSent;
	}


	public final int getNumberOfSosSent() {
		return numberOfSosSent;
	}


	@Override
	public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof NsrSectionMain) {
            	NsrSectionMain nsrSectionMain = (NsrSectionMain) other;
                // Coordinates are compared null-safely through Intrinsics.areEqual. Every other
                // field is a plain int comparison.
                if ((this.nsrValue == nsrSectionMain.nsrValue) && (this.postalCode == nsrSectionMain.postalCode) && (this.type == nsrSectionMain.type) && Intrinsics.areEqual(this.coordinates, nsrSectionMain.coordinates) && (this.numberOfFcsSent == nsrSectionMain.numberOfFcsSent) && (this.numberOfVigilantSent == nsrSectionMain.numberOfVigilantSent) && (this.numberOfSosSent == nsrSectionMain.numberOfSosSent))
                    return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = this.nsrValue;
        result = 31 * (31 * (31 * result + this.postalCode) + this.type);
        Coordinates coordinates = this.coordinates;
        // Continues the multiply-by-31 fold over all seven fields in declaration order, with 0 for
        // null coordinates. For example, nsrValue 1 with every other field 0 gives 31^6 =
        // 887503681.
        return 31 * (31 * (31 * (result + (coordinates != null ? coordinates.hashCode() : 0)) + this.numberOfFcsSent) + this.numberOfVigilantSent) + this.numberOfSosSent;
    }

    @Override
    public final String toString() {
        return "NsrSectionMain(nsrValue=" + this.nsrValue + ", postalCode=" + this.postalCode + ", type=" + this.type + ", coordinates=" + this.coordinates + ", numberOfFcsSent=" + this.numberOfFcsSent + ", numberOfVigilantSent=" + this.numberOfVigilantSent + ", numberOfSosSent=" + this.numberOfSosSent + ")";
    }
}
