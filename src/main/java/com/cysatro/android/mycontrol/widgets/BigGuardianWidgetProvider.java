/*
 * Drives the large guardian home-screen widget and the follow me timer it starts and stops.
 * onUpdate draws each widget from values in InstallationStore: whether a red button token exists,
 * the country code, the default timer length and the stored end time. It wires taps either to
 * activities or to an INIT_FOLLOW_ME_TRACKING broadcast back to this class. onReceive handles that
 * broadcast using the last known location: it starts tracking through requestFollowMeTracking,
 * ends it through requestStatus, or shows a message. The tracking callbacks and requestStatus
 * write the shared timer state in InstallationStore and only then call refreshWidgets, so redraws
 * come after those writes.
 */
package com.cysatro.android.mycontrol.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.GuardianFollowMeCancelActivity;
import com.cysatro.android.mycontrol.HallActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.RedButtonAssistanceActivity;
import com.cysatro.android.mycontrol.model.GuardianFollowMeConf;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;
import com.cysatro.android.mycontrol.receivers.GuardianAlarmReceiver;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.VolleyApiClient;
import unnamed.ApiCallbacks;
import unnamed.WebServiceApi;
import unnamed.ApiServiceImpl;
import unnamed.CoordinatesHelper;
import unnamed.DeviceInfo;
import unnamed.InstallationStore;
import unnamed.NotificationUtils;
import unnamed.PermissionHelper;
import unnamed.ToastUtils;
import unnamed.WorkScheduler;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import kotlin.text.StringsKt;

/**
 * App widget provider for the big guardian widget.
 */
public final class BigGuardianWidgetProvider extends AppWidgetProvider {

    /**
     * A static companion used by static functions in {@link BigGuardianWidgetProvider}.
     */
    public static final Companion Companion = new Companion((byte) 0);

    /**
     * Shows a message.
     *
     * @param context The context to be used.
     * @param message The message string.
     */
    public static final void showMessage(Context context, String message) {
        // Delegates to showToast, which shows the text as a long toast; the callback classes use
        // this public entry to reach the private helper.
        showToast(context, message);
        return;
    }

    /**
     * Requests status that includes longitude and latitude.
     */
    public static final void requestStatusWithCoordinates(BigGuardianWidgetProvider receiver, Context context, String longitude, String latitude) {
        // Lets code holding a provider instance send the status with coordinates by forwarding to
        // the private requestStatus.
        receiver.requestStatus(context, longitude, latitude);
    }

    /**
     * @return true if the installation country is Spain or Argentina
     */
    private static boolean isSpanishMarket() {
        // Kotlin's StringsKt.equals with ignoreCase true also matches "es" or "ar"; a null country
        // code matches neither, so it counts as outside the Spanish market.
        return StringsKt.equals(InstallationStore.getCountryCode(), "ES", true) || StringsKt.equals(InstallationStore
                .getCountryCode(), "AR", true);

    }

    /**
     * The base class first dispatches the standard widget broadcasts, such as updates, to
     * onUpdate; any other action falls through to the check below.
     */
    @Override
    public final void onReceive(final Context context, Intent intent) {
        super.onReceive(context, intent);

        // Only the custom action sent by the follow me button is handled. One tap has three
        // outcomes, chosen from the stored timestamps: end a running timer, refuse during the
        // post-SOS window, or start a new timer.
        if ("INIT_FOLLOW_ME_TRACKING".equals(intent.getAction())) {
            // A timer counts as running while now is at or before the stored end time and a
            // post-SOS end has been stored. TrackingResponseCallback sets both together, with the
            // post-SOS end 960000 ms (16 minutes) after the end. In this case the tap ends
            // tracking through requestStatus.
            if (System.currentTimeMillis() <= InstallationStore.getGuardianTimestampEnd() && InstallationStore
                    .getGuardianPostSosTimestampEnd() != 0L) {
                if (PermissionHelper.hasLocationPermission(context)) {
                    // getLastLocation yields a cached fix that may be null. The result arrives
                    // later on the success listener, so requestStatus runs after onReceive has
                    // returned, not inside it.
                    Task<Location> locationTask = LocationServices.getFusedLocationProviderClient(context).getLastLocation();
                    // When the task itself is null nothing is sent and the tap has no effect.
                    if (locationTask != null) {
                        locationTask.addOnSuccessListener(new OnSuccessListener() {
                                    @Override
                                    public final void onSuccess(Object result) {
                                        Location location = (Location) result;
                                        if (location != null) {
                                            String formatLongitude = CoordinatesHelper.formatLongitude(location
                                                    .getLongitude());
                                            String formatLatitude = CoordinatesHelper.formatLatitude(location
                                                    .getLatitude());
                                            requestStatusWithCoordinates(BigGuardianWidgetProvider.this, context,
                                                    formatLongitude, formatLatitude);
                                        } else {
                                            // No location known: send zero coordinates
                                            BigGuardianWidgetProvider.this.requestStatus(context,
                                                    "+000.00000000", "+00.00000000");
                                        }
                                    }
                                });
                    }
                } else {
                    // Without location permission the status is still sent so tracking can end,
                    // using the same zero coordinates as an unknown fix.
                    requestStatus(context, "+000.00000000", "+00.00000000");
                }
            } else if (System.currentTimeMillis() < InstallationStore.getGuardianPostSosTimestampEnd()) {
                showMessage(context, context.getString(R.string.guardian_widget_managing_old_sos_signal));
            } else if (PermissionHelper.hasLocationPermission(context)) {
                Task<Location> locationTask = LocationServices.getFusedLocationProviderClient(context).getLastLocation();
                if (locationTask != null) {
                    locationTask.addOnSuccessListener(new OnSuccessListener() {
                                @Override
                                public final void onSuccess(Object result) {
                                    Location location = (Location) result;
                                    if (location != null) {
                                        String formatLongitude = CoordinatesHelper.formatLongitude(location
                                                .getLongitude());
                                        String formatLatitude = CoordinatesHelper.formatLatitude(location.getLatitude());
                                        requestFollowMeTracking(BigGuardianWidgetProvider.this, context,
                                                formatLongitude, formatLatitude);
                                    } else {
                                        // Unlike the cancel path, starting never falls back to
                                        // zero coordinates.
                                        showMessage(context, context.getString(R.string.red_button_gps_error));
                                    }
                                }
                            });
                }
            } else {
                showToast(context, context.getString(R.string.red_button_permissions_error));
            }
        }
    }

    /**
     * Returns the application's request manager, or a new one when the application has none.
     *
     * @param context The context to be used.
     * @return The request manager.
     */
    private static WebServiceApi getRequestManager(Context context) {
        // Prefers the shared manager from App. When that is null, a fresh WebServiceApi is built
        // on each call and not stored. It is backed by ApiServiceImpl when the alternative API
        // flag is set and by VolleyApiClient otherwise.
        WebServiceApi apiManager = App.getApiManager();
        if (apiManager == null) {
            if (InstallationStore.isAlternativeApiEnabled()) {
                return new WebServiceApi(new ApiServiceImpl(context));
            }
            apiManager = new WebServiceApi(new VolleyApiClient(context));
        }
        return apiManager;
    }

    /**
     * Sends the guardian status with the given coordinates. On success the scheduled work, the guardian timers and
     * the chronometer notification are cleared and the widgets are refreshed; any message from the server is shown.
     *
     * @param context The context to be used.
     * @param longitude The longitude in the "+nnn.nnnnnnnn" format.
     * @param latitude The latitude in the "+nn.nnnnnnnn" format.
     */
    private final void requestStatus(final Context context, String longitude, String latitude) {
        // Ends the running timer on the server, identified by the stored SOS device id and red
        // button token, sending the given coordinates and the device info.
        getRequestManager(context).cancelTracking(context, InstallationStore.getRedButtonSosDeviceId(),
                InstallationStore.getRedButtonToken(), longitude, latitude, DeviceInfo.getInfo(context),
                new ApiCallbacks.ResponseListener() {
                    @Override
                    public final void onResponse(Object o) {
                        ServerResponse response = (ServerResponse) o;
                        new WorkScheduler();
                        // On success, local timer state is torn down in this order before the
                        // widgets are redrawn: both scheduled work items, the stored guardian
                        // timers, then the chronometer notification.
                        WorkScheduler.cancelPostSosWork();
                        WorkScheduler.cancelPreSosWork();
                        InstallationStore.resetGuardianTimers();
                        NotificationUtils.cancelChronometerNotification(context);
                        if (response != null) {
                            String message = response.getMessage();
                            // A null or empty server message is skipped rather than shown as a
                            // blank toast.
                            if (message != null && message.length() != 0) {
                                showMessage(context, response.getMessage());
                            }
                        }
                        // Comes after resetGuardianTimers so that onUpdate reads the reset values
                        // when it decides between the countdown and the idle button.
                        refreshWidgets(BigGuardianWidgetProvider.this, context);
                    }
                }, new ApiCallbacks.ErrorListener() {
                    @Override
                    public final void onErrorResponse(ErrorResponse error) {
                        // A failed request only shows the error text; timers, scheduled work and
                        // the notification stay as they were.
                        if (error != null) {
                            String message = error.getMessage();
                            if (message != null && message.length() != 0) {
                                showMessage(context, error.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Each widget instance gets a freshly built RemoteViews, and updateAppWidget replaces what
        // it showed before, so nothing is carried over from an earlier update.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.guardian_big_widget);
            // The token decides between the active layout and the set up layout, which
            // setStateVisibility switches.
            if (InstallationStore.hasRedButtonToken()) {
                setStateVisibility(views, true);
                // Only Spain and Argentina get the follow me timer controls; other countries with
                // a token get just the assistance shortcut.
                if (isSpanishMarket()) {
                    views.setOnClickPendingIntent(R.id.assistanceLayout, createAssistancePendingIntent(context));
                    // Passing null removes the click handler from setUpLayout for this market.
                    views.setOnClickPendingIntent(R.id.setUpLayout, null);
                    // The timer is drawn as running only when a default length is configured and
                    // the stored end time is positive and still in the future; an end time in the
                    // past falls through to the idle button.
                    if (InstallationStore.getGuardianDefaultTimerSecs() > 0 && InstallationStore
                            .getGuardianTimestampEnd() > 0 && InstallationStore.getGuardianTimestampEnd() >
                            System.currentTimeMillis()) {
                        // While running, the button opens the cancel activity rather than sending
                        // the follow me broadcast.
                        Intent intent = new Intent(context, GuardianFollowMeCancelActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity
                                (context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        views.setOnClickPendingIntent(R.id.guardianStopButton, pendingIntent);
                        views.setImageViewResource(R.id.guardianStopButton, R.drawable.ic_stopwatch_stop);
                        // setChronometerCountDown exists only from API 24, so older devices show
                        // static text instead of a live countdown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            views.setViewVisibility(R.id.guardianWidgetCounterDuration, View.GONE);
                            views.setViewVisibility(R.id.guardianChronometer, View.VISIBLE);
                            // Pad the chronometer text so that it always reads as HH:MM:SS
                            String format = InstallationStore.getGuardianTimestampEnd() - System
                                    .currentTimeMillis() < TimeUnit.HOURS.toMillis(1) ? "00:%s" : InstallationStore
                                    .getGuardianTimestampEnd() - System.currentTimeMillis() < TimeUnit.HOURS.toMillis
                                    (10) ? "0%s" : "%s";
                            // The Chronometer counts against SystemClock.elapsedRealtime, while
                            // the end time is wall-clock, so the base is elapsedRealtime plus the
                            // remaining milliseconds. Its own text is MM:SS below one hour and
                            // H:MM:SS above, and the chosen format pads it: with 30 minutes left,
                            // 30:00 becomes 00:30:00; with 2 hours left, 2:00:00 becomes 02:00:00.
                            // The prefix and base are fixed here and are only recomputed on the
                            // next onUpdate.
                            views.setChronometer(R.id.guardianChronometer, SystemClock.elapsedRealtime() +
                                            InstallationStore
                                            .getGuardianTimestampEnd() - System.currentTimeMillis(), format,
                                    true);
                            // Counting down makes the display reach zero at the stored end time.
                            views.setChronometerCountDown(R.id.guardianChronometer, true);
                        } else {
                            // The text shows the configured default length through formatDuration,
                            // not the time left.
                            views.setViewVisibility(R.id.guardianWidgetCounterDuration, View.VISIBLE);
                            views.setViewVisibility(R.id.guardianChronometer, View.GONE);
                            views.setTextViewText(R.id.guardianWidgetCounterDuration, formatDuration
                                    (InstallationStore
                                            .getGuardianDefaultTimerSecs()));
                        }
                    } else {
                        // Idle with a default length: the tap sends the INIT_FOLLOW_ME_TRACKING
                        // broadcast to onReceive, and the text previews the timer length.
                        if (InstallationStore.getGuardianDefaultTimerSecs() > 0) {
                            views.setOnClickPendingIntent(R.id.guardianStopButton,
                                    createFollowMePendingIntent(context));
                            views.setImageViewResource(R.id.guardianStopButton, R.drawable.ic_stopwatch);
                            views.setViewVisibility(R.id.guardianWidgetCounterDuration, View.VISIBLE);
                            views.setViewVisibility(R.id.guardianChronometer, View.GONE);
                            views.setTextViewText(R.id.guardianWidgetCounterDuration, formatDuration
                                    (InstallationStore
                                            .getGuardianDefaultTimerSecs()));
                        } else {
                            // With no default length, createFollowMePendingIntent returns the
                            // HallActivity intent instead, and the text is the fixed 00.00.00
                            // placeholder.
                            views.setOnClickPendingIntent(R.id.guardianStopButton,
                                    createFollowMePendingIntent(context));
                            views.setImageViewResource(R.id.guardianStopButton, R.drawable.ic_stopwatch);
                            views.setViewVisibility(R.id.guardianWidgetCounterDuration, View.VISIBLE);
                            views.setViewVisibility(R.id.guardianChronometer, View.GONE);
                            views.setTextViewText(R.id.guardianWidgetCounterDuration, "00.00.00");
                        }
                    }
                } else {
                    // Outside Spain and Argentina, a tap on setUpLayout opens the assistance
                    // activity.
                    views.setOnClickPendingIntent(R.id.setUpLayout, createAssistancePendingIntent(context));
                }
            } else {
                // Without a token, a tap on setUpLayout opens HallActivity as the root of a new
                // task.
                setStateVisibility(views, false);
                Intent intent = new Intent(context, HallActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity
                        (context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                views.setOnClickPendingIntent(R.id.setUpLayout, pendingIntent);
            }

            // Pushes the complete view set for this id.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Creates a pending intent for assistance activity.
     *
     * @param context The context to be used.
     * @return The pending intent for assistance activity.
     */
    private final PendingIntent createAssistancePendingIntent(Context context) {
        Intent intent = new Intent(context, RedButtonAssistanceActivity.class);
        // Tells the assistance activity which provider launched it; here that is this class's
        // canonical name.
        intent.putExtra("TRIGGER_CLASS", getClass().getCanonicalName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent but replaces its extras
        // with this intent's; FLAG_IMMUTABLE keeps the widget host from filling in the intent.
        return PendingIntent.getActivity
                (context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Creates the pending intent for the follow me button: a broadcast that starts the tracking when a default
     * timer is set, otherwise the hall activity with follow me auto login.
     *
     * @param context The context to be used.
     * @return The pending intent for the follow me button.
     */
    private final PendingIntent createFollowMePendingIntent(Context context) {
        // The same condition as onUpdate's idle branch picks the target, so a positive default
        // length yields the broadcast and anything else yields HallActivity.
        if (InstallationStore.getGuardianDefaultTimerSecs() > 0) {
            // An explicit intent to this provider class, so the broadcast reaches onReceive here
            // with the action it checks.
            Intent intent = new Intent(context, getClass());
            intent.setAction("INIT_FOLLOW_ME_TRACKING");
            return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        Intent intent = new Intent(context, HallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("GUARDIAN_FOLLOW_ME_AUTOLOGIN", true);
        return PendingIntent.getActivity
                (context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Sets visibility for different elements of the widget layout.
     *
     * @param remoteViews The remote views.
     * @param hasRedButton boolean - true if user has red button and false if not.
     */
    private static void setStateVisibility(RemoteViews remoteViews, boolean hasRedButton) {
        // The assistance and set up layouts are exclusive: a token shows assistance, no token
        // shows set up.
        remoteViews.setViewVisibility(R.id.assistanceLayout, hasRedButton ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.guardianSetUpLayout, hasRedButton ? View.GONE : View.VISIBLE);
        // In Spain and Argentina, the Spanish group takes the place of the generic assistance
        // layout, which stays hidden even with a token; elsewhere the roles swap.
        if (isSpanishMarket()) {
            remoteViews.setViewVisibility(R.id.guardianAssistanceLayout, View.GONE);
            remoteViews.setViewVisibility(R.id.spanishGroup, hasRedButton ? View.VISIBLE : View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.spanishGroup, View.GONE);
            remoteViews.setViewVisibility(R.id.guardianAssistanceLayout, hasRedButton ? View.VISIBLE : View.GONE);
        }
        remoteViews.setViewVisibility(R.id.guardianSetUpWarning, hasRedButton ? View.GONE : View.VISIBLE);
        // Italy uses the siren image and hides both description texts; every other country uses
        // the red button image with the descriptions shown. The early return keeps the default
        // branch below from overwriting this.
        if (StringsKt.equals(InstallationStore.getCountryCode(), "IT", true)) {
            remoteViews.setImageViewResource(R.id.imageSetup, R.drawable.ic_sirena);
            remoteViews.setViewVisibility(R.id.guardianDescriptionOne, View.GONE);
            remoteViews.setViewVisibility(R.id.guardianDescriptionTwo, View.GONE);
            return;
        }
        remoteViews.setImageViewResource(R.id.imageSetup, R.drawable.red_button);
        remoteViews.setViewVisibility(R.id.guardianDescriptionOne, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.guardianDescriptionTwo, View.VISIBLE);
    }

    /**
     * Formats the timer duration in seconds by converting it to hours, minutes and seconds and the rendering them as
     * a string.
     *
     * @param durationInSeconds the timer's duration in seconds.
     * @return The duration formatted as HH:MM:SS.
     */
    private static String formatDuration(int durationInSeconds) {
        // Splits the seconds with integer division, then left-pads each part below 10 with a zero.
        // Example: 3725 gives hours 1, remainder 125, minutes 2 and seconds 5, so 01:02:05. Hours
        // are not capped, so 360000 seconds gives 100:00:00. Callers only pass a positive default
        // length.
        int hours = durationInSeconds / 3600;
        int remainder = durationInSeconds - (hours * 3600);
        int minutes = remainder / 60;
        int seconds = remainder - (minutes * 60);
        StringBuilder stringBuilder = new StringBuilder();
        if (hours < 10) {
            stringBuilder.append("").append("0");
        }
        String upToHours = stringBuilder + String.valueOf(hours) + ":";
        StringBuilder upToMinutes = new StringBuilder();
        if (minutes < 10) {
            upToMinutes.append(upToHours).append("0");
        } else {
            upToMinutes.append(upToHours);
        }
        upToMinutes.append(String.valueOf(minutes)).append(":");
        StringBuilder upToSeconds = new StringBuilder();
        if (seconds < 10) {
            upToSeconds.append(upToMinutes).append("0");
        } else {
            upToSeconds.append(upToMinutes);
        }
        upToSeconds.append(String.valueOf(seconds));
        return upToSeconds.toString();
    }

    /**
     * Displays a long text toast message.
     *
     * @param context The context to be used.
     * @param message The message to be displayed.
     */
    private static void showToast(Context context, String message) {
        // Builds the toast with the long duration and then shows it; the two ToastUtils calls stay
        // in this order.
        ToastUtils.makeText(context, (CharSequence) message, Toast.LENGTH_LONG);
        ToastUtils.show();
    }

    /**
     * Requests the follow me tracking using the given longitude and latitude.
     *
     * @param longitude valid longitude of the location in  the "+nnn.nnnnnnnn" format.
     * @param latitude valid latitude of the location in  the "+nn.nnnnnnnn" format.
     */
    public static final void requestFollowMeTracking(BigGuardianWidgetProvider receiver, Context context, String longitude,
                                                     String latitude) {
        // Uses the same manager choice as requestStatus.
        WebServiceApi dataSource = getRequestManager(context);

        // Sends the stored SOS device id and red button token, the coordinates and the default
        // length in seconds. TrackingResponseCallback stores the returned end time and the
        // post-SOS end, schedules the alarm, the pre SOS work and the notification, then refreshes
        // the widgets through the given provider. TrackingErrorCallback shows the error and, for
        // code 670503, clears the token and all timer state.
        dataSource.initFollowMeTracking(context, InstallationStore.getRedButtonSosDeviceId(), InstallationStore.getRedButtonToken(), longitude,
                latitude, 1, DeviceInfo.getInfo(context), false,
                InstallationStore.getGuardianDefaultTimerSecs(), false,
                new TrackingResponseCallback(receiver, context),
                new TrackingErrorCallback(receiver, context));

    }

    /**
     * Schedules the guardian alarm broadcast at the given time, replacing any pending one.
     *
     * @param context The context to be used.
     * @param time The time to schedule the alarm at.
     */
    public static final void scheduleAlarm(Context context, long time) {
        AlarmManager alarmManager;
        PendingIntent pendingIntent;
        // Every call uses the same explicit intent and request code, so the cancel below removes
        // the alarm from the previous call before the new one is set.
        Intent intent = new Intent(context, GuardianAlarmReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Object systemService = context.getSystemService(Context.ALARM_SERVICE);
        // A null service, or one of another type, leaves nothing scheduled.
        alarmManager = (AlarmManager) (systemService instanceof AlarmManager ? systemService : null);

        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            // From API 31 exact alarms need the user's permission; without it, an inexact alarm at
            // the same wall-clock time is set, which the system may defer.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
            }
        }
    }

    /**
     * Schedules the pre SOS work using the timer configuration that covers the default timer duration.
     */
    public static final void updateTrackingInterval() {
        new WorkScheduler();
        // The loop runs at most once: it acts as a null check, and the trailing break ends it
        // after the first pass.
        List<GuardianFollowMeConf> periodConfigs = InstallationStore.getGuardianTimerConfigs();
        int frequency = 1;
        int period = 1;
        while (periodConfigs != null) {
            for (GuardianFollowMeConf conf : periodConfigs) {
                // A config matches when the default length in seconds lies between fromMinutes
                // times 60 and untilMinutes times 60, both ends inclusive; the first match wins.
                if (!((long) InstallationStore.getGuardianDefaultTimerSecs() < conf.getFromMinutes() * TimeUnit
                        .MINUTES.toSeconds(1) || (long) InstallationStore.getGuardianDefaultTimerSecs() > conf
                        .getUntilMinutes() * TimeUnit.MINUTES.toSeconds(1))) {
                    // period is how many intervals of freqBeforeTracking minutes fit into the
                    // default length, by integer division. Example: 3600 seconds with 5 minutes
                    // gives 3600 / 300 = 12; 3000 seconds with 7 minutes gives 7.
                    period = InstallationStore.getGuardianDefaultTimerSecs() / (conf.getFreqBeforeTracking() * (int)
                            TimeUnit.MINUTES.toSeconds(1));
                    break;
                }
            }
            break;
        }

        // The configs are read again, and the same first match gives the interval in seconds; for
        // example, 5 minutes becomes 300.
        List<GuardianFollowMeConf> frequencyConfigs = InstallationStore.getGuardianTimerConfigs();
        if (frequencyConfigs != null) {
            for (GuardianFollowMeConf conf : frequencyConfigs) {
                if (!((long) InstallationStore.getGuardianDefaultTimerSecs() < conf.getFromMinutes() * TimeUnit.MINUTES
                        .toSeconds(1) || (long) InstallationStore.getGuardianDefaultTimerSecs() > conf
                        .getUntilMinutes() * TimeUnit.MINUTES.toSeconds(1))) {
                    frequency = conf.getFreqBeforeTracking() * (int) TimeUnit.MINUTES.toSeconds(1);
                    break;
                }
            }
        }
        // With a null list or no matching config, both values stay 1.
        WorkScheduler.schedulePreSosWork(period, frequency);
    }

    /**
     * Shows the chronometer notification.
     * @param timeStamp The remaining time of the timer in milliseconds.
     */
    public static final void scheduleTrackingAlarmAt(Context context, long timeStamp) {
        // Only shows the notification. TrackingResponseCallback passes the remaining time, end
        // minus now, not the end time itself.
        NotificationUtils.showChronometerNotification(context, timeStamp);
    }

    /**
     * Refreshes the big widgets through the given provider and asks the small widgets to update.
     *
     * @param widget The widget provider used for the refresh.
     * @param context The context to be used.
     */
    public static final void refreshWidgets(BigGuardianWidgetProvider widget, Context context) {
        // The big widgets are redrawn directly by calling onUpdate on the given instance with
        // every id bound to this provider.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context.getPackageName(), BigGuardianWidgetProvider.class.getName());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        widget.onUpdate(context, appWidgetManager, appWidgetIds);

        try {
            // The small widgets are reached by an explicit ACTION_APPWIDGET_UPDATE broadcast
            // carrying their ids, which AppWidgetProvider routes to
            // SmallGuardianWidgetProvider.onUpdate. With no small widgets the id array is empty
            // and that loop does nothing.
            Intent intent = new Intent(context.getApplicationContext(), SmallGuardianWidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetIds
                    (new ComponentName(context.getApplicationContext(), SmallGuardianWidgetProvider.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            context.sendBroadcast(intent);
        } catch (NullPointerException e) {
            // A NullPointerException in the small widget step is logged and swallowed; by then the
            // big widgets have already been updated.
            e.printStackTrace();
        }
    }

    /**
     * Companion object for {@link BigGuardianWidgetProvider}.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * The byte argument is ignored; it only gives the static field above a way to reach the
         * private constructor.
         */
        public /* synthetic */ Companion(byte b) {
            this();
        }
    }
}
