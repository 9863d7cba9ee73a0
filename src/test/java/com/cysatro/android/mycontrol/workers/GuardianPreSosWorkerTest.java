/*
 * Runs a follow-me to its timer's end with the end alarm left unfired. The timer's WorkManager
 * runs therefore carry the reports, the alarm and the post-SOS reports alone. follow() from
 * GuardianAlarmReceiverTest sets the clock and the torch camera; the "wait" steps and
 * SystemClock.sleep move Robolectric's clock forward. The tests read the signals in GuardianOps's
 * data and, in one case, Session's post-SOS end time. They also check the torch after the
 * last-minute screen is destroyed, and a stop sent through the notification's broadcast.
 */
package com.cysatro.android.mycontrol.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.GuardianLastMinuteActivity;
import com.cysatro.android.mycontrol.receivers.GuardianAlarmReceiverTest;
import com.cysatro.android.mycontrol.receivers.GuardianFollowMeNotificationStopReceiver;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import stubs.backend.GuardianOps;
import unnamed.Session;

/** The app, WorkManager and the backend read Robolectric's clock here; the alarm at the timer's end is left unrun (a phone asleep). */
@Config(instrumentedPackages = {"com.cysatro.android.mycontrol", "unnamed", "androidx.work", "stubs.backend"})
@RunWith(RobolectricTestRunner.class)
public class GuardianPreSosWorkerTest {
    private static JsonObject assistance() {
        return GuardianOps.current.data.getAsJsonObject("assistance").getAsJsonObject("1000001");
    }

    private static JsonArray signals() {
        // Throws once the follow-me has ended: getAsJsonObject("tracking") then returns null.
        return assistance().getAsJsonObject("tracking").getAsJsonArray("signals");
    }

    @Test
    public void theTimerReportsTheLocationThenRaisesTheAlarmAndPostSosReportsUntilItsEnd() throws Exception {
        AppDriver app = GuardianAlarmReceiverTest.follow(); // 15 min, a report every 5
        // 899 seconds, one short of the 15-minute end, so only the reports at 5 and 10 minutes
        // have run.
        app.run("wait 300000", "wait 300000", "wait 299000");
        assertEquals(3, signals().size()); // the start and two reports
        SystemClock.sleep(2000); // the last run comes a moment after the end
        app.run("wait");
        assertTrue(app.text(), app.activity() instanceof GuardianLastMinuteActivity);
        assertTrue(signals().toString(), signals().get(3).toString().contains("\"lastsignal\":\"true\""));
        app.run("wait 480000", "wait 480000", "wait 60000"); // post-SOS: once a minute for 16 minutes, then its end
        // Index 19 is the twentieth signal: the start, two reports, the alarm and sixteen post-SOS
        // runs (1 + 2 + 1 + 16 = 20).
        String last = signals().get(19).toString();
        assertTrue(signals().toString(), signals().size() == 20 && last.contains("\"ordersignal\":\"116\"") && last.contains("\"locationy\":\"-34.60370000\""));
        // Zero means no post-SOS end time is left in the session once its reports are over.
        assertEquals(0, Session.getGuardianPostSosTimestampEnd());
    }

    @Test
    public void withoutLocationPermissionTheExpiryRunRaisesTheAlarmAtNoPlace() throws Exception {
        AppDriver app = GuardianAlarmReceiverTest.follow();
        // Denied after the start, so only the runs from then on lack a place.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        app.run("wait 300000", "wait 300000", "wait 299000");
        SystemClock.sleep(2000);
        app.run("wait");
        String last = signals().get(signals().size() - 1).toString();
        // With no fix, the alarm's longitude is zero, written in the same signed eight-decimal
        // form.
        assertTrue(signals().toString(), last.contains("\"lastsignal\":\"true\"") && last.contains("\"locationx\":\"+000.00000000\""));
    }

    @Test
    public void theFirstPostSosRunTurnsOffTheTorchTheLastMinuteLeftOn() throws Exception {
        AppDriver app = GuardianAlarmReceiverTest.follow();
        app.run("wait 300000", "wait 300000", "wait 299000");
        SystemClock.sleep(2000);
        app.run("wait"); // the last minute's screen turns the torch on
        java.util.List<org.robolectric.android.controller.ActivityController<?>> stack = org.robolectric.util.ReflectionHelpers.getField(app, "stack");
        // Taken off the driver's private stack field through reflection, then paused, stopped and
        // destroyed as the system would do.
        stack.remove(stack.size() - 1).pause().stop().destroy(); // the system reclaims it in the background, before its minute ends
        app.run("wait 60000"); // post-SOS's first run
        Context c = RuntimeEnvironment.getApplication();
        // Camera "0" is the one follow() added; its torch must be off after the first post-SOS
        // run.
        assertTrue(!org.robolectric.Shadows.shadowOf((android.hardware.camera2.CameraManager) c.getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0"));
    }

    @Test
    public void theNotificationsStopEndsTheReports() throws Exception {
        AppDriver app = GuardianAlarmReceiverTest.follow();
        app.run("wait 300000"); // one report
        Context c = RuntimeEnvironment.getApplication();
        // FLAG_NO_CREATE finds the stop broadcast the follow-me notification registered; sending
        // it stands for tapping the notification's stop.
        PendingIntent.getBroadcast(c, 0, new Intent(c, GuardianFollowMeNotificationStopReceiver.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE).send();
        // 600000 ms covers two more 5-minute report times.
        app.run("wait", "wait 600000");
        assertNull(assistance().get("tracking")); // a later report would have started another
        assertEquals(3, assistance().getAsJsonObject("ended").getAsJsonArray("signals").size()); // start, report, stop
    }
}
