/*
 * Success callback for InstallationLoadTask: it stores the response on the task, copies its
 * services into the session's installation and service list, and calls onLoaded.
 */
package unnamed;

import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.ServiceListResponse;

final class InstallationResponseHandler implements Listeners.ResponseListener {
    final InstallationLoadTask task;

    InstallationResponseHandler(InstallationLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onResponse(Object object) {
        ServiceListResponse response = (ServiceListResponse) object;
        task.response = response;
        // A null response skips the session updates but still calls onLoaded, so each response
        // leads to exactly one onLoaded call.
        if (response != null) {
            Installation installation = Session.getCurrentInstallation();
            // The installation is read, changed and saved back in that order, so the saved copy
            // carries the new services.
            installation.setServices(response.getInstallation().getServices());
            Session.saveInstallation(installation);
            Session.setServices(response.getInstallation().getServices().getServiceList());
            task.onLoaded();
        } else {
            task.onLoaded();
        }
    }
}
