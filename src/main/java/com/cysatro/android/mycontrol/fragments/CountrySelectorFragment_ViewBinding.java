/*
 * Wires the fragment's list view and both buttons from the inflated layout and routes button
 * clicks to the fragment's handlers; unbind clears the fields and listeners and then hands off to
 * the base binding.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;

public class CountrySelectorFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CountrySelectorFragment target;

  private View submitView;

  private View cancelView;

  /**
   * Each view is required, so a layout missing one of these ids fails here, when the binding is
   * created.
   */
  public CountrySelectorFragment_ViewBinding(final CountrySelectorFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.expListView = Utils.findRequiredViewAsType(source, R.id.fragment_country_selector_expandable_list_view, "field 'expListView'", ExpandableListView.class);
    view = Utils.findRequiredView(source, R.id.button_submit, "field 'accept' and method 'onSubmitButtonClick'");
    target.accept = Utils.castView(view, R.id.button_submit, "field 'accept'", PrimaryButton.class);
    submitView = view;
    // The debouncing listener filters rapid repeat taps before calling the submit handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSubmitButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_cancel, "field 'cancel' and method 'onCancelButtonClick'");
    target.cancel = Utils.castView(view, R.id.button_cancel, "field 'cancel'", SecondaryButton.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancelButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    CountrySelectorFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expListView = null;
    target.accept = null;
    target.cancel = null;

    // Removing the click listeners stops the views from keeping the fragment reachable after
    // unbinding.
    submitView.setOnClickListener(null);
    submitView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    super.unbind();
  }
}
