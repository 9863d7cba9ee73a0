/*
 * Gson model for one step of a DIY hardware installation guide, holding its position, image
 * reference, body text and advice; it is Serializable, so a step can go through Java serialization
 * as a whole.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

/**
 * Step for DIY Hardware installation
 */

public class DiyStep extends BaseEntity implements Serializable {

    @SerializedName("pos")
    private int position;
    @SerializedName("img")
    private String image;
    @SerializedName("content")
    private String text;
    @SerializedName("advice")
    private String advice;

    public int getPosition() {
        return position;
    }

    public String getAdvice() {
        return advice;
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }
}
