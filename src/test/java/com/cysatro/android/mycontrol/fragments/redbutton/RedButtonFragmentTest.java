/*
 * With no country picked, GuardianFragmentTest.open(false) reaches the red button screen through
 * the drawer, and its know-more button must load the server's red-button address into the legal
 * web view.
 */
package com.cysatro.android.mycontrol.fragments.redbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedButtonFragmentTest {
    @Test
    public void outsideSpainAndArgentinaTheRedButtonScreenLeadsToTheKnowMorePageTheServerSent() throws Exception {
        AppDriver app = GuardianFragmentTest.open(false);
        // The button's presence is checked first, with the screen text as the failure message.
        assertTrue(app.text(), app.activity().findViewById(R.id.know_more_button) != null);
        app.run("click know_more_button", "wait");
        WebView page = app.activity().findViewById(R.id.legalWebView);
        assertEquals("https://content.example/red-button", shadowOf(page).getLastLoadedUrl());
    }
}
