/*
 * Holds one Comment that Gson reads from the "COMMENT" key, or null if the key is absent.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class Record extends BaseEntity {
   @SerializedName("COMMENT")
   private Comment comment;

   public Comment getComment() {
      return comment;
   }
}
