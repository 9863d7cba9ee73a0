/*
 * Turns a step-1 ServerResponse into either polling or a failure. OK, compared ignoring case,
 * calls retryTask.scheduleOnce(2000); anything else calls the stored listener's onRequestError
 * with the result and message and removes the entry under requestId.
 */
package unnamed;

import com.cysatro.android.mycontrol.model.ServerResponse;

public final class IdSimpleResponseListener implements Listeners.ResponseListener {
    final ArmRequestManager manager;
    final ArmRequestManager.RetryTask retryTask;
    final int requestId;

    public IdSimpleResponseListener(final ArmRequestManager manager, final ArmRequestManager.RetryTask retryTask, final int requestId) {
        this.manager = manager;
        this.retryTask = retryTask;
        this.requestId = requestId;
    }

    @Override
    public final void onResponse(Object o) {
        ServerResponse response = (ServerResponse) o;
        if (response.getResult().equalsIgnoreCase("OK")) {
            retryTask.scheduleOnce(2000);
            return;
        }
        ArmRequestManager.pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
        ArmRequestManager.pendingRequests.remove(requestId);
    }
}
