/*
 * Serializable holder for the list of ConfigApp values under the "CONFIGAPP" key; the list is
 * returned as parsed and stays null if the key is absent.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class ConfigApps extends BaseEntity implements Serializable {

    @SerializedName("CONFIGAPP")
    private List<ConfigApp> configApps;

    public List<ConfigApp> getConfigApps() {
        return configApps;
    }
}
