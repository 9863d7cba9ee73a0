/*
 * Checks that the guardian screen's video link, opened with GuardianFragmentTest.open(true), leads
 * to YoutubeActivity showing the video id the test expects for a guardian without a licence.
 */
package com.cysatro.android.mycontrol;

import static org.junit.Assert.assertTrue;

import com.cysatro.android.mycontrol.fragments.redbutton.GuardianFragmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YoutubeActivityTest {
    @Test
    public void theGuardianScreensVideoLinkPlaysItsVideo() throws Exception {
        AppDriver app = GuardianFragmentTest.open(true);
        String shown = app.run("click youtubeLinkButton", "wait");
        assertTrue(shown, app.activity() instanceof YoutubeActivity && shown.contains("mNuC1AVL5zM")); // the video for a guardian without licence
    }
}
