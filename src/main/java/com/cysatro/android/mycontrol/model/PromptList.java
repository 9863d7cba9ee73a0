/*
 * Holds the prompts Gson reads from the "PROMPT" array. The getter returns that list itself, or
 * null when the key is missing.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class PromptList extends BaseEntity implements Serializable {
    @SerializedName("PROMPT")
    private List<Prompt> promptList;

    public List<Prompt> getPromptList() {
        return promptList;
    }
}
