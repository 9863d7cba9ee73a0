/*
 * Drives the SD card settings screen from the camera configuration. The test first checks the
 * card's two figures and that saving with no change is refused. It then formats the card,
 * confirming the dialog, and checks the success message and the figures afterwards.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertTrue;

import com.cysatro.android.mycontrol.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.camera.Camera;

@RunWith(RobolectricTestRunner.class)
public class CameraConfigSdCardSetupFragmentTest {
    @Test
    public void formatsTheSdCard() throws Exception {
        Camera.clear();
        AppDriver app = CameraConfigGeneralFragmentTest.configuration();
        Camera cam = Camera.get("cam1@xmpp.service.example");
        String shown = app.run("click sd_card_linear_layout", "wait");
        // Before formatting, the screen shows two different figures.
        assertTrue(shown, shown.contains("11.72") && shown.contains("31.25"));
        // A save with nothing edited only reports that nothing changed.
        assertTrue(app.run("click btn_save", "wait").contains("Nothing was changed."));
        app.run("click btn_sdcard_format", "wait", "click \"OK\"", "wait");
        Thread.sleep(1500); // the screen polls the card's state each second while it formats
        shown = app.run("wait");
        // After the format, the same figure appears twice in a row, in place of the earlier pair.
        assertTrue(shown, shown.contains("The SD card was formatted.") && shown.contains("31.25\n31.25"));
    }
}
