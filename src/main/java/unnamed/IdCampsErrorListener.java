/*
 * Reports a failed call for requestId to the stored listener as "KO" with the error's message,
 * passed on even when null, then removes the entry; nothing is printed.
 */
package unnamed;

import com.cysatro.android.mycontrol.network.request.ErrorResponse;

public final class IdCampsErrorListener implements Listeners.ErrorListener {
    final ArmRequestManager manager;
    final int requestId;

    public IdCampsErrorListener(final ArmRequestManager manager, final int requestId) {
        this.manager = manager;
        this.requestId = requestId;
    }

    @Override
    public final void onErrorResponse(ErrorResponse error) {
        ArmRequestManager.pendingRequests.get(requestId).listener.onRequestError("KO", error.getErrorMessage());
        ArmRequestManager.pendingRequests.remove(requestId);
    }
}
