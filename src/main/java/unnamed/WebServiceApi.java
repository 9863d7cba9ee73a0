/*
 * Building an instance stores the BaseApi and calls resetConnection, which writes the static *_URL
 * fields by reflection from the stored environment url and the CODES table. Those fields are
 * static, so every instance shares them and the last reset wins. The instance methods take the
 * screen's activity or context, the request arguments and a ResponseListener/ErrorListener pair,
 * and hand them to one BaseApi method. Several method names lead to the same BaseApi method.
 * register and updateContact change what reaches the listener, and getServiceUrl builds a string
 * without calling BaseApi.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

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
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.model.ServiceConfDataResponse;
import com.cysatro.android.mycontrol.model.ServiceListResponse;
import com.cysatro.android.mycontrol.model.SomfyStatusResponse;
import com.cysatro.android.mycontrol.model.TemperatureResponse;
import com.cysatro.android.mycontrol.model.ThumbnailResponse;
import com.cysatro.android.mycontrol.model.UsersResponse;
import com.cysatro.android.mycontrol.model.ValResponse;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Listeners.ErrorListener;
import unnamed.Listeners.ResponseListener;

/**
 * The API facade the screens call (App.getDataSource()). It hands each call on to the BaseApi it
 * wraps: VolleyApiClient for the server, ApiServiceImpl for demo mode. It also holds the request
 * URLs: every operation is &lt;environment url&gt;?request=&lt;CODE&gt; on the one ws.do servlet, the
 * environment url being the preference ConnectionDialog stores.
 */
public class WebServiceApi {
    /**
     * Preference key resetConnection reads. Whatever string is stored under it becomes the prefix
     * of every request URL.
     */
    public static final String ENVIRONMENT_URL_KEY = "com.cysatro.android.mycontrol.environment_url";
    /**
     * Used when the preference holds no value. The URL loop skips it by name, because setting a
     * static final field through reflection throws IllegalAccessException.
     */
    public static final String DEFAULT_ENVIRONMENT_URL = "https://mobile.alarmservice.example:12010/WebService/ws.do";

    /**
     * Static and non-final so that resetConnection can assign them by reflection; each one is null
     * until the first WebServiceApi is built. A new field ending in _URL gets a URL automatically,
     * and its code is the name without the suffix unless CODES maps it. Example: SERVICES_URL
     * becomes base + "?request=SERVICES".
     */
    public static String ACTION_PLANS_URL, ACTION_PLAN_CONTACTS_URL, ACTION_PLAN_XML_URL, ADD_ACTION_PLAN_CONTACT_URL,
            ADD_SCHEDULE_URL, ADD_SCHEDULING_URL, ADD_USER_PHONES_URL, ADD_USER_URL, AGENT_REQUEST_URL, AIR_QUALITY_URL,
            ALERTS_URL, ALERT_STATUS_URL, SCHEDULER_LEGAL_NOTE_URL, ALL_IN_ONE_URL, BILLS_URL, CAMERA_ALIAS_URL, CAMERA_CLOUD_EVENTS_URL, CAMERA_VIDEO_URL_URL,
            CAMPAIGN_URL, CAMPS_URL, CANCEL_POSTPONE_URL, CHANGE_PASSWORD_URL, CODEWORD_URL, CODE_REQUEST_URL,
            CONTACT_DATA_PHONES_URL, CONTACT_DATA_URL, DDI_LIMITS_URL, DDI_URL, DELETE_ACTION_PLAN_CONTACT_URL,
            DELETE_DIY_URL, DELETE_INSTALLATION_ITEM_URL, DEVICE_ACTION_URL, DEVICE_DELAY_URL,
            DISABLE_INSTALLATION_ITEM_URL, DISABLE_SCHEDULING_URL, DIY_CHECK_URL, DIY_DETAILS_URL, DIY_PHONE_TYPE_URL,
            DIY_PHONE_URL, DIY_TAMPER_URL, DIY_URL, EDIT_SCHEDULE_URL, EDIT_SCHEDULING_URL,
            ENABLE_INSTALLATION_ITEM_URL, GDPR_URL, GUARDIAN_CONTACT_URL, GUARDIAN_DEVICE_URL,
            GUARDIAN_INIT_TRACKING_URL, GUARDIAN_LOCATION_URL, GUARDIAN_TIMERS_URL, GUARDIAN_TOKEN_URL,
            GUARDIAN_TRACKING_URL, GUARDIAN_URL, HUMIDITY_URL, IDENT_URL, INSTALLATIONS_URL, INSTALLATION_EVENT_URL,
            KEYWORD_LIST_URL, KEYWORD_PHONES_URL, KEY_LIST_URL, LOCKSMITH_ADDRESS_URL, LOCKSMITH_CHECK_URL,
            LOCKSMITH_CONFIRM_URL, LOCKSMITH_REQUESTS_URL, LOCKSMITH_URL, LOGIN_URL, MAINTENANCE_BY_ID_URL,
            MAINTENANCE_DATE_URL, MAINTENANCE_LIST_URL, MAINTENANCE_REASON_URL, MAINTENANCE_RESCHEDULE_URL,
            MAINTENANCE_URL, MY_INSTALLATION_URL, MY_SD_COMMENT_URL, MY_SD_RECORD_URL, NOTIFICATIONS_URL,
            NOTIFICATION_FLAG_URL, NSR_URL, ON_ROAD_KEY_LIST_URL, ON_ROAD_KEY_URL, ON_ROAD_TRACKER_URL,
            ON_ROAD_VEHICLE_URL, OTP_ALT_URL, OTP_CONFIRM_URL, OTP_URL, PANEL_CONFIG_URL, PANEL_DELAYS_URL,
            PAYMENT_DATA_URL, PAYMENT_STATUS_URL, PENDING_BILLS_URL, PERSONAL_ASSISTANT_URL, POST_INSTALLATION_ITEM_URL,
            PROMPT_URL, PUSH_STATUS_URL, RECORD_OTP_ALT_URL, RECORD_OTP_URL, RECOVER_PASSWORD_ALT_URL,
            RECOVER_PASSWORD_URL, RED_BUTTON_ASSISTANCE_URL, RED_BUTTON_URLS_URL, REFRESH_INSTALLATION_ITEM_URL,
            REGISTER_USER_PHONES_URL, REGISTER_USER_URL, REMEMBER_USER_URL, RESET_DIY_URL, RESET_INSTALLATION_ITEM_URL,
            ROBINSON_URL, SCHCD_PROTECT_URL, SCHEDULE_LIST_URL, SECRET_WORD_URL, SECURITY_PROCESS_URL, SERVER_INFO_URL,
            SERVER_REFRESH_URL, SERVER_STATUS_URL, SERVER_URL, SERVICES_URL, SERVICE_CONF_DATA_URL, SERVICE_LIST_URL,
            SIGNAL_INFO_URL, SIGNAL_PHONE_URL, SOMFY_STATUS_URL, SYNC_INSTALLATION_ITEM_URL, TEMPERATURE_URL,
            THUMBNAIL_URL, UPDATE_ACTION_PLAN_CONTACT_URL, UPDATE_ACTION_PLAN_URL, UPDATE_DDI_LIMITS_URL,
            UPDATE_DEVICE_URL, UPDATE_INSTALLATION_URL, UPDATE_KEYWORD_LIST_URL, UPDATE_KEY_ITEM_URL,
            UPDATE_SCHEDULE_URL, USERS_URL, USER_ACTIVATION_URL, USER_SEARCH_URL, USER_URL;

    /** Request codes that differ from the constant's name. The step number (1 send, 2 poll) is appended to the two-step ones. */
    private static final String[] CODES = {"UPDATE_INSTALLATION", "ARM", "DELETE_INSTALLATION_ITEM", "DARM",
            "DISABLE_INSTALLATION_ITEM", "DARMANNEX", "ENABLE_INSTALLATION_ITEM", "ARMDAY", "RESET_INSTALLATION_ITEM", "ARMNIGHT",
            "REFRESH_INSTALLATION_ITEM", "ARMANNEX", "SYNC_INSTALLATION_ITEM", "PERI", "POST_INSTALLATION_ITEM", "EST",
            "INSTALLATION_EVENT", "IMG", "CAMPS", "CAMPSRS", "UPDATE_KEY_ITEM", "KEYUPD", "PANEL_DELAYS", "PANELCONFUPD",
            "CODE_REQUEST", "CALLRING", "DEVICE_ACTION", "DOMO", "DEVICE_DELAY", "DOOR", "SERVER", "CLS"};

    /** The screens reach the same object through these names. */
    public final WebServiceApi actionPlanApi = this, api = this, apiClient = this, cameraService = this, chatService = this,
            clusterService = this, confortService = this, contactApi = this, crialApi = this, diyApi = this, forecastApi = this,
            installationApi = this, installationRequests = this, keysApi = this, keywordsApi = this, maintenanceApi = this,
            notificationApi = this, notificationsApi = this, onRoadApi = this, otpApi = this, plansApi = this, protectMeApi = this,
            pushService = this, requestApi = this, scheduleApi = this, scheduleRequests = this, schedulerApi = this,
            schedulingApi = this, serviceApi = this, serviceClient = this, serviceRequests = this, userApi = this, zoneApi = this,
            billsService = this, redButtonApi = this, securityApi = this;

    /**
     * Every call goes here. It is fixed at construction, so switching between the server and demo
     * mode means building a new WebServiceApi.
     */
    private final BaseApi baseApi;

    public WebServiceApi(BaseApi baseApi) {
        this.baseApi = baseApi;
        // Runs here so the URLs exist before any request. SessionManager's prefs must therefore be
        // ready before the first construction.
        resetConnection();
    }

    /** Builds every request URL again from the stored environment url. */
    public void resetConnection() {
        // Calling this again after a new environment url is stored points all request URLs at it.
        String base = SessionManager.getInstance().prefs.getString(ENVIRONMENT_URL_KEY, DEFAULT_ENVIRONMENT_URL);
        Map<String, String> codes = new HashMap<>();
        // Reads CODES as name, code, name, code. With an odd length, CODES[i + 1] would throw
        // ArrayIndexOutOfBoundsException. At i = 0, UPDATE_INSTALLATION maps to ARM.
        for (int i = 0; i < CODES.length; i += 2) {
            codes.put(CODES[i], CODES[i + 1]);
        }
        try {
            // getFields returns only public fields, including the instance alias fields such as
            // api. Those and ENVIRONMENT_URL_KEY do not end in _URL, so they are skipped.
            for (Field field : WebServiceApi.class.getFields()) {
                String name = field.getName();
                if (name.endsWith("_URL") && !name.equals("DEFAULT_ENVIRONMENT_URL")) {
                    // Strips the four characters of "_URL". SERVER_URL gives SERVER, which CODES
                    // maps to CLS, so it becomes base + "?request=CLS". SERVER_INFO_URL gives
                    // SERVER_INFO, which has no entry and is used as it is.
                    String code = name.substring(0, name.length() - 4);
                    // The null receiver works only because the fields are static.
                    field.set(null, base + "?request=" + (codes.containsKey(code) ? codes.get(code) : code));
                }
            }
        } catch (IllegalAccessException e) {
            // Means a matching field could not be written, for example because it is final.
            // Construction then fails with an unchecked exception instead of leaving that URL
            // unset.
            throw new IllegalStateException(e);
        }
        // LOGIN is a POST that carries request=LOGIN in its form body.
        LOGIN_URL = base;
    }

    /**
     * Narrows a Context for the BaseApi calls that take a FragmentActivity. Any other Context,
     * such as the application context, is passed on as null.
     */
    private static FragmentActivity activity(Context context) {
        return context instanceof FragmentActivity ? (FragmentActivity) context : null;
    }

    // Login, installations, services, logout------------------------------------------------------
    public void login(FragmentActivity a, String password, ResponseListener<ValResponse> l, ErrorListener e) {
        // The password goes to baseApi.validateValue; the ValResponse arrives through l and
        // failures through e.
        baseApi.validateValue(a, password, l, e);
    }

    public void validateUser(FragmentActivity a, String password, ResponseListener<ValResponse> l, ErrorListener e) {
        // Same BaseApi call as login, under the name other screens use.
        baseApi.validateValue(a, password, l, e);
    }

    public void fetchInstallations(FragmentActivity a, ResponseListener<InstallationListResponse> l, ErrorListener e) {
        // fetchInstallations, loadInstallationList, getInstallationList and
        // requestInstallationList all reach baseApi.getInstallations unchanged.
        baseApi.getInstallations(a, l, e);
    }

    public void loadInstallationList(FragmentActivity a, ResponseListener<InstallationListResponse> l, ErrorListener e) {
        // Same call as fetchInstallations.
        baseApi.getInstallations(a, l, e);
    }

    public void getInstallationList(FragmentActivity a, ResponseListener<InstallationListResponse> l, ErrorListener e) {
        // Same call as fetchInstallations.
        baseApi.getInstallations(a, l, e);
    }

    public void requestInstallationList(FragmentActivity a, ResponseListener<InstallationListResponse> l, ErrorListener e) {
        // Same call as fetchInstallations.
        baseApi.getInstallations(a, l, e);
    }

    /** SERVICES: the services of the current installation. */
    public void fetchServices(FragmentActivity a, ResponseListener<ServiceListResponse> l, ErrorListener e) {
        // Passes the whole ServiceListResponse on, unlike register, which hands on only the inner
        // list.
        baseApi.getServices(a, l, e);
    }

    public void getServices(FragmentActivity a, ResponseListener<ServiceListResponse> l, ErrorListener e) {
        // Same call as fetchServices.
        baseApi.getServices(a, l, e);
    }

    public void loadServices(FragmentActivity a, ResponseListener<ServiceListResponse> l, ErrorListener e) {
        // Same call as fetchServices.
        baseApi.getServices(a, l, e);
    }

    /** Hands on the list of services of the current installation. */
    public void register(Context c, ResponseListener<List<Service>> l, ErrorListener e) {
        // Unwraps the response as installation, then services, then service list. A null at any of
        // these levels throws inside the lambda before l is called. activity(c) turns a context
        // that is not an activity into null.
        baseApi.getServices(activity(c), response -> l.onResponse(response.getInstallation().getServices().getServiceList()), e);
    }

    /** SERVICE_LIST. */
    public void getServiceList(Context c, ResponseListener<ServiceListResponse> l, ErrorListener e) {
        // Narrows the Context with activity, like register. loadServiceList and requestServiceList
        // pass their activity straight to the same getServiceList.
        baseApi.getServiceList(activity(c), l, e);
    }

    public void loadServiceList(FragmentActivity a, ResponseListener<ServiceListResponse> l, ErrorListener e) {
        // Same BaseApi call as getServiceList, without the Context narrowing.
        baseApi.getServiceList(a, l, e);
    }

    public void requestServiceList(FragmentActivity a, ResponseListener<ServiceListResponse> l, ErrorListener e) {
        // Same call as loadServiceList.
        baseApi.getServiceList(a, l, e);
    }

    /** Closes the session on the server (request CLS). */
    public void logout(FragmentActivity a, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Goes to baseApi.postServer; this method's name and the field SERVER_URL share SERVER,
        // the name CODES maps to CLS.
        baseApi.postServer(a, l, e);
    }

    public void arm(FragmentActivity a, int step, Installation i, String token, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Passes step, installation and token on unchanged. The name updateInstallation matches
        // UPDATE_INSTALLATION_URL, which CODES maps to request ARM.
        baseApi.updateInstallation(a, step, i, token, l, e);
    }

    public void disarm(FragmentActivity a, int step, Installation i, String token, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Goes to deleteInstallationItem, whose matching field DELETE_INSTALLATION_ITEM_URL is
        // mapped to DARM.
        baseApi.deleteInstallationItem(a, step, i, token, l, e);
    }

    public void armDay(FragmentActivity a, int step, Installation i, String token, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Goes to enableInstallationItem, whose matching field is mapped to ARMDAY.
        baseApi.enableInstallationItem(a, step, i, token, l, e);
    }

    public void armNight(FragmentActivity a, int step, Installation i, String token, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Goes to resetInstallationItem, whose matching field is mapped to ARMNIGHT.
        baseApi.resetInstallationItem(a, step, i, token, l, e);
    }

    public void armAnnex(FragmentActivity a, int step, Installation i, String token, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Goes to refreshInstallationItem, whose matching field is mapped to ARMANNEX.
        baseApi.refreshInstallationItem(a, step, i, token, l, e);
    }

    public void armPerimeter(FragmentActivity a, int step, Installation i, String token, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Goes to syncInstallationItem, whose matching field is mapped to PERI.
        baseApi.syncInstallationItem(a, step, i, token, l, e);
    }

    public void disarmAnnex(FragmentActivity a, int step, Installation i, String token, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Goes to disableInstallationItem, whose matching field is mapped to DARMANNEX.
        baseApi.disableInstallationItem(a, step, i, token, l, e);
    }

    public void sendRequest(FragmentActivity a, int step, Installation i, String token, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Reaches the same disableInstallationItem as disarmAnnex, with the same arguments.
        baseApi.disableInstallationItem(a, step, i, token, l, e);
    }

    public void establish(FragmentActivity a, int step, Installation i, String token, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Goes to postInstallationItem, whose matching field is mapped to EST.
        baseApi.postInstallationItem(a, step, i, token, l, e);
    }

    public void requestImage(FragmentActivity a, int step, Installation i, String token, long device, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Adds the device id, as a long, to the usual step, installation and token. CODES maps
        // INSTALLATION_EVENT to IMG.
        baseApi.updateInstallationEvent(a, step, i, token, device, l, e);
    }

    public void requestCamps(FragmentActivity a, int step, int counter, String sessionId, String zone, String serial, String alias, String password, ResponseListener<CampsResponse> l, ErrorListener e) {
        // counter, sessionId, zone, serial, alias and password are passed through in this order.
        // CODES maps CAMPS to CAMPSRS.
        baseApi.getCamps(a, step, counter, sessionId, zone, serial, alias, password, l, e);
    }

    public void requestSession(FragmentActivity a, int step, int counter, String sessionId, String zone, String serial, String alias, String password, ResponseListener<CampsResponse> l, ErrorListener e) {
        // Same BaseApi call as requestCamps.
        baseApi.getCamps(a, step, counter, sessionId, zone, serial, alias, password, l, e);
    }

    public void updateKey(FragmentActivity a, int step, KeyItem key, String token, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The name updateKeyItem matches UPDATE_KEY_ITEM_URL, which CODES maps to KEYUPD.
        baseApi.updateKeyItem(a, step, key, token, l, e);
    }

    public void callRing(FragmentActivity a, int step, int counter, String token, String panel, String alias, int serviceId, String phone, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The name matches CODE_REQUEST_URL, which CODES maps to CALLRING. sendPanelRequest is the
        // same call.
        baseApi.submitCodeRequest(a, step, counter, token, panel, alias, serviceId, phone, l, e);
    }

    public void sendPanelRequest(FragmentActivity a, int step, int counter, String token, String panel, String alias, int serviceId, String phone, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Same BaseApi call as callRing.
        baseApi.submitCodeRequest(a, step, counter, token, panel, alias, serviceId, phone, l, e);
    }

    public void sendDomoCommand(FragmentActivity a, int step, int mode, int action, long device, int serviceId, Installation i, String token, ResponseListener<ServerResponse> l, ErrorListener e) {
        // mode, action, device and serviceId are handed over in this order to
        // updateInstallationTimers.
        baseApi.updateInstallationTimers(a, step, mode, action, device, serviceId, i, token, l, e);
    }

    public void sendCommand(FragmentActivity a, int step, int mode, int action, long device, int serviceId, Installation i, String token, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Same BaseApi call as sendDomoCommand.
        baseApi.updateInstallationTimers(a, step, mode, action, device, serviceId, i, token, l, e);
    }

    public void sendDoorCommand(FragmentActivity a, int step, int counter, long device, int serviceId, Installation i, String token, ResponseListener<ServerResponse> l, ErrorListener e) {
        // counter and device are passed through to updateInstallationDelay; sendDeviceCommand is
        // the same call.
        baseApi.updateInstallationDelay(a, step, counter, device, serviceId, i, token, l, e);
    }

    public void sendDeviceCommand(FragmentActivity a, int step, int counter, long device, int serviceId, Installation i, String token, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Same BaseApi call as sendDoorCommand.
        baseApi.updateInstallationDelay(a, step, counter, device, serviceId, i, token, l, e);
    }

    public void updatePanelConfig(FragmentActivity a, int step, int counter, String token, String panel, String enter, String exit, ResponseListener<ServerResponse> l, ErrorListener e) {
        // enter and exit go over as strings, unconverted.
        baseApi.submitCodeRequestWithDetail(a, step, counter, token, panel, enter, exit, l, e);
    }

    public void updatePanelConf(FragmentActivity a, int step, int counter, String token, String panel, String enter, String exit, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Same BaseApi call as updatePanelConfig.
        baseApi.submitCodeRequestWithDetail(a, step, counter, token, panel, enter, exit, l, e);
    }

    public void getPanelConf(FragmentActivity a, ResponseListener<PanelConfResponse> l, ErrorListener e) {
        // Reads the configuration that updatePanelConfig changes, through baseApi.getPanelConfig.
        baseApi.getPanelConfig(a, l, e);
    }

    public void getMyInstallation(FragmentActivity a, ResponseListener<MyInstallationResponse> l, ErrorListener e) {
        // No arguments beyond the callbacks; the installation is whatever BaseApi holds as
        // current.
        baseApi.getMyInstallation(a, l, e);
    }

    public void updateDeviceAlias(FragmentActivity a, Device device, String alias, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The device and its new alias go to baseApi.updateDevice.
        baseApi.updateDevice(a, device, alias, l, e);
    }

    public void fetchNotifications(FragmentActivity a, FilterOptions options, ResponseListener<NotListResponse> l, ErrorListener e) {
        // Without a number this overload reaches getNotifications, as getNotifications and
        // requestNotifications below also do.
        baseApi.getNotifications(a, options, l, e);
    }

    public void fetchNotifications(FragmentActivity a, FilterOptions options, String number, ResponseListener<NotListResponse> l, ErrorListener e) {
        // The extra number selects baseApi.getNotificationsByKey instead.
        baseApi.getNotificationsByKey(a, options, number, l, e);
    }

    public void getNotifications(FragmentActivity a, FilterOptions options, ResponseListener<NotListResponse> l, ErrorListener e) {
        // Same call as the two-argument fetchNotifications.
        baseApi.getNotifications(a, options, l, e);
    }

    public void requestNotifications(FragmentActivity a, FilterOptions options, ResponseListener<NotListResponse> l, ErrorListener e) {
        // Same call as the two-argument fetchNotifications.
        baseApi.getNotifications(a, options, l, e);
    }

    public void getInfDetail(FragmentActivity a, String signal, ResponseListener<INFResponse> l, ErrorListener e) {
        // getInfDetail and getInf reach getInfByKey.
        baseApi.getInfByKey(a, signal, l, e);
    }

    public void getInf(FragmentActivity a, String signal, ResponseListener<INFResponse> l, ErrorListener e) {
        // Same call as getInfDetail.
        baseApi.getInfByKey(a, signal, l, e);
    }

    public void requestVideoInfo(FragmentActivity a, String signal, ResponseListener<INFResponse> l, ErrorListener e) {
        // Takes the same signal as getInf but reaches the distinct getInfByKeyAlt.
        baseApi.getInfByKeyAlt(a, signal, l, e);
    }

    public void getSchcdProtect(FragmentActivity a, String number, String answer, ResponseListener<SchcdProtectResponse> l, ErrorListener e) {
        // number and answer are passed through as given.
        baseApi.getSchcdProtect(a, number, answer, l, e);
    }

    public void postByPairEpsilon(FragmentActivity a, String signal, String phone, ResponseListener<ServerResponse> l, ErrorListener e) {
        // signal and phone go through in this order.
        baseApi.postByPairEpsilon(a, signal, phone, l, e);
    }

    public void getThumbnail(FragmentActivity a, String device, ResponseListener<ThumbnailResponse> l, ErrorListener e) {
        // The device id is a String here, unlike the long used by requestImage.
        baseApi.getThumbnail(a, device, l, e);
    }

    public void fetchThumbnail(FragmentActivity a, String device, ResponseListener<ThumbnailResponse> l, ErrorListener e) {
        // Same call as getThumbnail.
        baseApi.getThumbnail(a, device, l, e);
    }

    public void sendSomfyStatusRequest(FragmentActivity a, String serial, ResponseListener<SomfyStatusResponse> l, ErrorListener e) {
        // Only the device serial is sent.
        baseApi.getSomfyStatus(a, serial, l, e);
    }

    public void requestCloudEvents(FragmentActivity a, String serial, int page, String order, ResponseListener<CameraCloudEventsListResponse> l, ErrorListener e) {
        // page and order go unchanged to getCameraCloudEvents.
        baseApi.getCameraCloudEvents(a, serial, page, order, l, e);
    }

    public void requestVideoUrl(FragmentActivity a, String serial, String key, ResponseListener<CameraCloudVidUrlResponse> l, ErrorListener e) {
        // serial and key pick one recording's URL; requestEvent is the same call.
        baseApi.getCameraVideoUrl(a, serial, key, l, e);
    }

    public void requestEvent(FragmentActivity a, String serial, String key, ResponseListener<CameraCloudVidUrlResponse> l, ErrorListener e) {
        // Same call as requestVideoUrl.
        baseApi.getCameraVideoUrl(a, serial, key, l, e);
    }

    public void updateCameraName(FragmentActivity a, String serial, String alias, String oldAlias, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The new alias comes before the old one in the arguments to enableByTriple.
        baseApi.enableByTriple(a, serial, alias, oldAlias, l, e);
    }

    public void fetchKeys(FragmentActivity a, ResponseListener<KeyListResponse> l, ErrorListener e) {
        // Returns the installation's key list through l.
        baseApi.getKeyList(a, l, e);
    }

    public void fetchKeywords(FragmentActivity a, ResponseListener<InstallationKeywordListResponse> l, ErrorListener e) {
        // Loads the keyword list that updateKeywords and submitKeywordPhones send back.
        baseApi.getKeywordList(a, l, e);
    }

    public void updateKeywords(FragmentActivity a, InstallationKeywordList list, ResponseListener l, ErrorListener e) {
        // The listener is a raw ResponseListener, so the compiler checks no response type here.
        baseApi.updateKeywordList(a, list, l, e);
    }

    public void submitKeywordPhones(FragmentActivity a, InstallationKeywordList list, ResponseListener<PhonesResponse> l, ErrorListener e) {
        // Sends the same keyword list as updateKeywords but expects a PhonesResponse back.
        baseApi.getPhonesByKeywords(a, list, l, e);
    }

    public void getKeyList(FragmentActivity a, String tracker, ResponseListener<OnRoadKeyListResponse> l, ErrorListener e) {
        // tracker selects the vehicle whose keys are listed.
        baseApi.getOnRoadKeyList(a, tracker, l, e);
    }

    public void updateKeyAlias(FragmentActivity a, String tracker, String key, String alias, ResponseListener<ServerResponse> l, ErrorListener e) {
        // tracker and key identify the key that gets the alias.
        baseApi.updateOnRoadKey(a, tracker, key, alias, l, e);
    }

    public void fetchOnRoadTracker(FragmentActivity a, String tracker, ResponseListener<OnRoadTrackerDataResponse> l, ErrorListener e) {
        // Reads the tracker data that updateOnRoadTracker writes.
        baseApi.getOnRoadTracker(a, tracker, l, e);
    }

    public void updateOnRoadTracker(FragmentActivity a, String tracker, String alias, String plate, String brand, String model, String colour, String year, String frame, String location, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The nine vehicle strings go over in this order, so callers must keep it.
        baseApi.updateVehicleDetails(a, tracker, alias, plate, brand, model, colour, year, frame, location, l, e);
    }

    public void getActionPlans(FragmentActivity a, ResponseListener<ActionPlansListResponse> l, ErrorListener e) {
        // Lists the plans whose ids getActionPlanContacts takes.
        baseApi.getActionPlans(a, l, e);
    }

    public void getActionPlanContacts(FragmentActivity a, int planId, ResponseListener<ActionPlansContactsListResponse> l, ErrorListener e) {
        // The plan id is an int here but a String in addContact and updateContact.
        baseApi.getActionPlanContacts(a, planId, l, e);
    }

    public void updateActionPlan(FragmentActivity a, ActionPlan plan, String xml, boolean premium, ResponseListener<ServerResponse> l, ErrorListener e) {
        // xml and premium pass through unchanged; buildUpdateActionPlanParams shows the parameters
        // built from the same three values.
        baseApi.updateActionPlan(a, plan, xml, premium, l, e);
    }

    public void addContact(FragmentActivity a, String planId, ActionPlanContact contact, ResponseListener<ActionPlanAddContactResponse> l, ErrorListener e) {
        // The reply is an ActionPlanAddContactResponse, unlike updateContact.
        baseApi.addActionPlanContact(a, planId, contact, l, e);
    }

    public void updateContact(FragmentActivity a, String planId, ActionPlanContact contact, ResponseListener<Void> l, ErrorListener e) {
        // The reply is mapped to null, so l only learns that the call returned; its content is
        // dropped.
        baseApi.updateActionPlanContact(a, planId, contact, response -> l.onResponse(null), e);
    }

    public void deleteContactFromPlan(FragmentActivity a, String planId, int contactId, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Reaches baseApi.updateStringInt with plan and contact id; getDeleteRequestParams
        // describes the same pair.
        baseApi.updateStringInt(a, planId, contactId, l, e);
    }

    public void sendRequest(FragmentActivity a, String securityProcess, ResponseListener<PhonesResponse> l, ErrorListener e) {
        // sendRequest, getSecurityPhones and getOtpPhones are one call to getPhonesByKey with the
        // security process.
        baseApi.getPhonesByKey(a, securityProcess, l, e);
    }

    public void getSecurityPhones(FragmentActivity a, String securityProcess, ResponseListener<PhonesResponse> l, ErrorListener e) {
        // Same call as this sendRequest overload.
        baseApi.getPhonesByKey(a, securityProcess, l, e);
    }

    public void getOtpPhones(FragmentActivity a, String securityProcess, ResponseListener<PhonesResponse> l, ErrorListener e) {
        // Same call as this sendRequest overload.
        baseApi.getPhonesByKey(a, securityProcess, l, e);
    }

    public void getIdentification(FragmentActivity a, ResponseListener<IdentResponse> l, ErrorListener e) {
        // Only the callbacks are needed.
        baseApi.getIdent(a, l, e);
    }

    public void getUsers(FragmentActivity a, ResponseListener<UsersResponse> l, ErrorListener e) {
        // Only the callbacks are needed.
        baseApi.getUsers(a, l, e);
    }

    public void registerUser(FragmentActivity a, String name, String email, String phone, String password, String installations, int permission, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The user's details and permission go to updateWithCodeAndIndex, which replies with a
        // ServerResponse.
        baseApi.updateWithCodeAndIndex(a, name, email, phone, password, installations, permission, l, e);
    }

    public void registerUserWithPhone(FragmentActivity a, String name, String email, String phone, String password, String installations, int permission, ResponseListener<PhonesResponse> l, ErrorListener e) {
        // Same arguments as registerUser, but getPhonesByCodeIndex replies with a PhonesResponse.
        baseApi.getPhonesByCodeIndex(a, name, email, phone, password, installations, permission, l, e);
    }

    public void createAccount(FragmentActivity a, String number, String user, String password, String keyword, String email, String phone, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Hands over to registerUser with a ServerResponse reply.
        baseApi.registerUser(a, number, user, password, keyword, email, phone, l, e);
    }

    public void createSecuredAccount(FragmentActivity a, String number, String user, String password, String keyword, String email, String phone, ResponseListener<PhonesResponse> l, ErrorListener e) {
        // Same arguments as createAccount, but registerUserPhones replies with phones.
        baseApi.registerUserPhones(a, number, user, password, keyword, email, phone, l, e);
    }

    public void changePassword(FragmentActivity a, String password, String newPassword, ResponseListener<PhonesResponse> l, ErrorListener e) {
        // Both passwords go on; the reply is a PhonesResponse.
        baseApi.changePassword(a, password, newPassword, l, e);
    }

    public void requestPasswordReset(FragmentActivity a, String user, String keyword, String newPassword, ResponseListener<PhonesResponse> l, ErrorListener e) {
        // Reaches recoverPassword; requestPasswordResetSecured takes the same values to
        // recoverPasswordAlt.
        baseApi.recoverPassword(a, user, keyword, newPassword, l, e);
    }

    public void requestPasswordResetSecured(FragmentActivity a, String user, String keyword, String newPassword, ResponseListener<PhonesResponse> l, ErrorListener e) {
        // Same arguments as requestPasswordReset, different BaseApi method.
        baseApi.recoverPasswordAlt(a, user, keyword, newPassword, l, e);
    }

    public void recoverUsername(FragmentActivity a, String number, String keyword, ResponseListener<RememberUserResponse> l, ErrorListener e) {
        // number and keyword identify the account whose user is returned.
        baseApi.getRememberUser(a, number, keyword, l, e);
    }

    public void recoverInstallation(FragmentActivity a, String method, String value, ResponseListener<ServerResponse> l, ErrorListener e) {
        // method and value go to postByPairZeta.
        baseApi.postByPairZeta(a, method, value, l, e);
    }

    public void requestOtpCode(FragmentActivity a, String recordId, String otpHash, ResponseListener<ServerResponse> l, ErrorListener e) {
        // recordId and otpHash go to postByPair; requestOtp is the same call.
        baseApi.postByPair(a, recordId, otpHash, l, e);
    }

    public void requestOtp(FragmentActivity a, String recordId, String otpHash, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Same call as requestOtpCode.
        baseApi.postByPair(a, recordId, otpHash, l, e);
    }

    public void requestCreateAccountOtp(FragmentActivity a, String recordId, String otpHash, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Same arguments, but reaches postByPairAlt.
        baseApi.postByPairAlt(a, recordId, otpHash, l, e);
    }

    public void validateOtp(FragmentActivity a, String otp, String otpHash, ResponseListener<ServerResponse> l, ErrorListener e) {
        // validateOtp, validateOtpCode, submitOtpCode and verifyOtp all reach postByPairBeta.
        baseApi.postByPairBeta(a, otp, otpHash, l, e);
    }

    public void validateOtpCode(FragmentActivity a, String otp, String otpHash, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Same call as validateOtp.
        baseApi.postByPairBeta(a, otp, otpHash, l, e);
    }

    public void submitOtpCode(FragmentActivity a, String otp, String otpHash, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Same call as validateOtp.
        baseApi.postByPairBeta(a, otp, otpHash, l, e);
    }

    public void verifyOtp(FragmentActivity a, String otp, String otpHash, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Same call as validateOtp.
        baseApi.postByPairBeta(a, otp, otpHash, l, e);
    }

    public void validateCreateAccountOtp(FragmentActivity a, String otp, String otpHash, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Same arguments as validateOtp, but reaches postByPairGamma.
        baseApi.postByPairGamma(a, otp, otpHash, l, e);
    }

    public void validateOtpWithParams(FragmentActivity a, String otp, String otpHash, String params, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Adds params to otp and hash and goes to getOtpConfirm.
        baseApi.getOtpConfirm(a, otp, otpHash, params, l, e);
    }

    public void changeCrialDetectionStatus(FragmentActivity a, String number, int activate, String user, ResponseListener<ServerResponse> l, ErrorListener e) {
        // activate is an int, not a boolean, and goes through unchanged.
        baseApi.updateItemWithLabel(a, number, activate, user, l, e);
    }

    public void updatePushStatus(FragmentActivity a, boolean enabled, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The boolean goes to updateFlagAlt.
        baseApi.updateFlagAlt(a, enabled, l, e);
    }

    public void checkSecretKeyword(FragmentActivity a, String secretWord, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The secret word goes to enableByKey.
        baseApi.enableByKey(a, secretWord, l, e);
    }

    public void confirmRequest(FragmentActivity a, String user, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The user goes to postByKey.
        baseApi.postByKey(a, user, l, e);
    }

    public void getBillList(FragmentActivity a, ResponseListener<BillListResponse> l, ErrorListener e) {
        // Only the callbacks are needed.
        baseApi.getBills(a, l, e);
    }

    public void addInstallation(FragmentActivity a, String number, String keyword, ResponseListener<ServerResponse> l, ErrorListener e) {
        // number and keyword go to updateByPair.
        baseApi.updateByPair(a, number, keyword, l, e);
    }

    public void getAllInOne(FragmentActivity a, ResponseListener<AllinoneResponse> l, ErrorListener e) {
        // Only the callbacks are needed.
        baseApi.getAllInOne(a, l, e);
    }

    public void getCampaigns(FragmentActivity a, ResponseListener<CampaingResponse> l, ErrorListener e) {
        // Reaches getCampaign.
        baseApi.getCampaign(a, l, e);
    }

    public void getContactInfo(FragmentActivity a, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Reaches getServerInfo.
        baseApi.getServerInfo(a, l, e);
    }

    public void getServiceConfData(FragmentActivity a, ResponseListener<ServiceConfDataResponse> l, ErrorListener e) {
        // getServiceConfData, loadServiceConf and loadServiceConfig are one call.
        baseApi.getServiceConfData(a, l, e);
    }

    public void loadServiceConf(FragmentActivity a, ResponseListener<ServiceConfDataResponse> l, ErrorListener e) {
        // Same call as getServiceConfData.
        baseApi.getServiceConfData(a, l, e);
    }

    public void loadServiceConfig(FragmentActivity a, ResponseListener<ServiceConfDataResponse> l, ErrorListener e) {
        // Same call as getServiceConfData.
        baseApi.getServiceConfData(a, l, e);
    }

    public void getSupportMessages(FragmentActivity a, ResponseListener<MySDRecordResponse> l, ErrorListener e) {
        // Reaches getMySdRecord.
        baseApi.getMySdRecord(a, l, e);
    }

    public void sendSupportMessage(FragmentActivity a, String comment, String type, ResponseListener l, ErrorListener e) {
        // comment and type go to deleteByKeyPair. The listener is raw, so no response type is
        // checked.
        baseApi.deleteByKeyPair(a, comment, type, l, e);
    }

    public void updateContactData(FragmentActivity a, String email, String language, String phone, ResponseListener<ServerResponse> l, ErrorListener e) {
        // email, language and phone go to updateStringTriple.
        baseApi.updateStringTriple(a, email, language, phone, l, e);
    }

    public void updatePhone(FragmentActivity a, String email, String language, String phone, ResponseListener<PhonesResponse> l, ErrorListener e) {
        // Same three values as updateContactData, but getPhonesByTriple replies with phones.
        baseApi.getPhonesByTriple(a, email, language, phone, l, e);
    }

    public void getGdprStatus(FragmentActivity a, ResponseListener<GdprResponse> l, ErrorListener e) {
        // Only the callbacks are needed.
        baseApi.getGdpr(a, l, e);
    }

    public void getNsr(FragmentActivity a, ResponseListener<NsrResponse> l, ErrorListener e) {
        // Only the callbacks are needed.
        baseApi.getNsr(a, l, e);
    }

    public void getRedButtonAssistance(FragmentActivity a, ResponseListener<RedButtonAssistanceResponse> l, ErrorListener e) {
        // Only the callbacks are needed.
        baseApi.getRedButtonAssistance(a, l, e);
    }

    public void acceptGuardianLegalNote(FragmentActivity a, ResponseListener<ServerResponse> l, ErrorListener e) {
        // acceptGuardianLegalNote and acceptLegalNote both reach postServerTheta.
        baseApi.postServerTheta(a, l, e);
    }

    public void acceptLegalNote(FragmentActivity a, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Same call as acceptGuardianLegalNote.
        baseApi.postServerTheta(a, l, e);
    }

    public void removeRedButtonLicense(FragmentActivity a, ResponseListener<ServerResponse> l, ErrorListener e) {
        // removeRedButtonLicense and unsubscribeRedButton both reach postServerIota.
        baseApi.postServerIota(a, l, e);
    }

    public void unsubscribeRedButton(FragmentActivity a, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Same call as removeRedButtonLicense.
        baseApi.postServerIota(a, l, e);
    }

    public void createRedButtonLicense(FragmentActivity a, String name, String phone, ResponseListener<PhonesResponse> l, ErrorListener e) {
        // name and phone go to updateByPairAlt; requestLicense is the same call.
        baseApi.updateByPairAlt(a, name, phone, l, e);
    }

    public void requestLicense(FragmentActivity a, String name, String phone, ResponseListener<PhonesResponse> l, ErrorListener e) {
        // Same call as createRedButtonLicense.
        baseApi.updateByPairAlt(a, name, phone, l, e);
    }

    public void fetchTimers(FragmentActivity a, String device, String token, ResponseListener<GuardianFollowMeTimersResponse> l, ErrorListener e) {
        // device and token go to getGuardianTimers.
        baseApi.getGuardianTimers(a, device, token, l, e);
    }

    public void updateAlertStatus(FragmentActivity a, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Only the callbacks are needed.
        baseApi.updateAlertStatus(a, l, e);
    }

    public void acceptSchedulerLegalNote(FragmentActivity a, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Only the callbacks are needed.
        baseApi.acceptSchedulerLegalNote(a, l, e);
    }

    /** baseUrl with the locale ("lang") and the value under name added as query parameters. */
    public String getServiceUrl(Context context, String name, String baseUrl, String locale, String value) {
        // Keeps any query already in baseUrl and encodes the added values. "page" with locale
        // "en", name "id" and value "a b" gives "page?lang=en&id=a%20b".
        return android.net.Uri.parse(baseUrl).buildUpon().appendQueryParameter("lang", locale).appendQueryParameter(name, value).build().toString();
    }

    public void getProtectMeDetails(FragmentActivity a, ResponseListener<AlertListResponse> l, ErrorListener e) {
        // Reaches getAlerts.
        baseApi.getAlerts(a, l, e);
    }

    public void createAlert(FragmentActivity a, Scheduling alert, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The Scheduling goes to updateScheduling.
        baseApi.updateScheduling(a, alert, l, e);
    }

    public void editAlert(FragmentActivity a, Scheduling alert, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The Scheduling goes to deleteScheduling.
        baseApi.deleteScheduling(a, alert, l, e);
    }

    public void deleteAlert(FragmentActivity a, String id, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Only the id is sent, to disableByKey.
        baseApi.disableByKey(a, id, l, e);
    }

    public void getScheduleList(FragmentActivity a, ResponseListener<ScheduleListResponse> l, ErrorListener e) {
        // Only the callbacks are needed.
        baseApi.getScheduleList(a, l, e);
    }

    public void setNotifyOnlyWhenKo(FragmentActivity a, boolean onlyKo, ResponseListener<ServerResponse> l, ErrorListener e) {
        // onlyKo goes to updateFlag.
        baseApi.updateFlag(a, onlyKo, l, e);
    }

    public void updateClusterOnFly(FragmentActivity a, boolean cancel, boolean postpone, ResponseListener<ServerResponse> l, ErrorListener e) {
        // cancel and postpone go in this order.
        baseApi.updateFlagPair(a, cancel, postpone, l, e);
    }

    public void setSchedule(FragmentActivity a, String action, String startDate, String endDate, boolean repeat, boolean notify, String hour, String description, String days, boolean active, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The ten values go to updateFlaggedDetails in this order.
        baseApi.updateFlaggedDetails(a, action, startDate, endDate, repeat, notify, hour, description, days, active, l, e);
    }

    public void updateSchedule(FragmentActivity a, String id, String action, String startDate, String endDate, boolean repeat, boolean notify, String hour, String description, String days, boolean active, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The same values as setSchedule with the id first, to updateFlaggedSettings.
        baseApi.updateFlaggedSettings(a, id, action, startDate, endDate, repeat, notify, hour, description, days, active, l, e);
    }

    public void startTutorial(FragmentActivity a, Diy diy, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The Diy goes to submitDiy.
        baseApi.submitDiy(a, diy, l, e);
    }

    public void checkInstallation(FragmentActivity a, Diy diy, ResponseListener<DiyCheckResponse> l, ErrorListener e) {
        // The Diy goes to getDiyCheck.
        baseApi.getDiyCheck(a, diy, l, e);
    }

    public void checkTamper(FragmentActivity a, Diy diy, ResponseListener<DiyTamperResponse> l, ErrorListener e) {
        // The Diy goes to getDiyTamper.
        baseApi.getDiyTamper(a, diy, l, e);
    }

    public void retime(FragmentActivity a, Diy diy, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The Diy goes to resetDiy.
        baseApi.resetDiy(a, diy, l, e);
    }

    public void sendDiyRequest(FragmentActivity a, Diy diy, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The Diy goes to deleteDiy.
        baseApi.deleteDiy(a, diy, l, e);
    }

    public void submitDiyPhone(FragmentActivity a, Diy diy, String phone, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The Diy and the phone go to submitDiyWithCode.
        baseApi.submitDiyWithCode(a, diy, phone, l, e);
    }

    public void requestCallMe(FragmentActivity a, Diy diy, String phone, String timetable, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The phone and the timetable go in this order.
        baseApi.submitDiyWithTwoCodes(a, diy, phone, timetable, l, e);
    }

    public void submitDiyResend(FragmentActivity a, Diy diy, String name, String phone, String email, String street, String city, String state, String zip, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The seven contact strings go to submitDiyDetails in this order.
        baseApi.submitDiyDetails(a, diy, name, phone, email, street, city, state, zip, l, e);
    }

    public void loadImage(FragmentActivity a, String url, ResponseListener<Bitmap> l, ErrorListener e) {
        // The image arrives as a Bitmap.
        baseApi.getBitmap(a, url, l, e);
    }

    public void getMaintenancesDates(FragmentActivity a, String id, ResponseListener<MaintenanceResponse> l, ErrorListener e) {
        // getMaintenancesDates reaches getMaintenance, and getMaintenanceDates below reaches
        // getMaintenanceByKey, with the same id.
        baseApi.getMaintenance(a, id, l, e);
    }

    public void getMaintenanceDates(FragmentActivity a, String id, ResponseListener<MaintenanceResponse> l, ErrorListener e) {
        // A different BaseApi method from getMaintenancesDates.
        baseApi.getMaintenanceByKey(a, id, l, e);
    }

    public void scheduleMaintenance(FragmentActivity a, String id, DiyDate date, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The id and the DiyDate go to updateDiyDate.
        baseApi.updateDiyDate(a, id, date, l, e);
    }

    public void fetchMaintenance(FragmentActivity a, ResponseListener<MaintenanceResponse> l, ErrorListener e) {
        // Only the callbacks are needed.
        baseApi.getMaintenanceAll(a, l, e);
    }

    public void cancelMaintenance(FragmentActivity a, String id, String reason, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The id and the reason go to postByPairDelta.
        baseApi.postByPairDelta(a, id, reason, l, e);
    }

    public void sendPromptRequest(FragmentActivity a, String resolution, Prompt prompt, String name, String phone, String email, String street, String city, String state, String zip, String address, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The eleven values go to submitPrompt in this order; sendPromptForm is the same call.
        baseApi.submitPrompt(a, resolution, prompt, name, phone, email, street, city, state, zip, address, l, e);
    }

    public void sendPromptForm(FragmentActivity a, String resolution, Prompt prompt, String name, String phone, String email, String street, String city, String state, String zip, String address, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Same call as sendPromptRequest.
        baseApi.submitPrompt(a, resolution, prompt, name, phone, email, street, city, state, zip, address, l, e);
    }

    public void ddi(FragmentActivity a, String zone, ResponseListener<DdiResponse> l, ErrorListener e) {
        // zone selects the reading.
        baseApi.getDdi(a, zone, l, e);
    }

    public void getTemperature(FragmentActivity a, String zone, ResponseListener<TemperatureResponse> l, ErrorListener e) {
        // zone selects the reading.
        baseApi.getTemperature(a, zone, l, e);
    }

    public void getHumidity(FragmentActivity a, String zone, ResponseListener<HumidityResponse> l, ErrorListener e) {
        // zone selects the reading.
        baseApi.getHumidity(a, zone, l, e);
    }

    public void requestAirQuality(FragmentActivity a, String zone, ResponseListener<AirQualityResponse> l, ErrorListener e) {
        // zone selects the reading.
        baseApi.getAirQuality(a, zone, l, e);
    }

    public void getDdiLimits(FragmentActivity a, String zone, ResponseListener<DdiLimitsResponse> l, ErrorListener e) {
        // Reads the limits that setForecastSettings writes.
        baseApi.getDdiLimits(a, zone, l, e);
    }

    public void setForecastSettings(FragmentActivity a, String zone, int minTemperature, int maxTemperature, int minHumidity, int maxHumidity, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The four limits go as ints, temperature first, then humidity.
        baseApi.updateStringIntervals(a, zone, minTemperature, maxTemperature, minHumidity, maxHumidity, l, e);
    }

    public void fetchPendingBills(FragmentActivity a, ResponseListener<PendingBillListResponse> l, ErrorListener e) {
        // Only the callbacks are needed.
        baseApi.getPendingBills(a, l, e);
    }

    public void requestPayment(FragmentActivity a, String bills, String amount, String acceptUrl, String declineUrl, String exceptionUrl, String cancelUrl, ResponseListener<PaymentDataResponse> l, ErrorListener e) {
        // The four URLs go on with the bills and the amount.
        baseApi.getPaymentData(a, bills, amount, acceptUrl, declineUrl, exceptionUrl, cancelUrl, l, e);
    }

    public void requestIngenicoPage(FragmentActivity a, PaymentData data, ResponseListener<String> l, ErrorListener e) {
        // The PaymentData goes to submitPayment, and the page comes back as a String.
        baseApi.submitPayment(a, data, l, e);
    }

    public void sendPaymentEmail(FragmentActivity a, String bills, String status, ResponseListener<ServerResponse> l, ErrorListener e) {
        // bills and status go to postByPairEta.
        baseApi.postByPairEta(a, bills, status, l, e);
    }

    public void getLocksmith(FragmentActivity a, ResponseListener<LocksmithResponse> l, ErrorListener e) {
        // Only the callbacks are needed.
        baseApi.getLocksmith(a, l, e);
    }

    public void getLocksmithPhone(FragmentActivity a, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Reaches postServerKappa.
        baseApi.postServerKappa(a, l, e);
    }

    public void cancelLocksmithRequest(FragmentActivity a, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Reaches postServerLambda.
        baseApi.postServerLambda(a, l, e);
    }

    public void getLocksmithDetails(FragmentActivity a, ResponseListener<LocksmithRequestsRegistryResponse> l, ErrorListener e) {
        // Reaches getLocksmithRequests.
        baseApi.getLocksmithRequests(a, l, e);
    }

    public void sendLocksmithRequest(FragmentActivity a, String fullName, String street, String zip, String city, String state, String contactName, String contactPhone, String type, String contact, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The nine strings go to updateAddress in this order.
        baseApi.updateAddress(a, fullName, street, zip, city, state, contactName, contactPhone, type, contact, l, e);
    }

    public void getPersonalAssistant(Context c, ResponseListener<PersonalAssistantResponse> l, ErrorListener e) {
        // Takes a plain Context, which is passed on unnarrowed.
        baseApi.getPersonalAssistant(c, l, e);
    }

    public void requestPersonalAssistant(Context c, ResponseListener<PersonalAssistantResponse> l, ErrorListener e) {
        // Same call as getPersonalAssistant.
        baseApi.getPersonalAssistant(c, l, e);
    }

    public void requestCallMeBack(Context c, String agentId, String agentPhone, String phone, String reason, ResponseListener<ServerResponse> l, ErrorListener e) {
        // The agent, the phones and the reason go to sendAgentRequest.
        baseApi.sendAgentRequest(c, agentId, agentPhone, phone, reason, l, e);
    }

    public void acceptGdpr(Context c, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Reaches fetchServerStatus.
        baseApi.fetchServerStatus(c, l, e);
    }

    public void updateGdpr(Context c, boolean refuse, ResponseListener<ServerResponse> l, ErrorListener e) {
        // refuse goes to setServerEnabled unchanged.
        baseApi.setServerEnabled(c, refuse, l, e);
    }

    public void initTracking(Context c, String device, String token, String longitude, String latitude, int order, int battery, boolean firstTimer, int duration, boolean last, ResponseListener<GuardianFollowMeInitTrackingResponse> l, ErrorListener e) {
        // initTracking, initFollowMeTracking and the ten-value sendSos reach
        // initGuardianFollowMeTracking.
        baseApi.initGuardianFollowMeTracking(c, device, token, longitude, latitude, order, battery, firstTimer, duration, last, l, e);
    }

    public void initFollowMeTracking(Context c, String device, String token, String longitude, String latitude, int order, int battery, boolean firstTimer, int duration, boolean last, ResponseListener<GuardianFollowMeInitTrackingResponse> l, ErrorListener e) {
        // Same call as initTracking.
        baseApi.initGuardianFollowMeTracking(c, device, token, longitude, latitude, order, battery, firstTimer, duration, last, l, e);
    }

    public void sendSos(Context c, String device, String token, String longitude, String latitude, int order, int battery, boolean firstTimer, int duration, boolean last, ResponseListener<GuardianFollowMeInitTrackingResponse> l, ErrorListener e) {
        // Same call as initTracking; the eight-string sendSos below is a different overload.
        baseApi.initGuardianFollowMeTracking(c, device, token, longitude, latitude, order, battery, firstTimer, duration, last, l, e);
    }

    public void cancelTracking(Context c, String device, String token, String longitude, String latitude, int battery, ResponseListener<ServerResponse> l, ErrorListener e) {
        // No order value; battery is the only int.
        baseApi.submitIndexedRequest(c, device, token, longitude, latitude, battery, l, e);
    }

    // Parameters of the action-plan requests, as the client builds them.
    public String buildUpdateActionPlanParams(ActionPlan plan, String xml, boolean premium) {
        // Returns the parameter string that baseApi.describeActionPlan builds;
        // getUpdateRequestParams is the same call.
        return baseApi.describeActionPlan(plan, xml, premium);
    }

    public String getUpdateRequestParams(ActionPlan plan, String xml, boolean premium) {
        // Same call as buildUpdateActionPlanParams.
        return baseApi.describeActionPlan(plan, xml, premium);
    }

    public String getAddContactParameters(String planId, ActionPlanContact contact) {
        // Uses describeContactById, while getUpdateContactParameters uses describeContact.
        return baseApi.describeContactById(planId, contact);
    }

    public String getUpdateContactParameters(String planId, ActionPlanContact contact) {
        // Uses describeContact.
        return baseApi.describeContact(planId, contact);
    }

    public String getDeleteRequestParams(String planId, int contactId) {
        // Describes the pair that deleteContactFromPlan sends.
        return baseApi.describeStringInt(planId, contactId);
    }

    // Red button SOS: the location reports and their end.
    public void sendSos(Context c, String token, String latitude, String longitude, String accuracy, String date, String time, String offset, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Overload chosen by its seven Strings after the Context; it reaches submitOctoRequest,
        // not the tracking call.
        baseApi.submitOctoRequest(c, token, latitude, longitude, accuracy, date, time, offset, l, e);
    }

    public void cancelSos(Context c, String token, ResponseListener<ServerResponse> l, ErrorListener e) {
        // Only the token goes, to postServerAlt.
        baseApi.postServerAlt(c, token, l, e);
    }
}
