package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;

import com.cysatro.android.mycontrol.R;

import unnamed.AppNavigator;

/**
 * OTP step of a keyword change. On success it returns to INSTALLATION_KEYWORDS, which shows
 * RESULT_OTP and reloads the keywords.
 */
public class KeywordsOtpCodeValidateFragment extends OtpCodeValidateFragment {

    @Override
    public void initComponents() {
        super.initComponents();
        setSubheaderLabel(getString(R.string.header_keywords_management));
    }

    @Override
    protected void manageOtpResponse(Bundle bundle) {
        AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.INSTALLATION_KEYWORDS, bundle);
    }
}
