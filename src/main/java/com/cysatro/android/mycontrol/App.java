/*
 * Sets up the app process: it initializes Firebase, the image loader and analytics, then starts
 * InitTask off the main thread and tracks which activity is in the foreground. InitTask builds the
 * shared WebServiceApi, clears the stored login, copies plain preference values into
 * UserPreferences once, registers for push on real devices and creates the ElkTracker. The static
 * getters hand out that shared state, so dataSource stays null until InitTask or configureMode has
 * run. configureMode later replaces the client using the same mode rule as InitTask.
 */
package com.cysatro.android.mycontrol;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.cysatro.android.mycontrol.model.Speecher;

import java.io.File;

import unnamed.WebServiceApi;
import unnamed.ApiServiceImpl;
import unnamed.Analytics;
import unnamed.BaseApi;
import unnamed.DialogUtils;
import unnamed.ElkConfig;
import unnamed.ElkTracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.firebase.iid.InstanceIdResult;
import unnamed.KpiTracker;
import unnamed.LogManager;
import unnamed.NetworkUtils;
import unnamed.NotificationHandler;
import com.google.android.gms.tasks.OnSuccessListener;
import unnamed.RegistrationTask;
import unnamed.ServiceKeys;
import unnamed.Session;
import unnamed.UserPreferences;
import unnamed.VolleyApiClient;
import unnamed.PushRegistrar;

public class App extends MultiDexApplication {
    static final String TAG = App.class.getSimpleName();

    /**
     * Set in onCreate, so it is null only before the process has created the application.
     */
    static Application application;
    /**
     * Written by InitTask on a background thread and by configureMode; every getter below returns
     * it without a null check.
     */
    private static WebServiceApi dataSource;
    /**
     * Created lazily by getRequestManager, and also set at the end of InitTask, which replaces any
     * instance made earlier.
     */
    private static ElkTracker requestManager;

    /**
     * True between onActivityResumed and onActivityPaused of the same activity, false otherwise.
     */
    private static boolean resumed;

    public static boolean isResumed() {
        return resumed;
    }

    public void onCreate() {
        super.onCreate();

        // Assigned before anything else so getApplication and the InitTask code that reads
        // application get the live instance.
        application = this;
        FirebaseApp.initializeApp(this);
        Speecher.init();

        // Fill in the image loader defaults that were not configured: build() does this
        // (executors, disk cache, LRU memory cache, downloader, decoder, display options).
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(application).build();
        ImageLoader.getInstance().init(config);

        Analytics analytics = Analytics.getInstance();
        // The assignment expression stores application in analytics.context and passes that same
        // context to FirebaseAnalytics.getInstance.
        Analytics.analytics = FirebaseAnalytics.getInstance(analytics.context = application);
        analytics.enabled = true;

        // Runs asynchronously, so callers right after onCreate can still see a null dataSource.
        new InitTask().execute();
        LogManager.disableAndClearLogs();

        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Each resume overwrites currentActivity, so it always holds the most recently resumed
            // activity.
            App.resumed = true;
            App.currentActivity = activity;

            new StringBuilder("Resumed ").append(activity.getClass().getSimpleName());

            LogManager.onLogStop();

            // The simple class name is compared case-insensitively, so only an activity named
            // SMFeedbackActivity triggers the pending dialogs.
            if (activity.getClass().getSimpleName().equalsIgnoreCase("SMFeedbackActivity")){
                DialogUtils.showPendingDialogs();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared on pause, so getCurrentActivity returns null between one activity pausing
            // and the next resuming.
            App.resumed = false;
            App.currentActivity = null;
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    public static Application getApplication() {
        return application;
    }

    public static WebServiceApi getDataSource() {
        return dataSource;
    }

    /**
     * Like the two getters below it, this returns the same shared dataSource instance as
     * getDataSource.
     */
    public static WebServiceApi getApiClient() {
        return dataSource;
    }

    public static WebServiceApi getCampsClient() {
        return dataSource;
    }

    public static WebServiceApi getApiManager() {
        return dataSource;
    }

    public static ElkTracker getRequestManager() {
        ElkTracker localTracker = requestManager;
        // Reads the field once; if InitTask has not set it yet, a tracker is built from
        // KpiTracker's base URL and stored.
        return localTracker != null ? localTracker : (requestManager = new ElkTracker(new ElkConfig(KpiTracker.getBaseUrl())));
    }

    /** Resets the session, stores the given mode and picks the matching {@link App#dataSource}. */
    public static void configureMode(boolean mode) {
        // The session is reset before the new mode is stored, so the mode survives the reset.
        Session.resetSessionState();
        Session.setAppMode(mode);

        // true selects ApiServiceImpl and false selects VolleyApiClient, the same mapping InitTask
        // uses with Session.getAppMode().
        dataSource = mode ? new WebServiceApi(new ApiServiceImpl(application)) : new WebServiceApi(new VolleyApiClient(application));
    }

    /**
     * Runs once per process start from onCreate; the steps below run in order on a background
     * thread.
     */
    public final class InitTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Configure API client
            BaseApi api = Session.getAppMode() ? new ApiServiceImpl(application) : new VolleyApiClient(application);
            dataSource = new WebServiceApi(api);
            // Logged out everything
            Session.setStoredLoggedIn(false);
            Session.clearInstallationSession();
            Session.setStoredMailUser("");
            Session.setStoredPhoneUser("");

            Session.migrateLegacyCredentials();

            // One-time copy: setApplyEncrypt at the end sets the flag, so later starts skip this
            // block.
            if (!UserPreferences.isApplyEncrypt(application)) {
                SharedPreferences userPrefs = getSharedPreferences(UserPreferences.PREFS_FILE_NAME, Context.MODE_PRIVATE);
                // Missing keys read as "", and the isBlank checks below then skip them.
                String tempId = userPrefs.getString(ServiceKeys.ServiceKey.KEY_TEMP_ID.name(), "");
                String tempPassword = userPrefs.getString(ServiceKeys.ServiceKey.KEY_TEMP_PASSWORD.name(), "");
                String userId = userPrefs.getString(ServiceKeys.ServiceKey.KEY_ID.name(), "");
                String pass = userPrefs.getString(ServiceKeys.ServiceKey.KEY_PASSWORD.name(), "");

                if (!NetworkUtils.isBlank(tempId))
                    UserPreferences.saveTempId(getApplicationContext(), tempId);
                if (!NetworkUtils.isBlank(tempPassword))
                    UserPreferences.saveTempPassword(getApplicationContext(), tempPassword);
                if (!NetworkUtils.isBlank(userId))
                    UserPreferences.saveUserId(getApplicationContext(), userId);
                if (!NetworkUtils.isBlank(pass))
                    UserPreferences.savePassword(getApplicationContext(), pass);

                File sharedPreferenceFolder = new File("/data/data/com.cysatro.android.mycontrol/shared_prefs");

                // listFiles can return null, so it is checked before the length and the loop.
                if (sharedPreferenceFolder.exists() && sharedPreferenceFolder.listFiles() != null && sharedPreferenceFolder.listFiles().length > 0) {
                    File[] prefFiles = sharedPreferenceFolder.listFiles();
                    for (File prefFile : prefFiles) {
                        String path = prefFile.getName();

                        // Only files whose names start with the KEY_PRIVATE_KEY enum name are
                        // opened; for "KEY_PRIVATE_KEY_x.xml" the text after the last dot is
                        // removed, which opens the preferences named "KEY_PRIVATE_KEY_x".
                        if (path.startsWith(ServiceKeys.ServiceKey.KEY_PRIVATE_KEY.name())) {
                            path.indexOf('#');
                            getSharedPreferences(path.substring(0, path.lastIndexOf(".")), MODE_PRIVATE);
                        }
                    }
                }

                // Marks the copy done so the block above does not run again.
                UserPreferences.setApplyEncrypt(application);
            }

            // The device counts as an emulator when any one of these Build fingerprint, model,
            // manufacturer, brand/device or product checks matches.
            final boolean isEmulator =
                    Build.FINGERPRINT.startsWith("generic")
                            || Build.FINGERPRINT.startsWith("unknown")
                            || Build.MODEL.contains("google_sdk")
                            || Build.MODEL.contains("Emulator")
                            || Build.MODEL.contains("Android SDK built for x86")
                            || Build.MANUFACTURER.contains("Genymotion")
                            || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                            || "google_sdk".equals(Build.PRODUCT);

            if (!isEmulator) {         // Skips push registration on emulators
                PushRegistrar.register(getApplicationContext());
                FirebaseInstanceId iid = FirebaseInstanceId.getInstance();
                // The listener runs only if the instance-ID lookup succeeds; on failure nothing
                // further happens here.
                iid.getInstanceId().addOnSuccessListener(new OnSuccessListener() {
                    @Override
                    public final void onSuccess(Object result) {
                        final InstanceIdResult instanceIdResult = (InstanceIdResult) result;
                        new StringBuilder("FCM: ( ").append(instanceIdResult.getToken()).append(" )token");
                        LogManager.flushLog();
                        NotificationHandler notificationHandler = new NotificationHandler();
                        String token = instanceIdResult.getToken();
                        // When Play Services is available, any stored registration id goes into
                        // pendingTag, and a RegistrationTask is started with the new token only
                        // when that id is null or empty.
                        if (NotificationHandler.isPlayServicesAvailable(App.application)) {
                            String registrationId = NotificationHandler.getRegistrationIdIfMatching(App.application);
                            notificationHandler.pendingTag = registrationId;
                            if (registrationId == null || registrationId.length() == 0) {
                                new RegistrationTask(notificationHandler, token, application).execute(null, null, null);
                            }
                        }
                    }
                });
            }

            // Runs on every path, including on emulators, so the tracker always exists once
            // InitTask finishes.
            requestManager = new ElkTracker(new ElkConfig(KpiTracker.getBaseUrl()));
            return null;
        }
    }

    /**
     * Written only by the lifecycle callbacks above.
     */
    private static Activity currentActivity = null;
    public static Activity getCurrentActivity() {
        return currentActivity;
    }
}
