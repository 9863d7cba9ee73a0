/*
 * Serializable contact record whose language, email and phone strings map from the lowercase keys
 * lang, email and phone; the language field is filled from the short key "lang".
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

public class ContactData extends BaseEntity implements Serializable{
    @SerializedName("lang")
    private String language;
    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;

    public String getLanguage() {
        return language;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
