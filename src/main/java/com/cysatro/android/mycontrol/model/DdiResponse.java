/*
 * Server response exposing the Ddi zone snapshot under the "DDI" key.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class DdiResponse extends ServerResponse {

    @SerializedName("DDI")
    private Ddi ddi;

    public Ddi getDdi() {
        return ddi;
    }
}
