/*
 * Drives the camera module's live view under Robolectric, with one scenario per test. Each test
 * reaches the screen through the camera list, the Hall camera's access screen, its live button and
 * a touch on the renderer. It then acts on the buttons and checks the stub camera's session, state
 * map, received audio or stored blocks, along with the toasts and the activity on top. live(), or
 * a test itself before open(), sets the shared static driver. leave() runs after every test so
 * that no open screen or recorded voice carries over. Most tests call streaming(...) first so the
 * controls are used only once the camera's frames arrive.
 */
package com.priveria.shc.main.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cysatro.android.mycontrol.fragments.CameraMediaLiveFragmentTest.selected;
import static com.cysatro.android.mycontrol.fragments.CameraMediaLiveFragmentTest.streaming;

import android.view.MotionEvent;
import android.view.View;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.fragments.CameraListFragmentTest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import stubs.camera.Camera;
import unnamed.DeviceAccessActivity;
import unnamed.VoiceRecorder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the app's decoder copies the camera's frames as RGB 565, which only native graphics do
public class MediaLiveTest {
    /**
     * Held statically so that live(), open() and leave() share one driver; open() reads it, so it
     * must be set before open() is called.
     */
    private static AppDriver app;

    /** The camera tile, the Hall camera's icon (the module's device access screen), its live button; a tap shows the controls. */
    static AppDriver live() throws Exception {
        // cameras() returns a driver already showing the camera list, which is where open()
        // expects to start.
        app = CameraListFragmentTest.cameras();
        return open();
    }

    /**
     * Split from live() so a test can prepare the recorder on the camera list and then open the
     * live view itself with the same steps.
     */
    private static AppDriver open() throws Exception {
        // "wait 500" gives the access screen time to settle after the icon click; the final touch
        // on the renderer is what brings up the controls.
        app.run("click myControl_components_deviceListItem_imageview_deviceIcon", "wait", "wait 500", "click btn_smartphone", "wait",
                "touch live_renderer 100 100", "wait");
        return app;
    }

    /** Leaves the live view, which hangs up, and forgets the voices recorded: nothing of this test's stays into the next one. */
    @After
    public void leave() throws Exception {
        // Presses back at most four times and stops as soon as the live view is gone, so a test
        // that already left it costs nothing and a stuck screen cannot loop forever.
        for (int i = 0; i < 4 && app.activity() instanceof MediaLive; i++) app.run("back");
        // The recorder is a process-wide singleton, so slot names recorded here would otherwise
        // still be listed in the next test.
        VoiceRecorder.getInstance().voiceMap.clear();
    }

    @Test
    public void theLiveButtonCallsTheCameraAndShowsItsNameAndControlsAndBackHangsUp() throws Exception {
        live();
        Camera cam = Camera.get("snh0001a@xmpp.example");
        // A non-null session on the stub is the sign that the call is up.
        assertTrue(app.activity() instanceof MediaLive && cam.session != null);
        android.widget.TextView name = app.activity().findViewById(R.id.live_name_text);
        assertTrue(name.isShown() && name.length() > 0 && app.activity().findViewById(R.id.ir_bt).isShown());
        // After two backs the stub's session is cleared and the access screen is on top again.
        app.run("back", "back", "wait");
        assertNull(cam.session);
        assertTrue(app.activity() instanceof DeviceAccessActivity);
    }

    @Test
    public void afterAPauseAndResumeLeavingTheLiveViewLetsTheScreenSleep() throws Exception {
        streaming(live());
        // The instrumentation calls the lifecycle hooks directly, as the system does when another
        // window briefly covers the activity.
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(app.activity()); // another app's window came and went: no stop
        in.callActivityOnResume(app.activity());
        app.run("back", "back", "wait");
        // Reads the latest wake lock Robolectric saw; it has to be released once the view is left,
        // even though it went through a pause and a resume.
        assertFalse(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void theIrButtonSwitchesTheCamerasIrLedOn() throws Exception {
        streaming(live());
        assertTrue(selected(app, R.id.ir_bt, true, "click ir_bt").isSelected());
        // The button's selected state and the stub's "ir" entry have to agree.
        assertEquals("on", Camera.get("snh0001a@xmpp.example").state.get("ir"));
    }

    @Test
    public void theCaptureButtonSavesTheShownPictureToThePhone() throws Exception {
        streaming(live());
        app.run("click capture_bt", "wait");
        assertEquals("The image has been saved.", ShadowToast.getTextOfLatestToast());
        // Captures go to CameraCaptures on external storage; exactly one JPEG there means one
        // click saved one picture.
        String[] saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "CameraCaptures").list();
        assertTrue(saved != null && saved.length == 1 && saved[0].endsWith(".jpg"));
    }

    @Test
    public void theRecordButtonStartsAndStopsRecordingOnTheCamera() throws Exception {
        streaming(live());
        Camera cam = Camera.get("snh0001a@xmpp.example");
        // The first click starts recording; the stub's state, the toast and the button's selection
        // all have to follow it.
        assertTrue(selected(app, R.id.recorder_bt, true, "click recorder_bt").isSelected());
        assertEquals("on", cam.state.get("recording"));
        assertEquals("The camera is recording.", ShadowToast.getTextOfLatestToast());
        // A second click on the same button stops recording, and each of the three checks flips
        // back.
        assertFalse(selected(app, R.id.recorder_bt, false, "click recorder_bt").isSelected());
        assertEquals("off", cam.state.get("recording"));
        assertEquals("The camera has stopped recording.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoWayTalkSendsTheMicrophoneToTheCameraWhileTheMicIsHeld() throws Exception {
        streaming(live());
        Camera cam = Camera.get("snh0001a@xmpp.example");
        app.run("click two_way_bt", "wait");
        // Opening two-way talk turns the camera's notification off; closing it at the end has to
        // turn it on again.
        assertEquals("off", cam.state.get("notification"));
        View mic = app.activity().findViewById(R.id.live_mic_button);
        assertTrue(mic.isShown());
        // A synthetic press at (10,10); audio is sent only while the button is held down.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Polls for up to 40 × 50 ms = 2 s, because the audio reaches the stub off the main
        // thread.
        for (int i = 0; i < 40 && cam.audioReceived == 0; i++) Thread.sleep(50);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(cam.audioReceived > 0);
        app.run("click two_way_bt", "wait");
        assertFalse(mic.isShown());
        assertEquals("on", cam.state.get("notification"));
    }

    @Test
    public void whenTheCallDropsTheStreamComesOverTheRelayWithItsCountdown() throws Exception {
        live(); // the app's clock has not moved since the call began: no frame of the camera's yet
        Camera cam = Camera.get("snh0001a@xmpp.example");
        // Ends the call through the call manager directly, the way a dropped call would end it.
        com.ixbelix.smartcam.CallManager.getSingleton().hangup(cam.session);
        // Waits for the shown text to contain a 5 before the relay is checked.
        CameraListFragmentTest.until(app, "5");
        assertEquals("on", cam.state.get("relay"));
        android.widget.TextView count = app.activity().findViewById(R.id.live_relay_count);
        // The countdown has to be visible and parse as a whole number no greater than 60.
        assertTrue(count.isShown() && Integer.parseInt(count.getText().toString()) <= 60);
        app.run("back", "back", "wait");
        // Leaving the view has to switch the relay off again.
        assertEquals("off", cam.state.get("relay"));
    }

    @Test
    public void aLullabyPickedFromTheMusicMenuPlaysOnTheCamera() throws Exception {
        streaming(live());
        app.run("click music_bt", "wait", "click \"Over the Rainbow\"", "wait");
        // The stub records the file name of the clip it was asked to play.
        assertEquals("pcm_s16_8k_mono_over_the_rainbow.wav", Camera.get("snh0001a@xmpp.example").state.get("music"));
    }

    @Test
    public void aMessageRecordedForAnEmptyVoiceSlotIsListedAndPlaysOnTheCamera() throws Exception {
        VoiceRecorder.getInstance().voiceMap.clear(); // as in a new process: no voices yet
        streaming(live());
        Camera cam = Camera.get("snh0001a@xmpp.example");
        String shown = app.run("click voice_play_bt", "wait");
        // The whole shown text is the failure message; the first two slots both start out Empty.
        assertTrue(shown, shown.contains("01.\nEmpty\n02.\nEmpty"));
        shown = app.run("click \"02.\"", "wait");
        assertTrue(shown, shown.startsWith("This slot has no message. Do you want to record one?"));
        // OK opens the recorder, and "wait 1500" lets the recording run past a second.
        app.run("click \"OK\"", "wait", "click imagebutton_stop_and_record", "wait 1500");
        View stop = app.activity().findViewById(R.id.imagebutton_stop_and_record);
        // Polls for up to 40 × 250 ms = 10 s until the stop button is enabled.
        for (int i = 0; i < 40 && !stop.isEnabled(); i++) app.run("sleep 250", "wait"); // it stops a recording of a second or more
        app.run("click imagebutton_stop_and_record", "wait", "type edittext_record_name Hello", "click button_popup_confirm", "wait", "wait 500");
        // back on the live view, which checks the camera's password before it calls again
        assertTrue(app.activity() instanceof MediaLive && cam.session != null);
        // The controls are hidden again on return, so the renderer needs another touch before
        // streaming can resume.
        app.run("touch live_renderer 100 100", "wait");
        streaming(app);
        shown = app.run("click voice_play_bt", "wait");
        // Slot 2 now carries the name typed when the recording was saved.
        assertTrue(shown, shown.contains("02.\nHello"));
        app.run("click \"Hello\"", "wait");
        for (int i = 0; i < 40 && cam.audioReceived == 0; i++) Thread.sleep(50);
        assertTrue(cam.audioReceived > 0);
    }

    @Test
    public void aMessageOfWholeSecondsSentToTheCameraCanBeSentAgain() throws Exception {
        app = CameraListFragmentTest.cameras(); // the camera screens give the recorder its folder
        VoiceRecorder voices = VoiceRecorder.getInstance();
        // Names slot 1 directly, so the list shows it without going through the recorder screen.
        voices.voiceMap.put(1, "Hello");
        // getVoiceFile is called by reflection to get the slot's file path, so the test can write
        // the audio itself.
        java.io.File file = org.robolectric.util.ReflectionHelpers.callInstanceMethod(voices, "getVoiceFile",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 1));
        java.nio.file.Files.write(file.toPath(), new byte[16000]); // one second: two whole half-second blocks
        streaming(open());
        Camera cam = Camera.get("snh0001a@xmpp.example");
        // "sleep 1500" outlasts the one-second message, so the first send has finished before the
        // count is read.
        app.run("click voice_play_bt", "wait", "click \"Hello\"", "wait", "sleep 1500", "wait"); // sent to its end
        // A snapshot after the first send; the second tap has to raise the count above it.
        long sent = cam.audioReceived;
        app.run("click \"Hello\"", "wait");
        for (int i = 0; i < 40 && cam.audioReceived == sent; i++) Thread.sleep(50);
        // The file is removed before the assertion so that a failure still leaves nothing behind
        // for later tests.
        file.delete();
        assertTrue(sent > 0 && cam.audioReceived > sent);
    }

    @Test
    public void theFlipPickedIsSetOnTheCamera() throws Exception {
        streaming(live());
        app.run("click flip_bt", "wait");
        // The flip choices sit in a popup window, so the view is found through the latest popup
        // rather than through the activity.
        View both = org.robolectric.Shadows.shadowOf(app.activity().getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.flip_width_height);
        for (int i = 0; i < 40 && !both.isEnabled(); i++) app.run("sleep 250", "wait"); // the camera's flip is read, a second's progress shows
        app.run("click flip_width_height", "wait");
        // The stub keeps the last block of each number it received; the test expects 1 at both
        // offsets 80 and 81.
        byte[] video = Camera.get("snh0001a@xmpp.example").block(101);
        assertTrue(video[80] == 1 && video[81] == 1);
    }

    @Test
    public void theDrawersDashboardCustomisationOpensOverTheLiveView() throws Exception {
        live();
        ((androidx.drawerlayout.widget.DrawerLayout) app.activity().findViewById(R.id.drawerLayout)).openDrawer(android.view.Gravity.START); // a swipe from the edge
        android.widget.ListView entries = app.activity().findViewById(R.id.drawerList);
        // Selecting the last index scrolls the list so that its last entries are laid out and can
        // be clicked.
        entries.setSelection(entries.getCount() - 1); // scrolled down to its last entries
        app.run("wait 500", "click \"Customise your dashboard\"", "wait");
        View container = app.activity().findViewById(R.id.container);
        // A zero height would mean the container is attached but has no laid-out content.
        assertTrue(container.isShown() && container.getHeight() > 0 && container.findViewById(R.id.rhombusSD).isShown());
        assertTrue(app.activity().findViewById(R.id.manage_dashbaord_text_button).isShown());
    }
}
