/*
 * Phone-selection step of user creation: it sets the create-user subheader and sends the chosen
 * phone's bundle on to the new-user OTP screen, keeping this screen on the back stack.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;

import com.cysatro.android.mycontrol.R;

import unnamed.AppNavigator;

public class NewUserPhoneSelectFragment extends PhoneSelectFragment {

    @Override
    public void initComponents() {
        super.initComponents();
        setSubheaderLabel(getString(R.string.txt_subheader_create_user));
    }

    @Override
    protected void navigateToOtpCodeValidation(Bundle bundle) {
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.NEW_USER_OTP_CODE_VALIDATE, bundle);
    }

}
