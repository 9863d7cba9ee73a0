/*
 * Server reply with two payloads, the DATA block as ContactData and the LANGUAGES block as a
 * LanguageList; each is null when its key is absent.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class ServiceConfDataResponse extends ServerResponse {

    @SerializedName("DATA")
    private ContactData contactData;

    @SerializedName("LANGUAGES")
    private LanguageList languages;


    public ContactData getContactData() {
        return contactData;
    }

    public LanguageList getLanguages() {
        return languages;
    }
}
