/*
 * Server response grouping three parts of a bills reply: the BillList under BILLS, the BillData
 * under DATA and the BillAddress under ADDRESS, each null on its own when its key is missing.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class BillListResponse extends ServerResponse {

    // BILLS

    @SerializedName("BILLS")
    private BillList billList;

    // DATA

    @SerializedName("DATA")
    private BillData billData;

    // ADDRESS

    @SerializedName("ADDRESS")
    private BillAddress billAddress;

    public BillList getBillList() {
        return billList;
    }

    public BillData getBillData() {
        return billData;
    }

    public BillAddress getBillAddress() {
        return billAddress;
    }
}
