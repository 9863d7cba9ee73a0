/*
 * Server response that carries a single video URL string read from the URL key.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class CameraCloudVidUrlResponse extends ServerResponse {

    @SerializedName("URL")
    private String videoUrl;


    public String getVideoUrl() {
        return videoUrl;
    }
}
