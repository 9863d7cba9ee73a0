/*
 * Assigns the three bound child views of a ZoneParameter from a source view and clears them on
 * unbind. Subclass bindings call this constructor first and end their unbind with this one, so
 * these fields are set before their own fields and cleared after them.
 */
package com.cysatro.android.mycontrol.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatro.android.mycontrol.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ZoneParameter_ViewBinding implements Unbinder {
  private ZoneParameter target;

  public ZoneParameter_ViewBinding(ZoneParameter target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.parameter = Utils.findRequiredViewAsType(source, R.id.parameter, "field 'parameter'", TextView.class);
  }

  @Override
  public void unbind() {
    ZoneParameter target = this.target;
    // Throws on a second unbind; the target reference is dropped before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.parameter = null;
  }
}
