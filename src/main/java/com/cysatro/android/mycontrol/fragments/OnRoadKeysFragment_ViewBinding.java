/*
 * Binds the key ListView into OnRoadKeysFragment and clears it in unbind, which throws if called
 * twice.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class OnRoadKeysFragment_ViewBinding extends BaseFragment_ViewBinding {
  private OnRoadKeysFragment target;

  public OnRoadKeysFragment_ViewBinding(OnRoadKeysFragment target, View source) {
    // Base views are bound first; a missing keyListView id makes Utils throw
    // IllegalStateException.
    super(target, source);

    this.target = target;

    target.keyListView = Utils.findRequiredViewAsType(source, R.id.keyListView, "field 'keyListView'", ListView.class);
  }

  @Override
  public void unbind() {
    OnRoadKeysFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.keyListView = null;

    super.unbind();
  }
}
