/*
 * Shows an active-components info page in the base fragment's WebView, with an
 * OverrideUrlWebViewClient handling its URL loading. The page address is picked from the session's
 * country code.
 */
package com.cysatro.android.mycontrol.fragments;

import android.webkit.WebViewClient;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseWebViewFragment;
import com.cysatro.android.mycontrol.base.OverrideUrlWebViewClient;

import unnamed.Session;
import kotlin.jvm.internal.Intrinsics;

public final class NsrActiveComponentsInfoFragment extends BaseWebViewFragment {
    /**
     * Companion holds nothing; its byte constructor only calls the private one.
     */
    public static final Companion Companion = new Companion((byte) 0);
    private static final String URL_ES = "http://www.security-info.example/v2/ecom/index.php";
    private static final String URL_EN = "http://www.security-info.example/v2/ecom/index.php";

    @Override
    public final void loadComponents() {
        super.loadComponents();
        // Fails fast if the base class has not created webView by this point.
        Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
        webView.setWebViewClient((WebViewClient) new OverrideUrlWebViewClient());
    }

    @Override
    public final void initComponents() {
        super.initComponents();
        setSubheaderLabel(getString(R.string.txt_titulo_nsr_active_components));
    }

    @Override
    public final String provideUrl() {
        // A null country code skips the match and falls through to the default return.
        String countryCode = Session.getCountryCode();
        String url = null;
        // Every country code currently resolves to the same page
        if (countryCode != null) {
            // The hash is a cheap prefilter before equals: "ES" hashes to 2222 and "EN" to 2217,
            // so "ES" reaches the else branch and "EN" the inner match.
            int hashCode = countryCode.hashCode();
            if (hashCode != 2222) {
                if (hashCode == 2217 && countryCode.equals("EN")) {
                    url = "http://www.security-info.example/v2/ecom/index.php";
                }
            } else if (countryCode.equals("ES")) {
                url = "http://www.security-info.example/v2/ecom/index.php";
            }
        }
        // Covers null and any unmatched code, so the method never returns null.
        if (url == null) {
            return "http://www.security-info.example/v2/ecom/index.php";
        }
        return url;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
