/*
 * Serializable Gson holder for image data sent as Base64 text under content.
 */
package com.cysatro.android.mycontrol.model;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

public class Imagen extends BaseEntity implements Serializable {

    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }

    public byte[] getImageContent(){
        // Decodes content with the Android Base64 DEFAULT flags; a null content yields an empty
        // array instead of null.
        byte[] arrayBytes = null;
        if(getContent() != null)
            arrayBytes = Base64.decode(getContent().getBytes(), Base64.DEFAULT);
        else
            arrayBytes = new byte[0];
        return arrayBytes;
    }
}
