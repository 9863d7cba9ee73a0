/*
 * Drives the shop installation's support screen into the personal assistant and checks what the
 * user sees and what reaches the backend data. The tests start from BillsFragmentTest.open, and
 * all but the first go through assistant(), so they begin on the assistant screen already past the
 * introduction. The checks cover the chat address loaded into legalWebView and the cookies that
 * address carries, recorded by the CookiesAtLoad shadow. They also cover call-back requests stored
 * under installation 1000002 in BillsOps.current, and the dial intent. The static list in
 * CookiesAtLoad is shared, so a test clears it right before the action whose loads it counts.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import com.cysatro.android.mycontrol.AppDriver;
import com.cysatro.android.mycontrol.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;
import stubs.backend.BillsOps;
import unnamed.Session;

@RunWith(RobolectricTestRunner.class)
public class PersonalAssistantFragmentTest {
    /** Shop's support screen, then its personal assistant, past the onboarding. */
    static AppDriver assistant() throws Exception {
        AppDriver app = BillsFragmentTest.open("Shop", "SUPPORT");
        // The layout click shows the introduction and btnContinue dismisses it, so the two clicks
        // must come in this order, each followed by a wait.
        app.run("click personalAssistantLayout", "wait", "click btnContinue", "wait");
        return app;
    }

    @Test
    public void introducesTheAssistantTheBackendAssignsThenShowsIt() throws Exception {
        AppDriver app = BillsFragmentTest.open("Shop", "SUPPORT");
        // The introduction text is read before continuing, because the second run's text shows the
        // assistant screen instead.
        String shown = app.run("click personalAssistantLayout", "wait");
        assertTrue(shown, shown.contains("Hello, I am Laura Perez, your personal assistant"));
        shown = app.run("click btnContinue", "wait");
        assertTrue(shown, shown.contains("Laura Perez") && app.activity().findViewById(R.id.vCallPersonalAssistant).isEnabled());
    }

    @Test
    public void sendsAMessageInTheAssistantsChat() throws Exception {
        AppDriver app = assistant();
        app.run("click vSendMessage", "wait");
        // The chat opens inside the app's own web view, so its current address is read from there.
        String url = ((WebView) app.activity().findViewById(R.id.legalWebView)).getUrl();
        // Only the start and end of the address are compared, so whatever query parameters lie
        // between them are not checked.
        assertTrue(url, url.startsWith("https://chat.vendor.example/es/webchat?cmd=connect&first_name=Ana+Garcia&")
                && url.endsWith("&strQueueKey=EP_CH_ATC&bot=false&async=true&employee_id=E501"));
    }

    /** A WebView that notes the cookies the address it loads would carry. */
    @Implements(WebView.class)
    public static class CookiesAtLoad extends ShadowWebView {
        /**
         * Static and shared by every shadowed WebView, so a test that counts loads clears it
         * before the action it measures.
         */
        static final List<String> loads = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            // The cookie string is read before the real load, so it is the one the address carries
            // at that moment; getCookie gives null when no cookie matches.
            loads.add(CookieManager.getInstance().getCookie(url));
            super.loadUrl(url);
        }
    }

    @Test
    @Config(shadows = CookiesAtLoad.class)
    public void reopensTheAssistantsChatOnceWithItsStoredCookies() throws Exception {
        AppDriver app = assistant();
        // The stored id is set only after assistant() has run, so only the chat opened by the next
        // click can pick it up.
        Session.setPersonalAssistantId("visitor=42");
        CookiesAtLoad.loads.clear();
        app.run("click vSendMessage", "wait");
        // Exactly one load must be recorded, so the chat is not loaded a second time.
        assertEquals(1, CookiesAtLoad.loads.size());
        assertTrue(CookiesAtLoad.loads.get(0), CookiesAtLoad.loads.get(0).contains("visitor=42"));
    }

    @Test
    public void asksToBeCalledBackOnATypedNumberOnceBothFieldsMatch() throws Exception {
        AppDriver app = assistant();
        // The confirmation differs from the first number in its last digit (222 against 223), so
        // the request is refused.
        String shown = app.run("click vCallMeBack", "wait", "click btnSelectOtherPhone", "wait", "type etInsertPhone 600 111 222", "type etConfirmPhone 600 111 223",
                "click btnRequestCallMeBack", "wait");
        assertTrue(shown, shown.contains("The phone numbers do not match"));
        // Accept closes the mismatch message, and only the confirmation is retyped because the
        // first field keeps its value.
        shown = app.run("click \"Accept\"", "type etConfirmPhone 600 111 222", "type etEditConsult After 5 pm", "click btnRequestCallMeBack", "wait");
        assertTrue(shown, shown.contains("We will call you back shortly"));
        // The whole array is compared, so it must hold exactly this one request, pairing the typed
        // phone and reason with the assistant's id and phone.
        assertEquals("[{\"agentid\":\"E501\",\"agentphone\":\"910000123\",\"phone\":\"600 111 222\",\"reason\":\"After 5 pm\"}]",
                BillsOps.current.data.getAsJsonObject("1000002").get("agentRequests").toString());
    }

    @Test
    public void asksToBeCalledBackOnTheContactsOwnPhone() throws Exception {
        AppDriver app = assistant();
        String shown = app.run("click vCallMeBack", "wait");
        // Without choosing another phone, the screen offers the contact's own number, and that
        // number is the one sent.
        assertTrue(shown, shown.contains("600000001"));
        shown = app.run("click btnRequestCallMeBack", "wait");
        assertTrue(shown, shown.contains("We will call you back shortly"));
        assertTrue(BillsOps.current.data.getAsJsonObject("1000002").get("agentRequests").toString().contains("\"phone\":\"600000001\""));
    }

    @Test
    public void callsTheAssistantThroughThePhonesDialerAndSaysSoWhenThereIsNone() throws Exception {
        AppDriver app = assistant();
        app.run("click vCallPersonalAssistant", "wait");
        // With no app installed to handle the dial intent, the first click only produces this
        // toast.
        assertEquals("The data do not match or the request failed. Please check and try again.", ShadowToast.getTextOfLatestToast());
        // the phone's dialer
        AppDriver.installOutside("com.android.dialer", "com.android.dialer.DialActivity", Intent.ACTION_DIAL, "tel");
        // After a dialer is installed, the same click sends ACTION_DIAL with the assistant's
        // number as a tel: address, which is the last intent in app.outside.
        app.run("click vCallPersonalAssistant", "wait");
        Intent call = app.outside.get(app.outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL + " tel:910000123", call.getAction() + " " + call.getDataString());
    }
}
