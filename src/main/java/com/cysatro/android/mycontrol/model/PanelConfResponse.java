/*
 * Server response holding the panel's exit and entry delay settings as the raw strings sent under
 * DELAYEXIT and DELAYENTER. Nothing here splits or parses them.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PanelConfResponse extends ServerResponse implements Serializable {

    @SerializedName("DELAYEXIT")
    private String delayExitArray;

    @SerializedName("DELAYENTER")
    private String delayEnterArray;


    public String getDelayExitArray() {
        return delayExitArray;
    }

    public String getDelayEnterArray() {
        return delayEnterArray;
    }
}
