/*
 * Connects an ActionPlanEditFragment to its inflated view. The five edit fields and the OK button
 * are looked up by id and cast to their types, and debounced clicks on OK and Cancel are sent to
 * onOKClick and onCancelClick. unbind undoes this, clearing the fragment's fields and listeners
 * before the parent binding clears its own.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriEditText;

public class ActionPlanEditFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ActionPlanEditFragment target;

  /**
   * Click targets are kept so that unbind can remove their listeners after the fragment's fields
   * are nulled.
   */
  private View okView;

  private View cancelView;

  public ActionPlanEditFragment_ViewBinding(final ActionPlanEditFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mNameEt = Utils.findRequiredViewAsType(source, R.id.action_plan_name_et, "field 'mNameEt'", VeriEditText.class);
    target.mSurnameEt = Utils.findRequiredViewAsType(source, R.id.action_plan_surname_et, "field 'mSurnameEt'", VeriEditText.class);
    target.mPhone1Et = Utils.findRequiredViewAsType(source, R.id.action_plan_phone1_et, "field 'mPhone1Et'", VeriEditText.class);
    target.mPhone2Et = Utils.findRequiredViewAsType(source, R.id.action_plan_phone2_et, "field 'mPhone2Et'", VeriEditText.class);
    target.mPhone3Et = Utils.findRequiredViewAsType(source, R.id.action_plan_phone3_et, "field 'mPhone3Et'", VeriEditText.class);
    View view;
    // The OK view serves twice, as the mOkButton field and as the click target, so it is found
    // once and then cast.
    view = Utils.findRequiredView(source, R.id.button_ok, "field 'mOkButton' and method 'onOKClick'");
    target.mOkButton = Utils.castView(view, R.id.button_ok, "field 'mOkButton'", PrimaryButton.class);
    okView = view;
    // Clicks go through DebouncingOnClickListener, which ignores taps that follow too closely on a
    // handled one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOKClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_cancel, "method 'onCancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    ActionPlanEditFragment target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameEt = null;
    target.mSurnameEt = null;
    target.mPhone1Et = null;
    target.mPhone2Et = null;
    target.mPhone3Et = null;
    target.mOkButton = null;

    okView.setOnClickListener(null);
    okView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    super.unbind();
  }
}
