/*
 * Butter Knife binding for ConfirmDialogGeneric, built on the InteractiveDialog binding. It binds
 * the message text and the close image, whose click handler the dialog sets itself in setupViews.
 * unbind clears both before the superclass unbind.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class ConfirmDialogGeneric_ViewBinding extends InteractiveDialog_ViewBinding {
  private ConfirmDialogGeneric target;

  public ConfirmDialogGeneric_ViewBinding(ConfirmDialogGeneric target, View source) {
    super(target, source);
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_confirm_message, "field 'textView'", VeriTextView.class);
    target.imageCancel = Utils.findRequiredViewAsType(source, R.id.button_close_dialog, "field 'imageCancel'", ImageView.class);
  }

  @Override
  public void unbind() {
    ConfirmDialogGeneric target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target cleared first, any repeated unbind fails at the guard above.
    this.target = null;

    target.textView = null;
    target.imageCancel = null;

    super.unbind();
  }
}
