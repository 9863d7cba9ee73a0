/*
 * Butter Knife binding for CallConfirmationDialog, built on the InteractiveDialog binding. It
 * wires the close button to onClose through a debouncing click listener. It keeps that view so
 * unbind can detach the listener before calling the superclass unbind.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;

public class CallConfirmationDialog_ViewBinding extends InteractiveDialog_ViewBinding {
  private CallConfirmationDialog target;

  private View closeView;

  public CallConfirmationDialog_ViewBinding(final CallConfirmationDialog target, View source) {
    super(target, source);
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_close_dialog, "method 'onClose'");
    closeView = view;
    // The debouncing listener ignores a click that arrives right after the previous one, so a
    // quick double tap calls onClose once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    closeView.setOnClickListener(null);
    closeView = null;

    super.unbind();
  }
}
