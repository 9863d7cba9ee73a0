/*
 * Once the code is validated, moves to the action plan screen with the result bundle, titled like
 * session service 45.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;

import unnamed.AppNavigator;
import unnamed.Session;

public class UpdContactPlanOtpCodeValidateFragment extends OtpCodeValidateFragment {

    @Override
    public void initComponents() {
        super.initComponents();
        // The service is dereferenced directly, so service 45 must be in the session.
        setSubheaderLabel(Session.getServiceById(45).getDescription());
    }

    @Override
    protected void manageOtpResponse(final Bundle bundle) {
        AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.ACTION_PLAN, bundle);
    }
}
