/*
 * Runs when the Guardian timer fires and, if an end time is stored, turns the end of the timer
 * into an SOS. It cancels the chronometer notification and refreshes both widget types. It then
 * vibrates and turns the flashlight on, with an alarm set one minute later for
 * GuardianFlashReceiver, and opens GuardianLastMinuteActivity with an important notification. Next
 * it cancels pre-SOS work, increments the stored counter and sends the SOS, with the last known
 * location when permission allows. Both listener classes then call finishGuardianAlarm, which sets
 * the counter to 100 and schedules post-SOS work.
 */
package com.cysatro.android.mycontrol.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.GuardianLastMinuteActivity;
import com.cysatro.android.mycontrol.widgets.BigGuardianWidgetProvider;
import com.cysatro.android.mycontrol.widgets.SmallGuardianWidgetProvider;

import unnamed.DeviceInfo;
import unnamed.FlashlightHelper;
import unnamed.NotificationUtils;
import unnamed.PermissionHelper;
import unnamed.Session;
import unnamed.VibrationHelper;
import unnamed.WorkScheduler;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

/**
 * The goal of this Receiver is to cancel Follow Me notifications and any other widget state
 * after the Follow Me time has ended, and initialize SoS
 */

public final class GuardianAlarmReceiver extends BroadcastReceiver {

    private final WorkScheduler state = new WorkScheduler();

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Nothing to do when no Guardian end time is stored
        if (Session.getGuardianTimestampEnd() == 0) return;
        // With a null context, nothing after the end-time check runs.
        Context appContext = context != null ? context.getApplicationContext() : null;
        if (appContext != null) {
            NotificationUtils.cancelChronometerNotification(appContext);
            // A NullPointerException during the widget refresh is printed, and the alarm steps
            // after it still run.
            try {
                Intent widgetIntent = new Intent(appContext.getApplicationContext(), BigGuardianWidgetProvider.class);
                widgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                // Passing the existing widget ids in EXTRA_APPWIDGET_IDS has each provider update
                // every placed instance.
                int[] widgetIds = AppWidgetManager.getInstance(appContext.getApplicationContext()).getAppWidgetIds(new ComponentName(appContext.getApplicationContext(), BigGuardianWidgetProvider.class));
                widgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
                appContext.sendBroadcast(widgetIntent);
                Intent widgetIntentSmall = new Intent(appContext.getApplicationContext(), SmallGuardianWidgetProvider.class);
                widgetIntentSmall.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                int[] widgetIdsSmall = AppWidgetManager.getInstance(appContext.getApplicationContext()).getAppWidgetIds(new ComponentName(appContext.getApplicationContext(), SmallGuardianWidgetProvider.class));
                widgetIntentSmall.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIdsSmall);
                appContext.sendBroadcast(widgetIntentSmall);

            } catch (NullPointerException e){
                e.printStackTrace();
            }

            VibrationHelper.vibrate(appContext);

            //StartFlashTorch
            try {
                // The flash steps run only on API 23 and later. Any exception in this block is
                // swallowed, so the activity, notification and SOS still go ahead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FlashlightHelper.getInstance().init(appContext);
                    FlashlightHelper.getInstance().turnOn();
                    // The turn-off time is one minute from now. For example, a now of 1,000,000 ms
                    // gives 1,060,000 ms.
                    final long time = System.currentTimeMillis() + 60 * 1000;
                    Intent flashIntent = new Intent(appContext, GuardianFlashReceiver.class);
                    // Request code 0 and the same target make an equal PendingIntent on each run,
                    // so cancel removes an earlier pending turn-off before the new one is set.
                    PendingIntent operation = PendingIntent.getBroadcast(appContext, 0, flashIntent, PendingIntent.FLAG_IMMUTABLE);
                    Object systemService = appContext.getSystemService(Context.ALARM_SERVICE);
                    if (!(systemService instanceof android.app.AlarmManager)) {
                        systemService = null;
                    }

                    android.app.AlarmManager alarmManager = (AlarmManager) systemService;

                    if (alarmManager != null) {
                        alarmManager.cancel(operation);
                        // From API 31 onward, exact alarms need the app to be allowed to schedule
                        // them. Otherwise an inexact set is used, so the flash may stay on longer
                        // than a minute.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
                            alarmManager.setExact(android.app.AlarmManager.RTC_WAKEUP, time, operation);
                        } else {
                            alarmManager.set(android.app.AlarmManager.RTC_WAKEUP, time, operation);
                        }
                    }
                }
            } catch (Exception e){
            }

            Intent lastMinuteIntentActivity = new Intent(appContext, GuardianLastMinuteActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
            // non-activity context.
            lastMinuteIntentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(lastMinuteIntentActivity);
            NotificationUtils.showImportantNotification(appContext);

            WorkScheduler.cancelPreSosWork();

            // The incremented counter value is the one sent with this SOS.
            int counter = Session.incrementStoredCounter();
            if (PermissionHelper.hasLocationPermission(appContext)) {
                Task<Location> task = LocationServices.getFusedLocationProviderClient(appContext).getLastLocation();
                // With permission, sending the SOS is left to AlarmLocationListener, which
                // receives this receiver, the context and the counter.
                if (task != null) {
                    task.addOnSuccessListener(new AlarmLocationListener(this, appContext, counter));
                }
            } else {
                // Without location permission, the SOS is sent at once with fixed zero coordinate
                // strings, longitude first.
                requestGuardianAlarm(this, appContext, counter, "+000.00000000", "+00.00000000");
            }
        }
    }

    /**
     * Sends the SOS using the red-button device id and token, the coordinates, the counter, device
     * info, the Guardian timer settings and a true flag. Either outcome reaches
     * finishGuardianAlarm through the two listener classes.
     */
    public static final void requestGuardianAlarm(GuardianAlarmReceiver receiver, Context context, int counter, String longitude, String latitude) {
        App.getDataSource().sendSos(context, Session.getRedButtonSosDeviceId(), Session.getRedButtonToken(), longitude, latitude, counter, DeviceInfo.getInfo(context), Session.isGuardianDefaultTimer(), Session.getGuardianTimerDuration(), true, new AlarmResponseListener(receiver), new AlarmErrorListener(receiver));
    }

    /**
     * Runs after both success and error: it sets the stored counter to 100 and schedules post-SOS
     * work.
     */
    public static final void finishGuardianAlarm() {
        Session.setStoredCounter(100);
        WorkScheduler.schedulePostSosWork();
    }

    public static final class Companion {
        private Companion() {}

        public Companion(byte b) {
            this();
        }

    }

    public static final Companion Companion = new Companion((byte) 0);
}
