/*
 * Response listener for post-SOS reports; every response, whatever its content, triggers
 * GuardianPostSosWorker.clearExpiredSos, which ends the phase only after its end time.
 */
package com.cysatro.android.mycontrol.workers;

import unnamed.Listeners;

final class PostSosResponseCallback<T> implements Listeners.ResponseListener {
    final GuardianPostSosWorker worker;

    @Override
    public void onResponse(Object response) {
        GuardianPostSosWorker.clearExpiredSos();
    }

    PostSosResponseCallback(GuardianPostSosWorker guardianPostSosWorker) {
        this.worker=guardianPostSosWorker;
    }
}
