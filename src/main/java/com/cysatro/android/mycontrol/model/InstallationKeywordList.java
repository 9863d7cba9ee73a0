/*
 * Serializable Gson model for an installation's three keywords, read from the SD, USER and
 * COERCION keys. The getters are named after the JSON keys while the setters use the field names.
 * So getUser pairs with setMyKeyword, getCoercion with setMyCoercionKeyword, and getSd with the
 * third setter.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

/**
 * List of keywords related to an installation.
 */

public class InstallationKeywordList extends BaseEntity implements Serializable {

    @SerializedName("SD")
    private String securitasKeyword;
    @SerializedName("USER")
    private String myKeyword;
    @SerializedName("COERCION")
    private String myCoercionKeyword;

    public String getSd() {
        return securitasKeyword;
    }

    public String getUser() {
        return myKeyword;
    }

    public String getCoercion() {
        return myCoercionKeyword;
    }

    public void setMyCoercionKeyword(String myCoercionKeyword) {
        this.myCoercionKeyword = myCoercionKeyword;
    }

    public void setMyKeyword(String myKeyword) {
        this.myKeyword = myKeyword;
    }

    public void setSecuritasKeyword(String securitasKeyword) {
        this.securitasKeyword = securitasKeyword;
    }
}
