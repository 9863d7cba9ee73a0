/*
 * Package-private holder for the "CONTACT" list of RedButtonContact entries. Its constructor and
 * getter are also package-private, so only code in this package can use them.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

class RedButtonContacts extends BaseEntity {
   @SerializedName("CONTACT")
   private List<RedButtonContact> contactList;

   RedButtonContacts() {
   }

   List<RedButtonContact> getContactList() {
      return contactList;
   }
}
