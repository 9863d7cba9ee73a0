/*
 * Shows a web page about the red button in the base web-view fragment, with a subheader label and
 * a URL-overriding web client. provideUrl chooses the page from the Session country and language,
 * preferring URLs stored in Session over built-in ones.
 */
package com.cysatro.android.mycontrol.fragments.redbutton;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseWebViewFragment;
import com.cysatro.android.mycontrol.base.OverrideUrlWebViewClient;

import unnamed.Session;

public class RedButtonKnowMoreFragment extends BaseWebViewFragment {

    private static final String URL_EN = "https://www.alarm-provider.example/alarmas/clientes/pulsa_rojo_android/index.php?lang=eng";

    private static final String URL_ES = "https://www.alarm-provider.example/alarmas/clientes/pulsa_rojo_android/index.php?lang=esp";

    private static final String URL_FR = "https://www.alarm-provider-fr.example/sos/";

    @Override
    public void initComponents() {
        super.initComponents();
        setSubheaderLabel(getString(R.string.red_button_know_more_label));
    }

    @Override
    public void loadComponents() {
        super.loadComponents();
        // The client is set after super.loadComponents, so it is the one the web view ends up
        // with.
        webView.setWebViewClient(new OverrideUrlWebViewClient());
    }

    @Override
    public String provideUrl() {
        // The country match is exact and case-sensitive, unlike the language check. France always
        // gets its fixed page. Spain and Argentina use Session's know-more URL, and every other
        // country uses the default know-more URL. When the chosen Session URL is empty, the
        // built-in Spanish or English page is used by language. For example, AR with language "en"
        // and an empty know-more URL gives URL_EN.
        switch (Session.getCountry()) {
            case "FR":
                return URL_FR;
            case "ES":
            case "AR":
                if (Session.getLanguage().equalsIgnoreCase("ES")) {
                    return Session.getKnowMoreUrl().isEmpty() ? URL_ES : Session.getKnowMoreUrl();
                } else {
                    return Session.getKnowMoreUrl().isEmpty() ? URL_EN : Session.getKnowMoreUrl();
                }
            default:
                if (Session.getLanguage().equalsIgnoreCase("ES")) {
                    return Session.getDefaultKnowMoreUrl().isEmpty() ? URL_ES : Session.getDefaultKnowMoreUrl();
                } else {
                    return Session.getDefaultKnowMoreUrl().isEmpty() ? URL_EN : Session.getDefaultKnowMoreUrl();
                }
        }
    }
}
