/*
 * Binds a ScheduleOnFlyUpdateDialog to its layout: it finds the description, cancel and OK views
 * and routes debounced clicks to manageCancelClick and manageFormSubmit. unbind reverses each
 * assignment and detaches both listeners.
 */
package com.cysatro.android.mycontrol.notifications.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;

public class ScheduleOnFlyUpdateDialog_ViewBinding implements Unbinder {
  private ScheduleOnFlyUpdateDialog target;

  private View cancelButtonView;

  private View okButtonView;

  public ScheduleOnFlyUpdateDialog_ViewBinding(ScheduleOnFlyUpdateDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view is not a TextView, and the quoted text
    // names the member in the message.
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancelButton' and method 'manageCancelClick'");
    target.cancelButton = Utils.castView(view, R.id.cancel_button, "field 'cancelButton'", TextView.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manageCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_button, "field 'okButton' and method 'manageFormSubmit'");
    target.okButton = Utils.castView(view, R.id.ok_button, "field 'okButton'", TextView.class);
    okButtonView = view;
    // The debouncing listener drops a rapid second tap, which keeps a double tap from calling
    // manageFormSubmit and sending the update request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manageFormSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    ScheduleOnFlyUpdateDialog target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
    target.cancelButton = null;
    target.okButton = null;

    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
