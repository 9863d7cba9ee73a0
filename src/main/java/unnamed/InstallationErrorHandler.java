package unnamed;

import com.cysatro.android.mycontrol.network.request.ErrorResponse;

final class InstallationErrorHandler implements Listeners.ErrorListener {
    final InstallationLoadTask task;

    InstallationErrorHandler(InstallationLoadTask task) {
        this.task = task;
    }

    /**
     * Errors are ignored, so onLoaded is not called on failure.
     */
    @Override
    public final void onErrorResponse(ErrorResponse error) {
    }
}
