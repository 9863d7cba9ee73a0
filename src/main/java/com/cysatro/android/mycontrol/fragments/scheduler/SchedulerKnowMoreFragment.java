/*
 * Shows an informational scheduler page in the base web view, titled with the know-more string,
 * with the page chosen from the session's country code.
 */
package com.cysatro.android.mycontrol.fragments.scheduler;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseWebViewFragment;

import unnamed.Session;

public class SchedulerKnowMoreFragment extends BaseWebViewFragment {

    private static final String URL_EN = "https://content.example/media_contents/app/mobile/android/know_more_sch_es_en.html";
    private static final String URL_ES = "https://content.example/media_contents/app/mobile/android/know_more_sch_es.html";

    @Override
    public void initComponents() {
        super.initComponents();
        setSubheaderLabel(getString(R.string.title_know_more));
    }

    @Override
    public String provideUrl() {
        // Only "EN" picks URL_EN; "ES" and every other code, for example "FR", get URL_ES.
        switch (Session.getCountryCode()) {
            case "EN":
                return URL_EN;
            case "ES":
                return URL_ES;
            default:
                return URL_ES;
        }
    }
}
