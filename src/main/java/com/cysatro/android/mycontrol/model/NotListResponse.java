/*
 * Server reply whose LIST key holds a NotList, reachable only through its getter.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class NotListResponse extends ServerResponse {
    @SerializedName("LIST")
    private NotList notList;

    public NotList getNotList() {
        return notList;
    }
}
