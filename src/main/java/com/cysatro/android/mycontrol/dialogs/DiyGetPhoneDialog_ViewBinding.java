/*
 * Binds DiyGetPhoneDialog's phone field to the inflated view after the base form views are bound,
 * and clears it on unbind.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriEditText;

public class DiyGetPhoneDialog_ViewBinding extends FormDialog_ViewBinding {
  private DiyGetPhoneDialog target;

  public DiyGetPhoneDialog_ViewBinding(DiyGetPhoneDialog target, View source) {
    super(target, source);

    this.target = target;

    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", VeriEditText.class);
  }

  @Override
  public void unbind() {
    DiyGetPhoneDialog target = this.target;
    // target is nulled on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mPhone = null;

    super.unbind();
  }
}
