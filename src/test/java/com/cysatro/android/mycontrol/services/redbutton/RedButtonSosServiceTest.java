/*
 * Drives the guardian SOS button and the RedButtonSosService it starts, doing the system's part by
 * hand. Robolectric only records started services, so deliver() builds the service and feeds it
 * each recorded intent. guardian() sets a location fix, makes the app the top task and opens a
 * licensed guardian screen; other test classes reuse it. The tests check that a held button's
 * countdown ends in an SOS carrying the fix. They also check that a cancel within the countdown
 * sends nothing, and that leaving after an SOS cancels it.
 */
package com.cysatro.android.mycontrol.services.redbutton;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.fragments.redbutton.GuardianFragmentTest;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import stubs.backend.GuardianOps;

@RunWith(RobolectricTestRunner.class)
public class RedButtonSosServiceTest {
    /**
     * Kept across deliveries, so later intents reach the same running service unless it stopped
     * itself.
     */
    private ServiceController<RedButtonSosService> service;

    /** A location fix of the given accuracy; the app on top; Argentina with a licence: the guardian tabs. */
    public static AppDriver guardian(float accuracy) throws Exception {
        Application a = RuntimeEnvironment.getApplication();
        shadowOf(a).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-34.6037);
        fix.setLongitude(-58.3816);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(a, "com.cysatro.android.mycontrol.MainActivity");
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        AppDriver app = GuardianFragmentTest.open(true);
        GuardianFragmentTest.license(app);
        return app;
    }

    /** The SOS tab's button held. */
    private static AppDriver holdSos(float accuracy) throws Exception {
        AppDriver app = guardian(accuracy);
        app.activity().findViewById(R.id.btnGuardianAskSos).performLongClick();
        return app;
    }

    /** Hands the services the app started to the service (the system's part), then lets the app run. */
    private String deliver(AppDriver app) throws Exception {
        // Drains every service start the application recorded. A new controller is built when none
        // exists yet or the last one called stopSelf; otherwise the intent goes to the running one
        // as a further start command.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) service = Robolectric.buildService(RedButtonSosService.class, i).create();
            service.withIntent(i).startCommand(0, 1);
        }
        return app.run("wait");
    }

    private static String sos() {
        // Gives the text "null" when the assistance has no sos entry, because String.valueOf of a
        // null element returns "null"; the tests compare with it.
        return String.valueOf(GuardianOps.current.data.getAsJsonObject("assistance").getAsJsonObject("1000001").get("sos"));
    }

    @Test
    public void theCountdownEndsInAnSosWithTheLocation() throws Exception {
        AppDriver app = holdSos(10);
        app.run("wait 5000");
        String counter = ((android.widget.TextView) app.activity().findViewById(R.id.tvGuardianSosCounter)).getText().toString();
        // After 5 seconds the counter must show less than 20, and nothing may have been sent yet.
        assertTrue(counter, Integer.parseInt(counter) < 20 && sos().equals("null"));
        // 5000 plus 15000 ms make 20 seconds, past the countdown; deliver() then runs the service
        // that the countdown's end started.
        app.run("wait 15000");
        deliver(app);
        // Coordinates carry eight decimals, and the longitude also a sign and three integer
        // digits: -58.3816 becomes "-058.38160000".
        assertTrue(sos(), sos().contains("\"locationy\":\"-34.60370000\"") && sos().contains("\"locationx\":\"-058.38160000\"")
                && sos().contains("\"accuracy\":\"10\""));
    }

    @Test
    public void aCancelWithinTheCountdownSendsNothingLeavingAfterTheSosCancelsIt() throws Exception {
        AppDriver app = holdSos(50);
        String shown = app.run("wait 5000", "click two_buttons_cancel");
        assertTrue(shown, shown.contains("Cancel the SOS?\nYes, cancel the SOS\nNo, send it now"));
        // Confirms the cancel, then waits past where the countdown would have ended; no sos entry
        // may appear.
        app.run("click button_ok", "wait 20000");
        deliver(app);
        assertTrue(sos(), sos().equals("null"));
        // A second hold on the same screen starts a new countdown, this time left to run.
        app.activity().findViewById(R.id.btnGuardianAskSos).performLongClick();
        app.run("wait 20000");
        deliver(app);
        assertTrue(GuardianOps.current.data.toString(), sos().contains("-34.60370000") && GuardianOps.current.data.toString().contains("\"sosActive\":true"));
        app.run("click btnClose", "back");
        deliver(app); // a fix coarser than 20 m keeps the service on: leaving the screen cancels the SOS
        assertTrue(GuardianOps.current.data.toString().contains("\"sosActive\":false"));
    }
}
