/*
 * Holds one key record as read by Gson, with every field kept as the raw string from the JSON.
 * Three methods parse the numeric fields on demand, and the other getters return the strings
 * unchanged.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class Key extends BaseEntity {
    @SerializedName("lix")
    private String lix;
    @SerializedName("keytype")
    private String keytype;
    @SerializedName("alias")
    private String aliasKey;
    @SerializedName("activate")
    private String activate;
    @SerializedName("controlled")
    private String controlled;
    @SerializedName("color")
    private String color;
    @SerializedName("workorder")
    private String workorder;
    @SerializedName("armtype")
    private String armtype;


    /**
     * Parses the string on every call. "1" gives true and any other integer gives false. Null or
     * non-numeric text throws NumberFormatException, and isControlled and getColorCode behave the
     * same way.
     */
    public boolean isActivated(){
        return Integer.valueOf(activate)==1;
    }

    public boolean isControlled(){
        return Integer.valueOf(controlled)==1;
    }

    public int getColorCode(){
        return Integer.valueOf(color);
    }

    public String getLix() {
        return lix;
    }

    public String getKeytype() {
        return keytype;
    }

    public String getArmtype() {
        return armtype;
    }

    public String getAliasKey() {
        return aliasKey;
    }

    public String getWorkorder() {
        return workorder;
    }
}
