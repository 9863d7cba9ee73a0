/*
 * Wraps one PersonalAssistant read from the "PERSONAL_ASSISTANT" key. It uses the same
 * default-mask constructor chain as that class: the no-argument constructor sets mask bit 1, so
 * the field stays null until Gson writes it.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PersonalAssistantResponse extends ServerResponse {
    @SerializedName("PERSONAL_ASSISTANT")
    private final PersonalAssistant personalAssistant;

    // Bit 1 of defaultsMask replaces the argument with its default value.
    public PersonalAssistantResponse(PersonalAssistant personalAssistant, int defaultsMask, DefaultConstructorMarker marker) {
        // Only the lowest bit is checked here; other mask bits and the marker have no effect.
        this((defaultsMask & 1) != 0 ? null : personalAssistant);
    }

    public PersonalAssistantResponse(PersonalAssistant personalAssistant) {
        this.personalAssistant = personalAssistant;
    }

    public PersonalAssistantResponse() {
        this(null, 1, null);
    }

    public final PersonalAssistant getPersonalAssistant() {
        return personalAssistant;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PersonalAssistantResponse)) {
            return false;
        }
        PersonalAssistantResponse response = (PersonalAssistantResponse) o;
        // Delegates to PersonalAssistant.equals. Two responses match when their assistants' six
        // fields match, or when both assistants are null.
        return Intrinsics.areEqual(personalAssistant, response.personalAssistant);
    }

    @Override
    public final int hashCode() {
        return personalAssistant != null ? personalAssistant.hashCode() : 0;
    }

    @Override
    public final String toString() {
        return "PersonalAssistantResponse(personalAssistant=" + personalAssistant + ")";
    }
}
