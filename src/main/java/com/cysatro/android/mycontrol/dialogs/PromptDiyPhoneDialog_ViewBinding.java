/*
 * Connects PromptDiyPhoneDialog to its inflated layout. The constructor looks up the phone field
 * and the close icon, and sends close taps to onCloseDialog through a debouncing listener. unbind
 * undoes this. Views shared with FormDialog are handled by the parent binding, which runs first on
 * bind and last on unbind.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriEditText;

public class PromptDiyPhoneDialog_ViewBinding extends FormDialog_ViewBinding {
  private PromptDiyPhoneDialog target;

  /**
   * Kept as a field so unbind can remove the listener it was given.
   */
  private View closeView;

  @UiThread
  public PromptDiyPhoneDialog_ViewBinding(PromptDiyPhoneDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails at bind time, quoting this description, if the layout lacks the id.
    view = Utils.findRequiredView(source, R.id.diy_phone_number, "field 'mPhone'");
    target.mPhone = Utils.castView(view, R.id.diy_phone_number, "field 'mPhone'", VeriEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_close_mDialog, "method 'onCloseDialog'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseDialog();
      }
    });
  }

  @Override
  public void unbind() {
    PromptDiyPhoneDialog target = this.target;
    // A second unbind throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhone = null;

    closeView.setOnClickListener(null);
    closeView = null;

    super.unbind();
  }
}
