/*
 * Builds, sends and decodes the app's backend calls through one Volley request queue, with one
 * public method per backend operation. Most methods fill a string map with the session fields from
 * addCommonParams plus their own values, turn it into a GET URL with appendQueryParams, and wrap
 * it in a GsonRequest that parses the reply into the given response class. The request then goes
 * to enqueue, or to enqueueWithCostCheck when a service may carry a charge the user must confirm
 * first. enqueue routes every request through addToQueue, which tags it, logs it and applies the
 * shared one-attempt, ten-second retry policy. The error callbacks pass each Volley failure
 * through toErrorResponse, so callers receive an ErrorResponse.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.*;
import com.android.volley.toolbox.*;
import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseVersioning;
import com.cysatro.android.mycontrol.dialogs.CostInfoDialog;
import com.cysatro.android.mycontrol.dialogs.GenericTwoButtonsDialog;
import com.cysatro.android.mycontrol.model.ActionPlan;
import com.cysatro.android.mycontrol.model.ActionPlanAddContactResponse;
import com.cysatro.android.mycontrol.model.ActionPlanContact;
import com.cysatro.android.mycontrol.model.ActionPlansContactsListResponse;
import com.cysatro.android.mycontrol.model.ActionPlansListResponse;
import com.cysatro.android.mycontrol.model.AirQualityResponse;
import com.cysatro.android.mycontrol.model.AlertListResponse;
import com.cysatro.android.mycontrol.model.AllinoneResponse;
import com.cysatro.android.mycontrol.model.BillListResponse;
import com.cysatro.android.mycontrol.model.CameraCloudEventsListResponse;
import com.cysatro.android.mycontrol.model.CameraCloudVidUrlResponse;
import com.cysatro.android.mycontrol.model.CampaingResponse;
import com.cysatro.android.mycontrol.model.CampsResponse;
import com.cysatro.android.mycontrol.model.Cost;
import com.cysatro.android.mycontrol.model.DdiLimitsResponse;
import com.cysatro.android.mycontrol.model.DdiResponse;
import com.cysatro.android.mycontrol.model.Device;
import com.cysatro.android.mycontrol.model.Diy;
import com.cysatro.android.mycontrol.model.DiyCheckResponse;
import com.cysatro.android.mycontrol.model.DiyDate;
import com.cysatro.android.mycontrol.model.DiyTamperResponse;
import com.cysatro.android.mycontrol.model.FilterOptions;
import com.cysatro.android.mycontrol.model.GdprResponse;
import com.cysatro.android.mycontrol.model.GuardianFollowMeInitTrackingResponse;
import com.cysatro.android.mycontrol.model.GuardianFollowMeTimersResponse;
import com.cysatro.android.mycontrol.model.HumidityResponse;
import com.cysatro.android.mycontrol.model.INFResponse;
import com.cysatro.android.mycontrol.model.IdentResponse;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.InstallationKeywordList;
import com.cysatro.android.mycontrol.model.InstallationKeywordListResponse;
import com.cysatro.android.mycontrol.model.InstallationListResponse;
import com.cysatro.android.mycontrol.model.KeyItem;
import com.cysatro.android.mycontrol.model.KeyListResponse;
import com.cysatro.android.mycontrol.model.LocksmithRequestsRegistryResponse;
import com.cysatro.android.mycontrol.model.LocksmithResponse;
import com.cysatro.android.mycontrol.model.MaintenanceResponse;
import com.cysatro.android.mycontrol.model.MyInstallationResponse;
import com.cysatro.android.mycontrol.model.MySDRecordResponse;
import com.cysatro.android.mycontrol.model.NotListResponse;
import com.cysatro.android.mycontrol.model.NsrResponse;
import com.cysatro.android.mycontrol.model.OnRoadKeyListResponse;
import com.cysatro.android.mycontrol.model.OnRoadTrackerDataResponse;
import com.cysatro.android.mycontrol.model.PanelConfResponse;
import com.cysatro.android.mycontrol.model.PaymentData;
import com.cysatro.android.mycontrol.model.PaymentDataResponse;
import com.cysatro.android.mycontrol.model.PendingBillListResponse;
import com.cysatro.android.mycontrol.model.PersonalAssistantResponse;
import com.cysatro.android.mycontrol.model.PhonesResponse;
import com.cysatro.android.mycontrol.model.Prompt;
import com.cysatro.android.mycontrol.model.RedButtonAssistanceResponse;
import com.cysatro.android.mycontrol.model.RememberUserResponse;
import com.cysatro.android.mycontrol.model.SchcdProtectResponse;
import com.cysatro.android.mycontrol.model.ScheduleListResponse;
import com.cysatro.android.mycontrol.model.Scheduling;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.model.ServiceConfDataResponse;
import com.cysatro.android.mycontrol.model.ServiceListResponse;
import com.cysatro.android.mycontrol.model.SomfyStatusResponse;
import com.cysatro.android.mycontrol.model.SrvAtt;
import com.cysatro.android.mycontrol.model.TemperatureResponse;
import com.cysatro.android.mycontrol.model.ThumbnailResponse;
import com.cysatro.android.mycontrol.model.UsersResponse;
import com.cysatro.android.mycontrol.model.ValResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements BaseApi's operations on top of Volley. Many overrides further down call the BaseApi
 * version first and then build and queue their own request.
 */
public class VolleyApiClient extends BaseApi {

    /**
     * Queue owned by this client instance. The constructor builds and starts it with a disk cache
     * and an HttpURLConnection-based network, and enqueue adds every request to it.
     */
    private RequestQueue requestQueue;

    /**
     * Used both as the Volley log tag and as the default tag that addToQueue sets on each request,
     * so all of this client's requests carry the same tag in the queue.
     */
    public static final String TAG = VolleyApiClient.class.getSimpleName();

    /**
     * Builds and starts this instance's own request queue. A null context is replaced by the
     * application object, so the cache directory can still be resolved when a caller has no
     * activity at hand.
     */
    public VolleyApiClient(Context context) {
        if (requestQueue == null) {
            if (context == null) {
                context = App.getApplication();
            }

            // Responses are cached on disk in a "volley" folder under the app's cache directory;
            // DiskBasedCache is created with its library default size limit.
            File cacheDir = new File(context.getCacheDir(), "volley");
            // HurlStack performs the HTTP exchange with HttpURLConnection, and BasicNetwork adds
            // Volley's status, header and body handling on top of it.
            HurlStack stack = new HurlStack();
            BasicNetwork network = new BasicNetwork(stack);
            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), network);
            // start() launches the cache and network dispatcher threads; without it the queue
            // would accept requests but never send them.
            requestQueue.start();
            VolleyLog.setTag(TAG);
            // Switches off Volley's verbose debug output; the request dumps this client wants come
            // from logRequest instead.
            VolleyLog.DEBUG = false;
        }
    }

    /**
     * Applied to every queued request by addToQueue: a 10,000 ms initial timeout, zero retries and
     * a backoff multiplier of 1. Each request therefore gets exactly one attempt, and a server
     * that stays silent for ten seconds produces a TimeoutError, which toErrorResponse turns into
     * code 6001.
     */
    private final static RetryPolicy RETRY_POLICY = new DefaultRetryPolicy(10000, 0, 1);

    /**
     * Sends the request at once unless the service's cost has to be confirmed, in which case a
     * CostInfoDialog holds it until the user accepts. The dialog is only possible when
     * shouldCheckCost equals 1; most callers pass their action code, so only action 1 can prompt,
     * and callers passing -1 never do. Example: updateInstallation with actionCode 2 passes 2 and
     * is queued immediately. The method is synchronized on this client, so two calls never run the
     * check and dialog set-up at the same time.
     */
    private synchronized <T> void enqueueWithCostCheck(Request<T> request, final int serviceId, Context context, final int shouldCheckCost) {
        Cost cost = null;
        try {
            // Any failure in this lookup, for example getServiceById returning null for an unknown
            // id, leaves cost null, and the check below then sends the request without a dialog.
            cost = Session.getServiceById(serviceId).getCost();
        } catch (Exception e) {
        }
        // The cost dialog is only shown for paid services when no dialog is already showing
        if (DialogUtils.isDialogShowing() || cost == null || shouldCheckCost != 1 || cost.getConf() != 1 || cost.getValor() == 0) {
            // Any one of the five conditions is enough to skip the dialog. Example: a cost with
            // conf 1 but valor 0, with flag 1 and no dialog showing, still goes straight out.
            enqueue(request);
        } else {
            // The context is cast to FragmentActivity, so callers reaching this branch must pass
            // an activity; any other Context type throws ClassCastException. The pending request
            // itself is handed to the dialog together with the cost text.
            new CostInfoDialog((FragmentActivity) context, new CostInfoDialog.ResultListener() {
                @Override
                public final void onConfirmed(Object result) {
                    // The dialog returns the same request it was given, so the cast restores it;
                    // only now is it added to the queue.
                    enqueue((Request<?>) result);
                }

                @Override
                public final void onDismissed() {
                    // Dismissing without confirming drops the request, so the caller's listeners
                    // are never called; the loading indicator is hidden here instead, and any
                    // failure while hiding it is ignored.
                    try {
                        DialogUtils.hideLoading();
                    } catch (Exception e) {
                    }
                }
            }, request, cost.getContent()).show();
        }
    }

    /**
     * Single entry point to the queue: every request sent by this class passes through here and so
     * gets this client's tag, a log entry and the shared retry policy.
     */
    private <T> void enqueue(Request<T> request) {
        addToQueue(requestQueue, request, TAG);
    }

    /**
     * Separator between query pairs; appendQueryParams writes one after every pair and then strips
     * the last one.
     */
    private final static String PARAMS_SEPARATOR = "&";
    private final static String PARAMS_EQUALS = "=";

    /**
     * Tags, logs and queues one request. An empty or null tag falls back to TAG. The retry policy
     * is set after logging but before add, so the dispatcher always works with RETRY_POLICY and
     * any policy the request carried before is replaced.
     */
    private static <T> void addToQueue(RequestQueue requestQueue, Request<T> request, String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        logRequest("Adding request to queue:", request);

        request.setRetryPolicy(RETRY_POLICY);
        requestQueue.add(request);
    }

    /**
     * Appends the map to url as a query string. Keys and values are form-encoded in UTF-8 by
     * URLEncoder, so a space becomes '+' and ':' becomes %3A, and a null value is sent as an empty
     * value. Pair order follows the HashMap's iteration order, which is unspecified. The map must
     * hold at least one entry, because the final substring assumes a trailing separator was
     * written. Example: url "base" with {lang: "es es"} gives "base?lang=es+es".
     */
    private static String appendQueryParams(String url, Map<String, String> paramsMap) {
        StringBuilder sb = new StringBuilder();

        // A base that already contains a query part is continued with '&', otherwise the query is
        // opened with '?'. Example: "base?x=1" plus {a: "b"} gives "base?x=1&a=b".
        String join = PARAMS_SEPARATOR;
        if (!url.contains("?")) {
            join = "?";
        }

        try {
            String value;
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                // A null value becomes an empty string here, so the pair is still written as
                // "key=" rather than being dropped.
                value = entry.getValue() == null ? "" : entry.getValue();
                // The key comparison ignores case, so "activityFilter" or "ACTIVITYFILTER" also
                // takes the branch below.
                if (!entry.getKey().equalsIgnoreCase("activityfilter")) {
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    sb.append(PARAMS_EQUALS);
                    sb.append(URLEncoder.encode(value, "UTF-8"));
                    sb.append(PARAMS_SEPARATOR);
                } else {
                    // The activity filter value is sent without encoding
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    sb.append(PARAMS_EQUALS);
                    sb.append(value);
                    sb.append(PARAMS_SEPARATOR);
                }
            }

            String params = sb.toString();
            // Drops the single trailing separator the loop leaves behind. With pairs a=1 and b=2
            // the builder holds "a=1&b=2&", and the returned URL ends in "a=1&b=2".
            return url + join + params.substring(0, params.length() - PARAMS_SEPARATOR.length());
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must provide, so this branch is not expected
            // to run; the checked exception is rewrapped so callers need no throws clause.
            throw new RuntimeException("Encoding not supported: UTF-8", e);
        }
    }

    /**
     * Converts any Volley failure into the ErrorResponse handed to callers' error listeners,
     * choosing by type. Timeouts get a fixed localized message and code 6001, an ErrorResponse is
     * passed through unchanged, and anything else gets a generic message unless the server's error
     * body parses as an ErrorResponse. A null error takes the generic branch, because instanceof
     * is false for null.
     */
    static ErrorResponse toErrorResponse(VolleyError error) {
        new StringBuilder("Connection error: ").append(error.getMessage());
        ErrorResponse payloadError;
        if (error instanceof TimeoutError) {
            // Code 6001 is what validateValue's error handler tests in order to offer a restart
            // instead of reporting the failure.
            payloadError = new ErrorResponse(App.getApplication().getString(R.string.messages_ERROR008));
            payloadError.setCode(6001);
        } else if (error instanceof ErrorResponse) {
            // An ErrorResponse thrown further down the request pipeline already has its message
            // and code, so it is returned as is.
            payloadError = (ErrorResponse) error;
        } else {
            payloadError = new ErrorResponse(App.getApplication().getString(R.string.messages_ERROR019));
            // A body is parsed only when the failure carries an HTTP response with both data and
            // headers; connection failures that never got a response keep the generic message.
            if (error != null && error.networkResponse != null) {
                if (error.networkResponse.data != null && error.networkResponse.headers != null) {
                    try {
                        // The body is decoded with the charset named in the response's
                        // Content-Type header; Volley's HttpHeaderParser falls back to ISO-8859-1
                        // when none is given.
                        String jsonString = new String(error.networkResponse.data, HttpHeaderParser
                                .parseCharset(error.networkResponse.headers));
                        // Any decoding or JSON failure is swallowed, so the generic message
                        // created above is what the caller receives.
                        payloadError = fromJson(jsonString, ErrorResponse.class);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return payloadError;
    }

    /**
     * Adds the session fields that most calls send: country, language, current user hash, a fresh
     * request ID from Session.buildRequestId on every call, and the fixed callby marker.
     * HashMap.put replaces existing values, so a caller that puts the same key afterwards wins;
     * updateInstallation, for instance, replaces ID with its code and numinst with the given
     * installation's number.
     */
    private static void addCommonParams(Map<String, String> paramsMap) {
        paramsMap.put("Country", Session.getCountryCode());
        paramsMap.put("lang", Session.getLanguageCode());
        paramsMap.put("user", Session.getCurrentUserHash());
        paramsMap.put("ID", Session.buildRequestId());
        paramsMap.put("callby", "AND_61");
        // hash is added only when a stored user hash exists; the password-recovery and
        // registration calls further down remove it again after this method runs.
        if (!StringHelper.isEmpty(Session.getStoredUserHash())) {
            paramsMap.put("hash", Session.getStoredUserHash());
        }
        // numinst comes from the selected installation; with none selected the key is simply
        // absent unless the caller adds it.
        if (Session.getCurrentInstallation() != null) {
            paramsMap.put("numinst", "" + Session.getCurrentInstallation().getNumber());
        }
    }

    /**
     * Sends the login call. Instead of addCommonParams it fills its own fields, so hash and
     * numinst are never sent, and it adds the device description: platform type, screen size from
     * ViewUtils, app version and terminal id. The user argument is sent under the pwd key. A
     * successful reply marks the session as logged in before the caller's listener sees it.
     */
    @Override
    public final void validateValue(final FragmentActivity activity, String user, final Listeners.ResponseListener<ValResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("request", "LOGIN");
        paramsMap.put("pwd", user);
        paramsMap.put("mobiletype", "Android");
        paramsMap.put("resolution", ViewUtils.getScreenSize());
        paramsMap.put("version", "6.1.68");
        paramsMap.put("idterminal", Session.getDeviceId());
        paramsMap.put("Country", Session.getCountryCode());
        paramsMap.put("lang", Session.getLanguageCode());
        paramsMap.put("user", Session.getCurrentUserHash());
        paramsMap.put("ID", Session.buildRequestId());
        paramsMap.put("callby", "AND_61");
        // The extra device id is sent only when both hold: one is stored and Session reports the
        // current country as one that uses it.
        if (Session.getOblazoDeviceId() != null && Session.isOblazoCountry()) {
            paramsMap.put("idDeviceOblazo", Session.getOblazoDeviceId());
        }

        // This is the one GsonRequest in the class built with a POST method and the parameter map
        // itself rather than a URL with an appended query.
        enqueue(new GsonRequest(activity, Request.Method.POST, ValResponse.class, WebServiceApi.LOGIN_URL, paramsMap,
                new Response.Listener<ValResponse>() {
                    @Override
                    public void onResponse(ValResponse response) {
                        // Session is updated before the listener runs, so the listener already
                        // sees the logged-in state.
                        Session.onLoginSucceeded();
                        listener.onResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error2) {
                        ErrorResponse errorResponse = toErrorResponse(error2);
                        // A timeout, marked by code 6001 in toErrorResponse, is handled here and
                        // does not reach the caller: a two-button dialog offers a restart through
                        // AlarmRestartListener, and the loading indicator is hidden because the
                        // caller's error listener is skipped on this path.
                        if (errorResponse != null && errorResponse.getCode() == 6001) {
                            GenericTwoButtonsDialog genericTwoButtonsDialog = new GenericTwoButtonsDialog(activity, new AlarmRestartListener(VolleyApiClient.this, activity), activity.getString(R.string.error_restart), activity.getString(R.string.ok), activity.getString(R.string.dialog_selection_cancel));
                            genericTwoButtonsDialog.show();
                            DialogUtils.hideLoading();
                        } else {
                            // Every other failure is converted to an ErrorResponse and passed on
                            // to the caller's error listener.
                            error.onErrorResponse(toErrorResponse(error2));
                        }
                    }
                }, gson)
        );
    }

    /**
     * Sends a GET to SERVER_URL with the platform type, screen size and app version on top of the
     * common parameters; the parsed ServerResponse is handed to the listener unchanged.
     */
    @Override
    public final void postServer(final FragmentActivity activity, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mobiletype", "Android");
        paramsMap.put("resolution", ViewUtils.getScreenSize());
        paramsMap.put("version", "6.1.68");
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.SERVER_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Builds the common fields by hand instead of through addCommonParams. The only difference is
     * that numinst is never added, so the installation list does not depend on which installation
     * is currently selected.
     */
    @Override
    public final void getInstallations(final FragmentActivity activity, final Listeners.ResponseListener<InstallationListResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("Country", Session.getCountryCode());
        paramsMap.put("lang", Session.getLanguageCode());
        paramsMap.put("user", Session.getCurrentUserHash());
        paramsMap.put("ID", Session.buildRequestId());
        paramsMap.put("callby", "AND_61");
        if (!StringHelper.isEmpty(Session.getStoredUserHash())) {
            paramsMap.put("hash", Session.getStoredUserHash());
        }

        String url = appendQueryParams(WebServiceApi.INSTALLATIONS_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, InstallationListResponse.class, url, new Response.Listener<InstallationListResponse>() {
            @Override
            public void onResponse(InstallationListResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Requests the service list with the common parameters only, so the selected installation's
     * numinst is included whenever one is selected.
     */
    @Override
    public final void getServices(final FragmentActivity activity, final Listeners.ResponseListener<ServiceListResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.SERVICES_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServiceListResponse.class, url, new Response.Listener<ServiceListResponse>() {
            @Override
            public void onResponse(ServiceListResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Pattern shared by the installation actions that follow: sends the installation's IBS id and
     * panel, fixes idservice at 31, and overrides the common numinst and ID with the given
     * installation and code. actionCode is appended to the URL as text, so action 2 calls
     * UPDATE_INSTALLATION_URL followed by "2". The same number 31 selects the cost entry, and
     * actionCode doubles as the cost flag, so only action 1 can show the cost dialog.
     */
    @Override
    public final void updateInstallation(final FragmentActivity activity, final int actionCode, Installation installation, String code, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("instibs", installation.getInsIBS());
        paramsMap.put("panel", installation.getPanel());
        paramsMap.put("idservice", "31");
        // Replaces the selected installation's number set by addCommonParams with the number of
        // the installation passed in, which need not be the selected one.
        paramsMap.put("numinst", "" + installation.getNumber());
        // The caller's code replaces the request ID generated by addCommonParams.
        paramsMap.put("ID", code);
        String url = appendQueryParams(WebServiceApi.UPDATE_INSTALLATION_URL + actionCode, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 31, activity, actionCode);
    }

    /**
     * Same request shape as updateInstallation, sent to DELETE_INSTALLATION_ITEM_URL plus the
     * action code. Both the idservice parameter and the cost lookup use 32, and the action code is
     * the cost flag, so action 1 may be held for confirmation while other actions go out at once.
     */
    @Override
    public final void deleteInstallationItem(final FragmentActivity activity, final int actionCode, Installation installation, String code, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("instibs", installation.getInsIBS());
        paramsMap.put("panel", installation.getPanel());
        paramsMap.put("idservice", "32");
        paramsMap.put("numinst", "" + installation.getNumber());
        paramsMap.put("ID", code);

        String url = appendQueryParams(WebServiceApi.DELETE_INSTALLATION_ITEM_URL + actionCode, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 32, activity, actionCode);
    }

    /**
     * Same shape as updateInstallation, sent to DISABLE_INSTALLATION_ITEM_URL plus the action
     * code; idservice and the cost lookup both use 44, and only action 1 can trigger the cost
     * dialog.
     */
    @Override
    public final void disableInstallationItem(final FragmentActivity activity, final int actionCode, Installation installation, String code, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("instibs", installation.getInsIBS());
        paramsMap.put("panel", installation.getPanel());
        paramsMap.put("idservice", "44");
        paramsMap.put("numinst", "" + installation.getNumber());
        paramsMap.put("ID", code);

        String url = appendQueryParams(WebServiceApi.DISABLE_INSTALLATION_ITEM_URL + actionCode, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 44, activity, actionCode);
    }

    /**
     * Same shape as updateInstallation, sent to ENABLE_INSTALLATION_ITEM_URL plus the action code;
     * idservice and the cost lookup both use 42, with the action code as the cost flag.
     */
    @Override
    public final void enableInstallationItem(final FragmentActivity activity, final int actionCode, Installation installation, String code, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("instibs", installation.getInsIBS());
        paramsMap.put("panel", installation.getPanel());
        paramsMap.put("idservice", "42");
        paramsMap.put("numinst", "" + installation.getNumber());
        paramsMap.put("ID", code);

        String url = appendQueryParams(WebServiceApi.ENABLE_INSTALLATION_ITEM_URL + actionCode, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 42, activity, actionCode);
    }

    /**
     * Same shape as updateInstallation, sent to RESET_INSTALLATION_ITEM_URL plus the action code;
     * idservice and the cost lookup both use 43, and a call with action 2 is never held for cost
     * confirmation.
     */
    @Override
    public final void resetInstallationItem(final FragmentActivity activity, final int actionCode, Installation installation, String code, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("instibs", installation.getInsIBS());
        paramsMap.put("panel", installation.getPanel());
        paramsMap.put("idservice", "43");
        paramsMap.put("numinst", "" + installation.getNumber());
        paramsMap.put("ID", code);

        String url = appendQueryParams(WebServiceApi.RESET_INSTALLATION_ITEM_URL + actionCode, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 43, activity, actionCode);
    }

    /**
     * Same shape as updateInstallation, sent to REFRESH_INSTALLATION_ITEM_URL plus the action
     * code; idservice and the cost lookup both use 41, with the action code as the cost flag.
     */
    @Override
    public final void refreshInstallationItem(final FragmentActivity activity, final int actionCode, Installation installation, String code, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("instibs", installation.getInsIBS());
        paramsMap.put("panel", installation.getPanel());
        paramsMap.put("idservice", "41");
        paramsMap.put("numinst", "" + installation.getNumber());
        paramsMap.put("ID", code);

        String url = appendQueryParams(WebServiceApi.REFRESH_INSTALLATION_ITEM_URL + actionCode, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 41, activity, actionCode);
    }

    /**
     * Same shape as updateInstallation, sent to SYNC_INSTALLATION_ITEM_URL plus the action code;
     * idservice and the cost lookup both use 33, with the action code as the cost flag.
     */
    @Override
    public final void syncInstallationItem(final FragmentActivity activity, final int actionCode, Installation installation, String code, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("instibs", installation.getInsIBS());
        paramsMap.put("panel", installation.getPanel());
        paramsMap.put("idservice", "33");
        paramsMap.put("numinst", "" + installation.getNumber());
        paramsMap.put("ID", code);

        String url = appendQueryParams(WebServiceApi.SYNC_INSTALLATION_ITEM_URL + actionCode, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 33, activity, actionCode);
    }

    /**
     * Same shape as updateInstallation, sent to POST_INSTALLATION_ITEM_URL plus the action code;
     * idservice and the cost lookup both use 11, with the action code as the cost flag.
     */
    @Override
    public final void postInstallationItem(final FragmentActivity activity, final int actionCode, Installation installation, String code, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("instibs", installation.getInsIBS());
        paramsMap.put("panel", installation.getPanel());
        paramsMap.put("idservice", "11");
        paramsMap.put("numinst", "" + installation.getNumber());
        paramsMap.put("ID", code);
        String url = appendQueryParams(WebServiceApi.POST_INSTALLATION_ITEM_URL + actionCode, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 11, activity, actionCode);
    }

    /**
     * Same shape as updateInstallation with service 1 for both idservice and the cost lookup, plus
     * the target device id written as a decimal string, sent to INSTALLATION_EVENT_URL plus the
     * action code.
     */
    @Override
    public final void updateInstallationEvent(final FragmentActivity activity, final int actionCode, Installation installation, String code, long device, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("instibs", installation.getInsIBS());
        paramsMap.put("panel", installation.getPanel());
        paramsMap.put("idservice", "1");
        paramsMap.put("numinst", "" + installation.getNumber());
        paramsMap.put("ID", code);
        paramsMap.put("device", String.valueOf(device));

        String url = appendQueryParams(WebServiceApi.INSTALLATION_EVENT_URL + actionCode, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 1, activity, actionCode);
    }

    /**
     * Fetches one page of cloud camera events for a serial, 50 events per page, in the order the
     * caller names; page is written in decimal. It is routed through the cost check with service
     * 64 but with flag -1, and since the flag is not 1 enqueueWithCostCheck always queues it
     * directly.
     */
    @Override
    public final void getCameraCloudEvents(final FragmentActivity activity, String serial, int page, String order, final Listeners.ResponseListener<CameraCloudEventsListResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mobiletype", "Android");
        paramsMap.put("resolution", ViewUtils.getScreenSize());
        paramsMap.put("version", "6.1.68");
        paramsMap.put("serial", serial);
        paramsMap.put("page", String.valueOf(page));
        paramsMap.put("numEvents", "50");
        paramsMap.put("order", order);
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.CAMERA_CLOUD_EVENTS_URL, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, CameraCloudEventsListResponse.class, url, new Response.Listener<CameraCloudEventsListResponse>() {
            @Override
            public void onResponse(CameraCloudEventsListResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 64, activity, -1);
    }

    /**
     * Asks for a playable URL for one stored clip, identified by the camera serial and the clip's
     * objectKey. Like the event list it passes flag -1, so it is never held for cost confirmation.
     */
    @Override
    public final void getCameraVideoUrl(final FragmentActivity activity, String serial, String objectKey, final Listeners.ResponseListener<CameraCloudVidUrlResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mobiletype", "Android");
        paramsMap.put("resolution", ViewUtils.getScreenSize());
        paramsMap.put("version", "6.1.68");
        paramsMap.put("serial", serial);
        paramsMap.put("objectKey", objectKey);
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.CAMERA_VIDEO_URL_URL, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, CameraCloudVidUrlResponse.class, url, new Response.Listener<CameraCloudVidUrlResponse>() {
            @Override
            public void onResponse(CameraCloudVidUrlResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 64, activity, -1);
    }

    /**
     * Sends a camera's new alias together with its previous one and its serial; matricula is
     * always the literal "usuario". It passes flag -1 to the cost check, so it is queued directly.
     */
    @Override
    public final void enableByTriple(final FragmentActivity activity, String serial, String alias, String oldAlias, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("serial", serial);
        paramsMap.put("matricula", "usuario");
        paramsMap.put("alias", alias);
        paramsMap.put("oldAlias", oldAlias);
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.CAMERA_ALIAS_URL, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 64, activity, -1);
    }

    /**
     * Sends the counter, camera serial, alias, passCam, session id and zone number, all as query
     * parameters. serviceId is appended to CAMPS_URL as text, while the cost lookup is fixed at 64
     * and disabled by flag -1.
     */
    @Override
    public final void getCamps(final FragmentActivity activity, final int serviceId, int counter, String protomsessionid, String ibszone, String serial, String alias, String passCam, final Listeners.ResponseListener<CampsResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("counter", String.valueOf(counter));
        paramsMap.put("serial", serial);
        paramsMap.put("alias", alias);
        paramsMap.put("passCam", passCam);
        paramsMap.put("protomsessionid", protomsessionid);
        paramsMap.put("numIbsZone", ibszone);
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.CAMPS_URL + serviceId, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, CampsResponse.class, url, new Response.Listener<CampsResponse>() {
            @Override
            public void onResponse(CampsResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 64, activity, -1);
    }

    /**
     * Fetches the installation's keyword list with the common parameters only; flag -1 means the
     * cost check always lets it through.
     */
    @Override
    public final void getKeywordList(final FragmentActivity activity, final Listeners.ResponseListener<InstallationKeywordListResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.KEYWORD_LIST_URL, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, InstallationKeywordListResponse.class, url, new Response.Listener<InstallationKeywordListResponse>() {
            @Override
            public void onResponse(InstallationKeywordListResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 64, activity, -1);
    }

    /**
     * Fetches the key list; the cost check uses service 40 with flag -1, so no dialog is ever
     * shown for it.
     */
    @Override
    public final void getKeyList(final FragmentActivity activity, final Listeners.ResponseListener<KeyListResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.KEY_LIST_URL, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, KeyListResponse.class, url, new Response.Listener<KeyListResponse>() {
            @Override
            public void onResponse(KeyListResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 40, activity, -1);
    }

    /**
     * Updates one key. The item's flags are encoded in the server's codes: activate is "0" when
     * the activation did not change, otherwise "1" for active and "2" for inactive, and controlled
     * is "1" or "2". Example: an item with isActivateChange true and isActive false sends
     * activate=2. The cost check uses service 40 with the action code as flag, so action 1 may
     * prompt.
     */
    @Override
    public final void updateKeyItem(final FragmentActivity activity, final int actionCode, KeyItem keyItem, String code, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("lix", "" + keyItem.getLix());
        paramsMap.put("alias", "" + keyItem.getLabel());
        String activate = !keyItem.isActivateChange() ? "0" : keyItem.isActive() ? "1" : "2";
        paramsMap.put("activate", activate);
        String controlled = !keyItem.isControlled() ? "2" : "1";
        paramsMap.put("controlled", controlled);
        paramsMap.put("armtype", "" + keyItem.getArmType());
        paramsMap.put("workorder", "" + keyItem.getWorkOrder());
        paramsMap.put("ID", code);
        // Only action 2 carries the key's counter; for other actions the key is absent from the
        // query.
        if (actionCode == 2) {
            paramsMap.put("counter", "" + keyItem.getCounter());
        }

        String url = appendQueryParams(WebServiceApi.UPDATE_KEY_ITEM_URL + actionCode, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 40, activity, actionCode);
    }

    /**
     * Sends the three keyword strings under wordsd, worduser and wordcoercion; null values go out
     * as empty values. It skips the cost check and is queued directly.
     */
    @Override
    public final void updateKeywordList(final FragmentActivity activity, InstallationKeywordList installationKeywordList, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("wordsd", installationKeywordList.getSd());
        paramsMap.put("worduser", installationKeywordList.getUser());
        paramsMap.put("wordcoercion", installationKeywordList.getCoercion());

        String url = appendQueryParams(WebServiceApi.UPDATE_KEYWORD_LIST_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the same three keyword fields as updateKeywordList but to KEYWORD_PHONES_URL, and
     * parses the reply as a PhonesResponse.
     */
    @Override
    public final void getPhonesByKeywords(final FragmentActivity activity, InstallationKeywordList installationKeywordList, final Listeners.ResponseListener<PhonesResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("wordsd", installationKeywordList.getSd());
        paramsMap.put("worduser", installationKeywordList.getUser());
        paramsMap.put("wordcoercion", installationKeywordList.getCoercion());

        String url = appendQueryParams(WebServiceApi.KEYWORD_PHONES_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, PhonesResponse.class, url, new Response.Listener<PhonesResponse>() {
            @Override
            public void onResponse(PhonesResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches the bill list. It passes flag 1 with service 51, so when that service has a
     * confirmable, non-zero cost the CostInfoDialog appears before the request leaves.
     */
    @Override
    public final void getBills(final FragmentActivity activity, final Listeners.ResponseListener<BillListResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.BILLS_URL, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, BillListResponse.class, url, new Response.Listener<BillListResponse>() {
            @Override
            public void onResponse(BillListResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 51, activity, 1);
    }

    /**
     * Fetches identification data with the common parameters only and no cost check.
     */
    @Override
    public final void getIdent(final FragmentActivity activity, final Listeners.ResponseListener<IdentResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.IDENT_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, IdentResponse.class, url, new Response.Listener<IdentResponse>() {
            @Override
            public void onResponse(IdentResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches the user list for the session with the common parameters only.
     */
    @Override
    public final void getUsers(final FragmentActivity activity, final Listeners.ResponseListener<UsersResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.USERS_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, UsersResponse.class, url, new Response.Listener<UsersResponse>() {
            @Override
            public void onResponse(UsersResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches the action plans with the common parameters only; unlike the plan update calls it is
     * never held for cost confirmation.
     */
    @Override
    public final void getActionPlans(final FragmentActivity activity, final Listeners.ResponseListener<ActionPlansListResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.ACTION_PLANS_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ActionPlansListResponse.class, url, new Response.Listener<ActionPlansListResponse>() {
            @Override
            public void onResponse(ActionPlansListResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the plan id, its start and end dates and the plan XML, all as query parameters; the
     * XML is URL-encoded like any other value. isCRA travels as "true" or "false" under isPremium.
     * Flag 1 with service 45 means a confirmable cost on that service shows the dialog first.
     */
    @Override
    public final void updateActionPlan(final FragmentActivity activity, ActionPlan actionPlan, String actionPlanXML, boolean isCRA, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("planid", "" + actionPlan.getId());
        paramsMap.put("startdate", actionPlan.getStartDate());
        paramsMap.put("enddate", actionPlan.getEndDate());
        paramsMap.put("xml", actionPlanXML);
        paramsMap.put("isPremium", String.valueOf(isCRA));

        String url = appendQueryParams(WebServiceApi.UPDATE_ACTION_PLAN_URL, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 45, activity, 1);
    }

    /**
     * POSTs the action plan XML as the raw request body while the common parameters travel in the
     * URL's query. It goes through the cost check for service 45 with flag 1, like the other plan
     * calls.
     */
    @Override
    public final void deleteByKey(final FragmentActivity activity, final String actionPlanXML, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        Map<String, String> headersMap = new HashMap<>();
        headersMap.put("", actionPlanXML);

        String url = appendQueryParams(WebServiceApi.ACTION_PLAN_XML_URL, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.POST, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson) {
            @Override
            public final byte[] getBody() {
                // String.getBytes() uses the platform default charset, which on Android is UTF-8.
                return actionPlanXML.getBytes();
            }

            @Override
            public final Map<String, String> getHeaders() {
                // Overriding getHeaders replaces whatever headers the base request would supply,
                // so Content-Type is the only header set here.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/xml");

                return headers;
            }
        }, 45, activity, 1);
    }

    /**
     * Returns the plan update parameters as a query fragment instead of sending them, with
     * securityProcess PLANUPD added. On an empty base appendQueryParams starts the result with
     * '?', and replaceFirst turns that into '&' so the fragment can be appended to a URL that
     * already has a query. Encoded values cannot contain a literal '?', so only the leading one is
     * changed. Unlike the contact fragments, this one includes the common parameters, so every
     * call also generates a new request ID.
     */
    @Override
    public final String describeActionPlan(ActionPlan actionPlan, String actionPlanXML, boolean isCRA) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        paramsMap.put("securityProcess", "PLANUPD");
        paramsMap.put("planid", "" + actionPlan.getId());
        paramsMap.put("startdate", actionPlan.getStartDate());
        paramsMap.put("enddate", actionPlan.getEndDate());
        paramsMap.put("xml", actionPlanXML);
        paramsMap.put("isPremium", String.valueOf(isCRA));
        return appendQueryParams("", paramsMap).replaceFirst("\\?", "&");
    }

    /**
     * Fetches the contacts of one plan, with the plan id in decimal. It goes through the cost
     * check for service 45 with flag 1.
     */
    @Override
    public final void getActionPlanContacts(final FragmentActivity activity, int actionPlanId, final Listeners.ResponseListener<ActionPlansContactsListResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("planid", String.valueOf(actionPlanId));
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.ACTION_PLAN_CONTACTS_URL, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, ActionPlansContactsListResponse.class, url, new Response.Listener<ActionPlansContactsListResponse>() {
            @Override
            public void onResponse(ActionPlansContactsListResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 45, activity, 1);
    }

    /**
     * The xml argument is sent as planid, the contact's id as contactid, and the contact's own XML
     * from toXML(true, false) as xml. The request is queued directly, without a cost check.
     */
    @Override
    public final void updateActionPlanContact(final FragmentActivity activity, String xml, ActionPlanContact contact, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("planid", xml);
        paramsMap.put("contactid", "" + contact.getId());
        paramsMap.put("xml", contact.toXML(true, false));

        String url = appendQueryParams(WebServiceApi.UPDATE_ACTION_PLAN_CONTACT_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Builds the CONTACTUPD fragment with the same three fields as updateActionPlanContact but
     * without the common parameters; the leading '?' becomes '&' as in describeActionPlan.
     */
    @Override
    public final String describeContact(String xml, ActionPlanContact contact) {
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("securityProcess", "CONTACTUPD");
        paramsMap.put("planid", xml);
        paramsMap.put("contactid", "" + contact.getId());
        paramsMap.put("xml", contact.toXML(true, false));
        return appendQueryParams("", paramsMap).replaceFirst("\\?", "&");
    }

    /**
     * Adds a contact to a plan: the xml argument goes as planid and the contact's XML from
     * toXML(false, true) as xml. No contact id is sent.
     */
    @Override
    public final void addActionPlanContact(final FragmentActivity activity, String xml, ActionPlanContact contact, final Listeners.ResponseListener<ActionPlanAddContactResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("planid", xml);
        paramsMap.put("xml", contact.toXML(false, true));

        String url = appendQueryParams(WebServiceApi.ADD_ACTION_PLAN_CONTACT_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ActionPlanAddContactResponse.class, url, new Response.Listener<ActionPlanAddContactResponse>() {
            @Override
            public void onResponse(ActionPlanAddContactResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Builds the CONTACTADD fragment with the same planid and XML as addActionPlanContact, without
     * the common parameters; the leading '?' becomes '&'.
     */
    @Override
    public final String describeContactById(String xml, ActionPlanContact contact) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("securityProcess", "CONTACTADD");
        paramsMap.put("planid", xml);
        paramsMap.put("xml", contact.toXML(false, true));
        return appendQueryParams("", paramsMap).replaceFirst("\\?", "&");
    }

    /**
     * Sends errorEmailPhone in decimal under contactid, with the xml argument as planid, to
     * DELETE_ACTION_PLAN_CONTACT_URL.
     */
    @Override
    public final void updateStringInt(final FragmentActivity activity, String xml, int errorEmailPhone, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("planid", xml);
        paramsMap.put("contactid", String.valueOf(errorEmailPhone));

        String url = appendQueryParams(WebServiceApi.DELETE_ACTION_PLAN_CONTACT_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Builds the CONTACTDEL fragment matching updateStringInt's planid and contactid, without the
     * common parameters; the leading '?' becomes '&'.
     */
    @Override
    public final String describeStringInt(String xml, int errorEmailPhone) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("securityProcess", "CONTACTDEL");
        paramsMap.put("planid", xml);
        paramsMap.put("contactid", String.valueOf(errorEmailPhone));
        return appendQueryParams("", paramsMap).replaceFirst("\\?", "&");
    }

    /**
     * Sends one scheduling id under idscheduling to DISABLE_SCHEDULING_URL, with no cost check.
     */
    @Override
    public final void disableByKey(final FragmentActivity activity, String idscheduling, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idscheduling", idscheduling);

        String url = appendQueryParams(WebServiceApi.DISABLE_SCHEDULING_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches the panel configuration with the common parameters only.
     */
    @Override
    public final void getPanelConfig(final FragmentActivity activity, final Listeners.ResponseListener<PanelConfResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.PANEL_CONFIG_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, PanelConfResponse.class, url, new Response.Listener<PanelConfResponse>() {
            @Override
            public void onResponse(PanelConfResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends entry and exit delays, the panel and the caller's code as ID to PANEL_DELAYS_URL plus
     * the action code. It is never cost-checked.
     */
    @Override
    public final void submitCodeRequestWithDetail(final FragmentActivity activity, final int actionCode, int counter, String code, String panel, String delayEnter, String delayExit, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("delayenter", delayEnter);
        paramsMap.put("delayexit", delayExit);
        paramsMap.put("ID", code);
        paramsMap.put("panel", panel);
        // The counter is added only for action 2, as in the other action-code calls.
        if (actionCode == 2) {
            paramsMap.put("counter", String.valueOf(counter));
        }

        String url = appendQueryParams(WebServiceApi.PANEL_DELAYS_URL + actionCode, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches notifications with the filter values written as strings. activityfilter is always
     * "0" here and takes appendQueryParams's unencoded branch; the chosen activity travels as
     * singleActivityFilter.
     */
    @Override
    public final void getNotifications(final FragmentActivity activity, FilterOptions filterOptions, final Listeners.ResponseListener<NotListResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("codoper", "" + filterOptions.getCodoper());
        paramsMap.put("timefilter", "" + filterOptions.getTimeFilter());
        paramsMap.put("activityfilter", "0");
        paramsMap.put("singleActivityFilter", "" + filterOptions.getActivityFilter());
        paramsMap.put("offset", "" + filterOptions.getOffset());
        paramsMap.put("numrows", "" + filterOptions.getNumrows());
        // The date range is sent only for time filter 4; for any other time filter the server
        // receives just the timefilter value.
        if (filterOptions.getTimeFilter() == 4) {
            paramsMap.put("dateFrom", "" + filterOptions.getDateFrom());
            paramsMap.put("dateUntil", "" + filterOptions.getDateUntil());
        }
        // hasRequestedLocksmith is sent only when an installation with services is selected and
        // service 77 has an attribute list. It then carries the content of the first attribute
        // named hasLocksmithRequested, compared ignoring case, or "false" when none matches.
        if (Session.getCurrentInstallation() != null && Session.getCurrentInstallation().getServices() != null && Session.getServiceById(77) != null && Session.getServiceById(77).getSrvAttList() != null && Session.getServiceById(77).getSrvAttList().getSrvAtt() != null) {
            String hasRequestedLocksmith = "false";
            for (SrvAtt srvAtt : Session.getServiceById(77).getSrvAttList().getSrvAtt()) {
                if (srvAtt.getName().equalsIgnoreCase("hasLocksmithRequested")) {
                    hasRequestedLocksmith = srvAtt.getContent();
                    break;
                }
            }
            paramsMap.put("hasRequestedLocksmith", hasRequestedLocksmith);
        }
        String url = appendQueryParams(WebServiceApi.NOTIFICATIONS_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, NotListResponse.class, url, new Response.Listener<NotListResponse>() {
            @Override
            public void onResponse(NotListResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches the selected installation's data with the common parameters only.
     */
    @Override
    public final void getMyInstallation(final FragmentActivity activity, final Listeners.ResponseListener<MyInstallationResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.MY_INSTALLATION_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, MyInstallationResponse.class, url, new Response.Listener<MyInstallationResponse>() {
            @Override
            public void onResponse(MyInstallationResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Same filters as getNotifications, but numinst is forced to the given value, replacing the
     * selected installation's number. String.valueOf turns a null numinst into the text "null".
     */
    @Override
    public final void getNotificationsByKey(final FragmentActivity activity, FilterOptions filterOptions, String numinst, final Listeners.ResponseListener<NotListResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("codoper", "" + filterOptions.getCodoper());
        paramsMap.put("timefilter", "" + filterOptions.getTimeFilter());
        paramsMap.put("activityfilter", "0");
        paramsMap.put("singleActivityFilter", "" + filterOptions.getActivityFilter());
        paramsMap.put("offset", "" + filterOptions.getOffset());
        paramsMap.put("numrows", "" + filterOptions.getNumrows());
        if (filterOptions.getTimeFilter() == 4) {
            paramsMap.put("dateFrom", "" + filterOptions.getDateFrom());
            paramsMap.put("dateUntil", "" + filterOptions.getDateUntil());
        }
        paramsMap.put("numinst", String.valueOf(numinst));
        if (Session.getCurrentInstallation() != null && Session.getCurrentInstallation().getServices() != null && Session.getServiceById(77) != null && Session.getServiceById(77).getSrvAttList() != null && Session.getServiceById(77).getSrvAttList().getSrvAtt() != null) {
            String hasRequestedLocksmith = "false";
            for (SrvAtt srvAtt : Session.getServiceById(77).getSrvAttList().getSrvAtt()) {
                if (srvAtt.getName().equalsIgnoreCase("hasLocksmithRequested")) {
                    hasRequestedLocksmith = srvAtt.getContent();
                    break;
                }
            }
            paramsMap.put("hasRequestedLocksmith", hasRequestedLocksmith);
        }
        String url = appendQueryParams(WebServiceApi.NOTIFICATIONS_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, NotListResponse.class, url, new Response.Listener<NotListResponse>() {
            @Override
            public void onResponse(NotListResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Requests information about one signal id with signaltype 16 at SIGNAL_INFO_URL.
     */
    @Override
    public final void getInfByKey(final FragmentActivity activity, String idsignal, final Listeners.ResponseListener<INFResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idsignal", idsignal);
        paramsMap.put("signaltype", "16");

        String url = appendQueryParams(WebServiceApi.SIGNAL_INFO_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, INFResponse.class, url, new Response.Listener<INFResponse>() {
            @Override
            public void onResponse(INFResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Same as getInfByKey except that signaltype is 17.
     */
    @Override
    public final void getInfByKeyAlt(final FragmentActivity activity, String idsignal, final Listeners.ResponseListener<INFResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idsignal", idsignal);
        paramsMap.put("signaltype", "17");

        String url = appendQueryParams(WebServiceApi.SIGNAL_INFO_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, INFResponse.class, url, new Response.Listener<INFResponse>() {
            @Override
            public void onResponse(INFResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends a device's id, new description and type. Panel and IBS id are read from the selected
     * installation, so one must be selected or getCurrentInstallation() yields null and the call
     * throws before anything is queued.
     */
    @Override
    public final void updateDevice(final FragmentActivity activity, Device device, String deviceDescription, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("panel", Session.getCurrentInstallation().getPanel());
        paramsMap.put("instibs", Session.getCurrentInstallation().getInsIBS());
        paramsMap.put("device", String.valueOf(device.getIdDev()));
        paramsMap.put("devicedescription", deviceDescription);
        paramsMap.put("type", device.getType().toString());

        String url = appendQueryParams(WebServiceApi.UPDATE_DEVICE_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Requests a server refresh with the common parameters only.
     */
    @Override
    public final void getServerRefresh(final FragmentActivity activity, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.SERVER_REFRESH_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches the combined AllinoneResponse with the common parameters only.
     */
    @Override
    public final void getAllInOne(final FragmentActivity activity, final Listeners.ResponseListener<AllinoneResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.ALL_IN_ONE_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, AllinoneResponse.class, url, new Response.Listener<AllinoneResponse>() {
            @Override
            public void onResponse(AllinoneResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the caller's installation number, which replaces the selected one, and the answer
     * under answerinfo.
     */
    @Override
    public final void getSchcdProtect(final FragmentActivity activity, String installationNumber, String answer, final Listeners.ResponseListener<SchcdProtectResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("numinst", installationNumber);
        paramsMap.put("answerinfo", answer);

        String url = appendQueryParams(WebServiceApi.SCHCD_PROTECT_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, SchcdProtectResponse.class, url, new Response.Listener<SchcdProtectResponse>() {
            @Override
            public void onResponse(SchcdProtectResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends numinst, activate in decimal, and user, which replaces the session user hash put by
     * addCommonParams. The cost check uses service 63 with flag 1, so a confirmable cost shows the
     * dialog first.
     */
    @Override
    public final void updateItemWithLabel(final FragmentActivity activity, String numinst, int activate, String user, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("numinst", numinst);
        paramsMap.put("activate", String.valueOf(activate));
        paramsMap.put("user", user);

        String url = appendQueryParams(WebServiceApi.USER_ACTIVATION_URL, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 63, activity, 1);
    }

    /**
     * Reports the push-notification flag as "true" or "false" for this terminal's id. It goes
     * through the cost check with service 63 and flag 1, like updateItemWithLabel.
     */
    @Override
    public final void updateFlagAlt(final FragmentActivity activity, boolean pushNotFlag, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idterminal", Session.getDeviceId());
        paramsMap.put("status", String.valueOf(pushNotFlag));

        String url = appendQueryParams(WebServiceApi.PUSH_STATUS_URL, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 63, activity, 1);
    }

    /**
     * Sends messageId under the secretword key to SECRET_WORD_URL, with no cost check.
     */
    @Override
    public final void enableByKey(final FragmentActivity activity, String messageId, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("secretword", messageId);

        String url = appendQueryParams(WebServiceApi.SECRET_WORD_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends a code request to CODE_REQUEST_URL plus the action code. user travels as codoper, log
     * in decimal as idservice, notificationName as phone and code as ID; counter is sent only for
     * action 2. It bypasses the cost check.
     */
    @Override
    public final void submitCodeRequest(final FragmentActivity activity, final int actionCode, int counter, String code, String panel, String user, int log, String notificationName, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("panel", panel);
        paramsMap.put("codoper", user);
        paramsMap.put("idservice", String.valueOf(log));
        paramsMap.put("phone", notificationName);
        paramsMap.put("ID", code);
        if (actionCode == 2) {
            paramsMap.put("counter", String.valueOf(counter));
        }

        String url = appendQueryParams(WebServiceApi.CODE_REQUEST_URL + actionCode, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches alerts, held for confirmation when service 62 has a confirmable cost, since the flag
     * passed is 1.
     */
    @Override
    public final void getAlerts(final FragmentActivity activity, final Listeners.ResponseListener<AlertListResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.ALERTS_URL, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, AlertListResponse.class, url, new Response.Listener<AlertListResponse>() {
            @Override
            public void onResponse(AlertListResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 62, activity, 1);
    }

    /**
     * Sends the scheduling model's strings as they are. After encoding, every %3A in the URL is
     * turned back into ':', so a time such as 10:30 reaches the server as 10:30 and not 10%3A30.
     */
    @Override
    public final void updateScheduling(final FragmentActivity activity, Scheduling scheduling, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("actionsch", scheduling.getActionSch());
        paramsMap.put("startdate", scheduling.getStartDateSch());
        paramsMap.put("enddate", scheduling.getEndDateSch());
        paramsMap.put("repeat", scheduling.getRepeat());
        paramsMap.put("prenotification", scheduling.getPrenotification());
        paramsMap.put("horasch", scheduling.getHourSch());
        paramsMap.put("descsch", scheduling.getDescSch());
        paramsMap.put("diassch", scheduling.getDaysSch());
        paramsMap.put("activate", scheduling.getActiva());

        String url = appendQueryParams(WebServiceApi.ADD_SCHEDULING_URL, paramsMap).replace("%3A", ":");
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the same nine scheduling fields as updateScheduling plus idscheduling to
     * EDIT_SCHEDULING_URL, with the same colon restoration.
     */
    @Override
    public final void deleteScheduling(final FragmentActivity activity, Scheduling scheduling, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("actionsch", scheduling.getActionSch());
        paramsMap.put("startdate", scheduling.getStartDateSch());
        paramsMap.put("enddate", scheduling.getEndDateSch());
        paramsMap.put("repeat", scheduling.getRepeat());
        paramsMap.put("prenotification", scheduling.getPrenotification());
        paramsMap.put("horasch", scheduling.getHourSch());
        paramsMap.put("descsch", scheduling.getDescSch());
        paramsMap.put("diassch", scheduling.getDaysSch());
        paramsMap.put("activate", scheduling.getActiva());
        paramsMap.put("idscheduling", scheduling.getIdSch());

        String url = appendQueryParams(WebServiceApi.EDIT_SCHEDULING_URL, paramsMap).replace("%3A", ":");
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches server information with the common parameters only; the %3A-to-colon replacement is
     * applied here as well.
     */
    @Override
    public final void getServerInfo(final FragmentActivity activity, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.SERVER_INFO_URL, paramsMap).replace("%3A", ":");
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches the service list from SERVICE_LIST_URL with the common parameters only, parsed as a
     * ServiceListResponse.
     */
    @Override
    public final void getServiceList(final FragmentActivity activity, final Listeners.ResponseListener<ServiceListResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.SERVICE_LIST_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServiceListResponse.class, url, new Response.Listener<ServiceListResponse>() {
            @Override
            public void onResponse(ServiceListResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends a device action: serviceId goes out as idservice, count as action and, for action 2
     * only, mode as counter. The cost lookup always uses service 20 regardless of serviceId, with
     * the action code as flag.
     */
    @Override
    public final void updateInstallationTimers(final FragmentActivity activity, final int actionCode, final int mode, final int count, long device, int serviceId, Installation installation, String code, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idservice", String.valueOf(serviceId));
        paramsMap.put("device", String.valueOf(device));
        paramsMap.put("action", String.valueOf(count));
        paramsMap.put("instibs", installation.getInsIBS());
        paramsMap.put("panel", installation.getPanel());
        paramsMap.put("ID", code);
        if (actionCode == 2) {
            paramsMap.put("counter", String.valueOf(mode));
        }

        String url = appendQueryParams(WebServiceApi.DEVICE_ACTION_URL + actionCode, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 20, activity, actionCode);
    }

    /**
     * Sends a device delay request to DEVICE_DELAY_URL plus the action code, with counter only on
     * action 2. The cost lookup is fixed at service 18, independent of the serviceId sent.
     */
    @Override
    public final void updateInstallationDelay(final FragmentActivity activity, final int actionCode, int counter, long device, int serviceId, Installation installation, String code, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idservice", String.valueOf(serviceId));
        paramsMap.put("device", String.valueOf(device));
        paramsMap.put("instibs", installation.getInsIBS());
        paramsMap.put("panel", installation.getPanel());
        paramsMap.put("ID", code);
        if (actionCode == 2) {
            paramsMap.put("counter", String.valueOf(counter));
        }

        String url = appendQueryParams(WebServiceApi.DEVICE_DELAY_URL + actionCode, paramsMap);
        enqueueWithCostCheck(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson), 18, activity, actionCode);
    }

    /**
     * Fetches record entries with the number parameter fixed at 10.
     */
    @Override
    public final void getMySdRecord(final FragmentActivity activity, final Listeners.ResponseListener<MySDRecordResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("number", "10");

        String url = appendQueryParams(WebServiceApi.MY_SD_RECORD_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, MySDRecordResponse.class, url, new Response.Listener<MySDRecordResponse>() {
            @Override
            public void onResponse(MySDRecordResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends a comment and its mysdtype to MY_SD_COMMENT_URL.
     */
    @Override
    public final void deleteByKeyPair(final FragmentActivity activity, String comment, String mysdtype, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("comment", comment);
        paramsMap.put("mysdtype", mysdtype);

        String url = appendQueryParams(WebServiceApi.MY_SD_COMMENT_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches service configuration data with the common parameters only.
     */
    @Override
    public final void getServiceConfData(final FragmentActivity activity, final Listeners.ResponseListener<ServiceConfDataResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.SERVICE_CONF_DATA_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServiceConfDataResponse.class, url, new Response.Listener<ServiceConfDataResponse>() {
            @Override
            public void onResponse(ServiceConfDataResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * client replaces the session user hash under user, while the session user hash is sent again
     * under mainUser. comment travels as pwd and the int phone in decimal as type; the session
     * language is repeated under customerLanguage.
     */
    @Override
    public final void updateWithCodeAndIndex(final FragmentActivity activity, String client, String email, String phoneNumber, String comment, String numinst, int phone, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("user", client);
        paramsMap.put("email", email);
        paramsMap.put("phone", phoneNumber);
        paramsMap.put("numinst", numinst);
        paramsMap.put("mainUser", Session.getCurrentUserHash());
        paramsMap.put("customerLanguage", Session.getLanguageCode());
        paramsMap.put("type", String.valueOf(phone));
        paramsMap.put("pwd", comment);

        String url = appendQueryParams(WebServiceApi.ADD_USER_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the same fields as updateWithCodeAndIndex to ADD_USER_PHONES_URL and parses the reply
     * as a PhonesResponse; log becomes type.
     */
    @Override
    public final void getPhonesByCodeIndex(final FragmentActivity activity, String client, String email, String phoneNumber, String comment, String numinst, int log, final Listeners.ResponseListener<PhonesResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("user", client);
        paramsMap.put("email", email);
        paramsMap.put("phone", phoneNumber);
        paramsMap.put("numinst", numinst);
        paramsMap.put("mainUser", Session.getCurrentUserHash());
        paramsMap.put("customerLanguage", Session.getLanguageCode());
        paramsMap.put("type", String.valueOf(log));
        paramsMap.put("pwd", comment);

        String url = appendQueryParams(WebServiceApi.ADD_USER_PHONES_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, PhonesResponse.class, url, new Response.Listener<PhonesResponse>() {
            @Override
            public void onResponse(PhonesResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * body replaces the session user hash under user, and the call goes to USER_URL.
     */
    @Override
    public final void postByKey(final FragmentActivity activity, String body, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("user", body);

        String url = appendQueryParams(WebServiceApi.USER_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends email and phone, with ibsAbi under customerLanguage, to CONTACT_DATA_URL.
     */
    @Override
    public final void updateStringTriple(final FragmentActivity activity, String email, String ibsAbi, String phone, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("email", email);
        paramsMap.put("customerLanguage", ibsAbi);
        paramsMap.put("phone", phone);

        String url = appendQueryParams(WebServiceApi.CONTACT_DATA_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Same three fields as updateStringTriple, sent to CONTACT_DATA_PHONES_URL and parsed as a
     * PhonesResponse.
     */
    @Override
    public final void getPhonesByTriple(final FragmentActivity activity, String email, String ibsAbi, String phone, final Listeners.ResponseListener<PhonesResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("email", email);
        paramsMap.put("customerLanguage", ibsAbi);
        paramsMap.put("phone", phone);

        String url = appendQueryParams(WebServiceApi.CONTACT_DATA_PHONES_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, PhonesResponse.class, url, new Response.Listener<PhonesResponse>() {
            @Override
            public void onResponse(PhonesResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Downloads an image with an ImageRequest instead of a GsonRequest and no session parameters.
     * Max width and height 0 mean no downscaling, and ARGB_8888 decodes with full colour and
     * alpha.
     */
    @Override
    public final void getBitmap(final FragmentActivity activity, String url, final Listeners.ResponseListener<Bitmap> listener, final Listeners.ErrorListener error) {
        enqueue(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                listener.onResponse(response);
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }));
    }

    /**
     * Sends the device serial under boxserial and parses the status reply.
     */
    @Override
    public final void getSomfyStatus(final FragmentActivity activity, String serial, final Listeners.ResponseListener<SomfyStatusResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("boxserial", serial);

        String url = appendQueryParams(WebServiceApi.SOMFY_STATUS_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, SomfyStatusResponse.class, url, new Response.Listener<SomfyStatusResponse>() {
            @Override
            public void onResponse(SomfyStatusResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches campaign data with the common parameters only.
     */
    @Override
    public final void getCampaign(final FragmentActivity activity, final Listeners.ResponseListener<CampaingResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.CAMPAIGN_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, CampaingResponse.class, url, new Response.Listener<CampaingResponse>() {
            @Override
            public void onResponse(CampaingResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends numinst, replacing the selected installation's number, and workorder under codeword.
     */
    @Override
    public final void updateByPair(final FragmentActivity activity, String numinst, String workorder, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("numinst", numinst);
        paramsMap.put("codeword", workorder);

        String url = appendQueryParams(WebServiceApi.CODEWORD_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends deviceId under device to fetch a thumbnail reply.
     */
    @Override
    public final void getThumbnail(final FragmentActivity activity, String deviceId, final Listeners.ResponseListener<ThumbnailResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("device", deviceId);

        String url = appendQueryParams(WebServiceApi.THUMBNAIL_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ThumbnailResponse.class, url, new Response.Listener<ThumbnailResponse>() {
            @Override
            public void onResponse(ThumbnailResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends a reply to a prompt: its notification id and type, the resolution, and the contact
     * fields. street is sent as phisicAddr1, city as ciudad, state as provincia and address as
     * rememberuser.
     */
    @Override
    public final void submitPrompt(final FragmentActivity activity, String resolution, Prompt prompt, String name, String phone, String email, String street, String city, String state, String zip, String address, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idPrompt", "" + prompt.getIdNotificacion());
        paramsMap.put("resolution", resolution);
        paramsMap.put("type", "" + prompt.getType());
        paramsMap.put("name", name);
        paramsMap.put("phone", phone);
        paramsMap.put("email", email);
        paramsMap.put("phisicAddr1", street);
        paramsMap.put("ciudad", city);
        paramsMap.put("provincia", state);
        paramsMap.put("zip", zip);
        paramsMap.put("rememberuser", address);

        String url = appendQueryParams(WebServiceApi.PROMPT_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the maintenance id taken from the Diy under idMant.
     */
    @Override
    public final void submitDiy(final FragmentActivity activity, Diy diy, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idMant", "" + diy.getIdMaintenance());

        String url = appendQueryParams(WebServiceApi.DIY_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the maintenance id with the contact and address fields, using the same parameter names
     * as submitPrompt.
     */
    @Override
    public final void submitDiyDetails(final FragmentActivity activity, Diy diy, String name, String phone, String email, String street, String city, String state, String zip, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idMant", "" + diy.getIdMaintenance());
        paramsMap.put("name", name);
        paramsMap.put("phone", phone);
        paramsMap.put("email", email);
        paramsMap.put("phisicAddr1", street);
        paramsMap.put("ciudad", city);
        paramsMap.put("provincia", state);
        paramsMap.put("zip", zip);

        String url = appendQueryParams(WebServiceApi.DIY_DETAILS_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the maintenance id with codeOtp under the phone key.
     */
    @Override
    public final void submitDiyWithCode(final FragmentActivity activity, Diy diy, String codeOtp, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idMant", "" + diy.getIdMaintenance());
        paramsMap.put("phone", codeOtp);

        String url = appendQueryParams(WebServiceApi.DIY_PHONE_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the maintenance id to DELETE_DIY_URL.
     */
    @Override
    public final void deleteDiy(final FragmentActivity activity, Diy diy, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idMant", "" + diy.getIdMaintenance());

        String url = appendQueryParams(WebServiceApi.DELETE_DIY_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches tamper data for the maintenance id.
     */
    @Override
    public final void getDiyTamper(final FragmentActivity activity, Diy diy, final Listeners.ResponseListener<DiyTamperResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idMant", "" + diy.getIdMaintenance());

        String url = appendQueryParams(WebServiceApi.DIY_TAMPER_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, DiyTamperResponse.class, url, new Response.Listener<DiyTamperResponse>() {
            @Override
            public void onResponse(DiyTamperResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches check data for the maintenance id.
     */
    @Override
    public final void getDiyCheck(final FragmentActivity activity, Diy diy, final Listeners.ResponseListener<DiyCheckResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idMant", "" + diy.getIdMaintenance());

        String url = appendQueryParams(WebServiceApi.DIY_CHECK_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, DiyCheckResponse.class, url, new Response.Listener<DiyCheckResponse>() {
            @Override
            public void onResponse(DiyCheckResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the maintenance id, codeOtp under phone and serial under type.
     */
    @Override
    public final void submitDiyWithTwoCodes(final FragmentActivity activity, Diy diy, String codeOtp, String serial, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idMant", "" + diy.getIdMaintenance());
        paramsMap.put("phone", codeOtp);
        paramsMap.put("type", serial);

        String url = appendQueryParams(WebServiceApi.DIY_PHONE_TYPE_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the maintenance id to RESET_DIY_URL.
     */
    @Override
    public final void resetDiy(final FragmentActivity activity, Diy diy, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idMant", "" + diy.getIdMaintenance());

        String url = appendQueryParams(WebServiceApi.RESET_DIY_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Takes the maintenance id as a string and sends it under idMant.
     */
    @Override
    public final void getMaintenance(final FragmentActivity activity, String maintenance, final Listeners.ResponseListener<MaintenanceResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idMant", maintenance);

        String url = appendQueryParams(WebServiceApi.MAINTENANCE_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, MaintenanceResponse.class, url, new Response.Listener<MaintenanceResponse>() {
            @Override
            public void onResponse(MaintenanceResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the maintenance id with the chosen date and slot from the DiyDate.
     */
    @Override
    public final void updateDiyDate(final FragmentActivity activity, String maintenance, DiyDate diyDate, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idMant", maintenance);
        paramsMap.put("date", diyDate.getDate());
        paramsMap.put("slot", diyDate.getSlot());

        String url = appendQueryParams(WebServiceApi.MAINTENANCE_DATE_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends recordId and otpHash to RECORD_OTP_URL.
     */
    @Override
    public final void postByPair(final FragmentActivity activity, String recordId, String otpHash, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("recordid", recordId);
        paramsMap.put("OTPHash", otpHash);

        String url = appendQueryParams(WebServiceApi.RECORD_OTP_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Same parameters as postByPair but sent to RECORD_OTP_ALT_URL.
     */
    @Override
    public final void postByPairAlt(FragmentActivity activity, String recordId, String otpHash, Listeners.ResponseListener<ServerResponse> listener, Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("recordid", recordId);
        paramsMap.put("OTPHash", otpHash);

        String url = appendQueryParams(WebServiceApi.RECORD_OTP_ALT_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the one-time code and its hash to OTP_URL.
     */
    @Override
    public final void postByPairBeta(final FragmentActivity activity, String otpUser, String otpHash, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("OTP", otpUser);
        paramsMap.put("OTPHash", otpHash);

        String url = appendQueryParams(WebServiceApi.OTP_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Same parameters as postByPairBeta but sent to OTP_ALT_URL.
     */
    @Override
    public final void postByPairGamma(final FragmentActivity activity, String otpUser, String otpHash, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("OTP", otpUser);
        paramsMap.put("OTPHash", otpHash);

        String url = appendQueryParams(WebServiceApi.OTP_ALT_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches the maintenance list with the common parameters only.
     */
    @Override
    public final void getMaintenanceAll(final FragmentActivity activity, final Listeners.ResponseListener<MaintenanceResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.MAINTENANCE_LIST_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, MaintenanceResponse.class, url, new Response.Listener<MaintenanceResponse>() {
            @Override
            public void onResponse(MaintenanceResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches one maintenance by id from MAINTENANCE_BY_ID_URL.
     */
    @Override
    public final void getMaintenanceByKey(final FragmentActivity activity, String maintenance, final Listeners.ResponseListener<MaintenanceResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idMant", maintenance);

        String url = appendQueryParams(WebServiceApi.MAINTENANCE_BY_ID_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, MaintenanceResponse.class, url, new Response.Listener<MaintenanceResponse>() {
            @Override
            public void onResponse(MaintenanceResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the maintenance id with diyType under motivo.
     */
    @Override
    public final void postByPairDelta(FragmentActivity activity, String maintenance, String diyType, Listeners.ResponseListener<ServerResponse> listener, Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idMant", maintenance);
        paramsMap.put("motivo", diyType);

        String url = appendQueryParams(WebServiceApi.MAINTENANCE_REASON_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Same three fields as updateDiyDate, sent to MAINTENANCE_RESCHEDULE_URL.
     */
    @Override
    public final void deleteDiyDate(FragmentActivity activity, String maintenance, DiyDate diyDate, Listeners.ResponseListener<ServerResponse> listener, Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idMant", maintenance);
        paramsMap.put("date", diyDate.getDate());
        paramsMap.put("slot", diyDate.getSlot());

        String url = appendQueryParams(WebServiceApi.MAINTENANCE_RESCHEDULE_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * installationId travels under phone and signalId under idsignal.
     */
    @Override
    public final void postByPairEpsilon(final FragmentActivity activity, String signalId, String installationId, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("phone", installationId);
        paramsMap.put("idsignal", signalId);

        String url = appendQueryParams(WebServiceApi.SIGNAL_PHONE_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the zone index under zone and parses a DdiResponse.
     */
    @Override
    public final void getDdi(final FragmentActivity activity, String indexCode, final Listeners.ResponseListener<DdiResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("zone", indexCode);

        String url = appendQueryParams(WebServiceApi.DDI_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, DdiResponse.class, url, new Response.Listener<DdiResponse>() {
            @Override
            public void onResponse(DdiResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the zone under zone and parses the temperature reply.
     */
    @Override
    public final void getTemperature(final FragmentActivity activity, String indexCode, final Listeners.ResponseListener<TemperatureResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("zone", indexCode);

        String url = appendQueryParams(WebServiceApi.TEMPERATURE_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, TemperatureResponse.class, url, new Response.Listener<TemperatureResponse>() {
            @Override
            public void onResponse(TemperatureResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the zone under zone and parses the humidity reply.
     */
    @Override
    public final void getHumidity(final FragmentActivity activity, String indexCode, final Listeners.ResponseListener<HumidityResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("zone", indexCode);

        String url = appendQueryParams(WebServiceApi.HUMIDITY_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, HumidityResponse.class, url, new Response.Listener<HumidityResponse>() {
            @Override
            public void onResponse(HumidityResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the zone under zone and parses the air-quality reply.
     */
    @Override
    public final void getAirQuality(final FragmentActivity activity, String indexCode, final Listeners.ResponseListener<AirQualityResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("zone", indexCode);

        String url = appendQueryParams(WebServiceApi.AIR_QUALITY_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, AirQualityResponse.class, url, new Response.Listener<AirQualityResponse>() {
            @Override
            public void onResponse(AirQualityResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches the stored limits for one zone.
     */
    @Override
    public final void getDdiLimits(final FragmentActivity activity, String indexCode, final Listeners.ResponseListener<DdiLimitsResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("zone", indexCode);

        String url = appendQueryParams(WebServiceApi.DDI_LIMITS_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, DdiLimitsResponse.class, url, new Response.Listener<DdiLimitsResponse>() {
            @Override
            public void onResponse(DdiLimitsResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends four limits in decimal for one zone. Example: tmin 18 and hmax 60 give
     * ddiLimitsTempMin=18 and ddiLimitsHumMax=60.
     */
    @Override
    public final void updateStringIntervals(final FragmentActivity activity, String indexCode, int tmin, int tmax, int hmin, int hmax, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("zone", indexCode);
        paramsMap.put("ddiLimitsTempMin", String.valueOf(tmin));
        paramsMap.put("ddiLimitsTempMax", String.valueOf(tmax));
        paramsMap.put("ddiLimitsHumMin", String.valueOf(hmin));
        paramsMap.put("ddiLimitsHumMax", String.valueOf(hmax));

        String url = appendQueryParams(WebServiceApi.UPDATE_DDI_LIMITS_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fills the nine scheduling fields used by the schedule calls below. Booleans become "s" or
     * "n"; for example, repeat true and activa false give repeat=s and activate=n. These callers
     * skip the %3A replacement, so any colons in the values stay encoded.
     */
    private static void putSchedulingParams(Map<String, String> paramsMap, String actionSch, String startDateSch, String endDateSch, boolean repeat, boolean prenotification, String hourSch, String descSch, String daysSch, boolean activa) {
        paramsMap.put("actionsch", actionSch);
        paramsMap.put("startdate", startDateSch);
        paramsMap.put("enddate", endDateSch);
        paramsMap.put("repeat", repeat ? "s" : "n");
        paramsMap.put("prenotification", prenotification ? "s" : "n");
        paramsMap.put("horasch", hourSch);
        paramsMap.put("descsch", descSch);
        paramsMap.put("diassch", daysSch);
        paramsMap.put("activate", !activa ? "n" : "s");
    }

    /**
     * Runs the BaseApi version first, then builds and queues its own GET for the schedule list, so
     * whatever the superclass does always happens before this request is sent.
     */
    @Override
    public final void getScheduleList(final FragmentActivity activity, final Listeners.ResponseListener<ScheduleListResponse> listener, final Listeners.ErrorListener error) {
        super.getScheduleList(activity, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.SCHEDULE_LIST_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ScheduleListResponse.class, url, new Response.Listener<ScheduleListResponse>() {
            @Override
            public void onResponse(ScheduleListResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Calls BaseApi first, then sends a new schedule's fields through putSchedulingParams to
     * ADD_SCHEDULE_URL.
     */
    @Override
    public final void updateFlaggedDetails(final FragmentActivity activity, String actionSch, String startDateSch, String endDateSch, boolean repeat, boolean prenotification, String hourSch, String descSch, String daysSch, boolean activa, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.updateFlaggedDetails(activity, actionSch, startDateSch, endDateSch, repeat, prenotification, hourSch, descSch, daysSch, activa, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        putSchedulingParams(paramsMap, actionSch, startDateSch, endDateSch, repeat, prenotification, hourSch, descSch, daysSch, activa);

        String url = appendQueryParams(WebServiceApi.ADD_SCHEDULE_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Calls BaseApi first, then sends the scheduling fields plus idSch under idscheduling to
     * UPDATE_SCHEDULE_URL.
     */
    @Override
    public final void updateFlaggedSettings(final FragmentActivity activity, String idSch, String actionSch, String startDateSch, String endDateSch, boolean repeat, boolean prenotification, String hourSch, String descSch, String daysSch, boolean activa, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.updateFlaggedSettings(activity, idSch, actionSch, startDateSch, endDateSch, repeat, prenotification, hourSch, descSch, daysSch, activa, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        putSchedulingParams(paramsMap, actionSch, startDateSch, endDateSch, repeat, prenotification, hourSch, descSch, daysSch, activa);
        paramsMap.put("idscheduling", idSch);

        String url = appendQueryParams(WebServiceApi.UPDATE_SCHEDULE_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Calls BaseApi first, then sends the fields built by putSchedulingParams plus an idscheduling
     * entry to EDIT_SCHEDULE_URL.
     */
    @Override
    public final void updateFlaggedDetailsAlt(final FragmentActivity activity, String actionSch, String idSch, String startDateSch, String endDateSch, boolean repeat, boolean prenotification, String hourSch, String descSch, String daysSch, boolean activa, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.updateFlaggedDetailsAlt(activity, actionSch, idSch, startDateSch, endDateSch, repeat, prenotification, hourSch, descSch, daysSch, activa, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        putSchedulingParams(paramsMap, idSch, startDateSch, endDateSch, repeat, prenotification, hourSch, descSch, daysSch, activa);
        paramsMap.put("idscheduling", actionSch);

        String url = appendQueryParams(WebServiceApi.EDIT_SCHEDULE_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Calls BaseApi first, then fetches the URLs with the common parameters only.
     */
    @Override
    public final void getRedButtonUrls(final FragmentActivity activity, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.getRedButtonUrls(activity, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.RED_BUTTON_URLS_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the flag as notOnlyKO, "s" for true and "n" for false.
     */
    @Override
    public final void updateFlag(final FragmentActivity activity, boolean flag, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.updateFlag(activity, flag, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("notOnlyKO", flag ? "s" : "n");

        String url = appendQueryParams(WebServiceApi.NOTIFICATION_FLAG_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends cancel and posponer, each as "s" or "n".
     */
    @Override
    public final void updateFlagPair(final FragmentActivity activity, boolean cancel, boolean posponer, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.updateFlagPair(activity, cancel, posponer, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("cancel", cancel ? "s" : "n");
        paramsMap.put("posponer", !posponer ? "n" : "s");

        String url = appendQueryParams(WebServiceApi.CANCEL_POSTPONE_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends this device's Android id, read through the activity's content resolver, under
     * idDevice.
     */
    @Override
    public final void getRedButtonAssistance(final FragmentActivity activity, final Listeners.ResponseListener<RedButtonAssistanceResponse> listener, final Listeners.ErrorListener error) {
        super.getRedButtonAssistance(activity, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idDevice", Session.getAndroidId(activity.getContentResolver()));

        String url = appendQueryParams(WebServiceApi.RED_BUTTON_ASSISTANCE_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, RedButtonAssistanceResponse.class, url, new Response.Listener<RedButtonAssistanceResponse>() {
            @Override
            public void onResponse(RedButtonAssistanceResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Adds the fixed guardian=true flag to the common parameters.
     */
    @Override
    public final void postServerTheta(final FragmentActivity activity, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.postServerTheta(activity, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("guardian", "true");

        String url = appendQueryParams(WebServiceApi.GUARDIAN_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the device's Android id under idDevice to GUARDIAN_DEVICE_URL.
     */
    @Override
    public final void postServerIota(final FragmentActivity activity, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.postServerIota(activity, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idDevice", Session.getAndroidId(activity.getContentResolver()));

        String url = appendQueryParams(WebServiceApi.GUARDIAN_DEVICE_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the Android id with a contact's name and phone, and parses a PhonesResponse.
     */
    @Override
    public final void updateByPairAlt(final FragmentActivity activity, String name, String phone, final Listeners.ResponseListener<PhonesResponse> listener, final Listeners.ErrorListener error) {
        super.updateByPairAlt(activity, name, phone, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idDevice", Session.getAndroidId(activity.getContentResolver()));
        paramsMap.put("name", name);
        paramsMap.put("phone", phone);

        String url = appendQueryParams(WebServiceApi.GUARDIAN_CONTACT_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, PhonesResponse.class, url, new Response.Listener<PhonesResponse>() {
            @Override
            public void onResponse(PhonesResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Takes a plain Context and passes null as the request's activity, like every method in this
     * class that receives a Context rather than an activity. status travels under token.
     */
    @Override
    public final void postServerAlt(Context context, final String status, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.postServerAlt(context, status, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idDevice", Session.getAndroidId(context.getContentResolver()));
        paramsMap.put("token", status);

        String url = appendQueryParams(WebServiceApi.GUARDIAN_TOKEN_URL, paramsMap);
        enqueue(new GsonRequest(null, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the device id, token and position fields exactly as the caller formatted them;
     * location and time values are strings and are only URL-encoded here.
     */
    @Override
    public final void submitOctoRequest(Context context, String token, String locationY, String locationX, String accuracy, String date, String time, String offset, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.submitOctoRequest(context, token, locationY, locationX, accuracy, date, time, offset, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idDevice", Session.getAndroidId(context.getContentResolver()));
        paramsMap.put("token", token);
        paramsMap.put("locationY", locationY);
        paramsMap.put("locationX", locationX);
        paramsMap.put("accuracy", accuracy);
        paramsMap.put("date", date);
        paramsMap.put("time", time);
        paramsMap.put("offset", offset);

        String url = appendQueryParams(WebServiceApi.GUARDIAN_LOCATION_URL, paramsMap);
        enqueue(new GsonRequest(null, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Uses the caller's androidId instead of reading one from the content resolver, sends status
     * as token, and builds the request with a null activity.
     */
    @Override
    public final void getGuardianTimers(final FragmentActivity activity, String androidId, String status, final Listeners.ResponseListener<GuardianFollowMeTimersResponse> listener, final Listeners.ErrorListener error) {
        super.getGuardianTimers(activity, androidId, status, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idDevice", androidId);
        paramsMap.put("token", status);

        String url = appendQueryParams(WebServiceApi.GUARDIAN_TIMERS_URL, paramsMap);
        enqueue(new GsonRequest(null, Request.Method.GET, GuardianFollowMeTimersResponse.class, url, new Response.Listener<GuardianFollowMeTimersResponse>() {
            @Override
            public void onResponse(GuardianFollowMeTimersResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends one tracking signal. Booleans go as "true" or "false" and ints in decimal; firstTimer
     * travels as setDefaultTimer and duration as durationInSeconds. Example: duration 900 and
     * isLastSignal false give durationInSeconds=900 and lastsignal=false.
     */
    @Override
    public final void initGuardianFollowMeTracking(Context context, String androidId, String token, String locationX, String locationY, int orderSignal, int batteryLevel, boolean firstTimer, int duration, boolean isLastSignal, final Listeners.ResponseListener<GuardianFollowMeInitTrackingResponse> listener, final Listeners.ErrorListener error) {
        super.initGuardianFollowMeTracking(context, androidId, token, locationX, locationY, orderSignal, batteryLevel, firstTimer, duration, isLastSignal, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idDevice", androidId);
        paramsMap.put("token", token);
        paramsMap.put("locationX", locationX);
        paramsMap.put("locationY", locationY);
        paramsMap.put("orderSignal", String.valueOf(orderSignal));
        paramsMap.put("batteryLevel", String.valueOf(batteryLevel));
        paramsMap.put("setDefaultTimer", String.valueOf(firstTimer));
        paramsMap.put("durationInSeconds", String.valueOf(duration));
        paramsMap.put("lastsignal", String.valueOf(isLastSignal));

        String url = appendQueryParams(WebServiceApi.GUARDIAN_INIT_TRACKING_URL, paramsMap);
        enqueue(new GsonRequest(null, Request.Method.GET, GuardianFollowMeInitTrackingResponse.class, url, new Response.Listener<GuardianFollowMeInitTrackingResponse>() {
            @Override
            public void onResponse(GuardianFollowMeInitTrackingResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the device id, token, position and battery level in decimal to GUARDIAN_TRACKING_URL,
     * with a null activity.
     */
    @Override
    public final void submitIndexedRequest(Context context, String androidId, String token, String locationX, String locationY, int batteryLevel, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.submitIndexedRequest(context, androidId, token, locationX, locationY, batteryLevel, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idDevice", androidId);
        paramsMap.put("token", token);
        paramsMap.put("locationX", locationX);
        paramsMap.put("locationY", locationY);
        paramsMap.put("batteryLevel", String.valueOf(batteryLevel));

        String url = appendQueryParams(WebServiceApi.GUARDIAN_TRACKING_URL, paramsMap);
        enqueue(new GsonRequest(null, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches data for one tracker id.
     */
    @Override
    public final void getOnRoadTracker(final FragmentActivity activity, String tracker, final Listeners.ResponseListener<OnRoadTrackerDataResponse> listener, final Listeners.ErrorListener error) {
        super.getOnRoadTracker(activity, tracker, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("tracker", tracker);

        String url = appendQueryParams(WebServiceApi.ON_ROAD_TRACKER_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, OnRoadTrackerDataResponse.class, url, new Response.Listener<OnRoadTrackerDataResponse>() {
            @Override
            public void onResponse(OnRoadTrackerDataResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the tracker id and vehicle fields. orvehtype is always the literal text "orvehtype",
     * whatever the vehicle.
     */
    @Override
    public final void updateVehicleDetails(final FragmentActivity activity, String tracker, String orvehalias, String orvehplate, String orvehbrand, String orvehmodel, String orvehcolour, String orvehyear, String orvehframe, String orlocation, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.updateVehicleDetails(activity, tracker, orvehalias, orvehplate, orvehbrand, orvehmodel, orvehcolour, orvehyear, orvehframe, orlocation, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("tracker", tracker);
        paramsMap.put("orvehalias", orvehalias);
        paramsMap.put("orvehplate", orvehplate);
        paramsMap.put("orvehbrand", orvehbrand);
        paramsMap.put("orvehmodel", orvehmodel);
        paramsMap.put("orvehcolour", orvehcolour);
        paramsMap.put("orvehyear", orvehyear);
        paramsMap.put("orvehframe", orvehframe);
        paramsMap.put("orvehtype", "orvehtype");
        paramsMap.put("orlocation", orlocation);

        String url = appendQueryParams(WebServiceApi.ON_ROAD_VEHICLE_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches the key list for one tracker.
     */
    @Override
    public final void getOnRoadKeyList(final FragmentActivity activity, String tracker, final Listeners.ResponseListener<OnRoadKeyListResponse> listener, final Listeners.ErrorListener error) {
        super.getOnRoadKeyList(activity, tracker, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("tracker", tracker);

        String url = appendQueryParams(WebServiceApi.ON_ROAD_KEY_LIST_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, OnRoadKeyListResponse.class, url, new Response.Listener<OnRoadKeyListResponse>() {
            @Override
            public void onResponse(OnRoadKeyListResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the tracker id, with oldKeyAlias under the key-id parameter and keyAlias under
     * orkeyalias.
     */
    @Override
    public final void updateOnRoadKey(final FragmentActivity activity, String tracker, String oldKeyAlias, String keyAlias, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.updateOnRoadKey(activity, tracker, oldKeyAlias, keyAlias, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("tracker", tracker);
        paramsMap.put("orkeysigfoxid", oldKeyAlias);
        paramsMap.put("orkeyalias", keyAlias);

        String url = appendQueryParams(WebServiceApi.ON_ROAD_KEY_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches the NsrResponse with the common parameters only.
     */
    @Override
    public final void getNsr(final FragmentActivity activity, final Listeners.ResponseListener<NsrResponse> listener, final Listeners.ErrorListener error) {
        super.getNsr(activity, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.NSR_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, NsrResponse.class, url, new Response.Listener<NsrResponse>() {
            @Override
            public void onResponse(NsrResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches the GdprResponse with the common parameters only.
     */
    @Override
    public final void getGdpr(final FragmentActivity activity, final Listeners.ResponseListener<GdprResponse> listener, final Listeners.ErrorListener error) {
        super.getGdpr(activity, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.GDPR_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, GdprResponse.class, url, new Response.Listener<GdprResponse>() {
            @Override
            public void onResponse(GdprResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches server status with a null activity and the common parameters only.
     */
    @Override
    public final void fetchServerStatus(Context context, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.fetchServerStatus(context, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.SERVER_STATUS_URL, paramsMap);
        enqueue(new GsonRequest(null, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * active must not be null, since the conditional unboxes it; it is sent as "true" or "false"
     * under isRobinson.
     */
    @Override
    public final void setServerEnabled(Context context, Boolean active, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.setServerEnabled(context, active, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("isRobinson", active ? "true" : "false");

        String url = appendQueryParams(WebServiceApi.ROBINSON_URL, paramsMap);
        enqueue(new GsonRequest(null, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the current password and the new one under pwd and newpwd, and parses a
     * PhonesResponse.
     */
    @Override
    public final void changePassword(final FragmentActivity activity, String pwd, String newpwd, final Listeners.ResponseListener<PhonesResponse> listener, final Listeners.ErrorListener error) {
        super.changePassword(activity, pwd, newpwd, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("pwd", pwd);
        paramsMap.put("newpwd", newpwd);

        String url = appendQueryParams(WebServiceApi.CHANGE_PASSWORD_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, PhonesResponse.class, url, new Response.Listener<PhonesResponse>() {
            @Override
            public void onResponse(PhonesResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Removes the hash that addCommonParams may have added, so the call never carries it. The
     * given user then replaces the session user hash, and codeword and newpwd are added.
     */
    @Override
    public final void recoverPassword(final FragmentActivity activity, String user, String codeword, String newpwd, final Listeners.ResponseListener<PhonesResponse> listener, final Listeners.ErrorListener error) {
        super.recoverPassword(activity, user, codeword, newpwd, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        if (paramsMap.containsKey("hash")) {
            paramsMap.remove("hash");
        }
        paramsMap.put("user", user);
        paramsMap.put("codeword", codeword);
        paramsMap.put("newpwd", newpwd);

        String url = appendQueryParams(WebServiceApi.RECOVER_PASSWORD_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, PhonesResponse.class, url, new Response.Listener<PhonesResponse>() {
            @Override
            public void onResponse(PhonesResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Same fields and hash removal as recoverPassword, sent to RECOVER_PASSWORD_ALT_URL.
     */
    @Override
    public final void recoverPasswordAlt(final FragmentActivity activity, String user, String codeword, String newpwd, final Listeners.ResponseListener<PhonesResponse> listener, final Listeners.ErrorListener error) {
        super.recoverPasswordAlt(activity, user, codeword, newpwd, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        if (paramsMap.containsKey("hash")) {
            paramsMap.remove("hash");
        }
        paramsMap.put("user", user);
        paramsMap.put("codeword", codeword);
        paramsMap.put("newpwd", newpwd);

        String url = appendQueryParams(WebServiceApi.RECOVER_PASSWORD_ALT_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, PhonesResponse.class, url, new Response.Listener<PhonesResponse>() {
            @Override
            public void onResponse(PhonesResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Removes both hash and user, so the query holds only country, language, ID, callby and the
     * given numinst and codeword. addCommonParams always puts user, so that removal always
     * happens.
     */
    @Override
    public final void getRememberUser(final FragmentActivity activity, String numinst, String codeword, final Listeners.ResponseListener<RememberUserResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        if (paramsMap.containsKey("hash")) {
            paramsMap.remove("hash");
        }
        if (paramsMap.containsKey("user")) {
            paramsMap.remove("user");
        }
        paramsMap.put("numinst", numinst);
        paramsMap.put("codeword", codeword);

        String url = appendQueryParams(WebServiceApi.REMEMBER_USER_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, RememberUserResponse.class, url, new Response.Listener<RememberUserResponse>() {
            @Override
            public void onResponse(RememberUserResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Removes hash and sends the same phone value under both phone and email, together with
     * typeSearch.
     */
    @Override
    public final void postByPairZeta(final FragmentActivity activity, String typeSearch, String phone, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.postByPairZeta(activity, typeSearch, phone, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        if (paramsMap.containsKey("hash")) {
            paramsMap.remove("hash");
        }
        paramsMap.put("typeSearch", typeSearch);
        paramsMap.put("phone", phone);
        paramsMap.put("email", phone);

        String url = appendQueryParams(WebServiceApi.USER_SEARCH_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Removes hash, then sends the registration fields; the given user replaces the session user
     * hash and the session language is sent as customerLanguage.
     */
    @Override
    public final void registerUser(final FragmentActivity activity, String numinst, String user, String pwd, String codeword, String email, String phone, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.registerUser(activity, numinst, user, pwd, codeword, email, phone, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        if (paramsMap.containsKey("hash")) {
            paramsMap.remove("hash");
        }
        paramsMap.put("numinst", numinst);
        paramsMap.put("user", user);
        paramsMap.put("pwd", pwd);
        paramsMap.put("codeword", codeword);
        paramsMap.put("email", email);
        paramsMap.put("phone", phone);
        paramsMap.put("customerLanguage", Session.getLanguageCode());

        String url = appendQueryParams(WebServiceApi.REGISTER_USER_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Same fields and hash removal as registerUser, sent to REGISTER_USER_PHONES_URL and parsed as
     * a PhonesResponse.
     */
    @Override
    public final void registerUserPhones(final FragmentActivity activity, String numinst, String user, String pwd, String codeword, String email, String phone, final Listeners.ResponseListener<PhonesResponse> listener, final Listeners.ErrorListener error) {
        super.registerUserPhones(activity, numinst, user, pwd, codeword, email, phone, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        if (paramsMap.containsKey("hash")) {
            paramsMap.remove("hash");
        }
        paramsMap.put("numinst", numinst);
        paramsMap.put("user", user);
        paramsMap.put("pwd", pwd);
        paramsMap.put("codeword", codeword);
        paramsMap.put("email", email);
        paramsMap.put("phone", phone);
        paramsMap.put("customerLanguage", Session.getLanguageCode());

        String url = appendQueryParams(WebServiceApi.REGISTER_USER_PHONES_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, PhonesResponse.class, url, new Response.Listener<PhonesResponse>() {
            @Override
            public void onResponse(PhonesResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches locksmith data with the common parameters only.
     */
    @Override
    public final void getLocksmith(final FragmentActivity activity, final Listeners.ResponseListener<LocksmithResponse> listener, final Listeners.ErrorListener error) {
        super.getLocksmith(activity, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.LOCKSMITH_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, LocksmithResponse.class, url, new Response.Listener<LocksmithResponse>() {
            @Override
            public void onResponse(LocksmithResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the common parameters only to LOCKSMITH_CHECK_URL.
     */
    @Override
    public final void postServerKappa(final FragmentActivity activity, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.postServerKappa(activity, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.LOCKSMITH_CHECK_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Maps the form fields to the server's names: street as addressLine, zip as postalCode, city
     * as town, state as province, typeRegister as type and contact as comment.
     */
    @Override
    public final void updateAddress(final FragmentActivity activity, String fullName, String street, String zip, String city, String state, String contactName, String contactPhone, String typeRegister, String contact, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.updateAddress(activity, fullName, street, zip, city, state, contactName, contactPhone, typeRegister, contact, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("fullName", fullName);
        paramsMap.put("addressLine", street);
        paramsMap.put("postalCode", zip);
        paramsMap.put("town", city);
        paramsMap.put("province", state);
        paramsMap.put("contactName", contactName);
        paramsMap.put("contactPhone", contactPhone);
        paramsMap.put("type", typeRegister);
        paramsMap.put("comment", contact);

        String url = appendQueryParams(WebServiceApi.LOCKSMITH_ADDRESS_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the common parameters only to LOCKSMITH_CONFIRM_URL.
     */
    @Override
    public final void postServerLambda(final FragmentActivity activity, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.postServerLambda(activity, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.LOCKSMITH_CONFIRM_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches the registry of locksmith requests.
     */
    @Override
    public final void getLocksmithRequests(final FragmentActivity activity, final Listeners.ResponseListener<LocksmithRequestsRegistryResponse> listener, final Listeners.ErrorListener error) {
        super.getLocksmithRequests(activity, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.LOCKSMITH_REQUESTS_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, LocksmithRequestsRegistryResponse.class, url, new Response.Listener<LocksmithRequestsRegistryResponse>() {
            @Override
            public void onResponse(LocksmithRequestsRegistryResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends securityProcess and parses a PhonesResponse.
     */
    @Override
    public final void getPhonesByKey(final FragmentActivity activity, String securityProcess, final Listeners.ResponseListener<PhonesResponse> listener, final Listeners.ErrorListener error) {
        super.getPhonesByKey(activity, securityProcess, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("securityProcess", securityProcess);

        String url = appendQueryParams(WebServiceApi.SECURITY_PROCESS_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, PhonesResponse.class, url, new Response.Listener<PhonesResponse>() {
            @Override
            public void onResponse(PhonesResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * serviceName is appended after the finished query as is, with no encoding and no separator,
     * so it must already be in URL form.
     */
    @Override
    public final void getOtpConfirm(final FragmentActivity activity, String otp, String otpHash, String serviceName, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.getOtpConfirm(activity, otp, otpHash, serviceName, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("OTP", otp);
        paramsMap.put("OTPHash", otpHash);

        String url = appendQueryParams(WebServiceApi.OTP_CONFIRM_URL, paramsMap) + serviceName;
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Builds an authorization URL without sending anything: response_type, client_id, locale and
     * state are appended to the content of the first attribute of service 76 on the selected
     * installation. Every step of that chain must succeed; a missing installation, service or
     * attribute list throws a NullPointerException, and an empty list throws an
     * IndexOutOfBoundsException.
     */
    public static String buildOauthUrl(String responseType, String oauthClient, String language, String user) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("response_type", responseType);
        paramsMap.put("client_id", oauthClient);
        paramsMap.put("locale", language);
        paramsMap.put("state", user);
        return appendQueryParams(Session.getCurrentInstallation().getServiceByIdService(76).getSrvAttList().getSrvAtt().get(0).getContent(), paramsMap);
    }

    /**
     * Fetches pending bills with the common parameters only.
     */
    @Override
    public final void getPendingBills(final FragmentActivity activity, final Listeners.ResponseListener<PendingBillListResponse> listener, final Listeners.ErrorListener error) {
        super.getPendingBills(activity, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.PENDING_BILLS_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, PendingBillListResponse.class, url, new Response.Listener<PendingBillListResponse>() {
            @Override
            public void onResponse(PendingBillListResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Sends the bill id, amount and the four return URLs; currency is always "EUR". The reply
     * carries the data submitPayment posts next.
     */
    @Override
    public final void getPaymentData(final FragmentActivity activity, String billId, String amount, String acceptUrl, String declineUrl, String exceptionUrl, String cancelUrl, final Listeners.ResponseListener<PaymentDataResponse> listener, final Listeners.ErrorListener error) {
        super.getPaymentData(activity, billId, amount, acceptUrl, declineUrl, exceptionUrl, cancelUrl, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idbill", billId);
        paramsMap.put("currency", "EUR");
        paramsMap.put("amount", amount);
        paramsMap.put("acceptUrl", acceptUrl);
        paramsMap.put("declineUrl", declineUrl);
        paramsMap.put("exceptionUrl", exceptionUrl);
        paramsMap.put("cancelUrl", cancelUrl);

        String url = appendQueryParams(WebServiceApi.PAYMENT_DATA_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, PaymentDataResponse.class, url, new Response.Listener<PaymentDataResponse>() {
            @Override
            public void onResponse(PaymentDataResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Posts the payment form fields from PaymentData with a VolleyStringRequest and hands the raw
     * response text to the listener. No common parameters are added. The optional owner fields are
     * put only when non-null; the required ones are put as given.
     */
    @Override
    public final void submitPayment(final FragmentActivity activity, PaymentData paymentData, final Listeners.ResponseListener<String> listener, final Listeners.ErrorListener error) {
        super.submitPayment(activity, paymentData, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("PSPID", paymentData.getIdPsp());
        paramsMap.put("ORDERID", paymentData.getIdOrder());
        paramsMap.put("AMOUNT", paymentData.getAmount());
        paramsMap.put("CURRENCY", paymentData.getCurrency());
        paramsMap.put("LANGUAGE", paymentData.getBillingLang());
        paramsMap.put("OWNERCTY", paymentData.getOwnerCountry());
        paramsMap.put("SHASIGN", paymentData.getShaSign());
        paramsMap.put("COM", paymentData.getCom());
        paramsMap.put("COMPLUS", paymentData.getComPlus());
        paramsMap.put("WIN3DS", paymentData.getWin3D());
        paramsMap.put("ACCEPTURL", paymentData.getAcceptUrl());
        paramsMap.put("DECLINEURL", paymentData.getDeclineUrl());
        paramsMap.put("EXCEPTIONURL", paymentData.getExceptionUrl());
        paramsMap.put("CANCELURL", paymentData.getCancelUrl());
        if (paymentData.getCn() != null)
            paramsMap.put("CN", paymentData.getCn());
        if (paymentData.getEmail() != null)
            paramsMap.put("EMAIL", paymentData.getEmail());
        if (paymentData.getOwnerAddress() != null)
            paramsMap.put("OWNERADDRESS", paymentData.getOwnerAddress());
        if (paymentData.getOwnerZip() != null)
            paramsMap.put("OWNERZIP", paymentData.getOwnerZip());
        if (paymentData.getOwnerTown() != null)
            paramsMap.put("OWNERTOWN", paymentData.getOwnerTown());
        if (paymentData.getOwnerPhone() != null)
            paramsMap.put("OWNERTELNO", paymentData.getOwnerPhone());

        // The test flavour always uses a fixed test endpoint; any other flavour reads the URL from
        // stored preferences, with a built-in production default.
        String url = FlavourConstants.FLAVOUR == BaseVersioning.Flavour.VERI_TEST ? "https://ogone.test.v-psp.com/ncol/test/orderstandard.asp" : SessionManager.getInstance().prefs.getString("com.cysatro.android.mycontrol.psp_url", "https://secure.ogone.com/ncol/prod/orderstandard.asp");
        enqueue(new VolleyStringRequest(url, paramsMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error2) {
                        error.onErrorResponse(toErrorResponse(error2));
                    }
                }));
    }

    /**
     * Reports a bill's payment result: idbill and paymentStatus on top of the common parameters.
     */
    @Override
    public final void postByPairEta(final FragmentActivity activity, String idbill, String paymentStatus, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.postByPairEta(activity, idbill, paymentStatus, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("idbill", idbill);
        paramsMap.put("paymentStatus", paymentStatus);

        String url = appendQueryParams(WebServiceApi.PAYMENT_STATUS_URL, paramsMap);
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Fetches assistant data with a null activity and the common parameters only.
     */
    @Override
    public final void getPersonalAssistant(final Context context, final Listeners.ResponseListener<PersonalAssistantResponse> listener, final Listeners.ErrorListener error) {
        super.getPersonalAssistant(context, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);

        String url = appendQueryParams(WebServiceApi.PERSONAL_ASSISTANT_URL, paramsMap);
        enqueue(new GsonRequest(null, Request.Method.GET, PersonalAssistantResponse.class, url, new Response.Listener<PersonalAssistantResponse>() {
            @Override
            public void onResponse(PersonalAssistantResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * agentName is sent as agentId, operator as agentPhone, code as phone and observations as
     * reason.
     */
    @Override
    public final void sendAgentRequest(Context context, String agentName, String operator, String code, String observations, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        super.sendAgentRequest(context, agentName, operator, code, observations, listener, error);
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        paramsMap.put("agentId", agentName);
        paramsMap.put("agentPhone", operator);
        paramsMap.put("phone", code);
        paramsMap.put("reason", observations);

        String url = appendQueryParams(WebServiceApi.AGENT_REQUEST_URL, paramsMap);
        enqueue(new GsonRequest(null, Request.Method.GET, ServerResponse.class, url, new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }

    /**
     * Writes one readable block per request through ApiUtils.log: the method and URL, each header,
     * and the body decoded as UTF-8. Every exception is caught here, so a failure while reading
     * headers or body never keeps addToQueue from queuing the request.
     */
    private static <T> void logRequest(String tag, Request<T> request) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("\n");
            sb.append(tag);
            sb.append("\n");
            sb.append("\u00a0\n");
            sb.append("\n=============== REQUEST ================\n");

            // Request method and URL
            switch (request.getMethod()) {
                case Request.Method.GET:
                    sb.append("GET ");
                    break;
                case Request.Method.POST:
                    sb.append("POST ");
                    break;
                case Request.Method.PUT:
                    sb.append("PUT ");
                    break;
                case Request.Method.DELETE:
                    sb.append("DELETE ");
                    break;
                default:
                    // Other method codes are printed as their number; a PATCH request, code 7 in
                    // Volley, logs as "Request.Method.7" with no space before the URL.
                    sb.append("Request.Method." + request.getMethod());
                    break;
            }

            sb.append(request.getUrl());
            sb.append("\n");
            sb.append("\n=============== HEADERS ================\n");

            // Request headers
            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                sb.append(entry.getKey()).append(": ").append(entry.getValue()).append("\n");
            }

            sb.append("\n================ BODY ==================\n");

            // Request body
            byte[] body = request.getBody();
            // A null body, as for a request without parameters, leaves the body section empty.
            if (body != null) {
                sb.append(new String(body, "UTF-8"));
            }

            sb.append("\n============= END REQUEST ==============\n").append("\u00a0\n");

            ApiUtils.log(sb);

        } catch (AuthFailureError err) {
            err.printStackTrace();
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Delegates to getServerResponse, so only the common parameters are sent to ALERT_STATUS_URL.
     */
    @Override
    public final void updateAlertStatus(FragmentActivity activity, Listeners.ResponseListener<ServerResponse> listener, Listeners.ErrorListener error) {
        getServerResponse(activity, WebServiceApi.ALERT_STATUS_URL, listener, error);
    }

    /**
     * Delegates to getServerResponse, sending only the common parameters to
     * SCHEDULER_LEGAL_NOTE_URL.
     */
    @Override
    public final void acceptSchedulerLegalNote(FragmentActivity activity, Listeners.ResponseListener<ServerResponse> listener, Listeners.ErrorListener error) {
        getServerResponse(activity, WebServiceApi.SCHEDULER_LEGAL_NOTE_URL, listener, error);
    }

    /** GET of a request that takes only the common parameters and answers a ServerResponse. */
    private void getServerResponse(FragmentActivity activity, String requestUrl, final Listeners.ResponseListener<ServerResponse> listener, final Listeners.ErrorListener error) {
        Map<String, String> paramsMap = new HashMap<>();
        addCommonParams(paramsMap);
        // The query is built inline, and the request is queued through enqueue with no cost check,
        // like the other plain GET calls above.
        enqueue(new GsonRequest(activity, Request.Method.GET, ServerResponse.class, appendQueryParams(requestUrl, paramsMap), new Response.Listener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error2) {
                error.onErrorResponse(toErrorResponse(error2));
            }
        }, gson));
    }
}
