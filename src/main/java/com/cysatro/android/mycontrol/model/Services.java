/*
 * List of services under the SERVICE key, plus an active int that only toString exposes.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

public class Services extends BaseEntity {
    @SerializedName("active")
    private int active;

    @SerializedName("SERVICE")
    private List<Service> serviceList;

    public List<Service> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<Service> serviceList) {
        this.serviceList = serviceList;
    }

    /**
     * Returns 0 when the SERVICE array was absent, so callers can loop on size without a null
     * check. getServiceList itself still returns null in that case.
     */
    public int size() {
        if (serviceList == null) {
            return 0;
        }
        return serviceList.size();
    }

    @Override
    public String toString() {
        return "Services{" +
                "active=" + active +
                ", serviceList=" + serviceList +
                '}';
    }
}
