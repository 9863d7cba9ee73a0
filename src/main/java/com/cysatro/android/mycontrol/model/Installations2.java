package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

/**
 * Same shape as Installations, but reads the "INSTALLATION" key into Installation2 items.
 */
public class Installations2 extends BaseEntity {
    @SerializedName("INSTALLATION")
    private List<Installation2> installationList;

    /**
     * Null when the key is absent.
     */
    public List<Installation2> getInstallationList() {
        return installationList;
    }
}
