/*
 * Single configuration value read as a float from the "VALUE" key; it is Serializable so it can
 * travel inside ConfigApps.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

public class ConfigApp extends BaseEntity implements Serializable {

    @SerializedName("VALUE")
    private float value;

    public float getValue() {
        return value;
    }
}
