package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class IdentResponse extends ServerResponse {
    //Si nos dice que el usuario es el administrador
    @SerializedName("USU")
    private String adminUser;

    /**
     * Raw USU value; null when the key is absent.
     */
    public String getAdminUser() {
        return adminUser;
    }
}
