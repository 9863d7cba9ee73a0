/*
 * Gson target that reads the "LANGUAGE" array into Language items and exposes the list itself
 * through one getter.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

public class LanguageList extends BaseEntity {
    @SerializedName("LANGUAGE")
    private List<Language> languageList;

    public List<Language> getLanguageList() {
        return languageList;
    }
}
