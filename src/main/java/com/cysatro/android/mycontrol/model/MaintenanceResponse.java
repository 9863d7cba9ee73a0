/*
 * Server reply wrapping the MANT maintenance payload; getMotivos reaches through it and throws
 * NullPointerException when that payload is null.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class MaintenanceResponse extends ServerResponse {

    @SerializedName("MANT")
    private DiyMaintenance maintenance;

    public DiyMaintenance getMaintenance() {
        return maintenance;
    }

    public Motivos getMotivos() {
        return maintenance.getMotivos();
    }
}
