/*
 * Immutable, serializable postal address with four nullable strings read by Gson from upper-case
 * keys. The no-argument constructor goes through the mask constructor with all bits set, so it
 * yields an address whose four fields are null. equals and hashCode use all four fields.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LocksmithAddress extends BaseEntity implements Serializable {
   @SerializedName("ADDRESSLINE")
   private final String addressLine;
   @SerializedName("POSTALCODE")
   private final String postalCode;
   @SerializedName("TOWN")
   private final String town;
   @SerializedName("PROVINCE")
   private final String province;

   // Each bit set in mask replaces the matching argument with null.
   public LocksmithAddress(String addressLine, String postalCode, String town, String province, int mask, DefaultConstructorMarker marker) {
      // Bits follow parameter order: 1 addressLine, 2 postalCode, 4 town, 8 province. Mask 15
      // clears all four.
      this((mask & 1) != 0 ? null : addressLine,
              (mask & 2) != 0 ? null : postalCode,
              (mask & 4) != 0 ? null : town,
              (mask & 8) != 0 ? null : province);
   }

   public final String getAddressLine() {
      return this.addressLine;
   }

   public final String getPostalCode() {
      return this.postalCode;
   }

   public final String getTown() {
      return this.town;
   }

   public LocksmithAddress() {
      // 15 sets bits 1, 2, 4 and 8, so every argument is replaced with null.
      this((String)null, (String)null, (String)null, (String)null, 15, (DefaultConstructorMarker)null);
   }

   public final String getProvince() {
      return this.province;
   }

   public LocksmithAddress(String addressLine, String postalCode, String town, String province) {
      this.addressLine = addressLine;
      this.postalCode = postalCode;
      this.town = town;
      this.province = province;
   }

   @Override
   public final String toString() {
      return "LocksmithAddress(addressLine=" + this.addressLine + ", postalCode=" + this.postalCode + ", town=" + this.town + ", province=" + this.province + ")";
   }

   @Override
   public final int hashCode() {
      String value = this.addressLine;
      // Each field's hash, or 0 when null, is added and the sum is multiplied by 31, with no
      // multiply after the last field. An address with every field null hashes to 0, and one with
      // only province set hashes to that string's hash.
      int result = (value != null ? value.hashCode() : 0) * 31;
      value = this.postalCode;
      result = ((result + (value != null ? value.hashCode() : 0)) * 31);
      value = this.town;
      result = ((result + (value != null ? value.hashCode() : 0)) * 31);
      value = this.province;
      return result + (value != null ? value.hashCode() : 0);
   }

   @Override
   public final boolean equals(Object o) {
      if (this != o) {
         if (o instanceof LocksmithAddress) {
            LocksmithAddress address = (LocksmithAddress)o;
            // Intrinsics.areEqual compares the strings null-safely. Null matches only null, and
            // otherwise String.equals decides, case-sensitively.
            if (Intrinsics.areEqual((Object)this.addressLine, (Object)address.addressLine) && Intrinsics.areEqual((Object)this.postalCode, (Object)address.postalCode) && Intrinsics.areEqual((Object)this.town, (Object)address.town) && Intrinsics.areEqual((Object)this.province, (Object)address.province)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
