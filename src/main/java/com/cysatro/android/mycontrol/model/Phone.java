package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

/**
 * One phone number offered by the server, e.g. to receive a verification code.
 */
public class Phone extends BaseEntity implements Serializable {
    @SerializedName("phone")
    private String phone;

    public String getPhone() {
        return phone;
    }

    // A locksmith contact's phone also carries its owner's name and the text shown for it
    @SerializedName("name")
    private String name;
    @SerializedName("content")
    private String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
