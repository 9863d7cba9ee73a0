package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Phones of an action plan contact, read from the PHONE_LIST object as EmailList reads EMAIL_LIST.
 */
public class PhoneList implements Serializable {
    @SerializedName("PHONE")
    private List<String> phoneList;

    public List<String> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<String> phoneList) {
        this.phoneList = phoneList;
    }
}
