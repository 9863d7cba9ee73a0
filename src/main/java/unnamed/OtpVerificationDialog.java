/*
 * Dialog that collects a one-time code and verifies it with the server, and can fill the code from
 * an SMS. Before the views are set up, it starts the Play services SMS Retriever; once that has
 * started, SmsCodeListener is registered and writes any received code into the etOtp field. The
 * send button validates that field and calls verifyOtp with the code and otpHash. The response
 * listeners report to callback through an Intent keyed by SUCCESS_KEY and OTP_KEY and, except for
 * two toast-only error codes, close the dialog. The close icon and the cancel button only cancel
 * the dialog, without calling callback.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.cysatro.android.mycontrol.components.GuardianEditText;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.sms.SmsBroadcastReceiver;

public final class OtpVerificationDialog extends BaseDialog {
    public static final Companion Companion = new Companion();
    private static final String TAG = OtpVerificationDialog.class.getSimpleName();
    /**
     * Each key is the simple class name followed by a suffix. The callback reads the Intent extras
     * under these keys, which getSuccessKey and getOtpKey expose.
     */
    private static final String SUCCESS_KEY = (OtpVerificationDialog.TAG + "IS_RESULT_OTP_SUCCESS");
    private static final String OTP_KEY = (OtpVerificationDialog.TAG + "RESULT_OTP");
    private static final String OTP_HASH_KEY = (OtpVerificationDialog.TAG + "OTP_HASH");
    private final FragmentActivity hostActivity;
    /**
     * May be null, because both response listeners check it before calling onResult.
     */
    private DialogCallback callback;
    /**
     * Sent with every verification request, together with the typed code.
     */
    private final String otpHash;

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Runs only after startSmsRetriever succeeds. A failure goes to InitFailureListener, and then
     * no SMS listener is registered.
     */
    public static final class SmsRetrieverStartListener implements OnSuccessListener<Void> {
        final OtpVerificationDialog dialog;

        @Override
        public final void onSuccess(Void result) {
            OtpVerificationDialog.startSmsListener(this.dialog);
        }

        SmsRetrieverStartListener(OtpVerificationDialog otpVerificationDialog) {
            this.dialog = otpVerificationDialog;
        }
    }

    /**
     * Closes the dialog without telling callback; CancelClickListener does the same for the cancel
     * button.
     */
    public static final class CloseIconClickListener implements View.OnClickListener {
        final OtpVerificationDialog dialog;

        @Override
        public final void onClick(View it) {
            this.dialog.cancel();
        }

        CloseIconClickListener(OtpVerificationDialog otpVerificationDialog) {
            this.dialog = otpVerificationDialog;
        }
    }

    public static final class CancelClickListener implements View.OnClickListener {
        final OtpVerificationDialog dialog;

        @Override
        public final void onClick(View it) {
            this.dialog.cancel();
        }

        CancelClickListener(OtpVerificationDialog otpVerificationDialog) {
            this.dialog = otpVerificationDialog;
        }
    }

    public static final class SubmitClickListener implements View.OnClickListener {
        final OtpVerificationDialog dialog;

        @Override
        public final void onClick(View it) {
            OtpVerificationDialog.submitOtp(this.dialog);
        }

        SubmitClickListener(OtpVerificationDialog otpVerificationDialog) {
            this.dialog = otpVerificationDialog;
        }
    }

    /**
     * Static accessors like this one give the listener classes access to private fields.
     */
    public static final DialogCallback getCallback(OtpVerificationDialog dialog) {
        return dialog.callback;
    }

    public static final FragmentActivity getActivity(OtpVerificationDialog dialog) {
        return dialog.hostActivity;
    }

    public static final String getSuccessKey() {
        return SUCCESS_KEY;
    }

    public static final String getOtpKey() {
        return OTP_KEY;
    }

    public OtpVerificationDialog(FragmentActivity context, String otpHash, DialogCallback callback) {
        super(context);
        this.hostActivity = context;
        this.otpHash = otpHash;
        this.callback = callback;
    }

    @Override
    protected final void onBeforeSetup() {
        super.onBeforeSetup();
        // Starts SMS retrieval; the code listener is bound once it has started
        Task<Void> task = SmsRetriever.getClient((Activity) this.hostActivity).startSmsRetriever();
        task.addOnSuccessListener(new SmsRetrieverStartListener(this));
        task.addOnFailureListener(InitFailureListener.instance);
    }

    @Override
    protected final void setupViews() {
        ((ImageView) findViewById(R.id.dialog_close)).setOnClickListener(new CloseIconClickListener(this));
        ((SecondaryButton) findViewById(R.id.two_buttons_cancel)).setOnClickListener(new CancelClickListener(this));
        PrimaryButton two_buttons_ok = (PrimaryButton) findViewById(R.id.two_buttons_ok);
        two_buttons_ok.setText(getStringRes(R.string.buttons_send));
        ((PrimaryButton) findViewById(R.id.two_buttons_ok)).setOnClickListener(new SubmitClickListener(this));
    }

    /**
     * Each call registers a new SmsCodeListener bound to this dialog with SmsBroadcastReceiver.
     */
    public static final void startSmsListener(OtpVerificationDialog dialog) {
        SmsBroadcastReceiver.Companion companion = SmsBroadcastReceiver.Companion;
        SmsBroadcastReceiver.registerSmsListener(new SmsCodeListener(dialog));
    }

    /**
     * Does nothing when validate() returns false. Otherwise it shows loading, which the response
     * listeners hide again, and sends the typed code with otpHash.
     */
    public static final void submitOtp(OtpVerificationDialog dialog) {
        if (((GuardianEditText) dialog.findViewById(R.id.etOtp)).validate()) {
            dialog.showLoading();
            WebServiceApi dataSource = App.getDataSource();
            FragmentActivity fragmentActivity = dialog.hostActivity;
            GuardianEditText guardianEditText = (GuardianEditText) dialog.findViewById(R.id.etOtp);
            String inputText = guardianEditText.getInputText();
            // Both listeners are created for each request and hold a reference to this dialog.
            dataSource.verifyOtp(fragmentActivity, inputText, dialog.otpHash, new OtpSuccessResponseListener(dialog), new OtpErrorResponseListener(dialog));
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.dialog_otp_verification;
    }
}
