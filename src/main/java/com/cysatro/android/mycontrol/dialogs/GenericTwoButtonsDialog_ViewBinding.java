/*
 * Butter Knife binding that, after the YesNoDialog binding, routes the close button to
 * onCloseDialog through a debouncing listener. unbind removes that listener before the parent
 * unbind.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;

public class GenericTwoButtonsDialog_ViewBinding extends YesNoDialog_ViewBinding {
  private GenericTwoButtonsDialog target;

  private View closeView;

  public GenericTwoButtonsDialog_ViewBinding(GenericTwoButtonsDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup, so binding throws if the layout has no closeButton.
    view = Utils.findRequiredView(source, R.id.closeButton, "method 'onCloseDialog'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseDialog();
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
