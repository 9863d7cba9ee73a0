/*
 * Binds the view fields of ActionPlanFragment: the constructor looks up the list and the two text
 * views by id and assigns them into the fragment, failing if a view is missing or has the wrong
 * type. unbind sets those fields back to null and can run only once per binding.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class ActionPlanFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ActionPlanFragment target;

  public ActionPlanFragment_ViewBinding(ActionPlanFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mPlansList = Utils.findRequiredViewAsType(source, R.id.lv_plans, "field 'mPlansList'", ListView.class);
    target.mPlansDefinition = Utils.findRequiredViewAsType(source, R.id.tv_plans_definition, "field 'mPlansDefinition'", VeriTextView.class);
    target.actionPlanPremiumScheduled = Utils.findRequiredViewAsType(source, R.id.actionPlanPremiumScheduled, "field 'actionPlanPremiumScheduled'", VeriTextView.class);
  }

  @Override
  public void unbind() {
    ActionPlanFragment target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlansList = null;
    target.mPlansDefinition = null;
    target.actionPlanPremiumScheduled = null;

    super.unbind();
  }
}
