package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;

import com.cysatro.android.mycontrol.R;

import unnamed.AppNavigator;

/**
 * Phone choice for the OTP that confirms a keyword change, reached from INSTALLATION_KEYWORDS.
 */
public class KeywordsPhoneSelectFragment extends PhoneSelectFragment {

    @Override
    public void initComponents() {
        super.initComponents();
        setSubheaderLabel(getString(R.string.header_keywords_management));
    }

    @Override
    protected void navigateToOtpCodeValidation(Bundle bundle) {
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.KEYWORDS_OTP_CODE_VALIDATE, bundle);
    }
}
