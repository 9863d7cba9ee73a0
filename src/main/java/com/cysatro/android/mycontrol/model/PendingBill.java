/*
 * Describes one unpaid bill read by Gson: an identifier and a due date kept as strings, and the
 * cost as a double. Equality, hashing and toString use exactly those three fields.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class PendingBill extends ServerResponse {
   @SerializedName("extInvNumber") private String billId;
   @SerializedName("DUEDATE") private String dueDate;
   /**
    * Because this is a primitive, a missing "COST" key leaves it at 0.0 rather than null.
    */
   @SerializedName("COST") private double cost;

   public final String getBillId() {
      return billId;
   }

   public final String getDueDate() {
      return dueDate;
   }

   public final double getCost() {
      return cost;
   }

   @Override
   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof PendingBill)) {
         return false;
      }
      PendingBill bill = (PendingBill) o;
      // Uses Double.compare instead of ==, so NaN equals NaN and 0.0 differs from -0.0. This
      // matches the bit-based hash below.
      return Intrinsics.areEqual(billId, bill.billId)
            && Intrinsics.areEqual(dueDate, bill.dueDate)
            && Double.compare(cost, bill.cost) == 0;
   }

   @Override
   public final int hashCode() {
      int result = billId != null ? billId.hashCode() : 0;
      result = result * 31 + (dueDate != null ? dueDate.hashCode() : 0);
      // Folds the 64 bits into an int by XOR of the high and low halves, as Double.hashCode does.
      // For a cost of 0.0 the bits are 0, so the cost adds 0.
      long costBits = Double.doubleToLongBits(cost);
      return result * 31 + (int) (costBits ^ costBits >>> 32);
   }

   @Override
   public final String toString() {
      return "PendingBill(billId=" + billId + ", dueDate=" + dueDate + ", cost=" + cost + ")";
   }
}
