/*
 * Handles a failed call for requestId. The stored listener gets "KO" with the error's message or,
 * if that is null, the pgcomun_with_message_txtinterr string from manager.activity; the entry is
 * then removed and the error printed.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

public final class IdNoRetryErrorListener implements Listeners.ErrorListener {
    final ArmRequestManager manager;
    final int requestId;

    public IdNoRetryErrorListener(final ArmRequestManager manager, final int requestId) {
        this.manager = manager;
        this.requestId = requestId;
    }

    @Override
    public final void onErrorResponse(ErrorResponse error) {
        ArmRequestManager.pendingRequests.get(requestId).listener.onRequestError("KO", error.getErrorMessage() != null ? error.getErrorMessage() : manager.activity.getString(R.string.pgcomun_with_message_txtinterr));
        ArmRequestManager.pendingRequests.remove(requestId);
        error.printStackTrace();
    }
}
