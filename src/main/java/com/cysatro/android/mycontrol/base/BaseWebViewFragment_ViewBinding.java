/*
 * Binds the required legalWebView after the base binding has looked up the subheader views; unbind
 * clears the web view first and then calls the base unbind, and a repeated call throws
 * IllegalStateException before any field is touched.
 */
package com.cysatro.android.mycontrol.base;

import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;

public class BaseWebViewFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BaseWebViewFragment target;

  public BaseWebViewFragment_ViewBinding(BaseWebViewFragment target, View source) {
    super(target, source);

    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.legalWebView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    BaseWebViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    super.unbind();
  }
}
