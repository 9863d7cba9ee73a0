/*
 * Requests a one-time code for a secured account creation, sent to the phone chosen in the
 * inherited spinner. The request carries the selected item's id and the hash passed on from the
 * creation form. On success the same hash is forwarded to the code-validation screen, which needs
 * it to check the code. Errors keep the user on this screen with a message.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.WebServiceApi;
import unnamed.AppNavigator;
import unnamed.Listeners;
import kotlin.jvm.internal.Intrinsics;

public final class CreateAccountPhoneSelectFragment extends PhoneSelectFragment {
    @Override
    public final void initComponents() {
        super.initComponents();
        setSubheaderLabel(getString(R.string.create_account_title));
    }

    @Override
    protected final void getOtpCode() {
        showProgress();
        WebServiceApi dataSource = App.getDataSource();
        FragmentActivity activity = getActivity();
        Spinner spinner = this.spinner;
        Intrinsics.checkNotNullExpressionValue(spinner, "spinner");
        // The phone is identified by the spinner's selected item id turned into a string, not by
        // its position or label.
        dataSource.requestCreateAccountOtp(activity, String.valueOf(spinner.getSelectedItemId()), this.otpHash, new Listeners.ResponseListener() {
            @Override
            public final void onResponse(Object response) {
                CreateAccountPhoneSelectFragment.this.hideProgress();
                Bundle bundle = new Bundle();
                // The forwarded hash is this fragment's own otpHash, so the response body is not
                // read at all.
                bundle.putString(OtpCodeValidateFragment.OTP_HASH, CreateAccountPhoneSelectFragment.this.otpHash);
                CreateAccountPhoneSelectFragment.this.navigateToOtpCodeValidation(bundle);
            }
        }, new Listeners.ErrorListener() {
            @Override
            public final void onErrorResponse(ErrorResponse error) {
                String message;
                CreateAccountPhoneSelectFragment.this.hideProgress();
                // Uses the error's message when there is one and the generic error string when the
                // error or its message is null.
                if (error == null || (message = error.getErrorMessage()) == null) {
                    message = CreateAccountPhoneSelectFragment.this.getString(R.string.error_generic);
                }
                CreateAccountPhoneSelectFragment.this.notifyMessage(message);
            }
        });
    }

    @Override
    protected final void navigateToOtpCodeValidation(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "params");
        // Uses the back stack, so the user can return from code entry to pick another phone.
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CREATE_ACCOUNT_CODE_VALIDATE, bundle);
    }
}
