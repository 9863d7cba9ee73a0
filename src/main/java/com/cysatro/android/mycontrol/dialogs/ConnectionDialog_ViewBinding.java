/*
 * Binds ConnectionDialog's views: the constructor looks up every required view in the source by
 * id, casts it and assigns it to the dialog's fields, then wires the close icon to onClose through
 * a debouncing listener. unbind reverses this by nulling the fields and detaching that listener.
 * The target reference doubles as a guard, so a second unbind throws.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class ConnectionDialog_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; that null is what marks the bindings as cleared.
   */
  private ConnectionDialog target;

  /**
   * Kept only so unbind can remove the listener set on it.
   */
  private View closeView;

  public ConnectionDialog_ViewBinding(final ConnectionDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the source or the view is not a VeriTextView; the quoted
    // text names the field in that error.
    target.buttonPRE = Utils.findRequiredViewAsType(source, R.id.button_pre, "field 'buttonPRE'", VeriTextView.class);
    target.buttonPRO = Utils.findRequiredViewAsType(source, R.id.button_pro, "field 'buttonPRO'", VeriTextView.class);
    target.buttonU0 = Utils.findRequiredViewAsType(source, R.id.button_u0, "field 'buttonU0'", VeriTextView.class);
    target.buttonU1 = Utils.findRequiredViewAsType(source, R.id.button_u1, "field 'buttonU1'", VeriTextView.class);
    target.buttonU2 = Utils.findRequiredViewAsType(source, R.id.button_u2, "field 'buttonU2'", VeriTextView.class);
    target.buttonEBalanceador = Utils.findRequiredViewAsType(source, R.id.button_ebalanceador, "field 'buttonEBalanceador'", VeriTextView.class);
    target.buttonE0 = Utils.findRequiredViewAsType(source, R.id.button_e0, "field 'buttonE0'", VeriTextView.class);
    target.buttonE1 = Utils.findRequiredViewAsType(source, R.id.button_e1, "field 'buttonE1'", VeriTextView.class);
    target.buttonE2 = Utils.findRequiredViewAsType(source, R.id.button_e2, "field 'buttonE2'", VeriTextView.class);

    target.editTextLocal = Utils.findRequiredViewAsType(source, R.id.editText_local, "field 'editTextLocal'", EditText.class);
    target.buttonLocal = Utils.findRequiredViewAsType(source, R.id.button_local, "field 'buttonLocal'", VeriTextView.class);

    // Only this view gets a listener here; the buttons get theirs in ConnectionDialog.onCreate.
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
    ConnectionDialog target = this.target;
    // Stops a second unbind, since by then the fields and closeView have already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonPRE = null;
    target.buttonPRO = null;


      target.buttonU0 = null;
      target.buttonU1 = null;
      target.buttonU2 = null;
      target.buttonEBalanceador = null;

      target.buttonE0 = null;
      target.buttonE1 = null;
      target.buttonE2 = null;

      target.editTextLocal = null;
      target.buttonLocal = null;

    // Detaching the listener drops the anonymous class's reference to the dialog.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
