/*
 * Drives the Guardian red-button screen, mostly in Argentina, where the dashboard tile opens it
 * and a licence needs the legal note and an SMS code. open picks the country, logs in and reaches
 * the screen. askLicence fills the licence form and reads the code from the last entry of
 * AccountOps.SMS, and license submits that code and closes the confirmation.
 * GuardianOps.current.data is checked for what the licence flow stored or removed. The last test
 * builds a VeriSmallSwitch directly from an attribute set.
 */
package com.cysatro.android.mycontrol.fragments.redbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import java.util.Locale;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.RhombusSDView;
import com.cysatro.android.mycontrol.components.VeriSmallSwitch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import stubs.backend.AccountOps;
import stubs.backend.GuardianOps;

@RunWith(RobolectricTestRunner.class)
public class GuardianFragmentTest {
    /** Logs in (in Argentina: picked first, in English), opens Home and the red button: the dashboard tile in Argentina, the drawer elsewhere. */
    public static AppDriver open(boolean argentina) throws Exception {
        AppDriver app = AppDriver.start(null);
        // Boolean.getBoolean reads the "verbose" system property, so the driver's verbose mode is
        // off unless that property is set to true.
        app.verbose = Boolean.getBoolean("verbose");
        if (argentina) {
            // After the country, the English row is found by its Locale tag and clicked before
            // submit, so the choice is in place when submitting.
            app.run("click lobby_country", "wait", "click \"ARGENTINA\"", "wait");
            // the language row takes its own click (the driver's click goes to the list's item click)
            app.activity().getWindow().getDecorView().findViewWithTag(new Locale("en", "AR")).performClick();
            app.run("click button_submit", "wait");
        }
        app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Secret123",
                "click conditions1", "click login_button", "wait", "click \"Home\"", "wait");
        if (argentina) {
            // The tile view exposes its listener only through a private field, so reflection calls
            // it with tile index 3 instead of touching a drawn area.
            RhombusSDView tiles = app.activity().findViewById(R.id.rhombusSD);
            ((RhombusSDView.onRhombusClickListener) ReflectionHelpers.getField(tiles, "rhombusClickListener")).onRhombusClick(3);
        } else {
            // Outside Argentina, the drawer's Guardian entry opens the screen.
            app.drawer("Guardian");
        }
        app.run("wait", "dump");
        return app;
    }

    /** The legal note accepted and the licence asked for by name and phone; returns the code the stand-in sent to that phone. */
    private static String askLicence(AppDriver app) throws Exception {
        app.run("click redButtonStatus", "wait", "click readTermsCheckbox", "click saveButton", "wait",
                "type etName Ana Garcia", "type etPhone 600000001", "click two_buttons_ok", "wait");
        // Each SMS entry is the phone, a colon and a space, then the code, so the last entry must
        // be addressed to the typed phone.
        String last = AccountOps.SMS.get(AccountOps.SMS.size() - 1);
        assertTrue(last, last.startsWith("600000001: "));
        // The separator's two characters are skipped; for "600000001: 1234" this returns "1234".
        return last.substring(last.indexOf(": ") + 2);
    }

    /** Argentina: the tile, the legal note accepted, a licence by name and phone confirmed by the SMS code. */
    public static String license(AppDriver app) throws Exception {
        // The code from the last SMS is typed back, so the licence request must come first.
        String shown = app.run("type etOtp " + askLicence(app), "click two_buttons_ok", "wait");
        assertTrue(shown, shown.contains("Your licence has been created"));
        // Returns the screen text after the confirmation closes, which callers check for the tabs
        // the licence unlocks.
        return app.run("click confirmation_close_button", "wait");
    }

    @Test
    public void theTileOpensTheGuardianScreenWhoseLicenceNeedsTheLegalNoteAndTheCode() throws Exception {
        AppDriver app = open(true);
        String shown = app.text();
        // Before a licence exists, Know more shows and the follow-me tab does not.
        assertTrue(shown, shown.contains("Know more") && !shown.contains("Follow me"));
        shown = license(app);
        assertTrue(shown, shown.contains("SOS") && shown.contains("Follow me"));
        // The licence record keeps the name typed on the form.
        assertTrue(GuardianOps.current.data.toString().contains("\"NAME\":\"Ana Garcia\""));
    }

    @Test
    public void aWrongCodeCreatesNoLicence() throws Exception {
        AppDriver app = open(true);
        String shown = app.run("click redButtonStatus", "wait", "click readTermsCheckbox", "click saveButton", "wait", "click two_buttons_ok");
        assertTrue(shown, shown.contains("Name*\n* Enter your name")); // an empty licence form is refused
        app.run("type etName Ana Garcia", "type etPhone 600000001", "click two_buttons_ok", "wait");
        // Only the first digit changes, 9 becoming 0 and any other digit becoming 9, so the code
        // keeps its length and always differs; for example 4821 becomes 9821.
        String sent = AccountOps.SMS.get(AccountOps.SMS.size() - 1).split(": ")[1], wrong = (sent.charAt(0) == '9' ? "0" : "9") + sent.substring(1);
        shown = app.run("type etOtp " + wrong, "click two_buttons_ok", "wait");
        assertTrue(shown, shown.contains(wrong) && !shown.contains("Follow me")); // the code dialog stays for another try
        assertEquals("The code is not valid", ShadowToast.getTextOfLatestToast());
        // No TOKEN in the data means that no licence was created.
        assertTrue(!GuardianOps.current.data.toString().contains("TOKEN"));
    }

    @Test
    public void knowMoreOpensTheGuardianPageTheServerSent() throws Exception {
        AppDriver app = open(true);
        app.run("click knowMoreButton", "wait");
        // The web view must load exactly the address the server sent.
        assertEquals("https://content.example/guardian", shadowOf((WebView) app.activity().findViewById(R.id.legalWebView)).getLastLoadedUrl());
    }

    @Test
    public void theLicenceIsRemovedFromTheSosTabSwitch() throws Exception {
        AppDriver app = open(true);
        license(app);
        // Turning the switch off asks first, and button_ok confirms the removal.
        String shown = app.run("click switchGuardianState", "wait", "click button_ok", "wait");
        assertTrue(shown, shown.contains("Your licence has been removed") && !shown.contains("Follow me"));
        // The LICENSE key disappears from the stored data.
        assertTrue(!GuardianOps.current.data.toString().contains("LICENSE"));
    }

    @Test
    public void theGuardianSwitchTakesADrawableBackgroundFromItsLayout() {
        // as a layout declares it: android:background="@drawable/acv_shape"
        VeriSmallSwitch guardianSwitch = new VeriSmallSwitch(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.background, "@drawable/acv_shape").build());
        // Only the presence of a background is checked, not which drawable it holds.
        assertTrue(guardianSwitch.getBackground() != null);
    }
}
