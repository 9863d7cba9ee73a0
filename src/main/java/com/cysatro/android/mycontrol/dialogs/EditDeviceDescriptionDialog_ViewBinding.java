/*
 * Binds EditDeviceDescriptionDialog's title text and alias input from the inflated view after the
 * base form views, and clears both on unbind.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class EditDeviceDescriptionDialog_ViewBinding extends FormDialog_ViewBinding {
  private EditDeviceDescriptionDialog target;

  public EditDeviceDescriptionDialog_ViewBinding(EditDeviceDescriptionDialog target, View source) {
    super(target, source);

    this.target = target;

    // The title must be a VeriTextView and the input a VeriEditText. A missing view or wrong type
    // fails at bind time.
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.text_user, "field 'mTitleText'", VeriTextView.class);
    target.mUserText = Utils.findRequiredViewAsType(source, R.id.user, "field 'mUserText'", VeriEditText.class);
  }

  @Override
  public void unbind() {
    EditDeviceDescriptionDialog target = this.target;
    // The first unbind nulls target, so any later call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mTitleText = null;
    target.mUserText = null;

    super.unbind();
  }
}
