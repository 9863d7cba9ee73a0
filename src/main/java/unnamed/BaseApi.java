/*
 * Declares the client surface for a set of network endpoints, plus a single shared Gson instance
 * with helpers that turn JSON text into model objects and back. The endpoint methods take an
 * activity or Context, their request arguments, a success listener typed to the expected response
 * model, and an error listener. Results reach the caller only through those listeners, since the
 * endpoints return void; only the describe methods return a String. Most endpoints have empty
 * bodies, so a subclass decides which ones do anything; eleven are abstract and every concrete
 * subclass must implement them. The class keeps no instance state: the only shared data are the
 * static Gson and log tag used by fromJson, fromJsonList and toJson.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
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
import com.cysatro.android.mycontrol.model.GsonGenericList;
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
import com.cysatro.android.mycontrol.model.TemperatureResponse;
import com.cysatro.android.mycontrol.model.ThumbnailResponse;
import com.cysatro.android.mycontrol.model.UsersResponse;
import com.cysatro.android.mycontrol.model.ValResponse;

import java.util.List;

import unnamed.Listeners.ErrorListener;
import unnamed.Listeners.ResponseListener;

/**
 * Besides the two static fields it holds no state, and it declares no constructor, so subclasses
 * get the implicit no-argument one. Any endpoint a subclass leaves as inherited returns at once
 * without calling either listener, so code waiting on that callback receives neither a result nor
 * an error.
 */
public abstract class BaseApi {
    // Static declarations------------------------------------------------------------------------------
    private static final String TAG = BaseApi.class.getSimpleName();

    /**
     * Built with default settings and shared by fromJson, fromJsonList and toJson across all
     * subclasses; being static and final, it is created once at class load and never replaced.
     * Under these defaults toJson leaves out fields whose value is null, and JSON keys match the
     * Java field names of the model classes.
     */
    protected static final Gson gson = new GsonBuilder().create();

    // Gson Parse---------------------------------------------------------------------------------------
    public static <T> T fromJson(String json, Class<T> tClass) {
        // Stays null when parsing throws, so the single return below yields null for a failed
        // parse instead of letting the exception escape.
        T t = null;
        try {

            // Gson returns null for null input, so callers get the same null for missing input and
            // for malformed input and must check before using the result.
            t = gson.fromJson(json, tClass);

        } catch (JsonSyntaxException | NullPointerException e) {
            // Only JsonSyntaxException and NullPointerException are caught and logged with isList
            // false; any other runtime exception from Gson reaches the caller.
            logJsonError(e, false);
        }

        // Either the parsed object or null after a caught failure.
        return t;
    }

    public static <T> List<T> fromJsonList(String json, final Class<T> classOfT) {
        // Same contract as fromJson, but for a JSON array: a null list means either null input or
        // a caught parse error.
        List<T> list = null;
        try {

            // The element class reaches Gson only through the GsonGenericList built from classOfT.
            // The cast to List<T> is unchecked, so the compiler does not verify the element type;
            // a mismatch would show up as a ClassCastException only where an element is used.
            list = (List<T>) gson.fromJson(json, new GsonGenericList(classOfT));

        } catch (JsonSyntaxException | NullPointerException e) {
            // Logged with isList true, so the message reads "Error fromJsonList" and can be told
            // apart from a single-object failure.
            logJsonError(e, true);
        }

        // Null after a caught failure; otherwise the list Gson produced.
        return list;
    }

    /**
     * Writes one error-level line under TAG. TAG is always "BaseApi" because it comes from this
     * class, not from the running subclass. For a malformed array the text reads like "Error
     * fromJsonList: com.google.gson.JsonSyntaxException: ...".
     */
    private static void logJsonError(Exception e, boolean isList) {
        String fromSufix = "Error fromJson";
        StringBuilder resultString = new StringBuilder();
        resultString.append(fromSufix);
        // Appended with no space after "fromJson", so the log shows the single word fromJsonList.
        resultString.append(isList ? "List" : "");
        resultString.append(": ");
        // append(Object) uses the exception's toString: its class name followed by ": " and its
        // message, or only the class name when the message is null.
        resultString.append(e);
        Log.e(TAG, resultString.toString());
    }

    /**
     * Unlike the parsing helpers it has no catch, so a failure during serialization reaches the
     * caller. A null argument yields the four-character text "null", not a null reference.
     */
    public static String toJson(Object o) {
        String json;
        json = gson.toJson(o);

        return json;
    }

    // Net endpoints-----------------------------------------------------------------------------------------------
    public void getServerInfo(FragmentActivity activity,
                              ResponseListener<ServerResponse> successListener,
                              ErrorListener errorListener) {
    }

    /**
     * Needs no request arguments; the result arrives as AlertListResponse through successListener.
     */
    public void getAlerts(FragmentActivity activity,
                          ResponseListener<AlertListResponse> successListener,
                          ErrorListener errorListener) {
    }

    /**
     * Abstract, with the same parameters and ServerResponse listener as getServerInfo above.
     * getServerInfo has an empty default, while this one has none, so every concrete subclass must
     * provide it.
     */
    public abstract void getServerRefresh(FragmentActivity activity,
                                          ResponseListener<ServerResponse> successListener,
                                          ErrorListener errorListener);

    /**
     * Takes no Scheduling argument, unlike updateScheduling and deleteScheduling further down, and
     * answers with ScheduleListResponse.
     */
    public void getScheduleList(FragmentActivity activity,
                                ResponseListener<ScheduleListResponse> successListener,
                                ErrorListener errorListener) {
    }

    /**
     * Answers with InstallationListResponse; empty here, so without an override neither listener
     * is called.
     */
    public void getInstallations(FragmentActivity activity,
                                 ResponseListener<InstallationListResponse> successListener,
                                 ErrorListener errorListener) {
    }

    /**
     * First of three Diy submissions: submitDiyWithCode adds codeOtp, and submitDiyWithTwoCodes
     * adds codeOtp and serial. All three answer with ServerResponse.
     */
    public void submitDiy(FragmentActivity activity,
                          Diy diy,
                          ResponseListener<ServerResponse> successListener,
                          ErrorListener errorListener) {
    }

    /**
     * Adds one String, codeOtp, after the Diy; empty by default like submitDiy.
     */
    public void submitDiyWithCode(FragmentActivity activity,
                                  Diy diy,
                                  String codeOtp,
                                  ResponseListener<ServerResponse> successListener,
                                  ErrorListener errorListener) {
    }

    /**
     * serial follows codeOtp and both are Strings, so a call that swaps them still compiles.
     */
    public void submitDiyWithTwoCodes(FragmentActivity activity,
                                      Diy diy,
                                      String codeOtp,
                                      String serial,
                                      ResponseListener<ServerResponse> successListener,
                                      ErrorListener errorListener) {
    }

    /**
     * Answers with KeyListResponse; updateKeyItem below sends back a single KeyItem together with
     * an action code.
     */
    public void getKeyList(FragmentActivity activity,
                           ResponseListener<KeyListResponse> successListener,
                           ErrorListener errorListener) {
    }

    /**
     * No request arguments; answers with UsersResponse.
     */
    public void getUsers(FragmentActivity activity,
                         ResponseListener<UsersResponse> successListener,
                         ErrorListener errorListener) {
    }

    /**
     * No request arguments; answers with IdentResponse.
     */
    public void getIdent(FragmentActivity activity,
                         ResponseListener<IdentResponse> successListener,
                         ErrorListener errorListener) {
    }

    /**
     * Answers with CampaingResponse, a different model from the CampsResponse used by getCamps and
     * by the longer submitCodeRequestWithDetail overload.
     */
    public void getCampaign(FragmentActivity activity,
                            ResponseListener<CampaingResponse> successListener,
                            ErrorListener errorListener) {
    }

    /**
     * Has the int actionCode, Installation, String code run also used by the disable, enable,
     * reset, refresh, sync, post and delete installation item methods. All of them answer with
     * ServerResponse.
     */
    public void updateInstallation(FragmentActivity activity,
                                   int actionCode,
                                   Installation installation,
                                   String code,
                                   ResponseListener<ServerResponse> successListener,
                                   ErrorListener errorListener) {
    }

    /**
     * device alone is a long while the other numbers are int. An implementation that narrows it to
     * int would corrupt any value above 2,147,483,647.
     */
    public abstract void updateInstallationTimers(FragmentActivity activity,
                                                  int actionCode,
                                                  int mode,
                                                  int count,
                                                  long device,
                                                  int serviceId,
                                                  Installation installation,
                                                  String code,
                                                  ResponseListener<ServerResponse> successListener,
                                                  ErrorListener errorListener);

    /**
     * Abstract, with the argument run of updateInstallationTimers minus mode and with counter in
     * place of count, so the long device and the int serviceId sit in the same relative order in
     * both.
     */
    public abstract void updateInstallationDelay(FragmentActivity activity,
                                                 int actionCode,
                                                 int counter,
                                                 long device,
                                                 int serviceId,
                                                 Installation installation,
                                                 String code,
                                                 ResponseListener<ServerResponse> successListener,
                                                 ErrorListener errorListener);

    /**
     * requester and index are adjacent ints, and string1 to string3 share one type, so only their
     * order at the call site tells them apart; suid is a further int before command.
     */
    public void updateInstallationIndexed(FragmentActivity activity,
                                          int requester, int index,
                                          String string1,
                                          String string2,
                                          String string3,
                                          int suid,
                                          String command,
                                          ResponseListener<ServerResponse> successListener,
                                          ErrorListener errorListener) {
    }

    /**
     * One of two overloads. This one takes two Strings, s1 and s2, after command and has nine
     * parameters in all. The overload near the end takes panel, user, an int log and
     * notificationName, ten parameters in all. The parameter count alone decides which one a call
     * reaches.
     */
    public void submitCodeRequest(FragmentActivity activity,
                                  int requester,
                                  int arg1,
                                  String arg2,
                                  String command,
                                  String s1,
                                  String s2,
                                  ResponseListener<ServerResponse> successListener,
                                  ErrorListener errorListener) {
    }

    /**
     * Overload with a CampsResponse listener and ten parameters. The overload near the end has one
     * String fewer and a ServerResponse listener, so the argument count picks between them.
     */
    public void submitCodeRequestWithDetail(FragmentActivity activity,
                                            int requester,
                                            int arg1,
                                            String arg2,
                                            String command,
                                            String express,
                                            String langCode,
                                            String deviceId,
                                            ResponseListener<CampsResponse> successListener,
                                            ErrorListener errorListener) {
    }

    /**
     * Selects by an int actionPlanId and answers with ActionPlansContactsListResponse;
     * addActionPlanContact and updateActionPlanContact each take a single ActionPlanContact.
     */
    public void getActionPlanContacts(FragmentActivity activity,
                                      int actionPlanId,
                                      ResponseListener<ActionPlansContactsListResponse> successListener,
                                      ErrorListener errorListener) {
    }

    /**
     * Abstract. The long device comes after installation and code here, while
     * updateInstallationTimers and updateInstallationDelay put it before serviceId and
     * installation, so arguments moved between these calls must be reordered.
     */
    public abstract void updateInstallationEvent(FragmentActivity activity,
                                                 int actionCode,
                                                 Installation installation,
                                                 String code,
                                                 long device,
                                                 ResponseListener<ServerResponse> successListener,
                                                 ErrorListener errorListener);

    /**
     * Takes the Diy alone, the same shape as resetDiy, getDiyTamper and getDiyCheck.
     */
    public void deleteDiy(FragmentActivity activity, Diy diy,
                          ResponseListener<ServerResponse> successListener,
                          ErrorListener errorListener) {
    }

    /**
     * Uses the actionCode and code pair of the installation methods, applied to a KeyItem instead
     * of an Installation.
     */
    public void updateKeyItem(FragmentActivity activity,
                              int actionCode,
                              KeyItem keyItem,
                              String code,
                              ResponseListener<ServerResponse> successListener,
                              ErrorListener errorListener) {
    }

    /**
     * Takes both the ActionPlan object and an actionPlanXML String, plus isCRA. describeActionPlan
     * below takes the same three arguments but returns a String and has no listeners.
     */
    public void updateActionPlan(FragmentActivity activity,
                                 ActionPlan actionPlan,
                                 String actionPlanXML,
                                 boolean isCRA,
                                 ResponseListener<ServerResponse> successListener,
                                 ErrorListener errorListener) {
    }

    /**
     * deviceDescription travels as a separate String next to the Device object.
     */
    public void updateDevice(FragmentActivity activity,
                             Device device,
                             String deviceDescription,
                             ResponseListener<ServerResponse> successListener,
                             ErrorListener errorListener) {
    }

    /**
     * Seven consecutive Strings, name through zip. Since they share one type, a misordered call
     * compiles; submitPrompt repeats the same sequence and adds address at the end.
     */
    public void submitDiyDetails(FragmentActivity activity,
                                 Diy diy,
                                 String name,
                                 String phone,
                                 String email,
                                 String street,
                                 String city,
                                 String state,
                                 String zip,
                                 ResponseListener<ServerResponse> successListener,
                                 ErrorListener errorListener) {
    }

    /**
     * getNotificationsByKey takes the same FilterOptions plus a numinst String and gives the same
     * NotListResponse.
     */
    public void getNotifications(FragmentActivity activity,
                                 FilterOptions filterOptions,
                                 ResponseListener<NotListResponse> successListener,
                                 ErrorListener errorListener) {
    }

    /**
     * numinst follows the FilterOptions; the result model matches getNotifications.
     */
    public void getNotificationsByKey(FragmentActivity activity,
                                      FilterOptions filterOptions,
                                      String numinst,
                                      ResponseListener<NotListResponse> successListener,
                                      ErrorListener errorListener) {
    }

    /**
     * The InstallationKeywordList type here is also the input of getPhonesByKeywords, which
     * answers with PhonesResponse instead of ServerResponse.
     */
    public void updateKeywordList(FragmentActivity activity,
                                  InstallationKeywordList installationKeywordList,
                                  ResponseListener<ServerResponse> successListener,
                                  ErrorListener errorListener) {
    }

    /**
     * The success listener is typed to String, not to a model class, so an override delivers a
     * String. A caller that needs an object would pass it through fromJson.
     */
    public void submitPayment(FragmentActivity activity,
                              PaymentData paymentData,
                              ResponseListener<String> successListener,
                              ErrorListener errorListener) {
    }

    /**
     * Returns its result directly instead of through listeners; by default it reads neither
     * argument and gives back an empty String, so null arguments do not fail here.
     */
    public String describeContact(String xml,
                                  ActionPlanContact contact) {
        return "";
    }

    /**
     * Has the same xml and int errorEmailPhone arguments as updateStringInt, but returns a String
     * and takes no listeners.
     */
    public String describeStringInt(String xml,
                                    int errorEmailPhone) {
        return "";
    }

    /**
     * Default returns an empty String for any arguments, nulls included, because none of them is
     * read.
     */
    public String describeActionPlan(ActionPlan actionPlan,
                                     String actionPlanXML,
                                     boolean isCRA) {
        return "";
    }

    /**
     * The Scheduling argument is shared with deleteScheduling; both answer with ServerResponse.
     */
    public void updateScheduling(FragmentActivity activity,
                                 Scheduling scheduling,
                                 ResponseListener<ServerResponse> successListener,
                                 ErrorListener errorListener) {
    }

    /**
     * The four ints form two min/max pairs in the order tmin, tmax, hmin, hmax. All four have one
     * type, so nothing in the signature checks the order or that each minimum is at most its
     * maximum.
     */
    public void updateStringIntervals(FragmentActivity activity,
                                      String indexCode,
                                      int tmin,
                                      int tmax,
                                      int hmin,
                                      int hmax,
                                      ResponseListener<ServerResponse> successListener,
                                      ErrorListener errorListener) {
    }

    /**
     * Abstract. activate is an int rather than a boolean, unlike the flag parameters elsewhere in
     * this class, so its accepted values are whatever an override interprets.
     */
    public abstract void updateItemWithLabel(FragmentActivity activity,
                                             String numinst,
                                             int activate,
                                             String user,
                                             ResponseListener<ServerResponse> successListener,
                                             ErrorListener errorListener);

    /**
     * The listener-based counterpart to describeStringInt, with the same xml and errorEmailPhone
     * arguments.
     */
    public void updateStringInt(FragmentActivity activity,
                                String xml,
                                int errorEmailPhone,
                                ResponseListener<ServerResponse> successListener,
                                ErrorListener errorListener) {
    }

    /**
     * The only endpoint here that answers with ValResponse; user is its single request argument.
     */
    public void validateValue(FragmentActivity activity,
                              String user,
                              ResponseListener<ValResponse> successListener,
                              ErrorListener errorListener) {
    }

    /**
     * The five-parameter overload taking a code String and an ActionPlanContact. The overload near
     * the end takes five Strings and an int, so the two never clash.
     */
    public void updateWithCodeAndIndex(FragmentActivity activity,
                                       String code,
                                       ActionPlanContact contact,
                                       ResponseListener<ServerResponse> successListener,
                                       ErrorListener errorListener) {
    }

    /**
     * A maintenance String followed by a DiyDate, the same pair that deleteDiyDate takes.
     */
    public void updateDiyDate(FragmentActivity activity,
                              String maintenance,
                              DiyDate diyDate,
                              ResponseListener<ServerResponse> successListener,
                              ErrorListener errorListener) {
    }

    /**
     * resolution comes before the Prompt object and nine Strings follow it. name through zip
     * matches the order of submitDiyDetails, with address appended last.
     */
    public void submitPrompt(FragmentActivity activity,
                             String resolution,
                             Prompt prompt,
                             String name,
                             String phone,
                             String email,
                             String street,
                             String city,
                             String state,
                             String zip,
                             String address,
                             ResponseListener<ServerResponse> successListener,
                             ErrorListener errorListener) {
    }

    /**
     * Abstract. Unlike most endpoints, installationNumber and answer are passed in explicitly
     * instead of being taken from other state.
     */
    public abstract void getSchcdProtect(FragmentActivity activity,
                                         String installationNumber,
                                         String answer,
                                         ResponseListener<SchcdProtectResponse> successListener,
                                         ErrorListener errorListener);

    /**
     * Abstract, with the same email, ibsAbi and phone arguments as the abstract getPhonesByTriple,
     * which differs only in answering with PhonesResponse.
     */
    public abstract void updateStringTriple(FragmentActivity activity,
                                            String email,
                                            String ibsAbi,
                                            String phone,
                                            ResponseListener<ServerResponse> successListener,
                                            ErrorListener errorListener);

    /**
     * Five Strings and an int code, nine parameters in all. The overload near the end, with the
     * scheduling fields, has fourteen, so the count alone separates them.
     */
    public void updateFlaggedSettings(FragmentActivity activity,
                                      String string1,
                                      String string2,
                                      String string3,
                                      String string4,
                                      String string5,
                                      int code,
                                      ResponseListener<ServerResponse> successListener,
                                      ErrorListener errorListener) {
    }

    /**
     * Four URL Strings follow billId and amount, in the order accept, decline, exception, cancel.
     * All are Strings, so a swap is not caught at compile time, and amount is passed as text, not
     * as a number.
     */
    public void getPaymentData(FragmentActivity activity,
                               String billId,
                               String amount,
                               String acceptUrl,
                               String declineUrl,
                               String exceptionUrl,
                               String cancelUrl,
                               ResponseListener<PaymentDataResponse> successListener,
                               ErrorListener errorListener) {
    }

    /**
     * Nine Strings and no booleans. The overload near the end has the same parameter count but
     * booleans in its fourth, fifth and ninth slot after activity, and that is what keeps the two
     * distinct.
     */
    public void updateFlaggedDetails(FragmentActivity activity,
                                     String param1,
                                     String param2,
                                     String param3,
                                     String param4,
                                     String param5,
                                     String param6,
                                     String param7,
                                     String param8,
                                     String param9,
                                     ResponseListener<ServerResponse> successListener,
                                     ErrorListener errorListener) {
    }

    /**
     * actionSch comes before idSch. The later updateFlaggedSettings overload has the same type
     * sequence with idSch first, and since both are Strings, mixing up the order between these two
     * endpoints goes unnoticed by the compiler.
     */
    public void updateFlaggedDetailsAlt(FragmentActivity activity,
                                        String actionSch,
                                        String idSch,
                                        String startDateSch,
                                        String endDateSch,
                                        boolean repeat,
                                        boolean prenotification,
                                        String hourSch,
                                        String descSch,
                                        String daysSch,
                                        boolean activa,
                                        ResponseListener<ServerResponse> successListener,
                                        ErrorListener errorListener) {
    }

    /**
     * Three Strings, two booleans, three Strings and a final boolean; updateFlaggedFields has a
     * similar run but with four leading Strings.
     */
    public void updateFlaggedSettingsAlt(FragmentActivity activity,
                                         String param1,
                                         String param2,
                                         String param3,
                                         boolean isActive,
                                         boolean isAlert,
                                         String param4,
                                         String param5,
                                         String param6,
                                         boolean verify,
                                         ResponseListener<ServerResponse> successListener,
                                         ErrorListener errorListener) {
    }

    /**
     * A primitive boolean, so it can never be null, unlike the boxed Boolean taken by
     * postFlagFromContext and setServerEnabled.
     */
    public void updateFlag(FragmentActivity activity,
                           boolean flag,
                           ResponseListener<ServerResponse> successListener,
                           ErrorListener errorListener) {
    }

    /**
     * cancel and posponer are adjacent booleans, so their order at the call site is the only thing
     * that tells them apart.
     */
    public void updateFlagPair(FragmentActivity activity,
                               boolean cancel,
                               boolean posponer,
                               ResponseListener<ServerResponse> successListener,
                               ErrorListener errorListener) {
    }

    /**
     * Same parameters and the same empty-String default as describeContact; the two give the same
     * result unless a subclass gives them different bodies.
     */
    public String describeContactById(String xml,
                                      ActionPlanContact contact) {
        return "";
    }

    /**
     * Takes a Context rather than a FragmentActivity, so it can be called without an activity; a
     * FragmentActivity still fits because it is a Context.
     */
    public void getPersonalAssistant(Context context,
                                     ResponseListener<PersonalAssistantResponse> successListener,
                                     ErrorListener errorListener) {
    }

    /**
     * Same parameter shape and ServiceListResponse result as getServiceList further down; both are
     * empty by default.
     */
    public void getServices(FragmentActivity activity,
                             ResponseListener<ServiceListResponse> successListener,
                             ErrorListener errorListener) {
    }

    /**
     * Answers with PhonesResponse for an InstallationKeywordList input.
     */
    public void getPhonesByKeywords(FragmentActivity activity,
                                    InstallationKeywordList installationKeywordList,
                                    ResponseListener<PhonesResponse> successListener,
                                    ErrorListener errorListener) {
    }

    /**
     * Same Scheduling input as updateScheduling.
     */
    public void deleteScheduling(FragmentActivity activity,
                                 Scheduling scheduling,
                                 ResponseListener<ServerResponse> successListener,
                                 ErrorListener errorListener) {
    }

    /**
     * page is an int and order a String, passed alongside serial; getCameraVideoUrl takes the same
     * serial with an objectKey.
     */
    public void getCameraCloudEvents(FragmentActivity activity,
                                     String serial,
                                     int page,
                                     String order,
                                     ResponseListener<CameraCloudEventsListResponse> successListener,
                                     ErrorListener errorListener) {
    }

    /**
     * Its one String is named actionPlanXML, like the String that updateActionPlan takes.
     */
    public void deleteByKey(FragmentActivity activity, String actionPlanXML,
                            ResponseListener<ServerResponse> successListener,
                            ErrorListener errorListener) {
    }

    /**
     * The only endpoint that answers with ActionPlanAddContactResponse; updateActionPlanContact
     * takes the same xml and contact but has a ServerResponse listener.
     */
    public void addActionPlanContact(FragmentActivity activity,
                                     String xml,
                                     ActionPlanContact contact,
                                     ResponseListener<ActionPlanAddContactResponse> successListener,
                                     ErrorListener errorListener) {
    }

    /**
     * Same maintenance and DiyDate pair as updateDiyDate.
     */
    public void deleteDiyDate(FragmentActivity activity,
                              String maintenance,
                              DiyDate diyDate,
                              ResponseListener<ServerResponse> successListener,
                              ErrorListener errorListener) {
    }

    /**
     * comment and mysdtype are both Strings, so their order is the only thing that tells them
     * apart.
     */
    public void deleteByKeyPair(FragmentActivity activity,
                                String comment,
                                String mysdtype,
                                ResponseListener<ServerResponse> successListener,
                                ErrorListener errorListener) {
    }

    /**
     * Six unlabelled String parameters, param1 to param6, with a ServerResponse listener.
     */
    public void updateSixFields(FragmentActivity activity,
                                String param1,
                                String param2,
                                String param3,
                                String param4,
                                String param5,
                                String param6,
                                ResponseListener<ServerResponse> successListener,
                                ErrorListener errorListener) {
    }

    /**
     * Same parameter types as the first updateFlaggedDetails overload, nine Strings and a
     * ServerResponse listener; only the name chooses between them.
     */
    public void updateNineFields(FragmentActivity activity,
                                 String param1,
                                 String param2,
                                 String param3,
                                 String param4,
                                 String param5,
                                 String param6,
                                 String param7,
                                 String param8,
                                 String param9,
                                 ResponseListener<ServerResponse> successListener,
                                 ErrorListener errorListener) {
    }

    /**
     * Four Strings, two booleans, three Strings and a final boolean, hasExpiredAlert.
     */
    public void updateFlaggedFields(FragmentActivity activity,
                                    String param1,
                                    String param2,
                                    String param3,
                                    String param4,
                                    boolean isEnabled,
                                    boolean isAlert,
                                    String param5,
                                    String param6,
                                    String param7,
                                    boolean hasExpiredAlert,
                                    ResponseListener<ServerResponse> successListener,
                                    ErrorListener errorListener) {
    }

    /**
     * Same five Strings and trailing int as the second updateWithCodeAndIndex overload, but
     * answers with PhonesResponse; the int is named log here and phone there.
     */
    public void getPhonesByCodeIndex(FragmentActivity activity,
                                     String client,
                                     String email,
                                     String phoneNumber,
                                     String comment,
                                     String numinst,
                                     int log,
                                     ResponseListener<PhonesResponse> successListener,
                                     ErrorListener errorListener) {
    }

    /**
     * Abstract; every concrete subclass supplies it, while getPhonesByTripleAlt and
     * getPhonesByTripleAlt2, which take the same types, have empty defaults.
     */
    public abstract void getPhonesByTriple(FragmentActivity activity,
                                           String email,
                                           String ibsAbi,
                                           String phone,
                                           ResponseListener<PhonesResponse> successListener,
                                           ErrorListener errorListener);

    /**
     * A primitive boolean named pushNotFlag; updateFlag takes the same types.
     */
    public void updateFlagAlt(FragmentActivity activity,
                              boolean pushNotFlag,
                              ResponseListener<ServerResponse> successListener,
                              ErrorListener errorListener) {
    }

    /**
     * Same types as the installation item methods, but named code, inst and extra;
     * deleteInstallationItem near the end uses the usual actionCode, installation and code names.
     */
    public void deleteInstallationItemAlt(FragmentActivity activity,
                                          int code,
                                          Installation inst,
                                          String extra,
                                          ResponseListener<ServerResponse> successListener,
                                          ErrorListener errorListener) {
    }

    /**
     * Answers with DiyTamperResponse for the given Diy.
     */
    public void getDiyTamper(FragmentActivity activity, Diy diy,
                             ResponseListener<DiyTamperResponse> successListener,
                             ErrorListener errorListener) {
    }

    /**
     * Six String codes in sequence; only their order distinguishes them.
     */
    public void getPhonesBySix(FragmentActivity activity,
                               String code1,
                               String code2,
                               String code3,
                               String code4,
                               String code5,
                               String code6,
                               ResponseListener<PhonesResponse> successListener,
                               ErrorListener errorListener) {
    }

    /**
     * enableByTriple takes three Strings in the same shape, named serial, alias and oldAlias.
     */
    public void disableByTriple(FragmentActivity activity,
                                String code1,
                                String code2,
                                String code3,
                                ResponseListener<ServerResponse> successListener,
                                ErrorListener errorListener) {
    }

    /**
     * Two String ids; getPhonesByPairAlt has the same parameter types and result.
     */
    public void getPhonesByPair(FragmentActivity activity,
                                String id1,
                                String id2,
                                ResponseListener<PhonesResponse> successListener,
                                ErrorListener errorListener) {
    }

    /**
     * Abstract. Its String is named idscheduling, while enableByKey takes a String named messageId
     * and has an empty default.
     */
    public abstract void disableByKey(FragmentActivity activity,
                                      String idscheduling,
                                      ResponseListener<ServerResponse> successListener,
                                      ErrorListener errorListener);

    /**
     * Delivers InstallationKeywordListResponse, while updateKeywordList and getPhonesByKeywords
     * take an InstallationKeywordList as input.
     */
    public void getKeywordList(FragmentActivity activity,
                               ResponseListener<InstallationKeywordListResponse> successListener,
                               ErrorListener errorListener) {
    }

    /**
     * Same actionCode, installation, code shape as updateInstallation.
     */
    public void disableInstallationItem(FragmentActivity activity,
                                        int actionCode,
                                        Installation installation,
                                        String code,
                                        ResponseListener<ServerResponse> successListener,
                                        ErrorListener errorListener) {
    }

    /**
     * Answers with DiyCheckResponse for the given Diy.
     */
    public void getDiyCheck(FragmentActivity activity,
                            Diy diy,
                            ResponseListener<DiyCheckResponse> successListener,
                            ErrorListener errorListener) {
    }

    /**
     * serial, alias and oldAlias are all Strings, in that order.
     */
    public void enableByTriple(FragmentActivity activity,
                               String serial,
                               String alias,
                               String oldAlias,
                               ResponseListener<ServerResponse> successListener,
                               ErrorListener errorListener) {
    }

    /**
     * androidId and status are both Strings. initGuardianFollowMeTracking also takes an androidId,
     * but it is called with a Context.
     */
    public void getGuardianTimers(FragmentActivity activity,
                                  String androidId,
                                  String status,
                                  ResponseListener<GuardianFollowMeTimersResponse> successListener,
                                  ErrorListener errorListener) {
    }

    /**
     * messageId is the only request argument.
     */
    public void enableByKey(FragmentActivity activity, String messageId,
                            ResponseListener<ServerResponse> successListener,
                            ErrorListener errorListener) {
    }

    /**
     * Same shape as disableInstallationItem.
     */
    public void enableInstallationItem(FragmentActivity activity,
                                       int actionCode,
                                       Installation installation,
                                       String code,
                                       ResponseListener<ServerResponse> successListener,
                                       ErrorListener errorListener) {
    }

    /**
     * Takes the Diy alone, like deleteDiy.
     */
    public void resetDiy(FragmentActivity activity, Diy diy,
                         ResponseListener<ServerResponse> successListener,
                         ErrorListener errorListener) {
    }

    /**
     * Same parameter types as getPhonesByTripleAlt2 and the abstract getPhonesByTriple; only the
     * method name decides which one a call reaches.
     */
    public void getPhonesByTripleAlt(FragmentActivity activity,
                                     String param1,
                                     String param2,
                                     String param3,
                                     ResponseListener<PhonesResponse> successListener,
                                     ErrorListener errorListener) {
    }

    /**
     * Same types as getPhonesByPair.
     */
    public void getPhonesByPairAlt(FragmentActivity activity,
                                   String param1,
                                   String param2,
                                   ResponseListener<PhonesResponse> successListener,
                                   ErrorListener errorListener) {
    }

    /**
     * getInfByKeyAlt takes the same idsignal String and gives the same INFResponse.
     */
    public void getInfByKey(FragmentActivity activity,
                            String idsignal,
                            ResponseListener<INFResponse> successListener,
                            ErrorListener errorListener) {
    }

    /**
     * Same actionCode, installation, code shape as the other installation item methods.
     */
    public void resetInstallationItem(FragmentActivity activity,
                                      int actionCode,
                                      Installation installation,
                                      String code,
                                      ResponseListener<ServerResponse> successListener,
                                      ErrorListener errorListener) {
    }

    /**
     * See getPhonesByTripleAlt; same types and result.
     */
    public void getPhonesByTripleAlt2(FragmentActivity activity,
                                      String param1,
                                      String param2,
                                      String param3,
                                      ResponseListener<PhonesResponse> successListener,
                                      ErrorListener errorListener) {
    }

    /**
     * serial plus objectKey; answers with CameraCloudVidUrlResponse.
     */
    public void getCameraVideoUrl(FragmentActivity activity,
                                  String serial,
                                  String objectKey,
                                  ResponseListener<CameraCloudVidUrlResponse> successListener,
                                  ErrorListener errorListener) {
    }

    /**
     * Abstract; deviceId is its only request argument and the result is a ThumbnailResponse.
     */
    public abstract void getThumbnail(FragmentActivity activity,
                                      String deviceId,
                                      ResponseListener<ThumbnailResponse> successListener,
                                      ErrorListener errorListener);

    /**
     * Same shape as the other installation item methods.
     */
    public void refreshInstallationItem(FragmentActivity activity,
                                        int actionCode,
                                        Installation installation,
                                        String code,
                                        ResponseListener<ServerResponse> successListener,
                                        ErrorListener errorListener) {
    }

    /**
     * Three unlabelled String parameters with a ServerResponse listener.
     */
    public void updateByTriple(FragmentActivity activity,
                               String param1,
                               String param2,
                               String param3,
                               ResponseListener<ServerResponse> successListener,
                               ErrorListener errorListener) {
    }

    /**
     * numinst and workorder, both Strings.
     */
    public void updateByPair(FragmentActivity activity,
                             String numinst,
                             String workorder,
                             ResponseListener<ServerResponse> successListener,
                             ErrorListener errorListener) {
    }

    /**
     * getMaintenanceByKey takes the same maintenance String and gives MaintenanceResponse;
     * getMaintenanceAll gives that model too but takes no argument.
     */
    public void getMaintenance(FragmentActivity activity,
                               String maintenance,
                               ResponseListener<MaintenanceResponse> successListener,
                               ErrorListener errorListener) {
    }

    /**
     * Answers with BillListResponse; getPendingBills uses PendingBillListResponse instead.
     */
    public void getBills(FragmentActivity activity,
                         ResponseListener<BillListResponse> successListener,
                         ErrorListener errorListener) {
    }

    /**
     * Same shape as the other installation item methods.
     */
    public void syncInstallationItem(FragmentActivity activity,
                                     int actionCode,
                                     Installation installation,
                                     String code,
                                     ResponseListener<ServerResponse> successListener,
                                     ErrorListener errorListener) {
    }

    /**
     * recordId and otpHash; postByPairAlt has exactly the same parameters, so only the name
     * separates them.
     */
    public void postByPair(FragmentActivity activity,
                           String recordId,
                           String otpHash,
                           ResponseListener<ServerResponse> successListener,
                           ErrorListener errorListener) {
    }

    /**
     * The success listener receives an android.graphics.Bitmap rather than a parsed response
     * model; url is the only request argument.
     */
    public void getBitmap(FragmentActivity activity,
                          String url,
                          ResponseListener<Bitmap> successListener,
                          ErrorListener errorListener) {
    }

    /**
     * Same shape as the other installation item methods.
     */
    public void postInstallationItem(FragmentActivity activity,
                                     int actionCode,
                                     Installation installation,
                                     String code,
                                     ResponseListener<ServerResponse> successListener,
                                     ErrorListener errorListener) {
    }

    /**
     * Identical parameters to postByPair.
     */
    public void postByPairAlt(FragmentActivity activity,
                              String recordId,
                              String otpHash,
                              ResponseListener<ServerResponse> successListener,
                              ErrorListener errorListener) {
    }

    /**
     * Same inputs and result as getMaintenance.
     */
    public void getMaintenanceByKey(FragmentActivity activity,
                                    String maintenance,
                                    ResponseListener<MaintenanceResponse> successListener,
                                    ErrorListener errorListener) {
    }

    /**
     * otpUser then otpHash; postByPairGamma has the same two parameters.
     */
    public void postByPairBeta(FragmentActivity activity,
                               String otpUser,
                               String otpHash,
                               ResponseListener<ServerResponse> successListener,
                               ErrorListener errorListener) {
    }

    /**
     * getDdiLimits takes the same indexCode and answers with DdiLimitsResponse.
     */
    public void getDdi(FragmentActivity activity,
                       String indexCode,
                       ResponseListener<DdiResponse> successListener,
                       ErrorListener errorListener) {
    }

    /**
     * No request arguments; answers with ActionPlansListResponse.
     */
    public void getActionPlans(FragmentActivity activity,
                               ResponseListener<ActionPlansListResponse> successListener,
                               ErrorListener errorListener) {
    }

    /**
     * Identical parameters to postByPairBeta.
     */
    public void postByPairGamma(FragmentActivity activity,
                                String otpUser,
                                String otpHash,
                                ResponseListener<ServerResponse> successListener,
                                ErrorListener errorListener) {
    }

    /**
     * Shares the indexCode String argument with getHumidity, getAirQuality, getDdi and
     * getDdiLimits; each of them has its own response model.
     */
    public void getTemperature(FragmentActivity activity,
                               String indexCode,
                               ResponseListener<TemperatureResponse> successListener,
                               ErrorListener errorListener) {
    }

    /**
     * No request arguments; answers with PanelConfResponse.
     */
    public void getPanelConfig(FragmentActivity activity,
                               ResponseListener<PanelConfResponse> successListener,
                               ErrorListener errorListener) {
    }

    /**
     * maintenance and diyType, both Strings.
     */
    public void postByPairDelta(FragmentActivity activity,
                                String maintenance,
                                String diyType,
                                ResponseListener<ServerResponse> successListener,
                                ErrorListener errorListener) {
    }

    /**
     * indexCode is the only request argument; the result is HumidityResponse.
     */
    public void getHumidity(FragmentActivity activity,
                            String indexCode,
                            ResponseListener<HumidityResponse> successListener,
                            ErrorListener errorListener) {
    }

    /**
     * authToken is passed in explicitly, and the method takes a Context, so it needs no activity.
     */
    public void fetchServerByToken(Context context,
                                  String authToken,
                                  ResponseListener<ServerResponse> successListener,
                                  ErrorListener errorListener) {
    }

    /**
     * Strings hold the coordinates, ints hold orderSignal, batteryLevel and duration, and booleans
     * hold firstTimer and isLastSignal. locationX comes before locationY, as in
     * submitIndexedRequest, but submitOctoRequest takes locationY first.
     */
    public void initGuardianFollowMeTracking(Context context,
                                             String androidId,
                                             String token,
                                             String locationX,
                                             String locationY,
                                             int orderSignal,
                                             int batteryLevel,
                                             boolean firstTimer,
                                             int duration,
                                             boolean isLastSignal,
                                             ResponseListener<GuardianFollowMeInitTrackingResponse> successListener,
                                             ErrorListener errorListener) {
    }

    /**
     * Context-based, with no request arguments.
     */
    public void postServerFromContext(Context context,
                                      ResponseListener<ServerResponse> successListener,
                                      ErrorListener errorListener) {
    }

    /**
     * flag is a boxed Boolean, so null can be passed; an override that unboxes it without a check
     * would throw NullPointerException.
     */
    public void postFlagFromContext(Context context,
                                    Boolean flag,
                                    ResponseListener<ServerResponse> successListener,
                                    ErrorListener errorListener) {
    }

    /**
     * Same four Strings as updateFourFields plus a trailing int, so the parameter count keeps the
     * two apart.
     */
    public void updateFourFieldsWithInt(Context context,
                                        String param1,
                                        String param2,
                                        String param3,
                                        String param4,
                                        int param5,
                                        ResponseListener<ServerResponse> successListener,
                                        ErrorListener errorListener) {
    }

    /**
     * Four String parameters taken with a Context.
     */
    public void updateFourFields(Context context,
                                 String param1,
                                 String param2,
                                 String param3,
                                 String param4,
                                 ResponseListener<ServerResponse> successListener,
                                 ErrorListener errorListener) {
    }

    /**
     * Seven String parameters taken with a Context.
     */
    public void updateSevenFields(Context context,
                                  String param1,
                                  String param2,
                                  String param3,
                                  String param4,
                                  String param5,
                                  String param6,
                                  String param7,
                                  ResponseListener<ServerResponse> successListener,
                                  ErrorListener errorListener) {
    }

    /**
     * No request arguments; answers with MyInstallationResponse.
     */
    public void getMyInstallation(FragmentActivity activity,
                                  ResponseListener<MyInstallationResponse> successListener,
                                  ErrorListener errorListener) {
    }

    /**
     * signalId then installationId, both Strings.
     */
    public void postByPairEpsilon(FragmentActivity activity,
                                  String signalId,
                                  String installationId,
                                  ResponseListener<ServerResponse> successListener,
                                  ErrorListener errorListener) {
    }

    /**
     * indexCode is the only request argument; the result is AirQualityResponse.
     */
    public void getAirQuality(FragmentActivity activity,
                              String indexCode,
                              ResponseListener<AirQualityResponse> successListener,
                              ErrorListener errorListener) {
    }

    /**
     * Same shape and result as getServices.
     */
    public void getServiceList(FragmentActivity activity,
                               ResponseListener<ServiceListResponse> successListener,
                               ErrorListener errorListener) {
    }

    /**
     * numinst and codeword; the recover and register methods near the end also take a codeword.
     */
    public void getRememberUser(FragmentActivity activity,
                                String numinst,
                                String codeword,
                                ResponseListener<RememberUserResponse> successListener,
                                ErrorListener errorListener) {
    }

    /**
     * Pairs with getDdi through the shared indexCode argument.
     */
    public void getDdiLimits(FragmentActivity activity,
                             String indexCode,
                             ResponseListener<DdiLimitsResponse> successListener,
                             ErrorListener errorListener) {
    }

    /**
     * Abstract, so every client must implement it, even though getServiceList and getServices
     * have empty defaults.
     */
    public abstract void getServiceConfData(FragmentActivity activity,
                                            ResponseListener<ServiceConfDataResponse> successListener,
                                            ErrorListener errorListener);

    /**
     * typeSearch and phone, both Strings.
     */
    public void postByPairZeta(FragmentActivity activity,
                               String typeSearch,
                               String phone,
                               ResponseListener<ServerResponse> successListener,
                               ErrorListener errorListener) {
    }

    /**
     * tracker is the String that getOnRoadKeyList, updateVehicleDetails and updateOnRoadKey also
     * take.
     */
    public void getOnRoadTracker(FragmentActivity activity,
                                 String tracker,
                                 ResponseListener<OnRoadTrackerDataResponse> successListener,
                                 ErrorListener errorListener) {
    }

    /**
     * Shares its signature with postServerAlt, postServerTheta, postServerIota, postServerKappa
     * and postServerLambda; all are empty by default, and only the name selects among them.
     */
    public void postServer(FragmentActivity activity,
                           ResponseListener<ServerResponse> successListener,
                           ErrorListener errorListener) {
    }

    /**
     * idbill and paymentStatus, both Strings.
     */
    public void postByPairEta(FragmentActivity activity,
                              String idbill,
                              String paymentStatus,
                              ResponseListener<ServerResponse> successListener,
                              ErrorListener errorListener) {
    }

    /**
     * Same tracker argument as getOnRoadTracker, answering with OnRoadKeyListResponse.
     */
    public void getOnRoadKeyList(FragmentActivity activity,
                                 String tracker,
                                 ResponseListener<OnRoadKeyListResponse> successListener,
                                 ErrorListener errorListener) {
    }

    /**
     * No argument, unlike getMaintenance and getMaintenanceByKey.
     */
    public void getMaintenanceAll(FragmentActivity activity,
                                  ResponseListener<MaintenanceResponse> successListener,
                                  ErrorListener errorListener) {
    }

    /**
     * Same inputs and result as getInfByKey.
     */
    public void getInfByKeyAlt(FragmentActivity activity,
                               String idsignal,
                               ResponseListener<INFResponse> successListener,
                               ErrorListener errorListener) {
    }

    /**
     * body is the only request argument.
     */
    public void postByKey(FragmentActivity activity,
                          String body,
                          ResponseListener<ServerResponse> successListener,
                          ErrorListener errorListener) {
    }

    /**
     * Overloaded. This form takes a FragmentActivity and no further arguments; the later form
     * takes a Context and a status String, so the argument count picks the overload.
     */
    public void postServerAlt(FragmentActivity activity,
                              ResponseListener<ServerResponse> successListener,
                              ErrorListener errorListener) {
    }

    /**
     * serial is the only request argument; answers with SomfyStatusResponse.
     */
    public void getSomfyStatus(FragmentActivity activity,
                               String serial,
                               ResponseListener<SomfyStatusResponse> successListener,
                               ErrorListener errorListener) {
    }

    /**
     * getRedButtonUrls near the end also takes no arguments but answers with ServerResponse.
     */
    public void getRedButtonAssistance(FragmentActivity activity,
                                       ResponseListener<RedButtonAssistanceResponse> successListener,
                                       ErrorListener errorListener) {
    }

    /**
     * securityProcess is the only request argument.
     */
    public void getPhonesByKey(FragmentActivity activity,
                               String securityProcess,
                               ResponseListener<PhonesResponse> successListener,
                               ErrorListener errorListener) {
    }

    /**
     * Same signature as postServer.
     */
    public void postServerTheta(FragmentActivity activity,
                                ResponseListener<ServerResponse> successListener,
                                ErrorListener errorListener) {
    }

    /**
     * Same signature as postServer.
     */
    public void postServerIota(FragmentActivity activity,
                               ResponseListener<ServerResponse> successListener,
                               ErrorListener errorListener) {
    }

    /**
     * No request arguments; answers with NsrResponse.
     */
    public void getNsr(FragmentActivity activity,
                       ResponseListener<NsrResponse> successListener,
                       ErrorListener errorListener) {
    }

    /**
     * No request arguments; answers with GdprResponse.
     */
    public void getGdpr(FragmentActivity activity,
                        ResponseListener<GdprResponse> successListener,
                        ErrorListener errorListener) {
    }

    /**
     * No request arguments; getLocksmithRequests answers with a separate
     * LocksmithRequestsRegistryResponse.
     */
    public void getLocksmith(FragmentActivity activity,
                             ResponseListener<LocksmithResponse> successListener,
                             ErrorListener errorListener) {
    }

    /**
     * No request arguments.
     */
    public void getLocksmithRequests(FragmentActivity activity,
                                     ResponseListener<LocksmithRequestsRegistryResponse> successListener,
                                     ErrorListener errorListener) {
    }

    /**
     * Same signature as postServer.
     */
    public void postServerKappa(FragmentActivity activity,
                                ResponseListener<ServerResponse> successListener,
                                ErrorListener errorListener) {
    }

    /**
     * Same signature as postServer.
     */
    public void postServerLambda(FragmentActivity activity,
                                 ResponseListener<ServerResponse> successListener,
                                 ErrorListener errorListener) {
    }

    /**
     * No request arguments; answers with PendingBillListResponse.
     */
    public void getPendingBills(FragmentActivity activity,
                                ResponseListener<PendingBillListResponse> successListener,
                                ErrorListener errorListener) {
    }

    /**
     * No request arguments; answers with MySDRecordResponse.
     */
    public void getMySdRecord(FragmentActivity activity,
                              ResponseListener<MySDRecordResponse> successListener,
                              ErrorListener errorListener) {
    }

    /**
     * No request arguments; answers with AllinoneResponse.
     */
    public void getAllInOne(FragmentActivity activity,
                            ResponseListener<AllinoneResponse> successListener,
                            ErrorListener errorListener) {
    }

    // Endpoints the clients implement beyond the ones above; empty by default like them.
    public void deleteInstallationItem(FragmentActivity activity, int actionCode, Installation installation, String code, ResponseListener<ServerResponse> listener, ErrorListener error) {
    }

    /**
     * serviceId and counter are ints. The six Strings that follow, ibszone through passCam after
     * protomsessionid, share one type, so only their order tells them apart.
     */
    public void getCamps(FragmentActivity activity, int serviceId, int counter, String protomsessionid, String ibszone, String serial, String alias, String passCam, ResponseListener<CampsResponse> listener, ErrorListener error) {
    }

    /**
     * Same xml and contact arguments as addActionPlanContact, but with a ServerResponse listener.
     */
    public void updateActionPlanContact(FragmentActivity activity, String xml, ActionPlanContact contact, ResponseListener<ServerResponse> listener, ErrorListener error) {
    }

    /**
     * Nine-parameter overload: panel, delayEnter and delayExit follow code, with a ServerResponse
     * listener.
     */
    public void submitCodeRequestWithDetail(FragmentActivity activity, int actionCode, int counter, String code, String panel, String delayEnter, String delayExit, ResponseListener<ServerResponse> listener, ErrorListener error) {
    }

    /**
     * Ten-parameter overload, with an int log between user and notificationName.
     */
    public void submitCodeRequest(FragmentActivity activity, int actionCode, int counter, String code, String panel, String user, int log, String notificationName, ResponseListener<ServerResponse> listener, ErrorListener error) {
    }

    /**
     * Nine-parameter overload: five Strings and an int phone; getPhonesByCodeIndex takes the same
     * types but answers with PhonesResponse.
     */
    public void updateWithCodeAndIndex(FragmentActivity activity, String client, String email, String phoneNumber, String comment, String numinst, int phone, ResponseListener<ServerResponse> listener, ErrorListener error) {
    }

    /**
     * Twelve parameters, the same count as the nine-String overload; the booleans repeat,
     * prenotification and activa are what make the signatures differ.
     */
    public void updateFlaggedDetails(FragmentActivity activity, String actionSch, String startDateSch, String endDateSch, boolean repeat, boolean prenotification, String hourSch, String descSch, String daysSch, boolean activa, ResponseListener<ServerResponse> listener, ErrorListener error) {
    }

    /**
     * Fourteen parameters, with idSch before actionSch; updateFlaggedDetailsAlt has the same types
     * in the opposite name order.
     */
    public void updateFlaggedSettings(FragmentActivity activity, String idSch, String actionSch, String startDateSch, String endDateSch, boolean repeat, boolean prenotification, String hourSch, String descSch, String daysSch, boolean activa, ResponseListener<ServerResponse> listener, ErrorListener error) {
    }

    /**
     * No request arguments; answers with ServerResponse, unlike getRedButtonAssistance.
     */
    public void getRedButtonUrls(FragmentActivity activity, ResponseListener<ServerResponse> listener, ErrorListener error) {
    }

    /**
     * Answers with PhonesResponse, as do changePassword, both recover methods and
     * registerUserPhones.
     */
    public void updateByPairAlt(FragmentActivity activity, String name, String phone, ResponseListener<PhonesResponse> listener, ErrorListener error) {
    }

    /**
     * Context-based overload of postServerAlt with a status String.
     */
    public void postServerAlt(Context context, String status, ResponseListener<ServerResponse> listener, ErrorListener error) {
    }

    /**
     * locationY comes before locationX here, the reverse of submitIndexedRequest and
     * initGuardianFollowMeTracking. The coordinates, accuracy, date, time and offset are all
     * Strings.
     */
    public void submitOctoRequest(Context context, String token, String locationY, String locationX, String accuracy, String date, String time, String offset, ResponseListener<ServerResponse> listener, ErrorListener error) {
    }

    /**
     * batteryLevel is an int while the coordinates are Strings.
     */
    public void submitIndexedRequest(Context context, String androidId, String token, String locationX, String locationY, int batteryLevel, ResponseListener<ServerResponse> listener, ErrorListener error) {
    }

    /**
     * Nine Strings follow tracker, ending with orlocation; their shared type leaves order
     * unchecked.
     */
    public void updateVehicleDetails(FragmentActivity activity, String tracker, String orvehalias, String orvehplate, String orvehbrand, String orvehmodel, String orvehcolour, String orvehyear, String orvehframe, String orlocation, ResponseListener<ServerResponse> listener, ErrorListener error) {
    }

    /**
     * oldKeyAlias comes before keyAlias.
     */
    public void updateOnRoadKey(FragmentActivity activity, String tracker, String oldKeyAlias, String keyAlias, ResponseListener<ServerResponse> listener, ErrorListener error) {
    }

    /**
     * Context-based, with no request arguments.
     */
    public void fetchServerStatus(Context context, ResponseListener<ServerResponse> listener, ErrorListener error) {
    }

    /**
     * active is a boxed Boolean and may be null, unlike the primitive flags elsewhere.
     */
    public void setServerEnabled(Context context, Boolean active, ResponseListener<ServerResponse> listener, ErrorListener error) {
    }

    /**
     * pwd comes before newpwd.
     */
    public void changePassword(FragmentActivity activity, String pwd, String newpwd, ResponseListener<PhonesResponse> listener, ErrorListener error) {
    }

    /**
     * recoverPasswordAlt has identical parameters and result type.
     */
    public void recoverPassword(FragmentActivity activity, String user, String codeword, String newpwd, ResponseListener<PhonesResponse> listener, ErrorListener error) {
    }

    /**
     * Same as recoverPassword apart from the name.
     */
    public void recoverPasswordAlt(FragmentActivity activity, String user, String codeword, String newpwd, ResponseListener<PhonesResponse> listener, ErrorListener error) {
    }

    /**
     * registerUserPhones has identical arguments and differs only in answering with
     * PhonesResponse.
     */
    public void registerUser(FragmentActivity activity, String numinst, String user, String pwd, String codeword, String email, String phone, ResponseListener<ServerResponse> listener, ErrorListener error) {
    }

    /**
     * Counterpart of registerUser with a PhonesResponse listener.
     */
    public void registerUserPhones(FragmentActivity activity, String numinst, String user, String pwd, String codeword, String email, String phone, ResponseListener<PhonesResponse> listener, ErrorListener error) {
    }

    /**
     * Nine Strings, from fullName through contact.
     */
    public void updateAddress(FragmentActivity activity, String fullName, String street, String zip, String city, String state, String contactName, String contactPhone, String typeRegister, String contact, ResponseListener<ServerResponse> listener, ErrorListener error) {
    }

    /**
     * otp, otpHash and serviceName, all Strings.
     */
    public void getOtpConfirm(FragmentActivity activity, String otp, String otpHash, String serviceName, ResponseListener<ServerResponse> listener, ErrorListener error) {
    }

    /**
     * Context-based; agentName, operator, code and observations are Strings.
     */
    public void sendAgentRequest(Context context, String agentName, String operator, String code, String observations, ResponseListener<ServerResponse> listener, ErrorListener error) {
    }

    /**
     * No request arguments.
     */
    public void updateAlertStatus(FragmentActivity activity, ResponseListener<ServerResponse> listener, ErrorListener error) {
    }

    /**
     * No request arguments.
     */
    public void acceptSchedulerLegalNote(FragmentActivity activity, ResponseListener<ServerResponse> listener, ErrorListener error) {
    }
}
