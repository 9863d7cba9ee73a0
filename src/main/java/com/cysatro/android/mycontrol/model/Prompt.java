/*
 * Holder filled by Gson for one prompt: a long identifier under "idNot", its text, and an integer
 * type. It offers getters only.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

public class Prompt extends BaseEntity implements Serializable  {
    @SerializedName("idNot")
    private long idNotificacion;
    @SerializedName("text")
    private String text;
    /**
     * If the key is absent, this field and the identifier stay at 0.
     */
    @SerializedName("type")
    private int type;

    public int getType() {
        return type;
    }

    public long getIdNotificacion() {
        return idNotificacion;
    }

    public String getText() {
        return text;
    }
}
