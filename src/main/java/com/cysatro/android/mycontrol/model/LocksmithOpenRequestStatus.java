/*
 * Immutable, serializable status of an open locksmith request, read by Gson from upper-case keys:
 * a LocksmithOpenRequestType plus two strings. The no-argument constructor passes mask 7, so all
 * three fields start null. equals and hashCode use all three fields.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LocksmithOpenRequestStatus extends BaseEntity implements Serializable {
   /**
    * Gson maps the JSON value to a constant through the enum's serialized names, such as "102". A
    * value with no matching name leaves this field null.
    */
   @SerializedName("STATUSTYPE")
   private final LocksmithOpenRequestType statusType;
   @SerializedName("DELIVERYNOTE")
   private final String deliveryNote;
   @SerializedName("PROFESSIONALID")
   private final String professionalId;

   public final LocksmithOpenRequestType getStatusType() {
      return this.statusType;
   }

   // Each bit set in mask replaces the matching argument with null.
   public LocksmithOpenRequestStatus(LocksmithOpenRequestType statusType, String deliveryNote, String professionalId, int mask, DefaultConstructorMarker marker) {
      // Bits follow parameter order: 1 statusType, 2 deliveryNote, 4 professionalId. Mask 7 sets
      // all three.
      this((mask & 1) != 0 ? null : statusType,
              (mask & 2) != 0 ? null : deliveryNote,
              (mask & 4) != 0 ? null : professionalId);
   }

   public final String getProfessionalId() {
      return this.professionalId;
   }

   public LocksmithOpenRequestStatus(LocksmithOpenRequestType statusType, String deliveryNote, String professionalId) {
      this.statusType = statusType;
      this.deliveryNote = deliveryNote;
      this.professionalId = professionalId;
   }

   public LocksmithOpenRequestStatus() {
      // 7 is 1+2+4, so every argument becomes null.
      this((LocksmithOpenRequestType)null, (String)null, (String)null, 7, (DefaultConstructorMarker)null);
   }

   @Override
   public final String toString() {
      return "LocksmithOpenRequestStatus(statusType=" + this.statusType + ", deliveryNote=" + this.deliveryNote + ", professionalId=" + this.professionalId + ")";
   }

   @Override
   public final int hashCode() {
      LocksmithOpenRequestType statusType = this.statusType;
      // The enum part uses the constant's identity hash from Enum.hashCode, so the result is
      // consistent within one process but can differ between runs. A status with only
      // professionalId set hashes to that string's hash.
      int result = (statusType != null ? statusType.hashCode() : 0) * 31;
      String text = this.deliveryNote;
      result = (result + (text != null ? text.hashCode() : 0)) * 31;
      text = this.professionalId;
      return result + (text != null ? text.hashCode() : 0);
   }

   @Override
   public final boolean equals(Object o) {
      if (this != o) {
         if (o instanceof LocksmithOpenRequestStatus) {
            LocksmithOpenRequestStatus status = (LocksmithOpenRequestStatus)o;
            // Enum constants are singletons, so areEqual on statusType amounts to a reference
            // check, while the strings are compared by content.
            if (Intrinsics.areEqual(this.statusType, status.statusType) && Intrinsics.areEqual((Object)this.deliveryNote, (Object)status.deliveryNote) && Intrinsics.areEqual((Object)this.professionalId, (Object)status.professionalId)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
