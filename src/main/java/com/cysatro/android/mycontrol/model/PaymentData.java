/*
 * Holds one set of payment parameters that Gson fills from a JSON object, mapping each upper-case
 * key to a String field through its SerializedName annotation. Nothing in the class assigns the
 * fields after construction, and callers read them only through the getters. The equals, hashCode
 * and toString methods cover all nineteen declared fields in the same order, so two instances
 * built from the same JSON compare equal and hash alike.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentData extends ServerResponse {
   /**
    * Every field is a String, so values are kept exactly as the JSON text gives them, with no
    * numeric parsing. A key missing from the JSON leaves its field null.
    */
   @SerializedName("PSPID") private String idPsp;
   @SerializedName("ORDERID") private String idOrder;
   @SerializedName("CN") private String cn;
   @SerializedName("LANGUAGE") private String billingLang;
   /**
    * Stored as text like the other fields, so any caller that needs a number must parse it and
    * deal with null itself.
    */
   @SerializedName("AMOUNT") private String amount;
   @SerializedName("CURRENCY") private String currency;
   @SerializedName("OWNERADDRESS") private String ownerAddress;
   @SerializedName("OWNERZIP") private String ownerZip;
   @SerializedName("OWNERTOWN") private String ownerTown;
   @SerializedName("OWNERCTY") private String ownerCountry;
   @SerializedName("OWNERTELNO") private String ownerPhone;
   /**
    * Only the annotation value ties a field to its JSON key. Renaming the Java field is harmless,
    * but changing the string breaks the mapping.
    */
   @SerializedName("SHASIGN") private String shaSign;
   @SerializedName("COM") private String com;
   @SerializedName("COMPLUS") private String comPlus;
   @SerializedName("WIN3DS") private String win3D;

   //Urls
   @SerializedName("ACCEPTURL") private String acceptUrl;
   @SerializedName("DECLINEURL") private String declineUrl;
   @SerializedName("EXCEPTIONURL") private String exceptionUrl;
   @SerializedName("CANCELURL") private String cancelUrl;

   /**
    * Gson can use this no-argument constructor to create the object before writing the fields by
    * reflection. Until then, every field is null.
    */
   public PaymentData() {
      super();
   }

   public final String getIdPsp() {
      return idPsp;
   }

   public final String getIdOrder() {
      return idOrder;
   }

   public final String getCn() {
      return cn;
   }

   public final String getBillingLang() {
      return billingLang;
   }

   public final String getAmount() {
      return amount;
   }

   public final String getCurrency() {
      return currency;
   }

   public final String getOwnerAddress() {
      return ownerAddress;
   }

   public final String getOwnerZip() {
      return ownerZip;
   }

   public final String getOwnerTown() {
      return ownerTown;
   }

   public final String getOwnerCountry() {
      return ownerCountry;
   }

   public final String getOwnerPhone() {
      return ownerPhone;
   }

   public final String getShaSign() {
      return shaSign;
   }

   public final String getCom() {
      return com;
   }

   public final String getComPlus() {
      return comPlus;
   }

   public final String getWin3D() {
      return win3D;
   }

   public final String getAcceptUrl() {
      return acceptUrl;
   }

   public final String getDeclineUrl() {
      return declineUrl;
   }

   public final String getExceptionUrl() {
      return exceptionUrl;
   }

   public final String getCancelUrl() {
      return cancelUrl;
   }

   /**
    * Compares each declared field with Intrinsics.areEqual, which treats two nulls as equal and
    * otherwise calls equals. Only fields declared in this class take part. Because the class is
    * final, the instanceof check cannot give asymmetric results with a subclass.
    */
   @Override
   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof PaymentData)) {
         return false;
      }
      PaymentData data = (PaymentData) o;
      return Intrinsics.areEqual(idPsp, data.idPsp)
            && Intrinsics.areEqual(idOrder, data.idOrder)
            && Intrinsics.areEqual(cn, data.cn)
            && Intrinsics.areEqual(billingLang, data.billingLang)
            && Intrinsics.areEqual(amount, data.amount)
            && Intrinsics.areEqual(currency, data.currency)
            && Intrinsics.areEqual(ownerAddress, data.ownerAddress)
            && Intrinsics.areEqual(ownerZip, data.ownerZip)
            && Intrinsics.areEqual(ownerTown, data.ownerTown)
            && Intrinsics.areEqual(ownerCountry, data.ownerCountry)
            && Intrinsics.areEqual(ownerPhone, data.ownerPhone)
            && Intrinsics.areEqual(shaSign, data.shaSign)
            && Intrinsics.areEqual(com, data.com)
            && Intrinsics.areEqual(comPlus, data.comPlus)
            && Intrinsics.areEqual(win3D, data.win3D)
            && Intrinsics.areEqual(acceptUrl, data.acceptUrl)
            && Intrinsics.areEqual(declineUrl, data.declineUrl)
            && Intrinsics.areEqual(exceptionUrl, data.exceptionUrl)
            && Intrinsics.areEqual(cancelUrl, data.cancelUrl);
   }

   /**
    * Uses the 31-multiplier fold in the same field order as equals, with a null field adding 0, so
    * equal objects get equal hashes. Example: with only idPsp set to a string whose hash is 5, the
    * result is 5 multiplied by 31 eighteen times. That product wraps around in int arithmetic, as
    * Java allows.
    */
   @Override
   public final int hashCode() {
      int result = idPsp != null ? idPsp.hashCode() : 0;
      result = result * 31 + (idOrder != null ? idOrder.hashCode() : 0);
      result = result * 31 + (cn != null ? cn.hashCode() : 0);
      result = result * 31 + (billingLang != null ? billingLang.hashCode() : 0);
      result = result * 31 + (amount != null ? amount.hashCode() : 0);
      result = result * 31 + (currency != null ? currency.hashCode() : 0);
      result = result * 31 + (ownerAddress != null ? ownerAddress.hashCode() : 0);
      result = result * 31 + (ownerZip != null ? ownerZip.hashCode() : 0);
      result = result * 31 + (ownerTown != null ? ownerTown.hashCode() : 0);
      result = result * 31 + (ownerCountry != null ? ownerCountry.hashCode() : 0);
      result = result * 31 + (ownerPhone != null ? ownerPhone.hashCode() : 0);
      result = result * 31 + (shaSign != null ? shaSign.hashCode() : 0);
      result = result * 31 + (com != null ? com.hashCode() : 0);
      result = result * 31 + (comPlus != null ? comPlus.hashCode() : 0);
      result = result * 31 + (win3D != null ? win3D.hashCode() : 0);
      result = result * 31 + (acceptUrl != null ? acceptUrl.hashCode() : 0);
      result = result * 31 + (declineUrl != null ? declineUrl.hashCode() : 0);
      result = result * 31 + (exceptionUrl != null ? exceptionUrl.hashCode() : 0);
      result = result * 31 + (cancelUrl != null ? cancelUrl.hashCode() : 0);
      return result;
   }

   /**
    * Prints all nineteen fields in declaration order. An absent field shows as the text null.
    */
   @Override
   public final String toString() {
      return "PaymentData(idPsp=" + idPsp + ", idOrder=" + idOrder + ", cn=" + cn + ", billingLang=" + billingLang
            + ", amount=" + amount + ", currency=" + currency + ", ownerAddress=" + ownerAddress + ", ownerZip="
            + ownerZip + ", ownerTown=" + ownerTown + ", ownerCountry=" + ownerCountry + ", ownerPhone="
            + ownerPhone + ", shaSign=" + shaSign + ", com=" + com + ", comPlus=" + comPlus + ", win3D=" + win3D
            + ", acceptUrl=" + acceptUrl + ", declineUrl=" + declineUrl + ", exceptionUrl=" + exceptionUrl
            + ", cancelUrl=" + cancelUrl + ")";
   }
}
