/*
 * Server response reporting an integer app version and a flag from "APP_VERSION_FORCED"; missing
 * keys leave these primitives at 0 and false.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class ConfigResponse extends ServerResponse {

    @SerializedName("APP_VERSION")
    private int appVersion;
    @SerializedName("APP_VERSION_FORCED")
    private boolean appVersionForced;

    public int getAppVersion() {
        return appVersion;
    }

    public boolean isAppVersionForced() {
        return appVersionForced;
    }
}
