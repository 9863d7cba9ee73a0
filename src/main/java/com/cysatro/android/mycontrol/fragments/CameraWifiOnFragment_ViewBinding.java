/*
 * Injects the turn-on-Wi-Fi layout into CameraWifiOnFragment.rlWifiOn at construction, failing if
 * the id is absent or is not a RelativeLayout, and nulls the field again in unbind.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class CameraWifiOnFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CameraWifiOnFragment target;

  public CameraWifiOnFragment_ViewBinding(CameraWifiOnFragment target, View source) {
    super(target, source);

    this.target = target;

    target.rlWifiOn = Utils.findRequiredViewAsType(source, R.id.rl_wifi_turn_on, "field 'rlWifiOn'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CameraWifiOnFragment target = this.target;
    // Calling unbind a second time throws because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlWifiOn = null;

    super.unbind();
  }
}
