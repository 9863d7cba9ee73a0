/*
 * Holds three strings read for a bill: billEmail from email, billNumCount from numcuenta and
 * billHolder from titular. Each is left null when its key is missing, and only getters are
 * offered.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

public class BillData extends BaseEntity implements Serializable {

    @SerializedName("email")
    private String billEmail;

    @SerializedName("numcuenta")
    private String billNumCount;

    @SerializedName("titular")
    private String billHolder;

    public String getBillEmail() {
        return billEmail;
    }

    public String getBillNumCount() {
        return billNumCount;
    }

    public String getBillHolder() {
        return billHolder;
    }
}
