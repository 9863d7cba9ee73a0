/*
 * Holds one camera as read from JSON. Field names differ from their keys: id comes from descrip,
 * zone from IP and password from Password, while alias keeps its own key.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class Camera extends BaseEntity {
    @SerializedName("alias")
    private String alias;

    @SerializedName("descrip")
    private String id;

    @SerializedName("IP")
    private String zone;

    @SerializedName("Password")
    private String password;


    public String getId() {
        return id;
    }

    public String getZone() {
        return zone;
    }

    public String getPassword() {
        return password;
    }

    public String getAlias() {
        return alias;
    }
}
