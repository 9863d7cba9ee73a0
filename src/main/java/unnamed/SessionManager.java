package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.notifications.TNotification;
import com.google.gson.Gson;

import java.util.List;

/**
 * The one session store behind Session and InstallationStore: the app's preferences (keys
 * "com.cysatro.android.mycontrol.*", plus the server address "...environment_url" that
 * ConnectionDialog writes), the current installation and the pending notifications.
 */
public final class SessionManager {
    private static final String K = "com.cysatro.android.mycontrol.";
    private static SessionManager instance;
    public static String defaultDeviceId;

    public final SharedPreferences preferences;
    public final SharedPreferences prefs;
    /** Credentials saved by earlier versions under "userName" and "userPass". */
    public final SharedPreferences legacyPreferences;
    private Installation installation;
    private List<TNotification> notifications;

    private SessionManager(Context context) {
        preferences = prefs = context.getSharedPreferences("com.cysatro.android.mycontrol", Context.MODE_PRIVATE);
        legacyPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** The store of the running application, which callers reach without a context. */
    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            try {
                instance = new SessionManager((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public String getUsername() {
        return preferences.getString(K + "stored_username", "");
    }

    /** The current installation is kept in memory and written through, so it outlives the process. */
    public boolean saveInstallation(Installation aInstallation) {
        installation = aInstallation;
        return preferences.edit().putString(K + "stored_installation", new Gson().toJson(aInstallation)).commit();
    }

    public Installation getCurrentInstallation() {
        if (installation == null) {
            installation = new Gson().fromJson(preferences.getString(K + "stored_installation", ""), Installation.class);
        }
        return installation;
    }

    public Installation getInstallation() {
        return getCurrentInstallation();
    }

    public void clearInstallation() {
        installation = null;
        preferences.edit().remove(K + "stored_installation").apply();
    }

    /** Drops what belongs to the running session only. */
    public void resetState() {
        notifications = null;
    }

    /** After a logout: the server hash goes, and the password unless it is remembered on this device. */
    public void clearUserData() {
        SharedPreferences.Editor editor = preferences.edit().remove(K + "stored_user_hash");
        if (!preferences.getBoolean(K + "stored_remember_on_this_device", false)) {
            editor.remove(K + "stored_password");
        }
        editor.apply();
    }

    public void setCounter(int counter) {
        preferences.edit().putInt(K + "stored_counter", counter).apply();
    }

    public int getCounter() {
        return preferences.getInt(K + "stored_counter", 0);
    }

    public List<TNotification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<TNotification> aNotifications) {
        notifications = aNotifications;
    }

    public boolean hasLegacyCredentials() {
        return legacyPreferences.getString("userName", null) != null;
    }

    public void setSessionActive(boolean sessionActive) {
        preferences.edit().putBoolean(K + "stored_session_active", sessionActive).apply();
    }

    public boolean isSessionActive() {
        return preferences.getBoolean(K + "stored_session_active", true);
    }

    public boolean isConfirmArmDarmActive() {
        return preferences.getBoolean(K + "stored_confirm_arm_darm_active_on_this_device", false);
    }

    public int getTotalLogins() {
        return preferences.getInt("totalLogins", 0);
    }
}
