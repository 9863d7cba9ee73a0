package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertTrue;

import com.cysatro.android.mycontrol.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraEventCloudFragmentTest {
    /** From the camera list: Hall's recordings button, then the given source (cloud, phone or camera) in the dialog. */
    static AppDriver events(String source) throws Exception {
        return events(CameraListFragmentTest.cameras(), source);
    }

    static AppDriver events(AppDriver app, String source) throws Exception {
        app.run("click \"Hall\"", "click \"Recordings\"", "wait",
                "click " + source, "click \"Show recordings\"", "wait", "wait 500");
        return app;
    }

    @Test
    public void listsHallsCloudEventsNewestFirstAndPlaysOne() throws Exception {
        AppDriver app = events("iv_cloud_icon_view");
        assertTrue(app.text(), app.text().contains("2026-12-15\nAudio\n19:30\n2026-12-14\nMotion\n08:15"));
        String shown = app.run("click item_list_eventCalendar_text", "wait");
        assertTrue(shown, shown.contains("Audio\n2026-12-15 19:30:00"));
        // on screen below the video, which has no frame to size it yet
        assertTrue(app.activity().findViewById(com.cysatro.android.mycontrol.R.id.dateTv).getGlobalVisibleRect(new android.graphics.Rect()));
    }
}
