/*
 * Connects PanelCallFragment's fields and click handlers to the views of an inflated layout, using
 * ButterKnife's Utils and DebouncingOnClickListener. The constructor finds each required view by
 * id, stores it on the fragment, and attaches listeners that forward clicks to fragment methods.
 * It also keeps the clickable views in its own fields so that unbind can detach their listeners
 * later. unbind nulls the fragment's fields, clears those listeners and then lets the base binding
 * release its part, and it may run only once per binding.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class PanelCallFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PanelCallFragment fragment;

  /**
   * Views that carry listeners are kept here rather than read back from the fragment, because
   * call_panel_bt has no fragment field and unbind still needs it to remove its listener.
   */
  private View editSilentIconView;

  private View silentCallButtonView;

  private View callPanelView;

  public PanelCallFragment_ViewBinding(final PanelCallFragment fragment, View source) {
    super(fragment, source);

    this.fragment = fragment;

    View view;
    // The quoted text is only used to describe the field in the exception Utils raises when the id
    // is missing or the view has another type, so binding fails at once instead of leaving a null
    // field.
    fragment.mCallContainerLL = Utils.findRequiredViewAsType(source, R.id.call_container_ll, "field 'mCallContainerLL'", LinearLayout.class);
    fragment.mSilentCallContainerLL = Utils.findRequiredViewAsType(source, R.id.silent_call_container_ll, "field 'mSilentCallContainerLL'", LinearLayout.class);
    fragment.getmSilentCallNumberContainerLL = Utils.findRequiredViewAsType(source, R.id.silent_call_number_container_ll, "field 'getmSilentCallNumberContainerLL'", LinearLayout.class);
    fragment.mAuthorizedNumTV = Utils.findRequiredViewAsType(source, R.id.authorized_number_tv, "field 'mAuthorizedNumTV'", VeriTextView.class);
    // The same view serves as field mEditSilentIcon and as the click target for
    // updateSilentAuthorizedNumber, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.edit_silent_call_icon, "field 'mEditSilentIcon' and method 'updateSilentAuthorizedNumber'");
    fragment.mEditSilentIcon = Utils.castView(view, R.id.edit_silent_call_icon, "field 'mEditSilentIcon'", ImageView.class);
    editSilentIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.updateSilentAuthorizedNumber();
      }
    });
    view = Utils.findRequiredView(source, R.id.sendOrder, "field 'mSilentCallButton' and method 'doCall'");
    fragment.mSilentCallButton = Utils.castView(view, R.id.sendOrder, "field 'mSilentCallButton'", PrimaryButton.class);
    silentCallButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.doCall();
      }
    });
    // Both sendOrder and call_panel_bt lead to fragment.doCall, so either button places the call;
    // the debouncing listener drops rapid repeat taps.
    callPanelView = Utils.findRequiredView(source, R.id.call_panel_bt, "method 'doCall'");
    callPanelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.doCall();
      }
    });
  }

  @Override
  public void unbind() {
    PanelCallFragment fragment = this.fragment;
    // A second unbind fails here because the first one set this.fragment to null.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.mCallContainerLL = null;
    fragment.mSilentCallContainerLL = null;
    fragment.getmSilentCallNumberContainerLL = null;
    fragment.mAuthorizedNumTV = null;
    fragment.mEditSilentIcon = null;
    fragment.mSilentCallButton = null;

    // Listeners are cleared before the references are dropped, so these views no longer call back
    // into a fragment that has been released.
    editSilentIconView.setOnClickListener(null);
    editSilentIconView = null;
    silentCallButtonView.setOnClickListener(null);
    silentCallButtonView = null;
    callPanelView.setOnClickListener(null);
    callPanelView = null;

    super.unbind();
  }
}
