/*
 * Wrapper for the SRVATT array of service attributes. getSrvAtt returns the parsed list itself,
 * which is null when the server leaves out the key.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

import java.util.List;

public class SrvAttList extends BaseEntity {

    /*----------------------------- Members -----------------------------*/

    @SerializedName("SRVATT")
    private List<SrvAtt> srvAttList;

    /*---------------------------- Methods ------------------------------*/


    public List<SrvAtt> getSrvAtt() {
        return srvAttList;
    }

}
