/*
 * Butter Knife binding for ConfirmationDialog that routes clicks on two views, the close button
 * and the close icon, to closeDialog through separate debouncing listeners. Both views are kept so
 * unbind can remove their listeners. unbind throws IllegalStateException if called twice.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.cysatro.android.mycontrol.R;

public final class ConfirmationDialog_ViewBinding implements Unbinder {
  private ConfirmationDialog target;

  private View firstCloseView;

  private View secondCloseView;

  public ConfirmationDialog_ViewBinding(final ConfirmationDialog target, View source) {
    this.target = target;

    View view;
    // The local view is reused for each lookup, so its value is copied into a field before the
    // next lookup replaces it.
    view = Utils.findRequiredView(source, R.id.confirmation_close_button, "method 'closeDialog'");
    firstCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirmation_close_icon, "method 'closeDialog'");
    secondCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDialog();
      }
    });
  }

  @Override
  public final void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listeners drops the views' references to the anonymous listeners, which
    // capture the dialog.
    firstCloseView.setOnClickListener(null);
    firstCloseView = null;
    secondCloseView.setOnClickListener(null);
    secondCloseView = null;
  }
}
