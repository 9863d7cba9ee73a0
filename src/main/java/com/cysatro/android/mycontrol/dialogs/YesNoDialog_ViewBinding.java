/*
 * Wires a YesNoDialog to its inflated view: it fills yesNoLabel and sends debounced clicks on the
 * close button to onClose. unbind reverses both before the parent binding clears its own views.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class YesNoDialog_ViewBinding extends InteractiveDialog_ViewBinding {
  private YesNoDialog target;

  private View closeView;

  public YesNoDialog_ViewBinding(YesNoDialog target, View source) {
    super(target, source);

    this.target = target;

    target.yesNoLabel = Utils.findRequiredViewAsType(source, R.id.yes_no_label, "field 'yesNoLabel'", VeriTextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.dialog_close_button, "method 'onClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClose();
      }
    });
  }

  @Override
  public void unbind() {
    YesNoDialog target = this.target;
    // A second unbind throws, since target is nulled on the first call; the parent binding is
    // cleared last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yesNoLabel = null;

    closeView.setOnClickListener(null);
    closeView = null;

    super.unbind();
  }
}
