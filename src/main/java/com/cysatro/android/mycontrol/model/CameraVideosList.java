/*
 * Holds the camera videos parsed from the VIDEO array; the getter returns that list itself, which
 * is null when the key is missing.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

public class CameraVideosList extends BaseEntity {

    @SerializedName("VIDEO")
    private List<CameraVideo> cameraVideoList;

    public List<CameraVideo> getCameraVideoList() {
        return cameraVideoList;
    }

}
