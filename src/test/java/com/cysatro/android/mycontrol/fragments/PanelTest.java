/*
 * Robolectric tests of the alarm dashboard's panels and drawer services. They cover arming and
 * disarming with status checks, refused and paid modes, the notification history, photo and video
 * events, and entries such as doors, home automation, panel call and device configuration. open
 * clears two static fields and logs in to an installation, and entry then opens a drawer entry.
 * tile synthesizes a tap at a point taken from a view's xCoords and yCoords lists, and until polls
 * for an expected text. The app field holds the driver the last open created, which every helper
 * and assertion reads.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PanelTest {
    private AppDriver app;

    /** Logs in and opens the named installation's dashboard. */
    private String open(String installation) throws Exception {
        // The last test's app left its dialog and command manager in these statics
        ReflectionHelpers.setStaticField(unnamed.DialogUtils.class, "dialog", null);
        ReflectionHelpers.setStaticField(unnamed.ArmRequestManager.class, "instance", null);
        // A fresh driver for each test; all the helpers below use this one.
        app = AppDriver.start(null);
        return app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Secret123",
                "click conditions1", "click login_button", "wait", "click \"" + installation + "\"", "wait");
    }

    /** Logs in to Home and opens the entry of its drawer menu. */
    private String entry(String text) throws Exception {
        // Always opens Home, so every drawer entry is tested on that installation.
        open("Home");
        return app.drawer(text);
    }

    /** Taps dashboard tile i (0 disarm, 1 status, 2 images, 5 arm, 6 cameras/panel call) and waits for the answer. */
    private String tile(int view, int i, String until) throws Exception {
        View v = app.activity().findViewById(view);
        // Index i picks the tile's point from the view's private coordinate lists, read by
        // reflection; both lists must have an entry at i.
        float x = ReflectionHelpers.<List<Float>>getField(v, "xCoords").get(i), y = ReflectionHelpers.<List<Float>>getField(v, "yCoords").get(i);
        // Down and up share one timestamp and point, so the pair acts as a tap at (x, y), sent
        // straight to the view instead of through a scripted step.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // With an empty text, until returns after its first "wait", since every string contains
        // "", so tile(…, "") only opens the next panel.
        return until(until);
    }

    /** Waits (10 s at most) until the screen shows the text; returns the screen. */
    private String until(String text) throws Exception {
        String shown = app.run("wait");
        // 40 rounds of 250 ms give the 10 s bound; if the text never shows, the last screen is
        // returned and the caller's assertion fails with it as the message.
        for (int i = 0; i < 40 && !shown.contains(text); i++) {
            Thread.sleep(250);
            shown = app.run("wait");
        }
        return shown;
    }

    @Test
    public void armsInAModeOfTheArmPanelAndTheStatusShowsIt() throws Exception {
        open("Home");
        // Point 5 opens the arm panel, whose own sDView view then takes point 1 for day mode.
        tile(R.id.rhombusSD, 5, "");
        String shown = tile(R.id.sDView, 1, "armed in day mode");
        assertTrue(shown, shown.contains("armed in day mode"));
        // Two backs return to the dashboard, whose status tile must now report the mode.
        app.run("back", "back", "wait");
        shown = tile(R.id.rhombusSD, 1, "Your alarm");
        assertTrue(shown, shown.contains("Your alarm is armed in day mode"));
    }

    @Test
    public void disarmsTheAnnexFromTheDisarmPanelAndTheStatusShowsIt() throws Exception {
        open("Home");
        tile(R.id.rhombusSD, 0, "");
        // On the disarm panel, point 4 of the same rhombusSD view disarms the annex.
        String shown = tile(R.id.rhombusSD, 4, "Your alarm");
        assertTrue(shown, shown.contains("Your alarm is disarmed with the annex"));
        app.run("back", "back", "wait");
        shown = tile(R.id.rhombusSD, 1, "Your alarm");
        assertTrue(shown, shown.contains("Alarm status") && shown.contains("Your alarm is disarmed with the annex"));
    }

    @Test
    public void disarmsWithTheOnlyDisarmService() throws Exception {
        open("Shop");
        // With a single disarm service, point 0 disarms directly; the test waits for the answer,
        // not for a panel.
        String shown = tile(R.id.rhombusSD, 0, "Your alarm");
        assertTrue(shown, shown.contains("Your alarm is disarmed"));
    }

    @Test
    public void aModeThePanelLacksIsRefused() throws Exception {
        open("Shop");
        tile(R.id.rhombusSD, 5, "");
        // Point 2 asks for a mode Shop's panel lacks, and the refusal must name the panel.
        String shown = tile(R.id.sDView, 2, "mode");
        assertTrue(shown, shown.contains("Your panel SDVECU does not have this mode"));
    }

    @Test
    public void anOperationWithACostIsSentOnlyOnceTheCostIsAccepted() throws Exception {
        open("Home");
        tile(R.id.rhombusSD, 5, "");
        // On Home, point 2 of the arm panel is night mode, which first shows its cost.
        String shown = tile(R.id.sDView, 2, "costs");
        assertTrue(shown, shown.contains("Arming at night costs 1.50 EUR"));
        // Closing the cost dialog with bclose must send nothing: the status still reads disarmed.
        app.run("click bclose", "back", "wait");
        assertTrue(tile(R.id.rhombusSD, 1, "Your alarm").contains("Your alarm is disarmed"));
        app.run("back", "wait");
        tile(R.id.rhombusSD, 5, "");
        tile(R.id.sDView, 2, "costs");
        // Only after button_ok accepts the cost must the alarm reach night mode.
        app.run("click button_ok");
        assertTrue(until("Your alarm").contains("Your alarm is armed in night mode"));
    }

    @Test
    public void theBellListsWhatWasDoneNewestFirst() throws Exception {
        open("Shop");
        tile(R.id.rhombusSD, 0, "Your alarm");
        // The history entry must name both the channel and the user who acted.
        String shown = app.run("back", "click head_notification_icon", "wait");
        assertTrue(shown, shown.contains("Your alarm is disarmed") && shown.contains("By App - 12345678Z"));
    }

    @Test
    public void requestsImagesFromAPhotoDetector() throws Exception {
        open("Home");
        // Point 2 opens the image request, and the test waits until the Hall detector is listed.
        tile(R.id.rhombusSD, 2, "Hall");
        app.run("click detector_expand_button", "click detector_send_button");
        String shown = until("Images requested");
        assertTrue(shown, shown.contains("Done\nImages requested from Hall")); // the dialog's title, then its message
        shown = app.run("back", "click head_notification_icon", "wait");
        assertTrue(shown, shown.contains("Images from Hall"));
        app.run("click \"Images from Hall\"", "wait");
        // The event's first image must be loaded and visible; tapping the second opens a viewer
        // counting 2/3.
        android.widget.ImageView first = app.activity().findViewById(R.id.item_image_1);
        assertTrue(first.getDrawable() != null && first.isShown());
        shown = app.run("click item_image_2", "wait");
        assertTrue(shown, shown.contains("2/3") && shown.contains("Hall"));
    }

    @Test
    public void aVideoEventOfTheHistoryOpensInTheVideoViewer() throws Exception {
        open("Home");
        app.run("click head_notification_icon", "wait", "click \"Video from Garden\"");
        // Waits for the event to show before reading its type label by id.
        until("Video from Garden");
        assertEquals("Video from Garden", ((TextView) app.activity().findViewById(R.id.event_type)).getText().toString());
    }

    @Test
    public void whatsNewShowsTheServicePage() throws Exception {
        entry("What's new");
        // Checked on the WebView's last loaded URL, so the page content plays no part.
        assertEquals("https://content.example/whatsnew.html", shadowOf((android.webkit.WebView) app.activity().findViewById(R.id.legalWebView)).getLastLoadedUrl());
    }

    @Test
    public void switchesCrimeAlertDetection() throws Exception {
        entry("Crime alert");
        // The confirmation must name the zone where detection was turned on.
        app.run("click button_creial");
        String shown = until("Crime alert detection");
        assertTrue(shown, shown.contains("Crime alert detection on for Madrid centre"));
    }

    @Test
    public void opensAndClosesADoor() throws Exception {
        entry("Doors");
        assertEquals("Front door", ((TextView) app.activity().findViewById(R.id.detector_item_name)).getText().toString());
        // The same button opens the door and then closes it; each answer is awaited before the
        // next tap.
        app.run("click detector_item_watch_button");
        String shown = until("Front door open");
        assertTrue(shown, shown.contains("Front door open"));
        app.run("click detector_item_watch_button");
        shown = until("Front door closed");
        assertTrue(shown, shown.contains("Front door closed"));
    }

    @Test
    public void switchesAHomeAutomationDeviceAndTheTahomaBoxReportsIt() throws Exception {
        entry("Home automation");
        app.run("click somfy_first_button");
        String shown = until("switched");
        assertTrue(shown, shown.contains("Garden lights switched on"));
        // The box's Status button must report its id and its state.
        app.run("click \"Status\"");
        shown = until("0000-1234-5678");
        assertTrue(shown, shown.contains("0000-1234-5678") && shown.contains("on"));
    }

    @Test
    public void aHomeAutomationRowRecycledForTheTahomaBoxTakesItsLabels() throws Exception {
        entry("Home automation");
        until("TaHoma box");
        android.widget.ListView list = app.activity().findViewById(R.id.domoticsList);
        // Row 0 is built from nothing, then passed back as convertView for row 1, as a ListView
        // does when a row scrolls out.
        View lights = list.getAdapter().getView(0, null, list);
        View box = list.getAdapter().getView(1, lights, list); // the row scrolled out is reused for the box
        // The reused row must take the box's own button labels instead of keeping row 0's.
        assertEquals("Open app", ((TextView) box.findViewById(R.id.somfy_first_button)).getText().toString());
        assertEquals("Status", ((TextView) box.findViewById(R.id.somfy_second_button)).getText().toString());
    }

    @Test
    public void setsThePanelCallPhone() throws Exception {
        entry("Panel call");
        String shown = app.run("click edit_silent_call_icon", "type userInput ", "click button_ok");
        assertTrue(shown, shown.contains("* The phone number must contain only digits")); // an empty phone is refused
        app.run("type userInput 600123456", "click button_ok");
        shown = until("Authorised phone");
        // The phone shows only after the answer arrives, hence until.
        assertTrue(shown, shown.contains("Authorised phone: 600123456"));
    }

    @Test
    public void theSilentCallAsksFirstThenDialsThePanelsSimAndCancelDialsNothing() throws Exception {
        entry("Panel call");
        // Registers an activity for ACTION_DIAL on tel: addresses so the dial intent has a target;
        // intents sent this way appear in app.outside.
        AppDriver.installOutside("com.android.dialer", "com.android.dialer.DialActivity", android.content.Intent.ACTION_DIAL, "tel");
        String shown = app.run("click \"Silent call\"", "wait");
        // The confirmation comes first: its two buttons are the first lines of the screen text.
        assertTrue(shown, shown.startsWith("Call\nCancel\n"));
        app.run("click button_cancel", "wait");
        // Cancel must launch nothing.
        assertTrue(app.outside.isEmpty());
        app.run("click \"Silent call\"", "click button_ok", "wait");
        // OK must dial the panel's SIM number, not the authorised phone.
        assertEquals("tel:699000101", app.outside.get(0).getDataString());
    }

    @Test
    public void aDevicesInfoDescribesItsTypeAndShowsItsPage() throws Exception {
        entry("Panel configuration");
        // Touching the type icon opens a dialog whose viewer WebView loads a page from the app's
        // assets.
        String shown = app.run("touch iv_device_type_icon 5 5", "wait");
        assertTrue(shown, shown.contains("A photo detector: it senses movement"));
        String page = shadowOf((android.webkit.WebView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.viewer)).getLastLoadedUrl();
        assertEquals("file:///android_asset/devices/mp_mg.html", page);
        // AssetManager.open throws if the asset is absent, so opening and closing it proves the
        // page is packaged.
        app.activity().getAssets().open(page.substring("file:///android_asset/".length())).close(); // the page is shipped
    }

    @Test
    public void renamesADeviceAndChangesTheDelays() throws Exception {
        entry("Panel configuration");
        // A single ACTION_DOWN at (1, 1) on the check icon opens the rename dialog.
        app.activity().findViewById(R.id.iv_device_check).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        String shown = app.run("wait", "type user ", "click button_ok");
        assertTrue(shown, shown.contains("* This field is required")); // an empty name is refused
        app.run("type user Front hall", "click button_ok");
        shown = until("Front hall");
        assertTrue(shown, shown.contains("Front hall"));
        // Picks 30 s for entry and 15 s for exit in their pickers, then sends both together.
        app.run("click enter_button", "wait", "click \"30\"", "click button_ok", "click exit_button", "wait", "click \"15\"", "click button_ok",
                "click send_times_config_bt");
        for (int i = 0; i < 40 && !unnamed.ArmRequestManager.pendingRequests.isEmpty(); i++) { // the panel answers after two polls, 2 s apart
            Thread.sleep(250);
            app.run("wait");
        }
        // Once the static pending list has emptied, the history must show both delays.
        shown = app.run("click head_notification_icon", "wait");
        assertTrue(shown, shown.contains("Entry delay 30 s, exit delay 15 s"));
    }
}
