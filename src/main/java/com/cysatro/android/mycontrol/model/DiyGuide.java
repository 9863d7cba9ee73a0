/*
 * Serializable guide attached to a Diy, holding the list of DiyStep entries from the "STEP" key in
 * the order they were parsed.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class DiyGuide extends BaseEntity implements Serializable {

    @SerializedName("STEP")
    private List<DiyStep> diyStepsList;

    public List<DiyStep> getDiyStepsList() {
        return diyStepsList;
    }
}
