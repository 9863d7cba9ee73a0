/*
 * Holder filled by Gson that combines a flag from "LEGAL", a RedButtonLicense and a
 * RedButtonLandingUrls object, each exposed through a getter.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class RedButtonAssistance extends BaseEntity {
    /**
     * Because this is a primitive, a missing "LEGAL" key reads as false.
     */
    @SerializedName("LEGAL")
    private boolean isLegal;

    @SerializedName("LICENSE")
    private RedButtonLicense license;

    @SerializedName("LANDINGSURLS")
    private RedButtonLandingUrls urls;

    public boolean isLegal() {
        return isLegal;
    }

    public RedButtonLicense getLicense() {
        return license;
    }

    public RedButtonLandingUrls getUrls() {
        return urls;
    }
}
