/*
 * Reports a failed call for requestId as "KO" with the error's message, which is passed on even
 * when null, removes the entry, and prints the error.
 */
package unnamed;

import com.cysatro.android.mycontrol.network.request.ErrorResponse;

public final class IdSimpleRetryErrorListener implements Listeners.ErrorListener {
    final ArmRequestManager manager;
    final int requestId;

    public IdSimpleRetryErrorListener(final ArmRequestManager manager, final int requestId) {
        this.manager = manager;
        this.requestId = requestId;
    }

    @Override
    public final void onErrorResponse(ErrorResponse error) {
        ArmRequestManager.pendingRequests.get(requestId).listener.onRequestError("KO", error.getErrorMessage());
        ArmRequestManager.pendingRequests.remove(requestId);
        error.printStackTrace();
    }
}
