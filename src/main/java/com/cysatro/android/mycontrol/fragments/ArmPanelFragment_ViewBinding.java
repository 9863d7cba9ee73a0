/*
 * Assigns ArmPanelFragment's rhombus view and background image from the inflated layout and clears
 * them again on unbind. The base binding runs first when binding and last when unbinding.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.RhombusSDView;

public class ArmPanelFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ArmPanelFragment fragment;

  public ArmPanelFragment_ViewBinding(ArmPanelFragment fragment, View source) {
    super(fragment, source);

    this.fragment = fragment;

    // findRequiredViewAsType fails if the id is missing or has another type, so the layout must
    // match these two fields.
    fragment.rhombusSDView = Utils.findRequiredViewAsType(source, R.id.sDView, "field 'rhombusSDView'", RhombusSDView.class);
    fragment.ivBackgroundDashboard = Utils.findRequiredViewAsType(source, R.id.iv_background_dashboard, "field 'ivBackgroundDashboard'", ImageView.class);
  }

  @Override
  public void unbind() {
    ArmPanelFragment fragment = this.fragment;
    // The first unbind nulls this.fragment, so a second call throws here; each binding can be
    // unbound only once.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");

    this.fragment = null;

    fragment.rhombusSDView = null;
    fragment.ivBackgroundDashboard = null;

    super.unbind();
  }
}
