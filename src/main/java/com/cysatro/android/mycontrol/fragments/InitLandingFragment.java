/*
 * Shows a web page whose URL and title come from the fragment arguments in a WebView, with the
 * title used as the subheader. Link clicks are intercepted: a link to a different URL that
 * contains "login" closes the screen through a back press, and any other link loads in the same
 * WebView. Without arguments, nothing is loaded.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;

public class InitLandingFragment extends BaseFragment {

    @BindView(R.id.webView)
    WebView webView;

    String webUrl = "";
    String header = "";

     @Override
    public void loadComponents() {

          // Default title from resources; it is replaced whenever arguments are present.
          header = getResources().getString(R.string.init_title_info);

         Bundle arguments = getArguments();
         if (arguments!=null) {
             webUrl = arguments.getString("url_web_view");
             header = arguments.getString("header_web_view");
             setSubheaderLabel(header);

             webView.setWebViewClient(new WebViewClient() {

                 @Override
                 public boolean shouldOverrideUrlLoading(WebView view, String url) {
                     // Returning true keeps the WebView from handling the navigation itself.
                     // Example: with webUrl ".../info", a link to ".../login?x" triggers back,
                     // while a link equal to webUrl is reloaded even if it contains "login".
                     if (!webUrl.equals(url) && url.contains("login")) {
                         getActivity().onBackPressed();
                     }
                     else
                         view.loadUrl(url);

                     return true;
                 }
             });
             webView.getSettings().setDefaultTextEncodingName("UTF-8");
             // Set before loadUrl so the first page already runs with JavaScript.
             webView.getSettings().setJavaScriptEnabled(true);
             webView.loadUrl(webUrl);
         }

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.init_web_view;
    }
}
