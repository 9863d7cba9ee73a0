/*
 * Binds the SD card setup screen's views onto the fields of CameraConfigSdCardSetupFragment and
 * clears them again. The constructor runs the base binding first, keeps the fragment, then looks
 * up thirteen views in the source view by ID. unbind drops the kept fragment, nulls the same
 * thirteen fields and then runs the base unbind. The kept fragment is the only state: non-null
 * means bound and null means unbound, so the constructor must run before unbind, and unbind can
 * run only once.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriSwitch;

public class CameraConfigSdCardSetupFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * The fragment whose fields were filled. unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private CameraConfigSdCardSetupFragment fragment;

  public CameraConfigSdCardSetupFragment_ViewBinding(CameraConfigSdCardSetupFragment fragment, View source) {
    super(fragment, source);
    this.fragment = fragment;

    // Every lookup here is required. If the ID is absent from the layout or the view has another
    // type, ButterKnife throws IllegalStateException with the quoted field text, so the layout and
    // these types must change together.
    fragment.sdActiveLy = Utils.findRequiredViewAsType(source, R.id.card_status_layout, "field 'sdActiveLy'", RelativeLayout.class);
    fragment.mScrollView = Utils.findRequiredViewAsType(source, R.id.setupScrollView, "field 'mScrollView'", ScrollView.class);
    fragment.mSdcardUseRelativeLayout = Utils.findRequiredViewAsType(source, R.id.use_sdcard_relative_layout, "field 'mSdcardUseRelativeLayout'", RelativeLayout.class);
    fragment.mSdcardUseCheckBox = Utils.findRequiredViewAsType(source, R.id.use_sdcard_checkbox, "field 'mSdcardUseCheckBox'", VeriSwitch.class);
    fragment.mContinuousRecordingCheckBox = Utils.findRequiredViewAsType(source, R.id.cup_alway_using_checkbox, "field 'mContinuousRecordingCheckBox'", VeriSwitch.class);
    fragment.mOverWriteCheckBox = Utils.findRequiredViewAsType(source, R.id.cup_ethernet_overwrint_ckbox, "field 'mOverWriteCheckBox'", VeriSwitch.class);
    fragment.mFreeMemoryTextView = Utils.findRequiredViewAsType(source, R.id.free_memory_text, "field 'mFreeMemoryTextView'", TextView.class);
    fragment.mTotalMemoryTextView = Utils.findRequiredViewAsType(source, R.id.total_memory_text, "field 'mTotalMemoryTextView'", TextView.class);
    fragment.mSdcardFormatButton = Utils.findRequiredViewAsType(source, R.id.btn_sdcard_format, "field 'mSdcardFormatButton'", SecondaryButton.class);
    fragment.mCancelButton = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mCancelButton'", SecondaryButton.class);
    // The apply button comes from ID btn_save and is held as a PrimaryButton, while the cancel and
    // format buttons are SecondaryButton.
    fragment.mApplyButton = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'mApplyButton'", PrimaryButton.class);
    fragment.mQuailitySpinner = Utils.findRequiredViewAsType(source, R.id.quality_spinner, "field 'mQuailitySpinner'", Spinner.class);
    fragment.mSdcardProgressbar = Utils.findRequiredViewAsType(source, R.id.sdcard_progressbar, "field 'mSdcardProgressbar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CameraConfigSdCardSetupFragment fragment = this.fragment;
    // A second unbind fails fast here instead of nulling the fields of an already cleared
    // fragment.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.sdActiveLy = null;
    fragment.mScrollView = null;
    fragment.mSdcardUseRelativeLayout = null;
    fragment.mSdcardUseCheckBox = null;
    fragment.mContinuousRecordingCheckBox = null;
    fragment.mOverWriteCheckBox = null;
    fragment.mFreeMemoryTextView = null;
    fragment.mTotalMemoryTextView = null;
    fragment.mSdcardFormatButton = null;
    fragment.mCancelButton = null;
    fragment.mApplyButton = null;
    fragment.mQuailitySpinner = null;
    fragment.mSdcardProgressbar = null;

    // The binding's own fields are cleared before the base unbind, the reverse of the
    // constructor's order.
    super.unbind();
  }
}
