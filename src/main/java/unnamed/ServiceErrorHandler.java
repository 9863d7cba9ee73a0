package unnamed;

import com.cysatro.android.mycontrol.network.request.ErrorResponse;

final class ServiceErrorHandler implements Listeners.ErrorListener {
    final ServiceLoadTask task;

    ServiceErrorHandler(ServiceLoadTask task) {
        this.task = task;
    }

    /**
     * On failure onServiceLoaded is called with null, as for a response without the service.
     */
    @Override
    public final void onErrorResponse(ErrorResponse error) {
        task.onServiceLoaded(null);
    }
}
