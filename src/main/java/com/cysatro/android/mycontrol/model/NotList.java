/*
 * Container for the RegNot entries read from the REG key; the getter returns the stored list
 * itself rather than a copy.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

public class NotList extends BaseEntity {
    @SerializedName("REG")
    private List<RegNot> regList;

    public List<RegNot> getRegList() {
        return regList;
    }
}
