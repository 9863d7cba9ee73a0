/*
 * On a step-1 ServerResponse whose result equals OK ignoring case, schedules retryTask once after
 * 2000 ms via scheduleOnce, which hands later polls to RetryTask.run. On any other result, passes
 * result and message to the listener under requestId and drops the entry.
 */
package unnamed;

import com.cysatro.android.mycontrol.model.ServerResponse;

public final class IdNoRetryResponseListener implements Listeners.ResponseListener {
    final ArmRequestManager manager;
    final ArmRequestManager.RetryTask retryTask;
    final int requestId;

    public IdNoRetryResponseListener(final ArmRequestManager manager, final ArmRequestManager.RetryTask retryTask, final int requestId) {
        this.manager = manager;
        this.retryTask = retryTask;
        this.requestId = requestId;
    }

    @Override
    public final void onResponse(Object o) {
        // Anything but a ServerResponse fails this cast with ClassCastException.
        ServerResponse response = (ServerResponse) o;
        if (response.getResult().equalsIgnoreCase("OK")) {
            retryTask.scheduleOnce(2000);
            return;
        }
        ArmRequestManager.pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
        ArmRequestManager.pendingRequests.remove(requestId);
    }
}
