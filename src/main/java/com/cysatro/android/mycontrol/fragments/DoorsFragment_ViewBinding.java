/*
 * Looks up the required doorsList view into DoorsFragment.mDoorsList on construction and nulls it
 * in unbind. A second unbind throws IllegalStateException because the target has already been
 * cleared.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class DoorsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private DoorsFragment target;

  public DoorsFragment_ViewBinding(DoorsFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mDoorsList = Utils.findRequiredViewAsType(source, R.id.doorsList, "field 'mDoorsList'", ListView.class);
  }

  @Override
  public void unbind() {
    DoorsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This class's own field is cleared before super.unbind() releases the base bindings.
    target.mDoorsList = null;

    super.unbind();
  }
}
