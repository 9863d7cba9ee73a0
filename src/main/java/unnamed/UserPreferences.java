/*
 * Persists login credentials, login and notification flags, per-device expiry times, per-camera
 * private keys, firmware records and a status bar height in app-private SharedPreferences files.
 * Most entries live in one main file. Expiry times go to a separate file keyed by device ID, and
 * private keys go to a file whose name embeds the stored user ID, so the private-key methods
 * depend on saveUserId or saveUserInfo having stored the current user first. All methods are
 * static and keep no in-memory state; each call looks the file up again by name.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.priveria.shc.data.FirmwareData;

/**
 * Static accessors over private SharedPreferences files. Every string
 * getter reads with normalizeHost what its setter wrote with normalize, so a new string key needs
 * both sides. Writes use apply(), which updates memory at once and writes to disk later.
 */
public class UserPreferences {
    private static final String TAG = UserPreferences.class.getSimpleName();

    /**
     * Name of the main preferences file, taken from an enum constant's name. This and the key
     * constants below are the identifiers used on disk, so renaming those enum constants would
     * leave data saved under the old names unread.
     */
    public static final String PREFS_FILE_NAME = ServiceKeys.ServiceKey.SAVE_XMPP_SERVICE.name();

    private static final String LOGIN_USER_STATUS_KEY = ServiceKeys.ServiceKey.LOGIN_USER_STATUS.name();

    private static final String ID_KEY = ServiceKeys.ServiceKey.KEY_ID.name();
    private static final String PASSWORD_KEY = ServiceKeys.ServiceKey.KEY_PASSWORD.name();
    private static final String TEMP_ID_KEY = ServiceKeys.ServiceKey.KEY_TEMP_ID.name();
    private static final String TEMP_PASSWORD_KEY = ServiceKeys.ServiceKey.KEY_TEMP_PASSWORD.name();

    private static final String EXPIRE_TIME_KEY = ServiceKeys.ServiceKey.KEY_EXPIRE_TIME.name();

    private static final String LOGIN_AUTO_STATUS_KEY = ServiceKeys.ServiceKey.LOGIN_AUTO_STATUS.name();

    /**
     * A null prefs yields an empty string rather than defValue; otherwise a missing key returns
     * defValue.
     */
    private static String readString(Context context, String name, String key, String defValue) {
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (null == prefs) return "";
        return prefs.getString(key, defValue);
    }

    private static void writeString(Context context, String name, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * A null prefs yields false even when defValue is true, so a true default such as the one in
     * isUsePushAlert only takes effect through getBoolean.
     */
    private static Boolean readBoolean(Context context, String name, String key, Boolean defValue) {
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (null == prefs) return false;
        return prefs.getBoolean(key, defValue);
    }

    private static void writeBoolean(Context context, String name, String key, Boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Reads the same LOGIN_USER_STATUS entry that saveUserInfo writes; setLoggedIn can only store
     * true, while saveUserInfo can also store false.
     */
    public static boolean isLoggedIn(Context context) {
        return readBoolean(context, PREFS_FILE_NAME, LOGIN_USER_STATUS_KEY, false);
    }

    public static void setLoggedIn(Context context) {
        writeBoolean(context, PREFS_FILE_NAME, LOGIN_USER_STATUS_KEY, true);
    }

    /**
     * The caller chooses the key in the main file, so passing a key equal to one of the constant
     * names here would overwrite that entry.
     */
    public static void saveEncryptedString(Context context, String key, String value) {
        String encObj = StringFilter.normalize(value);
        writeString(context, PREFS_FILE_NAME, key, encObj);
    }

    public static String getEncryptedString(Context context, String key) {
        return StringFilter.normalizeHost(readString(context, PREFS_FILE_NAME, key, ""));
    }

    /**
     * Expiry times live in their own file, named by EXPIRE_TIME_KEY, with one entry per device ID;
     * the long is turned into its decimal text before normalize.
     */
    public static void saveExpireTime(Context context, String deviceId, long value) {
        String encObj = StringFilter.normalize(String.valueOf(value));
        writeString(context, EXPIRE_TIME_KEY, deviceId, encObj);
    }

    public static long getExpireTime(Context context, String deviceId) {
        String expireTime = readString(context, EXPIRE_TIME_KEY, deviceId, "");
        // A device with no saved entry reads as blank and returns 0. Otherwise the restored text
        // is parsed back, e.g. 86400 is saved as "86400" and read as 86400L; text that does not
        // parse makes Long.valueOf throw NumberFormatException.
        if (NetworkUtils.isBlank(expireTime)) {
            return 0;
        } else {
            return Long.valueOf(StringFilter.normalizeHost(expireTime));
        }
    }

    public static void saveUserId(Context context, String id) {
        String encObj = StringFilter.normalize(id);
        writeString(context, PREFS_FILE_NAME, ID_KEY, encObj);
    }

    public static String getUserId(Context context) {
        return StringFilter.normalizeHost(readString(context, PREFS_FILE_NAME, ID_KEY, ""));
    }

    public static void savePassword(Context context, String password) {
        String encObj = StringFilter.normalize(password);
        writeString(context, PREFS_FILE_NAME, PASSWORD_KEY, encObj);
    }

    public static String getPassword(Context context) {
        return StringFilter.normalizeHost(readString(context, PREFS_FILE_NAME, PASSWORD_KEY, ""));
    }

    public static void saveTempId(Context context, String id) {
        String encObj = StringFilter.normalize(id);
        writeString(context, PREFS_FILE_NAME, TEMP_ID_KEY, encObj);
    }

    public static void saveTempPassword(Context context, String password) {
        String encObj = StringFilter.normalize(password);
        writeString(context, PREFS_FILE_NAME, TEMP_PASSWORD_KEY, encObj);
    }

    public static boolean isLoginAuto(Context context) {
        return readBoolean(context, PREFS_FILE_NAME, LOGIN_AUTO_STATUS_KEY, false);
    }

    public static void setLoginAuto(Context context, boolean value) {
        writeBoolean(context, PREFS_FILE_NAME, LOGIN_AUTO_STATUS_KEY, value);
    }

    /**
     * Unlike the other push and popup flags, this one has a fixed default of true instead of one
     * passed in by the caller.
     */
    private static final String KEY_USE_PUSH_ALERT = "KEY_USE_PUSH_ALERT";

    public static boolean isUsePushAlert(Context context) {
        return readBoolean(context, PREFS_FILE_NAME, KEY_USE_PUSH_ALERT, true);
    }

    public static void setUsePushAlert(Context context, boolean value) {
        writeBoolean(context, PREFS_FILE_NAME, KEY_USE_PUSH_ALERT, value);
    }

    private static final String KEY_USE_PUSH_SOUND = "KEY_USE_PUSH_SOUND";

    /**
     * The caller's default is returned when the flag was never saved.
     */
    public static Boolean getUsePushSound(Context context, Boolean defaultValue) {
        return readBoolean(context, PREFS_FILE_NAME, KEY_USE_PUSH_SOUND, defaultValue);
    }

    public static void setUsePushSound(Context context, Boolean value) {
        writeBoolean(context, PREFS_FILE_NAME, KEY_USE_PUSH_SOUND, value);
    }

    private static final String KEY_USE_PUSH_VIBRATE = "KEY_USE_PUSH_VIBRATE";

    public static Boolean getUsePushVibrate(Context context, Boolean defaultValue) {
        return readBoolean(context, PREFS_FILE_NAME, KEY_USE_PUSH_VIBRATE, defaultValue);
    }

    public static void setUsePushVibrate(Context context, Boolean value) {
        writeBoolean(context, PREFS_FILE_NAME, KEY_USE_PUSH_VIBRATE, value);
    }

    private static final String KEY_USE_POPUP_ALERT = "KEY_USE_POPUP_ALERT";

    public static Boolean getUsePopupAlert(Context context, Boolean defaultValue) {
        return readBoolean(context, PREFS_FILE_NAME, KEY_USE_POPUP_ALERT, defaultValue);
    }

    public static void setUsePopupAlert(Context context, Boolean value) {
        writeBoolean(context, PREFS_FILE_NAME, KEY_USE_POPUP_ALERT, value);
    }

    private static final String KEY_USE_POPUP_ALERT_ON_SCREENOFF = "KEY_USE_POPUP_ALERT_ON_SCREENOFF";

    public static Boolean getUsePopupAlertOnScreenOff(Context context, Boolean defaultValue) {
        return readBoolean(context, PREFS_FILE_NAME, KEY_USE_POPUP_ALERT_ON_SCREENOFF, defaultValue);
    }

    public static void setUsePopupAlertOnScreenOff(Context context, Boolean value) {
        writeBoolean(context, PREFS_FILE_NAME, KEY_USE_POPUP_ALERT_ON_SCREENOFF, value);
    }

    private static final String KEY_USE_POPUP_LIVE_HQ_MODE = "KEY_USE_POPUP_LIVE_HQ_MODE";

    public static Boolean getUsePopupLiveHqMode(Context context, Boolean defaultValue) {
        return readBoolean(context, PREFS_FILE_NAME, KEY_USE_POPUP_LIVE_HQ_MODE, defaultValue);
    }

    public static void setUsePopupLiveHqMode(Context context, Boolean value) {
        writeBoolean(context, PREFS_FILE_NAME, KEY_USE_POPUP_LIVE_HQ_MODE, value);
    }

    /**
     * True when the restored value for cameraId differs from ""; it goes through getPrivateKey, so
     * it looks only in the file for the currently stored user ID.
     */
    public static boolean hasPrivateKey(Context context, String cameraId) {
        return !getPrivateKey(context, cameraId).equals("");
    }

    public static void savePrivateKey(Context context, String cameraId, String privateKey) {
        String encObj = StringFilter.normalize(privateKey);

        // The user ID is read as stored, without normalizeHost, and used only to build a per-user
        // file name of the form KEY_PRIVATE_KEY#<stored id>. If no ID is saved the name ends with
        // "#", and after the ID changes, keys saved under the earlier ID are no longer found by
        // these methods.
        SharedPreferences prefs = context.getSharedPreferences(ServiceKeys.ServiceKey.SAVE_XMPP_SERVICE.name(), Context.MODE_PRIVATE);
        String id = prefs.getString(ServiceKeys.ServiceKey.KEY_ID.name(), "");

        // Each camera ID is a separate key in that per-user file, so saving again for the same
        // camera replaces its key.
        SharedPreferences.Editor edit = context.getSharedPreferences(ServiceKeys.ServiceKey.KEY_PRIVATE_KEY.name() + "#" + id, Context.MODE_PRIVATE).edit();
        edit.putString(cameraId, encObj);
        edit.apply();
    }

    public static String getPrivateKey(Context context, String cameraId) {
        SharedPreferences prefs = context.getSharedPreferences(ServiceKeys.ServiceKey.SAVE_XMPP_SERVICE.name(), Context.MODE_PRIVATE);
        String id = prefs.getString(ServiceKeys.ServiceKey.KEY_ID.name(), "");

        // Must build exactly the same file name as savePrivateKey. A camera with no entry reads as
        // "" before normalizeHost is applied.
        prefs = context.getSharedPreferences(ServiceKeys.ServiceKey.KEY_PRIVATE_KEY.name() + "#" + id, Context.MODE_PRIVATE);
        return StringFilter.normalizeHost(prefs.getString(cameraId, ""));
    }

    /**
     * The record is serialized to JSON with Gson and stored without StringFilter under
     * "FirmwareData" followed by the NVR ID, e.g. nvrId "N7" gives the key "FirmwareDataN7". A
     * later save for the same NVR replaces the earlier record.
     */
    public static void saveFirmwareData(Context context, String nvrId, String version, String filePath, long fileLength) {
        FirmwareData data = new FirmwareData(version, filePath, fileLength);

        Gson gson = new Gson();
        String encObj = gson.toJson(data);

        StringBuilder sb = new StringBuilder();
        sb.append("FirmwareData");
        sb.append(nvrId);
        writeString(context, PREFS_FILE_NAME, sb.toString(), encObj);
    }

    /**
     * Rebuilds the same key as saveFirmwareData and deletes only that entry; other NVRs' records
     * stay.
     */
    public static void removeFirmwareData(Context context, String nvrId) {
        StringBuilder sb = new StringBuilder();
        sb.append("FirmwareData");
        sb.append(nvrId);
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(sb.toString());
        editor.apply();
    }

    private static final String KEY_APPLY_ENCRYPT = "KEY_APPLY_ENCRYPT";

    /**
     * This method can only store true; no method in this class sets the flag back to false.
     */
    public static void setApplyEncrypt(Context context) {
        writeBoolean(context, PREFS_FILE_NAME, KEY_APPLY_ENCRYPT, true);
    }

    public static boolean isApplyEncrypt(Context context) {
        return readBoolean(context, PREFS_FILE_NAME, KEY_APPLY_ENCRYPT, false);
    }

    private static final String KEY_STATUS_BAR_HEIGHT = "KEY_STATUS_BAR_HEIGHT";

    /**
     * Returns -1 when no height has been saved, so callers can tell an unset value from a real
     * height; the null-prefs branch returns 0 instead.
     */
    public static int getStatusBarHeight(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        if (null == prefs) return 0;
        return prefs.getInt(KEY_STATUS_BAR_HEIGHT, -1);
    }

    /**
     * Writes the login flag, the ID and the password, plus the same filtered ID and password under
     * the temp keys, all through one editor so a single apply stores them together. Each value is
     * filtered once and the result is reused for both of its keys. Any exception is caught and
     * discarded; if it occurs before apply, none of the batch is stored.
     */
    public static void saveUserInfo(Context context, boolean loginUserStatus, String id, String password) {
        new StringBuilder("saveUserInfo").append(id).append(" ~ ").append(password);
        LogManager.onLogStop();

        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(ServiceKeys.ServiceKey.SAVE_XMPP_SERVICE.name(), Context.MODE_PRIVATE).edit();
            editor.putBoolean(ServiceKeys.ServiceKey.LOGIN_USER_STATUS.name(), loginUserStatus);

            final String encId = StringFilter.normalize(id);
            final String encPassword = StringFilter.normalize(password);
            editor.putString(ServiceKeys.ServiceKey.KEY_ID.name(), encId);
            editor.putString(ServiceKeys.ServiceKey.KEY_PASSWORD.name(), encPassword);
            editor.putString(ServiceKeys.ServiceKey.KEY_TEMP_ID.name(), encId);
            editor.putString(ServiceKeys.ServiceKey.KEY_TEMP_PASSWORD.name(), encPassword);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * Stored as a plain int, without StringFilter, in the main file, under the key that
     * getStatusBarHeight reads.
     */
    public static void saveStatusBarHeight(Context context, int height) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_STATUS_BAR_HEIGHT, height);
        editor.apply();
    }
}
