/*
 * Holds a current firmware version, a new firmware version and an expiry time. The constructor
 * sets all three once, and since there are only getters, none of them can change after
 * construction.
 */
package com.priveria.shc.data;

/**
 * 펌웨어 업그레이드 가능 여부를 보여주기 위한 DataModel입니다.
 */
public class FirmwareData {
    private String mFirmWareInfoCurrentVersion;
    private String mFirmWareInfoNewVersion;
    private long mExpireTime;

    public FirmwareData(String currentVersion, String newVersion, long expireTime) {
        mFirmWareInfoCurrentVersion = currentVersion;
        mFirmWareInfoNewVersion = newVersion;
        mExpireTime = expireTime;
    }

    public String getFirmWareInfoCurrentVersion() {
        return mFirmWareInfoCurrentVersion;
    }

    public String getFirmWareInfoNewVersion() {
        return mFirmWareInfoNewVersion;
    }

    public long getExpireTime() {
        return mExpireTime;
    }
}
