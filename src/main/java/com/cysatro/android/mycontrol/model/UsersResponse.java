/*
 * Server reply whose USERS block is exposed through getSecondUsers as a UserList.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;

public class UsersResponse extends ServerResponse {

    @SerializedName("USERS")
    private UserList userList;

    public UserList getSecondUsers() {
        return userList;
    }

}
