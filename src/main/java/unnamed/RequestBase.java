/*
 * Shared state for API requests: the context, the host package name, the stored appKey, an
 * optional extra query string and an optional JSON body. Subclasses set the query and body before
 * ApiClient sends the request. buildQuery and getBody turn these into the URL suffix and the
 * request text.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBase
{
    protected Context context;
    protected String appKey;
    protected String packageName;
    protected String queryParams;

    protected JSONObject body;

    protected RequestBase(final Context context)
    {
        this.context = context;

        this.packageName = context.getPackageName();
        this.appKey = PrefsHelper.getString(context, "com.oblazo.prefs.appKey");
    }

    public final Context getContext() { return context; }

    public final String getPackageName() { return packageName; }

    public final String buildQuery()
    {
        // appKey "K" with queryParams "deviceId=D" gives "?appKey=K&deviceId=D"; without
        // queryParams it gives just "?appKey=K".
        return "?" + "appKey" + "=" + appKey + (queryParams != null ? "&" + queryParams : "");
    }

    public final String getBody()
    {
        if (body != null)
        {
            try
            {
                // Pretty-printed with an indent of 4
                return body.toString(4);
            }
            catch (JSONException e)
            {
                return body.toString();
            }
        }

        // With no body this returns "", which ApiClient writes as zero bytes for methods other
        // than GET.
        return "";
    }
}
