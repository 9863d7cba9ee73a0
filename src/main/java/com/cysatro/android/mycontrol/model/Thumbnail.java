/*
 * Image thumbnail sent as Base64 text under the content key and decoded to bytes on request.
 */
package com.cysatro.android.mycontrol.model;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class Thumbnail extends BaseEntity {
    /*----------------------------- Members -----------------------------*/

    @SerializedName("content")
    private String content;

    /*---------------------------- Methods ------------------------------*/

    public String getContent() {
        return content;
    }

    /**
     * Decodes with Base64.DEFAULT on every call. Null content gives an empty array rather than
     * null, and malformed text makes decode throw IllegalArgumentException.
     */
    public byte[] getImageContent() {
        if (getContent() != null) {
            return Base64.decode(getContent().getBytes(), Base64.DEFAULT);
        }

        return new byte[0];
    }
}
