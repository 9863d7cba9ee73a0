/*
 * Binds the event setup fragment's controls for ButterKnife. After the base binding runs, each of
 * eight ids is looked up in the source view, checked against its class and stored in the
 * fragment's field; unbind nulls those same fields once. The apply and cancel buttons, the
 * detection switches, the two seek bars and the label are thus available to the fragment from
 * construction until unbind.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.SeekBar;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriSwitch;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class CameraConfigEventSetupFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Cleared in unbind; null here marks the binding as released.
   */
  private CameraConfigEventSetupFragment target;

  public CameraConfigEventSetupFragment_ViewBinding(CameraConfigEventSetupFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent from the layout or the view cannot be cast to the
    // given class, so the layout must keep every id with a compatible type.
    target.mBtn_apply = Utils.findRequiredViewAsType(source, R.id.btn_apply, "field 'mBtn_apply'", PrimaryButton.class);
    target.mChk_push_alarm = Utils.findRequiredViewAsType(source, R.id.chk_push_alarm, "field 'mChk_push_alarm'", VeriSwitch.class);
    target.mChk_motion_detection = Utils.findRequiredViewAsType(source, R.id.chk_motion_detection, "field 'mChk_motion_detection'", VeriSwitch.class);
    target.mChk_audio_detection = Utils.findRequiredViewAsType(source, R.id.chk_audio_detection, "field 'mChk_audio_detection'", VeriSwitch.class);
    target.mSb_motion_detection = Utils.findRequiredViewAsType(source, R.id.sb_motion_detection, "field 'mSb_motion_detection'", SeekBar.class);
    target.mSb_audio_detection = Utils.findRequiredViewAsType(source, R.id.sb_audio_detection, "field 'mSb_audio_detection'", SeekBar.class);
    target.mBtn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtn_cancel'", SecondaryButton.class);
    target.mLabel_movement_detection = Utils.findRequiredViewAsType(source, R.id.label_movement_detection, "field 'mLabel_movement_detection'", VeriTextView.class);
  }

  @Override
  public void unbind() {
    CameraConfigEventSetupFragment target = this.target;
    // Calling unbind twice throws IllegalStateException rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same eight fields the constructor set, so the fragment no longer holds the views.
    target.mBtn_apply = null;
    target.mChk_push_alarm = null;
    target.mChk_motion_detection = null;
    target.mChk_audio_detection = null;
    target.mSb_motion_detection = null;
    target.mSb_audio_detection = null;
    target.mBtn_cancel = null;
    target.mLabel_movement_detection = null;

    super.unbind();
  }
}
