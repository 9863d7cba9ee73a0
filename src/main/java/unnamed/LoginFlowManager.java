/*
 * Drives a login check for one device, keyed by jid, before the caller moves on to its next
 * activity. checkNextActivityFull records the target and jid, clears cached data, hooks
 * userDataCallback into the CallbackRegistry, starts a timeout and calls checkPrivateKey.
 * checkPrivateKey asks for user data (request 25) until it arrives, then compares the device's key
 * with the typed key or the stored one. On a match it goes to checkCameraUpdate; otherwise it asks
 * the activity for a certificate. checkCameraUpdate asks for camera data (request 24) until it
 * arrives, then reports success through callback. Replies re-enter these checks through
 * userDataCallback, and all steps share the fields below; nextActivity of -1 means no flow is
 * pending.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;
import com.cysatro.android.mycontrol.R;

public class LoginFlowManager {
    private final String tag = LoginFlowManager.class.getSimpleName();

    private static final LoginFlowManager instance = new LoginFlowManager();

    /**
     * -1 marks no pending flow; clearCallback and checkPrivateKey compare against the literal -1,
     * so that value and this one must stay equal.
     */
    private final int noValue = -1;
    /**
     * Target handed to the check methods and echoed back through every callback; 0 makes success
     * wait for a token request first.
     */
    public int nextActivity = noValue;
    private CloudRecordService messageSender = null;
    public LabelBlock userData = null;
    /**
     * System reply to request 24; while it is null, checkCameraUpdate sends request 24 instead of
     * reporting success.
     */
    private ExtendedBlock cameraData = null;
    public CertificateCallback callback = null;
    /**
     * Loaded in checkPrivateKey from UserPreferences for the bare jid; used as the success key
     * only when inputPrivateKey is blank.
     */
    private String preferencesPrivateKey = null;
    public String inputPrivateKey = null;
    public String jid = null;
    private LoginManager loginManager = null;
    private CallbackRegistry callbackRegistry = null;
    public XmppControl activityHolder = null;
    private RosterManager cameraVersionStore = null;
    private boolean allowUpdate = true;
    /**
     * When false, a typed key that does not match the device still proceeds to checkCameraUpdate,
     * as long as a callback is set.
     */
    private boolean privateKeyRequired = true;


    /**
     * Returns the eagerly built instance; the constructor is public, so other instances can still
     * be created.
     */
    public static LoginFlowManager getInstance() {
        return instance;
    }

    /**
     * Caches the service objects; activityHolder.context is read again at each use, so every step
     * sees whatever context is current at that moment.
     */
    public LoginFlowManager()
    {
        LogManager.onLogStart();
        messageSender = CloudRecordService.getInstance();
        loginManager = LoginManager.getInstance();
        callbackRegistry = CallbackRegistry.getInstance();
        activityHolder = XmppControl.getInstance();
        cameraVersionStore = RosterManager.getInstance();
        LogManager.onLogStart();
    }

    /**
     * Setting nextActivity to -1 makes any later checkPrivateKey call return at once, and dropping
     * callback means late replies report to no one.
     */
    public final void clearCallback()
    {
        LogManager.onLogStart();
        nextActivity = -1;
        new StringBuilder("clearXmppCallBack mNextActivity = ").append(nextActivity);
        LogManager.onLogStart();
        callback = null;
    }

    /**
     * Also unhooks userDataCallback from the registry, so user and camera replies stop reaching
     * this object until the next checkNextActivityFull.
     */
    public final void reset() {
        clearCallback();
        callbackRegistry.typeCallback = null;
    }

    /**
     * Installed as the registry's typeCallback for the length of a flow. Both handlers ignore a
     * reply while the activity shows its private-key or firmware popup, and the flow then waits
     * for a later reply or the timeout.
     */
    private TypeListener userDataCallback = new TypeListener() {

        @Override
        public final void onUserDataReceived(LabelBlock userData)
        {
            LogManager.onLogStop();
            new StringBuilder("mInputPrivateKey = ").append(inputPrivateKey);
            LogManager.onLogStop();
            new StringBuilder("mNextActivity = ").append(nextActivity);
            LogManager.onLogStop();
            "userData = ".concat(String.valueOf(userData));
            LogManager.onLogStop();
            // The context must be a BaseDeviceActivity; any other type throws ClassCastException
            // here.
            BaseDeviceActivity activity = ((BaseDeviceActivity)activityHolder.context);
            if(activity.isPopupDialogShowing() || activity.isFirmwarePopupShowing())
            {
                new StringBuilder("isShowingPrivateKeyDialog() = ").append(activity.isPopupDialogShowing());
                LogManager.onLogStart();
                new StringBuilder("isShowingFirmwarePopup() = ").append(activity.isFirmwarePopupShowing());
                LogManager.onLogStart();
            } else
            {
                // Must be stored before checkPrivateKey runs, or that method sees userData null
                // and sends request 25 again.
                LoginFlowManager.this.userData = userData;
                checkPrivateKey();
            }
        }

        @Override
        public final void onCameraDataReceived(ExtendedBlock systemData)
        {
            BaseDeviceActivity activity = ((BaseDeviceActivity)activityHolder.context);
            if(activity.isPopupDialogShowing() || activity.isFirmwarePopupShowing())
            {
                new StringBuilder("isShowingPrivateKeyDialog() = ").append(activity.isPopupDialogShowing());
                LogManager.onLogStart();
                new StringBuilder("isShowingFirmwarePopup() = ").append(activity.isFirmwarePopupShowing());
                LogManager.onLogStart();
            } else
            {
                "requestCmdSystemConfiguration GET systemData6410 = ".concat(String.valueOf(systemData));
                LogManager.onLogStart();
                // Must be set first, or checkCameraUpdate sends request 24 again instead of
                // finishing.
                cameraData = systemData;
                checkCameraUpdate();
            }
        }

    };
    /**
     * On timeout, reports the pending target and jid, then resets; an exception is printed, not
     * rethrown.
     */
    private TimeOutListener timeOutCallback = new TimeOutListener()
    {
        @Override
        public final void onTimeOut()
        {
            LogManager.onLogStart();
            try
            {
                if(callback != null)
                    callback.onTimeOut(nextActivity, jid);
                // Runs even when no callback is set, so the registry hook is always removed after
                // a timeout.
                reset();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Defaults: no typed key, firmware update allowed, key required.
     */
    public final void checkNextActivity(int activity, String jid)
    {
        checkNextActivityWithFlags(activity, jid, null, true);
    }

    public final void checkNextActivityWithFlags(int activity, String jid, String inputKey, boolean allowFirmwareUpdate)
    {
        checkNextActivityFull(activity, jid, inputKey, allowFirmwareUpdate, true);
    }

    /**
     * Turns off both firmware update and the key requirement, so a typed key that does not match
     * still leads to success when a callback is set.
     */
    public final void checkNextActivityWithKey(int activity, String jid, String inputKey)
    {
        checkNextActivityFull(activity, jid, inputKey, false, false);
    }


    public final void checkNextActivityFull(int activity, String jid, String inputKey, boolean allowFirmwareUpdate, boolean requirePrivateKey)
    {
        nextActivity = activity;
        new StringBuilder("checkNextActivity mNextActivity = ").append(nextActivity);
        LogManager.onLogStart();
        this.jid = jid;
        // Clears the previous flow's data so stale replies cannot satisfy the null checks in
        // checkPrivateKey and checkCameraUpdate.
        preferencesPrivateKey = null;
        inputPrivateKey = null;
        userData = null;
        cameraData = null;
        inputPrivateKey = inputKey;
        allowUpdate = allowFirmwareUpdate;
        privateKeyRequired = requirePrivateKey;
        // The old session hook is cleared before this flow's listener is installed.
        callbackRegistry.clearSessionCallback();
        callbackRegistry.typeCallback = userDataCallback;
        // The timeout starts before the first request, so a reply that never arrives still ends in
        // onTimeOut.
        startTimeOut();
        checkPrivateKey();
    }


    /**
     * setTimeOutEnabled(true) first cancels any running timeout and progress, then a fresh check
     * starts with timeOutCallback.
     */
    public final void startTimeOut()
    {
        setTimeOutEnabled(true);
        Context context = activityHolder.context;
        try
        {
            ((BaseDeviceActivity)context).startTimeOutCheck(timeOutCallback, true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Passing true calls cancelTimeOutAndProgress; passing false calls stopTimeOut(false). Callers
     * pass true when a flow ends or hands control to a dialog.
     */
    private void setTimeOutEnabled(boolean flag)
    {
        Context context = activityHolder.context;
        try
        {
            if(flag)
            {
                ((BaseDeviceActivity)context).cancelTimeOutAndProgress();
            }else
            {
                ((BaseDeviceActivity)context).stopTimeOut(flag);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void checkPrivateKey() {
        try
        {
            LogManager.onLogStart();
            Context context = activityHolder.context;
            new StringBuilder(" mContext.getClass().getSimpleName() = ").append(context.getClass().getSimpleName());
            LogManager.onLogStart();
            // Guards against replies that arrive after clearCallback or reset.
            if(nextActivity == -1)
            {
                new StringBuilder("checkPrivateKey mNextActivity = ").append(nextActivity);
                LogManager.flushLog();
                return;
            }
            // The flow resumes in onUserDataReceived once the reply to request 25 comes back.
            if(userData == null)
            {
                LogManager.onLogStart();
                requestCmdUser();
                return;
            }
            LogManager.onLogStart();
            new StringBuilder("mUserData.getCurrentKey() = ").append(userData.readString(LabelBlock.labelField));
            LogManager.onLogStart();
            // A blank key on the device ends the flow with onUserStop code 8 instead of a key
            // check.
            if(userData != null && NetworkUtils.isBlank(userData.readString(LabelBlock.labelField)))
            {
                if(callback != null)
                    callback.onUserStop(8, nextActivity, jid, userData.data);
                reset();
                setTimeOutEnabled(true);
                return;
            }
            // Stored keys are saved per bare jid, so every resource of one account shares a key.
            String bareJid = RosterManager.getBareJid(jid);
            preferencesPrivateKey = UserPreferences.getPrivateKey(context, bareJid);
            new StringBuilder("mJid  = ").append(jid).append(" , mPreferencesPrivateKey = ").append(preferencesPrivateKey).append(" , mInputPrivateKey = ").append(inputPrivateKey);
            LogManager.onLogStart();
            // A typed key takes priority, and the stored key is checked only when the typed one is
            // blank. Example: typed "abc" and device "abc" go on to the camera check; typed "abc"
            // and device "xyz" with privateKeyRequired true fall through to the certificate
            // request.
            if(!NetworkUtils.isBlank(inputPrivateKey))
            {
                if(inputPrivateKey.equals(userData.readString(LabelBlock.labelField)))
                {
                    checkCameraUpdate();
                    return;
                }
                if(!privateKeyRequired && callback != null)
                {
                    checkCameraUpdate();
                    return;
                }
            } else
            if(!NetworkUtils.isBlank(preferencesPrivateKey))
            {
                if(preferencesPrivateKey.equals(userData.readString(LabelBlock.labelField)))
                {
                    checkCameraUpdate();
                    return;
                }
                if(!NetworkUtils.isBlank(preferencesPrivateKey))
                {
                    // The stored key no longer matches: clear it and tell the user
                    UserPreferences.savePrivateKey(context, bareJid, "");
                    ToastUtil.showToast(context, context.getString(R.string.preference_camera_password_invalid), Toast.LENGTH_LONG);
                    ToastUtil.cancel();
                }
            }
            ((BaseDeviceActivity)context).requestCertificateForJid(jid);
            setTimeOutEnabled(true);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        LogManager.onLogStart();
    }

    /**
     * Sends request 24 while cameraData is null. Once it is set and a callback exists, records the
     * model name and reports success. With no callback it returns and leaves the flow open.
     */
    public final void checkCameraUpdate() {
        LogManager.onLogStart();
        try
        {
            if(cameraData != null)
            {
                if(callback != null && cameraData != null)
                {
                    // The model name comes from serialField of the system reply.
                    cameraVersionStore.setSystemCameraModelName(jid, cameraData.readString(ExtendedBlock.serialField));
                    LogManager.onLogStart();
                    new StringBuilder("checkCameraUpdate()   ====update====  newVersion = ").append((String) null);
                    LogManager.onLogStart();
                    if(!NetworkUtils.isBlank((String) null) && allowUpdate)
                    {
                        try
                        {
                            String modelName = cameraData.readString(ExtendedBlock.serialField);
                            String currentVersion = cameraData.readString(ExtendedBlock.codeField);
                            Context context = activityHolder.context;
                            new StringBuilder("CameraUpdate()  modelName = ").append(modelName).append("  , currentVersion = ").append(currentVersion).append("  , isGoogleDriveUpdate = false");
                            LogManager.onLogStart();
                            ((BaseDeviceActivity)context).showFirmwareUpgradeDialog(jid, currentVersion);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                        setTimeOutEnabled(true);
                        return;
                    }
                    // Same choice as in checkPrivateKey: the typed key if it is not blank, else
                    // the stored one.
                    String successKey;
                    if(!NetworkUtils.isBlank(inputPrivateKey))
                        successKey = inputPrivateKey;
                    else
                        successKey = preferencesPrivateKey;
                    // For target 0, success waits for onTokenExpired. onTokenError only resets the
                    // activity's timeout, and the flow stays pending.
                    if(nextActivity == 0)
                    {
                        final String key = successKey;
                        loginManager.requestToken(true, new LoginManager.TokenCallback() {


                                    @Override
                                    public final void onTokenError() {
                                        ((BaseDeviceActivity)XmppControl.getInstance().context).resetTimeOut();
                                    }

                                    @Override
                                    public final void onTokenExpired() {
                                        cameraData.readString(ExtendedBlock.serialField);
                                        activityHolder.context.getClass().getSimpleName().equals(RosterWizardActivity.class.getSimpleName());
                                        setTimeOutEnabled(true);
                                        if(callback != null)
                                            callback.onSuccess(nextActivity, key, jid, cameraData.data);
                                        reset();
                                    }
                        });
                    }else
                    {
                        if(callback != null)
                            callback.onSuccess(nextActivity, successKey, jid, cameraData.data);
                        reset();
                    }
                }
                return;
            } else
            {
                LogManager.onLogStart();
                // Request 24 with argument 0; the reply arrives in onCameraDataReceived, which
                // sets cameraData and calls back here.
                messageSender.sendRequest(24, 0, jid);
                return;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reports success like checkCameraUpdate but skips its data checks, so cameraData must already
     * be set. Inside the token callbacks a null cameraData is outside this try block.
     */
    public final void notifySuccess()
    {
        try
        {
            String successKey;
            if(!NetworkUtils.isBlank(inputPrivateKey))
                successKey = inputPrivateKey;
            else
                successKey = preferencesPrivateKey;
            if(nextActivity == 0)
            {
                final String key = successKey;
                loginManager.requestToken(true, new LoginManager.TokenCallback() {

                    @Override
                    public final void onTokenError() {
                        // A token error restarts the timeout through startTimeOut, so the flow
                        // ends in onTimeOut if no success follows.
                        startTimeOut();
                    }

                    @Override
                    public final void onTokenExpired() {
                        String modelName = cameraData.readString(ExtendedBlock.serialField);
                        // Only on a CameraList context, with a model accepted by isModel1011, can
                        // false be passed, when isFirmwareVersionNewer(null, modelName) returns
                        // true; every other path passes true.
                        if(activityHolder.context.getClass().getSimpleName().equals("CameraList"))
                        {
                            if(NetworkUtils.isModel1011(modelName))
                            {
                                LogManager.onLogStart();
                                if(NetworkUtils.isFirmwareVersionNewer((String) null, modelName))
                                    setTimeOutEnabled(false);
                                else
                                    setTimeOutEnabled(true);
                            } else
                            {
                                setTimeOutEnabled(true);
                            }
                        } else
                        {
                            setTimeOutEnabled(true);
                        }
                        if(callback != null)
                            callback.onSuccess(nextActivity, key, jid, cameraData.data);
                        reset();
                    }

                });
            } else
            {
                if(callback != null)
                    callback.onSuccess(nextActivity, successKey, jid, cameraData.data);
                reset();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void requestCmdUser()
    {
        LogManager.onLogStop();
        try
        {
            String uri = "ipc://".concat(String.valueOf(messageSender.sendRequest(25, 1, jid)));

            new StringBuilder("requestCmdUser mLoginManager.isConnected() = ").append(loginManager.isLoggedIn());
            LogManager.onLogStop();
            new StringBuilder("requestCmdUser  mNextActivity =").append(nextActivity);
            LogManager.onLogStop();
            if(loginManager.isLoggedIn())
                loginManager.sendChat(jid, uri);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
