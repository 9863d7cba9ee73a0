/*
 * Immutable, serializable contact record for a locksmith, read by Gson from upper-case keys: a
 * name, a type string, a Phones object and a nested LocksmithAddress. The no-argument constructor
 * passes mask 15 to the mask constructor, leaving all four fields null. equals and hashCode cover
 * all four fields and delegate to the nested objects' own equals and hashCode, so
 * LocksmithAddress's value equality carries through.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LocksmithContactData extends BaseEntity implements Serializable {
   @SerializedName("FULLNAME")
   private final String fullname;
   @SerializedName("PHONES")
   private final Phones phones;
   @SerializedName("ADDRESS")
   private final LocksmithAddress address;
   /**
    * Read from the "TYPOLOGY" key and exposed as getType.
    */
   @SerializedName("TYPOLOGY")
   private final String type;

   public final String getFullname() {
      return this.fullname;
   }

   public final Phones getPhones() {
      return this.phones;
   }

   public final LocksmithAddress getAddress() {
      return this.address;
   }

   // Each bit set in mask replaces the matching argument with null.
   public LocksmithContactData(String fullname, Phones phones, LocksmithAddress address, String type, int mask, DefaultConstructorMarker marker) {
      // Bits follow parameter order: 1 fullname, 2 phones, 4 address, 8 type.
      this((mask & 1) != 0 ? null : fullname,
              (mask & 2) != 0 ? null : phones,
              (mask & 4) != 0 ? null : address,
              (mask & 8) != 0 ? null : type);
   }

   public final String getType() {
      return this.type;
   }

   public LocksmithContactData(String fullname, Phones phones, LocksmithAddress address, String type) {
      this.fullname = fullname;
      this.phones = phones;
      this.address = address;
      this.type = type;
   }

   public LocksmithContactData() {
      this((String)null, (Phones)null, (LocksmithAddress)null, (String)null, 15, (DefaultConstructorMarker)null);
   }

   @Override
   public final String toString() {
      return "LocksmithContactData(fullname=" + this.fullname + ", phones=" + this.phones + ", address=" + this.address + ", type=" + this.type + ")";
   }

   @Override
   public final int hashCode() {
      String text = this.fullname;
      // Uses the same fold as the address: add each part's hash, 0 for null, then multiply by 31,
      // skipping the multiply after type. With only type set, the result equals type's hash.
      int result = (text != null ? text.hashCode() : 0) * 31;
      Phones phones = this.phones;
      result = ((result + (phones != null ? phones.hashCode() : 0)) * 31);
      LocksmithAddress address = this.address;
      result = ((result + (address != null ? address.hashCode() : 0)) * 31);
      text = this.type;
      return result + (text != null ? text.hashCode() : 0);
   }

   @Override
   public final boolean equals(Object o) {
      if (this != o) {
         if (o instanceof LocksmithContactData) {
            LocksmithContactData data = (LocksmithContactData)o;
            // For each field, a null on both sides counts as equal, and a null on one side only
            // fails the match.
            if (Intrinsics.areEqual((Object)this.fullname, (Object)data.fullname) && Intrinsics.areEqual(this.phones, data.phones) && Intrinsics.areEqual(this.address, data.address) && Intrinsics.areEqual((Object)this.type, (Object)data.type)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
