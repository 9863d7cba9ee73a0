/*
 * Sends JSON requests to an API base URL on a background thread and hands each result to a
 * ResponseHandler. The public entry points (fetchApplications, updateDevice, sendVisit, post)
 * prepare a RequestBase subclass, pick a path and an HTTP method, and all pass through
 * sendRequest. sendRequest adds the request's query string, writes the body for methods other than
 * GET, reads and parses the JSON reply, logs the exchange and then calls the handler. The base URL
 * is read from preferences each time a request is sent, so a changed preference applies from the
 * next call on. Handlers run on the background thread, not on the caller's thread.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages all the HTTP requests
 */
public final class ApiClient
{
    /**
     * Uses the stored API URL preference, or the built-in default when none is saved, and removes
     * one trailing slash so paths that start with "/" join cleanly; for example a stored value
     * ending in "v1/" becomes "v1", and adding "/device" gives "v1/device".
     */
    private static String getApiUrl(final Context context)
    {
        String url = PrefsHelper.getString(context, "com.oblazo.prefs.apiURL") != null ?
            PrefsHelper.getString(context, "com.oblazo.prefs.apiURL") :
            "https://device-api.example/v1";

        // Only the last character is checked, so at most one slash is removed.
        if ("/".equals(url.substring(url.length() - 1, url.length())))
            return url.substring(0, url.length() - 1);

        return url;
    }

    /**
     * Lists applications with a GET to /application/all. withAndroidPlatform adds
     * "platform=android" after the appKey in the query. ApplicationResponseHandler treats only
     * status 200 as success.
     */
    public static void fetchApplications(ApplicationRequest applicationRequest, final ResultCallback callback)
    {
        final RequestBase request = applicationRequest.withAndroidPlatform();
        final String path = "/application/all";

        final Context context = applicationRequest.getContext();

        // Calls sendRequest directly because there is no GET helper; the base URL is looked up
        // through the request's own context.
        sendRequest("GET", getApiUrl(request.getContext()) + path, request, new ApplicationResponseHandler(context, callback));
    }

    /**
     * Sends the device snapshot with PUT /device. toRequest must run first because it fills both
     * the deviceId query parameter and the body. DeviceResponseHandler saves any deviceId the
     * server returns.
     */
    public static void updateDevice(DeviceRequest deviceRequest, final ResultCallback callback)
    {
        final RequestBase request = deviceRequest.toRequest();
        final String path = "/device";
        final Context context = deviceRequest.getContext();

        put(path, request, new DeviceResponseHandler(context, callback));
    }

    /**
     * Posts an "update" event to /event/visit with no handler, so the outcome is only logged and
     * no callback is told.
     */
    public static void sendVisit(final EventRequest eventRequest)
    {
        final RequestBase request = eventRequest.buildUpdateEvent();
        final String path = "/event/visit";

        post(path, request, null);
    }

    /**
     * Public POST helper; passing a null handler means nobody is told of the result.
     */
    public static void post(String path, final RequestBase request, final ResponseHandler handler)
    {
        sendRequest("POST", getApiUrl(request.getContext()) + path, request, handler);
    }

    /**
     * METHOD sets the request method, whether output is enabled and whether a body is written.
     */
    private static void sendRequest(final String METHOD, final String baseUrl, final RequestBase request, final ResponseHandler handler)
    {
        // AsyncTask.execute queues the Runnable on AsyncTask's serial executor, so requests run
        // one at a time in the order they were queued while the calling method returns at once.
        AsyncTask.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    BufferedLogger log = new BufferedLogger("[IND]api.Client", request.getContext());

                    // The full URL is base plus path plus buildQuery, for example "/device"
                    // followed by "?appKey=K&deviceId=D".
                    URL url = new URL(baseUrl + request.buildQuery());
                    URLConnection urlConnection = url.openConnection();

                    // Only HTTPS connections are sent; any other connection is just logged, and
                    // the handler is never called.
                    if (urlConnection instanceof HttpsURLConnection)
                    {
                        HttpsURLConnection urlConnectionHTTPS = (HttpsURLConnection) urlConnection;
                        try
                        {

                        urlConnectionHTTPS.setRequestMethod(METHOD);
                        urlConnectionHTTPS.setRequestProperty("Content-Type", "application/json");
                        urlConnectionHTTPS.setRequestProperty("x-app-android", request.getPackageName());
                        // Output has to be enabled before connect() for the body to be writable;
                        // GET requests send no body.
                        urlConnectionHTTPS.setDoOutput(!"GET".equals(METHOD));
                        urlConnectionHTTPS.connect();

                        if (!"GET".equals(METHOD))
                        {
                            OutputStream bodyStream = new BufferedOutputStream(urlConnectionHTTPS.getOutputStream());
                            // Writes the pretty-printed JSON from getBody in the platform default
                            // charset; this is zero bytes when no body was set.
                            bodyStream.write(request.getBody().getBytes());
                            bodyStream.flush();
                        }

                        // Reading the response code completes the exchange; for methods with a
                        // body this happens after the flush, so the whole body has been sent.
                        int responseCode = urlConnectionHTTPS.getResponseCode();
                        String responseMessage = urlConnectionHTTPS.getResponseMessage();
                        JSONObject responseBody = null;
                        BufferedLogger entry;

                        // The body is read only for 2xx codes. Other codes reach the handler with
                        // a null body, so ResponseHandler keeps the HTTP code and message.
                        if (responseCode >= 200 && responseCode < 300)
                        {
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                            StringBuilder stringBuilder = new StringBuilder();
                            String strCurrentLine;
                            String responseBodyString = "";

                            try
                            {
                                // Lines are joined with "\n" so the rebuilt text still parses as
                                // JSON.
                                while ((strCurrentLine = bufferedReader.readLine()) != null)
                                    stringBuilder.append(strCurrentLine).append("\n");
                            }
                            finally
                            {
                                bufferedReader.close();
                            }

                            try
                            {
                                // A 2xx body that is not a JSON object, such as an empty reply or
                                // an array, becomes an empty JSONObject, so the handler finds no
                                // statusCode, message or data and keeps the HTTP values.
                                responseBody = new JSONObject(stringBuilder.toString());
                                responseBodyString = responseBody.toString(4);
                            }
                            catch (final JSONException e)
                            {
                                responseBody = new JSONObject();
                            }

                            // The request body is logged only for methods other than GET; the
                            // response body is logged in indented form, or as an empty string when
                            // parsing failed.
                            entry = log.debug("Method: " + METHOD + "\n" +
                                "URL: " + url.toString() + "\n")
                                .verbose((!"GET".equals(METHOD) ? "Request Body: " + request.getBody() + "\n" : ""))
                                .debug("Response Code: " + responseCode + "\n" +
                                    "Response Message: " + responseMessage + "\n")
                                .verbose("Response Body: " + responseBodyString);
                        }
                        else
                        {
                            entry = log.debug("Method: " + METHOD + "\n" +
                                "URL: " + url.toString() + "\n")
                                .verbose((!"GET".equals(METHOD) ? "Request Body: " + request.getBody() + "\n" : ""))
                                .debug("Response Code: " + responseCode + "\n" +
                                    "Error: " + responseMessage + "\n");
                        }

                        entry.clear();
                        urlConnectionHTTPS.disconnect();

                        // Handle response
                        if (handler != null)
                        {
                            // Called after the connection is closed, with the parsed body for 2xx
                            // responses and null otherwise.
                            handler.handleResponse(responseCode, responseMessage, responseBody);
                        }
                        }
                        finally
                        {
                            urlConnectionHTTPS.disconnect();
                        }
                    }
                    else
                    {
                        log.info("Is not a HttpsConnection: " + url.toString()).clear();
                    }
                }
                catch (final MalformedURLException e)
                {
                    // A URL failure is only printed. The handler is not called, so the callback
                    // gets neither onSuccess nor onError.
                    e.printStackTrace();
                }
                catch (final IOException e)
                {
                    // A network failure reaches the handler as code -1 (no HTTP response) with no
                    // body, so the callback gets onError.
                    e.printStackTrace();
                    if (handler != null)
                    {
                        handler.handleResponse(-1, e.getMessage(), null);
                    }
                }
            }
        });
    }

    /**
     * PUT helper, used only by updateDevice.
     */
    private static void put(final String path, final RequestBase request, final ResponseHandler handler)
    {
        sendRequest("PUT", getApiUrl(request.getContext()) + path, request, handler);
    }
}
