/*
 * Adapts OTP validation to the add-contact-to-plan flow: it uses the same subheader as the plan
 * screen, and after a successful validation it replaces the current screen with the action plan
 * screen, which receives the OTP bundle as its arguments.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;

import unnamed.AppNavigator;
import unnamed.Session;

public class AddContactPlanOtpCodeValidateFragment extends OtpCodeValidateFragment {

    @Override
    public void initComponents() {
        super.initComponents();
        setSubheaderLabel(Session.getServiceById(45).getDescription());
    }

    @Override
    protected void manageOtpResponse(final Bundle bundle) {
        AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.ACTION_PLAN, bundle);
    }
}
