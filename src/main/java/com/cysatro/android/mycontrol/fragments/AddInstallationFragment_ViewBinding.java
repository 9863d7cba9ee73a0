/*
 * Binds AddInstallationFragment's views: it assigns the two input fields and the OK button, and
 * wires the OK and cancel buttons to onOKClick and onCancelClick with debouncing listeners. The
 * clicked views are kept in fields so unbind can remove their listeners, clear the fragment's
 * fields and refuse a second call.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriEditText;

public class AddInstallationFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AddInstallationFragment target;

  private View okButtonView;

  private View cancelButtonView;

  public AddInstallationFragment_ViewBinding(final AddInstallationFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mInstallationNumber = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mInstallationNumber'", VeriEditText.class);
    target.mKeyWord = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mKeyWord'", VeriEditText.class);
    // The OK view is both a field and a click target, so it is looked up once and then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.bt_ok, "field 'mOkButton' and method 'onOKClick'");
    target.mOkButton = Utils.castView(view, R.id.bt_ok, "field 'mOkButton'", PrimaryButton.class);
    okButtonView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so
    // rapid taps do not send duplicate add requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOKClick();
      }
    });
    // Cancel is bound only for its click, so there is no fragment field to set.
    view = Utils.findRequiredView(source, R.id.ib_cancel, "method 'onCancelClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    AddInstallationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInstallationNumber = null;
    target.mKeyWord = null;
    target.mOkButton = null;

    // Removing the listeners stops the views from keeping the fragment reachable after unbind.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;

    super.unbind();
  }
}
