/*
 * Adapts phone selection to the add-contact-to-plan flow: it uses the plan screen's subheader, and
 * after a phone is chosen it pushes the matching OTP validation screen onto the back stack, so
 * back returns here.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;

import unnamed.AppNavigator;
import unnamed.Session;

public class AddContactPlanPhoneSelectFragment extends PhoneSelectFragment {
    @Override
    public void initComponents() {
        super.initComponents();
        setSubheaderLabel(Session.getServiceById(45).getDescription());
    }

    @Override
    protected void navigateToOtpCodeValidation(final Bundle bundle) {
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.ADD_CONTACT_PLAN_CODE_VALIDATE, bundle);
    }
}
