/*
 * Server reply whose INSTALLATION key maps to an installation with its devices, exposed read-only
 * through one getter.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class MyInstallationResponse extends ServerResponse {
    @SerializedName("INSTALLATION")
    private InstallationWithDevices installation;

    public InstallationWithDevices getInstallation() {
        return installation;
    }
}
