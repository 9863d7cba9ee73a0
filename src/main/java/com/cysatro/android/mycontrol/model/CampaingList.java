/*
 * Wraps the campaign array under the "CAMP" key and offers a lookup by label.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

public class CampaingList extends BaseEntity{
    @SerializedName("CAMP")
    private List<Campaing> campList;

    /**
     * Scans in list order and returns the first entry whose label equals the argument ignoring
     * case; returns null when the list is null, empty or has no match.
     */
    public Campaing getCampaingByLabel(String label){
        if (campList==null || campList.isEmpty())
            return null;

        for (int i=0;i<campList.size();i++){
            if (campList.get(i).getLabel().equalsIgnoreCase(label))
                return campList.get(i);
        }

        return null;
    }
}
