/*
 * Exercises the camera module's settings, playback and phone-recording screens under Robolectric
 * through the shared app driver and the stub cameras. deviceMenu() opens the Hall camera's
 * settings menu. Most settings tests change a value, save, leave and reopen the screen to see the
 * value read back from the stub. cardDay() seeds a stub camera with recordings dated today and
 * opens that day's timeline. The two phone-recording tests clear PhoneRecordController's static
 * fields, record the live view for over 5 s, and then list, save or play the result, releasing the
 * wake lock when they leave.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.fragments.CameraMediaLiveFragmentTest;
import com.cysatro.android.mycontrol.fragments.CameraListFragmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.camera.Camera;

@RunWith(RobolectricTestRunner.class)
public class CameraModuleTest {
    /** The camera tile, the Hall camera's icon (the module's device access screen), then its settings menu. */
    static AppDriver deviceMenu() throws Exception {
        AppDriver app = CameraListFragmentTest.cameras();
        // Each "wait 500" gives the next screen time to load its settings from the stub.
        app.run("click myControl_components_deviceListItem_imageview_deviceIcon", "wait", "wait 500", "click btn_nvr_tv", "wait", "wait 500");
        return app;
    }

    @Test
    public void theTimeZoneChangesAndReadsBack() throws Exception {
        AppDriver app = deviceMenu();
        Camera cam = Camera.get("snh0001a@xmpp.example");
        app.run("click settings_layout_time", "wait", "wait 500");
        ((Spinner) app.activity().findViewById(R.id.timezone_spinner)).setSelection(5);
        app.run("wait", "click btnDSTCheck", "wait", "wait 500");
        // The stub's block 18 has to hold the picked index, 5, at offset 118.
        assertEquals(5, cam.block(18)[118]);
        String shown = app.run("back", "wait", "click settings_layout_time", "wait", "wait 500");
        // On reopening, the zone is read back from the camera and shown by name.
        assertTrue(shown, shown.contains("Baja California"));
    }

    @Test
    public void theTimeZoneScreenGivesUpOnACameraThatDoesNotAnswer() throws Exception {
        AppDriver app = deviceMenu();
        // With the stub offline, the screen's requests get no answer.
        Camera.get("snh0001a@xmpp.example").online = false;
        app.activity().startActivity(new android.content.Intent(app.activity(), TimeZoneSettingsActivity.class).putExtra("JID", "snh0001a@xmpp.example"));
        // the screen's clock ticks each second while its request waits 15 s
        for (int i = 0; i < 17 && !(app.activity() instanceof MainTabActivity); i++) app.run("sleep 1000", "wait");
        assertEquals(MainTabActivity.class, app.activity().getClass());
    }

    @Test
    public void continuousRecordingIsSavedAndReadBack() throws Exception {
        AppDriver app = deviceMenu();
        String shown = app.run("click settings_layout_hidden", "wait", "wait 500");
        // The storage screen shows both figures as the stub reports them.
        assertTrue(shown, shown.contains("11.72\n31.25"));
        // "wait 1000" lets the save finish before the screen is left and reopened.
        app.run("click checkbox_continuous", "click btn_save", "wait", "wait 1000", "back", "wait", "click settings_layout_hidden", "wait", "wait 500");
        assertTrue(((android.widget.CheckBox) app.activity().findViewById(R.id.checkbox_continuous)).isChecked());
    }

    @Test
    public void theCameraNameChangesAndReadsBack() throws Exception {
        AppDriver app = deviceMenu();
        app.run("click settings_layout_device");
        CameraListFragmentTest.until(app, "v."); // the settings are read
        // Typing a new name and saving sends it to the camera.
        app.run("type edittext_my_name Porch", "click btn_save", "wait", "wait 1000");
        String shown = app.run("back", "wait", "click settings_layout_device", "wait", "wait 500");
        assertTrue(shown, shown.contains("Porch"));
    }

    @Test
    public void aRecordedVoiceMessageIsListedUnderItsName() throws Exception {
        AppDriver app = deviceMenu();
        app.run("click settings_layout_device");
        CameraListFragmentTest.until(app, "v.");
        // Play opens the recorder; two taps of the same button start and stop a half-second
        // recording, which is then named and confirmed.
        String shown = app.run("click item_voice_list", "wait", "click imagebutton_play", "wait",
                "click imagebutton_stop_and_record", "sleep 500", "wait", "click imagebutton_stop_and_record", "wait", "wait 1500",
                "type edittext_record_name Hello", "click button_popup_confirm", "wait", "wait 500");
        // Slot 1 takes the new name and slot 2 stays Empty.
        assertTrue(shown, shown.startsWith("01.\nHello\n02.\nEmpty"));
    }

    @Test
    public void audioDetectionIsSwitchedOnAndReadBack() throws Exception {
        AppDriver app = deviceMenu();
        // "wait 2000" gives the extras screen time to read its settings before the box is ticked,
        // and again on reopening.
        app.run("click settings_layout_extras", "wait", "wait 2000", "click audio_checkBox", "click save_button", "wait", "wait 1500",
                "back", "wait", "click settings_layout_extras", "wait", "wait 2000");
        assertTrue(((android.widget.CheckBox) app.activity().findViewById(R.id.audio_checkBox)).isChecked());
    }

    @Test
    public void theSdCardIsFormattedAndItsSpaceFreed() throws Exception {
        AppDriver app = deviceMenu();
        Camera cam = Camera.get("snh0001a@xmpp.example");
        // A recording in the layout cardDay builds: level, year, month, day, hour, minute, second
        // and length.
        cam.recordings.add(new int[] {1, 2026, 12, 1, 10, 0, 0, 60});
        // btn_action asks to format, and button1 confirms the dialog.
        app.run("click settings_layout_hidden", "wait", "wait 500", "click btn_action", "click button1", "wait");
        // Waits until the storage figures read 31.25 and 31.25 after the format.
        CameraListFragmentTest.until(app, "31.25\n31.25");
        assertEquals("The SD card was formatted.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Formatting clears the stub's recording list.
        assertTrue(cam.recordings.isEmpty());
    }

    @Test
    public void theCameraJoinsAListedNetworkWithItsPassword() throws Exception {
        AppDriver app = deviceMenu();
        String shown = app.run("click settings_layout_network", "wait", "wait 1500");
        // The stub's networks are listed in this order.
        assertTrue(shown, shown.contains("HomeNet\nCafe\nNeighbour"));
        app.run("click \"Neighbour\"", "wait", "type EditText_wireless_setting_login_pw n3ighb0ur", "click Button_warning_finish", "wait", "wait 1500");
        shown = CameraListFragmentTest.until(app, "The camera is connected to the new Wi-Fi network.");
        assertTrue(shown, shown.contains("The camera is connected to the new Wi-Fi network."));
        Camera cam = Camera.get("snh0001a@xmpp.example");
        // The assertion's message is the stub's SSID, so a failure shows which network the camera
        // joined.
        assertTrue(cam.ssid, cam.online && cam.ssid.equals("Neighbour"));
    }

    @Test
    public void theNetworkScreenStartedByTheWizardOpensWithoutItsTitleBar() throws Exception {
        AppDriver app = deviceMenu();
        app.activity().startActivity(new android.content.Intent(app.activity(), WifiNetworkListActivity.class).putExtra("JID", "snh0001a@xmpp.example")
                .putExtra("wizardType", com.cysatro.android.mycontrol.base.CameraBaseFragment.TYPE_WIZARD_AUTO_ADD_CAMERA));
        String shown = app.run("wait", "wait 1500");
        assertTrue(shown, shown.contains("HomeNet\nCafe\nNeighbour"));
        assertEquals(null, ((androidx.appcompat.app.AppCompatActivity) app.activity()).getSupportActionBar());
    }

    @Test
    public void aWrongWifiPasswordEndsOnTheSetUpFailure() throws Exception {
        AppDriver app = deviceMenu();
        app.run("click settings_layout_network", "wait", "wait 1500", "click \"Neighbour\"", "wait",
                "type EditText_wireless_setting_login_pw neighbour1", "click Button_warning_finish", "wait");
        org.robolectric.util.ReflectionHelpers.setField(app.activity(), "maxTryCount", 0); // one round of polling, not 37
        app.run("wait 1500");
        // Waits until the failure screen's title shows before its full text is checked.
        String shown = CameraListFragmentTest.until(app, "Wi-Fi setup failed");
        assertTrue(shown, shown.contains("Wi-Fi setup failed\nCheck the home network and try again."));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the live view draws the frames it records
    public void aPhoneRecordingOfYardsLiveViewIsListedSavedAndPlays() throws Exception {
        AppDriver app = CameraListFragmentTest.cameras();
        // as in a new process: this test's files, and a recorder that keeps no earlier test's camera or player
        org.robolectric.util.ReflectionHelpers.setStaticField(PhoneRecordController.class, "filesDir", "");
        org.robolectric.util.ReflectionHelpers.setStaticField(PhoneRecordController.class, "instance", null);
        // The list's second child is Yard, whose model differs from Hall's.
        android.widget.ListView cams = app.activity().findViewById(R.id.fragment_camera_list_camera_List_grid_view);
        cams.getChildAt(1).findViewById(R.id.myControl_components_deviceListItem_imageview_deviceIcon).performClick(); // Yard, an SNH-C6440BN
        app.run("wait", "wait 500", "click btn_smartphone", "wait", "touch live_renderer 100 100", "wait");
        CameraMediaLiveFragmentTest.streaming(app);
        // the module's live view records on the phone: its button on, then off once over 5 s are recorded
        app.run("click phone_record_bt", "wait");
        // Polls for up to 60 × 250 ms = 15 s until more than 5 s have been recorded.
        for (int i = 0; i < 60 && com.priveria.shc.mediastream.MediaStreamManager.getInstance().getCurrentDuration() <= 5; i++) app.run("wait 250"); // its length so far (PhoneRecordController.getInstance would empty the recorder's queues)
        app.run("click phone_record_bt", "wait", "back", "back", "wait");
        // The recording's folder is the only directory under the files dir; its name is a
        // millisecond timestamp, which the list shows formatted as yyyy.MM.dd HH:mm:ss.
        java.io.File dir = app.activity().getFilesDir().listFiles(java.io.File::isDirectory)[0];
        String shown = app.run("click device_setting_select_btn", "wait");
        assertTrue(shown, shown.contains("Yard\n" + new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new java.util.Date(Long.parseLong(dir.getName())))));
        // its Save: the recording as MP4 in the gallery's folder
        android.os.Environment.getExternalStorageDirectory().mkdirs();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        app.run("click \"Save\"", "wait", "wait 1500");
        assertEquals("Saved to the gallery.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        java.io.File[] saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "HomeCamera").listFiles();
        // Exactly one non-empty MP4 file in HomeCamera means one recording was saved.
        assertTrue(saved.length == 1 && saved[0].getName().endsWith(".mp4") && saved[0].length() > 0);
        org.robolectric.util.ReflectionHelpers.setField(com.priveria.shc.mediastream.MediaStreamManager.getInstance(), "position", 0.0); // an earlier test's play
        shown = app.run("click \"Yard\"", "wait", "wait 500", "touch playbackRendererView 100 100", "wait");
        // The length is taken from the controller's stream info for the folder, so the shown time
        // is checked against the recording itself.
        double length = PhoneRecordController.getInstance().getStreamInfo(dir.getName()).getDuration();
        // The shown length is the rounded seconds with one digit after "00:0"; for example, 6.4 s
        // shows as 00:06, and over 9.5 s would break this form.
        assertTrue(shown, length > 5 && shown.contains("Yard\n00:00\n00:0" + Math.round(length)));
        // Polls for up to 40 × 250 ms = 10 s until playback reaches the length.
        for (int i = 0; i < 40 && PhoneRecordController.getInstance().getCurrentDuration() < length; i++) Thread.sleep(250);
        // A tolerance of 0.01 s means playback stopped at the end rather than short of it.
        assertEquals(length, PhoneRecordController.getInstance().getCurrentDuration(), 0.01); // played to its end
    }

    /** The card of the camera (jid, its row in the list) with these recordings today (level, hour, minute, second, length): its module's event list, that day's timeline. */
    static AppDriver cardDay(String jid, int cam, int[]... recordings) throws Exception {
        AppDriver app = CameraListFragmentTest.cameras();
        java.time.LocalDate d = java.time.LocalDate.now();
        // The two-field time is expanded to full rows with today's date, so the day search below
        // finds them.
        for (int[] r : recordings) Camera.get(jid).recordings.add(new int[] {r[0], d.getYear(), d.getMonthValue(), d.getDayOfMonth(), r[1], r[2], r[3], r[4]});
        android.widget.ListView cams = app.activity().findViewById(R.id.fragment_camera_list_camera_List_grid_view);
        // The row index picks the camera by its place in the list, not by its JID.
        cams.getChildAt(cam).findViewById(R.id.myControl_components_deviceListItem_imageview_deviceIcon).performClick();
        app.run("wait", "wait 500", "click btn_computer", "wait", "wait 500");
        android.widget.ListView rows = app.activity().findViewById(R.id.device_list_recordings);
        // The timeline opens by clicking the list's last row by its shown text.
        app.run("click \"" + rows.getItemAtPosition(rows.getCount() - 1) + "\"", "wait", "wait 500");
        return app;
    }

    @Test
    public void aDaysSearchThatFindsNoRecordingShowsItsEmptyTimeline() throws Exception {
        // Yard's recording of type All (level 10), which its model's day search (level 9) does not find
        AppDriver app = cardDay("snh0003c@xmpp.example", 1, new int[] {10, 10, 0, 30, 60});
        // The timeline shows 00:00:00 when the day search found nothing.
        assertTrue(app.text(), app.activity() instanceof PlaybackSearchActivity && app.text().contains("00:00:00"));
    }

    @Test
    public void aTimePickedInTheLaterOfTwoCloseRecordingsPlaysToItsEnd() throws Exception {
        AppDriver app = cardDay("snh0001a@xmpp.example", 0, new int[] {3, 10, 0, 10, 10}, new int[] {3, 10, 0, 30, 60}); // 10:00:10-10:00:20, 10:00:30-10:01:30
        app.run("click textTime", "wait");
        ((android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).updateTime(10, 1);
        app.run("click button1", "wait", "wait 1500");
        java.time.LocalDate d = java.time.LocalDate.now();
        String day = String.format("%d%02d%02d", d.getYear(), d.getMonthValue(), d.getDayOfMonth());
        // The play range runs from the picked 10:01:00 to that recording's end at 10:01:30, both
        // written with today's yyyyMMdd date and a Z suffix.
        assertEquals("/recording/play.smp {Frames=all, Range=clock=" + day + "T100100Z-" + day + "T100130Z}", Camera.get("snh0001a@xmpp.example").playing);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void afterAPauseAndResumeLeavingAPhoneRecordingsPlayerLetsTheScreenSleep() throws Exception {
        AppDriver app = CameraListFragmentTest.cameras();
        org.robolectric.util.ReflectionHelpers.setStaticField(PhoneRecordController.class, "filesDir", ""); // as in the test above
        org.robolectric.util.ReflectionHelpers.setStaticField(PhoneRecordController.class, "instance", null);
        android.widget.ListView cams = app.activity().findViewById(R.id.fragment_camera_list_camera_List_grid_view);
        cams.getChildAt(1).findViewById(R.id.myControl_components_deviceListItem_imageview_deviceIcon).performClick(); // Yard's module
        app.run("wait", "wait 500", "click btn_smartphone", "wait", "touch live_renderer 100 100", "wait");
        CameraMediaLiveFragmentTest.streaming(app);
        app.run("click phone_record_bt", "wait");
        for (int i = 0; i < 60 && com.priveria.shc.mediastream.MediaStreamManager.getInstance().getCurrentDuration() <= 5; i++) app.run("wait 250");
        app.run("click phone_record_bt", "wait", "back", "back", "wait", "click device_setting_select_btn", "wait", "click \"Yard\"", "wait", "wait 500"); // the recording plays
        // The lock is read by reflection before the pause, so the same object can be checked after
        // leaving.
        android.os.PowerManager.WakeLock lock = org.robolectric.util.ReflectionHelpers.getField(app.activity(), "wakeLock");
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(app.activity()); // another app's window came and went: no stop
        in.callActivityOnResume(app.activity());
        app.run("back", "wait");
        // After the back, the recordings list has to be on top and the player's lock released.
        assertTrue(app.activity() instanceof MediaListActivity && !lock.isHeld());
    }
}
