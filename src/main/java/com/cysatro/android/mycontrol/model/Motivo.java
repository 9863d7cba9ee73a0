package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

/**
 * One reason of a MOTIVO list: the id sent back to the server and the text shown for it.
 */
public class Motivo extends BaseEntity {
    @SerializedName("id")
    private String id;

    @SerializedName("content")
    private String content;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    /** The adapters name the shown text either way. */
    public String getValue() {
        return content;
    }
}
