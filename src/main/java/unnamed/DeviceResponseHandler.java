/*
 * Handles the reply to a device update. For any 2xx status, after the base class has resolved it,
 * a returned deviceId is saved to preferences before the data goes to onSuccess, so requests built
 * later from preferences carry that id. Any other status goes to onError, and this status may come
 * from the body's own statusCode.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceResponseHandler extends ResponseHandler
{
    public DeviceResponseHandler(final Context context, final ResultCallback callback)
    {
        super(context, callback);
    }

    @Override
    public final void handleResponse(final int httpStatusCode, final String httpMessage, final JSONObject body)
    {
        super.handleResponse(httpStatusCode, httpMessage, body);

        if (statusCode >= 200 && statusCode < 300)
        {
            try
            {
                // data is whatever the base class picked; when it has no deviceId the result is
                // null and nothing is saved.
                String deviceId = PushDevice.getDeviceId(data);

                if (deviceId != null)
                    PrefsHelper.saveDeviceId(context, deviceId);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            if (callback != null)
                callback.onSuccess(data);
        }
        else
        {
            if (callback != null)
                callback.onError(statusCode, message);
        }
    }
}
