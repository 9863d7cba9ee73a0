package unnamed;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;

/**
 * Shared by the server client (GsonRequest) and the demo client (ApiServiceImpl): logs the
 * traffic and parses a JSON answer into the response class.
 */
public final class ApiUtils {
    private static final String TAG = "ApiUtils";

    public static void log(CharSequence text) {
        Log.d(TAG, text.toString());
    }

    /** response is null for the demo client's canned answers. */
    public static void logResponse(String title, NetworkResponse response, String json, String url) {
        log(title + "\n" + url + (response != null ? "\nHTTP " + response.statusCode : "") + "\n" + json);
    }

    public static <T> T parseResponse(Gson gson, String json, Class<T> responseClass) throws JSONException {
        try {
            return gson.fromJson(json, responseClass);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
