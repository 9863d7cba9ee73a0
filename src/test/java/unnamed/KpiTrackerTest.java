/*
 * Drives the app through its login under Robolectric and reads the "kpi" list that the PushOps
 * stub fills, to check when KPI events are batched and sent. Events wait until five are queued,
 * which sends them at once. Whatever is left goes out thirty seconds later, even when a
 * sampled-out event comes in between.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.cysatro.android.mycontrol.AppDriver;
import com.google.gson.JsonArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.backend.PushOps;

@RunWith(RobolectricTestRunner.class)
public class KpiTrackerTest {
    @Test
    public void loginEventsReachThePortalFiveAtOnceAndTheRestThirtySecondsAfterTheLast() throws Exception {
        AppDriver app = AppDriver.start(null);
        // Two failed logins, each dismissed with button1, queue four events: two log-in clicks and
        // two errors, still below the batch size.
        app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Wrong123", "click conditions1",
                "click login_button", "wait", "click button1", "click login_button", "wait", "click button1");
        JsonArray kpi = PushOps.current.data.getAsJsonArray("kpi");
        assertEquals(0, kpi.size()); // four events wait: two clicks on log in, two errors
        app.run("type login_password Secret123", "click login_button", "wait");
        // The successful login adds the fifth event, so the first batch holds exactly five.
        assertEquals("/elk/events 5", kpi.get(0).getAsJsonObject().get("path").getAsString() + " " + kpi.get(0).getAsJsonObject().getAsJsonArray("events").size());
        // At 29 s the timer has not fired yet; the next second crosses the thirty-second mark.
        app.run("wait 29000");
        assertEquals(1, kpi.size()); // the installations shown wait thirty seconds
        app.run("wait 1000");
        assertEquals("Render select installation view successfully", kpi.get(1).getAsJsonObject().getAsJsonArray("events").get(0).getAsJsonObject().get("functionality").getAsString());
    }

    @Test
    public void waitingEventsAreStillSentThirtySecondsAfterADroppedEvent() throws Exception {
        AppDriver app = AppDriver.start(null);
        app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Secret123", "click conditions1",
                "click login_button", "wait", "click \"Home\"", "wait", "touch rhombusSD 90 125", "wait"); // the status click is sampled out
        JsonArray kpi = PushOps.current.data.getAsJsonArray("kpi");
        assertEquals(0, kpi.size());
        // Sixty seconds is well past the thirty-second timer, so the events queued before the
        // dropped click still arrive as one batch.
        app.run("wait 60000");
        assertEquals(1, kpi.size());
    }
}
