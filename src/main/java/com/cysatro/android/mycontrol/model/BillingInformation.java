/*
 * Server response carrying billing details: a FULLNAME, address parts, a billing email, the MODEP
 * payment mode, a bill id from extInvNumber, a due date and a cost. toString prints all nine
 * fields, and equals and hashCode compare and combine the same nine, so fields inherited from
 * ServerResponse play no part in equality. Only six fields have getters; billId, dueDate and cost
 * are reached only through those three methods.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class BillingInformation extends ServerResponse {

    @SerializedName("FULLNAME")
    private String fullname;
    @SerializedName("ADDRESS")
    private String address;
    @SerializedName("ZIP")
    private String zip;
    @SerializedName("CITY")
    private String city;
    @SerializedName("BILLINGEMAILADDRESS")
    private String billingEmail;
    @SerializedName("MODEP")
    private String paymentMode;
    @SerializedName("extInvNumber")
    private String billId;
    @SerializedName("DUEDATE")
    private String dueDate;
    /**
     * Cost is a primitive double, so it reads as 0.0, not null, when the COST key is missing.
     */
    @SerializedName("COST")
    private double cost;

    public final String getFullname() {
        return this.fullname;
    }

    public final String getAddress() {
        return this.address;
    }

    public final String getZip() {
        return this.zip;
    }

    public final String getCity() {
        return this.city;
    }

    public final String getBillingEmail() {
        return this.billingEmail;
    }

    public final String getPaymentMode() {
        return this.paymentMode;
    }

    @Override
    public String toString() {
        return "BillingInformation(fullname=" + this.fullname + ", address=" + this.address + ", zip=" + this.zip + ", city=" + this.city + ", billingEmail=" + this.billingEmail + ", paymentMode=" + this.paymentMode + ", billId=" + this.billId + ", dueDate=" + this.dueDate + ", cost=" + this.cost + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof BillingInformation) {
                BillingInformation billingInformation = (BillingInformation) o;
                // Strings compare through the null-safe Intrinsics.areEqual, and cost compares
                // through Double.compare, so NaN equals NaN and 0.0 differs from -0.0. This
                // matches hashCode, which hashes cost by its bit pattern.
                if (Intrinsics.areEqual(fullname, billingInformation.fullname) && Intrinsics.areEqual(address, billingInformation.address) && Intrinsics.areEqual(zip, billingInformation.zip) && Intrinsics.areEqual(city, billingInformation.city) && Intrinsics.areEqual(billingEmail, billingInformation.billingEmail) && Intrinsics.areEqual(paymentMode, billingInformation.paymentMode) && Intrinsics.areEqual(billId, billingInformation.billId) && Intrinsics.areEqual(dueDate, billingInformation.dueDate) && Double.compare(cost, billingInformation.cost) == 0) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hashCodeFullname = fullname != null ? fullname.hashCode() : 0;
        int hashCodeAddress = address != null ? address.hashCode() : 0;
        int hashCodeZip = zip != null ? zip.hashCode() : 0;
        int hashCodeCity = city != null ? city.hashCode() : 0;
        int hashCodeBillingEmail = billingEmail != null ? billingEmail.hashCode() : 0;
        int hashCodePaymentMode = paymentMode != null ? paymentMode.hashCode() : 0;
        int hashCodeBillId = billId != null ? billId.hashCode() : 0;
        int hashCodeDueDate = dueDate != null ? dueDate.hashCode() : 0;
        // doubleToLongBits yields identical bits for any two values Double.compare calls equal,
        // which keeps hashCode consistent with equals.
        long costBits = Double.doubleToLongBits(cost);

        // Folds the nine fields in declaration order with a multiplier of 31, reducing the 64-bit
        // cost to 32 bits by XOR of its two halves. With every string null and cost 0.0, each term
        // is 0 and the result is 0.
        return (((((((((((((((hashCodeFullname * 31) + hashCodeAddress) * 31) + hashCodeZip) * 31) + hashCodeCity) * 31) + hashCodeBillingEmail) * 31) + hashCodePaymentMode) * 31) + hashCodeBillId) * 31) + hashCodeDueDate) * 31) + ((int) (costBits ^ (costBits >>> 32)));
    }
}
