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
    public final void onSuccess(Object obj) {
        Location location = (Location) obj;
        if (location != null) {
            new StringBuilder().append("Longitude: ").append(location.getLongitude());
            new StringBuilder().append("Latitude: ").append(location.getLatitude());
            GuardianAlarmReceiver receiver = outer;
            Context context = appContext;
            int valueSdcf = counter;
            String longitude = CoordinatesHelper.formatLongitude(location.getLongitude());
            Intrinsics.checkNotNullExpressionValue(longitude, "CoordinatesHelper.getFor\u2026eCoordinate(it.longitude)");
            String s = CoordinatesHelper.formatLatitude(location.getLatitude());
            Intrinsics.checkNotNullExpressionValue(s, "CoordinatesHelper.getFor\u2026deCoordinate(it.latitude)");
            GuardianAlarmReceiver.requestGuardianAlarm(receiver, context, valueSdcf, longitude, s);
        } else {
            GuardianAlarmReceiver receiver = outer;
            Context context = appContext;
            int valueSdcf = counter;
            String location2 = "+000.00000000";
            String s = "+00.00000000";
            GuardianAlarmReceiver.requestGuardianAlarm(receiver, context, valueSdcf, location2, s);
        }
    }

    AlarmLocationListener(GuardianAlarmReceiver receiver, Context context, int valueSdcf) {
        this.outer = receiver;
        this.appContext = context;
        this.counter = valueSdcf;
    }
}
