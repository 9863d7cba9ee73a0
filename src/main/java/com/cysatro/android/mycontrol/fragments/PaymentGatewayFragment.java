/*
 * Shows the user's billing details and pending bills, lets them tick bills, and starts a payment
 * for the ticked total. On view creation it shows today's date, disables the pay button, wires the
 * listeners and fetches pending bills. The fetch callback fills the billing labels, sums every
 * bill's cost and builds a list whose checkbox callback keeps a running selected total, count and
 * id list in the fields. Continue sends the joined ids and the amount in cents with four return
 * URLs, asks for confirmation in a two-button dialog, then loads the payment page HTML and
 * navigates to the payment view with it.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.dialogs.PaymentConditionsDialog;
import com.cysatro.android.mycontrol.model.BillingInformation;
import com.cysatro.android.mycontrol.model.PaymentData;
import com.cysatro.android.mycontrol.model.PaymentDataResponse;
import com.cysatro.android.mycontrol.model.PendingBill;
import com.cysatro.android.mycontrol.model.PendingBillList;
import com.cysatro.android.mycontrol.model.PendingBillListResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import unnamed.DialogCallback;
import unnamed.MessageDialog;
import unnamed.Navigator;
import unnamed.PendingBillAdapter;
import unnamed.TwoButtonsDialog;

public final class PaymentGatewayFragment extends BaseFragment {
    /**
     * Return addresses under the myverisure scheme, passed in this order to requestPayment as the
     * accept, decline, exception and cancel URLs.
     */
    public static final String INGENICO_ACCEPT_URL = "myverisure://accept";
    public static final String INGENICO_DECLINE_URL = "myverisure://decline";
    public static final String INGENICO_EXCEPTION_URL = "myverisure://exception";
    public static final String INGENICO_CANCEL_URL = "myverisure://cancel";

    private static final String BASE_RETURN_URL_APP = "myverisure://";
    private static final String PAYMENT_DATE_FORMAT = "dd/MM/yyyy";

    /**
     * Sum of the costs of every bill from the last fetch, and the running sum of the ticked ones;
     * both are zeroed by restoreInitialValues before each fetch.
     */
    private double totalBillsPrice;
    private double selectedBillsPrice;

    /**
     * Ids of ticked bills in ticking order; unticking removes only the first matching entry, so a
     * repeated id stays once.
     */
    private ArrayList<String> selectedBillIds = new ArrayList<>();

    /**
     * Count of ticked bills; together with selectedBillsPrice it decides whether the pay button is
     * enabled.
     */
    private int numberOfBillsSelected;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_payment_gateway;
    }

    @Override
    public void loadComponents() {
        setSubheaderLabel(getString(R.string.menu_payments_button));
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews and setupListeners look views up through getView(), so they run here, after
        // the view exists, and before the fetch fills it.
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setupListeners();
        getPendingBillList();
    }

    private void initViews() {
        // The date uses the day/month/four-digit-year pattern in the device locale; the pay button
        // starts disabled until a positive selection exists.
        SimpleDateFormat sdf = new SimpleDateFormat(PAYMENT_DATE_FORMAT, Locale.getDefault());
        ((VeriTextView) getView().findViewById(R.id.tvCurrentDate)).setText(sdf.format(new Date()));
        ((PrimaryButton) getView().findViewById(R.id.btnContinuePay)).setEnabled(false);
    }

    private void setupListeners() {
        ((PrimaryButton) getView().findViewById(R.id.btnContinuePay)).setOnClickListener(v -> getPaymentData());
        ((VeriTextView) getView().findViewById(R.id.openConditions)).setOnClickListener(v -> showConditionsPopUp());
    }

    private void getPendingBillList() {
        // Zeroing first keeps a repeated fetch from adding onto the previous totals and
        // selections.
        restoreInitialValues();

        showProgress();
        App.getApiClient().fetchPendingBills(getActivity(), response -> {
            hideProgress();
            // Billing labels are only filled when billing info is present; zip and city are joined
            // by one space.
            if (response != null && response.getBillInfo() != null) {
                BillingInformation billingInformation = response.getBillInfo();

                ((VeriTextView) getView().findViewById(R.id.tvFullName)).setText(billingInformation.getFullname());
                ((VeriTextView) getView().findViewById(R.id.tvAddress)).setText(billingInformation.getAddress());
                ((VeriTextView) getView().findViewById(R.id.tvZipCity)).setText(billingInformation.getZip() + " " + billingInformation.getCity());
                ((VeriTextView) getView().findViewById(R.id.tvBillingEmail)).setText(billingInformation.getBillingEmail());
                ((VeriTextView) getView().findViewById(R.id.tvPaymentMode)).setText(getString(R.string.payments_initial_header_description, billingInformation.getPaymentMode()));
            }

            // The bill part is checked apart from the billing part, so either can be shown while
            // the other is absent.
            if (response != null && response.getPendingBillList() != null && response.getPendingBillList().getBills() != null) {
                List<PendingBill> pendingBillList = response.getPendingBillList().getBills();
                // Costs 10.5 and 4.25 give 14.75, shown as "14.75" with %.2f in the default
                // locale; both the total and the after-payment labels start at the full sum since
                // nothing is ticked yet.
                totalBillsPrice = 0d;
                for (PendingBill bill : pendingBillList) {
                    totalBillsPrice += bill.getCost();
                }

                ((VeriTextView) getView().findViewById(R.id.tvSumAllBills)).setText(getString(R.string.payments_initial_total_bills, String.format("%.2f", totalBillsPrice)));
                ((VeriTextView) getView().findViewById(R.id.tvQuantityAfterPayment)).setText(getString(R.string.payments_initial_total_bills, String.format("%.2f", totalBillsPrice)));

                showBillList(pendingBillList);
            }
        }, error -> {
            hideProgress();
            // An error with code 670900 shows a dialog with the server message, or a generic
            // payment error, and both closing and cancelling it navigate to the dashboard; any
            // other error shows its error message, or the session-expired text when there is none.
            if (error != null && error.getCode() == 670900) {
                String message = error.getMessage() != null ? error.getMessage() : getString(R.string.payment_perform_error);
                new MessageDialog(getActivity(), message, getString(R.string.close), new DialogCallback() {
                    @Override
                    public void onResult(Intent data) {
                        Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.DASHBOARD);
                    }

                    @Override
                    public void onCancel() {
                        Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.DASHBOARD);
                    }
                }).show();
            } else {
                String errorMessage = error != null ? error.getErrorMessage() : null;
                notifyMessage(errorMessage != null ? errorMessage : getString(R.string.session_expired));
            }
        });
    }

    private void restoreInitialValues() {
        totalBillsPrice = 0;
        selectedBillsPrice = 0;
        selectedBillIds.clear();
        numberOfBillsSelected = 0;
    }

    private void showBillList(List<PendingBill> bills) {
        Context context = getContext();
        // The adapter is only built while the fragment has a context; without one the list stays
        // empty.
        if (context != null) {
            PendingBillAdapter billAdapter = new PendingBillAdapter(context, bills);
            // Each tick adds the bill's cost, one to the count and its id; each untick undoes the
            // same. With a total of 14.75, ticking the 10.5 bill shows 4.25 after payment, 10.50
            // to pay and enables the button; unticking it returns to 0 and disables it. A
            // selection whose costs sum to zero or less keeps the button disabled.
            billAdapter.setOnCheckedChange((checked, billPosition) -> {
                if (checked) {
                    selectedBillsPrice += bills.get(billPosition).getCost();
                    numberOfBillsSelected += 1;
                    selectedBillIds.add(bills.get(billPosition).getBillId());
                } else {
                    selectedBillsPrice -= bills.get(billPosition).getCost();
                    numberOfBillsSelected -= 1;
                    selectedBillIds.remove(bills.get(billPosition).getBillId());
                }

                ((VeriTextView) getView().findViewById(R.id.tvSelectedBillsNumber)).setText(getString(R.string.payments_selected_header_number, numberOfBillsSelected));
                ((VeriTextView) getView().findViewById(R.id.tvQuantityAfterPayment)).setText(getString(R.string.payments_initial_total_bills, String.format("%.2f", totalBillsPrice - selectedBillsPrice)));
                ((VeriTextView) getView().findViewById(R.id.tvTotalToPayIva)).setText(getString(R.string.payments_initial_total_bills, String.format("%.2f", Math.abs(selectedBillsPrice))));

                ((PrimaryButton) getView().findViewById(R.id.btnContinuePay)).setEnabled(numberOfBillsSelected > 0 && selectedBillsPrice > 0);
                // The listener is a Kotlin function type, so it must return Unit.
                return Unit.INSTANCE;
            });

            RecyclerView rvBillList = getView().findViewById(R.id.rvBillList);
            rvBillList.setAdapter(billAdapter);
            // The bill list itself does not scroll vertically
            rvBillList.setLayoutManager(new LinearLayoutManager(rvBillList.getContext()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
        }
    }

    private void getPaymentData() {
        // Rounding before the int cast keeps values such as 10.29 * 100, which is slightly below
        // 1029 in floating point, from truncating to 1028; 10.5 is sent as "1050".
        showProgress();
        // The amount is sent in cents
        App.getApiClient().requestPayment(getActivity(), getComposedBillIds(), String.valueOf((int) Math.round(selectedBillsPrice * 100)),
                INGENICO_ACCEPT_URL, INGENICO_DECLINE_URL, INGENICO_EXCEPTION_URL, INGENICO_CANCEL_URL, response -> {
            hideProgress();
            // Only a response carrying payment data leads on to the confirmation dialog; otherwise
            // the progress is hidden and nothing else is shown.
            if (response != null && response.getPaymentData() != null) {
                showIngenicoDialog(response.getPaymentData());
            } else {
                hideProgress();
            }
        }, error -> {
            hideProgress();
            String errorMessage = error != null ? error.getErrorMessage() : null;
            notifyMessage(errorMessage != null ? errorMessage : getString(R.string.session_expired));
        });
    }

    /**
     * Joins the ids with a comma and a space, so ["A1","B2","C3"] gives "A1, B2, C3"; with nothing
     * selected the result is an empty string.
     */
    private String getComposedBillIds() {
        String billIdString = "";
        int i = 0;
        for (String id : selectedBillIds) {
            if (i == 0) {
                billIdString = id;
            } else {
                billIdString = billIdString + ", " + id;
            }
            ++i;
        }
        return billIdString;
    }

    private void showIngenicoDialog(PaymentData paymentData) {
        // Confirming loads the payment page; cancelling leaves the user on this screen with the
        // selection kept.
        final DialogCallback dialogCallback = new DialogCallback() {
            @Override public void onResult(Intent data) {
                openIngenico(paymentData);
            }

            @Override public void onCancel() {
            }
        };

        // The dialog needs the activity, so nothing is shown once the fragment is detached.
        if (getActivity() != null) {
            new TwoButtonsDialog(getActivity(), dialogCallback).show();
        }
    }

    private void openIngenico(PaymentData paymentData) {
        showProgress();
        // The response HTML is passed under STRING_HTML and the value of getComPlus under ID_BILLS
        // for the payment view, which is pushed onto the back stack.
        App.getApiClient().requestIngenicoPage(getActivity(), paymentData, response -> {
            hideProgress();
            Bundle bundle = new Bundle();
            bundle.putString("STRING_HTML", response);
            bundle.putString("ID_BILLS", paymentData.getComPlus());
            Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.INGENICO_PAYMENT, bundle);
        }, error -> {
            hideProgress();
            // Unlike the other error handlers, this one reads getMessage rather than
            // getErrorMessage before falling back to the session-expired text.
            String message = error != null ? error.getMessage() : null;
            notifyMessage(message != null ? message : getString(R.string.session_expired));
        });
    }

    private void showConditionsPopUp() {
        // Opened from the conditions link wired in setupListeners.
        new PaymentConditionsDialog(getActivity()).show();
    }

}
