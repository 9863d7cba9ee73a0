/*
 * Shows a payment page from HTML passed in the arguments inside a WebView and watches every
 * navigation for status markers. initComponents reads the HTML and bill ids from the arguments,
 * and loadComponents loads the HTML and installs the URL watcher. When a URL contains a status
 * value, the fragment sends a payment-email request with no-op listeners and shows a dialog whose
 * button returns to the dashboard.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseWebViewClient;
import com.cysatro.android.mycontrol.base.BaseWebViewFragment;
import com.cysatro.android.mycontrol.dialogs.InfoDialog;
import com.cysatro.android.mycontrol.fragments.IngenicoPaymentFragment.Companion.PaymentStatus;

import unnamed.ActionListener;
import unnamed.AppNavigator;
import unnamed.Listeners;
import unnamed.Session;
import unnamed.TextSearch;

public final class IngenicoPaymentFragment extends BaseWebViewFragment {

    public static final String STRING_HTML = "STRING_HTML";
    public static final String ID_BILLS = "ID_BILLS";
    private String stringHtml;
    private String idBills;

    public static final Companion Companion = new Companion((byte) 0);

    @Override
    public void initComponents() {
        super.initComponents();
        setSubheaderLabel(getString(R.string.pagar));
        Bundle arguments = this.getArguments();
        // Missing arguments give empty strings, so the WebView then loads an empty page.
        stringHtml = arguments != null ? arguments.getString(STRING_HTML, "") : "";
        Bundle arguments2 = this.getArguments();
        idBills = arguments2 != null ? arguments2.getString(ID_BILLS, "") : "";
    }

    @Override
    public void loadComponents() {
        super.loadComponents();
        webView.loadDataWithBaseURL("", stringHtml, "text/html", "UTF-8", "");

        // The payment result is reported through the URL the page navigates to
        webView.setWebViewClient((WebViewClient) (new BaseWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checks run in this order and the first match wins. A URL such as
                // ".../result?status=decline" reports DECLINED, and a URL containing "accepted"
                // still matches ACCEPTED.
                if (TextSearch.contains((CharSequence) url, (CharSequence) PaymentStatus.ACCEPTED.value)) {
                    IngenicoPaymentFragment.this.sendPaymentEmail(PaymentStatus.ACCEPTED.value);
                    IngenicoPaymentFragment.this.showFinishPaymentPopup(IngenicoPaymentFragment.this.getString(R.string.payment_correct));
                } else if (TextSearch.contains((CharSequence) url, (CharSequence) PaymentStatus.DECLINED.value)) {
                    IngenicoPaymentFragment.this.sendPaymentEmail(PaymentStatus.DECLINED.value);
                    IngenicoPaymentFragment.this.showFinishPaymentPopup(IngenicoPaymentFragment.this.getString(R.string.payment_refused));
                } else if (TextSearch.contains((CharSequence) url, (CharSequence) PaymentStatus.EXCEPTION.value)) {
                    IngenicoPaymentFragment.this.sendPaymentEmail(PaymentStatus.EXCEPTION.value);
                    IngenicoPaymentFragment.this.showFinishPaymentPopup(IngenicoPaymentFragment.this.getString(R.string.payment_pending));
                } else if (TextSearch.contains((CharSequence) url, (CharSequence) PaymentStatus.CANCELED.value)) {
                    IngenicoPaymentFragment.this.sendPaymentEmail(PaymentStatus.CANCELED.value);
                    IngenicoPaymentFragment.this.showFinishPaymentPopup(IngenicoPaymentFragment.this.getString(R.string.payment_canceled));
                } else {
                    // Returning false lets the WebView load every URL that carries no status
                    // normally.
                    return false;
                }

                // Returning true keeps the WebView from loading a status URL once it has been
                // reported.
                return true;
            }
        }));
        hideProgress();
    }

    private final void sendPaymentEmail(String status) {
        // The request's success and failure are both ignored, and a null idBills is sent as an
        // empty string.
        App.getDataSource().sendPaymentEmail(getActivity(), (idBills != null) ? idBills : "", status, (Listeners.ResponseListener) AcceptResponseListener.INSTANCE, (Listeners.ErrorListener) AcceptErrorListener.INSTANCE);
    }

    private final void showFinishPaymentPopup(String message) {

        InfoDialog age = new InfoDialog(this.getActivity(), this.getString(R.string.pagar), (CharSequence) message, this.getString(R.string.accept), Session.isVoiceNotifActive(), (ActionListener) (new ActionListener() {
            @Override
            public void onAction() {
                // Confirming the dialog always leaves the payment screen for the dashboard.
                AppNavigator.navigate(getActivity(), ViewFactory.ViewId.DASHBOARD);
            }
        }));
        age.show();
    }

    @Override
    public String provideUrl() {
        // An empty URL is returned; the page content comes from stringHtml in loadComponents
        // instead.
        return "";
    }

    /**
     * Holds PaymentStatus. The byte constructor only delegates to the private one and is used
     * once, for the static Companion field.
     */
    public static final class Companion {

        enum PaymentStatus {
            ACCEPTED("accept"),
            DECLINED("decline"),
            EXCEPTION("exception"),
            CANCELED("cancel");

            /**
             * The substring searched for in navigated URLs.
             */
            final String value;

            private PaymentStatus(String value) {
                this.value = value;

            }
        }


        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }

    }
}
