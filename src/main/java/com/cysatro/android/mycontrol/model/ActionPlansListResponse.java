/*
 * Server response that nests the action plan list under LIST, so each ActionPlan is reached
 * through LIST and then REG.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class ActionPlansListResponse extends ServerResponse {

    @SerializedName("LIST")
    private ActionPlansList actionPlansList;

    public ActionPlansList getActionPlansList() {
        return actionPlansList;
    }


}
