/*
 * Error listener that ignores every error; the shared INSTANCE is passed where a failure needs no
 * handling, as with the cancel-tracking request.
 */
package com.cysatro.android.mycontrol;

import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.Listeners;

final class NoOpErrorListener implements Listeners.ErrorListener {

    public static final NoOpErrorListener INSTANCE = new NoOpErrorListener();

    @Override
    public final void onErrorResponse(ErrorResponse error) {
    }

    NoOpErrorListener() {
    }
}
