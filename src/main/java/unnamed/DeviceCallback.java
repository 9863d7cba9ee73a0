package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * @see ResultCallback
 */
public abstract class DeviceCallback extends ResultCallback
{
    private Context context;

    public DeviceCallback(final Context context)
    {
        this.context = context;
    }

    /**
     * Builds PushDevice from local attributes, with deviceId, enabled and externalApps taken from
     * data when present. Marked final so subclasses only implement onDeviceReady.
     */
    @Override
    public final void onSuccess(final JSONObject data)
    {
        onDeviceReady(new PushDevice(context, data));
    }

    /**
     * Called when the device has been received from the server.
     *
     * @param device to retrieve basic information from
     */
    public abstract void onDeviceReady(final PushDevice device);
}
