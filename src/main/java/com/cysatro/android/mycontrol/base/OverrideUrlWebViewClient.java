package com.cysatro.android.mycontrol.base;

import android.webkit.WebView;

/**
 * Loads every requested URL in the same WebView.
 * @see BaseWebViewClient
 */
public class OverrideUrlWebViewClient extends BaseWebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every link loads again in this same WebView, and returning true skips the default
        // handling.
        view.loadUrl(url);
        return true;
    }
}
