package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

/**
 * One language the installation's contact can choose: its id (as the contact's lang) and its name.
 */
public class Language extends BaseEntity {
    @SerializedName("id")
    private String id;

    @SerializedName("DESC")
    private String desc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
