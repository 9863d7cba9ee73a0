/*
 * Wraps the contacts listed under CONTACT. The list is null after Gson parsing if the key is
 * missing, and createActionPlansContactsList puts an empty ArrayList in place only in that case,
 * so callers can add to it.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class ActionPlansContactsList extends BaseEntity {

    @SerializedName("CONTACT")
    private List<ActionPlanContact> actionPlansContactsList;

    public List<ActionPlanContact> getActionPlansContactsList() {
        return actionPlansContactsList;
    }

    public void createActionPlansContactsList(){
        if(actionPlansContactsList == null)actionPlansContactsList = new ArrayList<>();
    }
}
