/*
 * Extends ServerResponse with the "KEYLIST" object, which Gson reads into a KeyList wrapper.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class KeyListResponse extends ServerResponse{
    @SerializedName("KEYLIST")
    private KeyList keyList;

    public KeyList getKeyList() {
        return keyList;
    }
}
