/*
 * Handles a failed license request from LicenseDialog: hides loading, puts an error text into an
 * Intent for the dialog's listener if set, then closes the dialog.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;
import android.content.Intent;

import com.cysatro.android.mycontrol.network.request.ErrorResponse;

final class LicenseErrorHandler
        implements ApiCallbacks.ErrorListener {
    final LicenseDialog dialog;

    @Override
    public final void onErrorResponse(ErrorResponse response) {
        final LicenseDialog $this = this.dialog;

        $this.hideLoading();
        Intent resultIntent = new Intent();
        String errorMsg;
        // Falls back to the unknown_error string when there is no response or its message is null.
        if (response == null || (errorMsg = response.getMessage()) == null) {
            errorMsg = $this.getStringRes(R.string.unknown_error);
        }
        resultIntent.putExtra("GUARDIAN_LICENSE_DIALOG_RESULT_ERROR", errorMsg);
        DialogResultListener listener = LicenseDialog.getListener($this);
        if (listener != null) {
            listener.onResult(resultIntent);
        }
        $this.cancel();
    }

    LicenseErrorHandler(LicenseDialog $outer) {
        this.dialog = $outer;
    }
}
