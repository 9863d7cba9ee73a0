/*
 * Groups the BillingInformation and PendingBillList objects that Gson reads from one server reply.
 * Equality, hashing and toString are defined over both parts.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class PendingBillListResponse extends ServerResponse {
   @SerializedName("BILLINGINFORMATION") private BillingInformation billInfo;
   @SerializedName("PENDINGBILLSLIST") private PendingBillList pendingBillList;

   public PendingBillListResponse() {
      super();
   }

   public final BillingInformation getBillInfo() {
      return billInfo;
   }

   public final PendingBillList getPendingBillList() {
      return pendingBillList;
   }

   @Override
   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof PendingBillListResponse)) {
         return false;
      }
      // Both parts are compared null-safely with Intrinsics.areEqual. Either part may be null if
      // its key was missing from the reply.
      PendingBillListResponse response = (PendingBillListResponse) o;
      return Intrinsics.areEqual(billInfo, response.billInfo) && Intrinsics.areEqual(pendingBillList, response.pendingBillList);
   }

   @Override
   public final int hashCode() {
      // Applies the 31 fold to two fields. With billInfo null the result is just pendingBillList's
      // hash, and it is 0 when both are null.
      int result = billInfo != null ? billInfo.hashCode() : 0;
      return result * 31 + (pendingBillList != null ? pendingBillList.hashCode() : 0);
   }

   @Override
   public final String toString() {
      return "PendingBillListResponse(billInfo=" + billInfo + ", pendingBillList=" + pendingBillList + ")";
   }
}
