/*
 * Wraps the single PaymentData object that Gson reads from the "PAYMENTDATA" key of a server
 * reply. Equality and hashing are delegated to that object.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentDataResponse extends ServerResponse {
   @SerializedName("PAYMENTDATA") private PaymentData paymentData;

   public PaymentDataResponse() {
      super();
   }

   public final PaymentData getPaymentData() {
      return paymentData;
   }

   @Override
   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof PaymentDataResponse)) {
         return false;
      }
      PaymentDataResponse response = (PaymentDataResponse) o;
      // This comparison is null-safe, so two responses that both lack payment data are equal. A
      // null paymentData also hashes to 0 below.
      return Intrinsics.areEqual(paymentData, response.paymentData);
   }

   @Override
   public final int hashCode() {
      return paymentData != null ? paymentData.hashCode() : 0;
   }

   @Override
   public final String toString() {
      return "PaymentDataResponse(paymentData=" + paymentData + ")";
   }
}
