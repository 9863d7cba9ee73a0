/*
 * Server reply carrying one Thumbnail from the THUMBNAIL key.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class ThumbnailResponse extends ServerResponse {

    @SerializedName("THUMBNAIL")
    private Thumbnail thumbnail;

    public Thumbnail getThumbnail() {
        return thumbnail;
    }
}
