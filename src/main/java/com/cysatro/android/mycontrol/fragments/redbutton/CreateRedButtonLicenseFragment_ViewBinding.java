/*
 * Binds the license form's name and phone inputs and its submit button to the fragment, and routes
 * clicks on submit and cancel to the fragment's handlers through debounced listeners. The
 * clickable views are also kept here so unbind can detach their listeners after the fragment's
 * fields are cleared, before the base unbind runs.
 */
package com.cysatro.android.mycontrol.fragments.redbutton;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.VeriEditText;

public class CreateRedButtonLicenseFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CreateRedButtonLicenseFragment target;

  /**
   * Kept only so unbind can remove the submit button's listener.
   */
  private View submitButtonView;

  private View cancelButtonView;

  public CreateRedButtonLicenseFragment_ViewBinding(
      final CreateRedButtonLicenseFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", VeriEditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", VeriEditText.class);
    view = Utils.findRequiredView(source, R.id.submitButton, "field 'submitButton' and method 'manageFormSubmit'");
    target.submitButton = Utils.castView(view, R.id.submitButton, "field 'submitButton'", TextView.class);
    submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manageFormSubmit();
      }
    });
    // The cancel button has no fragment field, only a click method, so just the raw view is kept,
    // and unbind has no field to clear for it.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'manageCancelClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manageCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    CreateRedButtonLicenseFragment target = this.target;
    // A second unbind throws because target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.phone = null;
    target.submitButton = null;

    // Listeners hold the fragment, so they are detached before the view references are dropped.
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;

    super.unbind();
  }
}
