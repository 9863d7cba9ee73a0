/*
 * Drives the do-it-yourself screens of the Cottage installation, starting from login. It covers
 * the tutorial list and its devices' states, a tutorial's steps and the panel check after them,
 * and calls or form resends for planned devices. It also covers notices answered from the
 * dashboard's corner, and maintenance visits that are listed, scheduled, moved, cancelled or added
 * to the calendar. Two tests point the stored web service address at a closed local port to see
 * that failed loads end their loading. Each test starts its own app and logs in again.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.CalendarContract;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.RhombusSDView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DiyFragmentTest {
    /** Logs in and opens Cottage, whose dashboard offers its DIY kit; the offer opens the tutorial list. */
    private static AppDriver diy() throws Exception {
        // button_ok accepts the kit offer that the Cottage dashboard shows when it opens.
        // myMaintenances and the notices test decline it with button_cancel instead.
        AppDriver app = AppDriver.start(null);
        app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Secret123",
                "click conditions1", "click login_button", "wait", "click \"Cottage\"", "wait", "click button_ok", "wait");
        return app;
    }

    /** The server no longer answers: nothing listens at its address any more. */
    private static void serverGone(AppDriver app) throws Exception {
        // Port 0 lets the system pick a free port. Once the socket is closed, nothing listens on
        // that port, so requests sent there find no server.
        java.net.ServerSocket gone = new java.net.ServerSocket(0);
        gone.close();
        // commit writes the new address to the app's preferences at once, so the connection reset
        // below already sees it.
        app.activity().getSharedPreferences("com.cysatro.android.mycontrol", 0).edit()
                .putString(unnamed.WebServiceApi.ENVIRONMENT_URL_KEY, "http://127.0.0.1:" + gone.getLocalPort() + "/WebService/ws.do").commit();
        com.cysatro.android.mycontrol.App.getDataSource().resetConnection(); // as the connection dialog does
    }

    @Test
    public void aTutorialListReloadThatFailsEndsItsLoading() throws Exception {
        AppDriver app = diy();
        serverGone(app);
        ((DiyFragment) ((androidx.fragment.app.FragmentActivity) app.activity()).getSupportFragmentManager().findFragmentById(R.id.container)).refresh();
        // refresh is called directly on the DIY fragment in the container. The two waits give the
        // failing request time to end before progressVisible is read.
        app.run("wait", "wait 1000");
        assertTrue(!unnamed.DialogUtils.progressVisible);
    }

    @Test
    public void aServiceLoadThatFailsEndsWithNoService() throws Exception {
        AppDriver app = diy();
        serverGone(app);
        // The one-element array lets the anonymous subclass store its result. It starts as a
        // string, so the null check below proves that onServiceLoaded ran and was given null,
        // rather than never running.
        Object[] loaded = {"none yet"};
        // The task is subclassed only to capture what onServiceLoaded receives, and it runs
        // against the address that serverGone set.
        new unnamed.ServiceLoadTask((androidx.fragment.app.FragmentActivity) app.activity(), 66) {
            @Override
            public void onServiceLoaded(com.cysatro.android.mycontrol.model.Service service) {
                loaded[0] = service;
            }
        }.execute();
        app.run("wait", "wait 1000");
        assertEquals(null, loaded[0]);
    }

    @Test
    public void listsTheInstallationsTutorialsWithTheirState() throws Exception {
        String shown = diy().text();
        // Each device name is followed on screen by its state, so the state is checked together
        // with its device.
        assertTrue(shown, shown.contains("HALL\nConfirmed") && shown.contains("BACK DOOR\nNotified"));
    }

    @Test
    public void walksATutorialThroughItsStepsAndTheCheckedDeviceIsEnabled() throws Exception {
        AppDriver app = diy();
        String shown = app.run("click diy_action_layout", "wait", "click button_cancel", "click ly", "wait");
        Drawable picture = ((ImageView) app.activity().findViewById(R.id.iv_diy_tutorial)).getDrawable();
        // The step's picture is checked by its bitmap width, 40 pixels, so a default or missing
        // image fails the test.
        assertTrue(shown, shown.contains("Take the sensor out of its box") && shown.contains("1") && ((BitmapDrawable) picture).getBitmap().getWidth() == 40);
        shown = app.run("click iv_next_tutorial", "wait");
        assertTrue(shown, shown.contains("Advice: Point it at the door"));
        // Two more steps lead past the last one to the question of whether to check the
        // installation with the panel.
        shown = app.run("click iv_next_tutorial", "wait", "click iv_next_tutorial", "wait");
        assertTrue(shown, shown.contains("Check the installation with the panel now?\nOK\nNot yet\n"));
        app.run("click button_ok", "wait", "click bt_ok", "wait");
        // The drawer's My Control entry and a one-second wait come before Install it yourself,
        // which shows the list again with HALL now Enabled.
        shown = app.run("click \"My Control\"", "wait 1000", "click \"Install it yourself\"", "wait");
        assertTrue(shown, shown.contains("HALL\nEnabled"));
    }

    @Test
    public void aConfirmedKitStartsItsTutorialButADeviceThePanelDoesNotSeeFailsTheCheckAndACallIsAsked() throws Exception {
        AppDriver app = diy();
        // Notified is BACK DOOR's state label in the list, so clicking it opens that device's
        // dialogs and then its tutorial.
        String shown = app.run("click \"Notified\"", "wait", "click button_ok", "wait", "click button_ok", "wait",
                "click button_cancel", "click ly", "wait");
        assertTrue(shown, shown.contains("Stick the magnet on the door"));
        shown = app.run("wait 30000"); // the tamper check at the half minute: its cover is open
        assertTrue(shown, shown.contains("The device Back door is open. Close its cover before going on.\nOK\n"));
        // After OK closes the warning, the next step runs the panel check, which fails for this
        // device.
        shown = app.run("click \"OK\"", "click iv_next_tutorial", "wait", "click button_ok", "wait");
        assertTrue(shown, shown.contains("The installation could not be checked"));
        // help instead: a call to the phone given
        shown = app.run("click button_cancel", "wait", "type et_phonenumber 600000005", "click button_ok", "wait");
        assertTrue(shown, shown.contains("We will call you at 600000005"));
    }

    @Test
    public void aPlannedDeviceWithoutATechniciansVisitAsksForACall() throws Exception {
        // Three dialogs are declined in turn before the phone field appears, and the answer quotes
        // the number back.
        String shown = diy().run("click \"Planned\"", "wait", "click button_cancel", "wait", "click button_cancel", "wait",
                "click button_cancel", "wait", "type phone 600000006", "click button_ok", "wait");
        assertTrue(shown, shown.contains("We will call you at 600000006"));
    }

    @Test
    public void aPlannedDevicesRequestFormIsSentAgain() throws Exception {
        // Accepting the second dialog instead of declining it leads to the request form, and every
        // field is filled before it is sent.
        String shown = diy().run("click \"Planned\"", "wait", "click button_cancel", "wait", "click button_ok", "wait",
                "type contact Ana Garcia", "type phone 600000007", "type email ana@example.com", "type address Camino Viejo 3",
                "type city Teruel", "type province Teruel", "type postalCode 44001", "click button_ok", "wait");
        assertTrue(shown, shown.contains("We will send you the form again"));
    }

    /** A tap on the dashboard's notices corner (drawn when service 65 has prompts). */
    private static void notices(AppDriver app) throws Exception {
        // The wait lets the dashboard draw first. The listener is a private field of
        // RhombusSDView, so it is taken by reflection and called as a tap on the triangle would
        // call it.
        app.run("wait");
        ((RhombusSDView.onAdviceTriangleClickListener) ReflectionHelpers.getField(app.activity().findViewById(R.id.rhombusSD), "adviceTriangleClickListener")).onTriangleClick();
    }

    /** Cottage's notices (prompts of service 65), each answered through its dialogs and sent to the backend. */
    @Test
    public void answersTheNoticesWithTheContactFormThenWithAPhoneToCall() throws Exception {
        AppDriver app = AppDriver.start(null);
        // button_cancel declines the kit offer, so the dashboard stays open for the notices.
        app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Secret123", "click conditions1",
                "click login_button", "wait", "click \"Cottage\"", "wait", "click button_cancel");
        notices(app);
        String shown = app.run("wait", "click button_ok", "wait", "type prompt_diy_form_dialog_contact Ana Garcia",
                "type prompt_diy_form_dialog_phone 600000009", "type prompt_diy_form_dialog_email ana@example.com",
                "type prompt_diy_form_dialog_address Camino Viejo 3", "type prompt_diy_form_dialog_city Teruel",
                "type prompt_diy_form_dialog_province Teruel", "type prompt_diy_form_dialog_postalcode 44001", "click button_ok", "wait");
        assertTrue(shown, shown.contains("We will contact Ana Garcia at ana@example.com"));
        // the next notice: declined twice, then a call to the phone given
        app.run("click button1");
        notices(app);
        // Three cancels decline the notice's dialogs one after another until the phone field is
        // shown.
        shown = app.run("wait", "click button_cancel", "wait", "click button_cancel", "wait", "click button_cancel", "wait",
                "type diy_phone_number 600000008", "click button_ok", "wait");
        assertTrue(shown, shown.contains("We will call you at 600000008"));
    }

    /** Cottage's maintenance visit, from the drawer (the kit offer is declined). */
    private static AppDriver myMaintenances() throws Exception {
        // The kit offer is declined, and the one-second wait lets the drawer open before My
        // maintenances is clicked.
        AppDriver app = AppDriver.start(null);
        app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Secret123", "click conditions1",
                "click login_button", "wait", "click \"Cottage\"", "wait", "click button_cancel", "click \"My Control\"", "wait 1000",
                "click \"My maintenances\"", "wait");
        return app;
    }

    @Test
    public void schedulesTheTechniciansVisitForADeviceAndListsItInMyMaintenances() throws Exception {
        AppDriver app = diy();
        // Accepting the third dialog lists the free visit dates, with Thursday 14 January shown
        // first after 500 ms.
        String shown = app.run("click \"Planned\"", "wait", "click button_cancel", "wait", "click button_cancel", "wait",
                "click button_ok", "wait 500");
        assertTrue(shown, shown.contains("Thursday 14 January 9:00 - 13:00"));
        // item_date picks that date and OK books it. The visit then shows in My maintenances as
        // 2027-01-14 with its hours.
        shown = app.run("click item_date", "wait", "click button_ok", "wait", "click button1", "click \"My Control\"", "wait 1000",
                "click \"My maintenances\"", "wait");
        assertTrue(shown, shown.contains("Installation of the smoke detector") && shown.contains("2027-01-14\n") && shown.contains("9:00 - 13:00"));
    }

    @Test
    public void addsMyMaintenanceToTheCalendarFromItsDateAndHours() throws Exception {
        AppDriver app = myMaintenances();
        // An outside activity is registered for insert intents with content data, so the calendar
        // intent resolves and lands in app.outside.
        AppDriver.installOutside("com.android.calendar", "com.android.calendar.EditEventActivity", Intent.ACTION_INSERT, "content");
        app.run("grant READ_CALENDAR WRITE_CALENDAR", "click vg_item_add_calendar", "wait");
        // The last intent in app.outside is the one the calendar button sent.
        Intent event = app.outside.get(app.outside.size() - 1);
        // The pattern formats in the default time zone, so begin and end are compared as
        // wall-clock times: the visit on 2027-01-12 runs from 09:00 to 13:00.
        SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A missing extra reads as 0, which formats as the epoch and fails the comparison.
        assertEquals("2027-01-12 09:00 - 2027-01-12 13:00", at.format(new Date(event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0)))
                + " - " + at.format(new Date(event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))));
    }

    @Test
    public void showsMyMaintenanceAndCancelsItWithAReason() throws Exception {
        AppDriver app = myMaintenances();
        String shown = app.text();
        assertTrue(shown, shown.contains("Yearly review of the alarm") && shown.contains("2027-01-12") && shown.contains("45 minutes"));
        shown = app.run("click appointment_cancel", "wait");
        assertTrue(shown, shown.contains("Why do you want to cancel the visit?") && shown.contains("OK"));
        // The reason dialog's OK sends the cancellation, after which the visit's date is gone from
        // the list.
        shown = app.run("click button_ok", "wait");
        assertTrue(shown, shown.contains("Your visit has been cancelled") && !shown.contains("2027-01-12"));
    }

    @Test
    public void movesMyMaintenanceToAnotherFreeDate() throws Exception {
        AppDriver app = myMaintenances();
        // The free dates are offered as text rows, and Friday 15 January is chosen by its label.
        String shown = app.run("click appointment_modify", "wait 500", "click \"Friday 15 January 15:00 - 19:00\"", "wait",
                "click button_ok", "wait", "click button1", "wait");
        assertTrue(shown, shown.contains("Yearly review of the alarm") && shown.contains("2027-01-15") && shown.contains("15:00 - 19:00"));
    }

    @Test
    public void movesMyMaintenanceToADateOfTheOtherList() throws Exception {
        AppDriver app = myMaintenances();
        // maintenances_others_button shows the other list, which holds Monday 18 January but not
        // the Friday of the first one.
        String shown = app.run("click appointment_modify", "wait 500", "click maintenances_others_button", "wait");
        assertTrue(shown, shown.contains("Monday 18 January 9:00 - 13:00") && !shown.contains("Friday 15 January"));
        shown = app.run("click \"Monday 18 January 9:00 - 13:00\"", "wait", "click button_ok", "wait", "click button1", "wait");
        assertTrue(shown, shown.contains("2027-01-18") && shown.contains("9:00 - 13:00"));
    }
}
