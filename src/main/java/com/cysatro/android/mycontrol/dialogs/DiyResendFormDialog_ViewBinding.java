/*
 * Binds the seven input fields of DiyResendFormDialog from the inflated view by their ids and
 * releases them on unbind. The base form views are handled by the superclass in both steps.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriEditText;

public class DiyResendFormDialog_ViewBinding extends FormDialog_ViewBinding {
  private DiyResendFormDialog target;

  public DiyResendFormDialog_ViewBinding(DiyResendFormDialog target, View source) {
    // The base bindings run first, so the inherited buttons are already set when setupViews uses
    // them.
    super(target, source);

    this.target = target;

    // Each lookup fails at bind time if the view with that id is missing or is not a VeriEditText.
    // The quoted field name appears in that failure message.
    target.mContact = Utils.findRequiredViewAsType(source, R.id.contact, "field 'mContact'", VeriEditText.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", VeriEditText.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmail'", VeriEditText.class);
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddress'", VeriEditText.class);
    target.mCity = Utils.findRequiredViewAsType(source, R.id.city, "field 'mCity'", VeriEditText.class);
    target.mProvince = Utils.findRequiredViewAsType(source, R.id.province, "field 'mProvince'", VeriEditText.class);
    target.mPostalCode = Utils.findRequiredViewAsType(source, R.id.postalCode, "field 'mPostalCode'", VeriEditText.class);
  }

  @Override
  public void unbind() {
    DiyResendFormDialog target = this.target;
    // target is cleared on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mContact = null;
    target.mPhone = null;
    target.mEmail = null;
    target.mAddress = null;
    target.mCity = null;
    target.mProvince = null;
    target.mPostalCode = null;

    // The subclass fields are cleared first, and then the base class releases its own views.
    super.unbind();
  }
}
