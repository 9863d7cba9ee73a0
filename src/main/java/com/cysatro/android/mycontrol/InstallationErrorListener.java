/*
 * Error path for the installation list request: it hides progress, shows the message built from
 * the error response, then logs out so HallActivity routes again.
 */
package com.cysatro.android.mycontrol;

import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.DialogUtils;
import unnamed.ErrorMessages;
import unnamed.Listeners;

final class InstallationErrorListener implements Listeners.ErrorListener {
    final HallActivity activity;

    public final void onErrorResponse(ErrorResponse error) {
        DialogUtils.dismissProgress();
        activity.notifyMessage(ErrorMessages.fromResponse(error));
        activity.logoutAndRestart();
    }

    InstallationErrorListener(HallActivity activity){
        this.activity = activity;
    }

}
