/*
 * Adds textSolution and the close-icon click to what the InteractiveDialog binding already binds.
 * unbind clears these and detaches the listener, then delegates to the superclass; a second call
 * throws.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;

public class DisconnectedCameraDialog_ViewBinding extends InteractiveDialog_ViewBinding {
  private DisconnectedCameraDialog target;

  private View closeView;

  public DisconnectedCameraDialog_ViewBinding(final DisconnectedCameraDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Must be a TextView because setupViews sets a movement method and spans on it.
    target.textSolution = Utils.findRequiredViewAsType(source, R.id.tv_solution, "field 'textSolution'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClose'");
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
    DisconnectedCameraDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textSolution = null;

    // Removes the only listener this class added.
    closeView.setOnClickListener(null);
    closeView = null;

    super.unbind();
  }
}
