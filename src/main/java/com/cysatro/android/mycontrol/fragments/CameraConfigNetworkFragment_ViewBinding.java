/*
 * Binds the network settings fragment's views for ButterKnife: after the base binding, five ids
 * are resolved into a container layout, a switch, a list and two buttons on the fragment, and
 * unbind clears them once before releasing the base bindings.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriSwitch;

public class CameraConfigNetworkFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CameraConfigNetworkFragment target;

  public CameraConfigNetworkFragment_ViewBinding(CameraConfigNetworkFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mNetwork_layout = Utils.findRequiredViewAsType(source, R.id.network_layout, "field 'mNetwork_layout'", RelativeLayout.class);
    // The view at this id must be a VeriSwitch for the cast to succeed, whatever the field's name
    // suggests.
    target.mNetwork_layout_CheckBox = Utils.findRequiredViewAsType(source, R.id.network_layout_CheckBox, "field 'mNetwork_layout_CheckBox'", VeriSwitch.class);
    target.mNetwork_layout_list = Utils.findRequiredViewAsType(source, R.id.network_layout_list, "field 'mNetwork_layout_list'", ListView.class);
    target.mBtnOthers = Utils.findRequiredViewAsType(source, R.id.btn_others, "field 'mBtnOthers'", SecondaryButton.class);
    target.mBtnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'mBtnRefresh'", SecondaryButton.class);
  }

  @Override
  public void unbind() {
    CameraConfigNetworkFragment target = this.target;
    // Throws on a repeated unbind, since target is nulled on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNetwork_layout = null;
    target.mNetwork_layout_CheckBox = null;
    target.mNetwork_layout_list = null;
    target.mBtnOthers = null;
    target.mBtnRefresh = null;

    super.unbind();
  }
}
