/*
 * Success callback for ServiceLoadTask: it records the response, picks the service with the task's
 * id, saves that service to the session if found, and reports it.
 */
package unnamed;

import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.model.ServiceListResponse;

import java.util.List;

final class ServiceResponseHandler implements Listeners.ResponseListener {
    final ServiceLoadTask task;

    ServiceResponseHandler(ServiceLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onResponse(Object object) {
        ServiceListResponse response = (ServiceListResponse) object;
        task.response = response;
        if (response != null) {
            List<Service> serviceList = response.getInstallation().getServices().getServiceList();
            Service selectedService = null;
            // Takes the first service whose id matches and stops; if none matches, selectedService
            // stays null.
            for (Service service : serviceList) {
                if (service.getIdService() == task.serviceId) {
                    selectedService = service;
                    break;
                }
            }

            // The session is updated only for a found service, but onServiceLoaded runs either
            // way, with null when nothing matched or the response was null.
            if (selectedService != null) {
                Session.updateService(selectedService);
            }
            task.onServiceLoaded(selectedService);
        } else {
            task.onServiceLoaded(null);
        }
    }
}
