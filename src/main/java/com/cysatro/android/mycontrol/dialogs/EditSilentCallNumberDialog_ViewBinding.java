/*
 * Butter Knife binding for EditSilentCallNumberDialog: after FormDialog_ViewBinding wires the
 * close button, it looks up the phone input. unbind clears that field before the parent unbind.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriEditText;

public class EditSilentCallNumberDialog_ViewBinding extends FormDialog_ViewBinding {
  private EditSilentCallNumberDialog target;

  public EditSilentCallNumberDialog_ViewBinding(EditSilentCallNumberDialog target, View source) {
    super(target, source);

    this.target = target;

    // A required lookup throws if the layout lacks userInput or it is not a VeriEditText.
    target.mUserInput = Utils.findRequiredViewAsType(source, R.id.userInput, "field 'mUserInput'", VeriEditText.class);
  }

  @Override
  public void unbind() {
    EditSilentCallNumberDialog target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserInput = null;

    super.unbind();
  }
}
