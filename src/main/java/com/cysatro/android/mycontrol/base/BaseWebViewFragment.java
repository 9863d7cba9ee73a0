/*
 * Shows a progress dialog, sets wide viewport, overview mode and JavaScript without zoom controls,
 * and loads the subclass's provideUrl into legalWebView from fragment_web_view; BaseWebViewClient
 * hides the progress when the page finishes and stops links from navigating away.
 */
package com.cysatro.android.mycontrol.base;

import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;

public abstract class BaseWebViewFragment extends BaseFragment {

    @BindView(R.id.legalWebView)
    public WebView webView;

    @Override
    public void loadComponents() {
        showProgress();
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(provideUrl());
        webView.setWebViewClient(new BaseWebViewClient());
    }

    protected abstract String provideUrl();

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_web_view;
    }
}
