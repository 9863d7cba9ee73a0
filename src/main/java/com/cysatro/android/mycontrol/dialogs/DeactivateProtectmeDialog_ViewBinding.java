/*
 * Extends the InteractiveDialog binding: the superclass constructor binds the inherited views
 * first, then this one adds the cancel button and the close-icon click. unbind clears its own
 * bindings before calling super.unbind, which reverses the order of construction.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.SecondaryButton;

public class DeactivateProtectmeDialog_ViewBinding extends InteractiveDialog_ViewBinding {
  private DeactivateProtectmeDialog target;

  private View closeView;

  public DeactivateProtectmeDialog_ViewBinding(final DeactivateProtectmeDialog target, View source) {
    super(target, source);

    // Kept separately so this class can null its own fields and run its own guard in unbind.
    this.target = target;

    View view;
    target.mCancelButton = Utils.findRequiredViewAsType(source, R.id.bclose, "field 'mCancelButton'", SecondaryButton.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClose'");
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
    DeactivateProtectmeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelButton = null;

    closeView.setOnClickListener(null);
    closeView = null;

    // Runs last, after this class's field and listener are cleared.
    super.unbind();
  }
}
