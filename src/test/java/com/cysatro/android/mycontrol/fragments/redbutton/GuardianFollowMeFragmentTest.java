/*
 * Checks the Guardian follow-me tab. Starting a timer creates a tracking record under installation
 * 1000001 in GuardianOps.current, and either the notification's stop button or the tab's own stop
 * ends it. follow() builds the started state that both tests share and asserts the duration and
 * the start location, so each test begins with tracking active. assistance() reads the record
 * again on every call, so values read after a stop reflect it.
 */
package com.cysatro.android.mycontrol.fragments.redbutton;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.receivers.GuardianFollowMeNotificationStopReceiver;
import com.cysatro.android.mycontrol.services.redbutton.RedButtonSosServiceTest;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.backend.GuardianOps;

@RunWith(RobolectricTestRunner.class)
public class GuardianFollowMeFragmentTest {
    static JsonObject assistance() {
        // Read again on each call, so assertions see the data left by the latest action.
        return GuardianOps.current.data.getAsJsonObject("assistance").getAsJsonObject("1000001");
    }

    /** The follow-me tab's first timer (15 min) started from a known place. */
    public static AppDriver follow() throws Exception {
        AppDriver app = RedButtonSosServiceTest.guardian(10);
        String shown = app.run("click \"Follow me\"", "wait 1000", "click btnTracking", "wait"); // the page slides in before it is tapped
        assertTrue(shown, shown.contains("Stop"));
        JsonObject tracking = assistance().getAsJsonObject("tracking");
        // 900 seconds is the 15-minute timer, and the start latitude must match as a string with
        // eight decimals.
        assertTrue(String.valueOf(tracking), tracking.get("totalDuration").getAsInt() == 900
                && tracking.toString().contains("\"locationy\":\"-34.60370000\""));
        return app;
    }

    @Test
    public void aTimerStartsTrackingThatTheNotificationsStopButtonEnds() throws Exception {
        AppDriver app = follow();
        Context c = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification must be posted before the stop, under the same id that is checked for
        // removal afterwards.
        assertNotNull(shadowOf(nm).getNotification(851116));
        // the notification's stop button
        PendingIntent.getBroadcast(c, 0, new Intent(c, GuardianFollowMeNotificationStopReceiver.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE).send();
        // FLAG_NO_CREATE makes getBroadcast return only a PendingIntent the app already created,
        // so the send above depends on the app having set one up; the wait lets the receiver's
        // work finish.
        app.run("wait");
        assertNull(assistance().get("tracking"));
        // Ending the tracking moves it from tracking to ended, with two signals recorded.
        assertTrue(assistance().get("ended").toString(), assistance().getAsJsonObject("ended").getAsJsonArray("signals").size() == 2);
        assertNull(shadowOf(nm).getNotification(851116));
    }

    @Test
    public void theTabsStopButtonAsksAndItsYesEndsTracking() throws Exception {
        AppDriver app = follow();
        String shown = app.run("click btnTracking", "wait");
        // The stop asks before ending, and tracking stays until Yes is chosen.
        assertTrue(shown, shown.contains("Stop following you?\nYes, stop it\nNo, keep following me"));
        app.run("click button_ok", "wait");
        assertNull(assistance().get("tracking"));
    }
}
