/*
 * Handles a failed GDPR acceptance from GdprDialog: hides loading, reports the error code and
 * message through an Intent to the dialog's listener if set, then closes the dialog.
 */
package unnamed;

import android.content.Intent;

import com.cysatro.android.mycontrol.network.request.ErrorResponse;

final class GdprErrorHandler
        implements ApiCallbacks.ErrorListener {
    final GdprDialog dialog;

    @Override
    public final void onErrorResponse(ErrorResponse error) {

        this.dialog.hideLoading();
        Intent resultIntent = new Intent();
        // The code follows "KO" with no space, e.g. 403 gives "KO403"; a null error gives "KOnull"
        // and a null message.
        resultIntent.putExtra("GDPR_DIALOG_RESULT", "KO" + (error != null ? Integer.valueOf(error.getCode()) : null));
        resultIntent.putExtra("GDPR_DIALOG_RESULT_ERROR", error != null ? error.getErrorMessage() : null);
        DialogResultListener listener = GdprDialog.getListener(this.dialog);
        if (listener != null) {
            listener.onResult(resultIntent);
        }
        GdprDialog.closeDialog(this.dialog);
    }

    GdprErrorHandler(GdprDialog dialog) {
        this.dialog = dialog;
    }
}
