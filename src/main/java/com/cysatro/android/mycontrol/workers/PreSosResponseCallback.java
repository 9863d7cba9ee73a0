/*
 * Shared no-op response listener for pre-SOS reports; the server's reply is never inspected.
 */
package com.cysatro.android.mycontrol.workers;

import unnamed.Listeners;

final class PreSosResponseCallback<T> implements Listeners.ResponseListener {
    public static final PreSosResponseCallback INSTANCE = new PreSosResponseCallback<>();

    @Override
    public void onResponse(Object response) {
    }
}
