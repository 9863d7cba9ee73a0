/*
 * Handles the applications answer, then chains a second request. Device registration runs whether
 * or not the answer carried data, and only its success reaches the listener. A failure of either
 * request goes to the same log line with the app key, status code and message.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Answer of the Oblazo /application/all request: keeps the FCM sender id the applications name
 * and their location settings, then registers this device (PUT /device) and tells the listener.
 */
public final class ApplicationsCallback extends ResultCallback {
    private final Context context;
    private final DeviceRegistrationListener listener;
    private final PushConfig config;

    public ApplicationsCallback(Context context, DeviceRegistrationListener listener, PushConfig config) {
        this.context = context;
        this.listener = listener;
        this.config = config;
    }

    @Override
    public void onSuccess(JSONObject data) {
        // The sender id is stored only when the key is present; optString gives its text form.
        if (data != null && data.has("senderId")) PrefsHelper.putString(context, "com.oblazo.prefs.senderId", data.optString("senderId"));
        if (data != null) new NightConfigHandler(data).save(context);
        ApiClient.updateDevice(new DeviceRequest(context), new ResultCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The listener gets an empty notification array and a device built from the
                // context.
                listener.logPermissions(new PushNotification[0], new PushDevice(context));
            }

            @Override
            public void onError(int statusCode, String message) {
                onFailure(statusCode, message);
            }
        });
    }

    @Override
    public void onError(int statusCode, String message) {
        onFailure(statusCode, message);
    }

    private void onFailure(int statusCode, String message) {
        new BufferedLogger("[IND]registration", context).error(config.appKey + ": " + statusCode + " " + message).clear();
    }
}
