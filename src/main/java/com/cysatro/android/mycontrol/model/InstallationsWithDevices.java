package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

/**
 * Same shape as Installations, but reads the "INSTALLATION" key into InstallationWithDevices items.
 */
public class InstallationsWithDevices extends BaseEntity {
    @SerializedName("INSTALLATION")
    private List<InstallationWithDevices> installationList;

    /**
     * Null when the key is absent.
     */
    public List<InstallationWithDevices> getInstallationList() {
        return installationList;
    }
}
