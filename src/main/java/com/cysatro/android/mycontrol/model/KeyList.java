/*
 * Gson target that reads the "KEY" array into Key items and exposes the list, which stays null if
 * the key is absent.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

public class KeyList extends BaseEntity {
    @SerializedName("KEY")
    private List<Key> keyList;

    public List<Key> getKeyList() {
        return keyList;
    }
}
