/*
 * Butter Knife binding for InfoDeviceDescriptionDialog, which has no parent binding and so
 * implements Unbinder directly. The constructor fills the WebView and both text views and routes
 * the close button to onClose through a debouncing listener. unbind clears all of them.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class InfoDeviceDescriptionDialog_ViewBinding implements Unbinder {
  private InfoDeviceDescriptionDialog target;

  private View closeView;

  public InfoDeviceDescriptionDialog_ViewBinding(InfoDeviceDescriptionDialog target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its view is absent or not of the expected class.
    target.viewer = Utils.findRequiredViewAsType(source, R.id.viewer, "field 'viewer'", WebView.class);
    target.typeTitle = Utils.findRequiredViewAsType(source, R.id.type_title, "field 'typeTitle'", VeriTextView.class);
    target.typeInfo = Utils.findRequiredViewAsType(source, R.id.type_info, "field 'typeInfo'", VeriTextView.class);
    view = Utils.findRequiredView(source, R.id.closeButton, "method 'onClose'");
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
    InfoDeviceDescriptionDialog target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewer = null;
    target.typeTitle = null;
    target.typeInfo = null;

    // Detaching releases the dialog captured by the click handler; there is no parent unbind to
    // call afterward.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
