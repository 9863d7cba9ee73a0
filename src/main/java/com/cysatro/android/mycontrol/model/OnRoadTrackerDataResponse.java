/*
 * Server response exposing the tracked vehicle read from its VEHICLE object, or null when that
 * object is absent.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class OnRoadTrackerDataResponse extends ServerResponse {

    @SerializedName("VEHICLE")
    private OnRoadVehicle vehicle;

    public OnRoadVehicle getVehicle() {
        return vehicle;
    }
}
