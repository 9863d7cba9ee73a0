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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import unnamed.EncodedFrame;
import unnamed.PhoneRecordController;
import unnamed.StreamProfile;

@RunWith(RobolectricTestRunner.class)
public class CameraEventPhoneFragmentTest {
    /** Five seconds of a camera's live view (a key frame a second), saved by the app's phone recorder into this app's files. */
    public static File record(AppDriver app, String jid, String name) throws Exception {
        ReflectionHelpers.setStaticField(PhoneRecordController.class, "filesDir", "");
        PhoneRecordController.init(app.activity());
        PhoneRecordController rec = PhoneRecordController.getInstance();
        StreamProfile profile = new StreamProfile(app.activity(), "SNH-C6430BN");
        profile.width = 1280;
        profile.height = 720;
        rec.initUser(jid, profile);
        rec.recordingListener = duration -> { }; // the live view that records
        rec.enqueueVideoFrame(new EncodedFrame(new byte[] {0, 0, 0, 1, 0x67, 1}, false, 0, true, false));
        rec.enqueueVideoFrame(new EncodedFrame(new byte[] {0, 0, 0, 1, 0x68, 2}, false, 0, false, true));
        rec.setPhoneRecord(true);
        rec.initRecording("u1000001", name);
        for (int s = 0; s <= 5; s++) rec.enqueueVideoFrame(new EncodedFrame(new byte[] {0, 0, 0, 1, 0x65, (byte) s}, true, s * 90000L, false, false));
        ReflectionHelpers.callInstanceMethod(rec, "flushQueues", ReflectionHelpers.ClassParameter.from(long.class, 6 * 90000L));
        rec.setPhoneRecord(false);
        return app.activity().getFilesDir().listFiles(File::isDirectory)[0];
    }

    @Test
    public void listsHallsRecordingOnThePhoneAndDeletesIt() throws Exception {
        AppDriver app = CameraListFragmentTest.cameras();
        File dir = record(app, "snh0001a@xmpp.example", "Hall");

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
        record(app, "snh0001a@xmpp.example", "Hall");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(app.activity().getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraEventCloudFragmentTest.events(app, "iv_phone_icon_view");
        String shown = app.run("click \"Hall\"", "wait", "wait 1500");
        assertTrue(shown, shown.contains("00:00\n00:05"));
        // paused while it plays: the player's stop ends the wait
        shown = app.run("click fragment_camera_live_pause_btn", "wait", "wait 500");
        assertFalse(shown, shown.contains("Please wait"));
        app.run("click share_bt", "wait", "click \"Accept\"", "wait", "wait 1500");
        Intent share = app.outside.get(app.outside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", share.getType());
        File mp4 = new File(Environment.getExternalStorageDirectory(), "HomeVideos").listFiles()[0].listFiles()[0];
        assertTrue(mp4.getName(), mp4.getName().startsWith("Hall_") && mp4.length() > 0);
    }
}
