package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;

import unnamed.AppNavigator;
import unnamed.Session;

/**
 * This class extends from {@link OtpCodeValidateFragment} in order to set the subheaderlabel and
 * redefine the OTP response handling. Both specific implementations are for the feature Delete
 * contact plan.
 *
 * @see OtpCodeValidateFragment
 */
public class DelContactPlanOtpCodeValidateFragment extends OtpCodeValidateFragment {

    @Override
    public void initComponents() {
        super.initComponents();
        // The subheader shows the description of service 45, the same id the phone selection step
        // of this flow uses.
        setSubheaderLabel(Session.getServiceById(45).getDescription());
    }

    @Override
    protected void manageOtpResponse(Bundle bundle) {
        // Replaces the base OTP handling: the response bundle is passed unchanged to the action
        // plan view.
        AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.ACTION_PLAN, bundle);
    }
}
