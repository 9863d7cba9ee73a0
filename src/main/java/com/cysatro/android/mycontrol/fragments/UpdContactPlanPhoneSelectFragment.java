/*
 * Phone choice step titled like session service 45, passing the chosen data on to the contact plan
 * code check.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;

import unnamed.AppNavigator;
import unnamed.Session;

public class UpdContactPlanPhoneSelectFragment extends PhoneSelectFragment {

    @Override
    public void initComponents() {
        super.initComponents();
        setSubheaderLabel(Session.getServiceById(45).getDescription());
    }

    @Override
    protected void navigateToOtpCodeValidation(final Bundle bundle) {
        // Uses the back stack, so going back from the code check returns here.
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.UPD_CONTACT_PLAN_CODE_VALIDATE, bundle);
    }
}
