/*
 * Binds DiyFinishTutorialFragment's views from the inflated layout. The constructor looks up both
 * buttons, assigns them to the target's fields, and wires a debounced click on bt_ok to
 * onNextClick. unbind reverses all of this, and it can run only once.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;

public class DiyFinishTutorialFragment_ViewBinding extends BaseFragment_ViewBinding {
  private DiyFinishTutorialFragment target;

  private View btOkView;

  public DiyFinishTutorialFragment_ViewBinding(final DiyFinishTutorialFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description string names the field and method in the error raised when bt_ok is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.bt_ok, "field 'btOk' and method 'onNextClick'");
    target.btOk = Utils.castView(view, R.id.bt_ok, "field 'btOk'", PrimaryButton.class);
    // The view reference is kept so unbind can detach the click listener.
    btOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    target.btCancel = Utils.findRequiredViewAsType(source, R.id.bt_cancel, "field 'btCancel'", SecondaryButton.class);
  }

  @Override
  public void unbind() {
    DiyFinishTutorialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes a repeated unbind fail at the check above.
    this.target = null;

    target.btOk = null;
    target.btCancel = null;

    // Detaching the listener stops later clicks from reaching a fragment whose bindings are gone.
    btOkView.setOnClickListener(null);
    btOkView = null;

    super.unbind();
  }
}
