/*
 * Wrapper for the USER array, where each entry is a User with a login and its installations. The
 * list is null when the key is absent.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

public class UserList extends BaseEntity {
    /*----------------------------- Members -----------------------------*/

    @SerializedName("USER")
    private List<User> userList;

    /*---------------------------- Methods ------------------------------*/

    public List<User> getUserList() {
        return userList;
    }
}
