/*
 * Checks the keys and keywords screens of a signed-in installation. For keys, it renames one,
 * switches one off and reads a usage history built from events raised at the stub panel. For
 * keywords, it changes one with undo, confirms a change by SMS code in Spain and removes the
 * coercion keyword in France. PanelOps.current is the stub panel that key presses are sent to, and
 * its answer tells whether a key still arms it.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cysatro.android.mycontrol.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.backend.PanelOps;

@RunWith(RobolectricTestRunner.class)
public class KeysFragmentTest {
    @Test
    public void listsTheKeys() throws Exception {
        AppDriver app = BillsFragmentTest.open("Keys");
        String shown = app.text();
        assertTrue(shown, shown.contains("Blue fob") && shown.contains("Red fob"));
        // The editor opened by key_item_edit takes the new name in editText, and btnOK sends it.
        app.run("click key_item_edit", "wait", "type editText Green fob", "click btnOK", "wait");
        Thread.sleep(3000); // the manager polls for the result 2 s after the server accepts
        // back leaves the editor, so the key list shows again with the new name and the
        // confirmation.
        shown = app.run("wait", "back", "wait");
        assertTrue(shown, shown.contains("Green fob") && shown.contains("Key updated"));
    }

    @Test
    public void showsTheThreeKeywords() throws Exception {
        AppDriver app = BillsFragmentTest.open("Keywords");
        String shown = app.text();
        assertTrue(shown, shown.contains("BRAVO") && shown.contains("CHARLIE"));
        // After saving, DELTA replaces BRAVO on screen. Undo, clicked after a 500 ms wait,
        // restores BRAVO and drops DELTA.
        shown = app.run("click editMyKeyword", "wait", "type user DELTA", "click button_ok", "wait");
        assertTrue(shown, shown.contains("DELTA") && !shown.contains("BRAVO"));
        shown = app.run("wait 500", "click \"Undo\"", "wait");
        assertTrue(shown, shown.contains("BRAVO") && !shown.contains("DELTA"));
    }

    @Test
    public void changesAKeywordConfirmedByTheSmsCode() throws Exception {
        // inSpain and confirm come from SettingsFragmentTest, and confirm returns the screen text
        // after the SMS code step.
        AppDriver app = SettingsFragmentTest.inSpain("Keywords");
        app.run("click editMyKeyword", "wait", "type user DELTA", "click button_ok", "wait");
        String shown = SettingsFragmentTest.confirm(app);
        assertTrue(shown, shown.contains("Your keywords have been changed") && shown.contains("DELTA") && !shown.contains("BRAVO"));
    }

    @Test
    public void inFranceTheCoercionKeywordCanBeRemoved() throws Exception {
        AppDriver app = AppDriver.start(null);
        // The country and language are chosen in the lobby before login, so the session runs with
        // France's keyword rules.
        app.run("click lobby_country", "wait", "click \"FRANCE\"", "click \"French\"", "click button_submit", "wait", "click lobby_login", "wait",
                "type login_username 12345678Z", "type login_password Secret123", "click conditions1", "click login_button", "wait", "click \"Home\"", "wait");
        app = SettingsFragmentTest.drawer(app, "Keywords");
        // type user with no text leaves the field empty, and saving it removes the coercion
        // keyword.
        String shown = app.run("click editMyCoertionKeyword", "wait", "type user", "click button_ok", "wait");
        assertTrue(shown, shown.contains("Change saved"));
        shown = SettingsFragmentTest.drawer(app, "Keywords").text(); // read again from the server
        assertTrue(shown, shown.contains("BRAVO") && !shown.contains("CHARLIE"));
    }

    @Test
    public void showsAKeysUsageHistoryFromThePanelEvents() throws Exception {
        AppDriver app = BillsFragmentTest.open("Keys");
        // Blue fob arms and disarms the alarm at the panel; Red fob, disabled, does nothing
        PanelOps.current.key("1000001", "1", true);
        PanelOps.current.key("1000001", "2", true);
        PanelOps.current.key("1000001", "1", false);
        // show_button_0 opens the history for the first listed key. Under All it holds the armed
        // and disarmed events of Blue fob only.
        String shown = app.run("click \"show_button_0\"", "wait");
        assertTrue(shown, shown.contains("All") && shown.contains("Alarm armed") && shown.contains("Alarm disarmed")
                && shown.contains("Blue fob") && !shown.contains("Red fob"));
    }

    @Test
    public void aKeySwitchedOffNoLongerArmsThePanel() throws Exception {
        AppDriver app = BillsFragmentTest.open("Keys");
        // activate switches the key's enabled state before btnOK saves it, so the panel call below
        // is refused.
        app.run("click key_item_edit", "wait", "click activate", "click btnOK", "wait");
        Thread.sleep(3000); // the manager polls for the result 2 s after the server accepts
        String shown = app.run("wait", "back", "wait");
        assertTrue(shown, shown.contains("Key updated"));
        assertFalse(PanelOps.current.key("1000001", "1", true)); // Blue fob pressed at the panel
    }
}
