package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.ArrayList;

/**
 * SECURITY block of a verification answer: the hash the code check must send back and the phones
 * the code can be sent to.
 */
public class Security extends BaseEntity {
    @SerializedName("HASH")
    private String hash;

    @SerializedName("PHONE")
    private ArrayList<Phone> phoneList;

    public String getHash() {
        return hash;
    }

    public ArrayList<Phone> getPhoneList() {
        return phoneList;
    }
}
