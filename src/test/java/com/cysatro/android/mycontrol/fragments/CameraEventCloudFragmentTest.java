package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertFalse;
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
        // the clip the backend serves is prepared and plays, its controls shown: the time played as the clock passes, of 10 s
        assertTrue(((android.widget.VideoView) app.activity().findViewById(com.cysatro.android.mycontrol.R.id.videoView)).isPlaying());
        shown = app.run("wait 3000");
        assertTrue(shown, shown.contains("00:03\n00:10"));
        // a tap on the video hides the controls and the event's info, another shows them again
        assertFalse(app.run("touch videoView 160 100").contains("00:10"));
        assertTrue(app.run("touch videoView 160 100").contains("Audio\n2026-12-15 19:30:00"));
    }
}
