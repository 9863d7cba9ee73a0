/*
 * Binds ProtectMeWebViewFragment's views from the inflated source view. It stores the required
 * WebView and OK button in the fragment's fields and connects the OK and cancel buttons to
 * onAgreeTerms and onDisagreeTerms. unbind undoes this and must run only once.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;
import com.cysatro.android.mycontrol.components.VeriTextView;

public class ProtectMeWebViewFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ProtectMeWebViewFragment target;

  private View viewOkButton;

  private View viewCancelButton;

  public ProtectMeWebViewFragment_ViewBinding(final ProtectMeWebViewFragment target, View source) {
    // The base binding runs first, so the base fragment's own views are set before this subclass
    // binds its views.
    super(target, source);

    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    // The OK view serves as both a field and a click target, so it is looked up once and then cast
    // to VeriTextView.
    view = Utils.findRequiredView(source, R.id.ok_button, "field 'mOKButton' and method 'onAgreeTerms'");
    target.mOKButton = Utils.castView(view, R.id.ok_button, "field 'mOKButton'", VeriTextView.class);
    viewOkButton = view;
    // ButterKnife's debouncing listener drops a rapid repeat click, so one tap calls onAgreeTerms
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAgreeTerms();
      }
    });
    // The cancel button has no field, and its view is kept only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onDisagreeTerms'");
    viewCancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDisagreeTerms();
      }
    });
  }

  @Override
  public void unbind() {
    ProtectMeWebViewFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mOKButton = null;

    // Removing the listeners stops the views from calling back into a fragment whose bindings are
    // gone.
    viewOkButton.setOnClickListener(null);
    viewOkButton = null;
    viewCancelButton.setOnClickListener(null);
    viewCancelButton = null;

    super.unbind();
  }
}
