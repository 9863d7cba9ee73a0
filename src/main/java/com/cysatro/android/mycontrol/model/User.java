package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

/**
 * A user login together with its INSTALLATIONS block, mapped to InstallationsWithDevices; either field may
 * be null.
 */
public class User extends BaseEntity {
    /*----------------------------- Members -----------------------------*/

    @SerializedName("login")
    private String login;

    @SerializedName("INSTALLATIONS")
    private InstallationsWithDevices installations;

    /*---------------------------- Methods ------------------------------*/

    public String getLogin() {
        return login;
    }

    public InstallationsWithDevices getInstallations() {
        return installations;
    }
}
