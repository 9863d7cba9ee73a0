/*
 * Holds a billing address whose parts arrive as separate strings under the keys PROVINCIA, CIUDAD,
 * ZIP, RESTODIRECCION, NUMERO, TIPOVIA and NOMBRE, and exposes them through read-only getters. The
 * class never joins the parts into one line, so callers combine them themselves and must handle
 * any part that Gson left null because its key was missing.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

public class BillAddress extends BaseEntity implements Serializable {

    @SerializedName("PROVINCIA")
    private String billAddrProvince;
    
    @SerializedName("CIUDAD")
    private String billAddrCity;

    @SerializedName("ZIP")
    private String billAddrZip;

    @SerializedName("RESTODIRECCION")
    private String billAddrRestDirection;

    @SerializedName("NUMERO")
    private String billAddrNum;

    @SerializedName("TIPOVIA")
    private String billAddrTypeWay;

    @SerializedName("NOMBRE")
    private String billAddrName;


    public String getBillAddrProvince() {
        return billAddrProvince;
    }

    public String getBillAddrCity() {
        return billAddrCity;
    }

    public String getBillAddrZip() {
        return billAddrZip;
    }

    public String getBillAddrRestDirection() {
        return billAddrRestDirection;
    }

    public String getBillAddrNum() {
        return billAddrNum;
    }

    public String getBillAddrTypeWay() {
        return billAddrTypeWay;
    }

    public String getBillAddrName() {
        return billAddrName;
    }
}
