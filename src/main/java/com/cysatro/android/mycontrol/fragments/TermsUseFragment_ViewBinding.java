/*
 * Binds the terms fragment's web view from the layout and clears it on unbind; a second unbind
 * throws because the first clears the target.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class TermsUseFragment_ViewBinding extends BaseFragment_ViewBinding {
  private TermsUseFragment target;

  public TermsUseFragment_ViewBinding(TermsUseFragment target, View source) {
    super(target, source);

    this.target = target;

    // Fails with an error naming the field if the layout has no such view.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    TermsUseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    super.unbind();
  }
}
