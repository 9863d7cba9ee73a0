/*
 * Code validation screen for service configuration: it labels the header with service 53's
 * description when that service exists, and after a validated code it returns to the service
 * configuration view, passing the result bundle along.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;

import unnamed.Navigator;
import unnamed.InstallationStore;

public class ServiceConfigOtpCodeValidateFragment extends OtpCodeValidateFragment {


    @Override
    public void initComponents() {
        super.initComponents();

        if (InstallationStore.getServiceById(53) != null)
            setSubheaderLabel(InstallationStore.getServiceById(53).getDescription());
    }

    @Override
    protected void manageOtpResponse(Bundle bundle) {
        Navigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.SERVICE_CONFIG, bundle);
    }

}
