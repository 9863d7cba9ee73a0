/*
 * Binds CameraEventsCloudFragment's required event ListView from the root view and clears it on
 * unbind, after which the base binding releases its own views.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class CameraEventsCloudFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CameraEventsCloudFragment target;

  public CameraEventsCloudFragment_ViewBinding(CameraEventsCloudFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.cloud_events_list_view, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    CameraEventsCloudFragment target = this.target;
    // Clearing target before the fields makes a repeated unbind throw instead of nulling an
    // already released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    super.unbind();
  }
}
