/*
 * Butter Knife binding for ScheduleField: the constructor looks up the divider, icon, label and
 * input stub in the source view and assigns them to the target. Each lookup fails if the id is
 * absent or has another type. unbind clears those references and may run only once.
 */
package com.cysatro.android.mycontrol.components.scheduler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ViewStubCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;

public class ScheduleField_ViewBinding implements Unbinder {
  private ScheduleField target;

  public ScheduleField_ViewBinding(ScheduleField target, View source) {
    this.target = target;

    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'label'", TextView.class);
    target.inputStub = Utils.findRequiredViewAsType(source, R.id.vs_input, "field 'inputStub'", ViewStubCompat.class);
  }

  @Override
  public void unbind() {
    ScheduleField target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target cleared first, a second unbind fails at the guard above.
    this.target = null;

    target.divider = null;
    target.icon = null;
    target.label = null;
    target.inputStub = null;
  }
}
