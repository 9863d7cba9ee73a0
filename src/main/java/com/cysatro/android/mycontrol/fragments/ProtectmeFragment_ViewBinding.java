/*
 * Binds ProtectmeFragment's info layout, activation switch, alert list and create button from the
 * source view. It routes the switch's checked changes to onActivateProtectmeChange and the create
 * button's clicks to onCreateAlert. unbind clears the fields and listeners and must run only once.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.VeriSwitch;

public class ProtectmeFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ProtectmeFragment target;

  private View viewActivationSwitch;

  private View viewCreateButton;

  public ProtectmeFragment_ViewBinding(final ProtectmeFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.infoLy = Utils.findRequiredViewAsType(source, R.id.infoLy, "field 'infoLy'", LinearLayout.class);
    // The switch view is both a field and a listener target, so it must be a VeriSwitch and also a
    // CompoundButton for the cast below.
    view = Utils.findRequiredView(source, R.id.switchLayout, "field 'mActivationSwitch' and method 'onActivateProtectmeChange'");
    target.mActivationSwitch = Utils.castView(view, R.id.switchLayout, "field 'mActivationSwitch'", VeriSwitch.class);
    // A plain checked-change listener also fires when the fragment calls setChecked and the state
    // changes, not only on user taps.
    viewActivationSwitch = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onActivateProtectmeChange(isChecked);
      }
    });
    target.mAlertListView = Utils.findRequiredViewAsType(source, R.id.alert_list_view, "field 'mAlertListView'", ListView.class);
    // The create button has no field, and its view is kept only so unbind can remove the click
    // listener.
    view = Utils.findRequiredView(source, R.id.createButton, "method 'onCreateAlert'");
    viewCreateButton = view;
    // The debouncing listener drops a rapid repeat tap, so one tap opens one create view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreateAlert();
      }
    });
  }

  @Override
  public void unbind() {
    ProtectmeFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infoLy = null;
    target.mActivationSwitch = null;
    target.mAlertListView = null;

    ((CompoundButton) viewActivationSwitch).setOnCheckedChangeListener(null);
    // The checked-change listener is removed before the reference is dropped, so later state
    // changes no longer reach the fragment.
    viewActivationSwitch = null;
    viewCreateButton.setOnClickListener(null);
    viewCreateButton = null;

    // The base bindings are cleared last, after this subclass's own views.
    super.unbind();
  }
}
