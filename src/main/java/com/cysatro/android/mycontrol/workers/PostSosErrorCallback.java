/*
 * Error listener for post-SOS reports; a failed report is handled just like a successful one, by
 * calling GuardianPostSosWorker.clearExpiredSos.
 */
package com.cysatro.android.mycontrol.workers;

import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.Listeners;

final class PostSosErrorCallback implements Listeners.ErrorListener {
    final GuardianPostSosWorker worker;

    @Override
    public void onErrorResponse(ErrorResponse error) {
        GuardianPostSosWorker.clearExpiredSos();
    }

    PostSosErrorCallback(GuardianPostSosWorker guardianPostSosWorker) {
        this.worker=guardianPostSosWorker;
    }
}
