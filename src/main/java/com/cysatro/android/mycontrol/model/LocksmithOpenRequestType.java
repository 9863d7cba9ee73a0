/*
 * Request states that Gson reads from the numeric strings in each SerializedName, each carrying an
 * int returned by getValue. The values are not unique: OPEN and ACCEPTED both hold 0, and SOLVED,
 * INFORMED, ANULLED and CANCELED all hold 4, so getValue cannot tell them apart.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum LocksmithOpenRequestType {
   @SerializedName("100")
   OPEN(0),
   @SerializedName("101")
   ACCEPTED(0),
   @SerializedName("102")
   ASSIGNED_AND_ON_THE_WAY(2),
   @SerializedName("103")
   VISITED(3),
   @SerializedName("104")
   SOLVED(4),
   @SerializedName("105")
   INFORMED(4),
   @SerializedName("200")
   ANULLED(4),
   @SerializedName("201")
   CANCELED(4);

   public static final LocksmithOpenRequestType.Companion Companion = new LocksmithOpenRequestType.Companion((DefaultConstructorMarker)null);
   private final int value;

   private LocksmithOpenRequestType(int value) {
      this.value = value;
   }

   public final int getValue() {
      return this.value;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
