/*
 * Server response that bundles two payloads in one reply: a Motivos object from MOTIVOS and a
 * StrQueKey from STRQUEKEY, each null when its key is absent.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class AllinoneResponse extends ServerResponse {



    @SerializedName("MOTIVOS")
    private Motivos motivos;

    @SerializedName("STRQUEKEY")
    private StrQueKey strQueKey;

    public Motivos getMotivos() {
        return motivos;
    }

    public StrQueKey getStrQueKey() {
        return strQueKey;
    }
}
