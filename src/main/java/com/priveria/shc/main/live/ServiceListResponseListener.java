/*
 * Receives the service-list reply, stores its service list on MediaLive and rebuilds the drawer.
 */
package com.priveria.shc.main.live;

import com.cysatro.android.mycontrol.model.ServiceListResponse;

import unnamed.Listeners;

final class ServiceListResponseListener implements Listeners.ResponseListener {
    final MediaLive m;

    ServiceListResponseListener(final MediaLive ml) {
        m = ml;
    }

    @Override
    public void onResponse(Object responseObject) {
        // The cast throws if the reply is not a ServiceListResponse.
        ServiceListResponse responseData = (ServiceListResponse) responseObject;
        // If any level of the reply is null, nothing is stored and the drawer is not rebuilt.
        if (responseData != null && responseData.getInstallation() != null && responseData.getInstallation().getServices() != null) {
            m.serviceList = responseData.getInstallation().getServices().getServiceList();
            m.initDrawer();
        }
    }
}
