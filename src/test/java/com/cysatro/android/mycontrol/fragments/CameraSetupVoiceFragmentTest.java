/*
 * Drives the app from the camera list into a camera's configuration menu, then checks that the
 * voice message screen records a message, names it and deletes it in its first slot. It reads each
 * result from the screen text that run returns.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertTrue;

import com.cysatro.android.mycontrol.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraSetupVoiceFragmentTest {
    /** From the camera list: Hall's settings icon, then the given entry of its configuration menu. */
    static AppDriver settings(String entry) throws Exception {
        AppDriver app = CameraListFragmentTest.cameras();
        // The entry is clicked by its view id name, so callers pass the id of a menu row, such as
        // general_linear_layout.
        app.run("click myControl_components_deviceListItem_imageview_setting", "wait", "wait 500", "click " + entry, "wait");
        Thread.sleep(1500); // the general screen's reads wait on the version check
        app.run("wait");
        return app;
    }

    @Test
    public void recordsNamesAndDeletesAVoiceMessageInTheFirstSlot() throws Exception {
        AppDriver app = settings("general_linear_layout");
        // iv_rec is clicked twice, 500 ms apart, and a further second passes before the name is
        // typed. The assertions below need the recording to exist by then.
        app.run("click voice_record_iv", "wait", "click btn_play", "wait", "click iv_rec", "sleep 500", "wait", "click iv_rec", "wait", "sleep 1000", "wait");
        String shown = app.run("type voice_edit_name Welcome", "click btn_apply", "wait");
        assertTrue(shown, shown.contains("01.\nWelcome\n02.\nEmpty"));
        shown = app.run("click btn_delete", "wait", "click \"OK\"", "wait");
        assertTrue(shown, shown.contains("01.\nEmpty") && !shown.contains("Welcome"));
    }
}
