/*
 * Describes one bill as read from JSON, with a description, a number and a URL, all kept as
 * strings.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.io.Serializable;

public class Bill extends BaseEntity implements Serializable {
    @SerializedName("desc")
    private String billDesc;

    @SerializedName("numBill")
    private String billNum;

    @SerializedName("url")
    private String billUrl;



    public String getBillUrl() {
        return billUrl;
    }

    public String getBillDesc() {
        return billDesc;
    }

    public String getBillNum() {
        return billNum;
    }

    /**
     * Prints the fields in the order url, description, number, which differs from their
     * declaration order. A null field prints as null.
     */
    @Override
    public String toString() {
        return "Bill{" +
                "billUrl='" + billUrl + '\'' +
                ", billDesc='" + billDesc + '\'' +
                ", billNum='" + billNum + '\'' +
                '}';
    }
}
