/*
 * Holds the camera list read from the "CAMARA" key and finds a camera by id, either directly or
 * from an identifier with an "@" suffix, which getCameraByjId strips before calling getCamera.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

public class Cameras extends BaseEntity {

    @SerializedName("CAMARA")
    private List<Camera> cameraList;

    public List<Camera> getCameraList() {
        return cameraList;
    }

    /**
     * A null or blank id returns null; otherwise the first camera whose id matches ignoring case
     * is returned, or null if none match.
     */
    public Camera getCamera(String id){
        if (id ==null || id.trim().equals(""))
            return null;

        if (cameraList != null && cameraList.size()>0) {
            for (int i = 0; i < cameraList.size(); i++) {
                if (id.equalsIgnoreCase(cameraList.get(i).getId()))
                    return cameraList.get(i);
            }
        }
        return null;
    }

    public Camera getCameraByjId(String jId){
        if (jId ==null || jId.trim().equals("") ||(!jId.contains("@")))
            return null;

        // Only the part after the last "@" is dropped, so "cam1@x@y" looks up "cam1@x".
        return getCamera(jId.substring(0,jId.lastIndexOf("@")));
    }
}
