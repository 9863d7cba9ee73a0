/*
 * Gson target that reads the "INSTALATION" key, spelled as shown, into a list of Installation
 * items exposed through one getter.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

public class Installations extends BaseEntity {
    @SerializedName("INSTALATION")
    private List<Installation> installationList;

    public List<Installation> getInstallationList() {
        return installationList;
    }
}
