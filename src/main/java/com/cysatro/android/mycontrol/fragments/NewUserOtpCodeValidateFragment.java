/*
 * Adapts the OTP check screen to user creation: it relabels the subheader and, once the code is
 * accepted, opens user management with the response bundle.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;

import com.cysatro.android.mycontrol.R;

import unnamed.AppNavigator;

public class NewUserOtpCodeValidateFragment extends OtpCodeValidateFragment {

    @Override
    public void initComponents() {
        super.initComponents();
        setSubheaderLabel(getString(R.string.txt_subheader_create_user));
    }

    @Override
    protected void manageOtpResponse(Bundle bundle) {
        AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.USER_MANAGEMENT, bundle);
    }
}
