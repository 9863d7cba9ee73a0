/*
 * Binds CostInfoDialog: it sets buttonOk and msgView and attaches debouncing click listeners that
 * route the OK button to onSubmit, the close icon to onCancel and the close button to onClose.
 * Each clicked view is kept in a field so unbind can detach its listener after nulling the
 * dialog's fields. A second unbind throws.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class CostInfoDialog_ViewBinding implements Unbinder {
  private CostInfoDialog target;

  private View okView;

  private View closeIconView;

  private View closeButtonView;

  public CostInfoDialog_ViewBinding(final CostInfoDialog target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; the description names both in the
    // error thrown when the view is missing.
    view = Utils.findRequiredView(source, R.id.button_ok, "field 'buttonOk' and method 'onSubmit'");
    // Checks that the found view is a PrimaryButton before assigning it.
    target.buttonOk = Utils.castView(view, R.id.button_ok, "field 'buttonOk'", PrimaryButton.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit();
      }
    });
    target.msgView = Utils.findRequiredViewAsType(source, R.id.msg, "field 'msgView'", VeriTextView.class);
    // The icon is not stored on the dialog; only its click is routed.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onCancel'");
    closeIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.bclose, "method 'onClose'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  public void unbind() {
    CostInfoDialog target = this.target;
    // target becomes null on the first unbind, so a repeat call fails here rather than on the
    // already-null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonOk = null;
    target.msgView = null;

    // All three listeners are removed, matching the three set in the constructor.
    okView.setOnClickListener(null);
    okView = null;
    closeIconView.setOnClickListener(null);
    closeIconView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
