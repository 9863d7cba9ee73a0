/*
 * Butter Knife binding for CameraLedAdvicesDialog whose only bound element is the close button. A
 * debounced click on it calls onClose, and unbind detaches that listener and drops the view
 * reference. A second unbind throws IllegalStateException.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;

public class CameraLedAdvicesDialog_ViewBinding implements Unbinder {
  private CameraLedAdvicesDialog target;

  private View closeView;

  public CameraLedAdvicesDialog_ViewBinding(final CameraLedAdvicesDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_close_dialog, "method 'onClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Reaches the protected onClose because the binding shares the dialog's package.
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
  }
}
