/*
 * Binds EditKeywordDialog's title text and keyword input from the inflated view after the base
 * form views, and clears both on unbind.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class EditKeywordDialog_ViewBinding extends FormDialog_ViewBinding {
  private EditKeywordDialog target;

  public EditKeywordDialog_ViewBinding(EditKeywordDialog target, View source) {
    super(target, source);

    this.target = target;

    // The lookups fail at bind time if either view is missing or has a different type.
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.text_user, "field 'mTitleText'", VeriTextView.class);
    target.mUserText = Utils.findRequiredViewAsType(source, R.id.user, "field 'mUserText'", VeriEditText.class);
  }

  @Override
  public void unbind() {
    EditKeywordDialog target = this.target;
    // target is nulled on the first unbind, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mTitleText = null;
    target.mUserText = null;

    // The base class releases its views only after this class has cleared its own fields.
    super.unbind();
  }
}
