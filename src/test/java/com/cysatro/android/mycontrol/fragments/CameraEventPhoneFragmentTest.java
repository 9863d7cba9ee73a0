package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import unnamed.PhoneRecordController;
import unnamed.StreamProfile;

@RunWith(RobolectricTestRunner.class)
public class CameraEventPhoneFragmentTest {
    @Test
    public void listsHallsRecordingOnThePhoneAndDeletesIt() throws Exception {
        AppDriver app = CameraListFragmentTest.cameras();
        // a recording of Hall's live view, saved by the app's phone recorder into this app's files
        ReflectionHelpers.setStaticField(PhoneRecordController.class, "filesDir", "");
        PhoneRecordController.init(app.activity());
        PhoneRecordController rec = PhoneRecordController.getInstance();
        StreamProfile profile = new StreamProfile(app.activity(), "SNH-C6430BN");
        profile.width = 1280;
        profile.height = 720;
        rec.initUser("snh0001a@xmpp.example", profile);
        rec.recordingListener = duration -> { }; // the live view that records
        rec.setPhoneRecord(true);
        rec.initRecording("u1000001", "Hall");
        rec.setPhoneRecord(false);
        File dir = app.activity().getFilesDir().listFiles(File::isDirectory)[0];

        CameraEventCloudFragmentTest.events(app, "iv_phone_icon_view");
        String shown = app.text();
        assertTrue(shown, shown.contains("Hall\n" + new java.text.SimpleDateFormat("dd'-'MMMM'-'yyyy").format(new java.util.Date(Long.parseLong(dir.getName())))));
        ListView list = app.activity().findViewById(R.id.imagelist);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0); // a long press on the row
        shown = app.run("wait", "click \"Button ok\"", "wait");
        assertFalse(shown, shown.contains("Hall\n"));
        assertFalse(dir.exists());
    }
}
