package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

/**
 * XMPP account of a camera service, used to log in to the camera messaging server.
 */
public class XmppUser extends BaseEntity {
    @SerializedName("user")
    private String user;

    @SerializedName("password")
    private String password;

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
