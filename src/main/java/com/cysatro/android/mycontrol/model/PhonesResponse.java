/*
 * Reads the "SECURITY" object from a server reply and exposes its phone list through a shortcut
 * getter. That getter needs security to be non-null.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PhonesResponse extends ServerResponse {
   @SerializedName("SECURITY")
   private Security security;

   public Security getSecurity() {
      return security;
   }

   public PhonesResponse() {
      super();
   }

   public ArrayList<Phone> getPhoneList(){
      return security.getPhoneList();
   }
}
