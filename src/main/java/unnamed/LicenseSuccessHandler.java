/*
 * Handles a successful license request from LicenseDialog: hides loading, returns the security
 * hash, message and code in an Intent to the dialog's listener if set, then closes the dialog.
 */
package unnamed;

import android.content.Intent;

import com.cysatro.android.mycontrol.model.PhonesResponse;
import com.cysatro.android.mycontrol.model.Security;

final class LicenseSuccessHandler<T>
        implements ApiCallbacks.ResponseListener {
    final LicenseDialog dialog;

    @Override
    public final void onResponse(Object response) {
        final PhonesResponse phonesResponse = (PhonesResponse) response;
        final LicenseDialog $this = this.dialog;

        $this.hideLoading();
        Intent resultIntent = new Intent();
        Security security;
        String hash = "";
        // The hash stays "" when the response or its security block is absent, and a null hash is
        // reset to "".
        if (phonesResponse != null && (security = phonesResponse.getSecurity()) != null
                && (hash = security.getHash()) == null) {
            hash = "";
        }
        resultIntent.putExtra("GUARDIAN_LICENSE_DIALOG_RESULT", hash);
        String message = "";
        // Same rule for the message: "" for a null response or a null message.
        if (phonesResponse != null && (message = phonesResponse.getMessage()) == null) {
            message = "";
        }
        resultIntent.putExtra("GUARDIAN_LICENSE_DIALOG_RESULT_MSG", message);
        // A null response gives code 0.
        resultIntent.putExtra("GUARDIAN_LICENSE_DIALOG_RESULT_CODE", phonesResponse != null ? phonesResponse.getCode() : 0);
        DialogResultListener listener = LicenseDialog.getListener($this);
        if (listener != null) {
            listener.onResult(resultIntent);
        }
        $this.cancel();
    }

    LicenseSuccessHandler(LicenseDialog $outer) {
        this.dialog = $outer;
    }
}
