/*
 * ButterKnife binder for MyMaintenancesItemViewGroup: it resolves the icon, title and description
 * views from the inflated view into the control's fields and clears them on unbind().
 */
package com.cysatro.android.mycontrol.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;

public class MyMaintenancesItemViewGroup_ViewBinding implements Unbinder {
  private MyMaintenancesItemViewGroup target;

  public MyMaintenancesItemViewGroup_ViewBinding(MyMaintenancesItemViewGroup target, View source) {
    this.target = target;

    // Required lookups fail if an id is missing from the layout or names a view of another type.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    MyMaintenancesItemViewGroup target = this.target;
    // A second unbind() call finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
    target.tvDescription = null;
  }
}
