/*
 * Checks the time zone screen's save. The test first saves an unchanged zone, then picks a new one
 * and summer time, then reads the values written into the stub camera's block 18. The first save
 * must come before the spinner change so that the unchanged case is seen.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.camera.Camera;

@RunWith(RobolectricTestRunner.class)
public class CameraConfigTimeSetupFragmentTest {
    @Test
    public void changesTheTimeZoneAndSummerTime() throws Exception {
        Camera.clear();
        AppDriver app = CameraConfigGeneralFragmentTest.configuration();
        Camera cam = Camera.get("cam1@xmpp.service.example");
        // Saving before any change gives the already-set message, not a save.
        String shown = app.run("click time_linear_layout", "wait", "click btn_save", "wait");
        assertTrue(shown, shown.contains("This time zone is already set."));
        ((Spinner) app.activity().findViewById(R.id.timeZoneSpinner)).setSelection(5);
        // time_Setup_layout_03 is clicked between the spinner change and the save; the second
        // assertion below checks the value that follows from it.
        shown = app.run("wait", "click time_Setup_layout_03", "click btn_save", "wait");
        assertTrue(shown, shown.contains("The time zone was saved."));
        // Spinner position 5 is expected back as 5 at index 118 of block 18.
        assertEquals(5, cam.block(18)[118]);
        assertEquals(1, cam.block(18)[1]);
    }
}
