/*
 * Binds the five settings rows of CameraConfigurationFragment and clears them. The constructor
 * runs the base binding, keeps the fragment and fills each row field through a required
 * LinearLayout lookup, which throws IllegalStateException if the ID is missing or of another type.
 * unbind may run once: it nulls the kept fragment and the five fields before the base unbind.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class CameraConfigurationFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CameraConfigurationFragment fragment;

  public CameraConfigurationFragment_ViewBinding(CameraConfigurationFragment fragment,
      View source) {
    super(fragment, source);
    this.fragment = fragment;

    // loadComponents calls setOnClickListener on each of these fields, so it needs them filled.
    fragment.generalLinearLayout = Utils.findRequiredViewAsType(source, R.id.general_linear_layout, "field 'generalLinearLayout'", LinearLayout.class);
    fragment.timeLinearLayout = Utils.findRequiredViewAsType(source, R.id.time_linear_layout, "field 'timeLinearLayout'", LinearLayout.class);
    fragment.networkLinearLayout = Utils.findRequiredViewAsType(source, R.id.network_linear_layout, "field 'networkLinearLayout'", LinearLayout.class);
    fragment.mEventLinearLayout = Utils.findRequiredViewAsType(source, R.id.event_setting_linear_layout, "field 'mEventLinearLayout'", LinearLayout.class);
    fragment.mSdCardLinearLayout = Utils.findRequiredViewAsType(source, R.id.sd_card_linear_layout, "field 'mSdCardLinearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CameraConfigurationFragment fragment = this.fragment;
    // A second unbind throws here.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.generalLinearLayout = null;
    fragment.timeLinearLayout = null;
    fragment.networkLinearLayout = null;
    fragment.mEventLinearLayout = null;
    fragment.mSdCardLinearLayout = null;

    super.unbind();
  }
}
