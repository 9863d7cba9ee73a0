/*
 * Binds CameraNetworkSetupCompleteFragment's delay progress bar and its main container from the
 * root view, then clears both on unbind before passing control to the base binding.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class CameraNetworkSetupCompleteFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CameraNetworkSetupCompleteFragment target;

  public CameraNetworkSetupCompleteFragment_ViewBinding(CameraNetworkSetupCompleteFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.mProgress_delay = Utils.findRequiredViewAsType(source, R.id.progress_delay, "field 'mProgress_delay'", ProgressBar.class);
    // The container is typed only as ViewGroup, so any layout type under this id passes the check.
    target.mRl_model_background = Utils.findRequiredViewAsType(source, R.id.fragment_network_setup_main_view, "field 'mRl_model_background'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    CameraNetworkSetupCompleteFragment target = this.target;
    // A null target signals an earlier unbind and makes this call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgress_delay = null;
    target.mRl_model_background = null;

    super.unbind();
  }
}
