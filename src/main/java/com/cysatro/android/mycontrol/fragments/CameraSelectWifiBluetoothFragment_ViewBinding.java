/*
 * Binds the two camera-type image buttons of CameraSelectWifiBluetoothFragment from the root view
 * and clears them on unbind, before the base binding releases its own views.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class CameraSelectWifiBluetoothFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CameraSelectWifiBluetoothFragment target;

  public CameraSelectWifiBluetoothFragment_ViewBinding(CameraSelectWifiBluetoothFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // Both buttons are required and must be ImageButtons, since loadComponents uses them at once
    // without null checks.
    target.btn_othercameras = Utils.findRequiredViewAsType(source, R.id.btn_othercameras, "field 'btn_othercameras'", ImageButton.class);
    target.btn_n1cameras = Utils.findRequiredViewAsType(source, R.id.btn_n1cameras, "field 'btn_n1cameras'", ImageButton.class);
  }

  @Override
  public void unbind() {
    CameraSelectWifiBluetoothFragment target = this.target;
    // A repeated unbind throws here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_othercameras = null;
    target.btn_n1cameras = null;

    super.unbind();
  }
}
