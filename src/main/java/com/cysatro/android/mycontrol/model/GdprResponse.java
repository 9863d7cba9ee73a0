/*
 * Server response carrying the ROBINSON flag; a missing key leaves it false, the primitive
 * default.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class GdprResponse extends ServerResponse {
    @SerializedName("ROBINSON")
    private boolean isRobinson;

    public boolean isRobinson() {
        return isRobinson;
    }
}
