/*
 * Serializable name/content pair read by Gson. The JSON key content lands in the member called
 * field, so getField returns the content, not a field name.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

public class Field extends BaseEntity implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("content")
    private String field;

    public String getField() {
        return field;
    }

    public String getName() {
        return name;
    }
}
