/*
 * Base screen for choosing which phone receives a one-time code. It reads a phone list, an OTP
 * hash and optional encoded request parameters from its arguments, and fills a spinner with the
 * phone numbers. Send requests a code for the selected entry and, on success, passes the hash and
 * parameters to navigateToOtpCodeValidation, which each subclass implements to choose the next
 * screen. The edit-phone button mirrors the current selection and toggles the spinner.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.IconButton;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.model.Phone;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.util.ArrayList;

import unnamed.AppNavigator;
import unnamed.Listeners;
import unnamed.StringSpinnerAdapter;

public abstract class PhoneSelectFragment extends BaseFragment {
    private static final String TAG = PhoneSelectFragment.class.getSimpleName();
    /**
     * Evaluates to "PhoneSelectFragmentRESULT_PHONES", the argument key that callers use for the
     * phone list.
     */
    public static final String RESULT_PHONES = (TAG + "RESULT_PHONES");
    @BindView(R.id.two_buttons_cancel)
    protected SecondaryButton cancelBtn;
    protected String encodedParams;
    @BindView(R.id.editPhoneExpandableButton)
    protected IconButton mEditPhone;
    protected String otpHash;
    private String[] phoneFilters;
    private ArrayList<Phone> phoneList;
    @BindView(R.id.two_buttons_ok)
    protected PrimaryButton sendBtn;
    @BindView(R.id.phoneSelectSpinner)
    protected Spinner spinner;

    @Override
    public void initComponents() {
        super.initComponents();
        Bundle arguments = getArguments();
        // Arguments must be set; a missing phone list gives null, and then initSelectPhoneSpinner
        // leaves the spinner unconfigured.
        this.phoneList = (ArrayList) arguments.getSerializable(RESULT_PHONES);
        this.otpHash = arguments.getString(OtpCodeValidateFragment.OTP_HASH);
        try {
            // Bundle.getString returns null for a missing key, so encodedParams stays null and is
            // forwarded as null on success.
            this.encodedParams = arguments.getString(OtpCodeValidateFragment.REQUEST_PARAMETERS);
        } catch (NullPointerException unused) {
        }
        setSubheaderLabel(getString(R.string.phone_select_title));
    }

    @Override
    public void loadComponents() {
        this.sendBtn.setText(R.string.buttons_send);
        // initSelectPhoneSpinner sets the spinner to GONE, so the following showSpinner makes it
        // visible and opens its dropdown as soon as the screen loads.
        initSelectPhoneSpinner();
        showSpinner();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_phone_select;
    }

    @OnClick({R.id.editPhoneExpandableButton})
    protected void onPhoneShow() {
        showSpinner();
    }

    @OnClick({R.id.two_buttons_ok})
    protected void onSendClick() {
        getOtpCode();
    }

    @OnClick({R.id.two_buttons_cancel})
    protected void onCancelClick() {
        AppNavigator.goBack(getActivity());
    }

    protected abstract void navigateToOtpCodeValidation(Bundle bundle);

    protected void getOtpCode() {
        showProgress();
        // The selected item id is sent as a decimal string together with otpHash; the progress
        // indicator is hidden in both listeners.
        App.getDataSource().otpApi.requestOtp(getActivity(), String.valueOf(this.spinner.getSelectedItemId()), this.otpHash, new Listeners.ResponseListener() {
            @Override
            public final void onResponse(Object obj) {
                PhoneSelectFragment.this.hideProgress();
                Bundle bundle = new Bundle();
                bundle.putString(OtpCodeValidateFragment.OTP_HASH, PhoneSelectFragment.this.otpHash);
                bundle.putString(OtpCodeValidateFragment.REQUEST_PARAMETERS, PhoneSelectFragment.this.encodedParams);
                // The next bundle carries only the hash and the encoded parameters, not the chosen
                // phone.
                PhoneSelectFragment.this.navigateToOtpCodeValidation(bundle);
            }
        }, new Listeners.ErrorListener() {
            @Override
            public final void onErrorResponse(ErrorResponse error) {
                PhoneSelectFragment.this.hideProgress();
                // The server's error message is shown, and the user stays on this screen to retry.
                PhoneSelectFragment.this.notifyMessage(error.getErrorMessage());
            }
        });
    }

    /**
     * Toggles the spinner. A visible spinner loses focus and
     * is hidden; a gone one is shown and opened. A null or INVISIBLE spinner is left as it is.
     */
    private void showSpinner() {
        if (this.spinner == null || this.spinner.getVisibility() != View.VISIBLE) {
            if (this.spinner != null && this.spinner.getVisibility() == View.GONE) {
                this.spinner.setVisibility(View.VISIBLE);
                this.spinner.performClick();
                return;
            }
            return;
        }
        this.spinner.clearFocus();
        this.spinner.setVisibility(View.GONE);
    }

    private void initSelectPhoneSpinner() {
        if (this.phoneList != null && !this.phoneList.isEmpty()) {
            // phoneFilters mirrors phoneList index by index, so a spinner position maps directly
            // to a number.
            this.phoneFilters = new String[this.phoneList.size()];
            for (int i = 0; i < this.phoneList.size(); i++) {
                this.phoneFilters[i] = this.phoneList.get(i).getPhone();
            }
            try {
                // The button shows the first number before the user makes any selection.
                this.mEditPhone.setText(this.phoneFilters[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.spinner.setVisibility(View.GONE);
            this.spinner.setAdapter(new StringSpinnerAdapter(getContext(), this.phoneFilters));
            this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Keeps the button text in step with the spinner, e.g. choosing position 2
                    // shows phoneFilters[2].
                    PhoneSelectFragment.this.mEditPhone.setText(PhoneSelectFragment.this.phoneFilters[position]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        }
    }
}
