/*
 * Holds a single string from the content key. value is package-visible, so classes in this package
 * can read or set it without the getter.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class StrQueKey extends BaseEntity {
    /*----------------------------- Members -----------------------------*/

    @SerializedName("content")
    String value;

    /*---------------------------- Methods ------------------------------*/
    public String getValue() {
        return value;
    }

}
