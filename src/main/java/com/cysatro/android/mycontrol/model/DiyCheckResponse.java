/*
 * Server response to a Diy check. VALID comes back as a string, not a boolean, while the INTIME
 * and LASTATTEMPT flags default to false when absent.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class DiyCheckResponse extends ServerResponse {

    @SerializedName("VALID")
    private String valid;
    @SerializedName("INTIME")
    private boolean inTime;
    @SerializedName("LASTATTEMPT")
    private boolean lastAttempt;

    public String getValid() {
        return valid;
    }

    public boolean isInTime() {
        return inTime;
    }

    public boolean isLastAttempt() {
        return lastAttempt;
    }
}
