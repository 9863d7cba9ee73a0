/*
 * Handles a successful GDPR acceptance from GdprDialog: hides loading, puts the server result into
 * an Intent, passes it to the dialog's listener if set, then closes the dialog.
 */
package unnamed;

import android.content.Intent;

import com.cysatro.android.mycontrol.model.ServerResponse;

final class GdprAcceptHandler<T>
        implements ApiCallbacks.ResponseListener {
    final GdprDialog dialog;

    @Override
    public final void onResponse(Object response) {
        final ServerResponse serverResponse = (ServerResponse) response;

        this.dialog.hideLoading();
        Intent resultIntent = new Intent();
        // A null response still yields an Intent; string concatenation makes the result "OK null"
        // and the message extra is null.
        resultIntent.putExtra("GDPR_DIALOG_RESULT", "OK " + (serverResponse != null ? serverResponse.getResult() : null));
        resultIntent.putExtra("GDPR_DIALOG_RESULT_MSG", serverResponse != null ? serverResponse.getResult() : null);
        DialogResultListener listener = GdprDialog.getListener(this.dialog);
        if (listener != null) {
            listener.onResult(resultIntent);
        }
        GdprDialog.closeDialog(this.dialog);
    }

    GdprAcceptHandler(GdprDialog dialog) {
        this.dialog = dialog;
    }
}
