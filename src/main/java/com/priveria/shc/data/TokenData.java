package com.priveria.shc.data;

/** The camera account server's Auth.stw getToken answer: the access token and its expiry ("yyyy-MM-dd HH:mm:ss"). */
public class TokenData {
    private String accessToken;
    private String expireTime;

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpireTime() {
        return expireTime;
    }
}
