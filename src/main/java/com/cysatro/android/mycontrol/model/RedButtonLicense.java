/*
 * Gson-mapped license record. Name, phone, device id and token come straight from the NAME, PHONE,
 * IDDEVICE and TOKEN keys, and the CONTACTS block is flattened so callers read its list directly.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

public class RedButtonLicense extends BaseEntity {
    @SerializedName("NAME")
    private String name;
    @SerializedName("PHONE")
    private String phone;
    @SerializedName("IDDEVICE")
    private String deviceId;
    @SerializedName("TOKEN")
    private String token;
    @SerializedName("CONTACTS")
    private RedButtonContacts contacts;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns null, not an empty list, when the CONTACTS block was missing from the payload.
     */
    public List<RedButtonContact> getContactList() {
        return (contacts != null) ? contacts.getContactList() : null;
    }
}
