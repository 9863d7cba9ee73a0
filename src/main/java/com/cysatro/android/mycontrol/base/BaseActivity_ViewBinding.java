/*
 * Binds the activity's notificationsContainer, looked up from the window's decor view when the
 * single-argument constructor is used, and clears it on unbind; the view must exist or
 * construction fails, and a second unbind throws IllegalStateException.
 */
package com.cysatro.android.mycontrol.base;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  public BaseActivity_ViewBinding(BaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    target.notificationsContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'notificationsContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notificationsContainer = null;
  }
}
