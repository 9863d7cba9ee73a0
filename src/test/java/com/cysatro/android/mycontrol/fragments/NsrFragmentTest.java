/*
 * Robolectric tests of the security grading screen opened from the dashboard's corner tile:
 * accepting its licence, the grade's details and component list, a status-request counter, and
 * reopening after leaving. openNsr logs in, opens Home and touches the tile at (12, 12). It keeps
 * the AppDriver in the app field, which text() and the tests then read. The counter test finds the
 * status tile through the rhombus view's private xCoords and yCoords lists, read by reflection,
 * and polls until the status answer appears.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.RangeSeekBar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NsrFragmentTest {
    private AppDriver app;

    /** Logs in to Home and taps the dashboard's security grading corner. */
    private String openNsr() throws Exception {
        app = AppDriver.start(null);
        app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Secret123",
                "click conditions1", "click login_button", "wait", "click \"Home\"", "wait");
        // The one-second waits give the dashboard, then the grade screen, time to load before
        // their text is returned.
        return app.run("wait 1000", "touch rhombusSD 12 12", "wait", "wait 1000");
    }

    /**
     * Reads a view of the current activity by id; the cast requires it to be a TextView.
     */
    private String text(int id) {
        return ((TextView) app.activity().findViewById(id)).getText().toString();
    }

    @Test
    public void acceptsTheLicenceAndShowsTheGradeComputedFromTheInstallation() throws Exception {
        String shown = openNsr();
        assertTrue(shown, shown.contains("Accept"));
        shown = app.run("click acceptTerms", "wait", "wait 1000");
        assertTrue(shown, shown.contains("Postal code: 28001") && shown.contains("Alarm use: risk"));
        RecyclerView components = app.activity().findViewById(R.id.nsrSdComponentList);
        // Two components before knowMoreButton and five after it: the button widens the list.
        assertEquals(2, components.getAdapter().getItemCount());
        app.run("click knowMoreButton", "wait");
        assertEquals(5, components.getAdapter().getItemCount());
        // Clicks the checkbox of the third visible row directly on the view, then moreInfoButton
        // shows the active components.
        components.getChildAt(2).findViewById(R.id.nsr_component_checkBox).performClick();
        shown = app.run("wait", "click moreInfoButton", "wait");
        assertTrue(shown, shown.contains("Active components"));
    }

    @Test
    public void countsTheStatusRequestsOnceTheLicenceIsAccepted() throws Exception {
        openNsr();
        app.run("click acceptTerms", "wait", "wait 1000");
        // Right after acceptance no status has been requested yet.
        assertEquals("0", text(R.id.numberOfStatusRequests));
        app.run("back", "back", "wait");
        View rhombus = app.activity().findViewById(R.id.rhombusSD); // its status tile
        // Index 1 of the tile coordinate lists is the status tile, the same index PanelTest uses
        // for status.
        float x = ReflectionHelpers.<List<Float>>getField(rhombus, "xCoords").get(1), y = ReflectionHelpers.<List<Float>>getField(rhombus, "yCoords").get(1);
        String shown = app.run("touch rhombusSD " + Math.round(x) + " " + Math.round(y));
        // Polls at most 40 times, 250 ms apart (about 10 s), for the status answer.
        for (int i = 0; i < 40 && !shown.contains("Your alarm"); i++) {
            Thread.sleep(250);
            shown = app.run("wait");
        }
        assertTrue(shown, shown.contains("Your alarm is disarmed"));
        // Back on the dashboard and into the grade again; the counter must now read 1 after the
        // single status request.
        shown = app.run("back", "wait", "wait 1000", "touch rhombusSD 12 12", "wait", "wait 1000");
        assertTrue(shown, shown.contains("Postal code: 28001"));
        assertEquals("1", text(R.id.numberOfStatusRequests));
    }

    /** Left twice, once before its sections load: the grade opens again, its score bar drawn. */
    @Test
    public void leavingTheGradeAndComingBackShowsItsScoreAgain() throws Exception {
        openNsr();
        // Accepts, backs out before the sections load, reopens, waits only 300 ms and leaves
        // again, so the grade is left twice before the final opening.
        app.run("click acceptTerms", "wait", "back", "wait 1000", "back", "wait 1000", "touch rhombusSD 12 12", "wait", "wait 300", "back", "wait 1000");
        String shown = app.run("touch rhombusSD 12 12", "wait", "wait 1000");
        RangeSeekBar<?> score = app.activity().findViewById(R.id.nsrSeekbar);
        assertTrue(shown, shown.contains("Alarm use: risk") && score.isShown() && score.getHeight() > 0);
    }
}
