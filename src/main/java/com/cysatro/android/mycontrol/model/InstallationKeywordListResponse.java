/*
 * Server response whose INSTWORDS key is parsed into an InstallationKeywordList, or null when the
 * key is absent.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class InstallationKeywordListResponse extends ServerResponse {
    @SerializedName("INSTWORDS")
    private InstallationKeywordList installationKeywordList;

    public InstallationKeywordList getInstallationKeywordList() {
        return installationKeywordList;
    }
}
