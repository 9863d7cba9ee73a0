/*
 * Static accessors over the session preferences held by SessionManager: each private helper
 * prepends one shared prefix to its key and reads or writes a boolean, string, long or int. Lists,
 * locales and installations are stored as Gson JSON strings. Many public methods are aliases that
 * forward to one underlying key, so two names can share one value. Some state lives in
 * SessionManager or InstallationStore instead and is only forwarded through here. Writes use
 * apply, so a later read in the same process sees the new value at once while the disk write
 * happens in the background.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.ConfigResponse;
import com.cysatro.android.mycontrol.model.GuardianFollowMeConf;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.RedButtonLandingUrls;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.notifications.TNotification;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Static face of the session store: the same preferences keys as InstallationStore, kept by
 * SessionManager. Stored login, installations, demo mode (app mode), chosen locale, red button
 * and guardian state.
 */
public final class Session {
    /**
     * Prepended by the helpers to every key; getConfig and onLoginSucceeded bypass them and use
     * unprefixed keys.
     */
    private static final String K = "com.cysatro.android.mycontrol.";
    private static final Gson GSON = new Gson();

    /**
     * Each access goes through SessionManager.getInstance, so SessionManager has to be set up
     * before any accessor here is called.
     */
    private static SharedPreferences prefs() {
        return SessionManager.getInstance().preferences;
    }

    private static boolean bool(String key, boolean def) {
        return prefs().getBoolean(K + key, def);
    }

    private static void put(String key, boolean value) {
        prefs().edit().putBoolean(K + key, value).apply();
    }

    private static String str(String key, String def) {
        return prefs().getString(K + key, def);
    }

    private static void put(String key, String value) {
        prefs().edit().putString(K + key, value).apply();
    }

    /**
     * Unset longs read as 0, which the chat and guardian timestamps rely on.
     */
    private static long lng(String key) {
        return prefs().getLong(K + key, 0L);
    }

    private static void put(String key, long value) {
        prefs().edit().putLong(K + key, value).apply();
    }

    /**
     * Unset ints read as 0, as the guardian timer duration does.
     */
    private static int num(String key) {
        return prefs().getInt(K + key, 0);
    }

    private static void put(String key, int value) {
        prefs().edit().putInt(K + key, value).apply();
    }

    /**
     * The parameterised type token makes Gson build elements of the given class instead of generic
     * maps.
     */
    private static <T> List<T> list(String key, Class<T> type) {
        Type listType = TypeToken.getParameterized(List.class, type).getType();
        return GSON.fromJson(str(key, ""), listType);
    }

    // Demo mode: true selects the canned answers instead of the server
    public static void setAppMode(boolean isAppMode) { put("app_mode", isAppMode); }
    public static boolean isAppMode() { return bool("app_mode", false); }
    /**
     * Alias of isAppMode, reading the same key.
     */
    public static boolean getAppMode() { return isAppMode(); }

    public static void setStoredLoggedIn(boolean loggedIn) { put("stored_logged_in", loggedIn); }
    public static boolean isStoredLoggedIn() { return bool("stored_logged_in", false); }
    public static void setLoggedIn(boolean loggedIn) { setStoredLoggedIn(loggedIn); }

    /** The HASH the server returned at login; it is the token the later calls carry. */
    public static String getStoredUserHash() { return str("stored_user_hash", ""); }
    /**
     * Writes the same key getStoredUserHash reads.
     */
    public static void setSessionToken(String token) { put("stored_user_hash", token); }

    public static void setPassword(String password) { put("stored_password", password); }
    public static String getPassword() { return str("stored_password", ""); }
    public static String getStoredPassword() { return getPassword(); }
    public static void setUsername(String username) { put("stored_username", username); }
    /**
     * Reads through SessionManager.getUsername, while setUsername writes the prefixed
     * "stored_username" key; the three aliases below return this same value.
     */
    public static String getUsername() { return SessionManager.getInstance().getUsername(); }
    public static String getCurrentUserHash() { return getUsername(); }
    public static String getUserHash() { return getUsername(); }
    public static String getUser() { return getUsername(); }

    public static void setStoredMailUser(String mailUser) { put("stored_mailUser", mailUser); }
    public static String getStoredMailUser() { return str("stored_mailUser", ""); }
    public static void setStoredPhoneUser(String phoneUser) { put("stored_phoneUser", phoneUser); }
    public static String getStoredPhoneUser() { return str("stored_phoneUser", ""); }

    public static void setRememberOnThisDevice(boolean remember) { put("stored_remember_on_this_device", remember); }
    public static boolean isRememberOnThisDevice() { return bool("stored_remember_on_this_device", false); }
    public static void setRememberLogin(boolean remember) { setRememberOnThisDevice(remember); }
    public static boolean isRememberLogin() { return isRememberOnThisDevice(); }
    public static void setRememberUserOnThisDevice(boolean remember) { put("stored_remember_user_on_this_device", remember); }
    public static boolean isRememberUserOnThisDevice() { return bool("stored_remember_user_on_this_device", false); }
    public static void setRememberUserName(boolean remember) { setRememberUserOnThisDevice(remember); }
    public static boolean isRememberUserName() { return isRememberUserOnThisDevice(); }
    public static void setShowPasswordOnThisDevice(boolean show) { put("stored_show_password_on_this_device", show); }
    public static boolean isShowPasswordOnThisDevice() { return bool("stored_show_password_on_this_device", false); }
    public static boolean isShowPassword() { return isShowPasswordOnThisDevice(); }

    public static void setVoiceNotifActive(boolean active) { put("stored_voice_notif_active_on_this_device", active); }
    public static boolean isVoiceNotifActive() { return bool("stored_voice_notif_active_on_this_device", false); }
    public static void setPushNotifActive(boolean active) { put("stored_push_notif_active_on_this_device", active); }
    public static boolean isPushNotifActive() { return bool("stored_push_notif_active_on_this_device", false); }
    /** The login answer's DEVICESTATUS says whether this device gets push notifications. */
    public static void setDeviceStatus(boolean deviceStatus) { setPushNotifActive(deviceStatus); }

    public static void setConfirmArmDarmActive(boolean active) { put("stored_confirm_arm_darm_active_on_this_device", active); }
    /**
     * Answers with SessionManager's confirm-arm-darm state.
     */
    public static boolean isSessionFlagSet() { return SessionManager.getInstance().isConfirmArmDarmActive(); }
    public static void setSessionActive(boolean active) { SessionManager.getInstance().setSessionActive(active); }
    public static boolean isSessionValid() { return SessionManager.getInstance().isSessionActive(); }

    public static void setRememberRoi(boolean remember) { put("stored_remember_roi", remember); }
    public static boolean isRememberRoi() { return bool("stored_remember_roi", false); }
    public static void setMainUser(boolean mainUser) { put("main_user", mainUser); }
    /**
     * Defaults to true when the flag was never stored.
     */
    public static boolean canManageUsers() { return bool("main_user", true); }
    public static void setConditionsAccepted(boolean accepted) { put("terms", accepted); }
    public static boolean isConditionsAccepted() { return bool("terms", false); }
    public static void setNsrLicenseAccepted() { put("nsr_license", true); }
    public static void setDialogsOnStart(boolean dialogsOnStart) { put("dialogs_on_start", dialogsOnStart); }
    public static void setToDiyMode(boolean toDiyMode) { put("to_diy_mode", toDiyMode); }
    public static void setAutologinEnabled(boolean enabled) { put("autologin_enable", enabled); }
    /**
     * Test mode is kept by InstallationStore, not under this class's prefix.
     */
    public static void setTestMode(boolean selected) { InstallationStore.setTestMode(selected); }

    /** "AND_______________", the user name, the prefix's tail for a name under 18 characters, then the time to the millisecond (as InstallationStore's). */
    public static String buildRequestId() {
        // The request id is built from the name returned by getUsername.
        String userHash = getUsername();
        String id = "AND_______________" + userHash;
        // For a name of n characters under 18, the prefix's tail from index n is appended. With
        // "bob", every prefix character after the third follows the name, so the part before the
        // timestamp is twice the prefix's length.
        if (userHash.length() < 18) {
            id += "AND_______________".substring(userHash.length());
        }
        // The timestamp runs from year to milliseconds, 17 digits.
        return id + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
    }

    public static void setChosenLocale(Locale locale) {
        // A null locale is ignored, so the earlier choice stays stored.
        if (locale != null) put("stored_chosen_locale", GSON.toJson(locale));
    }

    public static Locale getChosenLocale() { return GSON.fromJson(str("stored_chosen_locale", ""), Locale.class); }
    /**
     * Falls back to the device's default locale when no choice was stored; the stored JSON is
     * parsed twice when a choice exists.
     */
    public static Locale getLocale() { return getChosenLocale() != null ? getChosenLocale() : Locale.getDefault(); }
    public static String getCountryCode() { return getLocale().getCountry(); }
    public static String getCountry() { return getCountryCode(); }
    public static String getLanguageCode() { return getLocale().getLanguage(); }
    public static String getLanguage() { return getLanguageCode(); }

    /** Drawable of the country's logo, by the group of the chosen country. */
    public static int getLogoResource() {
        // Uses only the stored choice, not the device fallback of getLocale, so with no choice the
        // default logo is returned; a chosen locale with country "IT" gives logo_brand_b.
        switch (getChosenLocale() == null ? "" : getChosenLocale().getCountry()) {
            case "FR": case "AR": return R.drawable.logo_brand_a;
            case "CL": case "PE": case "BR": case "GB": case "IT": return R.drawable.logo_brand_b;
            default: return R.drawable.logo_brand;
        }
    }

    public static String getAndroidId(ContentResolver contentResolver) { return Settings.Secure.getString(contentResolver, "android_id"); }
    public static String getDeviceId() { return str("stored_device_id", ""); }
    /**
     * The default comes from SessionManager.defaultDeviceId when nothing is stored.
     */
    public static String getOblazoDeviceId() { return str("oblazo_device_id", SessionManager.defaultDeviceId); }

    /** Countries served by the Oblazo push platform. */
    public static boolean isOblazoCountry() {
        // Goes through getCountryCode, so the device locale counts when no choice is stored;
        // upper-casing with Locale.ROOT lets "es" match "ES".
        return java.util.Arrays.asList("ES", "FR", "IT", "AD", "AR", "GB", "BR", "PE", "CL", "PT").contains(getCountryCode().toUpperCase(Locale.ROOT));
    }

    public static void setInstallationList(List<Installation> installations) {
        // A null or empty list is not written, leaving the previously stored list in place.
        if (installations != null && !installations.isEmpty()) put("stored_installation_list", GSON.toJson(installations));
    }

    public static List<Installation> getInstallationList() { return list("stored_installation_list", Installation.class); }
    /**
     * True only for more than one entry; one installation or null gives false.
     */
    public static boolean isMultipleInstallationList(List<Installation> installations) { return installations != null && installations.size() > 1; }
    public static boolean hasMultipleInstallations() { return isMultipleInstallationList(getInstallationList()); }
    public static boolean canChangeInstallation() { return hasMultipleInstallations(); }

    public static boolean saveInstallation(Installation installation) { return SessionManager.getInstance().saveInstallation(installation); }
    public static Installation getCurrentInstallation() { return SessionManager.getInstance().getCurrentInstallation(); }
    public static boolean hasInstallation() { return getCurrentInstallation() != null; }
    public static void clearCurrentInstallation() { SessionManager.getInstance().clearInstallation(); }
    public static Installation getLastSelectedInstallation() { return GSON.fromJson(str("stored_last_selected_installation", ""), Installation.class); }
    public static Installation getLastInstallation() { return getLastSelectedInstallation(); }

    /** Remembers the current installation as the last selected one, then forgets the list and the current one. */
    public static void clearInstallationSession() {
        // Read before clearCurrentInstallation below, which would otherwise leave nothing to
        // remember.
        Installation installation = getCurrentInstallation();
        // Only an installation with a non-empty number is remembered; otherwise the previous
        // last-selected one stays.
        if (installation != null && installation.getNumber() != null && !installation.getNumber().isEmpty()) {
            put("stored_last_selected_installation", GSON.toJson(installation));
        }
        // Overwrites the stored list with an empty string instead of removing the key.
        put("stored_installation_list", "");
        clearCurrentInstallation();
        // SessionManager's session state is reset after the installation data is dropped.
        resetSessionState();
    }

    public static void clearSession() { clearInstallationSession(); }
    public static void resetSessionState() { SessionManager.getInstance().resetState(); }

    /** Action plans of service 15 are premium when the installation's service 45 is. */
    public static boolean isPremiumServiceEnabled(int sidService) {
        Installation installation = getCurrentInstallation();
        // Both conditions must hold: sidService 15 with a premium service 45 gives true; any other
        // sidService gives false whatever service 45 is.
        return sidService == 15 && installation != null && installation.getServiceByIdService(45) != null && installation.getServiceByIdService(45).isPremium();
    }

    public static boolean isInstallationOnRoad() { return getCurrentInstallation() != null && getCurrentInstallation().isOnRoad(); }
    /**
     * Null when there is no current installation or it is not on the road.
     */
    public static String getTracker() { return isInstallationOnRoad() ? getCurrentInstallation().getTracker() : null; }

    /**
     * Expects a current installation, since it reads its services directly.
     */
    public static List<Service> getServices() { return getCurrentInstallation().getServices().getServiceList(); }

    /**
     * Linear search returning the first service whose getIdService matches; null entries are
     * skipped, and null is returned when nothing matches or the list is null.
     */
    public static Service getServiceById(int serviceId) {
        List<Service> services = getServices();
        if (services != null) {
            for (Service service : services) {
                if (service != null && service.getIdService() == serviceId) return service;
            }
        }
        return null;
    }

    public static Service getService(int serviceId) { return getServiceById(serviceId); }

    /** Replaces the service with the same id in the current installation and stores it again. */
    public static void updateService(Service aService) {
        // Matches on getId, not getIdService as getServiceById does; only the first match is
        // replaced, and with no match the unchanged list is stored again.
        List<Service> services = getServices();
        for (int i = 0; i < services.size(); i++) {
            if (services.get(i).getId() == aService.getId()) {
                services.set(i, aService);
                break;
            }
        }
        setServices(services);
    }

    /**
     * Writes the list into the current installation and persists it through
     * SessionManager.saveInstallation.
     */
    public static void setServices(List<Service> services) {
        Installation installation = getCurrentInstallation();
        installation.getServices().setServiceList(services);
        saveInstallation(installation);
    }

    public static List<TNotification> getPendingNotifications() { return SessionManager.getInstance().getNotifications(); }

    public static void setSecretKeyword(String keyword) { put("stored_secret_keyword", keyword); }
    public static String getSecretKeyword() { return str("stored_secret_keyword", ""); }

    /** A chat session expires 20 minutes after it was stored. */
    public static void saveChatSession(String sessionId) {
        // Null or empty ids are ignored; the id and its timestamp are stored together so the
        // expiry in getChatSessionId starts from this save.
        if (sessionId != null && !sessionId.isEmpty()) {
            put("stored_chat_session_id", sessionId);
            put("stored_last_chat_timestamp", System.currentTimeMillis());
        }
    }

    public static String getChatSessionId() {
        // Stored at time t, the id is returned up to t plus 1,200,000 ms and "" after that; with
        // no timestamp stored it reads 0, so "" is returned.
        if (System.currentTimeMillis() > lng("stored_last_chat_timestamp") + TimeUnit.MINUTES.toMillis(20)) return "";
        return str("stored_chat_session_id", "");
    }

    /**
     * Only the id is cleared; the timestamp stays until the next save.
     */
    public static void clearChatSession() { put("stored_chat_session_id", ""); }

    // Chat and assistant ids are kept per user
    public static void setNewChatId(String chatId) { put("new_chat_" + getUsername(), chatId); }
    /**
     * The key carries the current user name, so each user keeps a separate chat id; null when none
     * is stored.
     */
    public static String getNewChatId() { return str("new_chat_" + getUsername(), null); }
    public static void setPersonalAssistantId(String id) { put("personal_assistant_" + getUsername(), id); }
    public static String getPersonalAssistantId() { return str("personal_assistant_" + getUsername(), null); }
    /**
     * This flag is global, not per user like the ids above.
     */
    public static void markPersonalAssistantOnboarded() { put("personal_assistant_onboarding", true); }
    public static boolean isPersonalAssistantOnboarding() { return bool("personal_assistant_onboarding", false); }

    public static void setImageKpiTransactionId(String id) { put("image_kpi_transaction_id", id); }
    public static String getImageKpiTransactionId() { return str("image_kpi_transaction_id", ""); }
    public static void setImageKpiProbability(boolean probability) { put("image_kpi_probability", probability); }
    public static boolean getImageKpiProbability() { return bool("image_kpi_probability", false); }

    /**
     * Reads the unprefixed "initConfig" key as JSON.
     */
    public static ConfigResponse getConfig() { return GSON.fromJson(prefs().getString("initConfig", ""), ConfigResponse.class); }

    /**
     * Adds one to SessionManager's total and writes it under the unprefixed "totalLogins" key.
     */
    public static void onLoginSucceeded() { prefs().edit().putInt("totalLogins", SessionManager.getInstance().getTotalLogins() + 1).apply(); }

    /** Earlier versions kept the credentials under "userName" and "userPass"; they move here once. */
    public static void migrateLegacyCredentials() {
        SessionManager sm = SessionManager.getInstance();
        // Credentials are copied into the new keys and remembering is switched on; clearing the
        // legacy preferences afterwards makes later calls skip this step.
        if (sm.hasLegacyCredentials()) {
            setUsername(sm.legacyPreferences.getString("userName", null));
            setPassword(sm.legacyPreferences.getString("userPass", null));
            setRememberOnThisDevice(true);
            sm.legacyPreferences.edit().clear().apply();
        }
    }

    // Red button (assistance licence) and Guardian
    public static void setRedButtonToken(String token) { put("stored_red_button_token", token); }
    public static String getRedButtonToken() { return str("stored_red_button_token", ""); }
    /**
     * True only for a non-null, non-empty token.
     */
    public static boolean hasRedButtonToken() { return getRedButtonToken() != null && !getRedButtonToken().isEmpty(); }
    public static boolean isRedButtonActive() { return hasRedButtonToken(); }
    /**
     * Putting a null string removes the key, so getRedButtonToken then returns its default "".
     */
    public static void clearRedButtonToken() { setRedButtonToken(null); }
    public static void setRedButtonLicense(boolean licensed) { put("red_button_license", licensed); }
    public static void setRedButtonLicensed(boolean licensed) { setRedButtonLicense(licensed); }
    public static boolean hasRedButtonLicense() { return bool("red_button_license", false); }

    /**
     * Turns the licence off first, then removes the token, so isRedButtonActive becomes false as
     * well.
     */
    public static void clearRedButtonLicense() {
        setRedButtonLicense(false);
        clearRedButtonToken();
    }

    public static void setSosDeviceId(String deviceId) { put("stored_sos_deviceid", deviceId); }
    public static String getSosDeviceId() { return str("stored_sos_deviceid", ""); }
    public static void setRedButtonDeviceId(String deviceId) { setSosDeviceId(deviceId); }
    public static void setSosName(String name) { put("stored_sos_name", name); }
    public static String getSosName() { return str("stored_sos_name", ""); }
    public static void setRedButtonName(String name) { setSosName(name); }
    public static void setSosPhone(String phone) { put("stored_sos_phone", phone); }
    public static String getSosPhone() { return str("stored_sos_phone", ""); }
    public static void setRedButtonPhone(String phone) { setSosPhone(phone); }
    public static void setSosLicenseToBeMigrated(boolean migrate) { put("stored_sos_license_to_be_migrated", migrate); }
    public static boolean isSosLicenseToBeMigrated() { return bool("stored_sos_license_to_be_migrated", false); }
    public static void setRedButtonSosServiceState(boolean state) { put("red_button_sos_service_state", state); }
    public static boolean isRedButtonSosServiceState() { return bool("red_button_sos_service_state", false); }
    public static void setRedButtonSosDeviceId(String deviceId) { put("red_button_sos_device_id", deviceId); }
    /**
     * Defaults to null, while the other SOS getters default to "".
     */
    public static String getRedButtonSosDeviceId() { return str("red_button_sos_device_id", null); }

    // The landing pages the server sends: the guardian's (ES, AR) and the red button's (other countries)
    public static void saveGuardianLandingUrls(RedButtonLandingUrls urls) { InstallationStore.saveGuardianLandingUrls(urls); }
    public static String getKnowMoreUrl() { return InstallationStore.getGuardianKnowMore(); }
    public static String getGuardianVideo() { return InstallationStore.getGuardianVideo(); }
    public static void setRedButtonUrls(RedButtonLandingUrls urls) { InstallationStore.saveRedButtonUrls(urls); }
    public static String getDefaultKnowMoreUrl() { return InstallationStore.getRedButtonKnowMore(); }
    public static String getRedButtonVideoId() { return InstallationStore.getRedButtonVideo(); }

    public static void setGuardianDefaultTimer(boolean defaultTimer) { put("guardian_default_timer", defaultTimer); }
    /**
     * Defaults to false when never stored.
     */
    public static boolean isGuardianDefaultTimer() { return bool("guardian_default_timer", false); }
    public static void setGuardianDefaultTimerSecs(int secs) { put("guardian_default_timer_secs", secs); }
    public static void setGuardianTimerDuration(int secs) { put("guardian_timer_duration", secs); }
    /**
     * 0 when no duration was stored.
     */
    public static int getGuardianTimerDuration() { return num("guardian_timer_duration"); }
    public static void setGuardianTimestampEnd(long end) { put("guardian_timestamp_end", end); }
    /**
     * 0 when unset or after resetGuardianTimers.
     */
    public static long getGuardianTimestampEnd() { return lng("guardian_timestamp_end"); }
    public static void setGuardianPostSosTimestampEnd(long end) { put("guardian_post_sostimestamp_end", end); }
    public static long getGuardianPostSosTimestampEnd() { return lng("guardian_post_sostimestamp_end"); }
    /** SOS attempts are blocked until the post-SOS time has passed. */
    public static long getBlockedUntil() { return getGuardianPostSosTimestampEnd(); }

    public static void setGuardianTimerConfigs(List<GuardianFollowMeConf> configs) {
        // A null or empty list is ignored, keeping the stored configs.
        if (configs != null && !configs.isEmpty()) put("guardian_timer_configs", GSON.toJson(configs));
    }

    public static void resetGuardianTimers() {
        // Both end times go to 0, so getBlockedUntil returns 0 afterwards.
        setGuardianTimestampEnd(0);
        setGuardianPostSosTimestampEnd(0);
    }

    // SOS attempt counter
    public static void setStoredCounter(int counter) { SessionManager.getInstance().setCounter(counter); }
    /**
     * The counter is held by SessionManager, not under a key here.
     */
    public static int getStoredCounter() { return SessionManager.getInstance().getCounter(); }
    public static int getAttemptCount() { return getStoredCounter(); }

    /**
     * Reads, adds one, stores and reads back: a stored 2 becomes and returns 3.
     */
    public static int incrementStoredCounter() {
        setStoredCounter(getStoredCounter() + 1);
        return getStoredCounter();
    }
}
