/*
 * Reuses the phone-selection screen for service configuration, labelling it with service 53's
 * description when present and sending OTP validation to the service-configuration validation
 * view.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;

import unnamed.AppNavigator;
import unnamed.Session;

public class ServiceConfigPhoneSelectFragment extends PhoneSelectFragment {

	@Override
	public void initComponents() {
		super.initComponents();
		if (Session.getServiceById(53) != null) {
			setSubheaderLabel(Session.getServiceById(53).getDescription());
		}

	}

	@Override
	protected void navigateToOtpCodeValidation(Bundle bundle) {
		AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.SERVICE_CONFIG_OTP_CODE_VALIDATE, bundle);
	}

}
