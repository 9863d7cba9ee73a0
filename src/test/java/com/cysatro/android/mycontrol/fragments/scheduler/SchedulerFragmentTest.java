/*
 * Tests the scheduler and provides helpers that other tests reuse. open logs in and reaches a
 * service: from the drawer by name, or, with null, by touching the dashboard's scheduler tile. The
 * main test creates and edits a schedule, then checks that the notify-only-when-KO switch keeps
 * its state after leaving and reopening the screen. pickNextYear sets the date dialog's picker
 * directly and only clicks its OK button.
 */
package com.cysatro.android.mycontrol.fragments.scheduler;

import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.view.Gravity;
import android.widget.CompoundButton;
import androidx.drawerlayout.widget.DrawerLayout;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SchedulerFragmentTest {
    /** Logs in, opens Home and, from the drawer, the given service. */
    public static AppDriver open(String service) throws Exception {
        AppDriver app = AppDriver.start(null);
        // Boolean.getBoolean reads the "verbose" system property.
        app.verbose = Boolean.getBoolean("verbose");
        app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Secret123",
                "click conditions1", "click login_button", "wait", "click \"Home\"", "wait");
        if (service == null) {
            // A null service takes the tile path, which open(null) in the tests here relies on.
            schedulerTile(app);
        } else {
            drawer(app, service);
        }
        app.run("wait");
        return app;
    }

    /** Taps the dashboard's scheduler tile (its fourth, a drawn tile) at its centre. */
    static void schedulerTile(AppDriver app) throws Exception {
        android.view.View v = app.activity().findViewById(R.id.rhombusSD);
        // The tile's centre comes from the view's private coordinate lists at index 3, rounded to
        // whole pixels for the touch command.
        app.run("touch rhombusSD " + Math.round(org.robolectric.util.ReflectionHelpers.<java.util.List<Float>>getField(v, "xCoords").get(3))
                + " " + Math.round(org.robolectric.util.ReflectionHelpers.<java.util.List<Float>>getField(v, "yCoords").get(3)));
    }

    /** Picks the service in the drawer, as a swipe from the edge opens it. */
    public static void drawer(AppDriver app, String service) throws Exception {
        // After the entry is picked, the drawer is closed without animation, so it is already shut
        // for the next commands.
        app.drawer(service);
        ((DrawerLayout) app.activity().findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START, false);
    }

    /** Picks the date a year from now in the date dialog the step opened, and confirms it. */
    static String pickNextYear(AppDriver app, String open) throws Exception {
        app.run("click " + open);
        // The click must have opened a DatePickerDialog; the cast fails otherwise.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months start at 0, so this sets 15 January of next year; run in 2026, it picks
        // 15 January 2027.
        d.getDatePicker().updateDate(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1, 0, 15);
        return app.run("click \"OK\"", "wait");
    }

    @Test
    public void acceptsTheLegalNoteCreatesEditsAndSwitchesNotifyOnlyWhenKo() throws Exception {
        AppDriver app = open(null);
        String shown = app.run("click create_schedule_button", "wait");
        // Until the legal note is accepted, create shows the note instead of the form.
        assertTrue(shown, shown.contains("Accept the legal note"));
        app.run("click save_button", "wait", "click create_schedule_button", "wait", "type name Night", "click \"Arm\"");
        pickNextYear(app, "schedule_field_end_date");
        shown = app.run("click saveButton", "wait");
        // A schedule with no weekday is refused on save.
        assertTrue(shown, shown.contains("at least one weekday"));
        shown = app.run("click schedule_field_monday", "click saveButton", "wait");
        assertTrue(shown, shown.contains("1. Night") && shown.contains("Mon"));
        shown = app.run("click tv_schedule_edit", "wait", "type name Weekend", "click schedule_field_sunday", "click saveButton", "wait");
        // Editing renames the schedule and adds Sunday to Monday, leaving a single entry numbered
        // 1.
        assertTrue(shown, shown.contains("1. Weekend") && shown.contains("Mon, Sun"));
        app.run("click notify_only_when_ko", "wait");
        app.run("back", "wait");
        // Leaving and touching the tile again reopens the screen, so the switch is read from a
        // freshly opened screen.
        schedulerTile(app);
        app.run("wait");
        assertTrue(((CompoundButton) app.activity().findViewById(R.id.notify_only_when_ko)).isChecked());
    }

    @Test
    public void theKnowMoreButtonOpensTheSchedulersPage() throws Exception {
        AppDriver app = open(null);
        app.run("click scheduler_already_on_know_more", "wait");
        android.webkit.WebView page = app.activity().findViewById(R.id.legalWebView);
        String url = org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl();
        // Only the page's file name, with its es suffix, is checked.
        assertTrue(url, url.endsWith("/know_more_sch_es.html"));
    }
}
