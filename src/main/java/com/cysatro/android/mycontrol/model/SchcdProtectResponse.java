/*
 * Server reply carrying the OPTPROTECT block as an OptProtect alongside the shared ServerResponse
 * fields.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class SchcdProtectResponse extends ServerResponse {
    @SerializedName("OPTPROTECT")
    private OptProtect optProtect;

    public OptProtect getOptProtect() {
        return optProtect;
    }
}
