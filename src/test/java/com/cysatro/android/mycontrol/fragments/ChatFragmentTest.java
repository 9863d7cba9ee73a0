/*
 * Checks the chat opened from the support bills screen. It must list the motives the backend sends
 * and, once a name is given, hold the motive, queue key and name that the connect address is built
 * from. Its web view must also carry a JavaScript bridge named Android.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
    @Test
    public void opensTheChatOnAMotiveTheBackendLists() throws Exception {
        AppDriver app = BillsFragmentTest.open("Shop", "SUPPORT");
        String shown = app.run("click chatLayout", "wait");
        assertTrue(shown, shown.contains("A question about a bill"));
        app.run("type et_name Ana G", "click button_ok", "wait");
        // The chat is read back as the fragment in the container view. Its name field holds Ana G
        // form-encoded as Ana+G, as the assertion below expects.
        ChatFragment chat = (ChatFragment) ((FragmentActivity) app.activity()).getSupportFragmentManager().findFragmentById(R.id.container);
        // The page itself is outside: the connect address carries these, and the page's session comes back through the bridge
        assertEquals("factura EP_CH_HOME Ana+G", chat.motive + " " + chat.strQueKey + " " + chat.name);
        assertTrue(shadowOf(chat.myWebView).getJavascriptInterface("Android") != null);
    }
}
