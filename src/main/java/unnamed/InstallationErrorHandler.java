package unnamed;

import com.cysatro.android.mycontrol.network.request.ErrorResponse;

final class InstallationErrorHandler implements Listeners.ErrorListener {
    final InstallationLoadTask task;

    InstallationErrorHandler(InstallationLoadTask task) {
        this.task = task;
    }

    /**
     * On failure onLoaded is called too, with the session left unchanged.
     */
    @Override
    public final void onErrorResponse(ErrorResponse error) {
        task.onLoaded();
    }
}
