/*
 * Server response that carries on-road keys nested one level deep. getKeyList unwraps that level
 * and returns null when the LIST object is absent.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnRoadKeyListResponse extends ServerResponse {

    @SerializedName("LIST")
    private OnRoadKeyList keyList;

    public List<OnRoadKey> getKeyList() {
        if (keyList != null) {
            return keyList.getKeyList();
        }
        return null;
    }
}
