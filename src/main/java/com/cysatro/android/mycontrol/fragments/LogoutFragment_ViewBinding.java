/*
 * Binds LogoutFragment's logo field to the logout_logo view in the constructor and nulls it in
 * unbind. A second unbind throws because target is cleared first, and the base binding is unbound
 * last.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class LogoutFragment_ViewBinding extends BaseFragment_ViewBinding {
  private LogoutFragment target;

  public LogoutFragment_ViewBinding(LogoutFragment target, View source) {
    super(target, source);

    this.target = target;

    target.logo = Utils.findRequiredViewAsType(source, R.id.logout_logo, "field 'logo'", ImageView.class);
  }

  @Override
  public void unbind() {
    LogoutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;

    super.unbind();
  }
}
