package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.camera.Camera;
import unnamed.UserPreferences;

@RunWith(RobolectricTestRunner.class)
public class CameraMediaLiveFragmentTest {
    /** Runs the steps, then waits (10 s at most) until the view's selected state is the given one. */
    private static View selected(AppDriver app, int id, boolean on, String... steps) throws Exception {
        app.run(steps);
        View v = app.activity().findViewById(id);
        for (int i = 0; i < 40 && v.isSelected() != on; i++) {
            Thread.sleep(250);
            app.run("wait");
        }
        return v;
    }

    @Test
    public void viewOpensTheLiveSessionWhoseControlsReachTheCameraAndBackClosesIt() throws Exception {
        AppDriver app = CameraListFragmentTest.cameras();
        Camera cam = Camera.get("snh0001a@xmpp.example");
        app.run("click \"Hall\"", "click \"View\"", "wait");
        assertTrue(cam.session != null && app.activity().findViewById(R.id.cctv_renderer_view).isShown());
        assertFalse(UserPreferences.getEncryptedString(app.activity(), "u1000001").isEmpty());

        assertTrue(selected(app, R.id.ir_bt, true, "click ir_bt").isSelected());
        assertEquals("on", cam.state.get("ir"));
        assertTrue(selected(app, R.id.phone_record_bt, true, "click recorder_bt").isSelected());
        assertEquals("on", cam.state.get("recording"));
        assertFalse(selected(app, R.id.phone_record_bt, false, "click recorder_bt").isSelected());
        assertEquals("off", cam.state.get("recording"));

        app.run("click two_way_bt");
        assertTrue(app.activity().findViewById(R.id.fragment_camera_media_live_twoway_layout).isShown());
        assertEquals("off", cam.state.get("notification"));
        app.run("click fragment_camera_close_two_way_bt");
        assertFalse(app.activity().findViewById(R.id.fragment_camera_media_live_twoway_layout).isShown());
        assertEquals("on", cam.state.get("notification"));

        app.run("back");
        assertNull(cam.session);
    }
}
