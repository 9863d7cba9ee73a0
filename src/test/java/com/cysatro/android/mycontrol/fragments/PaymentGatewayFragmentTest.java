/*
 * Robolectric tests of the payments screen, run under the es-rES qualifier, so amounts print with
 * a decimal comma and the euro sign. payments logs in, opens Home and injects a push naming
 * installation 1000001 and the payment service under the Spanish app key. It then taps the push's
 * notification and runs the services, leaving the driver on the bills list. The tests check the
 * listed bills and their holder, the conditions page opened from its popup, and paying two bills
 * on the PSP page, whose decline is shown and recorded by the bills stub.
 */
package com.cysatro.android.mycontrol.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import com.cysatro.android.mycontrol.R;
import stubs.backend.BillsOps;
import com.cysatro.android.mycontrol.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The payments screen opens from a push about Home's pending bills (pushes are set up for Spain's app key). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es-rES")
public class PaymentGatewayFragmentTest {
    /** Logs in to Home, receives the push and taps its notification (the tap goes through the push library's statistics service). */
    static AppDriver payments() throws Exception {
        AppDriver app = AppDriver.start(null);
        app.run("click lobby_login", "wait", "type login_username 12345678Z", "type login_password Secret123",
                "click conditions1", "click login_button", "wait", "click \"Home\"", "wait");
        // The push data names the installation and service the tap must open; the "services" step
        // runs what the tap started, and the half-second wait gives it time.
        app.run("push appKey=OBLAZO_APP_KEY_ES title=Pending bills body=You have a bill to pay action={\"type\":\"app\"} "
                + "data={\"installationNumber\":\"1000001\",\"service\":\"PAYMENTG\"}", "wait", "notification \"Pending bills\"", "wait", "services",
                "wait 500", "wait");
        return app;
    }

    @Test
    public void listsThePendingBillsWithTheBillingHolder() throws Exception {
        AppDriver app = payments();
        String shown = app.text();
        // The holder's name and address are shown with the bills, the amount in Spanish format.
        assertTrue(shown, shown.contains("Ana Garcia") && shown.contains("28001 Madrid") && shown.contains("39,90 €"));
    }

    @Test
    public void opensThePaymentConditionsFromTheirPopup() throws Exception {
        AppDriver app = payments();
        app.run("click openConditions", "click popup_open_conditions", "wait");
        assertEquals("https://www.alarm-provider.example/politique-de-confidentialite", ((WebView) app.activity().findViewById(R.id.legalWebView)).getUrl());
    }

    @Test
    public void paysTwoBillsOnThePspPageWhoseDeclineIsShownAndReported() throws Exception {
        AppDriver app = payments();
        // checkbox#2 selects a second bill; the counter and the total must follow the two
        // selections.
        String shown = app.run("click checkbox", "click checkbox#2");
        assertTrue(shown, shown.contains("Bills selected: 2") && shown.contains("64,40 €"));
        // The PSP's page declines; the user follows its link back
        shown = app.run("click btnContinuePay", "wait", "click two_buttons_ok", "wait", "link \"Back to the shop\"", "wait");
        assertTrue(shown, shown.contains("The payment was refused"));
        // The bills stub's record for 1000001 must hold one payment listing both bills with the
        // decline status.
        assertEquals("[{\"bills\":\"F-2026-002, F-2026-003\",\"status\":\"decline\"}]", BillsOps.current.data.getAsJsonObject("1000001").get("payments").toString());
    }
}
