/*
 * Holds the action plans parsed from the REG array. The getter hands back that same list, which is
 * null if the key is missing.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

public class ActionPlansList extends BaseEntity {

    @SerializedName("REG")
    private List<ActionPlan> actionPlansList;

    public List<ActionPlan> getActionPlansList() {
        return actionPlansList;
    }


}
