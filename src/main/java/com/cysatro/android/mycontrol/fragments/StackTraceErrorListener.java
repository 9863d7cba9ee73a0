/*
 * An error listener that only prints the error's stack trace and ignores a null error.
 */
package com.cysatro.android.mycontrol.fragments;

import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.ApiCallbacks;

final class StackTraceErrorListener implements ApiCallbacks.ErrorListener {
    /**
     * Holds no state, so the single shared instance can serve any number of calls.
     */
    public static final StackTraceErrorListener INSTANCE = new StackTraceErrorListener();

    @Override
    public final void onErrorResponse(ErrorResponse error) {
        if(error != null) {
            error.printStackTrace();
        }
    }
}
