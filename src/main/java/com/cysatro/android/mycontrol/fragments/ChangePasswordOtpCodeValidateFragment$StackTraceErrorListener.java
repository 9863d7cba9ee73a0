package com.cysatro.android.mycontrol.fragments;

import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.ApiCallbacks;

final class ChangePasswordOtpCodeValidateFragment$StackTraceErrorListener implements ApiCallbacks.ErrorListener {
    public static final ChangePasswordOtpCodeValidateFragment$StackTraceErrorListener INSTANCE = new ChangePasswordOtpCodeValidateFragment$StackTraceErrorListener();

    @Override
    public final void onErrorResponse(ErrorResponse errorResponse) {
        if(errorResponse != null) {
            errorResponse.printStackTrace();
        }
    }
}
