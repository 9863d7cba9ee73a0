/*
 * Holds the Record entries Gson reads from the "RECORD" array. The getter returns the mutable
 * ArrayList itself, or null if the key is absent.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.ArrayList;

public class Records extends BaseEntity {
   @SerializedName("RECORD")
   private ArrayList<Record> recordsList;

   public ArrayList<Record> getRecordsList() {
      return recordsList;
   }
}
