/*
 * One service attribute with a name, an int active flag and free-text content, read from
 * lower-case keys. active is returned raw, so callers decide which numbers mean on, and a missing
 * key gives 0.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class SrvAtt extends BaseEntity {

    /*----------------------------- Members -----------------------------*/

    @SerializedName("name")
    private String name;

    @SerializedName("active")
    private int active;

    @SerializedName("content")
    private String content;

    /*---------------------------- Methods ------------------------------*/


    public String getName() {
        return name;
    }

    public int getActive() {
        return active;
    }

    public String getContent() {
        return content;
    }
}
