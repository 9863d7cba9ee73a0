/*
 * Connects InitLandingFragment's webView field to the R.id.webView view under the given root, and
 * clears it on unbind. BaseFragment_ViewBinding handles the base-class bindings in both
 * directions.
 */
package com.cysatro.android.mycontrol.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment_ViewBinding;

public class InitLandingFragment_ViewBinding extends BaseFragment_ViewBinding {
  private InitLandingFragment landingFragment;

  public InitLandingFragment_ViewBinding(InitLandingFragment landingFragment, View source) {
    super(landingFragment, source);
    this.landingFragment = landingFragment;

    // Throws if the view is missing or is not a WebView.
    landingFragment.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    InitLandingFragment landingFragment = this.landingFragment;
    // The nulled reference marks bindings already cleared, so a second unbind throws.
    if (landingFragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.landingFragment = null;

    landingFragment.webView = null;

    super.unbind();
  }
}
