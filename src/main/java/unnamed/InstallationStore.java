/*
 * Provides static accessors for login, session, installation and device settings, which the rest
 * of the app calls instead of reading storage itself. Almost every value lives in the
 * SharedPreferences held by the SessionManager singleton, and object values are converted to and
 * from JSON through BaseApi. Each setter writes one key with apply(), so the next getter sees the
 * new value at once, and each getter supplies a default when the key is absent. Service edits
 * change SessionManager's current installation and then save it again. The logout and re-login
 * flows call the user API, then reset or restore the stored flags and may open HallActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.HallActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.BlockRemoteReq;
import com.cysatro.android.mycontrol.model.ConfigResponse;
import com.cysatro.android.mycontrol.model.GuardianFollowMeConf;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.RedButtonLandingUrls;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;
import com.cysatro.android.mycontrol.notifications.TNotification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Holds only static members. Its own state is limited to the two fields below; every other value
 * goes through SessionManager's preferences.
 */
public final class InstallationStore {
    /**
     * Held only in memory and never written to preferences, so it reads false again after a
     * process restart until setTestMode runs. isAlternativeApiEnabled reads this same flag.
     */
    private static boolean testMode;
    /**
     * Created by buildRequestId on its first call and reused afterwards. It keeps the default
     * locale in effect at that moment, so a later change to the default locale does not affect it.
     */
    private static SimpleDateFormat timestampFormat;

    public static void setAppMode(boolean isAppMode) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putBoolean("com.cysatro.android.mycontrol.app_mode", isAppMode).apply();
    }

    /**
     * Returns false until setAppMode has stored a value.
     */
    public static boolean isAppMode() {
        return SessionManager.getInstance().preferences.getBoolean("com.cysatro.android.mycontrol.app_mode", false);
    }

    public static void setStoredLoggedIn(boolean loggedIn) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putBoolean("com.cysatro.android.mycontrol.stored_logged_in", loggedIn).apply();
    }

    /**
     * Returns false until a value is stored. requestLogout and the fallback path of performLogout
     * store false, and a successful re-login in performLogout stores true.
     */
    public static boolean isStoredLoggedIn() {
        return SessionManager.getInstance().preferences.getBoolean("com.cysatro.android.mycontrol.stored_logged_in", false);
    }

    public static void setStoredUserHash(String userHash) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putString("com.cysatro.android.mycontrol.stored_user_hash", userHash).apply();
    }

    /**
     * Reads the preference written by setStoredUserHash. This can differ from getCurrentUserHash,
     * which asks SessionManager for the session username instead.
     */
    public static String getStoredUserHash() {
        return SessionManager.getInstance().preferences.getString("com.cysatro.android.mycontrol.stored_user_hash", "");
    }

    /**
     * The request is stored as JSON through BaseApi. No getter in this class reads it back.
     */
    public static void setStoredBlockServer(BlockRemoteReq blockServer) {
        SessionManager.getInstance().preferences.edit().putString("com.cysatro.android.mycontrol.stored_block_server", BaseApi.toJson(blockServer)).apply();
    }

    public static void setStoredPassword(String password) {
        SessionManager.getInstance().preferences.edit().putString("com.cysatro.android.mycontrol.stored_password", password).apply();
    }

    /**
     * Returns an empty string when nothing was stored. performLogout passes this value to the
     * login call when remember-on-device is set.
     */
    public static String getStoredPassword() {
        return SessionManager.getInstance().preferences.getString("com.cysatro.android.mycontrol.stored_password", "");
    }

    public static void setStoredUsername(String username) {
        SessionManager.getInstance().preferences.edit().putString("com.cysatro.android.mycontrol.stored_username", username).apply();
    }

    /**
     * The value comes from SessionManager.getUsername, not from the stored_user_hash preference.
     * getUserId, buildRequestId and the per-user chat keys all use this same source.
     */
    public static String getCurrentUserHash() {
        return SessionManager.getInstance().getUsername();
    }

    /** The logged-in user, as the camera commands send it. */
    public static String getUserId() {
        return getCurrentUserHash();
    }

    /** Only the main user of the installation may call through the panel. */
    public static boolean isCallRestricted() {
        // isMainUser defaults to true, so while no flag has been stored this returns false and
        // calls are allowed.
        return !isMainUser();
    }

    /** The test mode switch also picks the alternative API service. */
    public static boolean isAlternativeApiEnabled() {
        return isTestMode();
    }

    public static void setStoredMailUser(String mailUser) {
        SessionManager.getInstance().preferences.edit().putString("com.cysatro.android.mycontrol.stored_mailUser", mailUser).apply();
    }

    /**
     * Returns an empty string when unset. Both outcomes of requestLogout write an empty string
     * here.
     */
    public static String getStoredMailUser() {
        return SessionManager.getInstance().preferences.getString("com.cysatro.android.mycontrol.stored_mailUser", "");
    }

    public static void setStoredPhoneUser(String phoneUser) {
        SessionManager.getInstance().preferences.edit().putString("com.cysatro.android.mycontrol.stored_phoneUser", phoneUser).apply();
    }

    /**
     * Returns an empty string when unset. Both outcomes of requestLogout blank this value too.
     */
    public static String getStoredPhoneUser() {
        return SessionManager.getInstance().preferences.getString("com.cysatro.android.mycontrol.stored_phoneUser", "");
    }

    public static void setRememberOnThisDevice(boolean rememberOnThisDevice) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putBoolean("com.cysatro.android.mycontrol.stored_remember_on_this_device", rememberOnThisDevice).apply();
    }

    /**
     * Defaults to false. When true, performLogout attempts a login with the stored password
     * instead of only marking the user logged out. migrateLegacyCredentials sets it to true.
     */
    public static boolean isRememberOnThisDevice() {
        return SessionManager.getInstance().preferences.getBoolean("com.cysatro.android.mycontrol.stored_remember_on_this_device", false);
    }

    public static void setRememberUserOnThisDevice(boolean rememberUserOnThisDevice) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putBoolean("com.cysatro.android.mycontrol.stored_remember_user_on_this_device", rememberUserOnThisDevice).apply();
    }

    /**
     * Defaults to false. It is stored under its own key, separate from isRememberOnThisDevice.
     */
    public static boolean isRememberUserOnThisDevice() {
        return SessionManager.getInstance().preferences.getBoolean("com.cysatro.android.mycontrol.stored_remember_user_on_this_device", false);
    }

    public static void setShowPasswordOnThisDevice(boolean showPasswordOnThisDevice) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putBoolean("com.cysatro.android.mycontrol.stored_show_password_on_this_device", showPasswordOnThisDevice).apply();
    }

    /**
     * Defaults to false until the user's choice is stored.
     */
    public static boolean isShowPasswordOnThisDevice() {
        return SessionManager.getInstance().preferences.getBoolean("com.cysatro.android.mycontrol.stored_show_password_on_this_device", false);
    }

    public static void setVoiceNotifActive(boolean voiceNotifActive) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putBoolean("com.cysatro.android.mycontrol.stored_voice_notif_active_on_this_device", voiceNotifActive).apply();
    }

    /**
     * Defaults to false, so a device counts as opted out until setVoiceNotifActive(true) is
     * stored.
     */
    public static boolean isVoiceNotifActive() {
        return SessionManager.getInstance().preferences.getBoolean("com.cysatro.android.mycontrol.stored_voice_notif_active_on_this_device", false);
    }

    public static void setPushNotifActive(boolean pushNotifActive) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putBoolean("com.cysatro.android.mycontrol.stored_push_notif_active_on_this_device", pushNotifActive).apply();
    }

    /**
     * Defaults to false, like the voice flag above.
     */
    public static boolean isPushNotifActive() {
        return SessionManager.getInstance().preferences.getBoolean("com.cysatro.android.mycontrol.stored_push_notif_active_on_this_device", false);
    }

    /**
     * Builds an id from a fixed prefix, the session username, padding from the prefix and a
     * timestamp. The username must not be null, because its length is read.
     */
    public static String buildRequestId() {
        String userHash = SessionManager.getInstance().getUsername();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("AND_______________");
        stringBuilder.append(userHash);
        String userHashForRequest = stringBuilder.toString();
        // Short user names are padded with the tail of the prefix
        if (userHash.length() < 18) {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(userHashForRequest);
            // substring(n) drops the first n characters of the 18-character prefix. So for any
            // username shorter than 18, prefix plus username plus padding is 36 characters. For
            // example, a 5-character name gets 13 padding characters: 18 + 5 + 13 = 36. Names of
            // 18 or more characters get no padding, so that part is 18 + n characters.
            stringBuilder2.append("AND_______________".substring(userHash.length()));
            userHashForRequest = stringBuilder2.toString();
        }
        if (timestampFormat == null) {
            // The pattern gives a four-digit year, then month, day, hour, minute and second as two
            // digits each, then three digits of milliseconds: 17 characters in all. A short
            // username therefore yields a 53-character id.
            timestampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        }
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append(userHashForRequest);
        // Precision is one millisecond. Two calls for the same user within the same millisecond
        // return equal ids.
        stringBuilder2.append(timestampFormat.format(new Date(System.currentTimeMillis())));
        return stringBuilder2.toString();
    }

    /**
     * A null locale is ignored, and any earlier choice stays stored. A non-null locale is saved as
     * JSON through BaseApi.
     */
    public static void setChosenLocale(Locale locale) {
        SessionManager.getInstance();
        if (locale != null) {
            SessionManager sessionManager = SessionManager.getInstance();
            sessionManager.preferences.edit().putString("com.cysatro.android.mycontrol.stored_chosen_locale", BaseApi.toJson(locale)).apply();
        }
    }

    public static Locale getChosenLocale() {
        // Parses the JSON written by setChosenLocale. The methods below treat a null result as no
        // choice and fall back to the device's default locale.
        return BaseApi.fromJson(SessionManager.getInstance().preferences.getString("com.cysatro.android.mycontrol.stored_chosen_locale", ""), Locale.class);
    }

    /**
     * Reads and parses the stored locale twice per call, once for the null check and once for the
     * value. With no stored choice, a device set to France returns FR.
     */
    public static String getCountryCode() {
        if (getChosenLocale() == null) {
            return Locale.getDefault().getCountry();
        }
        return getChosenLocale().getCountry();
    }

    /**
     * Uses the same fallback as getCountryCode, but for the language. For example, with no stored
     * choice on a French-language device it returns fr.
     */
    public static String getLanguageCode() {
        if (getChosenLocale() == null) {
            return Locale.getDefault().getLanguage();
        }
        return getChosenLocale().getLanguage();
    }

    /**
     * Null or empty lists are ignored, so this method never clears the stored list.
     * clearInstallationSession clears it by writing an empty string directly.
     */
    public static void setInstallationList(List<Installation> aInstallationList) {
        SessionManager.getInstance();
        if (aInstallationList != null && !aInstallationList.isEmpty()) {
            SessionManager sessionManager = SessionManager.getInstance();
            sessionManager.preferences.edit().putString("com.cysatro.android.mycontrol.stored_installation_list", BaseApi.toJson(aInstallationList)).apply();
        }
    }

    public static List<Installation> getInstallationList() {
        // Parses the JSON list written by setInstallationList through BaseApi.fromJsonList.
        return BaseApi.fromJsonList(SessionManager.getInstance().preferences.getString("com.cysatro.android.mycontrol.stored_installation_list", ""), Installation.class);
    }

    public static boolean hasMultipleInstallations() {
        return isMultipleInstallationList(getInstallationList());
    }

    public static boolean isMultipleInstallationList(List<Installation> aInstallationList) {
        // True only for two or more entries. Null, empty and single-entry lists give false.
        return aInstallationList != null && aInstallationList.size() > 1;
    }

    /**
     * Delegates to SessionManager and returns its boolean result unchanged.
     */
    public static boolean saveInstallation(Installation aInstallation) {
        return SessionManager.getInstance().saveInstallation(aInstallation);
    }

    public static Installation getCurrentInstallation() {
        return SessionManager.getInstance().getCurrentInstallation();
    }

    /**
     * True whenever SessionManager reports a current installation, whatever its contents.
     */
    public static boolean hasInstallation() {
        return getCurrentInstallation() != null;
    }

    public static boolean isPremiumServiceEnabled(int sidService) {
        // True only when asked about id 15 and the current installation has a service with id 45
        // flagged premium. Any other id, no current installation, or a missing or non-premium
        // service 45 gives false. The checks run left to right and stop early, so a null
        // installation is never dereferenced.
        if (sidService != 15 || getCurrentInstallation() == null || getCurrentInstallation().getServiceByIdService(45) == null || !getCurrentInstallation().getServiceByIdService(45).isPremium()) {
            return false;
        }
        return true;
    }

    public static void setDeviceId(String deviceId) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putString("com.cysatro.android.mycontrol.stored_device_id", deviceId).apply();
    }

    public static String getDeviceId() {
        return SessionManager.getInstance().preferences.getString("com.cysatro.android.mycontrol.stored_device_id", "");
    }

    public static void setAppVersion(int appVersion) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putInt("com.cysatro.android.mycontrol.stored_app_version", appVersion).apply();
    }

    public static int getAppVersion() {
        // Integer.MIN_VALUE is returned when no version has been stored yet, so callers can tell
        // that case apart from a stored value.
        return SessionManager.getInstance().preferences.getInt("com.cysatro.android.mycontrol.stored_app_version", Integer.MIN_VALUE);
    }

    public static Installation getLastSelectedInstallation() {
        // Within this class, only clearInstallationSession fills this key, with the installation
        // that was current at that moment.
        return BaseApi.fromJson(SessionManager.getInstance().preferences.getString("com.cysatro.android.mycontrol.stored_last_selected_installation", ""), Installation.class);
    }

    public static void clearInstallationSession() {
        // The current installation is kept as the last selected one only when it exists and has a
        // non-empty number. This must happen before clearInstallation below, which would otherwise
        // leave nothing to save.
        if (getCurrentInstallation() != null && getCurrentInstallation().getNumber() != null) {
            if (!getCurrentInstallation().getNumber().isEmpty()) {
                Installation installation = getCurrentInstallation();
                SessionManager.getInstance().preferences.edit().putString("com.cysatro.android.mycontrol.stored_last_selected_installation", BaseApi.toJson(installation)).apply();
            }
        }
        // Writes an empty string directly, because setInstallationList refuses empty input and
        // could not clear the list.
        SessionManager.getInstance().preferences.edit().putString("com.cysatro.android.mycontrol.stored_installation_list", "").apply();
        // Drops SessionManager's current installation and then resets its state. Credentials and
        // device flags kept by the other setters here are left as they were.
        SessionManager.getInstance().clearInstallation();
        SessionManager.getInstance().resetState();
    }

    public static void setSecretKeyword(String secretKeyword) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putString("com.cysatro.android.mycontrol.stored_secret_keyword", secretKeyword).apply();
    }

    /**
     * Returns an empty string when no keyword has been stored.
     */
    public static String getSecretKeyword() {
        return SessionManager.getInstance().preferences.getString("com.cysatro.android.mycontrol.stored_secret_keyword", "");
    }

    public static void resetSessionState() {
        SessionManager.getInstance().resetState();
    }

    /**
     * Ignores null and empty ids. The id and the time it was saved go in two separate edits.
     * getChatSessionId measures expiry from that time, so saving the same id again restarts the 20
     * minutes.
     */
    public static void saveChatSession(String sessionId) {
        if (sessionId != null) {
            if (!sessionId.isEmpty()) {
                SessionManager.getInstance().preferences.edit().putString("com.cysatro.android.mycontrol.stored_chat_session_id", sessionId).apply();
                SessionManager sessionManager = SessionManager.getInstance();
                long currentTimeMillis = System.currentTimeMillis();
                sessionManager.preferences.edit().putLong("com.cysatro.android.mycontrol.stored_last_chat_timestamp", currentTimeMillis).apply();
            }
        }
    }

    // A chat session expires 20 minutes after it was last stored
    public static String getChatSessionId() {
        // With no saved time, the default of 0 puts the limit 20 minutes after the epoch, so the
        // id comes back empty. For example, an id saved at time T is returned at T plus 19 minutes
        // and comes back empty at T plus 21 minutes.
        if (System.currentTimeMillis() > SessionManager.getInstance().preferences.getLong("com.cysatro.android.mycontrol.stored_last_chat_timestamp", 0L) + TimeUnit.MINUTES.toMillis(20)) {
            return "";
        }
        return SessionManager.getInstance().preferences.getString("com.cysatro.android.mycontrol.stored_chat_session_id", "");
    }

    /**
     * Only the id is blanked and the saved time stays. A later getChatSessionId still returns an
     * empty string, whether or not the time has expired.
     */
    public static void clearChatSession() {
        SessionManager.getInstance().preferences.edit().putString("com.cysatro.android.mycontrol.stored_chat_session_id", "").apply();
    }

    /**
     * Shows a loading dialog and asks the user API to log out. Success and error both run the same
     * local teardown, so the device ends logged out even when the server call fails. A null
     * activity does nothing at all.
     */
    public static void requestLogout(final FragmentActivity activity) {
        if (activity != null) {
            DialogUtils.showLoading(activity);
            App.getDataSource().userApi.logout(activity, new Listeners.ResponseListener() {
                @Override
                public final void onResponse(Object response) {
                    // Teardown order: hide the dialog, call App.configureMode(false), store
                    // logged-out, save and clear the installation data, blank the saved mail and
                    // phone, clear SessionManager user data, then launch HallActivity.
                    DialogUtils.hideLoading();
                    App.configureMode(false);
                    InstallationStore.setStoredLoggedIn(false);
                    InstallationStore.clearInstallationSession();
                    InstallationStore.setStoredMailUser("");
                    InstallationStore.setStoredPhoneUser("");
                    SessionManager.getInstance().clearUserData();
                    Navigator.launchActivity(activity, HallActivity.class, true, null);
                }
            }, new Listeners.ErrorListener() {
                @Override
                public final void onErrorResponse(ErrorResponse error) {
                    ErrorMessages.getMessage(error);
                    // Same steps, in the same order, as the success path above.
                    DialogUtils.hideLoading();
                    App.configureMode(false);
                    InstallationStore.setStoredLoggedIn(false);
                    InstallationStore.clearInstallationSession();
                    InstallationStore.setStoredMailUser("");
                    InstallationStore.setStoredPhoneUser("");
                    SessionManager.getInstance().clearUserData();
                    Navigator.launchActivity(activity, HallActivity.class, true, null);
                }
            });
        }
    }

    public static String[] getSecurityOptions(Context context) {
        // Returns the string array resource as Android resolves it for the context's current
        // configuration.
        return context.getResources().getStringArray(R.array.securityOptions);
    }

    public static String[] getAlternateOptions(Context context) {
        // Same lookup as getSecurityOptions, applied to the alternate array.
        return context.getResources().getStringArray(R.array.alternateOptions);
    }

    public static void setTestMode(boolean selected) {
        // Changes only the in-memory field, so the value is lost when the process ends.
        testMode = selected;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static boolean isInstallationOnRoad() {
        // False when there is no current installation. Otherwise it reports the installation's own
        // isOnRoad result.
        return getCurrentInstallation() != null && getCurrentInstallation().isOnRoad();
    }

    public static String getTracker() {
        // Returns null unless the current installation exists and reports being on the road.
        // Otherwise it returns that installation's tracker.
        if (!isInstallationOnRoad()) {
            return null;
        }
        return getCurrentInstallation().getTracker();
    }

    /**
     * With a non-null activity and remember-on-device set, this logs in again with the stored
     * password. Success stores logged-in and stays on the current screen. Failure stores
     * logged-out and opens HallActivity. In every other case it only stores logged-out and opens
     * HallActivity.
     */
    public static void performLogout(FragmentActivity callerActivity) {
        final FragmentActivity activity = callerActivity;
        if (activity != null && isRememberOnThisDevice()) {
            try {
                // Showing and hiding the dialog are wrapped so that an exception is printed and
                // the login flow goes on.
                DialogUtils.showProgress(activity, activity.getString(R.string.loading_hello));
            } catch (Exception e) {
                e.printStackTrace();
            }
            App.getDataSource().login(activity, getStoredPassword(), new Listeners.ResponseListener() {
                @Override
                public final void onResponse(Object response) {
                    try {
                        DialogUtils.hideLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Every path, including the one without a login call, sets
                    // DialogUtils.progressVisible back to false.
                    DialogUtils.progressVisible = false;
                    InstallationStore.setStoredLoggedIn(true);
                }
            }, new Listeners.ErrorListener() {
                @Override
                public final void onErrorResponse(ErrorResponse error) {
                    try {
                        DialogUtils.hideLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DialogUtils.progressVisible = false;
                    InstallationStore.setStoredLoggedIn(false);
                    Navigator.launchActivity(activity, HallActivity.class, true, null);
                }
            });
            // Returns here so that the direct logged-out steps below run only when no login was
            // attempted.
            return;
        }
        DialogUtils.progressVisible = false;
        setStoredLoggedIn(false);
        Navigator.launchActivity(activity, HallActivity.class, true, null);
    }

    public static List<Service> getServices() {
        // Needs a current installation. A null installation or a null services holder throws here.
        return getCurrentInstallation().getServices().getServiceList();
    }

    /**
     * Searches in order and returns the first service whose getIdService matches, skipping null
     * entries. Returns null when nothing matches or the list is null or empty. For example, ids
     * [3, 7, 7] and a request for 7 return the entry at index 1.
     */
    public static Service getServiceById(int aServiceId) {
        List<Service> serviceList = getServices();
        Service service = null;
        int i = 0;
        int serviceCount = (serviceList == null ? 0 : serviceList.size());
        if (serviceCount > 0) {
            while (i < serviceCount) {
                Service tmpService = serviceList.get(i);
                if (tmpService != null && tmpService.getIdService() == aServiceId) {
                    service = tmpService;
                    break;
                }
                i++;
            }
        }
        return service;
    }

    /**
     * Replaces the first service whose getId equals the argument's getId. This compares getId,
     * unlike the getIdService used by getServiceById. If nothing matches, the list stays as it was
     * but is still saved. Needs a current installation.
     */
    public static void updateService(Service aService) {
        Installation installation = getCurrentInstallation();
        List<Service> services = installation.getServices().getServiceList();
        int foundIndex = -1;
        int i = 0;
        while (true) {
            if (i >= services.size()) {
                break;
            } else if (aService.getId() == services.get(i).getId()) {
                foundIndex = i;
                break;
            } else {
                i++;
            }
        }
        if (foundIndex >= 0) {
            services.set(foundIndex, aService);
        }
        installation.getServices().setServiceList(services);
        // The stored installation is cleared and then the edited one is saved. setServices uses
        // the same two steps.
        SessionManager.getInstance().clearInstallation();
        SessionManager.getInstance().saveInstallation(installation);
    }

    /**
     * Replaces the whole service list of the current installation and then saves the installation
     * through SessionManager. A null current installation throws.
     */
    public static void setServices(List<Service> aServiceList) {
        Installation installation = getCurrentInstallation();
        installation.getServices().setServiceList(aServiceList);
        SessionManager.getInstance().clearInstallation();
        SessionManager.getInstance().saveInstallation(installation);
    }

    public static void setRememberRoi(boolean rememberRoi) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putBoolean("com.cysatro.android.mycontrol.stored_remember_roi", rememberRoi).apply();
    }

    public static boolean isRememberRoi() {
        // Defaults to false until setRememberRoi stores a value.
        return SessionManager.getInstance().preferences.getBoolean("com.cysatro.android.mycontrol.stored_remember_roi", false);
    }

    public static void setMainUser(boolean mainUser) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putBoolean("com.cysatro.android.mycontrol.main_user", mainUser).apply();
    }

    public static boolean isMainUser() {
        // Defaults to true: the user counts as main until setMainUser(false) is stored.
        return SessionManager.getInstance().preferences.getBoolean("com.cysatro.android.mycontrol.main_user", true);
    }

    /**
     * Reads the list through SessionManager, appends, and writes it back. A missing list starts a
     * new one, so the first notification produces a one-element list. Duplicates are not checked.
     */
    public static void addNotification(TNotification notification) {
        List<TNotification> listTmp = SessionManager.getInstance().getNotifications();
        if (listTmp == null) {
            listTmp = new ArrayList<>();
        }
        listTmp.add(notification);
        SessionManager.getInstance().setNotifications(listTmp);
    }

    /**
     * Removes only the first entry whose timestamp equals the given one, so two notifications with
     * the same timestamp need two calls. The list is written back even when nothing matched, and a
     * null list is written back as null.
     */
    public static void removeNotification(TNotification notification) {
        List<TNotification> listTmp = SessionManager.getInstance().getNotifications();
        if (listTmp != null) {
            int i = 0;
            while (true) {
                if (i >= listTmp.size()) {
                    break;
                } else if (listTmp.get(i).timestamp == notification.timestamp) {
                    listTmp.remove(i);
                    break;
                } else {
                    i++;
                }
            }
        }
        SessionManager.getInstance().setNotifications(listTmp);
    }

    public static List<TNotification> getNotifications() {
        return SessionManager.getInstance().getNotifications();
    }

    public static void setTermsAccepted(boolean termsAccepted) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putBoolean("com.cysatro.android.mycontrol.terms", termsAccepted).apply();
    }

    public static boolean isTermsAccepted() {
        // Defaults to false, so terms count as not accepted until a value is stored.
        return SessionManager.getInstance().preferences.getBoolean("com.cysatro.android.mycontrol.terms", false);
    }

    public static void markSurveyDone() {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putBoolean("com.cysatro.android.mycontrol.survey", true).apply();
    }

    public static boolean shouldShowSurvey() {
        // Inverts the stored flag: the survey is shown until markSurveyDone stores true. Nothing
        // in this class sets the flag back to false.
        return !SessionManager.getInstance().preferences.getBoolean("com.cysatro.android.mycontrol.survey", false);
    }

    // Drawable resource id picked by the chosen country's group
    public static int getCountryIconResId() {
        Locale locale = getChosenLocale();
        if (locale != null) {
            String country = locale.getCountry();
            int countryIndex = -1;
            // Matches the country code first on its String hashCode and then with equals, which is
            // how a switch on strings works. Each of the ten listed countries gets an index from 0
            // to 9, and any other code keeps -1.
            switch (country.hashCode()) {
                case 2083:
                    if (country.equals("AD")) {
                        countryIndex = 2;
                        break;
                    }
                    break;
                case 2097:
                    if (country.equals("AR")) {
                        countryIndex = 4;
                        break;
                    }
                    break;
                case 2128:
                    if (country.equals("BR")) {
                        countryIndex = 7;
                        break;
                    }
                    break;
                case 2153:
                    if (country.equals("CL")) {
                        countryIndex = 5;
                        break;
                    }
                    break;
                case 2222:
                    if (country.equals("ES")) {
                        countryIndex = 0;
                        break;
                    }
                    break;
                case 2252:
                    if (country.equals("FR")) {
                        countryIndex = 3;
                        break;
                    }
                    break;
                case 2267:
                    if (country.equals("GB")) {
                        countryIndex = 8;
                        break;
                    }
                    break;
                case 2347:
                    if (country.equals("IT")) {
                        countryIndex = 9;
                        break;
                    }
                    break;
                case 2549:
                    if (country.equals("PE")) {
                        countryIndex = 6;
                        break;
                    }
                    break;
                case 2564:
                    if (country.equals("PT")) {
                        countryIndex = 1;
                        break;
                    }
                    break;
            }
            // Indices 0 to 2 (ES, PT, AD) break out of the switch and reach the final return of
            // the default logo, as do unlisted countries. Indices 3 and 4 (FR, AR) give
            // logo_brand_a, and 5 to 9 (CL, PE, BR, GB, IT) give logo_brand_b.
            switch (countryIndex) {
                case 0:
                case 1:
                case 2:
                    break;
                case 3:
                case 4:
                    return R.drawable.logo_brand_a;
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                    return R.drawable.logo_brand_b;
                default:
                    return R.drawable.logo_brand;
            }
        }
        // Also reached when no locale is stored. Unlike getCountryCode, this method does not fall
        // back to the device country.
        return R.drawable.logo_brand;
    }

    /**
     * Copies the username and password from the legacy preferences into the current keys, turns on
     * remember-on-device so that performLogout can use them, and then clears the legacy store. A
     * missing legacy value is passed as null. SharedPreferences treats a null string as removing
     * the key, so the getters then return empty strings.
     */
    public static void migrateLegacyCredentials() {
        if (SessionManager.getInstance().hasLegacyCredentials()) {
            String userName = SessionManager.getInstance().legacyPreferences.getString("userName", null);
            String userPass = SessionManager.getInstance().legacyPreferences.getString("userPass", null);
            setStoredUsername(userName);
            setStoredPassword(userPass);
            setRememberOnThisDevice(true);
            SessionManager sessionManager = SessionManager.getInstance();
            try {
                // A failure while clearing is printed and ignored. By then the copied values have
                // already been written.
                sessionManager.legacyPreferences.edit().clear().apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setSessionActive(boolean sessionActive) {
        SessionManager.getInstance().setSessionActive(sessionActive);
    }

    public static boolean isSessionValid() {
        // Reads the state through SessionManager.isSessionActive, the same object setSessionActive
        // writes to.
        return SessionManager.getInstance().isSessionActive();
    }

    public static void setConfirmArmDarmActive(boolean confirmArmDarmActive) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putBoolean("com.cysatro.android.mycontrol.stored_confirm_arm_darm_active_on_this_device", confirmArmDarmActive).apply();
    }

    public static boolean isSessionFlagSet() {
        // Reads the flag through SessionManager.isConfirmArmDarmActive, not directly from the key
        // that setConfirmArmDarmActive writes.
        return SessionManager.getInstance().isConfirmArmDarmActive();
    }

    public static int getMaxAttempts() {
        SessionManager.getInstance();
        // A fixed value of 20 that no stored setting changes.
        return 20;
    }

    /**
     * Reads the current total through SessionManager and writes that total plus one under the
     * plain key totalLogins, which has no package prefix. For example, 4 becomes 5.
     */
    public static void incrementLoginCount() {
        SessionManager sessionManager = SessionManager.getInstance();
        int currentCount = SessionManager.getInstance().getTotalLogins() + 1;
        sessionManager.preferences.edit().putInt("totalLogins", currentCount).apply();
    }

    public static int getLoginCount() {
        return SessionManager.getInstance().getTotalLogins();
    }

    public static ConfigResponse getInitConfig() {
        // Parses the JSON stored under initConfig. No setter for this key exists in this class.
        return BaseApi.fromJson(SessionManager.getInstance().preferences.getString("initConfig", ""), ConfigResponse.class);
    }

    public static void setDialogsOnStart(boolean dialogsOnStart) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putBoolean("com.cysatro.android.mycontrol.dialogs_on_start", dialogsOnStart).apply();
    }

    public static boolean isDialogsOnStart() {
        return SessionManager.getInstance().preferences.getBoolean("com.cysatro.android.mycontrol.dialogs_on_start", false);
    }

    public static void setToDiyMode(boolean toDiyMode) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putBoolean("com.cysatro.android.mycontrol.to_diy_mode", toDiyMode).apply();
    }

    public static boolean isToDiyMode() {
        // Defaults to false until setToDiyMode stores a value.
        return SessionManager.getInstance().preferences.getBoolean("com.cysatro.android.mycontrol.to_diy_mode", false);
    }

    public static void setAutologinEnabled(boolean autologinEnable) {
        SessionManager sessionManager = SessionManager.getInstance();
        // No getter in this class reads this key.
        sessionManager.preferences.edit().putBoolean("com.cysatro.android.mycontrol.autologin_enable", autologinEnable).apply();
    }

    public static void setRedButtonToken(String aRedButtonToken) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putString("com.cysatro.android.mycontrol.stored_red_button_token", aRedButtonToken).apply();
    }

    public static String getRedButtonToken() {
        // Returns an empty string when no token is stored or after clearRedButtonToken.
        return SessionManager.getInstance().preferences.getString("com.cysatro.android.mycontrol.stored_red_button_token", "");
    }

    public static boolean hasRedButtonToken() {
        // TextUtils.isEmpty treats both null and an empty string as no token.
        return !TextUtils.isEmpty(getRedButtonToken());
    }

    public static void clearRedButtonToken() {
        // Storing null removes the key from SharedPreferences. The getter then returns its empty
        // default, and hasRedButtonToken becomes false.
        setRedButtonToken(null);
    }

    /**
     * Stores the two values in two separate edits, each applied on its own. The argument must not
     * be null, because both fields are read from it.
     */
    public static void saveGuardianLandingUrls(RedButtonLandingUrls guardianLandingUrls) {
        SessionManager sessionManager = SessionManager.getInstance();
        String knowMoreUrl = guardianLandingUrls.getGuardianLanding();
        sessionManager.preferences.edit().putString("com.cysatro.android.mycontrol.stored_guardian_know_more", knowMoreUrl).apply();
        SessionManager videoSessionManager = SessionManager.getInstance();
        String videoId = guardianLandingUrls.getGuardianVideoId();
        videoSessionManager.preferences.edit().putString("com.cysatro.android.mycontrol.stored_guardian_video", videoId).apply();
    }

    public static String getGuardianKnowMore() {
        return SessionManager.getInstance().preferences.getString("com.cysatro.android.mycontrol.stored_guardian_know_more", "");
    }

    public static String getGuardianVideo() {
        return SessionManager.getInstance().preferences.getString("com.cysatro.android.mycontrol.stored_guardian_video", "");
    }

    /**
     * Works like saveGuardianLandingUrls but reads the red button fields of the same object into
     * their own keys.
     */
    public static void saveRedButtonUrls(RedButtonLandingUrls guardianLandingUrls) {
        SessionManager sessionManager = SessionManager.getInstance();
        String knowMoreUrl = guardianLandingUrls.getRedButtonLanding();
        sessionManager.preferences.edit().putString("com.cysatro.android.mycontrol.stored_red_button_know_more", knowMoreUrl).apply();
        SessionManager videoSessionManager = SessionManager.getInstance();
        String videoId = guardianLandingUrls.getRedButtonVideoId();
        videoSessionManager.preferences.edit().putString("com.cysatro.android.mycontrol.stored_red_button_video", videoId).apply();
    }

    public static String getRedButtonKnowMore() {
        return SessionManager.getInstance().preferences.getString("com.cysatro.android.mycontrol.stored_red_button_know_more", "");
    }

    public static String getRedButtonVideo() {
        return SessionManager.getInstance().preferences.getString("com.cysatro.android.mycontrol.stored_red_button_video", "");
    }

    public static void setRedButtonSosServiceState(boolean state) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putBoolean("com.cysatro.android.mycontrol.red_button_sos_service_state", state).apply();
    }

    public static boolean isRedButtonSosServiceState() {
        // Defaults to false until a state is stored.
        return SessionManager.getInstance().preferences.getBoolean("com.cysatro.android.mycontrol.red_button_sos_service_state", false);
    }

    public static void setRedButtonSosDeviceId(String sosDeviceId) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putString("com.cysatro.android.mycontrol.red_button_sos_device_id", sosDeviceId).apply();
    }

    public static String getRedButtonSosDeviceId() {
        // Unlike most string getters here, the default is null rather than an empty string.
        return SessionManager.getInstance().preferences.getString("com.cysatro.android.mycontrol.red_button_sos_device_id", null);
    }

    public static void setGuardianDefaultTimer(boolean guardianDefaultTimer) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putBoolean("com.cysatro.android.mycontrol.guardian_default_timer", guardianDefaultTimer).apply();
    }

    public static boolean isGuardianDefaultTimer() {
        // Defaults to false. It is independent of the seconds value stored under the key below.
        return SessionManager.getInstance().preferences.getBoolean("com.cysatro.android.mycontrol.guardian_default_timer", false);
    }

    public static void setGuardianDefaultTimerSecs(int guardianDefaultTimerSecs) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putInt("com.cysatro.android.mycontrol.guardian_default_timer_secs", guardianDefaultTimerSecs).apply();
    }

    public static int getGuardianDefaultTimerSecs() {
        // Returns 0 when no value has been stored.
        return SessionManager.getInstance().preferences.getInt("com.cysatro.android.mycontrol.guardian_default_timer_secs", 0);
    }

    public static void setStoredCounter(int counter) {
        // The counter is kept by SessionManager rather than under a key in this class.
        SessionManager.getInstance().setCounter(counter);
    }

    /**
     * Reads the counter, adds one, writes it, and reads it again. For example, a counter at 2 is
     * stored and returned as 3.
     */
    public static int incrementStoredCounter() {
        SessionManager.getInstance().setCounter(SessionManager.getInstance().getCounter() + 1);
        return SessionManager.getInstance().getCounter();
    }

    public static int getStoredCounter() {
        return SessionManager.getInstance().getCounter();
    }

    public static void setGuardianTimerDuration(int timerDurationInSecs) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putInt("com.cysatro.android.mycontrol.guardian_timer_duration", timerDurationInSecs).apply();
    }

    public static int getGuardianTimerDuration() {
        // Returns 0 when no duration has been stored.
        return SessionManager.getInstance().preferences.getInt("com.cysatro.android.mycontrol.guardian_timer_duration", 0);
    }

    public static void setGuardianTimestampEnd(long timestampEnd) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putLong("com.cysatro.android.mycontrol.guardian_timestamp_end", timestampEnd).apply();
    }

    public static long getGuardianTimestampEnd() {
        // Returns 0 when unset, the same value resetGuardianTimers writes.
        return SessionManager.getInstance().preferences.getLong("com.cysatro.android.mycontrol.guardian_timestamp_end", 0L);
    }

    public static void setGuardianPostSosTimestampEnd(long timestampEnd) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putLong("com.cysatro.android.mycontrol.guardian_post_sostimestamp_end", timestampEnd).apply();
    }

    public static long getGuardianPostSosTimestampEnd() {
        // Returns 0 when unset, like getGuardianTimestampEnd.
        return SessionManager.getInstance().preferences.getLong("com.cysatro.android.mycontrol.guardian_post_sostimestamp_end", 0L);
    }

    public static List<GuardianFollowMeConf> getGuardianTimerConfigs() {
        // Parses the JSON list written by setGuardianTimerConfigs.
        return BaseApi.fromJsonList(SessionManager.getInstance().preferences.getString("com.cysatro.android.mycontrol.guardian_timer_configs", ""), GuardianFollowMeConf.class);
    }

    public static void setGuardianTimerConfigs(List<GuardianFollowMeConf> aTimerConfigs) {
        SessionManager.getInstance();
        // Null or empty lists are ignored, so an empty update leaves the stored configs in place.
        if (aTimerConfigs != null && !aTimerConfigs.isEmpty()) {
            SessionManager sessionManager = SessionManager.getInstance();
            sessionManager.preferences.edit().putString("com.cysatro.android.mycontrol.guardian_timer_configs", BaseApi.toJson(aTimerConfigs)).apply();
        }
    }

    /**
     * Zero is also the getters' default, so after a reset both end times read as if they had never
     * been set.
     */
    public static void resetGuardianTimers() {
        setGuardianTimestampEnd(0);
        setGuardianPostSosTimestampEnd(0);
    }

    public static void setNsrLicenseAccepted() {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putBoolean("com.cysatro.android.mycontrol.nsr_license", true).apply();
    }

    public static boolean isNsrLicenseAccepted() {
        // Defaults to false. setNsrLicenseAccepted only ever stores true.
        return SessionManager.getInstance().preferences.getBoolean("com.cysatro.android.mycontrol.nsr_license", false);
    }

    public static void setTrackerZoneId(int aTrackerZoneId) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putInt("com.cysatro.android.mycontrol.tracker_zone_id", aTrackerZoneId).apply();
    }

    public static int getTrackerZoneId() {
        // Returns 0 when no zone id has been stored.
        return SessionManager.getInstance().preferences.getInt("com.cysatro.android.mycontrol.tracker_zone_id", 0);
    }

    /**
     * The key is the prefix ending in new_chat_ followed by the session username. For example,
     * user u1 writes a key ending in new_chat_u1, so each account on the device keeps its own id.
     * Reads must happen while the same username is active.
     */
    public static void setNewChatId(String chatId) {
        SessionManager sm = SessionManager.getInstance();
        SharedPreferences preferences = sm.preferences;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("com.cysatro.android.mycontrol.new_chat_");
        stringBuilder.append(sm.getUsername());
        preferences.edit().putString(stringBuilder.toString(), chatId).apply();
    }

    public static String getNewChatId() {
        SessionManager sm = SessionManager.getInstance();
        SharedPreferences preferences = sm.preferences;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("com.cysatro.android.mycontrol.new_chat_");
        stringBuilder.append(sm.getUsername());
        // Returns null when this user has no stored id, including after the session username
        // changes.
        return preferences.getString(stringBuilder.toString(), null);
    }

    /**
     * Uses the same per-user key scheme as setNewChatId, but with its own prefix.
     */
    public static void setPersonalAssistantId(String chatId) {
        SessionManager sm = SessionManager.getInstance();
        SharedPreferences preferences = sm.preferences;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("com.cysatro.android.mycontrol.personal_assistant_");
        stringBuilder.append(sm.getUsername());
        preferences.edit().putString(stringBuilder.toString(), chatId).apply();
    }

    public static String getPersonalAssistantId() {
        SessionManager sm = SessionManager.getInstance();
        SharedPreferences preferences = sm.preferences;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("com.cysatro.android.mycontrol.personal_assistant_");
        stringBuilder.append(sm.getUsername());
        // Returns null for a user with no stored id.
        return preferences.getString(stringBuilder.toString(), null);
    }

    public static void markPersonalAssistantOnboarded() {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putBoolean("com.cysatro.android.mycontrol.personal_assistant_onboarding", true).apply();
    }

    public static boolean isPersonalAssistantOnboarding() {
        // Defaults to false. The onboarding flag is device-wide, not keyed per user like the
        // assistant id.
        return SessionManager.getInstance().preferences.getBoolean("com.cysatro.android.mycontrol.personal_assistant_onboarding", false);
    }

    public static void setImageKpiTransactionId(String imageKpiTransactionId) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putString("com.cysatro.android.mycontrol.image_kpi_transaction_id", imageKpiTransactionId).apply();
    }

    public static String getImageKpiTransactionId() {
        // Returns an empty string when no id has been stored.
        return SessionManager.getInstance().preferences.getString("com.cysatro.android.mycontrol.image_kpi_transaction_id", "");
    }

    public static void setImageKpiProbability(boolean probability) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putBoolean("com.cysatro.android.mycontrol.image_kpi_probability", probability).apply();
    }

    public static boolean isImageKpiProbability() {
        // Defaults to false until a value is stored.
        return SessionManager.getInstance().preferences.getBoolean("com.cysatro.android.mycontrol.image_kpi_probability", false);
    }

    /**
     * Picks a per-country app key for the push configuration, from the chosen country or the
     * device country. A country outside the ten listed returns before any setup. These are the
     * same ten countries the next method accepts.
     */
    public static void initOblazo(Context context) {
        PushConfig.Builder builder;
        if (TextCompare.isSameIgnoringPunctuation(getCountryCode(), "ES")) {
            builder = new PushConfig.Builder("OBLAZO_APP_KEY_ES", context.getString(R.string.app_name));
        } else if (TextCompare.isSameIgnoringPunctuation(getCountryCode(), "FR")) {
            builder = new PushConfig.Builder("OBLAZO_APP_KEY_FR", context.getString(R.string.app_name));
        } else if (TextCompare.isSameIgnoringPunctuation(getCountryCode(), "IT")) {
            builder = new PushConfig.Builder("OBLAZO_APP_KEY_IT", context.getString(R.string.app_name));
        } else if (TextCompare.isSameIgnoringPunctuation(getCountryCode(), "AD")) {
            builder = new PushConfig.Builder("OBLAZO_APP_KEY_AD", context.getString(R.string.app_name));
        } else if (TextCompare.isSameIgnoringPunctuation(getCountryCode(), "AR")) {
            builder = new PushConfig.Builder("OBLAZO_APP_KEY_AR", context.getString(R.string.app_name));
        } else if (TextCompare.isSameIgnoringPunctuation(getCountryCode(), "GB")) {
            builder = new PushConfig.Builder("OBLAZO_APP_KEY_GB", context.getString(R.string.app_name));
        } else if (TextCompare.isSameIgnoringPunctuation(getCountryCode(), "BR")) {
            builder = new PushConfig.Builder("OBLAZO_APP_KEY_BR", context.getString(R.string.app_name));
        } else if (TextCompare.isSameIgnoringPunctuation(getCountryCode(), "PE")) {
            builder = new PushConfig.Builder("OBLAZO_APP_KEY_PE", context.getString(R.string.app_name));
        } else if (TextCompare.isSameIgnoringPunctuation(getCountryCode(), "CL")) {
            builder = new PushConfig.Builder("OBLAZO_APP_KEY_CL", context.getString(R.string.app_name));
        } else if (TextCompare.isSameIgnoringPunctuation(getCountryCode(), "PT")) {
            builder = new PushConfig.Builder("OBLAZO_APP_KEY_PT", context.getString(R.string.app_name));
        } else {
            return;
        }
        PushConfig pushConfig = builder.config;
        // When logPermissions runs, the listener stores the registered device's id under its own
        // key. getOblazoDeviceId reads that key.
        DeviceRegistrationListener deviceRegistrationListener = new DeviceRegistrationListener(context) {
            @Override
            public final void logPermissions(PushNotification[] aPushMessages, PushDevice aPushDevice) {
                super.logPermissions(aPushMessages, aPushDevice);
                SessionManager sessionManager = SessionManager.getInstance();
                sessionManager.preferences.edit().putString("com.cysatro.android.mycontrol.oblazo_device_id", aPushDevice.deviceId).apply();
            }
        };
        // Both the key and the app name must be set before anything is persisted or fetched.
        if (pushConfig.appKey == null || pushConfig.appName == null) {
            return;
        }
        // When neither the configuration nor the saved preferences name a default activity, the
        // context's class is recorded as the default. In that case the cast requires the context
        // to be an Activity.
        if (pushConfig.defaultActivity == null && PrefsHelper.getString(context, "com.oblazo.prefs.defaultActivity") == null) {
            PrefsHelper.putString(context, "com.oblazo.prefs.defaultActivity", ((Activity) context).getClass().getName());
        }
        // The configuration is persisted before the applications fetch starts. That fetch's
        // callback receives both the listener and the configuration.
        pushConfig.persist(context);
        ApiClient.fetchApplications(new ApplicationRequest(context), new ApplicationsCallback(context, deviceRegistrationListener, pushConfig));
    }

    public static boolean isOblazoCountry() {
        boolean oblazoCountry;
        // Uses the same ten countries and the same punctuation-insensitive comparison as the push
        // setup above. It re-reads the country code for each comparison.
        if (TextCompare.isSameIgnoringPunctuation(getCountryCode(), "ES") || TextCompare.isSameIgnoringPunctuation(getCountryCode(), "FR") || TextCompare.isSameIgnoringPunctuation(getCountryCode(), "IT") || TextCompare.isSameIgnoringPunctuation(getCountryCode(), "AD") || TextCompare.isSameIgnoringPunctuation(getCountryCode(), "AR") || TextCompare.isSameIgnoringPunctuation(getCountryCode(), "GB") || TextCompare.isSameIgnoringPunctuation(getCountryCode(), "BR") || TextCompare.isSameIgnoringPunctuation(getCountryCode(), "PE") || TextCompare.isSameIgnoringPunctuation(getCountryCode(), "CL") || TextCompare.isSameIgnoringPunctuation(getCountryCode(), "PT")) {
            oblazoCountry = true;
        } else {
            oblazoCountry = false;
        }
        return oblazoCountry;
    }

    public static String getOblazoDeviceId() {
        // Falls back to SessionManager.defaultDeviceId until the registration listener has stored
        // an id.
        return SessionManager.getInstance().preferences.getString("com.cysatro.android.mycontrol.oblazo_device_id", SessionManager.defaultDeviceId);
    }

    public static String getAndroidId(ContentResolver contentResolver) {
        // Reads Settings.Secure under the android_id key. The result is not stored here.
        return Settings.Secure.getString(contentResolver, "android_id");
    }

    public static void setSosLicenseToBeMigrated(boolean sosLicenseToBeMigrated) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putBoolean("com.cysatro.android.mycontrol.stored_sos_license_to_be_migrated", sosLicenseToBeMigrated).apply();
    }

    public static boolean isSosLicenseToBeMigrated() {
        // Defaults to false until a value is stored.
        return SessionManager.getInstance().preferences.getBoolean("com.cysatro.android.mycontrol.stored_sos_license_to_be_migrated", false);
    }

    public static void setSosDeviceId(String sosDeviceId) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putString("com.cysatro.android.mycontrol.stored_sos_deviceid", sosDeviceId).apply();
    }

    public static String getSosDeviceId() {
        // Returns an empty string when unset. This key is separate from the red button device id
        // above, whose default is null.
        return SessionManager.getInstance().preferences.getString("com.cysatro.android.mycontrol.stored_sos_deviceid", "");
    }

    public static void setSosName(String sosName) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putString("com.cysatro.android.mycontrol.stored_sos_name", sosName).apply();
    }

    public static String getSosName() {
        // Returns an empty string when no name has been stored.
        return SessionManager.getInstance().preferences.getString("com.cysatro.android.mycontrol.stored_sos_name", "");
    }

    public static void setSosPhone(String sosPhone) {
        SessionManager sessionManager = SessionManager.getInstance();
        sessionManager.preferences.edit().putString("com.cysatro.android.mycontrol.stored_sos_phone", sosPhone).apply();
    }

    public static String getSosPhone() {
        // Returns an empty string when no phone has been stored.
        return SessionManager.getInstance().preferences.getString("com.cysatro.android.mycontrol.stored_sos_phone", "");
    }
}
