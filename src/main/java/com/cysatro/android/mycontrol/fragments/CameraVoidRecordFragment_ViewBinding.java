/*
 * Binds the record screen's views from an inflated layout into the fields of
 * CameraVoidRecordFragment and later clears them. The constructor runs BaseFragment_ViewBinding
 * first, then looks up each view by id and stores it in the matching fragment field. unbind
 * releases those references and then hands off to the base class, so it must be called once per
 * binding.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;

public class CameraVoidRecordFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CameraVoidRecordFragment target;

  public CameraVoidRecordFragment_ViewBinding(CameraVoidRecordFragment target, View source) {
    super(target, source);
    this.target = target;

    // Each lookup is required: ButterKnife throws if the id is absent from source or the view is
    // not of the given class, and the quoted field name is used in that error message.
    target.mRecordImageView = Utils.findRequiredViewAsType(source, R.id.vw_iv_arrow, "field 'mRecordImageView'", ImageView.class);
    target.mRecordTextView = Utils.findRequiredViewAsType(source, R.id.textView_rec, "field 'mRecordTextView'", TextView.class);
    target.mCurrentTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_current_time_New, "field 'mCurrentTimeTextView'", TextView.class);
    target.mTotalTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'mTotalTimeTextView'", TextView.class);
    target.mStopAndRecordImageButton = Utils.findRequiredViewAsType(source, R.id.iv_rec, "field 'mStopAndRecordImageButton'", ImageButton.class);
    target.mPlayImageButton = Utils.findRequiredViewAsType(source, R.id.iv_static, "field 'mPlayImageButton'", ImageButton.class);
    target.mBtnApply = Utils.findRequiredViewAsType(source, R.id.btn_apply, "field 'mBtnApply'", PrimaryButton.class);
    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancel'", SecondaryButton.class);
    target.mVoiceNameEditText = Utils.findRequiredViewAsType(source, R.id.voice_edit_name, "field 'mVoiceNameEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    CameraVoidRecordFragment target = this.target;
    // A second unbind finds target already null and fails here, instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored reference is dropped before the fields are cleared, so this binding no longer
    // holds the fragment even if a later step fails.
    this.target = null;

    target.mRecordImageView = null;
    target.mRecordTextView = null;
    target.mCurrentTimeTextView = null;
    target.mTotalTimeTextView = null;
    target.mStopAndRecordImageButton = null;
    target.mPlayImageButton = null;
    target.mBtnApply = null;
    target.mBtnCancel = null;
    target.mVoiceNameEditText = null;

    // The base bindings are released only after this class's own fields, reversing the order the
    // constructor used.
    super.unbind();
  }
}
