/*
 * Carries the PendingBill entries found under the "PENDINGBILL" key. Comparison and hashing go
 * through the list itself, so the same bills in a different order are not equal.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PendingBillList extends ServerResponse {
   @SerializedName("PENDINGBILL") private List<PendingBill> bills;

   /**
    * Returns the deserialized list itself, not a copy. The result is null when the key was absent.
    */
   public final List<PendingBill> getBills() {
      return bills;
   }

   @Override
   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof PendingBillList)) {
         return false;
      }
      PendingBillList list = (PendingBillList) o;
      return Intrinsics.areEqual(bills, list.bills);
   }

   @Override
   public final int hashCode() {
      return bills != null ? bills.hashCode() : 0;
   }

   @Override
   public final String toString() {
      return "PendingBillList(bills=" + bills + ")";
   }
}
