/*
 * Binds the two subheader views from the fragment's root as optional lookups, so a layout without
 * them leaves the fields null instead of failing, and unbind clears both. A second unbind throws
 * IllegalStateException; the subclass binding calls this unbind after clearing its own field.
 */
package com.cysatro.android.mycontrol.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;

public class BaseFragment_ViewBinding implements Unbinder {
  private BaseFragment target;

  public BaseFragment_ViewBinding(BaseFragment target, View source) {
    this.target = target;

    target.subheaderIcon = Utils.findOptionalViewAsType(source, R.id.subheaderIcon, "field 'subheaderIcon'", ImageView.class);
    target.subheaderLabel = Utils.findOptionalViewAsType(source, R.id.subheaderLabel, "field 'subheaderLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subheaderIcon = null;
    target.subheaderLabel = null;
  }
}
