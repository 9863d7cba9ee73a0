/*
 * Holds four strings that Gson reads from the annotated keys, in two pairs sharing the
 * OLDREDBUTTON and GUARDIAN prefixes. Each has a plain getter, and any of them is null when its
 * key is missing.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class RedButtonLandingUrls extends BaseEntity {

    /**
     * The Java field names differ from the JSON keys. Only the annotation string decides the
     * mapping, so a key change must be made there.
     */
    @SerializedName("OLDREDBUTTONLANDING")
    private String redButtonLanding;

    @SerializedName("OLDREDBUTTONVIDEO")
    private String redButtonVideoId;

    @SerializedName("GUARDIANLANDING")
    private String guardianLanding;

    @SerializedName("GUARDIANVIDEO")
    private String guardianVideoId;

    public String getGuardianLanding() {
        return guardianLanding;
    }

    public String getGuardianVideoId() {
        return guardianVideoId;
    }

    public String getRedButtonLanding() {
        return redButtonLanding;
    }

    public String getRedButtonVideoId() {
        return redButtonVideoId;
    }
}
