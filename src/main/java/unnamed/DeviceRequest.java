/*
 * Builds the PUT /device request from a PushDevice created in the constructor, either from local
 * settings alone or merged with a server JSON object. toRequest sets the deviceId query and a flat
 * body of device attributes, with an "enabled" flag when one is set. resetPushToken clears the
 * token and rebuilds the body without it. Both change this object and return it.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request whose body is a flat JSON snapshot of the local PushDevice.
 */
public final class DeviceRequest extends RequestBase
{
    /**
     * Three states: -1 leaves "enabled" out of the body, 1 sends true, and any other value sends
     * false.
     */
    private int enabledState = -1;
    PushDevice device;

    /**
     * buildDeviceJson adds pushToken only when it is not null, so the rebuilt body has no token. A
     * later toRequest call also leaves it out, because the token stays cleared on the device.
     */
    public final DeviceRequest resetPushToken()
    {
        device.pushToken = null;

        body = buildDeviceJson();

        return this;
    }

    public final RequestBase toRequest()
    {
        queryParams = "deviceId=" + device.deviceId;
        // The body is rebuilt on every call, so later changes to the device fields are included.
        body = buildDeviceJson();

        if (enabledState != -1)
        {
            try
            {
                body.put("enabled", (enabledState == 1));
            }
            catch (final JSONException e)
            {
                e.printStackTrace();
            }
        }

        return this;
    }

    /**
     * pushToken, operator, appVersion, externalCode and externalApps are added only when set. The
     * other fields are always put, and org.json drops a key whose value is null, so a missing
     * productName is simply absent.
     */
    private JSONObject buildDeviceJson()
    {
        JSONObject json = new JSONObject();

        try
        {
            JSONObject deviceJson = new JSONObject();

            if (device.pushToken != null)
                deviceJson.put("pushToken", device.pushToken);

            deviceJson.put("platform", device.platform);
            deviceJson.put("version", device.version);
            deviceJson.put("productName", device.productName);
            deviceJson.put("productVersion", device.productVersion);
            deviceJson.put("osName", device.osName);
            deviceJson.put("osVersion", device.osVersion);
            deviceJson.put("deviceBrand", device.deviceBrand);
            deviceJson.put("deviceModel", device.deviceModel);

            if (device.operator != null)
                deviceJson.put("operator", device.operator);

            deviceJson.put("deviceType", device.deviceType);

            if (device.appVersion != null)
                deviceJson.put("appVersion", device.appVersion);

            deviceJson.put("locale", device.locale);
            deviceJson.put("timeZone", device.timeZone);
            deviceJson.put("timeOffset", device.timeOffset);

            // Only the ids are sent; apps with ids 3 and 7 give [3,7]. An empty array is left out.
            if (device.externalApps != null && device.externalApps.length > 0)
            {
                JSONArray externalAppIds = new JSONArray();

                for (ExternalApp externalApp : device.externalApps)
                    externalAppIds.put(externalApp.id);

                deviceJson.put("externalApps", externalAppIds);
            }

            if (device.externalCode != null)
                deviceJson.put("externalCode", device.externalCode);

            // json is replaced only after every put has succeeded, so a JSONException returns an
            // empty object instead of a partly filled one.
            json = deviceJson;
        }
        catch (final JSONException e)
        {
            e.printStackTrace();
        }

        return json;
    }

    public DeviceRequest(Context context)
    {
        super(context);

        device = new PushDevice(context);
    }

    public DeviceRequest(Context context, JSONObject deviceJson)
    {
        super(context);

        device = new PushDevice(context, deviceJson);
    }
}
