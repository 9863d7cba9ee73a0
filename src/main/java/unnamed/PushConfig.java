package unnamed;

import android.content.Context;

/**
 * Settings of the Oblazo push SDK for one app key. persist stores them in the SDK's preferences,
 * where its requests (RequestBase, PushDevice) and push handling read them.
 */
public class PushConfig {
    public String appKey;
    public String appName;
    public String defaultActivity;
    public boolean locationEnabled;
    public boolean requestLocation;
    public boolean requestCallPhone;

    public void persist(Context context) {
        PrefsHelper.putString(context, "com.oblazo.prefs.appKey", appKey);
        PrefsHelper.putString(context, "com.oblazo.prefs.productName", appName);
        if (defaultActivity != null) PrefsHelper.putString(context, "com.oblazo.prefs.defaultActivity", defaultActivity);
    }

    public static final class Builder {
        public final PushConfig config = new PushConfig();

        public Builder(String appKey, String appName) {
            config.appKey = appKey;
            config.appName = appName;
        }
    }
}
