/*
 * Final step of the forgot-password flow: it sends the entered one-time code together with the
 * inherited hash for validation. Both a success and most failures navigate to the login screen,
 * carrying a text under RESULT_OTP. On success that text is the server's message; on failure it is
 * the error message. Only errors with code 500220 or 6001 keep the user here, showing their
 * message.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.AppNavigator;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Listeners.ErrorListener;
import unnamed.Listeners.ResponseListener;

public final class ForgotPasswordOtpCodeValidateFragment extends OtpCodeValidateFragment {
    @Override
    public final void initComponents() {
        // The parent setup runs first; only the subheader title is changed afterwards.
        super.initComponents();

        this.setSubheaderLabel(this.getString(R.string.forgot_password_title));
    }

    protected final void validateOtpCode() {
        // Both callbacks hide this progress before acting on the result.
        this.showProgress();

        // The code typed in otpCodeEdited is sent with the otpHash field held by the parent class.
        App.getDataSource().validateOtp(this.getActivity(), this.otpCodeEdited.getText().toString(), this.otpHash, new ResponseListener() {
            public final void onResponse(Object response) {
                ServerResponse serverResponse = (ServerResponse) response;
                ForgotPasswordOtpCodeValidateFragment.this.hideProgress();
                Bundle params = new Bundle();
                // The server's message travels to the login screen under RESULT_OTP.
                params.putString(OtpCodeValidateFragment.RESULT_OTP, serverResponse.getMessage());
                ForgotPasswordOtpCodeValidateFragment.this.manageOtpResponse(params);
            }
        }, new ErrorListener() {
            public final void onErrorResponse(ErrorResponse errorResponse) {
                ForgotPasswordOtpCodeValidateFragment.this.hideProgress();
                // For these two codes the user stays on this screen with the error text; any other
                // code, or a null error, takes the navigation branch below.
                if (errorResponse != null && errorResponse.getCode() == 500220 || errorResponse != null && errorResponse.getCode() == 6001) {
                    ForgotPasswordOtpCodeValidateFragment.this.notifyMessage(errorResponse.getErrorMessage());
                } else {
                    Bundle params = new Bundle();
                    // A null error response puts null under RESULT_OTP.
                    params.putString(OtpCodeValidateFragment.RESULT_OTP, errorResponse != null ? errorResponse.getErrorMessage() : null);
                    ForgotPasswordOtpCodeValidateFragment.this.manageOtpResponse(params);
                }
            }
        });
    }

    protected final void manageOtpResponse(Bundle params) {
        Intrinsics.checkNotNullParameter(params, "params");
        // Opens login with the arguments but without a back-stack entry, unlike the earlier steps
        // of this flow.
        AppNavigator.navigateWithArgs(this.getActivity(), ViewFactory.ViewId.LOGIN, params);
    }
}
