/*
 * Wraps the Motivo list read from the MOTIVO key and hands out that same list instance, not a
 * copy.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

public class Motivos extends BaseEntity {
    @SerializedName("MOTIVO")
    private List<Motivo> motivoList;

    public List<Motivo> getMotivoList() {
        return motivoList;
    }
}
