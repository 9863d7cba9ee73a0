/*
 * Server response whose VIDEOS object holds a CameraVideosList of camera video entries.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class CameraCloudEventsListResponse extends ServerResponse {

    @SerializedName("VIDEOS")
    private CameraVideosList cameraVideosList;

    public CameraVideosList getCameraVideosList() {
        return cameraVideosList;
    }

}
