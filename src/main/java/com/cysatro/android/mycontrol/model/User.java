package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

/**
 * A user login together with its INSTALLATIONS block, mapped to Installations2; either field may
 * be null.
 */
public class User extends BaseEntity {
    /*----------------------------- Members -----------------------------*/

    @SerializedName("login")
    private String login;

    @SerializedName("INSTALLATIONS")
    private Installations2 installations;

    /*---------------------------- Methods ------------------------------*/

    public String getLogin() {
        return login;
    }

    public Installations2 getInstallations() {
        return installations;
    }
}
