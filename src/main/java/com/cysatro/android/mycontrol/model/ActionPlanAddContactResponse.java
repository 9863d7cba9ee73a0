/*
 * Server response that, beyond the shared ServerResponse fields, carries the numeric contact id
 * read from CONTACTID.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class ActionPlanAddContactResponse extends ServerResponse {

    @SerializedName("CONTACTID")
    private int contactId;

    public int getContactId() {
        return contactId;
    }
}
