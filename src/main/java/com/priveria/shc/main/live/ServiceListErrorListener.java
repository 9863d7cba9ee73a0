/*
 * Handles a failed service-list request. It shows the message built from the error, then asks for
 * logout through MediaLive.
 */
package com.priveria.shc.main.live;

import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.ErrorMessages;
import unnamed.Listeners;
import unnamed.InstallationStore;

final class ServiceListErrorListener implements Listeners.ErrorListener {
    final MediaLive m;

    ServiceListErrorListener(final MediaLive ml) {
        m = ml;
    }

    @Override
    public void onErrorResponse(ErrorResponse error) {
        m.notifyMessage(ErrorMessages.getMessage(error));
        InstallationStore.requestLogout(m);
    }
}
