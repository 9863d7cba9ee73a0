/*
 * Server reply whose INSTALATION block maps to an Installation, so the key must keep that exact
 * spelling. toString wraps the base fields together with the installation.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class ServiceListResponse extends ServerResponse {

    @SerializedName("INSTALATION")
    private Installation installation;


    public Installation getInstallation() {
        return installation;
    }

    @Override
    public String toString() {
        return "ServiceListResponse{ " + super.toString() + " installation=" + installation + "}";
    }
}
