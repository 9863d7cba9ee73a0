/*
 * Handles a successful confirm request from ConfirmRequestDialog: it casts the response to
 * ServerResponse, hides loading, sends an Intent with the server result to the dialog's listener
 * if set, and closes the dialog.
 */
package unnamed;

import android.content.Intent;

import com.cysatro.android.mycontrol.dialogs.YesNoDialog;
import com.cysatro.android.mycontrol.model.ServerResponse;

final class ConfirmSuccessHandler
        implements ApiCallbacks.ResponseListener {
    final ConfirmRequestDialog dialog;

    @Override
    public final void onResponse(Object result) {
        ServerResponse response = (ServerResponse) result;
        this.dialog.hideLoading();
        Intent resultIntent = new Intent();
        // Unlike the error path, "OK " keeps a space, so result "done" gives "OK done"; the bare
        // result also goes under RESULT_MSG.
        resultIntent.putExtra(YesNoDialog.RESULT, "OK " + response.getResult());
        resultIntent.putExtra(YesNoDialog.RESULT_MSG, response.getResult());
        if (this.dialog.resultListener != null) {
            this.dialog.resultListener.onResult(resultIntent);
        }
        this.dialog.cancel();
    }

    ConfirmSuccessHandler(ConfirmRequestDialog confirmRequestDialog) {
        this.dialog = confirmRequestDialog;
    }
}
