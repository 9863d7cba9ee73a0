/*
 * Immutable, serializable record of one locksmith request, with id, date and pdf strings read by
 * Gson from the "id", "DATE" and "PDF" keys. The no-argument constructor passes mask 7, so all
 * three fields start null. equals and hashCode use all three fields.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LocksmithRequest extends BaseEntity implements Serializable {
   /**
    * This is the only lower-case key, and the JSON must use exactly "id" for Gson to fill the
    * field.
    */
   @SerializedName("id")
   private final String id;
   @SerializedName("DATE")
   private final String date;
   @SerializedName("PDF")
   private final String pdf;

   public final String getId() {
      return this.id;
   }

   // Each bit set in mask replaces the matching argument with null.
   public LocksmithRequest(String id, String date, String pdf, int mask, DefaultConstructorMarker marker) {
      // Bits follow parameter order: 1 id, 2 date, 4 pdf.
      this((mask & 1) != 0 ? null : id,
              (mask & 2) != 0 ? null : date,
              (mask & 4) != 0 ? null : pdf);
   }

   public final String getDate() {
      return this.date;
   }

   public LocksmithRequest(String id, String date, String pdf) {
      this.id = id;
      this.date = date;
      this.pdf = pdf;
   }

   public LocksmithRequest() {
      this((String)null, (String)null, (String)null, 7, (DefaultConstructorMarker)null);
   }

   @Override
   public final String toString() {
      return "LocksmithRequest(id=" + this.id + ", date=" + this.date + ", pdf=" + this.pdf + ")";
   }

   @Override
   public final int hashCode() {
      String value = this.id;
      // Computes the id hash times 31, plus the date hash, times 31, plus the pdf hash, with each
      // hash 0 when null. A request whose three fields are null hashes to 0.
      int result = (value != null ? value.hashCode() : 0) * 31;
      value = this.date;
      result = (result + (value != null ? value.hashCode() : 0)) * 31;
      value = this.pdf;
      return result + (value != null ? value.hashCode() : 0);
   }

   @Override
   public final boolean equals(Object o) {
      if (this != o) {
         if (o instanceof LocksmithRequest) {
            LocksmithRequest request = (LocksmithRequest)o;
            // All three strings must match, and null is equal only to null.
            if (Intrinsics.areEqual((Object)this.id, (Object)request.id) && Intrinsics.areEqual((Object)this.date, (Object)request.date) && Intrinsics.areEqual((Object)this.pdf, (Object)request.pdf)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
