/*
 * Middle step of the forgot-password flow: the user picks one of the phones received from the
 * reset request, and the inherited otpHash asks for a one-time code to be sent. The phone is
 * identified by the spinner's selected item id. On success the same hash is pushed to the
 * code-validation screen; on failure a message is shown and the user stays here.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.AppNavigator;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Listeners.ErrorListener;
import unnamed.Listeners.ResponseListener;

public final class ForgotPasswordPhoneSelectFragment extends PhoneSelectFragment {
    protected final void getOtpCode() {
        this.showProgress();

        // The selected item id is a long turned into text, so item id 3 is sent as "3".
        App.getDataSource().requestOtpCode(this.getActivity(), String.valueOf(this.spinner.getSelectedItemId()), this.otpHash, new ResponseListener() {
            public final void onResponse(Object response) {
                ForgotPasswordPhoneSelectFragment.this.hideProgress();

                Bundle params = new Bundle();
                // The hash goes forward under OTP_HASH so that requesting and validating the code
                // use the same value.
                params.putString(OtpCodeValidateFragment.OTP_HASH, otpHash);

                ForgotPasswordPhoneSelectFragment.this.navigateToOtpCodeValidation(params);
            }
        }, new ErrorListener() {
            public final void onErrorResponse(ErrorResponse errorResponse) {
                ForgotPasswordPhoneSelectFragment.this.hideProgress();
                // Uses getErrorMessage, not getMessage, falling back to the generic error when it
                // is null.
                ForgotPasswordPhoneSelectFragment.this.notifyMessage(errorResponse != null && errorResponse.getErrorMessage() != null ? errorResponse.getErrorMessage() : getString(R.string.error_generic));
            }
        });
    }

    @Override
    public final void initComponents() {
        super.initComponents();

        // Replaces the parent's subheader with the forgot-password title after the parent setup.
        this.setSubheaderLabel(this.getString(R.string.forgot_password_title));
    }

    @Override
    protected final void navigateToOtpCodeValidation(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "params");
        // Pushed with a back stack, so back from code validation returns to phone selection.
        AppNavigator.navigateWithBackStack(this.getActivity(), ViewFactory.ViewId.FORGOT_PASSWORD_CODE_VALIDATE, bundle);
    }
}
