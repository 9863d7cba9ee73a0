/*
 * Base handler that resolves a response into statusCode, message and data, with values inside the
 * JSON body taking priority over the HTTP ones. Subclasses read these fields to choose between
 * onSuccess and onError on a ResultCallback. Every call overwrites the fields, so an instance
 * holds only its latest response.
 */
package unnamed;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHandler
{
    protected ResultCallback callback;

    protected int statusCode;

    protected String message;
    protected JSONObject data;

    protected Context context;

    protected ResponseHandler(final Context context, final ResultCallback callback)
    {
        this.context = context;
        this.callback = callback;
    }

    public void handleResponse(final int httpStatusCode, final String httpMessage, final JSONObject body)
    {
        // Reset on each call; data starts as an empty object, so callbacks never get null data.
        data = new JSONObject();
        statusCode = httpStatusCode;
        message = httpMessage;

        if (body != null)
        {
            try
            {
                // A body statusCode replaces the HTTP code, so HTTP 200 with {"statusCode":404}
                // becomes 404 and subclasses report an error.
                if (body.has("statusCode"))
                    statusCode = body.getInt("statusCode");

                if (body.has("message"))
                    message = body.getString("message");

                if (body.has("data"))
                {
                    Object objJSON = body.get("data");

                    // An array leaves the whole body as data, so the array is read under "data".
                    // Other types, such as a string, leave data empty.
                    if (objJSON instanceof JSONArray)
                    {
                        // Data is an Array
                        data = body;
                    }
                    else if (objJSON instanceof JSONObject)
                    {
                        // Data is a JSON object
                        data = (JSONObject) objJSON;
                    }
                }
            }
            catch (JSONException e)
            {
                // A type error stops reading at that key; values already set are kept.
                e.printStackTrace();
            }
        }
    }
}
