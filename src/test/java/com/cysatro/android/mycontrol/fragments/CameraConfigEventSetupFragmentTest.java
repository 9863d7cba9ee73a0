/*
 * Checks the event settings of the camera Garden. Applying with no change reports that nothing
 * changed, and motion detection starts unchecked. After it is ticked and applied, the screen,
 * reopened from the menu, shows it checked.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Checkable;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.camera.Camera;

@RunWith(RobolectricTestRunner.class)
public class CameraConfigEventSetupFragmentTest {
    @Test
    public void switchesMotionDetectionOn() throws Exception {
        // Camera.clear() runs before configuration(), which adds Garden again.
        Camera.clear();
        AppDriver app = CameraConfigGeneralFragmentTest.configuration();
        Camera cam = Camera.get("cam1@xmpp.service.example");
        String shown = app.run("click event_setting_linear_layout", "wait", "click btn_apply", "wait");
        assertTrue(shown, shown.contains("Nothing was changed."));
        assertFalse(((Checkable) app.activity().findViewById(R.id.chk_motion_detection)).isChecked());
        shown = app.run("click chk_motion_detection", "click btn_apply", "wait");
        assertTrue(shown, shown.contains("applied"));
        app.run("back", "wait", "click event_setting_linear_layout", "wait");
        assertTrue(((Checkable) app.activity().findViewById(R.id.chk_motion_detection)).isChecked());
    }
}
