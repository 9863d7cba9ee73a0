package unnamed;

import com.cysatro.android.mycontrol.network.request.ErrorResponse;

final class ServiceErrorHandler implements Listeners.ErrorListener {
    final ServiceLoadTask task;

    ServiceErrorHandler(ServiceLoadTask task) {
        this.task = task;
    }

    /**
     * Errors are ignored, so onServiceLoaded is not called on failure.
     */
    @Override
    public final void onErrorResponse(ErrorResponse error) {
    }
}
