/*
 * Runs a follow-me to its timer's end under Robolectric, with alarms firing as the clock passes
 * them. It then checks the last tracking signal in GuardianOps's data and the post-SOS work queued
 * in WorkManager. follow() is shared with other test classes: it sets the clock and adds a torch
 * camera before handing over to GuardianFollowMeFragmentTest.follow. One test keeps location
 * permission and expects the alarm at the fix's latitude. The other denies permission once the
 * timer runs and still expects an alarm and the same post-SOS work.
 */
package com.cysatro.android.mycontrol.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import androidx.work.WorkManager;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.GuardianLastMinuteActivity;
import com.cysatro.android.mycontrol.fragments.redbutton.GuardianFollowMeFragmentTest;
import com.google.gson.JsonArray;
import java.time.Instant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import stubs.backend.GuardianOps;

/** The app, WorkManager and the backend read Robolectric's clock here, so the follow-me's minutes pass in the test. */
@Config(instrumentedPackages = {"com.cysatro.android.mycontrol", "unnamed", "androidx.work", "stubs.backend"})
@RunWith(RobolectricTestRunner.class)
public class GuardianAlarmReceiverTest {
    /** Robolectric's clock set to today, a camera whose torch flashes, then a follow-me's first timer started. */
    public static AppDriver follow() throws Exception {
        // Sets Robolectric's clock to the real present, so times read through it and wall-clock
        // times agree when the follow-me starts.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        // Registers camera "0" with default characteristics, so the camera manager lists a camera
        // whose torch can be switched.
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE))
                .addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        return GuardianFollowMeFragmentTest.follow();
    }

    @Test
    public void theTimersEndShowsTheLastMinuteAndRaisesTheAlarmWithTheLocation() throws Exception {
        ShadowAlarmManager.setAutoSchedule(true); // alarms go off as the clock passes them
        AppDriver app = follow();
        app.run("wait 300000", "wait 300000", "wait 300000"); // the 15 minutes
        assertTrue(app.text(), app.activity() instanceof GuardianLastMinuteActivity);
        // The assistance of installation 1000001; its tracking lists the signals in the order they
        // were sent, so the last one is the alarm.
        JsonArray signals = GuardianOps.current.data.getAsJsonObject("assistance").getAsJsonObject("1000001")
                .getAsJsonObject("tracking").getAsJsonArray("signals");
        String alarm = signals.get(signals.size() - 1).toString(); // the alarm: the last signal, from the set place
        assertTrue(alarm, alarm.contains("\"locationy\":\"-34.60370000\"") && alarm.contains("\"lastsignal\":\"true\""));
        // then post-SOS work: once a minute for 16 minutes
        assertEquals(16, WorkManager.getInstance().getWorkInfosByTag("GUARDIAN_POST_SOS_WORK_TAG").get().size());
    }

    @Test
    public void withoutLocationPermissionTheTimersEndRaisesTheAlarmAtNoPlace() throws Exception {
        ShadowAlarmManager.setAutoSchedule(true);
        AppDriver app = follow();
        // Permissions are denied only after the follow-me started, so its start has a place while
        // the run at the timer's end can get none.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        app.run("wait 300000", "wait 300000", "wait 300000");
        JsonArray signals = GuardianOps.current.data.getAsJsonObject("assistance").getAsJsonObject("1000001")
                .getAsJsonObject("tracking").getAsJsonArray("signals");
        String alarm = signals.get(signals.size() - 1).toString();
        assertTrue(alarm, alarm.contains("\"lastsignal\":\"true\""));
        // The count matches the test with permission: post-SOS work is queued whether or not a
        // place is known.
        assertEquals(16, WorkManager.getInstance().getWorkInfosByTag("GUARDIAN_POST_SOS_WORK_TAG").get().size());
    }
}
