/*
 * Binds DiyFragment's list, advertisement layout, image and list container from the inflated
 * layout into its fields in the constructor. unbind nulls those fields after a check, and a second
 * call throws because target was cleared on the first.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class DiyFragment_ViewBinding extends BaseFragment_ViewBinding {
  private DiyFragment target;

  public DiyFragment_ViewBinding(DiyFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup requires the view to exist with the given type; otherwise the quoted field name
    // appears in the error raised.
    target.diyListView = Utils.findRequiredViewAsType(source, R.id.diy_list, "field 'diyListView'", ListView.class);
    target.advertainmentLy = Utils.findRequiredViewAsType(source, R.id.diy_advertaiment, "field 'advertainmentLy'", LinearLayout.class);
    target.diyInfografia = Utils.findRequiredViewAsType(source, R.id.diy_infografia, "field 'diyInfografia'", ImageView.class);
    target.listLy = Utils.findRequiredViewAsType(source, R.id.diy_list_ly, "field 'listLy'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DiyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above.
    this.target = null;

    target.diyListView = null;
    target.advertainmentLy = null;
    target.diyInfografia = null;
    target.listLy = null;

    super.unbind();
  }
}
