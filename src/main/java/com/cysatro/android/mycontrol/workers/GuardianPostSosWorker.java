/*
 * Runs one reporting pass of the post-SOS phase, which GuardianPreSosWorker schedules once the
 * guardian timer has expired. Each run advances the shared stored counter. With location
 * permission, and only near the end of the post-SOS period, it asks the fused provider for the
 * last location. PostSosLocationCallback passes that location to sendSos. The response and error
 * callbacks both call clearExpiredSos, which ends the phase once its end time has passed.
 */
package com.cysatro.android.mycontrol.workers;

import android.content.Context;
import android.location.Location;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cysatro.android.mycontrol.App;

import unnamed.WebServiceApi;
import unnamed.DeviceInfo;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Listeners;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import unnamed.PermissionHelper;
import kotlin.jvm.internal.Ref;
import unnamed.Session;
import com.google.android.gms.tasks.Task;
import unnamed.FlashlightHelper;
import unnamed.WorkScheduler;

public final class GuardianPostSosWorker extends Worker {
    public static final Companion companion = new Companion((byte) 0);
    private final WorkScheduler sosTimer = new WorkScheduler();
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    public GuardianPostSosWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public final Result doWork() {
        // The counter is boxed in a Ref.IntRef, and the location callback reads it through that
        // box; the callback is built after the floor below, so it sees 101 rather than a lower
        // stored value.
        Ref.IntRef retries = new Ref.IntRef();
        retries.element = Session.incrementStoredCounter();
        // Post-SOS reports never carry a counter below 101, and the pre-SOS worker stores 100 just
        // before scheduling this work, so the first run counts 101. The tracker is turned off and
        // released on that first run, or when this floor is applied.
        if (retries.element <= 101) {
            retries.element = 101;
            Session.setStoredCounter(101);
            try {
                FlashlightHelper.getInstance().turnOff();
                FlashlightHelper.getInstance().release();
            } catch (NullPointerException ignored) {
            }
        }
        // Only within the last 15 minutes before the post-SOS period ends
        if (PermissionHelper.hasLocationPermission(getApplicationContext()) && System.currentTimeMillis() > Session.getGuardianPostSosTimestampEnd() - 900000) {
            Task<Location> taskLocation = LocationServices.getFusedLocationProviderClient(getApplicationContext()).getLastLocation();
            // The report goes out asynchronously, after doWork has already returned, and the
            // callback reads retries.element only when the location arrives.
            if (taskLocation != null) taskLocation.addOnSuccessListener((OnSuccessListener) new PostSosLocationCallback(this, retries));
        }
        // Success is returned on every path, whether or not a report was requested; without
        // location permission no report is sent at all.
        Result result = Result.success();
        Intrinsics.checkNotNullExpressionValue(result, "Result.success()");
        return result;
    }

    public static final void sendSos(GuardianPostSosWorker guardianPostSosWorker, int counter, String longitude, String latitude) {
        WebServiceApi dataSource = App.getDataSource();
        Context context = guardianPostSosWorker.getApplicationContext();
        String redButtonSosDeviceId = Session.getRedButtonSosDeviceId();
        String redButtonToken = Session.getRedButtonToken();
        Context applicationContext = guardianPostSosWorker.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        // This passes false where GuardianPreSosWorker.sendSos passes its expiry check, and it
        // hands over callbacks that both lead to clearExpiredSos.
        dataSource.sendSos(context, redButtonSosDeviceId, redButtonToken, longitude, latitude, counter, DeviceInfo.getInfo(applicationContext), Session.isGuardianDefaultTimer(), Session.getGuardianTimerDuration(), false, (Listeners.ResponseListener) new PostSosResponseCallback(guardianPostSosWorker), (Listeners.ErrorListener) new PostSosErrorCallback(guardianPostSosWorker));
    }

    public static final void clearExpiredSos() {
        // The post-SOS phase ends only once its end time has passed: the end timestamp is reset to
        // 0 and the post-SOS work is cancelled. This runs after each report, successful or failed,
        // so a call made before the end time leaves the work running.
        if (System.currentTimeMillis() > Session.getGuardianPostSosTimestampEnd()) {
            Session.setGuardianPostSosTimestampEnd(0L);
            WorkScheduler.cancelPostSosWork();
        }
    }
}
