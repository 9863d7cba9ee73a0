/*
 * Receives the result of a location request and passes it to
 * GuardianAlarmReceiver.requestGuardianAlarm with the receiver, context and counter given at
 * construction. A found location is sent as formatted longitude and latitude strings. A null
 * result still sends the request, with all-zero coordinate strings.
 */
package com.cysatro.android.mycontrol.receivers;

import android.content.Context;
import android.location.Location;

import unnamed.CoordinatesHelper;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.gms.tasks.OnSuccessListener;

final class AlarmLocationListener<TResult>
implements OnSuccessListener {
    final GuardianAlarmReceiver outer;
    final Context appContext;
    final int counter;

    @Override
    public final void onSuccess(Object result) {
        // The listener is raw-typed, so the result arrives as Object and is cast to Location.
        Location location = (Location) result;
        if (location != null) {
            new StringBuilder().append("Longitude: ").append(location.getLongitude());
            new StringBuilder().append("Latitude: ").append(location.getLatitude());
            String longitude = CoordinatesHelper.formatLongitude(location.getLongitude());
            // Kotlin's check throws a NullPointerException if the formatter returned null, before
            // any request is made.
            Intrinsics.checkNotNullExpressionValue(longitude, "CoordinatesHelper.getFor\u2026eCoordinate(it.longitude)");
            String latitude = CoordinatesHelper.formatLatitude(location.getLatitude());
            Intrinsics.checkNotNullExpressionValue(latitude, "CoordinatesHelper.getFor\u2026deCoordinate(it.latitude)");
            GuardianAlarmReceiver.requestGuardianAlarm(outer, appContext, counter, longitude, latitude);
        } else {
            GuardianAlarmReceiver.requestGuardianAlarm(outer, appContext, counter, "+000.00000000", "+00.00000000");
        }
    }

    AlarmLocationListener(GuardianAlarmReceiver receiver, Context context, int counter) {
        this.outer = receiver;
        this.appContext = context;
        this.counter = counter;
    }
}
