/*
 * Butter Knife binding that, after the InteractiveDialog binding, routes the close button to
 * FormDialog.onClose through a debouncing listener. unbind removes that listener before the parent
 * unbind.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;

public class FormDialog_ViewBinding extends InteractiveDialog_ViewBinding {
  private FormDialog target;

  private View closeView;

  public FormDialog_ViewBinding(FormDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Every subclass binding calls this constructor first, so each FormDialog layout must contain
    // closeButton or binding throws.
    view = Utils.findRequiredView(source, R.id.closeButton, "method 'onClose'");
    closeView = view;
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
    // target is nulled on the first call, so a second unbind throws.
    target = null;

    closeView.setOnClickListener(null);
    closeView = null;

    super.unbind();
  }
}
