/*
 * Server response carrying two strings read from the "PROTOMSESSIONID" and "NUMIBSZONE" keys and
 * returned unchanged.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class CampsResponse extends ServerResponse {

    @SerializedName("PROTOMSESSIONID")
    private String protomSessionId;
    @SerializedName("NUMIBSZONE")
    private String numIbsZone;

    public String getProtomSessionId() {
        return protomSessionId;
    }

    public String getNumIbsZone() {
        return numIbsZone;
    }
}
