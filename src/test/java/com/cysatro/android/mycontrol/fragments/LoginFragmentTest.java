/*
 * Robolectric tests of the login form: a good login that lists only the user's own installations,
 * a wrong password, empty fields, and the terms-of-use checkbox and its link. Each test starts a
 * fresh AppDriver, scripts typing and taps by view id, then searches the returned screen text.
 * LOGIN holds the full sequence for a successful login, including ticking conditions1. The last
 * test leaves that tick out to reach the terms warning.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    /**
     * Steps for a valid login; run takes the whole array at once.
     */
    private static final String[] LOGIN = {"click lobby_login", "wait", "type login_username 12345678Z",
            "type login_password Secret123", "click conditions1", "click login_button", "wait"};

    @Test
    public void logsInListsTheUsersInstallationsAndOpensTheChosenOnesDashboard() throws Exception {
        AppDriver app = AppDriver.start(null);
        String shown = app.run(LOGIN);
        // Other user's flat must be absent, as only the logged-in user's installations may be
        // listed.
        assertTrue(shown, shown.contains("Home") && shown.contains("Shop") && !shown.contains("Other user's flat"));
        shown = app.run("click \"Shop\"", "wait");
        assertEquals(MainActivity.class, app.activity().getClass());
        assertTrue(shown, shown.contains("1000002"));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        AppDriver app = AppDriver.start(null);
        String shown = app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password nope",
                "click conditions1", "click login_button", "wait");
        assertTrue(shown, shown.contains("Incorrect user or password"));
    }

    @Test
    public void anEmptyUserNameOrPasswordIsRefusedWithTheInputsMessage() throws Exception {
        AppDriver app = AppDriver.start(null);
        String shown = app.run("click lobby_login", "wait", "click conditions1", "click login_button", "wait");
        // Each label and its error are adjacent lines, e.g. "User name*" then "* Enter your user
        // name", and no field may show the literal text null.
        assertTrue(shown, shown.contains("User name*\n* Enter your user name") && !shown.contains("null"));
        // With the user name typed, only the password's error must remain.
        shown = app.run("type login_username 12345678Z", "click login_button", "wait");
        assertTrue(shown, shown.contains("Password*\n* Enter your password") && !shown.contains("Enter your user name"));
    }

    @Test
    public void theTermsOfUseMustBeAcceptedAndTheirLinkOpensTheCountrysPage() throws Exception {
        AppDriver app = AppDriver.start(null);
        String shown = app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Secret123",
                "click login_button", "wait");
        assertTrue(shown, shown.contains("accept the terms of use"));
        // After dismissing the warning, conditions2 loads the terms into the WebView; the URL must
        // end with the Spanish page's name.
        app.run("click \"OK\"", "click conditions2", "wait");
        String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) app.activity().findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/terms_es.html"));
    }
}
