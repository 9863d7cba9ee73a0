/*
 * Handles the first answer to a request whose reply is a CampsResponse. An OK result (any letter
 * case) copies the session id and zone onto the request and schedules retryTask once after 2000
 * ms. Any other result reports the server's result and message to the listener stored under
 * requestId and removes that entry.
 */
package unnamed;

import com.cysatro.android.mycontrol.model.CampsResponse;

public final class CampsSessionResponseListener implements Listeners.ResponseListener {
    final ArmRequestManager manager;
    final CommandRequest request;
    final ArmRequestManager.RetryTask retryTask;
    final int requestId;

    public CampsSessionResponseListener(final ArmRequestManager manager, final CommandRequest request, final ArmRequestManager.RetryTask retryTask, final int requestId) {
        this.manager = manager;
        this.request = request;
        this.retryTask = retryTask;
        this.requestId = requestId;
    }

    @Override
    public final void onResponse(Object o) {
        CampsResponse response = (CampsResponse) o;
        if (response.getResult().equalsIgnoreCase("OK")) {
            new StringBuilder("DESAVDV getting data from protom: ").append(response.getProtomSessionId())
                    .append(" | zone: ").append(response.getNumIbsZone());
            // request must be the same object stored under requestId, because the CAMPSRS poll
            // reads protomSessionId from the map entry, not from this field.
            request.protomSessionId = response.getProtomSessionId();
            request.numIbsZone = response.getNumIbsZone();
            retryTask.scheduleOnce(2000);
            return;
        }
        ArmRequestManager.pendingRequests.get(requestId).listener.onRequestError(response.getResult(), response.getMessage());
        ArmRequestManager.pendingRequests.remove(requestId);
    }
}
