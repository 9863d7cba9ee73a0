/*
 * Butter Knife view binding for CameraWifiDirectReadyFragment. It assigns the counter TextView by
 * id when constructed and nulls it again on unbind.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class CameraWifiDirectReadyFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CameraWifiDirectReadyFragment target;

  public CameraWifiDirectReadyFragment_ViewBinding(CameraWifiDirectReadyFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // This throws if wifi_direct_count is missing from the layout or is not a TextView.
    target.mTimerTextView = Utils.findRequiredViewAsType(source, R.id.wifi_direct_count, "field 'mTimerTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CameraWifiDirectReadyFragment target = this.target;
    // A second unbind throws because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimerTextView = null;

    super.unbind();
  }
}
