/*
 * Holds the shared entry steps that other screen tests reuse, as well as tests of the camera tile
 * itself. cameras() logs in, grants permissions and opens the camera list. until() polls the
 * screen for a text. The demo test logs in through demo mode and opens the demo camera's live
 * view, and the @After step switches demo mode off again.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraListFragmentTest {
    /** Logs in, opens Home's dashboard, grants the camera permissions and taps the camera tile (slot 6). */
    public static AppDriver cameras() throws Exception {
        AppDriver app = AppDriver.start(null);
        // The fields are filled and conditions1 clicked before login_button; Home is opened only
        // after the login's wait.
        app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Secret123",
                "click conditions1", "click login_button", "wait", "click \"Home\"", "wait");
        // The permissions are granted before the tile is touched, so the camera screens opened
        // from it find them already held.
        shadowOf(app.activity().getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS);
        app.run("touch rhombusSD 160 326", "wait", "wait 500");
        return app;
    }

    @Test
    public void theCameraTileListsTheInstallationsCamerasWithTheirPresence() throws Exception {
        AppDriver app = cameras();
        // Each tapped entry shows its action: View for Hall and Reconnect for Garden, which is how
        // the test reads presence.
        String shown = app.run("click \"Garden\"", "click \"Hall\"");
        assertTrue(shown, shown.contains("Hall\nView") && shown.contains("Garden\nReconnect"));
    }

    /** Waits (10 s at most) until the screen shows the text; returns the screen. */
    public static String until(AppDriver app, String text) throws Exception {
        // One wait runs before the first check, so a text already shown returns without any sleep.
        String shown = app.run("wait");
        // 40 rounds of 250 ms give the 10 s cap; if the text never shows, the last screen is
        // returned without failing, so callers must assert.
        for (int i = 0; i < 40 && !shown.contains(text); i++) {
            Thread.sleep(250);
            shown = app.run("wait");
        }
        return shown;
    }

    /** Demo mode's data source is static: the next test starts against the backend again. */
    @After
    public void leaveDemoMode() {
        // Runs after each test, a failed one included, so a demo test cannot leave the static mode
        // on.
        App.configureMode(false);
    }

    @Test
    public void inDemoModeTheCameraTileListsTheDemoCameraAndViewOpensTheDemoLiveView() throws Exception {
        AppDriver app = AppDriver.start(null);
        app.run("click lobby_demo");
        // The demo login has no fields to fill; the Home entry is awaited before it is clicked.
        until(app, "Home");
        app.run("click \"Home\"");
        // Polls, 10 s at most, until the main activity replaces the lobby, since the tile lives
        // there; it gives up silently, leaving the assertions to fail.
        for (int i = 0; i < 40 && !(app.activity() instanceof MainActivity); i++) {
            Thread.sleep(250);
            app.run("wait");
        }
        String shown = app.run("wait 500", "touch rhombusSD 160 326", "wait", "wait 500");
        assertTrue(shown, shown.contains("Cameras"));
        app.run("click \"Cameras\"", "click \"View\"", "wait", "wait 500");
        View ir = app.activity().findViewById(R.id.ir_bt);
        // ir is checked for null first because findViewById returns null when the live view has
        // not opened.
        assertTrue(ir != null && ir.isShown() && app.activity().findViewById(R.id.media_live_texture_view).isShown());
    }
}
