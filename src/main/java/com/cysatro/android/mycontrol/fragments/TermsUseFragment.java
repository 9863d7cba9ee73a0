/*
 * Shows the terms of use in a web view, choosing the page by the session's country code. Progress
 * is shown while the page loads. It is hidden by whichever of the two web callbacks reports
 * completion first, and the second call simply hides it again.
 */
package com.cysatro.android.mycontrol.fragments;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;

import unnamed.Session;

public class TermsUseFragment extends BaseFragment {

    /**
     * One page per supported country code; any other code gets the Spanish page.
     */
    private static final String LEGAL_URL_BR = "https://customers.example/media_contents/app/mobile/android/terms_br.html";
    private static final String LEGAL_URL_CL = "https://customers.example/media_contents/app/mobile/android/terms_cl.html";
    private static final String LEGAL_URL_GB = "https://customers.example/media_contents/app/mobile/android/terms_en.htm";
    private static final String LEGAL_URL_FR = "https://customers.example/media_contents/app/mobile/android/terms_fr.html";
    private static final String LEGAL_URL_IT = "https://customers.example/media_contents/app/mobile/android/terms_it.html";
    private static final String LEGAL_URL_PT = "https://customers.example/media_contents/app/mobile/android/terms_pt.html";
    private static final String LEGAL_URL_AR = "https://customers.example/media_contents/app/mobile/android/terms_ar.html";
    private static final String LEGAL_URL_ES = "https://customers.example/media_contents/app/mobile/android/terms_es.html";

    @BindView(R.id.webView) protected WebView webView;

    @Override
    public void loadComponents() {
        setSubheaderLabel(getString(R.string.terms_use));

        // Hides progress once the page finishes, after running the default handling.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgress();
            }
        });

        // Progress above 99, that is 100, also hides the spinner, in case it is reported before
        // onPageFinished.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress > 99) {
                    hideProgress();
                }
            }
        });
        // Applies to pages that do not declare their own character set.
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        //load browser
        webView.loadUrl(provideUrl());
        // loadUrl returns before the page loads, so showing progress after it still comes before
        // both callbacks.
        showProgress();
    }

    private String provideUrl() {
        String country = Session.getCountryCode();
        String url;
        // The code must not be null, since a switch on a null String throws NullPointerException.
        switch (country) {
            case "CL":
                url = LEGAL_URL_CL;
                break;
            case "BR":
                url = LEGAL_URL_BR;
                break;
            case "GB":
                url = LEGAL_URL_GB;
                break;
            case "FR":
                url = LEGAL_URL_FR;
                break;
            case "AR":
                url = LEGAL_URL_AR;
                break;
            case "PT":
                url = LEGAL_URL_PT;
                break;
            case "IT":
                url = LEGAL_URL_IT;
                break;
            case "ES":
                url = LEGAL_URL_ES;
                break;
            // Unknown codes, for example DE, fall back to the Spanish page, the same as ES.
            default:
                url = LEGAL_URL_ES;
        }
        return url;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_terms_legal;
    }
}
