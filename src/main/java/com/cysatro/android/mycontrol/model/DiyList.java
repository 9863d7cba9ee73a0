/*
 * Serializable list of Diy tasks from the "DIY" key, with a helper that picks the first task in
 * state 2 or 3.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class DiyList extends BaseEntity implements Serializable {

    @SerializedName("DIY")
    private List<Diy> diyList;

    public List<Diy> getDiyList() {
        return diyList;
    }

    /**
     * Walks the list in order, skipping null entries, and returns the first task with state 2 or
     * 3. Returns null for a null or empty list, or when none match.
     */
    public Diy getFirstDiyReady() {
        if (diyList == null || diyList.size() <= 0)
            return null;

        for (Diy diy : diyList) {
            if (diy != null && (diy.getState() == 2 || diy.getState() == 3)) {
                return diy;
            }
        }
        return null;
    }
}
