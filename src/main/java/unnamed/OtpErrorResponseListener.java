/*
 * Error callback for OTP verification. It hides the loading indicator and then either shows a
 * toast and leaves the dialog open, or reports failure to the dialog's callback and closes the
 * dialog.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

final class OtpErrorResponseListener implements ApiCallbacks.ErrorListener {
    final OtpVerificationDialog dialog;

    OtpErrorResponseListener(OtpVerificationDialog otpVerificationDialog) {
        this.dialog = otpVerificationDialog;
    }

    @Override
    public final void onErrorResponse(ErrorResponse error) {
        String message;
        Intent i;
        OtpVerificationDialog.hideLoading();
        // These codes are only shown as a toast; the dialog stays open
        if (error != null && error.getCode() == 500220 || error != null && error.getCode() == 6001) {
            // Reached only for codes 500220 and 6001. The toast shows the server message, or
            // R.string.error_generic when that message is null, and the callback is not called.
            Context context = OtpVerificationDialog.getActivity(this.dialog);
            String string = error.getMessage();
            ToastUtil.show(context, (CharSequence) (string == null ? this.dialog.getStringRes(R.string.error_generic) : string), Toast.LENGTH_LONG);
            ToastUtil.reset();
            return;
        }
        // All other errors, including a null error, end the dialog with success set to
        // false.
        i = new Intent();
        // The failure Intent has success false and, under OTP_KEY, the error message or
        // R.string.maintenance_default_message. For example, a null error gives the default
        // message.
        i.putExtra(OtpVerificationDialog.getSuccessKey(), false);
        String otpKey = OtpVerificationDialog.getOtpKey();
        if (error == null || (message = error.getMessage()) == null) {
            message = this.dialog.getStringRes(R.string.maintenance_default_message);
        }
        i.putExtra(otpKey, message);
        DialogCallback callback = OtpVerificationDialog.getCallback(this.dialog);
        if (callback != null) {
            callback.onResult(i);
        }
        // The callback receives the result before the dialog is cancelled.
        this.dialog.cancel();
    }
}
