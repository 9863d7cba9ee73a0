/*
 * Server response whose INSTALATIONS key, spelled as the JSON sends it, is parsed into
 * Installations.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class InstallationListResponse extends ServerResponse {
    @SerializedName("INSTALATIONS")
    private Installations installations;

    public Installations getInstallations() {
        return installations;
    }
}
