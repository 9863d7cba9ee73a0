/*
 * Runs an SOS alert as a started service. On creation with a stored token and the session's SOS
 * state on, it shows a notification and counts down 20 seconds before sending. An
 * ASSISTANCE_ACCEPTED command sends at once, and an ASSISTANCE_CANCELED command cancels through
 * the API. Each send reads the fused last location, posts coordinates, accuracy and the captured
 * timestamp, then on success clears guardian timers, scheduled work and the alarm. A fix that is
 * missing or worse than 20 m leads to 20-second polls and a resend, while a failed send is retried
 * once after 30 seconds; stopSos ends everything.
 */
package com.cysatro.android.mycontrol.services.redbutton;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.app.PendingIntent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;
import com.cysatro.android.mycontrol.receivers.GuardianAlarmReceiver;
import com.cysatro.android.mycontrol.widgets.BigGuardianWidgetProvider;
import com.cysatro.android.mycontrol.widgets.SmallGuardianWidgetProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.WebServiceApi;
import unnamed.Analytics;
import unnamed.CoordinatesHelper;
import com.google.android.gms.location.LocationServices;
import unnamed.Listeners.ErrorListener;
import unnamed.Listeners.ResponseListener;
import unnamed.NotificationUtils;
import unnamed.PermissionHelper;
import unnamed.Session;
import com.google.android.gms.tasks.OnSuccessListener;
import unnamed.WorkScheduler;

public class RedButtonSosService extends Service {
    /**
     * Both the startup countdown (in one-second steps) and the interval between location polls
     * derive from this value.
     */
    public static final long locationTimeoutSeconds = 20;
    static final String TAG = RedButtonSosService.class.getSimpleName();
    /**
     * Delay before the single resend that retrySos allows after a failed send.
     */
    static final long sosRetryDelayMillis = TimeUnit.SECONDS.toMillis(30);
    static final long locationRetryIntervalMillis = TimeUnit.SECONDS.toMillis(locationTimeoutSeconds);
    /**
     * retryLocationWait gives up once locationRetryCount times 20 000 ms exceeds this 180 000 ms.
     * Nine polls give exactly 180 000, which is not more, so it stops at ten (200 000).
     */
    static final long maxLocationWaitMillis = TimeUnit.MINUTES.toMillis(3);
    private static final long pollIntervalMillis = TimeUnit.SECONDS.toMillis(5);
    /**
     * Used only to cancel the pre- and post-SOS work once the server accepts an alert.
     */
    WorkScheduler stateHolder = new WorkScheduler();
    /**
     * Stamped by the startup countdown or an ASSISTANCE_ACCEPTED command, and never by retries, so
     * every resend carries the time of the first trigger.
     */
    String date;
    String time;
    String timezone;
    /**
     * Read from the TRIGGER_CLASS extra only while not running, and reported with the analytics
     * event on each send.
     */
    String triggerClass;
    /**
     * Drives the one-second countdown, which cancelLocationWait empties. A no-argument Handler
     * binds to the looper of the thread that creates the service.
     */
    private Handler locationHandler = new Handler();
    private int locationWaitSeconds = 0;
    Handler sosRetryHandler = new Handler();
    /**
     * Incremented when the resend runs, so a second failure finds it at 1 and stops the service.
     */
    int sosRetryCount = 0;
    Handler locationRetryHandler = new Handler();
    /**
     * Counts the 20-second location polls that have run.
     */
    int locationRetryCount = 0;
    /**
     * Set once location polling is exhausted; afterwards a successful send stops the service and a
     * failed one is not retried.
     */
    boolean locationTimedOut = false;
    /**
     * While true, later commands keep the first trigger class, and a repeated ASSISTANCE_ACCEPTED
     * only shows a toast.
     */
    private boolean running = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service works only through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Session.hasRedButtonToken()) {
            if (Session.isRedButtonSosServiceState() && !running) {
                NotificationUtils.showDefaultNotification(this);
                final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // A missing location service or permission only produces a toast. The countdown
                // still starts, and the alert goes out with zero coordinates when no location can
                // be read.
                if (locationManager == null) {
                    showToast(getString(R.string.locations_unavailable));
                } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    showToast(getString(R.string.locations_unavailable));
                }
                // Sends after 20 seconds unless a cancel command or an earlier send clears the
                // countdown first.
                waitForLocation();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, a missing token or the SOS state off changes nothing here and returns the
        // base class's default restart mode.
        if (!Session.hasRedButtonToken() || intent == null) {
            return super.onStartCommand(null, flags, startId);
        } else if (!Session.isRedButtonSosServiceState()){
            return super.onStartCommand(null, flags, startId);
        }
        super.onStartCommand(intent, flags, startId);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (!running) {
                triggerClass = extras.getString("TRIGGER_CLASS");
            }
        }
        if (running && intent.getBooleanExtra("ASSISTANCE_ACCEPTED", false)) {
                showToast(getString(R.string.alert_assistance_accepted));
                return START_NOT_STICKY;
        }
        // The countdown is cleared before the API call, so it cannot send an alert after the
        // cancel.
        if (intent.getBooleanExtra("ASSISTANCE_CANCELED", false)) {
            cancelLocationWait();
            WebServiceApi dataSource = App.getDataSource();

            String token = Session.getRedButtonToken();
            ResponseListener<ServerResponse> responseListener = new ResponseListener<ServerResponse>() {
                @Override
                public void onResponse(ServerResponse response) {
                    if (response != null){
                        showToast(response.getMessage());
                    }
                    stopSos();
                }
            };
            ErrorListener errorListener = new ErrorListener() {
                @Override
                public void onErrorResponse(ErrorResponse error) {
                    // Error code 670503 drops the stored token and refreshes the widgets. Success
                    // and every error alike end the service through stopSos.
                    if (error.getCode() == 670503){
                        Session.clearRedButtonToken();
                        updateWidgets();
                    }
                    stopSos();

                }
            };
            dataSource.redButtonApi.cancelSos(this, token, responseListener, errorListener);

        } else if (intent.getBooleanExtra("ASSISTANCE_ACCEPTED", false)) {
            // The stamp is taken before sending because sendSos reads these fields rather than the
            // clock.
            date = formatDate();
            time = formatTime();
            timezone = formatTimezone();
            sendSos();
        }
        // Also set after a cancel; stopSos resets it once the API answers.
        running =true;
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Also clears the flag when the service ends without going through stopSos.
        Session.setRedButtonSosServiceState(false);
        super.onDestroy();
    }

    /**
     * All three handlers are emptied before stopping, so no queued runnable can send after the
     * alert ends.
     */
    final void stopSos() {
        Session.setRedButtonSosServiceState(false);
        running = false;
        cancelLocationWait();
        sosRetryHandler.removeCallbacksAndMessages(null);
        locationRetryHandler.removeCallbacksAndMessages(null);
        stopSelf();
    }

    final void sendSos() {
        // Without location permission the SOS is sent with zero coordinates; a successful lookup
        // with no last location also sends, with zero coordinates.
        if (PermissionHelper.hasLocationPermission(getApplicationContext())) {
            LocationServices.getFusedLocationProviderClient(getApplicationContext()).getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(final Location lastLocation) {
                    sendSos(lastLocation);
                }
            });
        } else {
            sendSos(null);
        }
    }

    private void showToast(final String message) {
        if (message == null) {
            return;
        }
        // Posting to the main looper lets network and location callbacks show toasts whatever
        // thread they run on.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    // Polls once per second until locationTimeoutSeconds have passed, then sends the SOS.
    private void waitForLocation() {
        // Reached on the twentieth tick, so the timestamp reflects the moment of sending, not of
        // creation.
        if (locationWaitSeconds >= locationTimeoutSeconds) {
            date = formatDate();
            time = formatTime();
            timezone = formatTimezone();
            sendSos();
        } else {
            locationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    locationWaitSeconds++;
                    waitForLocation();
                }
            }, TimeUnit.SECONDS.toMillis(1));
        }
    }

    final void cancelLocationWait() {
        locationHandler.removeCallbacksAndMessages(null);
    }

    private static String formatLatitude(Location location) {
        // A null location gives a zero latitude with a sign and eight decimals. The longitude
        // below uses three integer digits.
        if (location == null) {
            return "+00.00000000";
        }
        return CoordinatesHelper.formatLatitude(location.getLatitude());
    }

    static String formatLongitude(Location location) {
        if (location == null) {
            return "+000.00000000";
        }
        return CoordinatesHelper.formatLongitude(location.getLongitude());
    }

    private static String formatDate() {
        // Day, month and four-digit year with no separators, in the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy", Locale.US);
        return dateFormat.format(new Date());
    }

    private static String formatTime() {
        // 24-hour hours, minutes and seconds with no separators.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HHmmss", Locale.US);
        return dateFormat.format(new Date());
    }

    private static String formatTimezone() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("Z", Locale.US);
        // Keeps only the sign and hour digits of the zone offset, so +0530 becomes +05 and the
        // minutes are lost.
        return dateFormat.format(new Date()).substring(0,3);
    }

    /**
     * Broadcasts an update carrying all current widget ids to both providers so they redraw from
     * the changed session. A NullPointerException from either step is only printed.
     */
    private void updateWidgets() {
        try{
            Intent intent = new Intent(getApplicationContext(),
                    BigGuardianWidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            int[] ids = AppWidgetManager
                    .getInstance(getApplicationContext())
                    .getAppWidgetIds(
                            new ComponentName(getApplicationContext(),
                                    BigGuardianWidgetProvider.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(intent);

            intent = new Intent(getApplicationContext(),
                    SmallGuardianWidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            ids = AppWidgetManager
                    .getInstance(getApplicationContext())
                    .getAppWidgetIds(
                            new ComponentName(getApplicationContext(),
                                    SmallGuardianWidgetProvider.class));
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            sendBroadcast(intent);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    private void sendSos(final Location lastLocation) {
        // Clearing these first means a send from any path ends the startup notification and
        // countdown.
        NotificationUtils.cancelDefaultNotification(this);
        cancelLocationWait();

        final WebServiceApi dataSource = App.getDataSource();

        final String token = Session.getRedButtonToken();
        String latitude = formatLatitude(lastLocation);
        String longitude = formatLongitude(lastLocation);
        // Accuracy is rounded to whole metres, so 12.6 becomes 13; a null location gives 0.
        String accuracy = lastLocation == null ? "0" : Integer.toString(Math.round(lastLocation.getAccuracy()));
        String date = this.date;
        String time = this.time;
        String timezone = this.timezone;

        ResponseListener<ServerResponse> responseListener = new ResponseListener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                updateWidgets();
                NotificationUtils.cancelChronometerNotification(getApplicationContext());
                Session.resetGuardianTimers();
                stateHolder.cancelPreSosWork();
                stateHolder.cancelPostSosWork();
                // AlarmManager.cancel matches a PendingIntent for this receiver with request code
                // 0.
                final Intent alarmIntent = new Intent(getApplicationContext(), GuardianAlarmReceiver.class);
                PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
                AlarmManager alarmMgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                if (alarmMgr != null){
                    alarmMgr.cancel(pending);
                }
                if (response != null){
                    showToast(response.getMessage());
                }
                // A missing fix or one coarser than 20 m starts location polling, unless polling
                // already timed out. For example, 35 m with no timeout schedules a poll 20 s
                // later; an accurate fix stops the service.
                if ((lastLocation == null || lastLocation.getAccuracy() > 20F) && !locationTimedOut) {
                    retryLocationWait();
                } else {
                    stopSos();
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                // Code 670503 drops the token and ends the service; any other error shows its
                // message and goes to retrySos.
                if (error.getCode() == 670503){
                    showToast(error.getMessage());
                    Session.clearRedButtonToken();
                    updateWidgets();
                    stopSos();
                }else{
                    showToast(error.getMessage());
                    retrySos();
                }
            }
        };
        dataSource.redButtonApi.sendSos(this, token, latitude, longitude, accuracy, date, time, timezone, responseListener, errorListener);
        // The analytics event is tracked right after the request is issued, whatever its outcome.
        // If reading the current installation throws, the event is sent with Unknown instead.
        String androidId = Session.getAndroidId(getContentResolver());
        try {
            String insNumber = Session.getCurrentInstallation().getNumber();
            Analytics.getInstance().trackEvent(null, "PulsaRojo", triggerClass, "SelectedInstallation: " + insNumber + " AndroidID: " + androidId, 1L);
        } catch (Exception e){
            Analytics.getInstance().trackEvent(null, "PulsaRojo", triggerClass, "SelectedInstallation: Unknown AndroidID: " + androidId, 1L);
            e.printStackTrace();
        }
    }

    private void retryLocationWait() {
        // Counts 0 to 9 schedule another poll and count 10 gives up, so polling lasts about 200
        // seconds after the first send.
        if (locationRetryCount * locationRetryIntervalMillis > maxLocationWaitMillis) {
            locationTimedOut = true;
            // The final send uses whatever last location is now known; with locationTimedOut set,
            // its success stops the service.
            sendSos();
        } else {
            locationRetryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    locationRetryCount++;
                    // Without location permission no further poll is scheduled and the service
                    // ends, as the SOS has already been sent.
                    if (PermissionHelper.hasLocationPermission(getApplicationContext())) {
                        LocationServices.getFusedLocationProviderClient(getApplicationContext()).getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(final Location lastLocation) {
                                // Only a fix of 20 m or better is resent; a null or coarser one
                                // schedules the next poll.
                                if (lastLocation != null && lastLocation.getAccuracy() <= 20F) {
                                    showToast(getString(R.string.gathering_information));
                                    sendSos(lastLocation);
                                } else {
                                    retryLocationWait();
                                }
                            }
                        });
                    } else {
                        stopSos();
                    }
                }
            }, locationRetryIntervalMillis);
        }
    }

    private void retrySos(){
        // Only the first failure before the location timeout is retried, because the count becomes
        // 1 when the resend runs and a later failure reaches stopSos.
        if (!locationTimedOut && sosRetryCount <= 0){
            sosRetryHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sosRetryCount++;
                    sendSos();
                }
            }, sosRetryDelayMillis);
        }else{
            stopSos();
        }
    }

}
