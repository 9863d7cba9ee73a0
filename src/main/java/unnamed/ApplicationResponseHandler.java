/*
 * Turns an application-list response into a callback. After the base class works out the status,
 * message and data, only a status of exactly 200 counts as success, so 201 or 204 goes to onError.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

public final class ApplicationResponseHandler extends ResponseHandler
{
    public ApplicationResponseHandler(final Context context, final ResultCallback callback)
    {
        super(context, callback);
    }

    @Override
    public final void handleResponse(final int httpStatusCode, final String httpMessage, final JSONObject body)
    {
        super.handleResponse(httpStatusCode, httpMessage, body);

        if (callback != null)
        {
            if (statusCode == 200)
                callback.onSuccess(data);
            else
                callback.onError(statusCode, message);
        }
    }
}
