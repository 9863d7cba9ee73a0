/*
 * Shared no-op error callback: the payment fragment passes this single INSTANCE with its
 * payment-email request, so request failures are dropped without any handling.
 */
package com.cysatro.android.mycontrol.fragments;

import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.Listeners;

final class AcceptErrorListener implements Listeners.ErrorListener {

    public static final AcceptErrorListener INSTANCE = new AcceptErrorListener();

    // The error is ignored
    @Override
    public void onErrorResponse(ErrorResponse error) {
    }
}
