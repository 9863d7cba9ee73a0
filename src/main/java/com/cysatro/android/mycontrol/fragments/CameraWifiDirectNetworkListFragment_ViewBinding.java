/*
 * Butter Knife view binding for CameraWifiDirectNetworkListFragment. The constructor looks up the
 * list view and two buttons by id and assigns them to the fragment's fields. unbind() clears those
 * fields again, and BaseFragment_ViewBinding handles the inherited bindings.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.SecondaryButton;

public class CameraWifiDirectNetworkListFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CameraWifiDirectNetworkListFragment target;

  public CameraWifiDirectNetworkListFragment_ViewBinding(CameraWifiDirectNetworkListFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or has the wrong type, so a layout change
    // shows up as a crash here.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btnRefresh, "field 'btnRefresh'", SecondaryButton.class);
    target.btnOthers = Utils.findRequiredViewAsType(source, R.id.btnOthers, "field 'btnOthers'", SecondaryButton.class);
  }

  @Override
  public void unbind() {
    CameraWifiDirectNetworkListFragment target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.btnRefresh = null;
    target.btnOthers = null;

    // The fields of this class are cleared first, then the base class clears its own.
    super.unbind();
  }
}
