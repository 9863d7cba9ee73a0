package com.cysatro.android.mycontrol.network.request;

import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;

/**
 * A failed request as the screens see it: the server's error code (ERR, or a local one such as
 * 6001 for no connection) and the message to show (MSG).
 */
public class ErrorResponse extends VolleyError {
    @SerializedName("ERR")
    private int code;

    @SerializedName("MSG")
    private String errorMessage;

    public ErrorResponse(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public ErrorResponse(String errorMessage, int code) {
        this(errorMessage);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String getMessage() {
        return errorMessage;
    }
}
