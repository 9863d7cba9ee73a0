/*
 * Base screen for entering a one-time code, where subclasses implement manageOtpResponse to act on
 * the outcome. During setup it starts the SMS Retriever and, once that starts, registers a
 * listener that types any received code into the input. It also reads the code hash and the
 * optional encoded request parameters from the arguments. Sending calls one of two validation
 * endpoints, depending on whether parameters were passed. Success and most failures are packed
 * into a Bundle for the subclass, while the two wrong-code error codes only show a message and
 * keep the user on this screen.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.sms.SmsBroadcastReceiver;

import unnamed.LogManager;
import unnamed.Navigator;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;

public abstract class OtpCodeValidateFragment extends BaseFragment {

    private static final String TAG = OtpCodeValidateFragment.class.getSimpleName();
    /**
     * An error code handled on this screen together with 6001, instead of being passed to
     * subclasses.
     */
    protected static final int INVALID_CODE = 500220;
    /**
     * IS_RESULT_OTP_SUCCESS holds the outcome flag and RESULT_OTP the server text. OTP_HASH and
     * REQUEST_PARAMETERS are the argument keys read in initComponents.
     */
    protected static final String IS_RESULT_OTP_SUCCESS = TAG + "IS_RESULT_OTP_SUCCESS";
    public static final String RESULT_OTP = TAG + "RESULT_OTP";
    public static final String OTP_HASH = TAG + "OTP_HASH";
    public static final String REQUEST_PARAMETERS = TAG + "REQUEST_PARAMETERS";

    protected String otpHash;
    /**
     * Null when no parameters were passed, which selects submitOtpCode instead of
     * validateOtpWithParams.
     */
    protected String encodedParams;

    @BindView(R.id.save_btn)
    protected PrimaryButton sendBtn;
    @BindView(R.id.cancel_btn)
    protected SecondaryButton cancelBtn;
    @BindView(R.id.verification_code_et)
    protected EditText otpCodeEdited;

    @Override
    public void initComponents() {
        super.initComponents();
        // The retriever is started before the arguments are read, and its SMS listener is
        // registered later, only if the start succeeds.
        initSmsReceiver();
        setSubheaderLabel(getString(R.string.mc_verification));
        Bundle args = getArguments();
        // getArguments must be non-null here, and a missing OTP_HASH key leaves the hash null.
        otpHash = args.getString(OTP_HASH);
        try {
            encodedParams = args.getString(REQUEST_PARAMETERS);
        } catch (NullPointerException ignored) {
            //In case is null, nothing to do, encodedParams is already null
        }
    }

    private void initSmsReceiver() {
        // Without an attached context the retriever is not started, and the code must be typed by
        // hand.
        if (getContext() == null) {
            return;
        }
        SmsRetrieverClient client = SmsRetriever.getClient(getContext());
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(aVoid -> {
            LogManager.logDebug();
            // Listening starts only after the retriever has started, so no SMS listener is
            // registered when starting fails.
            listenSms();
        });
        task.addOnFailureListener(e -> {
            new StringBuilder("Init Fail: ").append(e.getMessage());
            LogManager.logError();
        });
    }

    private void listenSms() {
        // The received code is only written into the input, and validation still waits for the
        // send button.
        SmsBroadcastReceiver.registerSmsListener(otpCode -> otpCodeEdited.setText(otpCode));
    }

    @Override
    public void loadComponents() {
        //Load hardcoded resources
        sendBtn.setText(R.string.mc_send);
    }

    @OnClick(R.id.save_btn)
    protected void onSendClick() {
        validateOtpCode();
    }

    /**
     * Call the API to validate the OTP code. Take the response and send it to the callback.
     */
    protected void validateOtpCode() {
        // Progress is shown once and hidden at the start of every callback branch.
        showProgress();

        // Both branches send the typed text and the hash and handle responses the same way; only
        // the endpoint differs.
        if (encodedParams == null) {
            App.getDataSource().submitOtpCode(getActivity(), otpCodeEdited.getText().toString(), otpHash,
                    response -> {
                        hideProgress();
                        Bundle b = new Bundle();
                        b.putBoolean(IS_RESULT_OTP_SUCCESS, true);
                        b.putString(RESULT_OTP, response.getMessage());
                        // Success passes the server message under RESULT_OTP with the flag set to
                        // true.
                        manageOtpResponse(b);
                    }, response -> {
                        hideProgress();
                        // Exclude wrong otp error code to be managed by subclasses
                        if (response.getCode() == INVALID_CODE || response.getCode() == 6001) {
                            // A response with code 500220 or 6001 only shows its error message
                            // here, while any other code reaches manageOtpResponse with the flag
                            // set to false.
                            notifyMessage(response.getErrorMessage());
                        } else {
                            Bundle b = new Bundle();
                            b.putBoolean(IS_RESULT_OTP_SUCCESS, false);
                            b.putString(RESULT_OTP, response.getErrorMessage());
                            manageOtpResponse(b);
                        }
                    });
        } else {
            App.getDataSource().serviceApi.validateOtpWithParams(getActivity(), otpCodeEdited.getText().toString(), otpHash, encodedParams,
                    response -> {
                        hideProgress();
                        Bundle b = new Bundle();
                        b.putBoolean(IS_RESULT_OTP_SUCCESS, true);
                        b.putString(RESULT_OTP, response.getMessage());
                        manageOtpResponse(b);
                    }, response -> {
                        hideProgress();
                        // Exclude wrong otp error code to be managed by subclasses
                        if (response.getCode() == INVALID_CODE || response.getCode() == 6001) {
                            notifyMessage(response.getErrorMessage());
                        } else {
                            Bundle b = new Bundle();
                            b.putBoolean(IS_RESULT_OTP_SUCCESS, false);
                            b.putString(RESULT_OTP, response.getErrorMessage());
                            manageOtpResponse(b);
                        }
                    });
        }
    }

    /**
     * Callback to manage the results that come from the API.
     */
    protected abstract void manageOtpResponse(Bundle bundle);

    @OnClick(R.id.cancel_btn)
    protected void onCancelClick() {
        // Cancelling leaves the flow without calling manageOtpResponse.
        Navigator.openMainApp(getActivity());
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_otp_code;
    }
}
