/*
 * Binds the general camera settings fragment's views for ButterKnife. The constructor first lets
 * BaseFragment_ViewBinding bind inherited views, then resolves twenty-one ids from the source view
 * into the fragment's fields: an edit text, two seek bars, several switches, LinearLayouts named
 * for those settings, two text views, a voice record layout and the apply and cancel buttons.
 * unbind drops exactly those references once and then hands over to the base class.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.components.VeriSwitch;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class CameraConfigGeneralFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Holds the fragment between construction and unbind; null means released.
   */
  private CameraConfigGeneralFragment target;

  public CameraConfigGeneralFragment_ViewBinding(CameraConfigGeneralFragment target, View source) {
    super(target, source);

    this.target = target;

    // If any id is missing or its view has a different class, the lookup throws and binding stops,
    // so every id below must stay in the fragment's layout with a compatible type.
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_camera_name, "field 'mEtName'", VeriEditText.class);
    target.mSbSpeaker = Utils.findRequiredViewAsType(source, R.id.sb_speaker, "field 'mSbSpeaker'", SeekBar.class);
    target.mSbMic = Utils.findRequiredViewAsType(source, R.id.sb_mic, "field 'mSbMic'", SeekBar.class);
    target.mChk_night_vision = Utils.findRequiredViewAsType(source, R.id.chk_night_vision, "field 'mChk_night_vision'", VeriSwitch.class);
    target.mChk_display_date = Utils.findRequiredViewAsType(source, R.id.chk_display_date, "field 'mChk_display_date'", VeriSwitch.class);
    // The switch with id chk_change_password lands in mChkCameraPassword, so the field name and
    // the id differ; search by id when editing the layout.
    target.mChkCameraPassword = Utils.findRequiredViewAsType(source, R.id.chk_change_password, "field 'mChkCameraPassword'", VeriSwitch.class);
    target.mLl_change_camera_password = Utils.findRequiredViewAsType(source, R.id.ll_change_camera_password, "field 'mLl_change_camera_password'", LinearLayout.class);
    target.mChk_status_led = Utils.findRequiredViewAsType(source, R.id.chk_status_led, "field 'mChk_status_led'", VeriSwitch.class);
    target.mLl_confirm_firmware = Utils.findRequiredViewAsType(source, R.id.ll_confirm_firmware, "field 'mLl_confirm_firmware'", LinearLayout.class);
    target.mTv_firmware_current_version = Utils.findRequiredViewAsType(source, R.id.tv_firmware_current_version, "field 'mTv_firmware_current_version'", VeriTextView.class);
    // Bound as a plain TextView, so any TextView subclass at this id passes the type check.
    target.mTvNewVersion = Utils.findRequiredViewAsType(source, R.id.tv_new_version, "field 'mTvNewVersion'", TextView.class);
    target.mLl_night_vision = Utils.findRequiredViewAsType(source, R.id.ll_night_vision, "field 'mLl_night_vision'", LinearLayout.class);
    target.mLl_wdr = Utils.findRequiredViewAsType(source, R.id.ll_wdr, "field 'mLl_wdr'", LinearLayout.class);
    target.mChk_wdr = Utils.findRequiredViewAsType(source, R.id.chk_wdr, "field 'mChk_wdr'", VeriSwitch.class);
    target.mLl_sdcard_overwrite = Utils.findRequiredViewAsType(source, R.id.ll_sdcard_overwrite, "field 'mLl_sdcard_overwrite'", LinearLayout.class);
    target.mChk_sdcard_overwrite = Utils.findRequiredViewAsType(source, R.id.chk_sdcard_overwrite, "field 'mChk_sdcard_overwrite'", VeriSwitch.class);
    target.mLl_display_date = Utils.findRequiredViewAsType(source, R.id.ll_display_date, "field 'mLl_display_date'", LinearLayout.class);
    target.mLl_status_led = Utils.findRequiredViewAsType(source, R.id.ll_status_led, "field 'mLl_status_led'", LinearLayout.class);
    // Id voice_record_iv is bound as a LinearLayout, so the view with this id must be a
    // LinearLayout or a subclass of it.
    target.mVoiceRecordLinearLayout = Utils.findRequiredViewAsType(source, R.id.voice_record_iv, "field 'mVoiceRecordLinearLayout'", LinearLayout.class);
    target.mBtn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtn_cancel'", SecondaryButton.class);
    target.mBtn_apply = Utils.findRequiredViewAsType(source, R.id.btn_apply, "field 'mBtn_apply'", PrimaryButton.class);
  }

  @Override
  public void unbind() {
    CameraConfigGeneralFragment target = this.target;
    // A second unbind throws instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here; a field added there must also be
    // cleared here, or the fragment keeps that view after unbind.
    target.mEtName = null;
    target.mSbSpeaker = null;
    target.mSbMic = null;
    target.mChk_night_vision = null;
    target.mChk_display_date = null;
    target.mChkCameraPassword = null;
    target.mLl_change_camera_password = null;
    target.mChk_status_led = null;
    target.mLl_confirm_firmware = null;
    target.mTv_firmware_current_version = null;
    target.mTvNewVersion = null;
    target.mLl_night_vision = null;
    target.mLl_wdr = null;
    target.mChk_wdr = null;
    target.mLl_sdcard_overwrite = null;
    target.mChk_sdcard_overwrite = null;
    target.mLl_display_date = null;
    target.mLl_status_led = null;
    target.mVoiceRecordLinearLayout = null;
    target.mBtn_cancel = null;
    target.mBtn_apply = null;

    super.unbind();
  }
}
