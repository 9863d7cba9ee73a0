/*
 * Immutable, serializable snapshot of a locksmith state read by Gson: four flags, nested contact
 * data and the status of an open request. The no-argument constructor feeds the mask constructor,
 * which fills in defaults before the full constructor assigns the fields. A new instance therefore
 * starts with every flag false and both objects null. equals and hashCode compare all six fields,
 * and the nested objects are compared by their own equals.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Locksmith extends BaseEntity implements Serializable {
   /**
    * The fields are final but Gson still fills them through reflection from the matching
    * upper-case keys.
    */
   @SerializedName("HASLEGAL")
   private final boolean hasAcceptedLegalTerms;
   @SerializedName("ASKLOCKSMITH")
   private final boolean canAskForLocksmith;
   @SerializedName("CONTACTDATA")
   private final LocksmithContactData contactData;
   @SerializedName("CANCELLOCKSMITH")
   private final boolean canCancelLocksmith;
   @SerializedName("HASLOCKSMITHREGISTRYREQUEST")
   private final boolean hasLocksmithRegistryRequest;
   @SerializedName("OPENREQUESTSTATUS")
   private final LocksmithOpenRequestStatus openRequestStatus;

   public Locksmith(boolean hasAcceptedLegalTerms, boolean canAskForLocksmith, LocksmithContactData contactData, boolean canCancelLocksmith, boolean hasLocksmithRegistryRequest, LocksmithOpenRequestStatus openRequestStatus) {
      this.hasAcceptedLegalTerms = hasAcceptedLegalTerms;
      this.canAskForLocksmith = canAskForLocksmith;
      this.contactData = contactData;
      this.canCancelLocksmith = canCancelLocksmith;
      this.hasLocksmithRegistryRequest = hasLocksmithRegistryRequest;
      this.openRequestStatus = openRequestStatus;
   }

   // Each bit set in mask replaces the matching argument with its default value.
   public Locksmith(boolean hasAcceptedLegalTerms, boolean canAskForLocksmith, LocksmithContactData contactData, boolean canCancelLocksmith, boolean hasLocksmithRegistryRequest, LocksmithOpenRequestStatus openRequestStatus, int mask, DefaultConstructorMarker marker) {
      // Bits map to parameters in declaration order: 1 hasAcceptedLegalTerms, 2
      // canAskForLocksmith, 4 contactData, 8 canCancelLocksmith, 16 hasLocksmithRegistryRequest,
      // 32 openRequestStatus. For example, mask 6 keeps the first flag but forces
      // canAskForLocksmith to false and contactData to null.
      this((mask & 1) != 0 ? false : hasAcceptedLegalTerms,
              (mask & 2) != 0 ? false : canAskForLocksmith,
              (mask & 4) != 0 ? null : contactData,
              (mask & 8) != 0 ? false : canCancelLocksmith,
              (mask & 16) != 0 ? false : hasLocksmithRegistryRequest,
              (mask & 32) != 0 ? null : openRequestStatus);
   }

   public final boolean getHasAcceptedLegalTerms() {
      return this.hasAcceptedLegalTerms;
   }

   public final boolean getCanAskForLocksmith() {
      return this.canAskForLocksmith;
   }

   public final LocksmithContactData getContactData() {
      return this.contactData;
   }

   public Locksmith() {
      // 63 is 1+2+4+8+16+32, so all six bits are set and every argument passed here is replaced by
      // false or null anyway.
      this(false,false,(LocksmithContactData)null,false,false,(LocksmithOpenRequestStatus)null,63,(DefaultConstructorMarker)null);
   }

   public final boolean getCanCancelLocksmith() {
      return this.canCancelLocksmith;
   }

   public final boolean getHasLocksmithRegistryRequest() {
      return this.hasLocksmithRegistryRequest;
   }

   public final LocksmithOpenRequestStatus getOpenRequestStatus() {
      return this.openRequestStatus;
   }

   @Override
   public final String toString() {
      return "Locksmith(hasAcceptedLegalTerms=" + this.hasAcceptedLegalTerms + ", canAskForLocksmith=" + this.canAskForLocksmith + ", contactData=" + this.contactData + ", canCancelLocksmith=" + this.canCancelLocksmith + ", hasLocksmithRegistryRequest=" + this.hasLocksmithRegistryRequest + ", openRequestStatus=" + this.openRequestStatus + ")";
   }

   @Override
   public final int hashCode() {
      // Starts the usual 31-multiplier fold, counting each of the first two flags as 1 or 0. For
      // example, with only hasAcceptedLegalTerms true and nulls elsewhere, 31 becomes 961, then
      // 29791, then 923521 and finally 28629151.
      int result = (this.hasAcceptedLegalTerms ? 1 : 0) * 31 + (this.canAskForLocksmith ? 1 : 0);
      result = result * 31 + (this.contactData != null ? this.contactData.hashCode() : 0);
      result = result * 31 + (this.canCancelLocksmith ? 1 : 0);
      result = result * 31 + (this.hasLocksmithRegistryRequest ? 1 : 0);
      LocksmithOpenRequestStatus openRequestStatus = this.openRequestStatus;
      return result * 31 + (openRequestStatus != null ? openRequestStatus.hashCode() : 0);
   }

   @Override
   public final boolean equals(Object o) {
      // The same reference returns true at once without comparing any fields.
      if (this != o) {
         if (o instanceof Locksmith) {
            Locksmith locksmith = (Locksmith)o;
            // Booleans are compared directly and the two nested objects with the null-aware
            // Intrinsics.areEqual. Two instances with null contact data and null status can
            // therefore still be equal.
            if (this.hasAcceptedLegalTerms == locksmith.hasAcceptedLegalTerms && this.canAskForLocksmith == locksmith.canAskForLocksmith && Intrinsics.areEqual(this.contactData, locksmith.contactData) && this.canCancelLocksmith == locksmith.canCancelLocksmith && this.hasLocksmithRegistryRequest == locksmith.hasLocksmithRegistryRequest && Intrinsics.areEqual(this.openRequestStatus, locksmith.openRequestStatus)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
