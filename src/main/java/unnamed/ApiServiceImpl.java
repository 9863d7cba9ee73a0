/*
 * Implements the BaseApi request methods for a demo mode by answering most of them from JSON files
 * packaged as raw resources rather than from a server. Each such method picks a raw resource id,
 * sometimes from the current Session installation or from an argument, and hands it to a new
 * FakeApiTask. That task reads the file in the session's locale on a background thread, parses it
 * with the shared BaseApi.gson into the expected response class, waits one second and passes the
 * result to the response listener on the main thread. Many overrides first call the inherited
 * implementation with the same arguments and then start that task. A few methods have empty
 * bodies, and getBitmap alone sends a real Volley image request through a private queue that stops
 * itself once the request finishes.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.*;
import com.android.volley.toolbox.*;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.ActionPlan;
import com.cysatro.android.mycontrol.model.ActionPlanAddContactResponse;
import com.cysatro.android.mycontrol.model.ActionPlanContact;
import com.cysatro.android.mycontrol.model.ActionPlansContactsListResponse;
import com.cysatro.android.mycontrol.model.ActionPlansListResponse;
import com.cysatro.android.mycontrol.model.AirQualityResponse;
import com.cysatro.android.mycontrol.model.AlertListResponse;
import com.cysatro.android.mycontrol.model.BillListResponse;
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
import com.cysatro.android.mycontrol.model.NotListResponse;
import com.cysatro.android.mycontrol.model.NsrResponse;
import com.cysatro.android.mycontrol.model.OnRoadKeyListResponse;
import com.cysatro.android.mycontrol.model.OnRoadTrackerDataResponse;
import com.cysatro.android.mycontrol.model.PanelConfResponse;
import com.cysatro.android.mycontrol.model.PaymentDataResponse;
import com.cysatro.android.mycontrol.model.PendingBillListResponse;
import com.cysatro.android.mycontrol.model.PhonesResponse;
import com.cysatro.android.mycontrol.model.Prompt;
import com.cysatro.android.mycontrol.model.RedButtonAssistanceResponse;
import com.cysatro.android.mycontrol.model.SchcdProtectResponse;
import com.cysatro.android.mycontrol.model.ScheduleListResponse;
import com.cysatro.android.mycontrol.model.Scheduling;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.model.ServiceConfDataResponse;
import com.cysatro.android.mycontrol.model.ServiceListResponse;
import com.cysatro.android.mycontrol.model.TemperatureResponse;
import com.cysatro.android.mycontrol.model.ThumbnailResponse;
import com.cysatro.android.mycontrol.model.UsersResponse;
import com.cysatro.android.mycontrol.model.ValResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import unnamed.Listeners.ErrorListener;
import unnamed.Listeners.ResponseListener;

// Serves canned responses from raw resources instead of calling the server.
public class ApiServiceImpl extends BaseApi {

    /**
     * Used only by getBitmap, where it becomes both the VolleyLog tag and the tag set on the image
     * request.
     */
    public static final String TAG = ApiServiceImpl.class.getSimpleName();
    /**
     * Source of the resources every FakeApiTask opens, so it must be non-null before any canned
     * request runs; methods that receive their own Context still read files through this one.
     */
    private Context context;

    /**
     * Only stores the context; no resource is touched until a request method starts a task.
     */
    public ApiServiceImpl(Context context) {
        this.context = context;
    }

    // Reads a raw JSON resource in the session's locale and parses it into the response class after a short delay.
    final class FakeApiTask<T> extends AsyncTask<Object, Void, T> {
        /**
         * Receives the parsed result in onPostExecute; when it is null the result is simply
         * dropped.
         */
        private ResponseListener<T> listener;
        /**
         * Target type passed to ApiUtils.parseResponse, so the listener gets an object of the
         * class its type parameter names.
         */
        private Class<T> responseClass;

        /**
         * A task is executed once with a single Integer raw resource id as its only parameter;
         * AsyncTask rejects a second execute on the same instance, which is why every request
         * method builds a fresh task.
         */
        FakeApiTask(ResponseListener<T> listener, Class<T> cls) {
            this.listener = listener;
            this.responseClass = cls;
        }

        /**
         * Runs on the AsyncTask worker thread in the order open, read, close, decode, log, parse,
         * sleep. params[0] must be an Integer, or the cast throws ClassCastException. Read and
         * parse failures are only printed, so the method returns null instead of throwing, and
         * that null reaches the listener.
         */
        @Override
        protected final T doInBackground(Object... params) {
            InputStream in;
            // From API 17 a copy of the current configuration carrying the session's language and
            // country is used, so locale-qualified raw folders are chosen from the session
            // settings rather than the device locale; older releases read with the device
            // configuration.
            if (Build.VERSION.SDK_INT >= 17) {
                String language = Session.getLanguageCode();
                String country = Session.getCountryCode();
                int id = ((Integer) params[0]).intValue();
                // Working on a copy leaves the app's live configuration unchanged; only the
                // derived context returned by createConfigurationContext sees the session locale.
                Configuration conf = new Configuration(ApiServiceImpl.this.context.getResources().getConfiguration());
                conf.setLocale(new Locale(language, country));
                in = ApiServiceImpl.this.context.createConfigurationContext(conf).getResources().openRawResource(id);
            } else {
                in = ApiServiceImpl.this.context.getResources().openRawResource(((Integer) params[0]).intValue());
            }
            ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
            try {
                // The buffer is sized from available(), and the number of bytes a single read
                // reports is what gets copied into the output stream.
                int size = in.available();
                byte[] buffer = new byte[size];
                byteOutStream.write(buffer, 0, in.read(buffer, 0, size));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Closing sits in its own try block, so the stream is still closed when the read above
            // failed.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Starts as an empty string, so a decoding failure still leaves a non-null value for
            // logging and parsing.
            String json = "";
            try {
                json = new String(byteOutStream.toByteArray(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The request argument is null because no request was sent; the logged body is the raw
            // file content as read.
            ApiUtils.logResponse("Request finished with response from the fakeApi:", null, json, "");
            // Stays null when parsing throws JSONException, and the listener then receives null
            // rather than an error callback.
            T response = null;
            try {
                response = ApiUtils.parseResponse(BaseApi.gson, json, this.responseClass);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Holding the worker for one second makes the canned answer arrive after a delay, much
            // like a network round trip; an interrupt cuts the wait short and the response is
            // still returned.
            try {
                Thread.sleep(TimeUnit.SECONDS.toMillis(1));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * Runs on the main thread after doInBackground. The task never gets an error listener, so
         * even a null result from a failed parse goes to the response listener.
         */
        @Override
        protected final void onPostExecute(T response) {
            if (this.listener != null) {
                this.listener.onResponse(response);
            }
        }
    }

    /**
     * The user argument is not examined; every call parses the same validate_value file into
     * ValResponse.
     */
    @Override
    public final void validateValue(FragmentActivity activity, String user, ResponseListener<ValResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ValResponse.class).execute(new Object[]{Integer.valueOf(R.raw.validate_value)});
    }

    /**
     * The answer does not depend on session state; each call reads get_installations.
     */
    @Override
    public final void getInstallations(FragmentActivity activity, ResponseListener<InstallationListResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, InstallationListResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_installations)});
    }

    /**
     * Chooses among three service lists from the session. Installation number 1391501, compared
     * ignoring case, reads get_services_1391501; any other number reads get_services_other; no
     * current installation reads get_services_no_installation. getNumber() must be non-null
     * whenever an installation is set, because equalsIgnoreCase is called on it.
     */
    @Override
    public final void getServices(FragmentActivity activity, ResponseListener<ServiceListResponse> listener, ErrorListener errorListener) {
        FakeApiTask fakeApiService = new FakeApiTask(listener, ServiceListResponse.class);
        // Each branch returns right after execute, so the one task is never executed twice, which
        // AsyncTask would reject with IllegalStateException.
        if (Session.getCurrentInstallation() != null) {
            if (Session.getCurrentInstallation().getNumber().equalsIgnoreCase("1391501")) {
                fakeApiService.execute(new Object[]{Integer.valueOf(R.raw.get_services_1391501)});
                return;
            } else {
                fakeApiService.execute(new Object[]{Integer.valueOf(R.raw.get_services_other)});
                return;
            }
        }
        fakeApiService.execute(new Object[]{Integer.valueOf(R.raw.get_services_no_installation)});
    }

    /**
     * Each call reads the same get_keyword_list file, so edits made through updateKeywordList
     * never show up here.
     */
    @Override
    public final void getKeywordList(FragmentActivity activity, ResponseListener<InstallationKeywordListResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, InstallationKeywordListResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_keyword_list)});
    }

    /**
     * The keyword list argument is ignored; the reply comes from update_keyword_list and nothing
     * is stored.
     */
    @Override
    public final void updateKeywordList(FragmentActivity activity, InstallationKeywordList installationKeywordList, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.update_keyword_list)});
    }

    @Override
    public final void getAlerts(FragmentActivity activity, ResponseListener<AlertListResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, AlertListResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_alerts)});
    }

    /**
     * The installation update methods below each read their own raw resource; actionCode,
     * installation and code are ignored by all of them.
     */
    @Override
    public final void updateInstallation(FragmentActivity activity, int actionCode, Installation installation, String code, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.update_installation)});
    }

    @Override
    public final void deleteInstallationItem(FragmentActivity activity, int actionCode, Installation installation, String code, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.delete_installation_item)});
    }

    @Override
    public final void disableInstallationItem(FragmentActivity activity, int actionCode, Installation installation, String code, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.disable_installation_item)});
    }

    @Override
    public final void enableInstallationItem(FragmentActivity activity, int actionCode, Installation installation, String code, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.enable_installation_item)});
    }

    @Override
    public final void resetInstallationItem(FragmentActivity activity, int actionCode, Installation installation, String code, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.reset_installation_item)});
    }

    @Override
    public final void refreshInstallationItem(FragmentActivity activity, int actionCode, Installation installation, String code, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.refresh_installation_item)});
    }

    @Override
    public final void syncInstallationItem(FragmentActivity activity, int actionCode, Installation installation, String code, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.sync_installation_item)});
    }

    @Override
    public final void postInstallationItem(FragmentActivity activity, int actionCode, Installation installation, String code, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.post_installation_item)});
    }

    /**
     * The device id is ignored along with the other installation arguments, and this call reads
     * its own update_installation_event file rather than update_installation.
     */
    @Override
    public final void updateInstallationEvent(FragmentActivity activity, int actionCode, Installation installation, String code, long device, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.update_installation_event)});
    }

    /**
     * Returns the same key list on every call, independent of any updateKeyItem made before it.
     */
    @Override
    public final void getKeyList(FragmentActivity activity, ResponseListener<KeyListResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, KeyListResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_key_list)});
    }

    /**
     * The key item, action code and code are not examined; success or failure is fixed by the
     * contents of update_key_item.
     */
    @Override
    public final void updateKeyItem(FragmentActivity activity, int actionCode, KeyItem keyItem, String code, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.update_key_item)});
    }

    /**
     * The filter options are not applied; only the session installation matters. Number 1391501
     * and the case of no installation both read get_notifications, and any other number reads
     * get_notifications_other.
     */
    @Override
    public final void getNotifications(FragmentActivity activity, FilterOptions filterOptions, ResponseListener<NotListResponse> listener, ErrorListener errorListener) {
        FakeApiTask fakeApiService = new FakeApiTask(listener, NotListResponse.class);
        new StringBuilder("getnot ").append(Session.getCurrentInstallation());
        // LogManager.onLogStart is called on every request, before the resource is chosen.
        LogManager.onLogStart();
        if (Session.getCurrentInstallation() != null) {
            if (Session.getCurrentInstallation().getNumber().equalsIgnoreCase("1391501")) {
                fakeApiService.execute(new Object[]{Integer.valueOf(R.raw.get_notifications)});
                return;
            } else {
                fakeApiService.execute(new Object[]{Integer.valueOf(R.raw.get_notifications_other)});
                return;
            }
        }
        fakeApiService.execute(new Object[]{Integer.valueOf(R.raw.get_notifications)});
    }

    /**
     * Uses the same selection as getNotifications: the numinst argument plays no part, only the
     * session's current installation and its number do.
     */
    @Override
    public final void getNotificationsByKey(FragmentActivity activity, FilterOptions filterOptions, String numinst, ResponseListener<NotListResponse> listener, ErrorListener errorListener) {
        FakeApiTask fakeApiService = new FakeApiTask(listener, NotListResponse.class);
        new StringBuilder("getnot ").append(Session.getCurrentInstallation());
        LogManager.onLogStart();
        if (Session.getCurrentInstallation() != null) {
            if (Session.getCurrentInstallation().getNumber().equalsIgnoreCase("1391501")) {
                fakeApiService.execute(new Object[]{Integer.valueOf(R.raw.get_notifications)});
                return;
            } else {
                fakeApiService.execute(new Object[]{Integer.valueOf(R.raw.get_notifications_other)});
                return;
            }
        }
        fakeApiService.execute(new Object[]{Integer.valueOf(R.raw.get_notifications)});
    }

    /**
     * The device and its new description are ignored; the reply comes from update_device.
     */
    @Override
    public final void updateDevice(FragmentActivity activity, Device device, String deviceDescription, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.update_device)});
    }

    /**
     * Reads get_server_refresh and parses it as a ServerResponse; nothing is actually refreshed.
     */
    @Override
    public final void getServerRefresh(FragmentActivity activity, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_server_refresh)});
    }

    @Override
    public final void getBills(FragmentActivity activity, ResponseListener<BillListResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, BillListResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_bills)});
    }

    /**
     * The identity data comes entirely from the get_ident file and is independent of the session.
     */
    @Override
    public final void getIdent(FragmentActivity activity, ResponseListener<IdentResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, IdentResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_ident)});
    }

    @Override
    public final void getUsers(FragmentActivity activity, ResponseListener<UsersResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, UsersResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_users)});
    }

    /**
     * Each call returns the same plan list, so changes made through updateActionPlan are not
     * reflected.
     */
    @Override
    public final void getActionPlans(FragmentActivity activity, ResponseListener<ActionPlansListResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ActionPlansListResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_action_plans)});
    }

    /**
     * The plan, its XML and the isCRA flag are ignored; the reply is read from update_action_plan.
     */
    @Override
    public final void updateActionPlan(FragmentActivity activity, ActionPlan actionPlan, String actionPlanXML, boolean isCRA, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.update_action_plan)});
    }

    /**
     * Answers with the same update_action_plan file that updateActionPlan uses, so a delete and an
     * update produce identical responses.
     */
    @Override
    public final void deleteByKey(FragmentActivity activity, String actionPlanXML, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.update_action_plan)});
    }

    /**
     * Delegates unchanged to BaseApi; the final modifier keeps any subclass from replacing the
     * inherited result.
     */
    @Override
    public final String describeActionPlan(ActionPlan actionPlan, String actionPlanXML, boolean isCRA) {
        return super.describeActionPlan(actionPlan, actionPlanXML, isCRA);
    }

    /**
     * actionPlanId is ignored, so every plan shows the same contact list from
     * get_action_plan_contacts.
     */
    @Override
    public final void getActionPlanContacts(FragmentActivity activity, int actionPlanId, ResponseListener<ActionPlansContactsListResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ActionPlansContactsListResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_action_plan_contacts)});
    }

    /**
     * The contact and XML are ignored; the reply is read from update_action_plan_contact.
     */
    @Override
    public final void updateActionPlanContact(FragmentActivity activity, String xml, ActionPlanContact contact, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.update_action_plan_contact)});
    }

    /**
     * Passes both arguments straight to the inherited method and returns its string unchanged.
     */
    @Override
    public final String describeContact(String xml, ActionPlanContact contact) {
        return super.describeContact(xml, contact);
    }

    /**
     * Parses into ActionPlanAddContactResponse, unlike the update call above, which expects a
     * ServerResponse.
     */
    @Override
    public final void addActionPlanContact(FragmentActivity activity, String xml, ActionPlanContact contact, ResponseListener<ActionPlanAddContactResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ActionPlanAddContactResponse.class).execute(new Object[]{Integer.valueOf(R.raw.add_action_plan_contact)});
    }

    /**
     * Delegates to the inherited method without changing its arguments or its result.
     */
    @Override
    public final String describeContactById(String xml, ActionPlanContact contact) {
        return super.describeContactById(xml, contact);
    }

    /**
     * Neither the XML nor errorEmailPhone is examined; the reply is read from update_string_int.
     */
    @Override
    public final void updateStringInt(FragmentActivity activity, String xml, int errorEmailPhone, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.update_string_int)});
    }

    /**
     * Returns whatever the inherited describeStringInt builds from the same two arguments.
     */
    @Override
    public final String describeStringInt(String xml, int errorEmailPhone) {
        return super.describeStringInt(xml, errorEmailPhone);
    }

    @Override
    public final void getPanelConfig(FragmentActivity activity, ResponseListener<PanelConfResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, PanelConfResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_panel_config)});
    }

    /**
     * The code, counter, panel and both delay strings are not checked, so any input receives the
     * answer stored in submit_code_request_with_detail.
     */
    @Override
    public final void submitCodeRequestWithDetail(FragmentActivity activity, int actionCode, int counter, String code, String panel, String delayEnter, String delayExit, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.submit_code_request_with_detail)});
    }

    @Override
    public final void getMyInstallation(FragmentActivity activity, ResponseListener<MyInstallationResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, MyInstallationResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_my_installation)});
    }

    @Override
    public final void enableByKey(FragmentActivity activity, String messageId, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.enable_by_key)});
    }

    /**
     * None of the code, panel, user, log or notification values reach the task; whether the
     * request appears to succeed is fixed by the submit_code_request file.
     */
    @Override
    public final void submitCodeRequest(FragmentActivity activity, int actionCode, int counter, String code, String panel, String user, int log, String notificationName, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.submit_code_request)});
    }

    /**
     * The scheduling object is ignored; the answer is read from update_scheduling, a file that
     * updateFlaggedDetails also uses.
     */
    @Override
    public final void updateScheduling(FragmentActivity activity, Scheduling scheduling, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.update_scheduling)});
    }

    /**
     * Reads get_service_list, a different file from any that getServices chooses, and does not
     * look at the current installation.
     */
    @Override
    public final void getServiceList(FragmentActivity activity, ResponseListener<ServiceListResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServiceListResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_service_list)});
    }

    /**
     * mode, count, device and serviceId are ignored along with the installation and code; the
     * reply is read from update_installation_timers.
     */
    @Override
    public final void updateInstallationTimers(FragmentActivity activity, int actionCode, int mode, int count, long device, int serviceId, Installation installation, String code, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.update_installation_timers)});
    }

    /**
     * The delay counter and the other arguments are not examined; the reply is read from
     * update_installation_delay.
     */
    @Override
    public final void updateInstallationDelay(FragmentActivity activity, int actionCode, int counter, long device, int serviceId, Installation installation, String code, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.update_installation_delay)});
    }

    @Override
    public final void getServiceConfData(FragmentActivity activity, ResponseListener<ServiceConfDataResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServiceConfDataResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_service_conf_data)});
    }

    /**
     * The email, ibsAbi and phone values are not examined; the reply comes from
     * update_string_triple.
     */
    @Override
    public final void updateStringTriple(FragmentActivity activity, String email, String ibsAbi, String phone, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.update_string_triple)});
    }

    /**
     * The scheduling to delete is ignored; the reply comes from delete_scheduling, which
     * updateFlaggedSettings also reuses.
     */
    @Override
    public final void deleteScheduling(FragmentActivity activity, Scheduling scheduling, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.delete_scheduling)});
    }

    @Override
    public final void postServer(FragmentActivity activity, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.post_server)});
    }

    /**
     * Maps idsignal to one of three files in two steps: the string switch turns a known value into
     * an index, then the index switch picks the resource.
     */
    @Override
    public final void getInfByKey(FragmentActivity activity, String idsignal, ResponseListener<INFResponse> listener, ErrorListener errorListener) {
        FakeApiTask fakeApiService = new FakeApiTask(listener, INFResponse.class);
        // idsignal is checked only when an installation is selected. A null idsignal here throws
        // NullPointerException from the string switch.
        if (Session.getCurrentInstallation() != null) {
            // -1 marks an unknown idsignal. For example "1473373" sets 1 and reads
            // get_inf_by_key_2, while any unlisted value stays at -1 and falls to the default.
            int factionId = -1;
            switch (idsignal) {
                case "1470206":
                    factionId = 0;
                    break;
                case "1473373":
                    factionId = 1;
                    break;
                case "1473374":
                    factionId = 2;
                    break;
                default:
                    break;
            }
            // Index 0 and the default both read get_inf_by_key, so only the second and third known
            // values get files of their own.
            switch (factionId) {
                case 0:
                    fakeApiService.execute(new Object[]{Integer.valueOf(R.raw.get_inf_by_key)});
                    return;
                case 1:
                    fakeApiService.execute(new Object[]{Integer.valueOf(R.raw.get_inf_by_key_2)});
                    return;
                case 2:
                    fakeApiService.execute(new Object[]{Integer.valueOf(R.raw.get_inf_by_key_3)});
                    return;
                default:
                    fakeApiService.execute(new Object[]{Integer.valueOf(R.raw.get_inf_by_key)});
                    return;
            }
        }
        // With no installation, idsignal is not examined at all.
        fakeApiService.execute(new Object[]{Integer.valueOf(R.raw.get_inf_by_key)});
    }

    /**
     * deviceId is ignored, so every device shows the thumbnail parsed from the same get_thumbnail
     * file.
     */
    @Override
    public final void getThumbnail(FragmentActivity activity, String deviceId, ResponseListener<ThumbnailResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ThumbnailResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_thumbnail)});
    }

    /**
     * Neither the comment nor mysdtype is examined; the reply comes from delete_by_key_pair.
     */
    @Override
    public final void deleteByKeyPair(FragmentActivity activity, String comment, String mysdtype, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.delete_by_key_pair)});
    }

    /**
     * Shares the submit_diy response with the DIY methods below; the resolution, prompt, contact
     * and address fields are not read.
     */
    @Override
    public final void submitPrompt(FragmentActivity activity, String resolution, Prompt prompt, String name, String phone, String email, String street, String city, String state, String zip, String address, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.submit_diy)});
    }

    /**
     * The DIY object is not examined; the reply comes from the same submit_diy file used by
     * several other methods.
     */
    @Override
    public final void submitDiy(FragmentActivity activity, Diy diy, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.submit_diy)});
    }

    /**
     * Contact and address details are dropped; the answer matches plain submitDiy.
     */
    @Override
    public final void submitDiyDetails(FragmentActivity activity, Diy diy, String name, String phone, String email, String street, String city, String state, String zip, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.submit_diy)});
    }

    /**
     * Deleting answers with submit_diy too, so callers cannot tell it apart from a submit by its
     * response.
     */
    @Override
    public final void deleteDiy(FragmentActivity activity, Diy diy, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.submit_diy)});
    }

    /**
     * Parses its own get_diy_tamper file into DiyTamperResponse regardless of which DIY is passed.
     */
    @Override
    public final void getDiyTamper(FragmentActivity activity, Diy diy, ResponseListener<DiyTamperResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, DiyTamperResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_diy_tamper)});
    }

    /**
     * The check result comes from get_diy_check and does not depend on the DIY argument.
     */
    @Override
    public final void getDiyCheck(FragmentActivity activity, Diy diy, ResponseListener<DiyCheckResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, DiyCheckResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_diy_check)});
    }

    /**
     * The OTP code and serial are not verified; any values receive the submit_diy answer.
     */
    @Override
    public final void submitDiyWithTwoCodes(FragmentActivity activity, Diy diy, String codeOtp, String serial, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.submit_diy)});
    }

    /**
     * Resetting also answers from submit_diy, with the DIY object left unread.
     */
    @Override
    public final void resetDiy(FragmentActivity activity, Diy diy, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.submit_diy)});
    }

    /**
     * The maintenance string is ignored; the reply is parsed from get_maintenance.
     */
    @Override
    public final void getMaintenance(FragmentActivity activity, String maintenance, ResponseListener<MaintenanceResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, MaintenanceResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_maintenance)});
    }

    /**
     * The date and maintenance id are not examined, and the reply comes from submit_diy rather
     * than a date-specific file.
     */
    @Override
    public final void updateDiyDate(FragmentActivity activity, String maintenance, DiyDate diyDate, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.submit_diy)});
    }

    /**
     * The only method here that makes a real request: it fetches url with Volley and converts
     * failures into the app's error type. Width and height of 0 ask ImageRequest for the image at
     * its decoded size, in ARGB_8888. Both listeners must be non-null, because the callbacks call
     * them without a check.
     */
    @Override
    public final void getBitmap(FragmentActivity activity, String url, final ResponseListener<Bitmap> listener, final ErrorListener errorListener) {
        Request imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public final void onResponse(Bitmap response) {
                listener.onResponse(response);
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(VolleyApiClient.toErrorResponse(error));
            }
        });
        // Each call builds a fresh disk cache in a volley folder under the activity's cache
        // directory and a HurlStack network, and both back a queue made just for this request.
        File cacheDir = new File(activity.getCacheDir(), "volley");
        BasicNetwork network = new BasicNetwork(new HurlStack());
        final RequestQueue requestQueue = new RequestQueue(new DiskBasedCache(cacheDir, (byte) 0), network);
        // The queue serves this one request only, so its threads are stopped once it finishes.
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.stop();
            }
        });
        // The queue is started before the request is added; once stop() runs its threads end, and
        // the next call builds a new queue.
        requestQueue.start();
        VolleyLog.setTag(TAG);
        // VolleyLog.DEBUG is a process-wide static, so debug logging stays on for every Volley
        // queue after this first call.
        VolleyLog.DEBUG = true;
        imageRequest.setTag(TAG);
        requestQueue.add(imageRequest);
    }

    /**
     * Reads get_maintenance_all, a file separate from the single-item maintenance response.
     */
    @Override
    public final void getMaintenanceAll(FragmentActivity activity, ResponseListener<MaintenanceResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, MaintenanceResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_maintenance_all)});
    }

    /**
     * The key is ignored; the reply is read from get_maintenance_by_key.
     */
    @Override
    public final void getMaintenanceByKey(FragmentActivity activity, String maintenance, ResponseListener<MaintenanceResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, MaintenanceResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_maintenance_by_key)});
    }

    /**
     * Unlike updateDiyDate, which answers from submit_diy, this reads its own delete_diy_date
     * file.
     */
    @Override
    public final void deleteDiyDate(FragmentActivity activity, String maintenance, DiyDate diyDate, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.delete_diy_date)});
    }

    /**
     * The inherited getDdi runs first with the same arguments; after it returns, a fake task
     * parses get_ddi into DdiResponse for the same listener.
     */
    @Override
    public final void getDdi(FragmentActivity activity, String indexCode, ResponseListener<DdiResponse> listener, ErrorListener errorListener) {
        super.getDdi(activity, indexCode, listener, errorListener);
        new FakeApiTask(listener, DdiResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_ddi)});
    }

    /**
     * Same order as getDdi: the inherited call first, then get_temperature parsed into
     * TemperatureResponse.
     */
    @Override
    public final void getTemperature(FragmentActivity activity, String indexCode, ResponseListener<TemperatureResponse> listener, ErrorListener errorListener) {
        super.getTemperature(activity, indexCode, listener, errorListener);
        new FakeApiTask(listener, TemperatureResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_temperature)});
    }

    /**
     * The inherited call runs before the task that reads get_humidity.
     */
    @Override
    public final void getHumidity(FragmentActivity activity, String indexCode, ResponseListener<HumidityResponse> listener, ErrorListener errorListener) {
        super.getHumidity(activity, indexCode, listener, errorListener);
        new FakeApiTask(listener, HumidityResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_humidity)});
    }

    /**
     * Follows the same pattern, with get_air_quality parsed into AirQualityResponse.
     */
    @Override
    public final void getAirQuality(FragmentActivity activity, String indexCode, ResponseListener<AirQualityResponse> listener, ErrorListener errorListener) {
        super.getAirQuality(activity, indexCode, listener, errorListener);
        new FakeApiTask(listener, AirQualityResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_air_quality)});
    }

    /**
     * indexCode reaches only the inherited call; the limits returned come from get_ddi_limits.
     */
    @Override
    public final void getDdiLimits(FragmentActivity activity, String indexCode, ResponseListener<DdiLimitsResponse> listener, ErrorListener errorListener) {
        super.getDdiLimits(activity, indexCode, listener, errorListener);
        new FakeApiTask(listener, DdiLimitsResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_ddi_limits)});
    }

    /**
     * The four temperature and humidity bounds go only to the inherited call; the canned answer
     * does not depend on them.
     */
    @Override
    public final void updateStringIntervals(FragmentActivity activity, String indexCode, int tmin, int tmax, int hmin, int hmax, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        super.updateStringIntervals(activity, indexCode, tmin, tmax, hmin, hmax, listener, errorListener);
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.update_string_intervals)});
    }

    @Override
    public final void getScheduleList(FragmentActivity activity, ResponseListener<ScheduleListResponse> listener, ErrorListener errorListener) {
        super.getScheduleList(activity, listener, errorListener);
        new FakeApiTask(listener, ScheduleListResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_schedule_list)});
    }

    /**
     * After the inherited call, answers with update_scheduling, the same file that
     * updateScheduling uses.
     */
    @Override
    public final void updateFlaggedDetails(FragmentActivity activity, String actionSch, String startDateSch, String endDateSch, boolean repeat, boolean prenotification, String hourSch, String descSch, String daysSch, boolean activa, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        super.updateFlaggedDetails(activity, actionSch, startDateSch, endDateSch, repeat, prenotification, hourSch, descSch, daysSch, activa, listener, errorListener);
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.update_scheduling)});
    }

    /**
     * After the inherited call, answers with delete_scheduling, the file deleteScheduling uses,
     * even though this call carries an id and new settings.
     */
    @Override
    public final void updateFlaggedSettings(FragmentActivity activity, String idSch, String actionSch, String startDateSch, String endDateSch, boolean repeat, boolean prenotification, String hourSch, String descSch, String daysSch, boolean activa, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        super.updateFlaggedSettings(activity, idSch, actionSch, startDateSch, endDateSch, repeat, prenotification, hourSch, descSch, daysSch, activa, listener, errorListener);
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.delete_scheduling)});
    }

    /**
     * Reads its own update_flagged_details_alt file after the inherited call.
     */
    @Override
    public final void updateFlaggedDetailsAlt(FragmentActivity activity, String actionSch, String idSch, String startDateSch, String endDateSch, boolean repeat, boolean prenotification, String hourSch, String descSch, String daysSch, boolean activa, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        super.updateFlaggedDetailsAlt(activity, actionSch, idSch, startDateSch, endDateSch, repeat, prenotification, hourSch, descSch, daysSch, activa, listener, errorListener);
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.update_flagged_details_alt)});
    }

    /**
     * Inherited call first, then post_server_alt parsed as a ServerResponse.
     */
    @Override
    public final void postServerAlt(FragmentActivity activity, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        super.postServerAlt(activity, listener, errorListener);
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.post_server_alt)});
    }

    /**
     * The flag value goes only to the inherited call; true and false receive the same update_flag
     * answer.
     */
    @Override
    public final void updateFlag(FragmentActivity activity, boolean flag, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        super.updateFlag(activity, flag, listener, errorListener);
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.update_flag)});
    }

    /**
     * Both booleans reach only the inherited call; the response file is the same for every
     * combination.
     */
    @Override
    public final void updateFlagPair(FragmentActivity activity, boolean cancel, boolean posponer, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        super.updateFlagPair(activity, cancel, posponer, listener, errorListener);
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.update_flag_pair)});
    }

    /**
     * Empty body: it neither calls the inherited method nor starts a task, so neither listener is
     * ever called.
     */
    @Override
    public final void disableByKey(FragmentActivity activity, String idscheduling, ResponseListener<ServerResponse> responseListener, ErrorListener errorListener) {
    }

    /**
     * Inherited call first, then get_red_button_assistance parsed into
     * RedButtonAssistanceResponse.
     */
    @Override
    public final void getRedButtonAssistance(FragmentActivity activity, ResponseListener<RedButtonAssistanceResponse> listener, ErrorListener errorListener) {
        super.getRedButtonAssistance(activity, listener, errorListener);
        new FakeApiTask(listener, RedButtonAssistanceResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_red_button_assistance)});
    }

    /**
     * Empty body: no inherited call and no task, so no response or error ever reaches the
     * listeners.
     */
    @Override
    public final void getPhonesByTriple(FragmentActivity activity, String email, String ibsAbi, String phone, ResponseListener<PhonesResponse> listener, ErrorListener errorListener) {
    }

    /**
     * Reads post_server_theta after the inherited call; updateAlertStatus and
     * acceptSchedulerLegalNote reuse the same file.
     */
    @Override
    public final void postServerTheta(FragmentActivity activity, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        super.postServerTheta(activity, listener, errorListener);
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.post_server_theta)});
    }

    /**
     * Inherited call first, then post_server_iota.
     */
    @Override
    public final void postServerIota(FragmentActivity activity, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        super.postServerIota(activity, listener, errorListener);
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.post_server_iota)});
    }

    /** Demo answers for the two status-only requests: the plain OK of post_server_theta. */
    @Override
    public final void updateAlertStatus(FragmentActivity activity, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.post_server_theta)});
    }

    /**
     * Like updateAlertStatus, it skips the inherited call and only starts the task.
     */
    @Override
    public final void acceptSchedulerLegalNote(FragmentActivity activity, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.post_server_theta)});
    }

    /**
     * Both ids go only to the inherited call; the phone list comes from get_phones_by_pair.
     */
    @Override
    public final void getPhonesByPair(FragmentActivity activity, String id1, String id2, ResponseListener<PhonesResponse> listener, ErrorListener errorListener) {
        super.getPhonesByPair(activity, id1, id2, listener, errorListener);
        new FakeApiTask(listener, PhonesResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_phones_by_pair)});
    }

    /**
     * Takes a plain Context rather than an activity, and the token only reaches the inherited
     * call; the file is read through the context stored at construction, not the one passed in.
     */
    @Override
    public final void fetchServerByToken(Context context, String authToken, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        super.fetchServerByToken(context, authToken, listener, errorListener);
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.fetch_server_by_token)});
    }

    /**
     * Location, accuracy, date, time and offset strings reach only the inherited call; the reply
     * is read from submit_octo_request.
     */
    @Override
    public final void submitOctoRequest(Context context, String token, String locationY, String locationX, String accuracy, String date, String time, String offset, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        super.submitOctoRequest(context, token, locationY, locationX, accuracy, date, time, offset, listener, errorListener);
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.submit_octo_request)});
    }

    /**
     * androidId and status go only to the inherited call; the timers come from
     * get_guardian_timers.
     */
    @Override
    public final void getGuardianTimers(FragmentActivity activity, String androidId, String status, ResponseListener<GuardianFollowMeTimersResponse> listener, ErrorListener errorListener) {
        super.getGuardianTimers(activity, androidId, status, listener, errorListener);
        new FakeApiTask(listener, GuardianFollowMeTimersResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_guardian_timers)});
    }

    /**
     * Every tracking value, including firstTimer and isLastSignal, goes only to the inherited
     * call. Each call returns the same init_guardian_follow_me_tracking response, so a first
     * signal and a last signal look alike to the listener.
     */
    @Override
    public final void initGuardianFollowMeTracking(Context context, String androidId, String token, String locationX, String locationY, int orderSignal, int batteryLevel, boolean firstTimer, int duration, boolean isLastSignal, ResponseListener<GuardianFollowMeInitTrackingResponse> listener, ErrorListener errorListener) {
        super.initGuardianFollowMeTracking(context, androidId, token, locationX, locationY, orderSignal, batteryLevel, firstTimer, duration, isLastSignal, listener, errorListener);
        new FakeApiTask(listener, GuardianFollowMeInitTrackingResponse.class).execute(new Object[]{Integer.valueOf(R.raw.init_guardian_follow_me_tracking)});
    }

    /**
     * Position and battery level reach only the inherited call; the reply is read from
     * submit_indexed_request.
     */
    @Override
    public final void submitIndexedRequest(Context context, String androidId, String token, String locationX, String locationY, int batteryLevel, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        super.submitIndexedRequest(context, androidId, token, locationX, locationY, batteryLevel, listener, errorListener);
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.submit_indexed_request)});
    }

    /**
     * The tracker id goes only to the inherited call; the vehicle data comes from
     * get_on_road_tracker.
     */
    @Override
    public final void getOnRoadTracker(FragmentActivity activity, String tracker, ResponseListener<OnRoadTrackerDataResponse> listener, ErrorListener errorListener) {
        super.getOnRoadTracker(activity, tracker, listener, errorListener);
        new FakeApiTask(listener, OnRoadTrackerDataResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_on_road_tracker)});
    }

    /**
     * All vehicle fields reach only the inherited call; the reply is read from
     * update_vehicle_details and nothing is stored for getOnRoadTracker.
     */
    @Override
    public final void updateVehicleDetails(FragmentActivity activity, String tracker, String orvehalias, String orvehplate, String orvehbrand, String orvehmodel, String orvehcolour, String orvehyear, String orvehframe, String orlocation, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        super.updateVehicleDetails(activity, tracker, orvehalias, orvehplate, orvehbrand, orvehmodel, orvehcolour, orvehyear, orvehframe, orlocation, listener, errorListener);
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.update_vehicle_details)});
    }

    /**
     * The tracker id is forwarded to the inherited call; the key list comes from
     * get_on_road_key_list.
     */
    @Override
    public final void getOnRoadKeyList(FragmentActivity activity, String tracker, ResponseListener<OnRoadKeyListResponse> listener, ErrorListener errorListener) {
        super.getOnRoadKeyList(activity, tracker, listener, errorListener);
        new FakeApiTask(listener, OnRoadKeyListResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_on_road_key_list)});
    }

    /**
     * The number, prefix and current password go only to the inherited call; the canned answer
     * does not depend on them.
     */
    @Override
    public final void disableByTriple(FragmentActivity activity, String number, String prefix, String curPassword, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        super.disableByTriple(activity, number, prefix, curPassword, listener, errorListener);
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.disable_by_triple)});
    }

    /**
     * Inherited call first, then get_nsr parsed into NsrResponse.
     */
    @Override
    public final void getNsr(FragmentActivity activity, ResponseListener<NsrResponse> listener, ErrorListener errorListener) {
        super.getNsr(activity, listener, errorListener);
        new FakeApiTask(listener, NsrResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_nsr)});
    }

    /**
     * Inherited call first, then get_gdpr parsed into GdprResponse.
     */
    @Override
    public final void getGdpr(FragmentActivity activity, ResponseListener<GdprResponse> listener, ErrorListener errorListener) {
        super.getGdpr(activity, listener, errorListener);
        new FakeApiTask(listener, GdprResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_gdpr)});
    }

    /**
     * Takes a plain Context, yet the task reads through the stored context; the status comes from
     * fetch_server_status.
     */
    @Override
    public final void fetchServerStatus(Context context, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        super.fetchServerStatus(context, listener, errorListener);
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.fetch_server_status)});
    }

    /**
     * active is a boxed Boolean passed unchanged to the inherited call; the response file is the
     * same for true, false or null.
     */
    @Override
    public final void setServerEnabled(Context context, Boolean active, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        super.setServerEnabled(context, active, listener, errorListener);
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.set_server_enabled)});
    }

    /**
     * The installation and phone numbers reach only the inherited call; the reply comes from
     * get_phones_by_pair_alt.
     */
    @Override
    public final void getPhonesByPairAlt(FragmentActivity activity, String installationNumber, String phoneNumber, ResponseListener<PhonesResponse> listener, ErrorListener errorListener) {
        super.getPhonesByPairAlt(activity, installationNumber, phoneNumber, listener, errorListener);
        new FakeApiTask(listener, PhonesResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_phones_by_pair_alt)});
    }

    /**
     * Inherited call first, then get_locksmith parsed into LocksmithResponse.
     */
    @Override
    public final void getLocksmith(FragmentActivity activity, ResponseListener<LocksmithResponse> listener, ErrorListener errorListener) {
        super.getLocksmith(activity, listener, errorListener);
        new FakeApiTask(listener, LocksmithResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_locksmith)});
    }

    /**
     * Inherited call first, then post_server_kappa.
     */
    @Override
    public final void postServerKappa(FragmentActivity activity, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        super.postServerKappa(activity, listener, errorListener);
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.post_server_kappa)});
    }

    /**
     * The address and contact fields go only to the inherited call; the reply is read from
     * update_address.
     */
    @Override
    public final void updateAddress(FragmentActivity activity, String fullName, String street, String zip, String city, String state, String contactName, String contactPhone, String typeRegister, String contact, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        super.updateAddress(activity, fullName, street, zip, city, state, contactName, contactPhone, typeRegister, contact, listener, errorListener);
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.update_address)});
    }

    /**
     * Inherited call first, then post_server_lambda.
     */
    @Override
    public final void postServerLambda(FragmentActivity activity, ResponseListener<ServerResponse> listener, ErrorListener errorListener) {
        super.postServerLambda(activity, listener, errorListener);
        new FakeApiTask(listener, ServerResponse.class).execute(new Object[]{Integer.valueOf(R.raw.post_server_lambda)});
    }

    /**
     * Empty body, like disableByKey: the arguments are unused and neither listener is called.
     */
    @Override
    public final void updateItemWithLabel(FragmentActivity activity, String numinst, int activate, String user, ResponseListener<ServerResponse> responseListener, ErrorListener errorListener) {
    }

    /**
     * Empty body: no task starts, so the SchcdProtectResponse listener receives nothing.
     */
    @Override
    public final void getSchcdProtect(FragmentActivity activity, String installationNumber, String answer, ResponseListener<SchcdProtectResponse> listener, ErrorListener errorListener) {
    }

    /**
     * Inherited call first, then get_locksmith_requests parsed into
     * LocksmithRequestsRegistryResponse.
     */
    @Override
    public final void getLocksmithRequests(FragmentActivity activity, ResponseListener<LocksmithRequestsRegistryResponse> listener, ErrorListener errorListener) {
        super.getLocksmithRequests(activity, listener, errorListener);
        new FakeApiTask(listener, LocksmithRequestsRegistryResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_locksmith_requests)});
    }

    /**
     * Inherited call first, then get_pending_bills parsed into PendingBillListResponse.
     */
    @Override
    public final void getPendingBills(FragmentActivity activity, ResponseListener<PendingBillListResponse> listener, ErrorListener errorListener) {
        super.getPendingBills(activity, listener, errorListener);
        new FakeApiTask(listener, PendingBillListResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_pending_bills)});
    }

    /**
     * The bill id, amount and four redirect URLs are forwarded to the inherited call; the listener
     * receives get_payment_data parsed as PaymentDataResponse whichever bill is named.
     */
    @Override
    public final void getPaymentData(FragmentActivity activity, String billId, String amount, String acceptUrl, String declineUrl, String exceptionUrl, String cancelUrl, ResponseListener<PaymentDataResponse> listener, ErrorListener errorListener) {
        super.getPaymentData(activity, billId, amount, acceptUrl, declineUrl, exceptionUrl, cancelUrl, listener, errorListener);
        new FakeApiTask(listener, PaymentDataResponse.class).execute(new Object[]{Integer.valueOf(R.raw.get_payment_data)});
    }
}
