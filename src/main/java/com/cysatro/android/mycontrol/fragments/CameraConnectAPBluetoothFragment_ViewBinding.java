/*
 * Binds the Bluetooth access point screen's three views, a ListView plus the refresh and others
 * buttons, onto CameraConnectAPBluetoothFragment and clears them on unbind. Each lookup is
 * required and type-checked, throwing IllegalStateException on a missing or mismatched view.
 * unbind throws if called twice and nulls the fields before the base unbind.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.SecondaryButton;

public class CameraConnectAPBluetoothFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CameraConnectAPBluetoothFragment fragment;

  public CameraConnectAPBluetoothFragment_ViewBinding(CameraConnectAPBluetoothFragment fragment,
      View source) {
    super(fragment, source);
    this.fragment = fragment;

    fragment.listView = Utils.findRequiredViewAsType(source, R.id.listView_bluetooth_access_point, "field 'listView'", ListView.class);
    fragment.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_bluetooth_refresh, "field 'btnRefresh'", SecondaryButton.class);
    fragment.btnOthers = Utils.findRequiredViewAsType(source, R.id.activate_others, "field 'btnOthers'", SecondaryButton.class);
  }

  @Override
  public void unbind() {
    CameraConnectAPBluetoothFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.listView = null;
    fragment.btnRefresh = null;
    fragment.btnOthers = null;

    super.unbind();
  }
}
