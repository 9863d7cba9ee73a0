/*
 * Connects PanelConfigFragment's fields and click handlers to the views of an inflated layout,
 * using ButterKnife's Utils and DebouncingOnClickListener. The constructor looks up each required
 * view by id and writes it into the fragment, then attaches debounced listeners that call
 * editTimes, editEnterTime and editExitTime. The three clickable views are also kept here so that
 * unbind can remove their listeners. unbind clears the fragment's fields and the listeners before
 * handing over to the base binding, and it may run only once per binding.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class PanelConfigFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PanelConfigFragment fragment;

  /**
   * The enter and exit buttons have no field in the fragment, so this binding keeps its own
   * references to them; unbind needs these to detach the listeners.
   */
  private View sendTimeConfigView;

  private View enterButtonView;

  private View exitButtonView;

  public PanelConfigFragment_ViewBinding(final PanelConfigFragment fragment, View source) {
    super(fragment, source);

    this.fragment = fragment;

    View view;
    // Utils throws straight away if an id is missing from the layout or has the wrong type.
    // Fragment code such as refresh can therefore use these fields without null checks while the
    // binding is active.
    fragment.panelTimesContainer = Utils.findRequiredView(source, R.id.panel_times_container, "field 'panelTimesContainer'");
    fragment.myDevicesContainer = Utils.findRequiredView(source, R.id.my_devices_container, "field 'myDevicesContainer'");
    fragment.mEnterIcon = Utils.findRequiredViewAsType(source, R.id.enter_icon, "field 'mEnterIcon'", ImageView.class);
    fragment.mEnterTimeTV = Utils.findRequiredViewAsType(source, R.id.enter_time_tv, "field 'mEnterTimeTV'", VeriTextView.class);
    fragment.mExitIcon = Utils.findRequiredViewAsType(source, R.id.exit_icon, "field 'mExitIcon'", ImageView.class);
    fragment.mExitTimeTV = Utils.findRequiredViewAsType(source, R.id.exit_time_tv, "field 'mExitTimeTV'", VeriTextView.class);
    fragment.mListViewLV = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListViewLV'", ListView.class);
    // send_times_config_bt is bound both as the sendTimeConfigBT field and as the trigger for
    // editTimes, so the view is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.send_times_config_bt, "field 'sendTimeConfigBT' and method 'editTimes'");
    fragment.sendTimeConfigBT = Utils.castView(view, R.id.send_times_config_bt, "field 'sendTimeConfigBT'", PrimaryButton.class);
    sendTimeConfigView = view;
    // DebouncingOnClickListener ignores quick repeat taps, so one tap cannot send the PANELCONFUPD
    // command twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.editTimes();
      }
    });
    enterButtonView = Utils.findRequiredView(source, R.id.enter_button, "method 'editEnterTime'");
    enterButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.editEnterTime();
      }
    });
    exitButtonView = Utils.findRequiredView(source, R.id.exit_button, "method 'editExitTime'");
    exitButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.editExitTime();
      }
    });
  }

  @Override
  public void unbind() {
    PanelConfigFragment fragment = this.fragment;
    // this.fragment is null only after an earlier unbind, so a second call fails here.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.panelTimesContainer = null;
    fragment.myDevicesContainer = null;
    fragment.mEnterIcon = null;
    fragment.mEnterTimeTV = null;
    fragment.mExitIcon = null;
    fragment.mExitTimeTV = null;
    fragment.mListViewLV = null;
    fragment.sendTimeConfigBT = null;

    // Listeners are removed before the references are dropped, so later taps do not reach a
    // fragment whose view fields are now null.
    sendTimeConfigView.setOnClickListener(null);
    sendTimeConfigView = null;
    enterButtonView.setOnClickListener(null);
    enterButtonView = null;
    exitButtonView.setOnClickListener(null);
    exitButtonView = null;

    super.unbind();
  }
}
