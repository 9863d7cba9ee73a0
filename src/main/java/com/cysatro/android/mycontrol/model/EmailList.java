/*
 * Serializable Gson wrapper for the EMAIL key's string array; getEmailList returns null if the key
 * is missing.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EmailList implements Serializable {

    @SerializedName("EMAIL")
    private List<String> emailList;

    public List<String> getEmailList() {
        return emailList;
    }
}
