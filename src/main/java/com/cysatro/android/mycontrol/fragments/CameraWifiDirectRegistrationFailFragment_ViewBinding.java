/*
 * Binds the Wi-Fi Direct registration failure screen's views to its fragment. The constructor
 * looks up two text views and the retry button by id in the source view and stores them in the
 * fragment's fields. unbind later clears those fields and then runs the base binding's cleanup.
 * The binding keeps its fragment reference only until unbind, so each call happens once, in that
 * order.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class CameraWifiDirectRegistrationFailFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CameraWifiDirectRegistrationFailFragment target;

  public CameraWifiDirectRegistrationFailFragment_ViewBinding(CameraWifiDirectRegistrationFailFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.mTopFailContantsTextView = Utils.findRequiredViewAsType(source, R.id.top_fail_contants, "field 'mTopFailContantsTextView'", TextView.class);
    target.mSDFailContantsTextView = Utils.findRequiredViewAsType(source, R.id.sd_fail_contants, "field 'mSDFailContantsTextView'", TextView.class);
    target.retryBt = Utils.findRequiredViewAsType(source, R.id.btn_retry, "field 'retryBt'", Button.class);
  }

  @Override
  public void unbind() {
    CameraWifiDirectRegistrationFailFragment target = this.target;
    // A second unbind finds the target already cleared and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopFailContantsTextView = null;
    target.mSDFailContantsTextView = null;
    target.retryBt = null;

    super.unbind();
  }
}
