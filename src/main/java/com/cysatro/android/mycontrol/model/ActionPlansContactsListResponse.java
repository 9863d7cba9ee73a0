/*
 * Server response whose CONTACT_LIST object holds the action-plan contacts. The getter returns
 * null when that key is absent.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class ActionPlansContactsListResponse extends ServerResponse {
    @SerializedName("CONTACT_LIST")
    private ActionPlansContactsList actionPlansContactsList;

    public ActionPlansContactsList getActionPlansContactsList() {
        return actionPlansContactsList;
    }
}
