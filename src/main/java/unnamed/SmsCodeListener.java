/*
 * Receives a code from the SMS listener and writes it into the etOtp field of the OTP verification
 * dialog it was created for.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.GuardianEditText;

public final class SmsCodeListener implements SmsListener {
    final OtpVerificationDialog dialog;

    SmsCodeListener(OtpVerificationDialog otpVerificationDialog) {
        this.dialog = otpVerificationDialog;
    }

    @Override
    public final void onCodeReceived(String code) {
        ((GuardianEditText) this.dialog.findViewById(R.id.etOtp)).setInputText(code);
    }
}
