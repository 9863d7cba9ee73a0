/*
 * Covers the camera module's own screens behind its tab host, using Robolectric and the shared app
 * driver. roster() brings each test to the tab host by opening the Hall camera's access screen and
 * backing out of it. From the tab host a further back reaches the camera account's login screen,
 * where the tests try logging in, recovering an account by mail and signing up. The checks look at
 * toasts, the driver's shown text and which activity class is on top, and one test adds a stub
 * camera later and refreshes the rosters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.fragments.CameraListFragmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The camera module's own screens behind its tab host: the roster, the camera account's login, sign-up and recovery. */
@RunWith(RobolectricTestRunner.class)
public class CameraAccountTest {
    /** The Hall camera's icon opens its device access screen, whose back leads to the module's tab host (the roster tab). */
    static AppDriver roster() throws Exception {
        // After "wait 500", a back from the access screen lands on the tab host with the roster
        // tab showing.
        AppDriver app = CameraListFragmentTest.cameras();
        app.run("click myControl_components_deviceListItem_imageview_deviceIcon", "wait", "wait 500", "back", "wait");
        return app;
    }

    @Test
    public void theRosterListsTheCamerasAndOffersTheWizardForAnOfflineOne() throws Exception {
        AppDriver app = roster();
        // An exact class check, so a subclass or another screen fails it.
        assertEquals(MainTabActivity.class, app.activity().getClass());
        String shown = app.run("click \"Garden\"", "wait");
        // The list order is part of the check; clicking the offline Garden row brings up the
        // wizard's offer.
        assertTrue(shown, shown.contains("Hall\nYard\nYard gate\nGarden") && shown.contains("The camera is off line.\n\nSet it up again"));
    }

    @Test
    public void afterANewIntentTheRosterListShowsACameraAddedLater() throws Exception {
        AppDriver app = roster();
        // The tab host keeps its embedded activities in a local activity manager, under the id
        // "list" for the roster.
        android.app.Activity list = ((MainTabActivity) app.activity()).getLocalActivityManager().getActivity("list");
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Pause, new intent, then resume is the order in which the system delivers a new intent to
        // a running activity.
        in.callActivityOnPause(list);
        in.callActivityOnNewIntent(list, new android.content.Intent(list, RosterWizardActivity.class));
        in.callActivityOnResume(list);
        // Adds the Shed camera to the stub under the same owner, so the next roster refresh
        // includes it.
        stubs.camera.Camera.add("snhc6430bn00009@xmpp.example", "Shed").owner = "u1000001";
        com.ixbelix.smartcam.CallManager.getSingleton().refreshRosters();
        // The wait lets the refresh reach the list before the text is read.
        String shown = app.run("wait");
        assertTrue(shown, shown.contains("Shed"));
    }

    /** The tab host's push settings and help tabs and the weekly grid that nothing starts bind their container. */
    @Test
    public void thePushSettingsAndHelpTabsAndTheWeeklyGridOpen() throws Exception {
        AppDriver app = roster();
        ((MainTabActivity) app.activity()).getTabHost().setCurrentTab(1);
        String shown = app.run("wait");
        assertTrue(shown, shown.contains("Push alerts\nSound"));
        ((MainTabActivity) app.activity()).getTabHost().setCurrentTab(2);
        shown = app.run("wait");
        assertTrue(shown, shown.contains("v2.40\nConnect the camera"));
        // Started directly with the camera's JID extra, because nothing in the app starts this
        // screen.
        app.activity().startActivity(new android.content.Intent(app.activity(), ScheduleActivity.class).putExtra("JID", "snh0001a@xmpp.example"));
        app.run("wait");
        assertEquals(ScheduleActivity.class, app.activity().getClass());
        // A drawable on the grid's image shows that the screen bound its container.
        assertTrue(((android.widget.ImageView) app.activity().findViewById(com.cysatro.android.mycontrol.R.id.schedule_setting_imageview)).getDrawable() != null);
    }

    @Test
    public void theSetupTabOpensFromItsIndicator() throws Exception {
        AppDriver app = roster();
        String shown = app.run("click \"Setup\"", "wait");
        assertTrue(shown, shown.contains("Push alerts\nSound"));
    }

    @Test
    public void theCameraAccountLogsInAgainAfterAnEmptyAndAWrongPasswordAreRefused() throws Exception {
        AppDriver app = roster();
        // Typing with no value leaves the password empty, which is refused with the field's name
        // in the toast.
        app.run("back", "wait", "type login_field_password", "click login_button", "wait");
        assertEquals("Check the values you entered.\nPassword", ShadowToast.getTextOfLatestToast());
        // btn_msg_yes confirms the dialog after login, and "wait 500" gives the account's reply
        // time to arrive.
        app.run("type login_field_password XmppPass2", "click login_button", "wait", "click btn_msg_yes", "wait", "wait 500");
        assertEquals("The user name or password is wrong.", ShadowToast.getTextOfLatestToast());
        // A refused login keeps the login screen on top.
        assertEquals(WizardLoginActivity.class, app.activity().getClass());
        app.run("type login_field_password XmppPass1", "click login_button", "wait", "click btn_msg_yes", "wait", "wait 500");
        assertEquals(MainTabActivity.class, app.activity().getClass());
        // A successful login returns to the tab host, whose roster lists the account's four
        // cameras in order.
        assertTrue(app.text(), app.text().contains("Hall\nYard\nYard gate\nGarden"));
    }

    @Test
    public void theUserNameAndPasswordAreRecoveredByMail() throws Exception {
        AppDriver app = roster();
        // Looks up an address that no account uses.
        String shown = app.run("back", "wait", "click find_id_layout", "wait", "type email_edit nobody@example.com", "click confirm_btn", "wait", "wait 500");
        assertTrue(shown, shown.contains("No account uses this e-mail address."));
        // button1 is the alert dialog's positive button; it dismisses the message before the next
        // try.
        shown = app.run("click button1", "type email_edit home@example.com", "click confirm_btn", "wait", "wait 500");
        assertTrue(shown, shown.contains("The account details were sent to your e-mail address."));
        // The password form needs both a name and an address, and this name does not belong to
        // this address.
        shown = app.run("click button1", "back", "wait", "click find_password_layout", "wait", "type name_edit u1000001",
                "type email_edit other@example.com", "click confirm_btn", "wait", "wait 500");
        assertTrue(shown, shown.contains("The user name does not match the e-mail address."));
    }

    @Test
    public void aNewCameraAccountIsCreatedOnceItsTermsAreAcceptedAndItsMailIsFree() throws Exception {
        AppDriver app = roster();
        // The form is kept as comma-separated steps that end in an open "type" for the mail field,
        // so each try appends its own address; because of this, no value in it may contain a
        // comma.
        String form = "type id_edit_signup porch2024,type pw_edit_signup Garden#2024,type pw_check_edit_signup Garden#2024,type name_edit_signup Ana,type email_edit_signup ";
        // An ID of four characters is below the eight-character minimum.
        String shown = app.run("back", "wait", "click settings_layout", "wait", "click signup_layout", "wait", "type id_edit_signup ab12",
                "click id_check_button", "wait");
        assertTrue(shown, shown.contains("The user ID must have at least 8 characters, with at least one letter."));
        // The joined string is split on commas into driver steps, and button2 closes the previous
        // dialog first.
        shown = app.run(("click button2," + form + "home@example.com,click id_check_button,wait").split(","));
        assertTrue(shown, shown.contains("Please accept the terms first."));
        // Ticking the terms box opens their text, which btn_msg_yes accepts before the privacy box
        // is ticked the same way.
        shown = app.run("click button2", "click terms_check", "wait");
        assertTrue(shown, shown.contains("Terms of use\nTo create a camera account"));
        shown = app.run("click btn_msg_yes", "wait", "click privacy_check", "wait");
        assertTrue(shown, shown.contains("Privacy policy\nYour account details"));
        // With both boxes accepted, the check reaches the mail test, and this address is taken.
        shown = app.run("click btn_msg_yes", "wait", "click id_check_button", "wait", "wait 500");
        assertTrue(shown, shown.contains("This e-mail address is already in use."));
        shown = app.run("click button1", "type email_edit_signup ana@example.com", "click id_check_button", "wait", "wait 500");
        assertTrue(shown, shown.contains("The account was created. Please log in."));
        // Once the account is created the screen returns to the tab host.
        app.run("click button1", "wait", "wait 500");
        assertEquals(MainTabActivity.class, app.activity().getClass());
        // Logging out to the login screen and in with the new ID and password proves that the
        // created account works.
        app.run("back", "wait", "type login_field_id porch2024", "type login_field_password Garden#2024", "click login_button", "wait",
                "click btn_msg_yes", "wait", "wait 500");
        assertEquals(MainTabActivity.class, app.activity().getClass());
        assertFalse(app.text(), app.text().contains("Hall")); // the new account's roster holds none of u1000001's cameras
    }
}
