/*
 * Base shape of server replies. Gson fills result text, numeric code and error, message, hash and
 * user flags from upper-case keys, and subclasses add their own payload fields on top. The getters
 * hand back exactly what was parsed, and absent numeric or boolean keys leave 0 and false.
 */
package com.cysatro.android.mycontrol.model;

import com.google.gson.annotations.SerializedName;
import com.cysatro.android.mycontrol.base.BaseEntity;

public class ServerResponse extends BaseEntity {
    /*----------------------------- Members -----------------------------*/

    @SerializedName("RES")
    private String result;

    /**
     * code and error are separate ints. A missing key reads as 0, so a 0 cannot tell an absent
     * value from a real zero.
     */
    @SerializedName("CODE")
    private int code;

    @SerializedName("ERR")
    private int error;

    @SerializedName("MSG")
    private String message;

    @SerializedName("HASH")
    private String hash;

    /**
     * language has no getter here and is visible only through toString.
     */
    @SerializedName("LANG")
    private String language;

    @SerializedName("DESC")
    private String desc;

    @SerializedName("EMAIL")
    private String email;

    @SerializedName("MAINUSER")
    private boolean mainUser;

    @SerializedName("BLOQ")
    private BlockRemoteReq bloqued;

    @SerializedName("DEVICESTATUS")
    private boolean deviceStatus;

    /*---------------------------- Methods ------------------------------*/
    public String getResult() {
        return this.result;
    }

    public int getCode() {
        return code;
    }

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getHash() {
        return hash;
    }

    public boolean isDeviceStatus() {
        return deviceStatus;
    }

    public String getDesc() {
        return desc;
    }

    public String getEmail() {
        return email;
    }


    public boolean getMainUser(){
        return mainUser;
    }

    public BlockRemoteReq getBloqued(){
        return bloqued;
    }


    /**
     * The string omits mainUser, bloqued and deviceStatus.
     */
    @Override
    public String toString() {
        return "ServerResponse{" +
                "result='" + result + '\'' +
                ", error=" + error +
                ", message='" + message + '\'' +
                ", code=" + code +
                ", hash='" + hash + '\'' +
                ", language='" + language + '\'' +
                ", desc='" + desc + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
