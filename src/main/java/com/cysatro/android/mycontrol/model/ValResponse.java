/*
 * Validation reply that adds two fields to the shared response: the CHGPASSWORD flag, read through
 * shouldChangePassword, and the SUGGESTOWA message text. A missing CHGPASSWORD reads as false.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public final class ValResponse extends ServerResponse {

    @SerializedName("CHGPASSWORD")
    private boolean changePassword;

    @SerializedName("SUGGESTOWA")
    private String suggestOwaMessage;

    public final boolean shouldChangePassword() {
        return changePassword;
    }

    /**
     * Gets suggest OWA message.
     *
     * @return the suggest OWA message
     */
    public final String getSuggestOwaMessage() {
        return suggestOwaMessage;
    }
}
