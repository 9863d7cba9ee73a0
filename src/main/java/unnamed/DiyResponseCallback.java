/*
 * Receives the server's answer to the status-change request that DiyStatusCallback.onResult sends.
 * After hiding the loading indicator it branches on diy.isInTime(). If the Diy is in time, it
 * offers a follow-up dialog whose DiyMessageCallback keeps the message. Otherwise DiyRefreshTask
 * reloads the list and then shows the message.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.dialogs.GenericTwoButtonsDialog;
import com.cysatro.android.mycontrol.model.ServerResponse;

final class DiyResponseCallback implements RequestListeners.ResponseListener {
    final DiyStatusCallback statusCallback;

    DiyResponseCallback(DiyStatusCallback diyStatusCallback) {
        statusCallback = diyStatusCallback;
    }

    @Override
    public void onResponse(Object response) {
        // The message is read first and passed on to whichever path below shows it.
        String message = ((ServerResponse) response).getMessage();

        DialogUtils.hideLoading();

        if (statusCallback.diy.isInTime()) {
            new GenericTwoButtonsDialog((FragmentActivity) statusCallback.adapter.context, new DiyMessageCallback(this, message),
                    statusCallback.adapter.context.getString(R.string.diy_actionbar_change_status_title),
                    statusCallback.adapter.context.getString(R.string.diy_actionbar_change_status_subtitle),
                    statusCallback.adapter.context.getString(R.string.diy_dialog_request_sent_button))
                    .show();
        } else {
            new DiyRefreshTask(this, (FragmentActivity) statusCallback.adapter.context, message).execute(new Void[0]);
        }
    }
}
