/*
 * Lets the user confirm cancelling guardian tracking through a two-button dialog shown on
 * creation. On the positive answer it sends a cancel-tracking request with the last known
 * coordinates, or with fixed placeholder coordinates when location permission or a location is
 * missing. On success it resets guardian timers, removes the chronometer notification, refreshes
 * both widget types, cancels the scheduled SOS work and shows a full-screen dialog whose close
 * finishes the activity. An error or the negative answer finishes the activity directly.
 */
package com.cysatro.android.mycontrol;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.dialogs.GenericTwoButtonsDialog;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;
import com.cysatro.android.mycontrol.widgets.BigGuardianWidgetProvider;
import com.cysatro.android.mycontrol.widgets.SmallGuardianWidgetProvider;

import unnamed.CloseDialogFragment;
import unnamed.CoordinatesHelper;
import unnamed.DialogResultListener;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Listeners;
import unnamed.DeviceInfo;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import unnamed.NotificationUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import unnamed.PermissionHelper;
import unnamed.Session;
import kotlin.Unit;
import unnamed.WorkScheduler;

public final class GuardianFollowMeCancelActivity extends BaseActivity {

    /**
     * Holds no state; the byte constructor only delegates to the private one.
     */
    public static final Companion Companion = new Companion((byte) 0);
    /**
     * Created in onCreate and cancelled in onPause.
     */
    private GenericTwoButtonsDialog dialog;

    /**
     * Static bridge that LocationCallback uses to reach the instance method sendCancelRequest.
     */
    public static final void cancelWithCoordinates(GuardianFollowMeCancelActivity activity, String longitude, String latitude) {
        activity.sendCancelRequest(longitude, latitude);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_guardian_followme_cancel;
    }

    @Override
    public void initFirstFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before content is added, so both window settings
        // come before super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        GuardianFollowMeCancelActivity.DialogListener listener = new GuardianFollowMeCancelActivity.DialogListener(this);
        this.dialog = new GenericTwoButtonsDialog((FragmentActivity)this, (DialogResultListener)listener, this.getString(R.string.cancel_text), this.getString(R.string.positive_button), this.getString(R.string.negative_button));
        GenericTwoButtonsDialog currentDialog = this.dialog;
        if (currentDialog != null) {
            currentDialog.show();
        }

    }

    /**
     * The dialog is cancelled whenever the activity leaves the foreground.
     */
    public void onPause() {
        GenericTwoButtonsDialog currentDialog = this.dialog;
        if (currentDialog != null) {
            currentDialog.cancel();
        }

        super.onPause();
    }

    /**
     * Receives the result of getLastLocation and turns it into the coordinate strings for
     * sendCancelRequest.
     */
    static final class LocationCallback<TResult> implements OnSuccessListener {

        final GuardianFollowMeCancelActivity.DialogListener listener;

        @Override
        public final void onSuccess(Object result) {
            Location location = (Location) result;
            // getLastLocation may yield null, so the placeholder pair is sent instead.
            if (location != null) {
                GuardianFollowMeCancelActivity activity = this.listener.activity;
                String longitude = CoordinatesHelper.formatLongitude(location.getLongitude());
                Intrinsics.checkNotNullExpressionValue(longitude, "CoordinatesHelper.getFor\u2026eCoordinate(it.longitude)");
                String latitude = CoordinatesHelper.formatLatitude(location.getLatitude());
                Intrinsics.checkNotNullExpressionValue(latitude, "CoordinatesHelper.getFor\u2026deCoordinate(it.latitude)");
                GuardianFollowMeCancelActivity.cancelWithCoordinates(activity, longitude, latitude);
            } else {
                // Same placeholder pair as the no-permission path in DialogListener.
                this.listener.activity.sendCancelRequest("+000.00000000", "+00.00000000");
            }
        }

        LocationCallback(GuardianFollowMeCancelActivity.DialogListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Receives the confirmation dialog's outcome; the positive result leads to sendCancelRequest
     * and the cancel path finishes the activity.
     */
    public final class DialogListener implements DialogResultListener {

        final GuardianFollowMeCancelActivity activity;

        @Override
        public void onResult(Intent data) {
            // Without location permission no location lookup is made and the placeholder
            // coordinates are sent right away.
            if (PermissionHelper.hasLocationPermission((Context)this.activity)) {
                Task<Location> task = LocationServices.getFusedLocationProviderClient((Activity) this.activity).getLastLocation();
                // If the task is null, no request is sent and the activity stays open.
                if (task != null) {
                    task.addOnSuccessListener((OnSuccessListener) (new GuardianFollowMeCancelActivity.LocationCallback(this)));
                }
            } else {
                this.activity.sendCancelRequest("+000.00000000", "+00.00000000");
            }

        }

        @Override
        public void onCancel() {
            this.activity.finish();
        }

        DialogListener(GuardianFollowMeCancelActivity activity) {
            this.activity = activity;
        }
    }

    final void sendCancelRequest(String longitude, String latitude) {
        // Uses the stored red-button device id and token, so the request targets the device held
        // in Session.
        App.getDataSource().cancelTracking(this, Session.getRedButtonSosDeviceId(), Session.getRedButtonToken(),
                longitude, latitude, DeviceInfo.getInfo(this),
                (Listeners.ResponseListener) (new Listeners.ResponseListener() {
            public void onResponse(Object response) {
                // Shows the server message, or passes null when the response is null.
                GuardianFollowMeCancelActivity.this.notifyMessage(((ServerResponse) response != null) ? ((ServerResponse)response).getMessage() : null);
                Session.resetGuardianTimers();
                NotificationUtils.cancelChronometerNotification((Context) GuardianFollowMeCancelActivity.this);
                refreshWidgets(GuardianFollowMeCancelActivity.this);
                // After the stored timers, the chronometer notification and the widgets are
                // cleared, both the pre-SOS and post-SOS scheduled work are cancelled.
                new WorkScheduler();
                WorkScheduler.cancelPreSosWork();
                WorkScheduler.cancelPostSosWork();
                // The activity is not finished here; it finishes when the full-screen dialog is
                // closed.
                showFullScreenDialog(GuardianFollowMeCancelActivity.this);
            }
        }), (Listeners.ErrorListener) (new Listeners.ErrorListener() {
                      public void onErrorResponse(ErrorResponse error) {
                          // On error the message is shown and the activity finishes with no state
                          // reset.
                          notifyMessage(error != null ? error.getMessage() : null);
                          finish();
                      }
                  }));
    }

    /**
     * Sends APPWIDGET_UPDATE to both widget providers with all of their current widget ids; a
     * NullPointerException is caught and printed so the success flow goes on to cancel work and
     * show the dialog.
     */
    public static final void refreshWidgets(GuardianFollowMeCancelActivity activity){
        try {
            Intent bigWidgetIntent = new Intent(activity.getApplicationContext(), BigGuardianWidgetProvider.class);
            bigWidgetIntent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            bigWidgetIntent.putExtra("appWidgetIds", AppWidgetManager.getInstance(activity.getApplicationContext()).getAppWidgetIds(new ComponentName(activity.getApplicationContext(), BigGuardianWidgetProvider.class)));
            activity.sendBroadcast(bigWidgetIntent);
            Intent smallWidgetIntent = new Intent(activity.getApplicationContext(), SmallGuardianWidgetProvider.class);
            smallWidgetIntent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            smallWidgetIntent.putExtra("appWidgetIds", AppWidgetManager.getInstance(activity.getApplicationContext()).getAppWidgetIds(new ComponentName(activity.getApplicationContext(), SmallGuardianWidgetProvider.class)));
            activity.sendBroadcast(smallWidgetIntent);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    public static final void showFullScreenDialog(GuardianFollowMeCancelActivity activity) {
        FragmentManager supportFm = activity.getSupportFragmentManager();
        // If the fragment manager or the transaction is null, no dialog is shown and the activity
        // stays open.
        if (supportFm != null) {
            FragmentTransaction transaction = supportFm.beginTransaction();
            if (transaction != null) {
                CloseDialogFragment fullScreenDialog = new CloseDialogFragment();
                fullScreenDialog.show(transaction, "FullScreenDialog");

                // Closing the full-screen dialog finishes the activity; Unit.INSTANCE is returned
                // because Function0 must return a value.
                fullScreenDialog.setCloseListener((Function0) (new Function0() {
                    @Override
                    public Object invoke() {
                        activity.finish();
                        return Unit.INSTANCE;
                    }
                }));
            }
        }
    }


    public static final class Companion {

        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }
}
