/*
 * ButterKnife binder for LocksmithIconButton: it resolves the label, error line, spinner and icon
 * from the inflated view into the control's fields and nulls them again on unbind().
 */
package com.cysatro.android.mycontrol.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;

public class LocksmithIconButton_ViewBinding implements Unbinder {
  private LocksmithIconButton target;

  public LocksmithIconButton_ViewBinding(LocksmithIconButton target, View source) {
    this.target = target;

    // Each lookup is required, so a layout missing one of these ids or holding a view of another
    // type fails here.
    target.mLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'mLabel'", VeriTextView.class);
    target.mErrorField = Utils.findRequiredViewAsType(source, R.id.error_label, "field 'mErrorField'", TextView.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mSpinner'", Spinner.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon_button, "field 'mIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    LocksmithIconButton target = this.target;
    // The target is cleared before the fields, so calling unbind() twice throws rather than
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabel = null;
    target.mErrorField = null;
    target.mSpinner = null;
    target.mIcon = null;
  }
}
