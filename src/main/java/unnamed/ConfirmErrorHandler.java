/*
 * Handles a failed confirm request from ConfirmRequestDialog: it hides the loading view, packs the
 * failure into an Intent, hands it to the dialog's listener if one is set, then closes the dialog.
 */
package unnamed;

import android.content.Intent;

import com.cysatro.android.mycontrol.dialogs.YesNoDialog;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

final class ConfirmErrorHandler
        implements ApiCallbacks.ErrorListener {
    final ConfirmRequestDialog dialog;

    @Override
    public final void onErrorResponse(ErrorResponse error) {
        this.dialog.hideLoading();
        Intent resultIntent = new Intent();
        // The code follows "KO" with no space, so error code 500 gives "KO500".
        resultIntent.putExtra(YesNoDialog.RESULT, "KO" + error.getCode());
        resultIntent.putExtra(YesNoDialog.RESULT_ERROR, error.getErrorMessage());
        if (this.dialog.resultListener != null) {
            this.dialog.resultListener.onResult(resultIntent);
        }
        this.dialog.cancel();
    }

    ConfirmErrorHandler(ConfirmRequestDialog confirmRequestDialog) {
        this.dialog = confirmRequestDialog;
    }
}
