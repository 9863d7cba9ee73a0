/*
 * Shows a form that collects a name and phone number to create a license, then routes the user by
 * the server's answer. Submit validates both inputs and calls the data source with a progress
 * indicator shown. A reply carrying security data sends the user to an OTP screen with its hash;
 * any other non-null reply goes to the red button screen with the reply's message; a null reply
 * shows a generic error. A failed request shows a maintenance dialog with the server's message or
 * a default one.
 */
package com.cysatro.android.mycontrol.fragments.redbutton;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.fragments.OtpCodeValidateFragment;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.model.PhonesResponse;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.AppNavigator;
import unnamed.Listeners;
import unnamed.MaintenanceErrorDialog;
import unnamed.Session;

public class CreateRedButtonLicenseFragment extends BaseFragment {
    private static final String TAG = CreateRedButtonLicenseFragment.class.getSimpleName();

    /**
     * Bundle key formed from the class simple name, giving
     * "CreateRedButtonLicenseFragmentRESULT_CREATE_LICENSE".
     */
    public static final String RESULT_CREATE_LICENSE = TAG + "RESULT_CREATE_LICENSE";

    @BindView(R.id.name)
    protected VeriEditText name;

    @BindView(R.id.phone)
    protected VeriEditText phone;

    @BindView(R.id.submitButton)
    protected TextView submitButton;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_create_red_button_license;
    }

    @Override
    public void initComponents() {
        super.initComponents();
        // The subheader is set from the session's service with that id only when the session has
        // one; otherwise it is left as it was.
        Service redButtonService = Session.getServiceById(69);
        if (redButtonService != null) {
            setSubheaderLabel(redButtonService.getDescription());
        }
        submitButton.setText(R.string.red_button_license_submit);
    }

    /**
     * Nothing to load; all setup happens in initComponents.
     */
    @Override
    public void loadComponents() {

    }

    @OnClick(R.id.btn_cancel)
    protected void manageCancelClick() {
        AppNavigator.navigateBack(getActivity());
    }

    @OnClick(R.id.submitButton)
    protected void manageFormSubmit() {
        // Because of the short-circuit, phone.validate() is not called when name fails, and the
        // form stops with one incomplete-form message.
        if (!name.validate() || !phone.validate()) {
            notifyMessage(getString(R.string.guardian_license_form_incomplete));
            return;
        }
        requestCreateLicense(name.getInputText(), phone.getInputText());
    }

    /**
     * The parameters shadow the view fields of the same names and hold the input text.
     */
    private void requestCreateLicense(String name, String phone) {
        // Progress is shown here and hidden first thing in both callbacks, so it is cleared on
        // success and on error.
        showProgress();
        App.getDataSource().createRedButtonLicense(getActivity(), name, phone, new Listeners.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                // A null response passes the cast and is handled by the final else branch.
                PhonesResponse phonesResponse = (PhonesResponse) response;
                hideProgress();

                // Security data means the server wants an OTP check before the license is
                // complete; its hash is forwarded.
                if (phonesResponse != null && phonesResponse.getSecurity() != null) {
                    showOtpDialog(phonesResponse.getSecurity().getHash());
                } else if (phonesResponse != null) {
                    Bundle args = new Bundle();
                    args.putString(RESULT_CREATE_LICENSE, phonesResponse.getMessage());
                    AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.RED_BUTTON, args);
                } else {
                    notifyMessage(getString(R.string.error_generic));
                }
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse response) {
                hideProgress();
                // Falls back to the default maintenance text when no error body was received.
                if (response != null) {
                    new MaintenanceErrorDialog(getActivity(), response.getMessage()).show();
                } else {
                    new MaintenanceErrorDialog(getActivity(), getString(R.string.maintenance_default_message)).show();
                }
            }
        });
    }

    /**
     * Pushes the OTP screen onto the back stack, so going back returns to this form.
     */
    private void showOtpDialog(String otpHash) {
        Bundle otpBundle = new Bundle();
        otpBundle.putString(OtpCodeValidateFragment.OTP_HASH, otpHash);

        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CREATE_RED_BUTTON_LICENSE_OTP_CODE_VALIDATE, otpBundle);
    }
}
