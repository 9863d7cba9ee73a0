/*
 * Server reply that adds the USER field, exposed as the user name, to the shared response fields.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class RememberUserResponse extends ServerResponse {
    @SerializedName("USER")
    private String userName;

    public String getUserName(){
        return userName;
    }
}
