/*
 * Connects KeyEditFragment's view fields to views in the inflated layout and wires the OK and
 * cancel buttons to onSaveButton and onCancelButton. The constructor looks up each required view
 * by id, failing if one is absent or of the wrong type. It keeps both button views so unbind can
 * remove their listeners. unbind clears the fragment's fields, the listeners and then the base
 * binding; a second call throws because target is already null.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.components.VeriSwitch;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class KeyEditFragment_ViewBinding extends BaseFragment_ViewBinding {
  private KeyEditFragment target;

  /**
   * Kept only so unbind can detach the OK button's click listener.
   */
  private View okButtonView;

  private View cancelButtonView;

  @UiThread
  public KeyEditFragment_ViewBinding(final KeyEditFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.activate = Utils.findRequiredViewAsType(source, R.id.activate, "field 'activate'", VeriSwitch.class);
    target.control = Utils.findRequiredViewAsType(source, R.id.control, "field 'control'", VeriSwitch.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", VeriEditText.class);
    // The OK button is fetched as a plain view first because it is both the OKButton field and the
    // click target; castView then checks that it is a PrimaryButton.
    view = Utils.findRequiredView(source, R.id.btnOK, "field 'OKButton' and method 'onSaveButton'");
    target.OKButton = Utils.castView(view, R.id.btnOK, "field 'OKButton'", PrimaryButton.class);
    okButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap runs onSaveButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveButton(p0);
      }
    });
    target.textViewActivate = Utils.findRequiredViewAsType(source, R.id.textViewActivate, "field 'textViewActivate'", VeriTextView.class);
    // The cancel button has no field in the fragment; it is held only in cancelButtonView.
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onCancelButton'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    KeyEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else is what makes a repeated unbind throw above.
    this.target = null;

    target.activate = null;
    target.control = null;
    target.editText = null;
    target.OKButton = null;
    target.textViewActivate = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;

    // The base binding is released last, after this class's own fields and listeners.
    super.unbind();
  }
}
