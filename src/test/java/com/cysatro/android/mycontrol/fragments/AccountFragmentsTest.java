/*
 * Drives the account screens from the lobby against the backend stub, through AppDriver step
 * strings: username recovery, password reset, a forced password change, account creation and
 * installation-number recovery. Most flows end with an SMS code step, and the tests read
 * AccountOps.SMS, the list of sent messages, to see which phone got the last one. Several tests
 * then log in with the new credentials to prove the change took. Each test starts its own app with
 * AppDriver.start(null). The private helpers expect a given starting screen: login needs the login
 * form, and forgotPassword needs the lobby.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cysatro.android.mycontrol.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.backend.AccountOps;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentsTest {
    /**
     * Logs in as 12345678Z, the account that the other screen tests in this package also log in
     * with.
     */
    private static String login(AppDriver app, String pwd) throws Exception {
        return login(app, "12345678Z", pwd);
    }

    /**
     * Fills the login form, ticks the conditions box and presses login. It returns the screen text
     * after the wait, which callers search for a sign of the logged-in screen.
     */
    private static String login(AppDriver app, String user, String pwd) throws Exception {
        return app.run("type login_username " + user, "type login_password " + pwd, "click conditions1", "click login_button", "wait");
    }

    /**
     * Goes from the lobby to the forgotten-password form and fills it for 12345678Z, with keyword
     * SOL and Newpass99 typed twice. It submits nothing, so each caller decides how the code step
     * goes.
     */
    private static void forgotPassword(AppDriver app) throws Exception {
        app.run("click lobby_login", "wait", "click login_forgot_password", "wait", "type newUsernameEditText 12345678Z",
                "type newUserKeywordEditText SOL", "type newPasswordEditText Newpass99", "type confirmPasswordEditText Newpass99");
    }

    @Test
    public void recoversTheUsernameFromInstallationNumberAndKeyword() throws Exception {
        AppDriver app = AppDriver.start(null);
        // Installation 1000001 with keyword SOL belongs to 12345678Z, so the recovered username
        // shows on screen.
        String shown = app.run("click lobby_login", "wait", "click login_forgot_user_name", "wait",
                "type installationNumberEditText 1000001", "type userKeywordEditText SOL", "click two_buttons_ok", "wait");
        assertTrue(shown, shown.contains("12345678Z"));
    }

    @Test
    public void resetsAForgottenPasswordConfirmedByTheSmsCode() throws Exception {
        AppDriver app = AppDriver.start(null);
        forgotPassword(app);
        // The form's OK, then a second OK, reach the verification code screen; the next step
        // enters the code sent by SMS.
        String shown = app.run("click two_buttons_ok", "wait", "click two_buttons_ok", "wait");
        shown = app.run("type verification_code_et ${SMS}", "click save_btn", "wait");
        assertTrue(shown, shown.contains("Your password has been changed"));
        // Closes the success dialog before logging in with the new password; 'Shop' is the sign of
        // the logged-in screen.
        app.run("click \"OK\"");
        shown = login(app, "Newpass99");
        assertTrue(shown, shown.contains("Shop"));
    }

    @Test
    public void theSmsRetrieversMessageFillsTheCode() throws Exception {
        AppDriver app = AppDriver.start(null);
        forgotPassword(app);
        app.run("click two_buttons_ok", "wait", "click two_buttons_ok", "wait");
        // Instead of typing the code, the test sends the SMS Retriever broadcast, with status 0
        // and a message that holds the code, so the form must fill verification_code_et itself.
        app.run("broadcast com.google.android.gms.auth.api.phone.SMS_RETRIEVED "
                + "com.google.android.gms.auth.api.phone.EXTRA_STATUS=0 com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE=<#> Your code is ${SMS}",
                "wait 3000"); // the receiver hands the code on 3 s later
        String shown = app.run("click save_btn", "wait");
        assertTrue(shown, shown.contains("Your password has been changed"));
    }

    @Test
    public void aPasswordThatMustChangeIsChangedWithTheSmsCodeAndLogsIn() throws Exception {
        AppDriver app = AppDriver.start(null);
        app.run("click lobby_login", "wait");
        // 99887766A with Temp1234 lands on the new-password form rather than the logged-in screen.
        login(app, "99887766A", "Temp1234");
        String shown = app.run("type newPasswordEditText Mine2468", "type confirmPasswordEditText Mine2468", "click two_buttons_ok",
                "wait", "click two_buttons_ok", "wait");
        shown = app.run("type verification_code_et ${SMS}", "click save_btn", "wait");
        // The last SMS must have gone to 600000003, and the screen must show installation 1000002.
        assertTrue(shown, AccountOps.SMS.get(AccountOps.SMS.size() - 1).startsWith("600000003") && shown.contains("1000002"));
        // the terms stay accepted on this device
        shown = app.run("click \"Accept\"", "click \"My Control\"", "wait 1000", "click \"Log out\"", "wait", "click lobby_login", "wait",
                "type login_username 99887766A", "type login_password Mine2468", "click login_button", "wait");
        // The second login skips the conditions tick and must land on installation 1000002,
        // without the login form's 'Log in' text.
        assertTrue(shown, shown.contains("1000002") && !shown.contains("Log in"));
    }

    @Test
    public void createsAnAccountConfirmedByTheSmsCodeThatThenLogsIn() throws Exception {
        AppDriver app = AppDriver.start(null);
        String shown = app.run("click lobby_login", "wait", "click login_new_user", "wait", "click two_buttons_ok", "wait");
        assertTrue(shown, shown.contains("This field is required")); // an empty form is refused
        // A full form for installation 1000002 with keyword LUNA. The two OK presses are the
        // form's and the one that leads to the code screen.
        shown = app.run("type newInstallationNumberEditText 1000002",
                "type newUserKeywordEditText LUNA", "type newUsernameEditText 55554444B", "type newPasswordEditText Newacct77",
                "type confirmPasswordEditText Newacct77", "type newEmailAddressEditText eva@example.com",
                "type confirmEmailAddressEditText eva@example.com", "type newPhoneEditText 600000009",
                "click createAccountConditions1", "click two_buttons_ok", "wait", "click two_buttons_ok", "wait");
        shown = app.run("type verification_code_et ${SMS}", "click save_btn", "wait");
        // The code went to the new account's phone, 600000009.
        assertTrue(shown, AccountOps.SMS.get(AccountOps.SMS.size() - 1).startsWith("600000009")
                && shown.contains("Your account has been created"));
        // Back returns to the login form, where the new account logs in to installation 1000002.
        shown = app.run("back", "type login_username 55554444B", "type login_password Newacct77", "click conditions1",
                "click login_button", "wait");
        assertTrue(shown, shown.contains("1000002") && !shown.contains("Log in"));
    }

    @Test
    public void inFranceTheAccountIsCreatedWithoutTheSmsStep() throws Exception {
        AppDriver app = AppDriver.start(null);
        // The SMS count before the flow; an unchanged count afterwards shows that no code was
        // sent.
        int sent = AccountOps.SMS.size();
        // With France and French chosen in the lobby, the same form needs only one OK press and
        // ends at the success message.
        String shown = app.run("click lobby_country", "wait", "click \"FRANCE\"", "click \"French\"", "click button_submit", "wait",
                "click lobby_login", "wait", "click login_new_user", "wait", "type newInstallationNumberEditText 1000001",
                "type newUserKeywordEditText SOL", "type newUsernameEditText 55554444B", "type newPasswordEditText Newacct77",
                "type confirmPasswordEditText Newacct77", "type newEmailAddressEditText eva@example.com",
                "type confirmEmailAddressEditText eva@example.com", "type newPhoneEditText 600000009",
                "click createAccountConditions1", "click two_buttons_ok", "wait");
        assertTrue(shown, shown.contains("Your account has been created") && AccountOps.SMS.size() == sent);
    }

    @Test
    public void recoversTheInstallationNumbersByPhoneButNotForAnUnknownOne() throws Exception {
        AppDriver app = AppDriver.start(null);
        // Spain with English, then the installation-number recovery form. 600000009 is on no
        // installation, so it is refused.
        String shown = app.run("click lobby_country", "wait", "click \"SPAIN\"", "click \"English\"", "click button_submit", "wait",
                "click lobby_login", "wait", "click login_forgot_user_name", "wait", "click recoverInstallationNumberButton", "wait",
                "click sendInstallationNumberButton", "wait", "type phoneOrMailEditText 600000009", "click two_buttons_ok", "wait");
        assertTrue(shown, shown.contains("No installation has this phone"));
        shown = app.run("type phoneOrMailEditText 600000001", "click two_buttons_ok", "wait");
        assertTrue(shown, shown.contains("We have sent your installation numbers to 600000001") && shown.contains("Log in"));
        // The stub's SMS line is the phone, a colon and the installation numbers joined by commas;
        // here both installations of 600000001.
        assertEquals("600000001: 1000001, 1000002", AccountOps.SMS.get(AccountOps.SMS.size() - 1));
    }

    @Test
    public void aWrongKeywordOrCodeIsRefused() throws Exception {
        AppDriver app = AppDriver.start(null);
        // LUNA is installation 1000002's keyword in the account creation test, so it fails for
        // 1000001.
        String shown = app.run("click lobby_login", "wait", "click login_forgot_user_name", "wait",
                "type installationNumberEditText 1000001", "type userKeywordEditText LUNA", "click two_buttons_ok", "wait");
        assertTrue(shown, shown.contains("Incorrect installation number or keyword"));
        // A second app, started at the lobby, for the wrong-code half.
        app = AppDriver.start(null);
        forgotPassword(app);
        // The code 1 stands for any code the backend did not send.
        shown = app.run("click two_buttons_ok", "wait", "click two_buttons_ok", "wait", "type verification_code_et 1", "click save_btn", "wait");
        assertTrue(shown, shown.contains("The code is not correct"));
    }
}
