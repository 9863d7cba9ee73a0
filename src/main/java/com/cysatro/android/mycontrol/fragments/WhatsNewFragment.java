/*
 * Shows a web page for the session service with id 72, using its description as the subheader and
 * its location as the URL, or an empty subheader and a null URL when the lookup finds nothing.
 */
package com.cysatro.android.mycontrol.fragments;

import com.cysatro.android.mycontrol.base.BaseWebViewFragment;
import com.cysatro.android.mycontrol.model.Service;

import unnamed.Session;

public class WhatsNewFragment extends BaseWebViewFragment {

    private Service whatsNewService;

    @Override
    public void initComponents() {
        super.initComponents();

        fillService();

        setSubheaderLabel(whatsNewService == null ? "" : whatsNewService.getDescription());
    }


    @Override
    public String provideUrl() {

        return whatsNewService == null
                ? null
                : whatsNewService.getLoc();
    }

    private void fillService() {
        whatsNewService = Session.getServiceById(72);
    }
}
