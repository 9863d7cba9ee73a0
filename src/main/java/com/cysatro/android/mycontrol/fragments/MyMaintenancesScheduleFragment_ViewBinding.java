/*
 * Binds six views from the fragment's layout into its fields and wires a debounced click on one
 * container to the fragment's onOthersClick, then undoes all of it in unbind. The constructor lets
 * the base binding run first, and unbind clears this class's fields and listener before calling
 * the base unbind last.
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

public class MyMaintenancesScheduleFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Nulled in unbind, which is how a second unbind call is detected.
   */
  private MyMaintenancesScheduleFragment fragment;

  /**
   * Kept only so unbind can detach the listener from the same view it was set on.
   */
  private View othersClickView;

  public MyMaintenancesScheduleFragment_ViewBinding(final MyMaintenancesScheduleFragment fragment,
      View source) {
    super(fragment, source);

    this.fragment = fragment;

    fragment.prefList = Utils.findRequiredViewAsType(source, R.id.maintenances_pref_service_list, "field 'prefList'", ListView.class);
    fragment.normalList = Utils.findRequiredViewAsType(source, R.id.maintenances_service_list, "field 'normalList'", ListView.class);
    fragment.othersButton = Utils.findRequiredViewAsType(source, R.id.maintenances_others_button, "field 'othersButton'", IconButton.class);
    fragment.scheduleTv = Utils.findRequiredViewAsType(source, R.id.maintenances_service_tv, "field 'scheduleTv'", VeriTextView.class);
    fragment.ecoInfo = Utils.findRequiredViewAsType(source, R.id.eco_info, "field 'ecoInfo'", LinearLayout.class);
    fragment.ecoInfoLy = Utils.findRequiredViewAsType(source, R.id.ecoInfoLy, "field 'ecoInfoLy'", LinearLayout.class);
    View view;
    // The click is taken from the maintenances_others_button_ly container, a different id from the
    // othersButton view bound above.
    view = Utils.findRequiredView(source, R.id.maintenances_others_button_ly, "method 'onOthersClick'");
    othersClickView = view;
    // The anonymous listener holds the fragment, so it must be detached in unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.onOthersClick();
      }
    });
  }

  @Override
  public void unbind() {
    MyMaintenancesScheduleFragment fragment = this.fragment;
    // A second unbind throws instead of silently clearing nothing.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.prefList = null;
    fragment.normalList = null;
    fragment.othersButton = null;
    fragment.scheduleTv = null;
    fragment.ecoInfo = null;
    fragment.ecoInfoLy = null;

    // Removing the listener drops the listener's reference to the fragment.
    othersClickView.setOnClickListener(null);
    othersClickView = null;

    // Base bindings are cleared after this class's own fields.
    super.unbind();
  }
}
