/*
 * Volley string request whose getHeaders returns the map passed to the constructor, the same
 * reference, instead of Volley's default empty map.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import java.util.Map;

public final class HeaderStringRequest extends StringRequest {
    private Map<String, String> headers;

    public HeaderStringRequest(String url, Map<String, String> headers, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        this.headers = headers;

    }

    @Override
    public final Map<String, String> getHeaders() {
        return headers;
    }
}
