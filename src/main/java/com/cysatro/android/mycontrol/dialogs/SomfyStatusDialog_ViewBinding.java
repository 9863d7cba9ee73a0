/*
 * Binds the status list and close icon of the dialog with no parent binding, since it implements
 * Unbinder directly. Close taps reach onClose through a debouncing listener. unbind throws if
 * called twice; otherwise it clears the list field and detaches the close listener.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;

public class SomfyStatusDialog_ViewBinding implements Unbinder {
  private SomfyStatusDialog target;

  private View closeView;

  @UiThread
  public SomfyStatusDialog_ViewBinding(SomfyStatusDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.camera_field_gridView, "field 'statusList'");
    // The view with this id must be a ListView, or castView fails at bind time.
    target.statusList = Utils.castView(view, R.id.camera_field_gridView, "field 'statusList'", ListView.class);
    view = Utils.findRequiredView(source, R.id.iv_close_mDialog, "method 'onClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  public void unbind() {
    SomfyStatusDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusList = null;

    closeView.setOnClickListener(null);
    // With no parent binding, there is nothing further to release after this.
    closeView = null;
  }
}
