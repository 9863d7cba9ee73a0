/*
 * Immutable holder for six values: photo, name, phone, an availability flag, an employee id and an
 * installation holder name. Values come either from Gson, using the annotated keys, or from the
 * constructors. The no-argument constructor passes mask 63 to the mask constructor, which swaps
 * each flagged argument for its default and then calls the full constructor that assigns the
 * fields.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PersonalAssistant extends BaseEntity implements Serializable {
    /**
     * The fields are final, yet Gson assigns them by reflection after construction. A deserialized
     * instance therefore holds the JSON values, not the constructor defaults.
     */
    @SerializedName("PHOTO")
    private final String photo;
    @SerializedName("NAME")
    private final String name;
    @SerializedName("PHONE")
    private final String phone;
    @SerializedName("AVAILABILITY")
    private final boolean availability;
    @SerializedName("EMPLOYEE_ID_NUMBER")
    private final String employeeId;
    @SerializedName("INSTALLATION_HOLDER_NAME")
    private final String installationName;

    // Each set bit in defaultsMask replaces the matching argument with its default value.
    public PersonalAssistant(String photo, String name, String phone, boolean availability, String employeeId,
            String installationName, int defaultsMask, DefaultConstructorMarker marker) {
        // The bits follow parameter order: 1 is photo, 2 name, 4 phone, 8 availability, 0x10
        // employeeId and 0x20 installationName. Example: mask 5 nulls photo and phone and keeps
        // the other four arguments. The marker argument is never read.
        this((defaultsMask & 1) != 0 ? null : photo,
                (defaultsMask & 2) != 0 ? null : name,
                (defaultsMask & 4) != 0 ? null : phone,
                (defaultsMask & 8) != 0 ? false : availability,
                (defaultsMask & 0x10) != 0 ? null : employeeId,
                (defaultsMask & 0x20) != 0 ? null : installationName);
    }

    public PersonalAssistant(String photo, String name, String phone, boolean availability, String employeeId,
            String installationName) {
        this.photo = photo;
        this.name = name;
        this.phone = phone;
        this.availability = availability;
        this.employeeId = employeeId;
        this.installationName = installationName;
    }

    public PersonalAssistant() {
        // 63 is 0x3F, which sets all six bits, so every field becomes null or false.
        this(null, null, null, false, null, null, 63, null);
    }

    public final String getPhoto() {
        return photo;
    }

    public final String getName() {
        return name;
    }

    public final String getPhone() {
        return phone;
    }

    public final boolean getAvailability() {
        return availability;
    }

    public final String getEmployeeId() {
        return employeeId;
    }

    public final String getInstallationName() {
        return installationName;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PersonalAssistant)) {
            return false;
        }
        PersonalAssistant assistant = (PersonalAssistant) o;
        // availability is compared with == because it is primitive. The other five fields go
        // through the null-safe Intrinsics.areEqual.
        return Intrinsics.areEqual(photo, assistant.photo)
                && Intrinsics.areEqual(name, assistant.name)
                && Intrinsics.areEqual(phone, assistant.phone)
                && availability == assistant.availability
                && Intrinsics.areEqual(employeeId, assistant.employeeId)
                && Intrinsics.areEqual(installationName, assistant.installationName);
    }

    @Override
    public final int hashCode() {
        int result = photo != null ? photo.hashCode() : 0;
        result = result * 31 + (name != null ? name.hashCode() : 0);
        result = result * 31 + (phone != null ? phone.hashCode() : 0);
        // The boolean adds 1 or 0 to the fold, which keeps the hash consistent with the ==
        // comparison in equals.
        result = result * 31 + (availability ? 1 : 0);
        result = result * 31 + (employeeId != null ? employeeId.hashCode() : 0);
        result = result * 31 + (installationName != null ? installationName.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "PersonalAssistant(photo=" + photo + ", name=" + name + ", phone=" + phone + ", availability="
                + availability + ", employeeId=" + employeeId + ", installationName=" + installationName + ")";
    }
}
