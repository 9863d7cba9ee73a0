/*
 * Holds a name string and a phone string that Gson reads from "NAME" and "PHONE". The empty
 * constructor gives Gson a way to create the instance.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class RedButtonContact extends BaseEntity {
   @SerializedName("NAME")
   private String name;

   @SerializedName("PHONE")
   private String phone;

   public RedButtonContact() {
   }

   public String getName() {
      return name;
   }

   public String getPhone() {
      return phone;
   }
}
