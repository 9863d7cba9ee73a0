/*
 * Robolectric tests of the lobby's ways in and out: the demo, the country choice that registers
 * the device for pushes, login, logout through the drawer and changing installation from the
 * header. Each test starts a fresh AppDriver and feeds it scripted steps. It then asserts on the
 * screen text those steps return, on the current activity class or on the stored session. home()
 * logs in and opens the Home installation, so the logout and header tests begin on its dashboard.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.HallActivity;
import com.cysatro.android.mycontrol.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.google.gson.JsonObject;
import org.robolectric.RobolectricTestRunner;
import stubs.backend.PushOps;
import unnamed.InstallationStore;
import unnamed.Session;

@RunWith(RobolectricTestRunner.class)
public class LobbyFragmentTest {
    /**
     * Logs in with the same user and password the login tests use and ticks conditions1, which the
     * login needs before it is accepted, then opens Home; each "wait" lets the screen settle
     * before the next step.
     */
    private static AppDriver home() throws Exception {
        AppDriver app = AppDriver.start(null);
        app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Secret123",
                "click conditions1", "click login_button", "wait", "click \"Home\"", "wait");
        return app;
    }

    /** The demo data source answers each request after a second on its own thread. */
    private static String demo(AppDriver app, String step) throws Exception {
        app.run(step);
        // Three rounds of a 1.1 s sleep plus a "wait" cover about 3.3 s, enough for one answer
        // that arrives a second after the step. The status check needs two answers: the second is
        // asked 2 s after the first and answers a second later, around 4 s in. That is why the
        // test calls demo once more with a plain "wait".
        for (int i = 0; i < 3; i++) {
            Thread.sleep(1100);
            app.run("wait");
        }
        return app.text();
    }

    @Test
    public void theDemoShowsTheDemoInstallationsAndOpensOnesDashboard() throws Exception {
        AppDriver app = AppDriver.start(null);
        String shown = demo(app, "click lobby_demo");
        // Both demo installation numbers must be listed before one is opened.
        assertTrue(shown, shown.contains("1391501") && shown.contains("1391502"));
        shown = demo(app, "click \"Home\"");
        demo(app, "touch rhombusSD 90 125"); // Check status: its second step is asked 2 s after the first answer
        String status = demo(app, "wait");
        App.configureMode(false); // the data source is process-wide: the next test starts against the server again
        assertEquals(MainActivity.class, app.activity().getClass());
        assertTrue(shown, shown.contains("1391501"));
        assertTrue(status, status.contains("Alarm status") && status.contains("Your alarm is disarmed"));
    }

    @Test
    public void choosingSpainRegistersThisDeviceWithThePushService() throws Exception {
        // Choosing the country and then the language, and submitting, is what the test expects to
        // register the device with the push stub.
        AppDriver.start(null).run("click lobby_country", "wait", "click \"SPAIN\"", "click \"Spanish\"", "click button_submit", "wait");
        JsonObject device = PushOps.current.data.getAsJsonObject("devices").getAsJsonObject("D1");
        // The stub keeps the device under id D1; its app key and product name are joined with one
        // space so one assertion checks both.
        assertEquals("OBLAZO_APP_KEY_ES My Control", device.get("appKey").getAsString() + " " + device.get("productName").getAsString());
        // The id the push service gave the device must also be kept by InstallationStore.
        assertEquals("D1", InstallationStore.getOblazoDeviceId());
    }

    @Test
    public void logoutFromTheDrawerGoesBackToTheLobby() throws Exception {
        AppDriver app = home();
        // the last entry, below the services
        String shown = app.run("click \"My Control\"", "wait 1000", "click \"Log out\"", "wait");
        assertEquals(HallActivity.class, app.activity().getClass());
        assertTrue(shown, shown.contains("Demo"));
        // Logging out must also clear the stored logged-in state, not only change screens.
        assertFalse(Session.isStoredLoggedIn());
    }

    @Test
    public void theHeaderChangesTheInstallation() throws Exception {
        AppDriver app = home();
        // Tapping the header returns to HallActivity's installation list; choosing Shop there
        // opens its dashboard, recognised by its number 1000002.
        String shown = app.run("click navigation_bar_rl", "wait");
        assertEquals(HallActivity.class, app.activity().getClass());
        shown = app.run("click \"Shop\"", "wait");
        assertEquals(MainActivity.class, app.activity().getClass());
        assertTrue(shown, shown.contains("1000002"));
    }
}
