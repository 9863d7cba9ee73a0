/*
 * Reuses the shared OTP validation screen for license creation, changing only the subheader and
 * what happens with the result.
 */
package com.cysatro.android.mycontrol.fragments.redbutton;

import android.os.Bundle;

import com.cysatro.android.mycontrol.fragments.OtpCodeValidateFragment;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.model.Service;

import unnamed.AppNavigator;
import unnamed.MaintenanceErrorDialog;
import unnamed.Session;

public class CreateRedButtonLicenseOtpCodeValidateFragment extends OtpCodeValidateFragment {

    @Override
    public void initComponents() {
        super.initComponents();
        Service redButtonService = Session.getServiceById(69);
        if (redButtonService != null) {
            setSubheaderLabel(redButtonService.getDescription());
        }
    }

    @Override
    public void manageOtpResponse(Bundle responseParams) {
        // A missing success flag counts as failure; on success the whole response bundle is passed
        // on to the red button screen.
        if (responseParams.getBoolean(IS_RESULT_OTP_SUCCESS, false)) {
            AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.RED_BUTTON, responseParams);
        } else {
            new MaintenanceErrorDialog(getActivity()).show();
        }
    }

}
