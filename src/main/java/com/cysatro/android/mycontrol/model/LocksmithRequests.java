/*
 * Serializable wrapper for the "LOCKSMITH" array of LocksmithRequest items, read by Gson. The
 * no-argument constructor passes mask 1, so a new instance starts with Kotlin's shared empty list
 * rather than null. equals and hashCode follow the list's own order-sensitive equality.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public final class LocksmithRequests extends BaseEntity implements Serializable {
   @SerializedName("LOCKSMITH")
   private final List<LocksmithRequest> requestList;

   // Bit 1 of mask replaces the list with an empty one.
   public LocksmithRequests(List list, int mask, DefaultConstructorMarker marker) {
      this((mask & 1) != 0 ? (List)EmptyList.INSTANCE : list);
   }

   public final List<LocksmithRequest> getRequestList() {
      return this.requestList;
   }

   public LocksmithRequests(List<LocksmithRequest> requestList) {
      super();
      this.requestList = requestList;
   }

   public LocksmithRequests() {
      // Mask 1 discards the null argument and substitutes EmptyList.INSTANCE. getRequestList
      // therefore returns an empty list until Gson or the one-argument constructor sets another.
      this((List)null, 1, (DefaultConstructorMarker)null);
   }

   @Override
   public final String toString() {
      return "LocksmithRequests(requestList=" + this.requestList + ")";
   }

   @Override
   public final int hashCode() {
      List<LocksmithRequest> requestList = this.requestList;
      // The check handles null because the one-argument constructor accepts a null list, and that
      // case hashes to 0.
      return requestList != null ? requestList.hashCode() : 0;
   }

   @Override
   public final boolean equals(Object o) {
      if (this != o) {
         if (o instanceof LocksmithRequests) {
            LocksmithRequests requests = (LocksmithRequests)o;
            if (Intrinsics.areEqual(this.requestList, requests.requestList)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }
}
