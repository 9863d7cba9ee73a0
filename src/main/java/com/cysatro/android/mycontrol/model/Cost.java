package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

/**
 * Plain Gson-mapped record of a content string, an integer conf and a double valor; unlike its
 * neighbours it extends nothing and has no setters.
 */
public class Cost {
    @SerializedName("content")
    private String content;
    @SerializedName("conf")
    private int conf;
    @SerializedName("valor")
    private double valor;

    public String getContent() {
        return content;
    }

    public int getConf() {
        return conf;
    }

    public double getValor() {
        return valor;
    }


}
