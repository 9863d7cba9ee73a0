/*
 * Tests the big guardian widget's stopwatch and stop button against GuardianOps's data. start()
 * opens the follow-me tab, places the widget and taps its button, which starts the default timer.
 * The shadow makes every context's AppWidgetManager the application's, so the widget placed here
 * is the one the provider's broadcasts redraw. One test stops the follow-me from the widget and
 * confirms. The other sends the start action again and expects the status request it makes to end
 * the running follow-me.
 */
package com.cysatro.android.mycontrol.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.GuardianFollowMeCancelActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.services.redbutton.RedButtonSosServiceTest;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import stubs.backend.GuardianOps;

@Config(shadows = BigGuardianWidgetProviderTest.OneWidgetService.class)
@RunWith(RobolectricTestRunner.class)
public class BigGuardianWidgetProviderTest {
    /** A device keeps the placed widgets in one system service; Robolectric keeps them per context: every context gets the application's. */
    @Implements(AppWidgetManager.class)
    public static class OneWidgetService extends ShadowAppWidgetManager {
        @Implementation
        protected static AppWidgetManager getInstance(Context context) {
            // Resolving through the application context gives one manager to every caller,
            // activity or receiver, so widgets created on it are visible to the provider.
            return (AppWidgetManager) context.getApplicationContext().getSystemService(Context.APPWIDGET_SERVICE);
        }
    }

    private static JsonObject assistance() {
        // Installation 1000001's assistance: "tracking" holds a running follow-me and "ended" the
        // last finished one.
        return GuardianOps.current.data.getAsJsonObject("assistance").getAsJsonObject("1000001");
    }

    /** Argentina with a licence, the follow-me tab seen once (its first timer becomes the default), the big widget placed, its stopwatch tapped. */
    private static View start(AppDriver app) throws Exception {
        app.run("click \"Follow me\"", "wait");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        View widget = widgets.getViewFor(widgets.createWidget(BigGuardianWidgetProvider.class, R.layout.guardian_big_widget));
        widget.findViewById(R.id.guardianStopButton).performClick();
        app.run("wait");
        return widget;
    }

    @Test
    public void theStopwatchStartsTheDefaultTimerAndItsStopButtonEndsIt() throws Exception {
        AppDriver app = RedButtonSosServiceTest.guardian(10);
        View widget = start(app);
        JsonObject tracking = assistance().getAsJsonObject("tracking");
        // 900 seconds is the 15-minute default timer, and the tracking carries the latitude of the
        // fix set by guardian(10).
        assertTrue(String.valueOf(tracking), tracking.get("totalDuration").getAsInt() == 900 && tracking.toString().contains("\"locationy\":\"-34.60370000\""));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.guardianChronometer).getVisibility());
        widget.findViewById(R.id.guardianStopButton).performClick();
        String shown = app.run("wait");
        // The stop button opens a confirmation screen instead of ending the follow-me at once.
        assertTrue(shown, app.activity() instanceof GuardianFollowMeCancelActivity);
        app.run("click \"Yes\"", "wait");
        // After the confirmation, tracking is gone and the follow-me sits under ended, with the
        // fix's longitude among its signals.
        assertNull(assistance().get("tracking"));
        assertTrue(assistance().get("ended").toString(), assistance().get("ended").toString().contains("\"locationx\":\"-058.38160000\""));
        assertEquals(View.GONE, widget.findViewById(R.id.guardianChronometer).getVisibility()); // refreshed
    }

    @Test
    public void aStartWhileAFollowMeRunsAsksItsStatusWhichEndsIt() throws Exception {
        AppDriver app = RedButtonSosServiceTest.guardian(10);
        View widget = start(app);
        // the stopwatch's start once more, from a widget not yet redrawn
        Context c = RuntimeEnvironment.getApplication();
        // With FLAG_NO_CREATE, getBroadcast returns only a PendingIntent already registered for an
        // equal intent and request code 0. So send() fires the widget's own start action; had none
        // been registered, getBroadcast would return null and the call would throw.
        PendingIntent.getBroadcast(c, 0, new Intent(c, BigGuardianWidgetProvider.class).setAction("INIT_FOLLOW_ME_TRACKING"), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE).send();
        app.run("wait");
        assertNull(assistance().get("tracking"));
        // Exactly two signals: the start and the status request, so the repeated start sent no new
        // start.
        assertEquals(2, assistance().getAsJsonObject("ended").getAsJsonArray("signals").size()); // start, status
        assertEquals(View.GONE, widget.findViewById(R.id.guardianChronometer).getVisibility());
    }
}
