/*
 * Campaign entry that Gson fills from the lowercase keys label, state and href and exposes
 * read-only; CampaingList looks entries up by label.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class Campaing extends BaseEntity {
    @SerializedName("label")
    private String label;
    @SerializedName("state")
    private String state;
    @SerializedName("href")
    private String href;

    public String getLabel() {
        return label;
    }

    public String getState() {
        return state;
    }

    public String getHref() {
        return href;
    }
}
