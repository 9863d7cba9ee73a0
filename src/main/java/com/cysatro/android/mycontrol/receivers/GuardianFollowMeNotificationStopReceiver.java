/*
 * Handles the user stopping Follow Me from its notification. onReceive refreshes both widget
 * types, cancels the chronometer notification and shows a toast. It then reads the last known
 * location, or uses zero coordinates without permission, and calls stopFollowMe, which sends a
 * cancel-tracking request. On success it resets the Guardian timers, cancels pre- and post-SOS
 * work and refreshes the widgets. On errors other than code 670601, it restores the chronometer
 * notification for the remaining time while an end time is still stored. The static helpers are
 * the entry points the anonymous listeners call back through.
 */
package com.cysatro.android.mycontrol.receivers;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.widget.Toast;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;
import com.cysatro.android.mycontrol.widgets.BigGuardianWidgetProvider;
import com.cysatro.android.mycontrol.widgets.SmallGuardianWidgetProvider;

import unnamed.WebServiceApi;
import unnamed.ApiServiceImpl;
import unnamed.BaseApi;
import unnamed.CoordinatesHelper;
import unnamed.DeviceInfo;
import unnamed.Listeners;
import unnamed.NotificationUtils;
import unnamed.PermissionHelper;
import unnamed.Session;
import unnamed.VolleyApiClient;
import unnamed.WorkScheduler;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public final class GuardianFollowMeNotificationStopReceiver extends BroadcastReceiver {
    private final WorkScheduler state = new WorkScheduler();

public static final WorkScheduler getState(GuardianFollowMeNotificationStopReceiver receiver) {
    return receiver.state;
}

public static final void refreshWidgets(Context context) {
    sendWidgetUpdates(context);
}

public static final void stopFollowMe(GuardianFollowMeNotificationStopReceiver receiver, Context context, String longitude, String latitude) {
    receiver.sendStopRequest(context, longitude, latitude);
}

/**
 * Uses App.getDataSource() when available. Otherwise it builds a client on the spot, choosing
 * ApiServiceImpl in app mode and VolleyApiClient in any other mode. The fallback client is not
 * stored, so each such call builds a new one.
 */
private final void sendStopRequest(Context context, String longitude, String latitude) {
    WebServiceApi dataClient = App.getDataSource();

    if (dataClient == null) {
        if (Session.isAppMode()) {
            dataClient = new WebServiceApi((BaseApi) new ApiServiceImpl(context));
        } else {
            dataClient = new WebServiceApi((BaseApi) new VolleyApiClient(context));
        }
    }
    // Longitude is passed before latitude, matching the order in which onReceive supplies them.
    dataClient.cancelTracking(context,
            Session.getRedButtonSosDeviceId(),
            Session.getRedButtonToken(),
            longitude,
            latitude,
            DeviceInfo.getInfo(context),
            new Listeners.ResponseListener() {
                @Override
                public final void onResponse(Object result) {
                    // The result is cast to ServerResponse, and a toast appears only for a
                    // non-null message.
                    ServerResponse response = (ServerResponse) result;
                    if (response != null) {
                        String message = response.getMessage();

                        if (message != null) {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                    }

                    // The timer reset, the work cancellations and the widget refresh happen on
                    // every success, with or without a message.
                    Session.resetGuardianTimers();
                    getState(GuardianFollowMeNotificationStopReceiver.this);
                    WorkScheduler.cancelPreSosWork();
                    getState(GuardianFollowMeNotificationStopReceiver.this);
                    WorkScheduler.cancelPostSosWork();
                    refreshWidgets(context);
                }
            },
            new Listeners.ErrorListener() {
                @Override
                public final void onErrorResponse(ErrorResponse error) {
                    // Error code 670601 skips all recovery, with no notification restore, toast or
                    // widget refresh; a null error is handled like any other code.
                    if (error == null || error.getCode() != 670601) {
                        // Recovery needs a stored end time. The chronometer gets the remaining
                        // time as end minus now; for example, an end of 600,000 ms and a now of
                        // 540,000 ms gives 60,000 ms.
                        if (Session.getGuardianTimestampEnd() != 0) {

                            NotificationUtils.showChronometerNotification(context,
                                    Session.getGuardianTimestampEnd() - System.currentTimeMillis());

                            if (error != null) {
                                String message = error.getMessage();
                                if (message != null) {
                                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                }
                            }

                            // Widgets are refreshed again after the notification is restored.
                            refreshWidgets(context);
                        }
                    }
                }
            }
    );
}


/**
 * Sends an update broadcast to every placed Big and Small Guardian widget. A NullPointerException
 * is printed and swallowed, so callers continue.
 */
private static void sendWidgetUpdates(Context context) {
    try {
        Intent widgetIntent = new Intent(context.getApplicationContext(), BigGuardianWidgetProvider.class);
        widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] widgetIds = AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetIds(new ComponentName(context.getApplicationContext(), BigGuardianWidgetProvider.class));
        widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
        context.sendBroadcast(widgetIntent);

        Intent widgetIntentSmall = new Intent(context.getApplicationContext(), SmallGuardianWidgetProvider.class);
        widgetIntentSmall.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] widgetIdsSmall = AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetIds(new ComponentName(context.getApplicationContext(), SmallGuardianWidgetProvider.class));
        widgetIntentSmall.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIdsSmall);
        context.sendBroadcast(widgetIntentSmall);
    } catch (NullPointerException e){
        e.printStackTrace();
    }
}

public static final class Companion {
    private Companion() {}

    public Companion(byte b) {
        this();
    }
}

public static final Companion Companion = new Companion((byte) 0);

@Override
public final void onReceive(final Context context, Intent intent) {

    // With a null context, nothing runs, including the server request.
    if (context != null) {
        // The widgets, notification and toast change before the server answers; the error listener
        // may later bring the chronometer notification back.
        sendWidgetUpdates(context);
        NotificationUtils.cancelChronometerNotification(context);

        Toast.makeText(context, R.string.follow_me_closed, Toast.LENGTH_SHORT).show();

        if (PermissionHelper.hasLocationPermission(context)) {
            Task<Location> locationTask = LocationServices.getFusedLocationProviderClient(context).getLastLocation();
            if (locationTask != null) {
                // A null location, given when no last fix is available, falls back to the same
                // zero coordinate strings used without permission.
                locationTask.addOnSuccessListener(new OnSuccessListener() {
                    @Override
                    public final void onSuccess(Object result) {
                        Location location = (Location) result;
                        if (location != null) {
                            String longitude = CoordinatesHelper.formatLongitude(location.getLongitude());

                            String latitude = CoordinatesHelper.formatLatitude(location.getLatitude());

                            stopFollowMe(GuardianFollowMeNotificationStopReceiver.this, context, longitude, latitude);

                        } else {
                            GuardianFollowMeNotificationStopReceiver.stopFollowMe(GuardianFollowMeNotificationStopReceiver.this, context, "+000.00000000", "+00.00000000");
                        }
                    }
                });
            }
        } else {
            // Without location permission, the stop request goes out at once with zero
            // coordinates.
            GuardianFollowMeNotificationStopReceiver.stopFollowMe(this, context, "+000.00000000", "+00.00000000");
        }
    }
}
}
