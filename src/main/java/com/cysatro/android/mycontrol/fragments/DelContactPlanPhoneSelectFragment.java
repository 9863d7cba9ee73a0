package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;

import unnamed.AppNavigator;
import unnamed.Session;

/**
 * This class extends from {@link PhoneSelectFragment} in order to set the subheaderlabel and
 * navigate to the OTP Validation with a redefinition of
 * {@link PhoneSelectFragment#navigateToOtpCodeValidation(Bundle)}.  Both specific implementations
 * are for the feature Delete contact plan.
 *
 * @see PhoneSelectFragment
 */
public class DelContactPlanPhoneSelectFragment extends PhoneSelectFragment {

    @Override
    public void initComponents() {
        super.initComponents();
        // This uses the same service id 45 as DelContactPlanOtpCodeValidateFragment, so both steps
        // show the same subheader.
        setSubheaderLabel(Session.getServiceById(45).getDescription());
    }

    @Override
    protected void navigateToOtpCodeValidation(Bundle bundle) {
        // Opens the delete-specific validation view rather than the base one, using the back-stack
        // navigation variant, and forwards the OTP parameters received.
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.DEL_CONTACT_PLAN_CODE_VALIDATE, bundle);
    }
}
