/*
 * Runs the guardian timer's pre-SOS checks. Each run advances the stored counter and, with
 * location permission, reports the last known location through PreSosLocationCallback and sendSos.
 * A run that finds the guardian end time passed raises the alarm: it refreshes both widgets,
 * vibrates, blinks the flashlight and opens GuardianLastMinuteActivity. It then shows a
 * notification, cancels the GuardianAlarmReceiver alarm, sets the counter to 100, schedules the
 * post-SOS work and cancels this work. The response and error callbacks do nothing, so a failed
 * report is not retried from here.
 */
package com.cysatro.android.mycontrol.workers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.GuardianLastMinuteActivity;
import com.cysatro.android.mycontrol.receivers.GuardianAlarmReceiver;
import com.cysatro.android.mycontrol.widgets.BigGuardianWidgetProvider;
import com.cysatro.android.mycontrol.widgets.SmallGuardianWidgetProvider;

import unnamed.WebServiceApi;
import unnamed.DeviceInfo;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Listeners;
import com.google.android.gms.location.LocationServices;
import unnamed.NotificationUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import unnamed.PermissionHelper;
import unnamed.Session;
import com.google.android.gms.tasks.Task;
import unnamed.FlashlightHelper;
import unnamed.VibrationHelper;
import unnamed.WorkScheduler;

public final class GuardianPreSosWorker extends Worker {
    public static final Companion companion = new Companion((byte) 0);
    private final WorkScheduler sosTimer = new WorkScheduler();

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    public GuardianPreSosWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public final Result doWork() {
        // The counter is read before the expiry branch resets the stored counter to 100, so the
        // expiry run's own report still carries the incremented value from before the reset.
        int counter = Session.incrementStoredCounter();
        if (System.currentTimeMillis() > Session.getGuardianTimestampEnd()) {
            NotificationUtils.cancelChronometerNotification(getApplicationContext());
            Context context = getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(context, "applicationContext");
            try {
                // Each provider gets an APPWIDGET_UPDATE broadcast carrying its own widget ids
                // from AppWidgetManager, so every placed instance of that widget is redrawn.
                Intent bigWidgetIntent = new Intent(context.getApplicationContext(), BigGuardianWidgetProvider.class);
                bigWidgetIntent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
                bigWidgetIntent.putExtra("appWidgetIds", AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetIds(new ComponentName(context.getApplicationContext(), BigGuardianWidgetProvider.class)));
                context.sendBroadcast(bigWidgetIntent);
                Intent smallWidgetIntent =new Intent(context.getApplicationContext(), SmallGuardianWidgetProvider.class);
                smallWidgetIntent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
                smallWidgetIntent.putExtra("appWidgetIds", AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetIds(new ComponentName(context.getApplicationContext(), SmallGuardianWidgetProvider.class)));
                context.sendBroadcast(smallWidgetIntent);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
            VibrationHelper.vibrate(getApplicationContext());
            try {
                // The flashlight is touched only on API 23 and later, and any exception from it is
                // swallowed so that the alarm steps after it still run.
                if (Build.VERSION.SDK_INT >= 23) {
                    FlashlightHelper.getInstance().init(getApplicationContext());
                    FlashlightHelper.getInstance().turnOn();
                    FlashlightHelper.getInstance().turnOff();
                }
            } catch (Exception ignored) {
            }
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an activity.
            getApplicationContext().startActivity(new Intent(getApplicationContext(), GuardianLastMinuteActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            NotificationUtils.showImportantNotification(getApplicationContext());
            Intent intent = new Intent(getApplicationContext(), GuardianAlarmReceiver.class);
            // The PendingIntent uses the GuardianAlarmReceiver intent with request code 0, so
            // AlarmManager.cancel removes any alarm set with an equal PendingIntent.
            PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            Object systemService = getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // The instanceof check guards the cast; if the service is not an AlarmManager, the
            // cancel is skipped.
            AlarmManager manager = systemService instanceof AlarmManager ? (AlarmManager) systemService : null;
            if (manager != null) {
                manager.cancel(sender);
            }
            Session.setStoredCounter(100);
            WorkScheduler.schedulePostSosWork();
            WorkScheduler.cancelPreSosWork();
        }
        // Location is reported on every run, expired or not, as long as permission is granted.
        // Without it, the expiry run still raises the alarm, at the zero coordinates.
        if (PermissionHelper.hasLocationPermission(getApplicationContext())) {
            Task<Location> taskLocation =  LocationServices.getFusedLocationProviderClient(getApplicationContext()).getLastLocation();
                if (taskLocation != null) {
                taskLocation.addOnSuccessListener((OnSuccessListener) new PreSosLocationCallback(this, counter));
                }
        } else if (System.currentTimeMillis() > Session.getGuardianTimestampEnd()) {
            // These are the same zero coordinate strings that the location callbacks send when no
            // location is known.
            sendSos(this, counter, "+000.00000000", "+00.00000000");
        }
        // Success is returned even on expiry; the report itself is sent later, from the location
        // callback.
        Result result = Result.success();
        Intrinsics.checkNotNullExpressionValue(result, "Result.success()");
        return result;
    }

    public static final void sendSos(GuardianPreSosWorker guardianPreSosWorker, int counter, String longitude, String latitude) {
        WebServiceApi dataSource = App.getDataSource();
        Context context = guardianPreSosWorker.getApplicationContext();
        String redButtonSosDeviceId = Session.getRedButtonSosDeviceId();
        String redButtonToken = Session.getRedButtonToken();
        Context applicationContext = guardianPreSosWorker.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        // The expiry flag is evaluated again here, at send time, so a report whose location
        // arrives after the end time is flagged even if the run began before it. Both listeners
        // are shared no-op singletons.
        dataSource.sendSos(context, redButtonSosDeviceId, redButtonToken, longitude, latitude, counter, DeviceInfo.getInfo(applicationContext), Session.isGuardianDefaultTimer(), Session.getGuardianTimerDuration(), System.currentTimeMillis() > Session.getGuardianTimestampEnd(), (Listeners.ResponseListener) PreSosResponseCallback.INSTANCE, (Listeners.ErrorListener) PreSosErrorCallback.INSTANCE);
    }
}
