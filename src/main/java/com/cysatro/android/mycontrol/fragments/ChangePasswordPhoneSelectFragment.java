/*
 * Requests a one-time code for the change-password flow and moves on to code entry. getOtpCode
 * sends the chosen phone and the inherited hash. On success the same hash is passed in a bundle to
 * the code validation screen, which is pushed onto the back stack.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.ApiCallbacks;
import unnamed.WebServiceApi;
import unnamed.Navigator;

public final class ChangePasswordPhoneSelectFragment extends PhoneSelectFragment {
    @Override
    public final void initComponents() {
        super.initComponents();
        this.setSubheaderLabel(this.getString(R.string.TXT_CHANGE_PASSWORD));
    }

    @Override
    protected final void getOtpCode() {
        this.showProgress();
        WebServiceApi apiManager = App.getDataSource();
        FragmentActivity activity = this.getActivity();
        Spinner spinner = this.spinner;
        // The spinner's selected item id becomes the phone identifier as a decimal string, so an
        // id of 3 is sent as "3".
        apiManager.requestOtpCode(activity, String.valueOf(spinner.getSelectedItemId()), this.otpHash, (ApiCallbacks.ResponseListener)(new ApiCallbacks.ResponseListener() {
            @Override
            public final void onResponse(Object result) {
                ChangePasswordPhoneSelectFragment.this.hideProgress();
                Bundle bundle = new Bundle();
                // ChangePasswordOtpCodeValidateFragment later sends this hash together with the
                // typed code.
                bundle.putString(OtpCodeValidateFragment.OTP_HASH, ChangePasswordPhoneSelectFragment.this.otpHash);
                ChangePasswordPhoneSelectFragment.this.navigateToOtpCodeValidation(bundle);
            }
        }), (ApiCallbacks.ErrorListener)(new ApiCallbacks.ErrorListener() {
            @Override
            public final void onErrorResponse(ErrorResponse error) {
                ChangePasswordPhoneSelectFragment.this.hideProgress();
                ChangePasswordPhoneSelectFragment fragment = ChangePasswordPhoneSelectFragment.this;
                String errorMessage;
                // The assignment inside the condition picks the error's message when there is one;
                // a null error or a null message falls back to the generic server error text.
                if(error ==null || (errorMessage = error.getErrorMessage()) ==null){
                    errorMessage = ChangePasswordPhoneSelectFragment.this.getString(R.string.msgErrorServerKO);
                }
                fragment.notifyMessage(errorMessage);
            }
        }));
    }

    @Override
    protected final void navigateToOtpCodeValidation(Bundle bundle) {
        Navigator.navigateWithBackStack(this.getActivity(), ViewFactory.ViewId.CHANGE_PASSWORD_CODE_VALIDATE, bundle);
    }
}
