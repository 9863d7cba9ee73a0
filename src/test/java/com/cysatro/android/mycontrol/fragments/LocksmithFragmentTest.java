/*
 * Robolectric tests of the locksmith service, reached through helpers of SchedulerFragmentTest
 * that open its entry and return the AppDriver. The first test follows one request from accepting
 * the terms to choosing a phone, sending, the confirmation, the FAQ and cancelling. It ends on the
 * request registry, reached again through the drawer. The second checks that tapping an FAQ
 * question expands its answer, and that the title's text colour tells the opened question from a
 * closed one.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.fragments.scheduler.SchedulerFragmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocksmithFragmentTest {
    @Test
    public void acceptsTheTermsSendsARequestFollowsAndCancelsItAndSeesItInTheRegistry() throws Exception {
        AppDriver app = SchedulerFragmentTest.open("Locksmith");
        // the form opens the phone list: the other phone chosen
        String shown = app.run("click acceptLegalTermsButton", "wait", "click askLocksmithButton", "wait", "click \"Home 910000001\"", "wait");
        // The chosen phone must replace the other listed one rather than be shown beside it.
        assertTrue(shown, shown.contains("Home 910000001") && !shown.contains("Ana 600000001"));
        shown = app.run("type etComments Front door", "click two_buttons_ok", "wait", "click button_ok", "wait");
        assertTrue(shown, shown.contains("Your locksmith request 1 has been sent"));
        shown = app.run("click confirmation_close_button", "wait");
        assertTrue(shown, shown.contains("Request received"));
        shown = app.run("click knowMoreButton", "wait");
        assertTrue(shown, shown.contains("What is the locksmith service?"));
        // back leaves the FAQ page; the cancel takes effect only after the dialog's button_ok.
        shown = app.run("back", "wait", "click cancelRequestButton", "wait", "click button_ok", "wait");
        assertTrue(shown, shown.contains("Request cancelled"));
        SchedulerFragmentTest.drawer(app, "Locksmith");
        shown = app.run("wait", "click seeLocksmithRequestsView", "wait");
        // The registry row shows the request's date as dd/MM/yy, so the expected text is built
        // from the current date at run time.
        assertTrue(shown, shown.contains(new java.text.SimpleDateFormat("dd/MM/yy").format(new java.util.Date())));
    }

    @Test
    public void theKnowMorePageOpensAnAnswer() throws Exception {
        AppDriver app = SchedulerFragmentTest.open("Locksmith");
        String shown = app.run("click acceptLegalTermsButton", "wait", "click knowMoreButton", "wait");
        assertTrue(shown, shown.contains("What is the locksmith service?") && !shown.contains("A locksmith comes"));
        shown = app.run("click \"What is the locksmith service?\"", "wait");
        assertTrue(shown, shown.contains("A locksmith comes"));
        // the opened question's title stands apart from the closed one's
        ViewGroup faqs = app.activity().findViewById(R.id.locksmithFaqList);
        assertNotEquals(title(faqs, 1), title(faqs, 0));
        // Tapping the same question again closes it, so both titles return to the same colour.
        app.run("click \"What is the locksmith service?\"", "wait");
        assertEquals(title(faqs, 1), title(faqs, 0));
    }

    /**
     * Returns the text colour of row i's title; the assertions compare only this colour to tell an
     * opened entry from a closed one.
     */
    private static int title(ViewGroup faqs, int i) {
        return ((TextView) faqs.getChildAt(i).findViewById(R.id.tvFaqTitle)).getCurrentTextColor();
    }
}
