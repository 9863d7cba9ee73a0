/*
 * Server response whose "LIST" object is parsed into a CampaingList for label lookups.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class CampaingResponse extends ServerResponse {

    @SerializedName("LIST")
    private CampaingList campList;

    public CampaingList getCampList() {
        return campList;
    }
}
