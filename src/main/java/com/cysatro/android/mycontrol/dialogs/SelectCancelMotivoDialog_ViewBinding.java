/*
 * Binds the spinner, title and container view of SelectCancelMotivoDialog by id, on top of the
 * views the FormDialog binding handles. unbind nulls these three fields, then lets the parent
 * release its own. No click handlers are attached here, so unbind has no listeners to remove.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;

public class SelectCancelMotivoDialog_ViewBinding extends FormDialog_ViewBinding {
  private SelectCancelMotivoDialog target;

  @UiThread
  public SelectCancelMotivoDialog_ViewBinding(SelectCancelMotivoDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancelReason, "field 'spinnerMotivos'");
    target.spinnerMotivos = Utils.castView(view, R.id.cancelReason, "field 'spinnerMotivos'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = Utils.castView(view, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vCancelDialog, "field 'vCancelDialog'");
    // vCancelDialog is held as a plain View, so it needs no cast.
    target.vCancelDialog = view;
  }

  @Override
  public void unbind() {
    SelectCancelMotivoDialog target = this.target;
    // Setting target to null after this check makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinnerMotivos = null;
    target.tvTitle = null;
    target.vCancelDialog = null;

    super.unbind();
  }
}
