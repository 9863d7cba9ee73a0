/*
 * Web-view screen with the service_confort subheader and a URL chosen by country code. provideUrl
 * returns URL_ES for "ES" and URL_EN for any other code. Both constants currently hold the same
 * string.
 */
package com.cysatro.android.mycontrol.fragments;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseWebViewFragment;

import unnamed.Session;

public class ConfortKnowMoreFragment extends BaseWebViewFragment {

    private static final String URL_ES = "http://www.vendor-info.example/v2/ddi/";
    private static final String URL_EN = "http://www.vendor-info.example/v2/ddi/";

    @Override
    public void initComponents() {
        super.initComponents();
        this.setSubheaderLabel(getString(R.string.service_confort));
    }

    @Override
    public String provideUrl() {
        // Switching on a String throws NullPointerException if the country code is null.
        switch (Session.getCountryCode()) {
            case "ES":
                return URL_ES;
            default:
                return URL_EN;
        }
    }

}
