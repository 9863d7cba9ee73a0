/*
 * Server response whose "DDI" object is parsed into DdiLimits rather than a Ddi.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class DdiLimitsResponse extends ServerResponse {

    @SerializedName("DDI")
    private DdiLimits ddiLimits;

    public DdiLimits getDDILimits() {
        return ddiLimits;
    }
}
