/*
 * Server response holding one text value read from the "content" key.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class DiyDevice extends ServerResponse {
    @SerializedName("content")
    private String text;

    public String getText() {
        return text;
    }
}
