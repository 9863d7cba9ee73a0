/*
 * Volley request that turns the response body into responseClass with Gson and then reads it as a
 * ServerResponse. A result of ERROR or KO, or a positive error code, becomes a Response.error.
 * Code 60067 with a still-blocked payload stores the block and returns its text. Codes 60022 and
 * the remaining 60067 cases mark the session expired and may trigger a logout. Any other code
 * carries the server's message and code. On success the response clears the expired flag and
 * stores the user hash and block info. responseClass must be a ServerResponse subtype, because the
 * parsed object is cast.
 */
package unnamed;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.*;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
    private static final String TAG = GsonRequest.class.getSimpleName();
    private final Class<T> responseClass;
    private final Response.Listener<T> listener;
    private final Gson gson;
    private final String url;

    private Map<String, String> headers = new HashMap<>();
    private final FragmentActivity activity;

    public GsonRequest(FragmentActivity activity, int method, Class<T> responseClass, String url, Map<String, String> headers, Response.Listener<T> listener, Response.ErrorListener errorListener, Gson gson) {
        super(method, url, errorListener);
        this.activity = activity;
        // The shorter constructor passes an empty map here (Volley's HurlStack copies the headers).
        this.headers = headers;
        this.listener = listener;
        this.responseClass = responseClass;
        this.gson = gson;
        this.url = url;
    }

    public GsonRequest(FragmentActivity activity, int method, Class<T> responseClass, String url, Response.Listener<T> listener, Response.ErrorListener errorListener, Gson gson) {
        this(activity, method, responseClass, url, new java.util.HashMap<>(), listener, errorListener, gson);
    }

    @Override
    public final Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with Volley's default used when none
            // is given.
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers));
            ApiUtils.logResponse("Request finished with response from the server:", response, json, url);
            T parsedObject = ApiUtils.parseResponse(gson, json, responseClass);
            ServerResponse serverResponse = (ServerResponse) parsedObject;
            // A null result counts as success even with a positive error code. With result "OK"
            // and error 60022, the positive code alone leads into this branch.
            if (serverResponse.getResult() != null && (serverResponse.getResult().equals("ERROR") || serverResponse.getResult().equals("KO") || serverResponse.getError() > 0)) {
                if (60067 == serverResponse.getError() && serverResponse.getBloqued() != null && !serverResponse.getBloqued().isUnblocked()) {
                    InstallationStore.setStoredBlockServer(serverResponse.getBloqued());
                    ErrorResponse errorResponse = new ErrorResponse("");
                    errorResponse.setCode(60067);
                    errorResponse.setErrorMessage(serverResponse.getBloqued().getText());
                    return Response.error(errorResponse);
                } else if (60022 != serverResponse.getError() && 60067 != serverResponse.getError()) {
                    ErrorResponse errorResp = new ErrorResponse(serverResponse.getMessage(), serverResponse.getError());
                    return Response.error(errorResp);
                } else {
                    // Session expired: notify the user and restart the session when possible
                    try {
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).notifyMessage(activity.getString(R.string.textSecosaSeconds2));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DialogUtils.sessionExpired = true;
                    // Called only for its side effect, a possible logout; the returned flag is not
                    // used here.
                    isRecoverableError(serverResponse);
                    ErrorResponse errorResp = new ErrorResponse("");
                    errorResp.setCode(60022);
                    return Response.error(errorResp);
                }
            } else {
                DialogUtils.sessionExpired = false;
                // A blank hash keeps the stored one, and the stored block info changes only when
                // the response has one.
                if (!StringHelper.isBlank(serverResponse.getHash())) {
                    InstallationStore.setStoredUserHash(serverResponse.getHash());
                }
                if (serverResponse.getBloqued() != null) {
                    InstallationStore.setStoredBlockServer(serverResponse.getBloqued());
                }
                return Response.success(parsedObject, HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Every failure in parsing, including a failed cast or a null parsed object, reaches
            // the listener as a ParseError.
            return Response.error(new ParseError(e));
        }
    }

    /**
     * Takes the request parameter from the URL, up to the next '&': "...?request=ARM&x=1" yields
     * "ARM". A URL without "request=" throws on index 1 and returns false. CLS never triggers a
     * logout. Both codes log out only while the user is stored as logged in, and they return true
     * either way.
     */
    private boolean isRecoverableError(ServerResponse serverResponse) {
        try {
            String request = url.split("request=")[1];
            if (!TextUtils.isEmpty(request)) {
                request = request.split("&")[0];
                if (!TextUtils.isEmpty(request) && !request.equalsIgnoreCase("CLS")) {
                    switch (serverResponse.getError()) {
                        case 60022:
                            if (InstallationStore.isStoredLoggedIn()) {
                                restartSessionOnUiThread();
                            }
                            return true;
                        case 60067:
                            if (InstallationStore.isStoredLoggedIn()) {
                                restartSessionOnUiThread();
                            }
                            return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * With no activity nothing happens; otherwise the logout runs on the main thread.
     */
    private void restartSessionOnUiThread() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InstallationStore.performLogout(activity);
            }
        });
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Declares a form-encoded body for the request.
     */
    @Override
    public final String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }
}
