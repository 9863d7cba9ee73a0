/*
 * Binds the next button of CameraConnectBluetoothFragment through a required SecondaryButton
 * lookup, which throws IllegalStateException if the view is missing or of another type. On unbind,
 * which is allowed once, it nulls the kept fragment and the button before the base unbind.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.SecondaryButton;

public class CameraConnectBluetoothFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CameraConnectBluetoothFragment fragment;

  public CameraConnectBluetoothFragment_ViewBinding(CameraConnectBluetoothFragment fragment,
      View source) {
    super(fragment, source);
    this.fragment = fragment;

    fragment.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_bluetooth_next, "field 'btnNext'", SecondaryButton.class);
  }

  @Override
  public void unbind() {
    CameraConnectBluetoothFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.btnNext = null;

    super.unbind();
  }
}
