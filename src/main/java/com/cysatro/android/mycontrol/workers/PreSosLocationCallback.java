/*
 * Receives the last known location for a pre-SOS run and passes it to GuardianPreSosWorker.sendSos
 * with the counter taken at the start of that run. The location is formatted by CoordinatesHelper,
 * and zero coordinates are sent when no location is known.
 */
package com.cysatro.android.mycontrol.workers;

import android.location.Location;

import unnamed.CoordinatesHelper;
import com.google.android.gms.tasks.OnSuccessListener;

final class PreSosLocationCallback<TResult> implements OnSuccessListener {
    final GuardianPreSosWorker outerWorker;
    /**
     * This is a plain int copy, unlike the post-SOS callback's shared box, so later changes to the
     * stored counter do not affect this report.
     */
    final int counter;

    @Override
    public void onSuccess(Object result) {
        Location location = (Location) result;
        if (location != null) {
            new StringBuilder("Longitude: ").append(location.getLongitude());
            new StringBuilder("Latitude: ").append(location.getLatitude());
            GuardianPreSosWorker.sendSos(this.outerWorker, counter, CoordinatesHelper.formatLongitude(location.getLongitude()), CoordinatesHelper.formatLatitude(location.getLatitude() ));
        } else {
            // No known location: send zero coordinates
            GuardianPreSosWorker.sendSos(this.outerWorker, counter, "+000.00000000", "+00.00000000");
        }
    }

    PreSosLocationCallback(GuardianPreSosWorker guardianPreSosWorker, int counter) {
        this.outerWorker=guardianPreSosWorker;
        this.counter=counter;
    }
}
