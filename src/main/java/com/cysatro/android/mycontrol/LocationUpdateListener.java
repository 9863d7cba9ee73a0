/*
 * Success callback for the last-location task started in GuardianLastMinuteActivity.onCreate; it
 * formats longitude and latitude with CoordinatesHelper and stores them in the activity for the
 * stop request.
 */
package com.cysatro.android.mycontrol;

import android.location.Location;

import unnamed.CoordinatesHelper;
import com.google.android.gms.tasks.OnSuccessListener;

final class LocationUpdateListener<TResult> implements OnSuccessListener {
    final GuardianLastMinuteActivity activity;

    @Override
    public void onSuccess(Object result) {
       Location location = (Location) result;
        // A null location, returned when none is known, leaves both coordinates as empty strings.
        if (location != null) {
            GuardianLastMinuteActivity.setLongitude(activity, CoordinatesHelper.formatLongitude(location.getLongitude()));
            GuardianLastMinuteActivity.setLatitude(activity, CoordinatesHelper.formatLatitude(location.getLatitude()));
        }
    }

    LocationUpdateListener(GuardianLastMinuteActivity activity) {
        this.activity = activity;
    }
}
