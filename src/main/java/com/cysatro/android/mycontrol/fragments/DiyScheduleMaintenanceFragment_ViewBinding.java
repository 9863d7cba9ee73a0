/*
 * Connects DiyScheduleMaintenanceFragment to its inflated layout. The constructor looks up each
 * required view by id and assigns it to the fragment's fields, then attaches a debounced click
 * listener on btn_others that calls onOthersClick. unbind reverses this by clearing the fields and
 * the listener, and it may run only once per binding.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.IconButton;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class DiyScheduleMaintenanceFragment_ViewBinding extends BaseFragment_ViewBinding {
  private DiyScheduleMaintenanceFragment target;

  /**
   * Kept so that unbind can detach the click listener from the same view it was set on.
   */
  private View othersView;

  public DiyScheduleMaintenanceFragment_ViewBinding(final DiyScheduleMaintenanceFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.prefList = Utils.findRequiredViewAsType(source, R.id.preferredList, "field 'prefList'", ListView.class);
    target.normalList = Utils.findRequiredViewAsType(source, R.id.normalList, "field 'normalList'", ListView.class);
    target.othersButton = Utils.findRequiredViewAsType(source, R.id.others, "field 'othersButton'", IconButton.class);
    target.scheduleTv = Utils.findRequiredViewAsType(source, R.id.schedule_tv, "field 'scheduleTv'", VeriTextView.class);
    target.ecoInfo = Utils.findRequiredViewAsType(source, R.id.eco_info, "field 'ecoInfo'", LinearLayout.class);
    target.ecoInfoLy = Utils.findRequiredViewAsType(source, R.id.eco_infoly, "field 'ecoInfoLy'", LinearLayout.class);
    View view;
    // The click target is btn_others, a different id from the others button bound above;
    // findRequiredView throws if the layout lacks it.
    view = Utils.findRequiredView(source, R.id.btn_others, "method 'onOthersClick'");
    othersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOthersClick();
      }
    });
  }

  @Override
  public void unbind() {
    DiyScheduleMaintenanceFragment target = this.target;
    // After the first unbind the target is null, so a second call throws; each binding must be
    // paired with exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prefList = null;
    target.normalList = null;
    target.othersButton = null;
    target.scheduleTv = null;
    target.ecoInfo = null;
    target.ecoInfoLy = null;

    othersView.setOnClickListener(null);
    othersView = null;

    // The base class clears its own bindings last, after this class's fields and listener.
    super.unbind();
  }
}
