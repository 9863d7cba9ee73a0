/*
 * Wrapper for the FIELD array. getFieldList returns the parsed list as is, or null when the key is
 * missing, so callers must check before iterating.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

public class TahomaFields extends BaseEntity {
    /*----------------------------- Members -----------------------------*/

    @SerializedName("FIELD")
    private List<Field> fieldList;

    /*---------------------------- Methods ------------------------------*/

    public List<Field> getFieldList() {
        return fieldList;
    }
}
