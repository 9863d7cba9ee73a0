/*
 * Holds the bills parsed from the BILL array and returns that same list, which is null if the key
 * is missing.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

public class BillList extends BaseEntity {

    @SerializedName("BILL")
    private List<Bill> billsList;

    public List<Bill> getBillsList() {
        return billsList;
    }
}
