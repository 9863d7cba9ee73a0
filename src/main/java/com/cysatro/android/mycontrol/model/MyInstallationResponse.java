package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class MyInstallationResponse extends ServerResponse {
    @SerializedName("INSTALLATION")
    private Installation2 installation;

    /**
     * Null when the response lacks the INSTALLATION key.
     */
    public Installation2 getInstallation() {
        return installation;
    }
}
