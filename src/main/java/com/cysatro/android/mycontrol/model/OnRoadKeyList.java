/*
 * Package-private wrapper that Gson fills from the key-list object, holding its array of on-road
 * keys for the response class.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

class OnRoadKeyList extends BaseEntity {
    @SerializedName("ONROADKEY")
    private List<OnRoadKey> keyList;

    List<OnRoadKey> getKeyList() {
        return keyList;
    }
}
