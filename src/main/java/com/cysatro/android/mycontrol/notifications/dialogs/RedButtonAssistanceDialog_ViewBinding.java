/*
 * Wires a RedButtonAssistanceDialog to its layout: it looks up the description and OK views and
 * attaches debounced click listeners that call the dialog's OK and cancel handlers. unbind undoes
 * all of this.
 */
package com.cysatro.android.mycontrol.notifications.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;

public class RedButtonAssistanceDialog_ViewBinding implements Unbinder {
  private RedButtonAssistanceDialog target;

  private View cancelButtonView;

  private View okButtonView;

  public RedButtonAssistanceDialog_ViewBinding(RedButtonAssistanceDialog target, View source) {
    this.target = target;

    View view;
    // Throws when the id is absent from the layout, and the quoted text names the field or method
    // in the error.
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok_button, "field 'okButton' and method 'onOkButtonClicked'");
    target.okButton = Utils.castView(view, R.id.ok_button, "field 'okButton'", TextView.class);
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onCancelButtonClicked'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RedButtonAssistanceDialog target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
    target.okButton = null;

    // Removing the listeners drops their references to the dialog, so the views no longer keep it
    // reachable.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
