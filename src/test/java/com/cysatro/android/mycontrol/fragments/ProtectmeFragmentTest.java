/*
 * Walks the Protect me alert through its whole life in a single test: accepting the terms, then
 * creating, completing, editing, switching off and deleting an alert. Each step checks the text
 * that run returns, so every later step depends on the screen the earlier ones left.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertTrue;

import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.fragments.scheduler.SchedulerFragmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtectmeFragmentTest {
    @Test
    public void acceptsTheTermsCreatesEditsSwitchesOffAndDeletesAnAlert() throws Exception {
        AppDriver app = SchedulerFragmentTest.open("Protect me");
        // Both dates are picked by clicking day 20, the end date one month further on; no weekday
        // is chosen, so the save is refused.
        String shown = app.run("click ok_button", "wait", "click createButton", "wait", "type alert_name_edit_text Holidays",
                "click start_date_text_view", "wait", "click \"20\"", "click calendar_save", "wait",
                "click end_date_text_view", "wait", "click month_right_arrow", "click \"20\"", "click calendar_save", "wait",
                "click ok_button", "wait");
        assertTrue(shown, shown.contains("Incomplete schedule"));
        shown = app.run("click \"WED\"", "click \"SAT\"", "click ok_button", "wait", "back", "wait");
        // The two chosen weekdays appear joined in the summary, and the range comes from the two
        // date picks.
        assertTrue(shown, shown.contains("Holidays") && shown.contains("on Wednesday y Saturday")
                && shown.contains("From 20 December 2026 to 20 January 2027"));
        // The rename must replace Holidays in the list rather than add a second alert.
        shown = app.run("click setting_edit_button", "wait", "type alert_name_edit_text Summer", "click activate_switch_control",
                "click ok_button", "wait", "back", "wait");
        assertTrue(shown, shown.contains("Summer") && !shown.contains("Holidays"));
        shown = app.run("click setting_remove_button", "wait");
        // Removal asks for confirmation first, naming the alert.
        assertTrue(shown, shown.contains("Delete the alert Summer?\nConfirm"));
        shown = app.run("click button_ok", "wait");
        assertTrue(shown, shown.contains("Alert deleted") && !shown.contains("Summer"));
    }
}
