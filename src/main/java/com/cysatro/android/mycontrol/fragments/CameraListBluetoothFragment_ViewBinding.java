/*
 * Binds the camera ListView of CameraListBluetoothFragment from the given root view and nulls it
 * on unbind, leaving the rest to the base binding.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class CameraListBluetoothFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CameraListBluetoothFragment target;

  public CameraListBluetoothFragment_ViewBinding(CameraListBluetoothFragment target, View source) {
    super(target, source);

    this.target = target;

    // The lookup is required, so a layout that lacks this id or holds a different view type makes
    // construction fail.
    target.mCameraListView = Utils.findRequiredViewAsType(source, R.id.fragment_camera_list_camera_List_view, "field 'mCameraListView'", ListView.class);
  }

  @Override
  public void unbind() {
    CameraListBluetoothFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraListView = null;

    super.unbind();
  }
}
