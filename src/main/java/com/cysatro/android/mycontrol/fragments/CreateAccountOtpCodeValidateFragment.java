/*
 * Checks the one-time code for a secured account creation. The typed code and the hash received
 * from the previous step are sent to the server. Success sends the server's message to the login
 * screen. Most errors also go to the login screen, but two error codes keep the user on this
 * screen with a message so the code can be entered again.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.WebServiceApi;
import unnamed.AppNavigator;
import unnamed.Listeners;
import kotlin.jvm.internal.Intrinsics;

public final class CreateAccountOtpCodeValidateFragment extends OtpCodeValidateFragment {
    @Override
    public final void initComponents() {
        super.initComponents();
        setSubheaderLabel(getString(R.string.create_account_title));
    }

    @Override
    protected final void validateOtpCode() {
        showProgress();
        WebServiceApi dataSource = App.getDataSource();
        FragmentActivity activity = getActivity();
        Intrinsics.checkNotNullExpressionValue(this.otpCodeEdited, "otpCodeEdited");
        // The code is read from the edit field at send time; otpHash is inherited from
        // OtpCodeValidateFragment.
        dataSource.validateCreateAccountOtp(activity, this.otpCodeEdited.getText().toString(), this.otpHash, new Listeners.ResponseListener<ServerResponse>() {
            @Override
            public final void onResponse(ServerResponse serverResponse) {
                CreateAccountOtpCodeValidateFragment.this.hideProgress();
                Bundle bundle = new Bundle();
                // The response must be non-null; the intrinsic throws a NullPointerException
                // instead of navigating.
                Intrinsics.checkNotNullExpressionValue(serverResponse, "response");
                bundle.putString(OtpCodeValidateFragment.RESULT_OTP, serverResponse.getMessage());
                CreateAccountOtpCodeValidateFragment.this.manageOtpResponse(bundle);
            }
        }, new Listeners.ErrorListener() {
            @Override
            public final void onErrorResponse(ErrorResponse error) {
                CreateAccountOtpCodeValidateFragment.this.hideProgress();
                // Either error code 500220 or 6001 only shows the error message and returns, so
                // the user stays here without navigating.
                if ((error != null && error.getCode() == 500220) || (error != null && error.getCode() == 6001)) {
                    CreateAccountOtpCodeValidateFragment.this.notifyMessage(error.getErrorMessage());
                    return;
                }
                Bundle bundle = new Bundle();
                // A null error still navigates, with an empty bundle that carries no RESULT_OTP
                // message.
                if (error != null) {
                    bundle.putString(OtpCodeValidateFragment.RESULT_OTP, error.getErrorMessage());
                }
                CreateAccountOtpCodeValidateFragment.this.manageOtpResponse(bundle);
            }
        });
    }

    @Override
    protected final void manageOtpResponse(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "params");
        // Navigates without the back stack, unlike the earlier steps of the creation flow.
        AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.LOGIN, bundle);
    }
}
