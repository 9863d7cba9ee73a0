/*
 * Server reply carrying the TAHOMAFIELDS block as TahomaFields on top of the shared response
 * fields.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class SomfyStatusResponse extends ServerResponse {

    @SerializedName("TAHOMAFIELDS")
    private TahomaFields tahomaFields;

    public TahomaFields getTahomaFields() {
        return tahomaFields;
    }
}
