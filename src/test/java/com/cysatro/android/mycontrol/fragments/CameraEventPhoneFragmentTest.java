package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import unnamed.PhoneRecordController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the live view that records draws the camera's frames as RGB 565, which only native graphics do
public class CameraEventPhoneFragmentTest {
    /**
     * The camera's live view records on the phone as a user does it: Phone, Record, and once the recording can be stopped
     * (over 5 s recorded, its button enabled again) a tap stops it; back to the camera list. Returns the recording's folder.
     */
    public static File record(AppDriver app, String name) throws Exception {
        ReflectionHelpers.setStaticField(PhoneRecordController.class, "filesDir", ""); // as in a new process: this test's files
        app.run("click \"" + name + "\"", "click \"View\"", "wait");
        CameraMediaLiveFragmentTest.streaming(app);
        String shown = app.run("click phone_record_bt", "click recording_storage_image", "click recording_option_confirm_button");
        assertTrue(shown, shown.contains("Recording on the phone started."));
        for (int i = 0; i < 60 && !app.activity().findViewById(R.id.phone_record_bt).isEnabled(); i++) app.run("wait 250");
        app.run("click phone_record_bt", "wait", "back", "wait");
        return app.activity().getFilesDir().listFiles(File::isDirectory)[0];
    }

    @Test
    public void listsHallsRecordingOnThePhoneAndDeletesIt() throws Exception {
        AppDriver app = CameraListFragmentTest.cameras();
        File dir = record(app, "Hall");

        CameraEventCloudFragmentTest.events(app, "iv_phone_icon_view");
        String shown = app.text();
        assertTrue(shown, shown.contains("Hall\n" + new java.text.SimpleDateFormat("dd'-'MMMM'-'yyyy").format(new java.util.Date(Long.parseLong(dir.getName())))));
        shown = app.run("hold \"Hall\"", "wait", "click \"Delete\"", "wait");
        assertFalse(shown, shown.contains("Hall\n"));
        assertFalse(dir.exists());
    }

    @Test
    public void playsHallsRecordingPausesItAndSharesItAsMp4() throws Exception {
        AppDriver app = CameraListFragmentTest.cameras();
        File dir = record(app, "Hall");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(app.activity().getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraEventCloudFragmentTest.events(app, "iv_phone_icon_view");
        // it opens at its start: the position shown is that of its first key frame, which lies less than a second in
        String shown = app.run("click \"Hall\"", "wait");
        double length = PhoneRecordController.getInstance().getStreamInfo(dir.getName()).getDuration();
        assertTrue(shown, length > 5 && shown.contains("00:00\n00:0" + Math.round(length)));
        // paused while it plays: the player's stop ends the wait
        shown = app.run("wait 1500", "click fragment_camera_live_pause_btn", "wait", "wait 500");
        assertFalse(shown, shown.contains("Please wait"));
        app.run("click share_bt", "wait", "click \"Accept\"", "wait", "wait 1500");
        Intent share = app.outside.get(app.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", share.getType());
        File mp4 = new File(Environment.getExternalStorageDirectory(), "HomeVideos").listFiles()[0].listFiles()[0];
        assertTrue(mp4.getName(), mp4.getName().startsWith("Hall_") && mp4.length() > 0);
    }
}
