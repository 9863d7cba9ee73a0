/*
 * Gson-mapped on-road key whose attributes arrive as a list of name/value registry entries rather
 * than as named fields. Each getter first calls initRegistryMap, which turns that list into a
 * lookup map once, and then reads one key from the map. getColorCode also translates the colour
 * name into an Android color resource id.
 */
package com.cysatro.android.mycontrol.model;

import com.cysatro.android.mycontrol.R;
import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnRoadKey extends BaseEntity implements Serializable {
    // Maps a key colour name to its color resource id.
    private static final Map<String, Integer> COLOR_MAP;
    static {
        Map<String, Integer> tempMap = new HashMap<>();
        tempMap.put("WHITE", R.color.live_info_text_off);
        tempMap.put("BLACK", R.color.black);
        tempMap.put("BLUE", R.color.on_road_key_blue);
        tempMap.put("RED", R.color.nsr_alarm_use_level);
        tempMap.put("YELLOW", R.color.on_road_key_yellow);
        tempMap.put("GREEN", R.color.on_road_key_green);
        tempMap.put("PINK", R.color.on_road_key_pink);
        COLOR_MAP = Collections.unmodifiableMap(tempMap);
    }

    @SerializedName("ORKEYREG")
    private List<OnRoadRegistry> registryList;

    private Map<String, String> registryMap;

    /**
     * The map is rebuilt whenever it is missing or empty, so an empty registry list is scanned
     * again on every call. When names repeat, the later entry wins.
     */
    private void initRegistryMap() {
        if (registryMap == null || registryMap.isEmpty()) {
            registryMap = new HashMap<String, String>();
            for (OnRoadRegistry entry : registryList) {
                registryMap.put(entry.getName(), entry.getValue());
            }
        }
    }

    public String getSerialId() {
        initRegistryMap();
        return registryMap.get("serialid");
    }

    public String getId() {
        initRegistryMap();
        return registryMap.get("sigfoxid");
    }

    public String getAlias() {
        initRegistryMap();
        return registryMap.get("alias");
    }

    public int getColorCode() {
        initRegistryMap();
        String color = registryMap.get("colour");
        Integer colorCode = COLOR_MAP.get(color);
        // A missing, null or unlisted colour name falls back to a fixed default color resource
        // rather than returning 0.
        return colorCode != null ? colorCode : R.color.common_google_signin_btn_text_dark_default;
    }
}
