/*
 * Builds JSON bodies for event requests, using a deviceId read from preferences once, at
 * construction. Each build method replaces body with a new object and returns this object.
 * toClickEvent uses the public eventType, pushId and clickedButton fields, so they must be set
 * first; buildLocationEvent uses latitude and longitude in the same way.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventRequest extends RequestBase
{
    private String deviceId;

    public String eventType;
    public String pushId;

    /**
     * Defaults to 0 and is always written by toClickEvent.
     */
    public int clickedButton = 0;

    public double latitude;
    public double longitude;

    public EventRequest(Context context)
    {
        super(context);

        // When no id is stored, the null value makes org.json leave deviceId out of every body.
        this.deviceId = PrefsHelper.getString(context, "com.oblazo.prefs.deviceId");
    }

    public final EventRequest toClickEvent()
    {
        JSONObject json = new JSONObject();

        try
        {
            json.put("deviceId", deviceId);
            json.put("platform", "android");
            json.put("eventType", eventType);
            json.put("pushId", pushId);
            json.put("clickedButton", clickedButton);
        }
        catch (final JSONException e)
        {
            e.printStackTrace();
        }

        body = json;

        return this;
    }

    public final EventRequest buildUpdateEvent()
    {
        JSONObject eventJson = new JSONObject();
        try
        {
            eventJson.put("deviceId", deviceId);
            eventJson.put("eventType", "update");
        }
        catch (final JSONException e)
        {
            e.printStackTrace();
        }

        body = eventJson;

        return this;
    }

    public final EventRequest buildLocationEvent()
    {
        JSONObject eventJson = new JSONObject();
        try
        {
            eventJson.put("deviceId", deviceId);
            // Location events also use eventType "update", like buildUpdateEvent, with the two
            // coordinates added.
            eventJson.put("eventType", "update");
            eventJson.put("latitude", latitude);
            eventJson.put("longitude", longitude);
        }
        catch (final JSONException e)
        {
            e.printStackTrace();
        }

        body = eventJson;

        return this;
    }
}
