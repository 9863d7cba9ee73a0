/*
 * Butter Knife binding for EditSecurityKeywordDialog: after the parent binding runs, it looks up
 * the keyword field and routes the close button to onClose through a debouncing listener. unbind
 * clears both and then calls the parent unbind.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriEditText;

public class EditSecurityKeywordDialog_ViewBinding extends InteractiveDialog_ViewBinding {
  private EditSecurityKeywordDialog target;

  private View closeView;

  public EditSecurityKeywordDialog_ViewBinding(EditSecurityKeywordDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws if the layout lacks secretKeywordEditText or it is not a
    // VeriEditText.
    target.mSecretKeywordEditText = Utils.findRequiredViewAsType(source, R.id.secretKeywordEditText, "field 'mSecretKeywordEditText'", VeriEditText.class);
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
    EditSecurityKeywordDialog target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSecretKeywordEditText = null;

    // Detaching the listener drops the reference to the dialog that the click handler captured.
    closeView.setOnClickListener(null);
    closeView = null;

    super.unbind();
  }
}
