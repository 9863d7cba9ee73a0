/*
 * Shows the final minute before a guardian alert is sent, measured from the session's guardian end
 * timestamp. onCreate requests the last known location, checks whether the minute has already
 * passed, and otherwise starts the countdown timer and the flashlight helper. onResume starts a
 * vibration pattern sized to the seconds left. When time runs out, resetState zeroes the UI, stops
 * vibration and the tracker, and shows the activating dialog. The stop button instead asks the
 * server to cancel tracking with the stored coordinates and then shows the close dialog. Static
 * accessors let the listener and timer classes read and write this activity's private state.
 */
package com.cysatro.android.mycontrol;

import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;

import java.util.Collection;
import java.util.HashMap;

import unnamed.ActivatingGuardianDialogFragment;
import unnamed.CloseDialogFragment;
import kotlin.collections.CollectionsKt;
import unnamed.DeviceInfo;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import unnamed.Listeners;
import com.google.android.gms.location.LocationServices;
import unnamed.NotificationUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import unnamed.PermissionHelper;
import com.cysatro.android.mycontrol.R;
import unnamed.Session;
import com.google.android.gms.tasks.Task;
import unnamed.FlashlightHelper;
import kotlin.Unit;
import unnamed.VibrationHelper;
import unnamed.WorkScheduler;

/**
 * Guardian follow-me screen for the last minute of the countdown.
 * It shows the countdown and allows the user to stop it or close the activity.
 */
public final class GuardianLastMinuteActivity extends BaseActivity {

    /**
     * Companion created with a marker byte; it has no members of its own.
     */
    public static final Companion Companion = new Companion((byte) 0);

    /**
     * Seconds since the guardian end timestamp, written on each timer tick and read back to
     * compute the 60 − n seconds remaining.
     */
    private int elapsedSeconds;
    private WorkScheduler stateHelper = new WorkScheduler();
    /**
     * Shown when the countdown expires; its close callback finishes the activity.
     */
    private final ActivatingGuardianDialogFragment firstDialog = new ActivatingGuardianDialogFragment();
    /**
     * Shown after the stop button is pressed; both show paths check isDialogShowing, so neither
     * dialog opens while either one is up.
     */
    private final CloseDialogFragment secondDialog = new CloseDialogFragment();

    /**
     * Filled in by LocationUpdateListener once the last location arrives. They stay empty strings
     * if permission is missing, no location is returned, or stop is pressed first, and they are
     * sent in that state.
     */
    private String longitude = "";
    private String latitude = "";

    /**
     * Built by the field initializer, so it exists before onCreate; it is cancelled in onDestroy
     * and by the stop button.
     */
    private final GuardianCountdownTimer countdownTimer = new GuardianCountdownTimer(this);

    /**
     * Map from view id to view, created lazily by findCachedView.
     */
    private HashMap viewCache;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_new_guardian_last_minute;
    }

    @Override
    public void initFirstFragment() {
        // not needed
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        if (PermissionHelper.hasLocationPermission(this)) {
            // The location arrives asynchronously; the listener only stores the formatted
            // coordinates for a later stop request.
            Task<Location> lastLocationTask = LocationServices.getFusedLocationProviderClient(this).getLastLocation();
            if (lastLocationTask != null) {
                lastLocationTask.addOnSuccessListener((OnSuccessListener)(new LocationUpdateListener(this)));
            }
        }

        ProgressBar progressBar = (ProgressBar) findCachedView(R.id.progressBar);

        // Throws if the layout has no progress bar, so a missing view fails here instead of at the
        // first tick.
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "progressBar");
        // A maximum of 60 lets each tick set the progress directly to the seconds left.
        progressBar.setMax(60);

        // More than 60,000 ms past the end timestamp means the minute is over. For example, 75 s
        // later shows the sent toast and jumps straight to the reset state without starting the
        // timer.
        if (System.currentTimeMillis() - Session.getGuardianTimestampEnd() > 60000L) {
            Toast.makeText(this, getString(R.string.guardian_sent), Toast.LENGTH_LONG).show();
            resetActivityState(this);
        } else {

            // The timer and the flashlight helper start only while still inside the minute.
            countdownTimer.start();

            // The flashlight helper is started only on API 23 (M) and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // start tracker updates
                FlashlightHelper.getInstance().init(this);
                FlashlightHelper.getInstance().turnOn();
            }
        }

        ImageView btnClose = (ImageView) findCachedView(R.id.btnClose);

        // Close just leaves the screen, while stop also cancels tracking on the server.
        btnClose.setOnClickListener((View.OnClickListener) (new CloseClickListener(this)));
        PrimaryButton btnStop = (PrimaryButton) findCachedView(R.id.btnStop);

        btnStop.setOnClickListener((View.OnClickListener) (new StopClickListener(this)));
        // Clears the important notification now that this screen is open.
        NotificationUtils.cancelImportantNotification(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Repeats the 60 s check from onCreate on every resume, because time passes while the
        // activity is paused.
        if (System.currentTimeMillis() - Session.getGuardianTimestampEnd() > 60000L) {
            resetActivityState(this);
        } else {
            Intrinsics.checkParameterIsNotNull(this, "receiver$0");
            // Stops any pattern already playing before a new one starts.
            VibrationHelper.cancelVibration(this);

            Object systemService = this.getSystemService("vibrator");
            Vibrator vibrator = (Vibrator) (systemService instanceof Vibrator ? systemService : null);

            if (vibrator != null) {
                if (vibrator.hasVibrator()) {
                    // The pattern depends on the seconds left; e.g. 20 s past the end timestamp
                    // passes 40 to createVibrationPattern. A repeat index of -1 plays the pattern
                    // once.
                    vibrator.vibrate(CollectionsKt.toLongArray((Collection) VibrationHelper.createVibrationPattern(60 - (int)((System.currentTimeMillis() - Session.getGuardianTimestampEnd()) / 1000L))), -1);
                }
            } else {
                vibrator = null;
            }

            // Puts this vibrator, or null when the device has none, into the helper's shared
            // static field.
            VibrationHelper.vibrator = vibrator;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the ticks so the timer no longer touches this activity's views after it is
        // destroyed.
        countdownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Puts the screen into its timed-out state: counter and bar at zero, stop button disabled,
     * vibration and tracker stopped, then the activating dialog. It can run from onCreate,
     * onResume and the timer, so it may run more than once; the dialog check keeps a second copy
     * from appearing.
     */
    private final void resetState() {
        VeriTextView tvGuardianFollowMeCounter = (VeriTextView) findCachedView(R.id.tvGuardianFollowMeCounter);
        if (tvGuardianFollowMeCounter != null) {
            tvGuardianFollowMeCounter.setText("0");
        }

        ProgressBar progressBar = (ProgressBar) findCachedView(R.id.progressBar);
        if (progressBar != null) {
            progressBar.setProgress(0);
        }

        PrimaryButton btnStop = (PrimaryButton) findCachedView(R.id.btnStop);
        if (btnStop != null) {
            btnStop.setEnabled(false);
        }

        VibrationHelper.cancelVibration(this);
        releaseTracker();
        showTimeoutDialog();
    }

    /**
     * Turns the flashlight helper off and then releases it; a NullPointerException thrown along
     * the way is swallowed, so the close, stop and reset paths carry on.
     */
    private static void releaseTracker() {
        try {
            FlashlightHelper tracker = FlashlightHelper.getInstance();

            tracker.turnOff();
            tracker = FlashlightHelper.getInstance();
            tracker.release();
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * Shows the activating dialog unless one of the two dialogs is already up, and makes its close
     * callback finish the activity. An IllegalStateException, which fragment transactions throw
     * once state has been saved, is ignored.
     */
    private final void showTimeoutDialog() {
        if (!isDialogShowing()) {
            try {
                FragmentManager fragmentManager = this.getSupportFragmentManager();
                FragmentTransaction transaction;
                if (fragmentManager != null) {
                    transaction = fragmentManager.beginTransaction();
                } else {
                    transaction = null;
                }

                // Throws if no transaction could be started.
                Intrinsics.checkExpressionValueIsNotNull(transaction, "supportFragmentManager?.beginTransaction()");
                final class FinishOnCloseAction extends Lambda implements Function0 {
                    @Override
                    public final Object invoke() {
                        GuardianLastMinuteActivity.this.finish();
                        return Unit.INSTANCE;
                    }

                    FinishOnCloseAction() {
                        super(0);
                    }
                }

                this.firstDialog.setCloseListener((Function0)(new FinishOnCloseAction()));

                // Uses the same tag as the close dialog.
                this.firstDialog.show(transaction, "FullScreenDialog");
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * True when either dialog fragment currently has a Dialog that is showing; a fragment that was
     * never shown has a null dialog and counts as not showing.
     */
    private final boolean isDialogShowing() {
        Dialog firstShown = firstDialog.getDialog();

        if (firstShown == null || !firstShown.isShowing()) {
            Dialog secondShown = secondDialog.getDialog();

            if (secondShown == null || !secondShown.isShowing()) {
                return false;
            }
        }

        return true;
    }

    /**
     * These static bridges give the timer and listener classes access to private members.
     */
    public static final void resetActivityState(GuardianLastMinuteActivity activity) {
        activity.resetState();
    }

    public static final int getElapsedSeconds(GuardianLastMinuteActivity activity) {
        return activity.elapsedSeconds;
    }

    /**
     * Cancels the scheduled SOS work and resets the session's guardian timers. It then asks the
     * server to cancel tracking, sending the device id, token, stored coordinates and device info.
     * A server message is shown as a toast, and errors are ignored.
     */
    public static final void sendGuardianRequest(GuardianLastMinuteActivity activity) {
        // cancel the pending SOS work
        WorkScheduler.cancelPostSosWork();

        Session.resetGuardianTimers();

        App.getDataSource().cancelTracking((Context)activity, Session.getRedButtonSosDeviceId(), Session.getRedButtonToken(), activity.longitude, activity.latitude, DeviceInfo.getInfo((Context)activity), (Listeners.ResponseListener)(new ServerMessageListener(activity)), (Listeners.ErrorListener)NoOpErrorListener.INSTANCE);
    }

    public static final void stopTracking() {
        releaseTracker();
    }

    public static final void setLongitude(GuardianLastMinuteActivity activity, String value) {
        activity.longitude = value;
    }

    public static final void setLatitude(GuardianLastMinuteActivity activity, String value) {
        activity.latitude = value;
    }

    public static final void setElapsedSeconds(GuardianLastMinuteActivity activity, int value) {
        activity.elapsedSeconds = value;
    }

    /**
     * Uses the same guard as showTimeoutDialog, but an IllegalStateException from show reaches the
     * caller.
     */
    public static final void showConfirmDialog(GuardianLastMinuteActivity activity) {
        if (!activity.isDialogShowing()) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction;
            if (fragmentManager != null) {
                transaction = fragmentManager.beginTransaction();
            } else {
                transaction = null;
            }

            Intrinsics.checkExpressionValueIsNotNull(transaction, "supportFragmentManager?.beginTransaction()");
            activity.secondDialog.setCloseListener((Function0)(new FinishActivityAction(activity, transaction)));

            activity.secondDialog.show(transaction, "FullScreenDialog");
        }
    }

    public static final GuardianCountdownTimer getCountdownTimer(GuardianLastMinuteActivity activity) {
        return activity.countdownTimer;
    }

    /**
     * Looks the id up in the cache and falls back to findViewById, storing whatever it finds. A
     * null result is stored too, but because null reads as a miss, the lookup simply runs again
     * next time.
     */
    public final View findCachedView(int resourceId) {
        View result;
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        HashMap cache = this.viewCache;
        View cached = (View)cache.get(resourceId);
        if (cached == null) {

            result = this.findViewById(resourceId);
            cache = this.viewCache;
            cache.put(resourceId, result);
        } else {
            result = cached;
        }

        return result;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The byte only tells this constructor apart from the private one.
         */
        public Companion(byte marker) {
            this();
        }
    }
}
