/*
 * Wires the support message fragment to its layout: it finds the send button, text box and list,
 * and routes clicks on the send and cancel buttons to the fragment's handlers. unbind reverses
 * this by clearing the fields and detaching the listeners.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.VeriButton;

public class SupportMessageFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SupportMessageFragment target;

  /**
   * The clicked views are kept so unbind can detach their listeners.
   */
  private View okButtonView;

  private View cancelButtonView;

  public SupportMessageFragment_ViewBinding(final SupportMessageFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the layout lacks this view; the description text goes into that error message.
    view = Utils.findRequiredView(source, R.id.OK_Button, "field 'OK_Button' and method 'SendClick'");
    target.OK_Button = Utils.castView(view, R.id.OK_Button, "field 'OK_Button'", VeriButton.class);
    okButtonView = view;
    // The debouncing listener ignores a click that follows another too closely, so a fast double
    // tap reaches SendClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.SendClick();
      }
    });
    target.msg_text = Utils.findRequiredViewAsType(source, R.id.msg_text, "field 'msg_text'", EditText.class);
    target.listMsgs = Utils.findRequiredViewAsType(source, R.id.listMsgs, "field 'listMsgs'", ListView.class);
    view = Utils.findRequiredView(source, R.id.cancelButton, "method 'cancelClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    SupportMessageFragment target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.OK_Button = null;
    target.msg_text = null;
    target.listMsgs = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;

    super.unbind();
  }
}
