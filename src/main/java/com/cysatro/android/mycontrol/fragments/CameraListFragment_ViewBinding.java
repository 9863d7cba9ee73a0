/*
 * Binds CameraListFragment's camera ListView and add-camera LinearLayout from the root view and
 * clears both on unbind, before the base binding releases its own views.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class CameraListFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CameraListFragment target;

  public CameraListFragment_ViewBinding(CameraListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.fragment_camera_list_camera_List_grid_view, "field 'mListView'", ListView.class);
    // The add-camera control is bound as a LinearLayout, so the layout must use that type, or a
    // subclass of it, under this id, or the type check fails.
    target.mBtnAddCamera = Utils.findRequiredViewAsType(source, R.id.fragment_camera_list_btn_add_camera, "field 'mBtnAddCamera'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CameraListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mBtnAddCamera = null;

    super.unbind();
  }
}
