/*
 * Success callback for OTP verification. It hides the loading indicator, sends an Intent with
 * success true and the server message to the dialog's callback, then cancels the dialog.
 */
package unnamed;

import android.content.Intent;

import com.cysatro.android.mycontrol.model.ServerResponse;

final class OtpSuccessResponseListener<T> implements ApiCallbacks.ResponseListener {
    final OtpVerificationDialog dialog;

    OtpSuccessResponseListener(OtpVerificationDialog otpVerificationDialog) {
        this.dialog = otpVerificationDialog;
    }

    @Override
    public final void onResponse(Object o) {
        // The response is cast to ServerResponse. A null response or a null message leaves an
        // empty string under OTP_KEY.
        ServerResponse it = (ServerResponse) o;
        String message;
        OtpVerificationDialog.hideLoading();
        Intent i = new Intent();
        i.putExtra(OtpVerificationDialog.getSuccessKey(), true);
        String otpKey = OtpVerificationDialog.getOtpKey();
        if (it == null || (message = it.getMessage()) == null) {
            message = "";
        }
        i.putExtra(otpKey, message);
        DialogCallback callback = OtpVerificationDialog.getCallback(this.dialog);
        if (callback != null) {
            callback.onResult(i);
        }
        this.dialog.cancel();
    }
}
