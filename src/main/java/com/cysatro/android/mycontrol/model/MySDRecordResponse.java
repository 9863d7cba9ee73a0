/*
 * Server reply carrying the MYSDRECORDS payload as a Records object, exposed only through its
 * getter.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class MySDRecordResponse extends ServerResponse {
    @SerializedName("MYSDRECORDS")
    private Records records;

    public Records getRecords() {
        return records;
    }
}
