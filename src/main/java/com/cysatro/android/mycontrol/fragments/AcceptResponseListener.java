/*
 * Shared no-op success callback, paired with AcceptErrorListener so the payment-email request runs
 * fire-and-forget.
 */
package com.cysatro.android.mycontrol.fragments;

import unnamed.Listeners;

final class AcceptResponseListener<T> implements Listeners.ResponseListener {

    public static final AcceptResponseListener INSTANCE = new AcceptResponseListener();

    // The response is ignored
    @Override
    public void onResponse(Object response) {
    }
}
