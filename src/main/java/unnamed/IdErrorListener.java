/*
 * Reports a failed call as "KO" with the error's message, falling back to
 * pgcomun_with_message_txtinterr when null, and removes the entry. If the entry is already gone,
 * the NullPointerException is swallowed, so the stack trace is printed either way.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

public final class IdErrorListener implements Listeners.ErrorListener {
    final ArmRequestManager manager;
    final int requestId;

    public IdErrorListener(final ArmRequestManager manager, final int requestId) {
        this.manager = manager;
        this.requestId = requestId;
    }

    @Override
    public final void onErrorResponse(ErrorResponse error) {
        try {
            ArmRequestManager.pendingRequests.get(requestId).listener.onRequestError("KO", error.getErrorMessage() != null ? error.getErrorMessage() : manager.activity.getString(R.string.pgcomun_with_message_txtinterr));
            ArmRequestManager.pendingRequests.remove(requestId);
        } catch (NullPointerException e) {
            // request no longer pending
        }
        error.printStackTrace();
    }
}
