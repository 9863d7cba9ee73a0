/*
 * Carries the RedButtonAssistance object that Gson reads from the "ASISTENCIA" key of a server
 * reply.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class RedButtonAssistanceResponse extends ServerResponse {
    @SerializedName("ASISTENCIA")
    private RedButtonAssistance assistance;

    public RedButtonAssistance getAssistance() {
        return assistance;
    }
}
