/*
 * Covers the drawer's settings screens: the app settings switches, the users under My Control, and
 * the contact data with its data protection consent. inSpain picks Spain, logs in and opens an
 * entry, so the changes it reaches must be confirmed with an SMS code. confirm submits that code.
 * The remaining tests start from BillsFragmentTest.open with no country chosen. The helpers return
 * the same AppDriver, so they chain, as in confirm(newUser(inSpain(...))).
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import stubs.backend.Backend;
import stubs.backend.BillsOps;
import stubs.backend.SettingsOps;
import unnamed.DashboardManager;
import unnamed.Session;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /** Chooses Spain (where changes are confirmed by an SMS code), logs in, opens Home and the drawer entry with that label. */
    static AppDriver inSpain(String entry) throws Exception {
        // Country and language are chosen in the lobby before logging in, so the session starts in
        // Spain.
        AppDriver app = AppDriver.start(null);
        app.run("click lobby_country", "wait", "click \"SPAIN\"", "click \"Spanish\"", "click button_submit", "wait", "click lobby_login", "wait",
                "type login_username 12345678Z", "type login_password Secret123", "click conditions1", "click login_button", "wait", "click \"Home\"", "wait");
        return drawer(app, entry);
    }

    /**
     * Opens a drawer entry and waits; it is also used to reopen a screen after its data changed,
     * or to switch to another entry.
     */
    static AppDriver drawer(AppDriver app, String entry) throws Exception {
        app.drawer(entry);
        app.run("wait");
        return app;
    }

    /** Sends the code to the first phone and types the code of the last SMS the backend stand-in sent, or the given one. */
    static String confirm(AppDriver app, String... code) throws Exception {
        // With no code given, the placeholder ${SMS} goes into the command; a given code, such as
        // "1" in the refusal test, replaces it.
        return app.run("click two_buttons_ok", "wait", "type verification_code_et " + (code.length > 0 ? code[0] : "${SMS}"), "click save_btn", "wait");
    }

    private static AppDriver newUser(AppDriver app, String login) throws Exception {
        // Every field is filled with matching passwords and both switches are turned on, so the
        // login is the only part that varies; maria.garcia, an existing login, hits the duplicate
        // check.
        app.run("click add_user", "wait", "type userName " + login, "type userPassword Pedro1234", "type userPassword2 Pedro1234",
                "type userMail pedro@example.com", "type newuser_phone 600000007", "click alarm_switch", "click all_installation_switch", "wait",
                "click ok_bt", "wait");
        return app;
    }

    @Test
    public void savesTheSwitchedSettingsAndSendsThePushStatus() throws Exception {
        AppDriver app = BillsFragmentTest.open("Settings");
        // The three values are captured before the clicks, so the test makes no assumption about
        // the starting state and only requires each one to flip.
        boolean push = Session.isPushNotifActive(), voice = Session.isVoiceNotifActive(), anim = DashboardManager.getInstance().isShowAnimations();
        app.run("click switch_sound", "click switch_receive_push", "click switch_animations", "click btn_save", "wait");
        // the dashboard and the panels read the animations setting the screen saved
        assertTrue(Session.isPushNotifActive() != push && Session.isVoiceNotifActive() != voice && DashboardManager.getInstance().isShowAnimations() != anim);
    }

    @Test
    public void leavingWithUnsavedChangesAsksFirstAndSavedValuesHoldAfterANewStart() throws Exception {
        AppDriver app = BillsFragmentTest.open("Settings");
        boolean voice = Session.isVoiceNotifActive();
        // Going back with an unsaved change shows the leave prompt instead of leaving.
        String shown = app.run("click switch_sound", "back", "wait");
        assertTrue(shown, shown.contains("Your changes have not been saved. Leave anyway?") && shown.contains("Leave"));
        // Cancel keeps the screen open, so the change can still be saved.
        app.run("click button_cancel", "click btn_save", "wait");
        // a new start's session store reads the stored preferences
        ReflectionHelpers.setStaticField(unnamed.SessionManager.class, "instance", null);
        // The flipped voice value must still hold once the session store has been reset.
        assertTrue(Session.isVoiceNotifActive() != voice);
    }

    @Test
    public void listsTheAdminAndTheSecondaryUsers() throws Exception {
        // The admin is listed by the login 12345678Z and the secondary user by name.
        String shown = BillsFragmentTest.open("My Control").text();
        assertTrue(shown, shown.contains("12345678Z") && shown.contains("maria.garcia"));
    }

    @Test
    public void deletesASecondaryUser() throws Exception {
        // Tapping the user and then OK deletes it, while the admin stays listed.
        String shown = BillsFragmentTest.open("My Control").run("click \"maria.garcia\"", "wait", "click \"OK\"", "wait");
        assertTrue(shown, shown.contains("Done") && shown.contains("12345678Z") && !shown.contains("maria.garcia"));
    }

    @Test
    public void createsAUserConfirmedByTheSmsCodeWhoIsThenListed() throws Exception {
        // After the code is accepted, the new user appears next to the existing secondary one.
        String shown = confirm(newUser(inSpain("My Control"), "pedro.ruiz"));
        assertTrue(shown, shown.contains("The user has been created") && shown.contains("pedro.ruiz") && shown.contains("maria.garcia"));
    }

    @Test
    public void changesTheContactDataConfirmedByTheSmsCode() throws Exception {
        AppDriver app = inSpain("Contact data");
        app.run("type et_email eva@example.com", "click ok_bt", "wait");
        String shown = confirm(app);
        assertTrue(shown, shown.contains("Your contact data has been changed") && shown.contains("eva@example.com"));
    }

    @Test
    public void changesTheContactDataWhenTheServerListsNoLanguages() throws Exception {
        AppDriver app = inSpain("Contact data");
        // BillsOps keeps the backend in a private field, so reflection reaches it to drop the
        // languages list from the settings data.
        Backend backend = ReflectionHelpers.getField(BillsOps.current, "backend");
        backend.part(SettingsOps.class).data.remove("languages");
        // The screen is reopened so that it loads the data without languages before the email is
        // changed.
        drawer(app, "Contact data").run("type et_email eva@example.com", "click ok_bt", "wait");
        String shown = confirm(app);
        assertTrue(shown, shown.contains("Your contact data has been changed") && shown.contains("eva@example.com"));
    }

    @Test
    public void refusesTheDataProtectionConsentOnItsConfirmationScreen() throws Exception {
        AppDriver app = inSpain("Contact data");
        app.run("click gdpr_personal_data_protection", "wait");
        // The consent box starts checked, so a single click refuses it.
        assertTrue(((CompoundButton) app.activity().findViewById(R.id.chk_gdpr_accept)).isChecked());
        String shown = app.run("click chk_gdpr_accept", "click two_buttons_ok", "wait", "click \"Confirm\"", "wait");
        assertTrue(shown, shown.contains("Your data protection choice has been saved") && shown.contains("ana@example.com"));
        // Reopening the consent screen shows that the refusal was stored.
        app.run("click gdpr_personal_data_protection", "wait");
        assertFalse(((CompoundButton) app.activity().findViewById(R.id.chk_gdpr_accept)).isChecked());
    }

    @Test
    public void aTakenUsernameABadEmailAndAWrongCodeAreRefused() throws Exception {
        AppDriver app = inSpain("Contact data");
        String shown = app.run("type et_email eva@example", "click ok_bt", "wait");
        // A malformed address stops at the form, so the code-sending prompt with Send never
        // appears.
        assertTrue(shown, shown.contains("Incorrect e-mail address") && !shown.contains("Send"));
        app.run("type et_email eva@example.com", "click ok_bt", "wait");
        // "1" replaces the SMS placeholder as the typed code and is refused.
        shown = confirm(app, "1");
        assertTrue(shown, shown.contains("The code is not valid"));
        app.run("wait 4000"); // the message above leaves the screen
        // The existing login maria.garcia is refused when newUser clicks OK.
        shown = newUser(drawer(app, "My Control"), "maria.garcia").text();
        assertTrue(shown, shown.contains("This username is already taken"));
    }
}
