/*
 * Receives the fused provider's last known location for a post-SOS run and forwards it to
 * GuardianPostSosWorker.sendSos, formatted by CoordinatesHelper; when the provider returns null,
 * zero coordinates are sent instead.
 */
package com.cysatro.android.mycontrol.workers;

import android.location.Location;

import unnamed.CoordinatesHelper;
import com.google.android.gms.tasks.OnSuccessListener;
import kotlin.jvm.internal.Ref;

final class PostSosLocationCallback<TResult> implements OnSuccessListener {
    final GuardianPostSosWorker outerWorker;
    /**
     * This box is shared with doWork, and its value is read when onSuccess runs, not when the
     * callback is built.
     */
    final Ref.IntRef counter;

    @Override
    public void onSuccess(Object result) {
        // The listener is raw, so the result arrives as Object and is cast to the Location the
        // task was created for.
        Location location = (Location) result;
        if (location != null) {
            new StringBuilder("Longitude: ").append(location.getLongitude());
            new StringBuilder("Latitude: ").append(location.getLatitude());
            GuardianPostSosWorker.sendSos(outerWorker, counter.element, CoordinatesHelper.formatLongitude(location.getLongitude()), CoordinatesHelper.formatLatitude(location.getLatitude()));
        } else {
            // No known location: send zero coordinates
            GuardianPostSosWorker.sendSos(outerWorker, counter.element, "+000.00000000", "+00.00000000");
        }
    }

    PostSosLocationCallback(GuardianPostSosWorker guardianPostSosWorker, Ref.IntRef intRef) {
        this.outerWorker=guardianPostSosWorker;
        this.counter=intRef;
    }
}
