package unnamed;

import android.content.Context;

/** Told when the Oblazo push SDK has registered this device; the app overrides it to keep the device id. */
public class DeviceRegistrationListener {
    protected final Context context;

    public DeviceRegistrationListener(Context context) {
        this.context = context;
    }

    public void logPermissions(PushNotification[] messages, PushDevice device) {
        new BufferedLogger("[IND]registration", context).verbose("device " + device.deviceId + " registered, " + messages.length + " messages").clear();
    }
}
