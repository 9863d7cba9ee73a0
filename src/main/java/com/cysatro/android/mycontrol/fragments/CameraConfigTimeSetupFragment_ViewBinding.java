/*
 * Binds the time setup screen's seven views onto the fields of CameraConfigTimeSetupFragment and
 * releases them. The constructor calls the base binding, stores the fragment, then fills each
 * field with a required, type-checked lookup. unbind checks that it has not already run, nulls the
 * stored fragment and the seven fields, then calls the base unbind.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriSwitch;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.priveria.shc.common.CustomSpinner;

public class CameraConfigTimeSetupFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CameraConfigTimeSetupFragment fragment;

  public CameraConfigTimeSetupFragment_ViewBinding(CameraConfigTimeSetupFragment fragment,
      View source) {
    super(fragment, source);
    this.fragment = fragment;

    // Each lookup throws IllegalStateException naming the quoted field if the ID is missing or the
    // view is not of the given type, such as VeriTextView here.
    fragment.mTime_Setup_layout_01_Body_Text = Utils.findRequiredViewAsType(source, R.id.time_Setup_layout_01_Body_Text, "field 'mTime_Setup_layout_01_Body_Text'", VeriTextView.class);
    fragment.mTime_Setup_layout_03_Title_Text = Utils.findRequiredViewAsType(source, R.id.time_Setup_layout_03_Title_Text, "field 'mTime_Setup_layout_03_Title_Text'", VeriTextView.class);
    fragment.mTime_Setup_layout_03_CheckBox = Utils.findRequiredViewAsType(source, R.id.time_Setup_layout_03_CheckBox, "field 'mTime_Setup_layout_03_CheckBox'", VeriSwitch.class);
    fragment.mTime_Setup_layout_03 = Utils.findRequiredViewAsType(source, R.id.time_Setup_layout_03, "field 'mTime_Setup_layout_03'", LinearLayout.class);
    // The time zone selector must be a CustomSpinner, so a plain Spinner at this ID in the layout
    // would fail the type check.
    fragment.mTimeZoneSpinner = Utils.findRequiredViewAsType(source, R.id.timeZoneSpinner, "field 'mTimeZoneSpinner'", CustomSpinner.class);
    // The save button field is filled from ID btn_save, the same ID the SD card setup binding uses
    // for its apply button.
    fragment.mTime_Setup_layout_04_Button = Utils.findRequiredViewAsType(source, R.id.btn_save, "field 'mTime_Setup_layout_04_Button'", PrimaryButton.class);
    fragment.mBtn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtn_cancel'", SecondaryButton.class);
  }

  @Override
  public void unbind() {
    CameraConfigTimeSetupFragment fragment = this.fragment;
    // Clearing the stored fragment first makes any later unbind throw here.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.mTime_Setup_layout_01_Body_Text = null;
    fragment.mTime_Setup_layout_03_Title_Text = null;
    fragment.mTime_Setup_layout_03_CheckBox = null;
    fragment.mTime_Setup_layout_03 = null;
    fragment.mTimeZoneSpinner = null;
    fragment.mTime_Setup_layout_04_Button = null;
    fragment.mBtn_cancel = null;

    super.unbind();
  }
}
