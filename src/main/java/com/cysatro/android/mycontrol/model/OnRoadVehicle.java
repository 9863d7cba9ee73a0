/*
 * Gson-mapped vehicle whose attributes, such as plate, brand and tracker location, arrive as a
 * list of name/value registry entries. Each attribute getter builds a lookup map from that list on
 * first use via initRegistryMap. It then returns the value under one fixed key, or null if no
 * entry has that name. getLocationTrackerZones ignores the registry and lists display strings for
 * every LocationTrackerZone.
 */
package com.cysatro.android.mycontrol.model;

import com.cysatro.android.mycontrol.R;
import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnRoadVehicle extends BaseEntity implements Serializable {

    @SerializedName("VEHREG")
    private List<OnRoadRegistry> registryList;

    private Map<String, String> registryMap;

    private void initRegistryMap() {
        // An empty map counts as unbuilt, so a vehicle with no registry entries scans the list
        // again on each getter call. When names repeat, the last value is kept.
        if (registryMap == null || registryMap.isEmpty()) {
            registryMap = new HashMap<String, String>();
            for (OnRoadRegistry entry : registryList) {
                registryMap.put(entry.getName(), entry.getValue());
            }
        }
    }

    public String getAlias() {
        initRegistryMap();
        return registryMap.get("alias");
    }

    public String getPlate() {
        initRegistryMap();
        return registryMap.get("plate");
    }

    public String getBrand() {
        initRegistryMap();
        return registryMap.get("brand");
    }

    public String getModel() {
        initRegistryMap();
        return registryMap.get("model");
    }

    public String getColor() {
        initRegistryMap();
        return registryMap.get("colour");
    }

    public String getYear() {
        initRegistryMap();
        return registryMap.get("year");
    }

    public String getFrameNumber() {
        initRegistryMap();
        return registryMap.get("framenumber");
    }

    public String getLocationTrackerZone() {
        initRegistryMap();
        // Returns the raw registry string, and nothing here maps it to a LocationTrackerZone
        // constant.
        return registryMap.get("location");
    }

    // Returns the string resource ids of all tracker zones, in enum order.
    public List<Integer> getLocationTrackerZones() {
        List<Integer> zones = new ArrayList<>();

        for (LocationTrackerZone zone : LocationTrackerZone.values()) {
            // A constant with no case here is skipped silently, so any constant added to the enum
            // also needs a case before it appears in the list.
            switch (zone) {
                case DASHBOARD:
                    zones.add(R.string.tracker_zone_dashboard);
                    break;
                case SEAT:
                    zones.add(R.string.tracker_zone_seat);
                    break;
                case SPARE_WHEEL:
                    zones.add(R.string.tracker_zone_spare_wheel);
                    break;
                case TRUNK:
                    zones.add(R.string.tracker_zone_trunk);
                    break;
                case OTHER:
                    zones.add(R.string.tracker_zone_other);
                    break;
            }
        }
        return zones;
    }

    /**
     * The declaration order sets the order of getLocationTrackerZones: seat, trunk, spare wheel,
     * dashboard, other.
     */
    public enum LocationTrackerZone {
        SEAT, TRUNK, SPARE_WHEEL, DASHBOARD, OTHER
    }
    
}
