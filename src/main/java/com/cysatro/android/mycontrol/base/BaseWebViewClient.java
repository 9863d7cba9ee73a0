/*
 * Hides the shared progress dialog when any page finishes and returns true from
 * shouldOverrideUrlLoading, so links never load a new URL.
 */
package com.cysatro.android.mycontrol.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.DialogUtils;

public class BaseWebViewClient extends WebViewClient {
    @Override
    public void onPageFinished(WebView view, String url) {
        DialogUtils.hideProgress();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // block navigation to other URLs
        return true;
    }
}
