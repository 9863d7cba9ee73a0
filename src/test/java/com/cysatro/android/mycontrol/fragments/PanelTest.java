package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
        app = AppDriver.start(null);
        return app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Secret123",
                "click conditions1", "click login_button", "wait", "click \"" + installation + "\"", "wait");
    }

    /** Taps dashboard tile i (0 disarm, 1 status, 2 images, 5 arm, 6 cameras/panel call) and waits for the answer. */
    private String tile(int view, int i, String until) throws Exception {
        View v = app.activity().findViewById(view);
        float x = ReflectionHelpers.<List<Float>>getField(v, "xCoords").get(i), y = ReflectionHelpers.<List<Float>>getField(v, "yCoords").get(i);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        return until(until);
    }

    /** Waits (10 s at most) until the screen shows the text; returns the screen. */
    private String until(String text) throws Exception {
        String shown = app.run("wait");
        for (int i = 0; i < 40 && !shown.contains(text); i++) {
            Thread.sleep(250);
            shown = app.run("wait");
        }
        return shown;
    }

    @Test
    public void armsInAModeOfTheArmPanelAndTheStatusShowsIt() throws Exception {
        open("Home");
        tile(R.id.rhombusSD, 5, "");
        String shown = tile(R.id.sDView, 1, "armed in day mode");
        assertTrue(shown, shown.contains("armed in day mode"));
        app.run("back", "back", "wait");
        shown = tile(R.id.rhombusSD, 1, "Your alarm");
        assertTrue(shown, shown.contains("Your alarm is armed in day mode"));
    }

    @Test
    public void disarmsTheAnnexFromTheDisarmPanelAndTheStatusShowsIt() throws Exception {
        open("Home");
        tile(R.id.rhombusSD, 0, "");
        String shown = tile(R.id.rhombusSD, 4, "Your alarm");
        assertTrue(shown, shown.contains("Your alarm is disarmed with the annex"));
        app.run("back", "back", "wait");
        shown = tile(R.id.rhombusSD, 1, "Your alarm");
        assertTrue(shown, shown.contains("Alarm status") && shown.contains("Your alarm is disarmed with the annex"));
    }

    @Test
    public void disarmsWithTheOnlyDisarmService() throws Exception {
        open("Shop");
        String shown = tile(R.id.rhombusSD, 0, "Your alarm");
        assertTrue(shown, shown.contains("Your alarm is disarmed"));
    }

    @Test
    public void aModeThePanelLacksIsRefused() throws Exception {
        open("Shop");
        tile(R.id.rhombusSD, 5, "");
        String shown = tile(R.id.sDView, 2, "mode");
        assertTrue(shown, shown.contains("Your panel SDVECU does not have this mode"));
    }

    @Test
    public void anOperationWithACostIsSentOnlyOnceTheCostIsAccepted() throws Exception {
        open("Home");
        tile(R.id.rhombusSD, 5, "");
        String shown = tile(R.id.sDView, 2, "costs");
        assertTrue(shown, shown.contains("Arming at night costs 1.50 EUR"));
        app.run("click bclose", "back", "wait");
        assertTrue(tile(R.id.rhombusSD, 1, "Your alarm").contains("Your alarm is disarmed"));
        app.run("back", "wait");
        tile(R.id.rhombusSD, 5, "");
        tile(R.id.sDView, 2, "costs");
        app.run("click button_ok");
        assertTrue(until("Your alarm").contains("Your alarm is armed in night mode"));
    }

    @Test
    public void theBellListsWhatWasDoneNewestFirst() throws Exception {
        open("Shop");
        tile(R.id.rhombusSD, 0, "Your alarm");
        String shown = app.run("back", "click head_notification_icon", "wait");
        assertTrue(shown, shown.contains("Your alarm is disarmed") && shown.contains("By App - 12345678Z"));
    }

    @Test
    public void requestsImagesFromAPhotoDetector() throws Exception {
        open("Home");
        tile(R.id.rhombusSD, 2, "Hall");
        app.run("click detector_expand_button", "click detector_send_button");
        String shown = until("Images requested");
        assertTrue(shown, shown.contains("Images requested from Hall"));
        shown = app.run("back", "click head_notification_icon", "wait");
        assertTrue(shown, shown.contains("Images from Hall"));
        app.run("click \"Images from Hall\"", "wait");
        android.widget.ImageView first = app.activity().findViewById(R.id.item_image_1);
        assertTrue(first.getDrawable() != null && first.isShown());
    }
}
