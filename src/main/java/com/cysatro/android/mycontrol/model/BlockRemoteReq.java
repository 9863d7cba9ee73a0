/*
 * Reads a remotereqactive flag and a content text from JSON, both kept as strings.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class BlockRemoteReq extends  BaseEntity{
    @SerializedName("remotereqactive")
    String blocked;

    @SerializedName("content")
    String text;

    /**
     * True only for the exact string "1"; null, "0" or any other value returns false.
     */
    public boolean isUnblocked(){
        return blocked!=null && "1".equals(blocked);
    }

    public String getText() {
        return text;
    }
}
