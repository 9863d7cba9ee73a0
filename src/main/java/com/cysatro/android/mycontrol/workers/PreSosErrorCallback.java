/*
 * Shared no-op error listener for pre-SOS reports; a failed report is ignored and not retried from
 * here.
 */
package com.cysatro.android.mycontrol.workers;

import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.Listeners;

final class PreSosErrorCallback implements Listeners.ErrorListener {
    public static final PreSosErrorCallback INSTANCE= new PreSosErrorCallback();

    @Override
    public void onErrorResponse(ErrorResponse error) {
    }
}
