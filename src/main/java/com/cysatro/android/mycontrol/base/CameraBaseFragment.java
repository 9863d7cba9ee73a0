/*
 * Base class for fragments that talk to cameras. It connects them to a shared XMPP login and
 * messaging layer, a single progress-and-timeout watchdog, and one set of dialogs. onCreate gets
 * the manager singletons and builds the progress dialog. onStart installs the login and presence
 * listeners and connects if needed, onResume checks whether a login is still pending, and onPause
 * drops the certificate manager and closes popups. Every watchdog path goes through the one
 * TimerThread in mTimeoutThread, whose timeout calls whatever listener is in mOnTimeOutListener.
 * Certificate-flow results become Intents to the matching activity through moveTo.
 */
package com.cysatro.android.mycontrol.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.widget.TextView;

import com.ixbelix.smartcam.CallManager;
import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.dialogs.ProgressDialog;
import com.cysatro.android.mycontrol.fragments.CameraListFragment;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.priveria.shc.main.live.MediaLive;
import com.priveria.shc.xmpp.XmppService;

import unnamed.CallbackRegistry;
import unnamed.CameraEventPhoneLogTag;
import unnamed.RosterManager;
import unnamed.CertificateCallback;
import unnamed.LoginManager;
import unnamed.XmppControl;
import unnamed.DeviceConfig;
import unnamed.DeviceListActivity;
import unnamed.DialogCallback;
import unnamed.LockActivity;
import unnamed.LoginFlowManager;
import unnamed.LogManager;
import unnamed.CloudRecordService;
import unnamed.Navigator;
import unnamed.IceListener;
import unnamed.NameSettings;
import unnamed.UserPreferences;
import unnamed.TaskCallback;
import unnamed.WifiSetupActivity;
import unnamed.StringUtils;
import unnamed.TaskMonitor;
import unnamed.TimeOutListener;
import unnamed.TimeoutAsyncTask;
import unnamed.WizardLoginActivity;

/**
 * Subclasses react to events by overriding the empty hooks initCallback, onViewLoginState and
 * OnViewPresenceStatus. The lifecycle methods call these hooks for them.
 */
public abstract class CameraBaseFragment extends BaseFragment {
    private static final String TAG = BaseActivity.class.getSimpleName();

    public static final int TYPE_WIZARD_NONE = 10000;
    public static final int TYPE_WIZARD_REGISTER_ONLY = 10001;
    public static final int TYPE_WIZARD_AUTO_ADD_CAMERA = 10002;
    public static final int TYPE_WIZARD_AUTO = 10003;
    public static final int TYPE_EVENT_POPUP = 10004;
    public static final int TYPE_WIZARD_ADD_CAMERA_USED = 10005;
    public static final int TYPE_CAMERA_LIST_OFF_CAMERA_CLICK = 10006;
    public static final int TYPE_DEMO_CLICK = 10007;

    /**
     * onSuccess of the certificate callback fills EXTRAS_PRIVATE_KEY, EXTRAS_JID,
     * EXTRAS_SYSTEM_DATA and EXTRAS_FROM_POPUP before moveTo starts the next activity.
     */
    public static final String EXTRAS_WIZARD_TYPE = "wizardType";
    public static final String EXTRAS_SELECTED_AP_SSID = "extras_ssid";
    public static final String EXTRAS_PRIVATE_KEY = "privateKey";
    public static final String EXTRAS_MODEL_NAME = "modelName";
    public static final String EXTRAS_FIRMWARE_VERSION = "extrasFirmwareVersion";
    public static final String EXTRAS_VIDEO_INFO = "videoNfo";
    public static final String EXTRAS_SERIAL = "serial";
    public static final String EXTRAS_JID = "JID";
    public static final String EXTRAS_ERROR_MSG = "errorMsg";
    public static final String EXTRAS_SYSTEM_DATA = "systemData";
    public static final String EXTRAS_CHECK_CMD_USER = "checkCmdUser";
    public static final String EXTRAS_FROM_POPUP = "fromPopup";
    public static final String EXTRAS_LOGIN_USER_ID = "extrasLoginUserId";
    public static final String EXTRAS_LOGIN_USER_PW = "extrasLoginUserPw";

    public static final String SET_FILTER_PRIVATE_IME_OPTION = "defaultInputmode=spanish;";
    public static final int MAX_WRONG_PRIVATE_KEY_COUNT = 2;

    /**
     * A retry window of 30000 ms, used by every login watchdog below. Code that still calls the
     * one-argument startTimeOutCheck gets 15000 ms.
     */
    private static final int XMPP_SERVER_RETRY_TIME_OUT = 30000;
    /**
     * mRetryCount is incremented before it is compared with this limit, so only the first
     * non-authorization close causes a reconnect. First close: 1 < 2, so it retries. Second close:
     * 2 < 2 is false, so it does not.
     */
    private static final int XMPP_SERVER_RETRY_MAX_COUNT = 2;

    /**
     * This and the other manager singletons are fetched once in onCreate and shared by all
     * callbacks of the instance.
     */
    protected XmppControl mXmppControl = null;
    public CloudRecordService mXmppIPC = null;

    protected CallManager mCallManager;
    public RosterManager mRosterManager;
    private Dialog mPrivateKeyDialog = null;
    private AlertDialog mFirmwarePopup = null;
    private AlertDialog mGoogleDrivePopup = null;

    public CallbackRegistry mReceiveChatManager;

    public LoginManager mLoginManager;
    /**
     * Set to null in onPause and fetched again lazily by initLiveCertificate in onStart and
     * onResume. Code that runs between pause and resume can therefore see null here.
     */
    public LoginFlowManager mLiveCertificateMgr;
    public TaskMonitor mPopupManager;

    /**
     * Created once in onCreate. Both showProgressDialog variants and the timer's show and close
     * calls all reuse this one instance.
     */
    private Dialog mProgressDialog;
    /**
     * Holds at most one live timer. Starting a new check cancels the previous one first.
     */
    private TimerThread mTimeoutThread = null;

    /**
     * Overwritten by each startTimeOutCheck. The timer reads it only when it fires, so it always
     * calls the most recently registered listener.
     */
    public TimeOutListener mOnTimeOutListener;
    public int mRetryCount = 0;
    /**
     * Set back to zero only when closePrivateKeyDialog finds the dialog still showing.
     */
    private int mInputWrongPrivateKeyCount = 0;

    private static final String TAG_TIME_OUT = "TIME_OUT";

    private String mYoutubeJid = null;
    protected boolean mbYoutubeDisable = false;
    private String mCurrentFirmwareVersion = null;
    private String mNewFirmwareVersion = null;
    private AlertDialog mDefualtDialog = null;
    /**
     * Gates only the no-argument showProgressDialog. The variant that takes a cancel listener
     * ignores it.
     */
    private boolean isShowProgressDialog = true;
    /**
     * The firmware popup's click handler reads this field when the button is clicked, not when the
     * popup is built.
     */
    private boolean isFirmwareGoogleDrive = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The singletons must be assigned before the init calls below, which read mLoginManager
        // and mRosterManager.
        super.onCreate(savedInstanceState);
        LockActivity.init();

        mCallManager = CallManager.getSingleton();
        mLoginManager = LoginManager.getInstance();
        mRosterManager = RosterManager.getInstance();
        mPopupManager = TaskMonitor.getInstance();
        mXmppControl = XmppControl.getInstance();
        mXmppIPC = CloudRecordService.getInstance();
        mXmppControl.setContext(getActivity());

        // Must come after super.onCreate, because createProgressDialog needs getActivity() and
        // getString.
        createProgressDialog(R.string.wait);
        mRetryCount = 0;

        initLiveCertificate();
        initDefaultCallBack();
        initCallback();
    }

    @Override
    public void onStop() {
        // Cancels the watchdog and closes the progress dialog. clearCallback(false) empties the
        // registry's callbacks but keeps the reference, and onStart fills it again.
        super.onStop();
        stopTimeOut();
        clearCallback(false);
        // Resetting here gives the next start a fresh retry budget.
        mRetryCount = 0;
    }

    @Override
    public void onResume() {
        // The service is started before the context is attached, so the control has a running
        // service to work with.
        XmppService.start();
        try {
            // Only the class LockActivity gets setContext. Every other class goes through
            // attachContext, and any exception is logged, not thrown.
            if (getClass().equals(LockActivity.class)) {
                mXmppControl.setContext(getContext());
            } else {
                mXmppControl.attachContext(getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Brings back the certificate manager that onPause set to null.
        initLiveCertificate();

        super.onResume();

        // Runs after super.onResume, so a login still pending at resume gets its own 30 s
        // watchdog.
        checkLoginStatus();
    }

    @Override
    public void onPause() {
        // All teardown shares one try block. A failure partway skips the closes after it, but
        // super.onPause still runs.
        try {
            mXmppControl.setXmppStatus(false);
            if (mLiveCertificateMgr != null)
                mLiveCertificateMgr.reset();
            mLiveCertificateMgr = null;
            closePrivateKeyDialog();
            closeFirmwarePopupDialog();
            closeGDrivePopupDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * The convenience overloads all chain down to the five-argument version. The defaults are a
     * 15000 ms timeout, showing progress, and hiding it on timeout or cancel.
     */
    public void startTimeOutCheck(TimeOutListener listener) {
        startTimeOutCheck(15000, listener, true);
    }


    public void startTimeOutCheck(TimeOutListener listener, boolean showProgress) {
        startTimeOutCheck(15000, listener, showProgress);
    }

    public void startTimeOutCheck(int timeOut, TimeOutListener listener) {
        startTimeOutCheck(timeOut, listener, true);
    }

    public void startTimeOutCheck(int timeOut, TimeOutListener listener, boolean showProgress) {
        startTimeOutCheck(timeOut, listener, showProgress, true);

    }

    /**
     * A still-running timer is cancelled with stopTimeOut(false), which sets its hide flag to
     * false first. Its onCancelled then leaves the progress dialog open for the new timer to
     * reuse.
     */
    public void startTimeOutCheck(int timeOut, TimeOutListener listener, boolean showProgress, boolean isHideProgress) {
        this.mOnTimeOutListener = listener;

        if (isRunningTimeCheck()) {
            stopTimeOut(false);
        }

        // The TaskCallback does nothing. Outcomes are handled by TimerThread's onTimeout and
        // onCancelled overrides.
        mTimeoutThread = new TimerThread(new TaskCallback<String>() {
            @Override
            public void onComplete(int requestCode, String responseBody) {
            }
        }, showProgress);
        // Decides whether onTimeout and onCancelled close the shared progress dialog.
        mTimeoutThread.setHideProgress(isHideProgress);
        mTimeoutThread.setTimeout(timeOut);
        mTimeoutThread.start();
    }

    /**
     * Does nothing unless a timer thread is alive. In that case it passes a fresh 15000 ms to the
     * timer's reset.
     */
    public void resetTimeOutCheck() {
        resetTimeOutCheck(15000);
    }

    private void resetTimeOutCheck(int timeOut) {
        if (mTimeoutThread != null && mTimeoutThread.isAlive()) {
            mTimeoutThread.reset(timeOut);
        }
    }

    /**
     * No timer yields "0", so the method returns 0. A timer reporting "ERROR" also yields 0. Any
     * other value is parsed as whole seconds or milliseconds, as the timer reports it.
     */
    public int getTimeoutThreadRemainTime() {
        String remainTime = "0";
        if (mTimeoutThread != null) {
            remainTime = mTimeoutThread.getRemainTime();
        }

        if (remainTime.equals("ERROR")) {
            return 0;
        } else {
            return Integer.parseInt(remainTime);
        }
    }

    /**
     * True only for a timer that exists, is alive and is not cancelled. A finished or cancelled
     * timer counts as not running even when the field still refers to it.
     */
    public boolean isRunningTimeCheck() {
        if (mTimeoutThread != null && mTimeoutThread.isAlive() && !mTimeoutThread.isCancel()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Closes the progress dialog explicitly whatever the hide flag is, so callers of this overload
     * never leave a spinner behind.
     */
    public void stopTimeOut() {
        stopTimeOut(false);
        closeProgressDialog();
    }

    /**
     * The flag goes to setHideProgress before cancel(), so onCancelled closes the dialog only when
     * it is true. Setting the field to null makes isRunningTimeCheck false at once.
     */
    public void stopTimeOut(boolean FLAG_CLOSE) {
        if (mTimeoutThread != null) {
            mTimeoutThread.setHideProgress(FLAG_CLOSE);
            mTimeoutThread.cancel();
            mTimeoutThread = null;
        }


    }

    @Override
    public void onStart() {
        LogManager.onLogStart();
        try {
            LogManager.onLogStart();
            initLiveCertificate();
            initDefaultCallBack();
            initCallback();
            mXmppControl.setContext(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStart();
        // Called after super.onStart. It is the one place where this class starts a login on its
        // own.
        connectXmppServer();
        LogManager.onLogStart();
    }

    public void initDefaultCallBack() {
        // The registry is fetched fresh on every call, because clearCallback(true) may have set
        // the reference to null.
        mReceiveChatManager = CallbackRegistry.getInstance();

        // Assigning the field replaces any earlier listener, so the instance that ran this last
        // receives presence events. Only OnPresenceStatus is forwarded, to the subclass hook.
        // Buddy add, buddy remove and subscription events are ignored.
        mRosterManager.presenceListener = new RosterManager.PresenceListener() {
            @Override
            public void OnRemoveBuddyState(String jid, String subscription) {
            }

            @Override
            public void OnRecvSubscriptionRequest(String jid) {
            }

            @Override
            public void OnPresenceStatus(String jid, String resources, String nickName, String subscription, boolean available, int priority, boolean isDelete) {
                OnViewPresenceStatus(jid, resources, nickName, subscription, available, priority, isDelete);
            }

            @Override
            public void OnAddBuddyState(String jid, String subscription) {
            }


        };

        boolean isLiveModel = false;

        // Exact class equality, so a subclass of a listed class is not treated as live.
        for (Class<?> liveClass : DeviceConfig.liveModuleClasses) {

            if (getClass().equals(liveClass)) {
                isLiveModel = true;
                break;
            }

        }

        // Live classes, except WizardLoginActivity, only forward login state to the hook, with no
        // watchdog or retry. WizardLoginActivity installs no login listener here at all.
        if (isLiveModel) {

            if (!getClass().equals(WizardLoginActivity.class)) {

                if (mLoginManager != null)
                    mLoginManager.setOnLoginStatusListener(new LoginManager.LoginStatusListener() {
                        @Override
                        public void OnLoginStatus(CallManager.LoginState loginState, CallManager.LogoutReason logoutReason) {
                            onViewLoginState(loginState, logoutReason);
                        }
                    });
            }
        } else {

            mLoginManager.setOnLoginStatusListener(new LoginManager.LoginStatusListener() {
                @Override
                public void OnLoginStatus(CallManager.LoginState loginState, CallManager.LogoutReason logoutReason) {
                    // Handles only a close with a real reason. A close with ERROR_NONE falls
                    // straight through to the forwarding call at the end.
                    if (loginState.equals(CallManager.LoginState.STATE_CLOSED) && !logoutReason.equals(CallManager.LogoutReason.ERROR_NONE)) {

                        // On an authorization failure the watchdog and progress are stopped. A
                        // non-cancelable dialog is shown, and its Close button reports the server
                        // error and navigates to the dashboard. Fragment.getString throws
                        // IllegalStateException when detached, which is why the call is caught.
                        if (logoutReason.equals(CallManager.LogoutReason.ERROR_UNATHORIZED)) {
                            stopTimeOut();

                            try {
                                showDefaultDialog(getString(R.string.live_failed_login_msg), false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        CameraBaseFragment.this.notifyMessage(CameraBaseFragment.this.getString(R.string.server_stop_error_msg));
                                        Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.DASHBOARD, null);
                                    }
                                });
                            } catch (IllegalStateException e) {
                            }

                        } else {
                            // Any other close reason counts as one retry. See
                            // XMPP_SERVER_RETRY_MAX_COUNT for the trace showing that only the
                            // first close retries.
                            mRetryCount++;
                            if (mRetryCount < XMPP_SERVER_RETRY_MAX_COUNT) {

                                // The watchdog starts before the reconnect so the 30 s window
                                // covers it. On expiry it disconnects and shows the error but does
                                // not navigate anywhere.
                                startTimeOutCheck(XMPP_SERVER_RETRY_TIME_OUT, new TimeOutListener() {
                                    @Override
                                    public void onTimeOut() {
                                        mLoginManager.disconnect();
                                        try {
                                            CameraBaseFragment.this.notifyMessage(getString(R.string.server_stop_error_msg));
                                        } catch (IllegalStateException e) {
                                        }
                                    }
                                });

                                mLoginManager.connectWithContext(getActivity(), false);
                            }
                        }

                    } else if (loginState.equals(CallManager.LoginState.STATE_OPENING)) {
                        if (!isRunningTimeCheck()) {
                            startTimeOutCheck(XMPP_SERVER_RETRY_TIME_OUT, new TimeOutListener() {
                                @Override
                                public void onTimeOut() {
                                    mLoginManager.disconnect();
                                    try {
                                        CameraBaseFragment.this.notifyMessage(getString(R.string.server_stop_error_msg));
                                        Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.DASHBOARD, null);
                                    } catch (IllegalStateException e) {
                                    }
                                }
                            });

                        }

                    } else if (loginState.equals(CallManager.LoginState.STATE_OPEN)) {
                        // A successful open cancels the watchdog and closes the progress dialog.
                        if (isRunningTimeCheck())
                            stopTimeOut();
                    }

                    // Every state, handled or not, reaches the subclass hook after the handling
                    // above.
                    onViewLoginState(loginState, logoutReason);
                }
            });


        }


    }


    /**
     * With false, only the registry's callbacks are cleared and the reference is kept. With true,
     * the reference is also set to null, so the next initDefaultCallBack must fetch it again.
     */
    private void clearCallback(boolean sureClear) {
        if (mReceiveChatManager != null) {
            mReceiveChatManager.clearCallbacks(sureClear);
        }

        if (sureClear)
            mReceiveChatManager = null;
    }

    /**
     * Fetches the manager only when it is null, so an instance already holding a callback keeps
     * it.
     */
    private void initLiveCertificate() {
        if (mLiveCertificateMgr == null)
            mLiveCertificateMgr = LoginFlowManager.getInstance();
    }

    /**
     * Hook called from onCreate and onStart after the default listeners are installed. Subclasses
     * register their own callbacks here.
     */
    protected void initCallback() {

    }

    /**
     * Receives every login state change. A non-live class sees it after the timeout and retry
     * handling above.
     */
    protected void onViewLoginState(CallManager.LoginState loginState, CallManager.LogoutReason logoutReason) {
    }

    protected void OnViewPresenceStatus(String jid, String resources, String nickName, String subscriptionState, boolean available, int priority, boolean status) {
    }

    public boolean isShowingPrivateKeyDialog() {
        if (mPrivateKeyDialog != null && mPrivateKeyDialog.isShowing())
            return true;

        return false;
    }

    /**
     * Always drops the reference, showing or not. The wrong-key counter is reset only when a
     * showing dialog is dismissed.
     */
    public void closePrivateKeyDialog() {
        try {
            if (isShowingPrivateKeyDialog()) {
                mInputWrongPrivateKeyCount = 0;
                mPrivateKeyDialog.dismiss();
                mPrivateKeyDialog = null;
            } else {
                mPrivateKeyDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelable by default, with no dismiss listener.
     */
    public void showDefaultDialog(String errorMsg, DialogInterface.OnClickListener listener) {
        showDefaultDialog(errorMsg, true, listener);
    }

    public void showDefaultDialog(String errorMsg, boolean isCancelable, DialogInterface.OnClickListener listener) {
        showDefaultDialog(errorMsg, isCancelable, listener, null);
    }

    /**
     * Every showDefaultDialog variant closes the previous one first, so mDefualtDialog holds at
     * most one dialog. The message view exists only after show(), so centering has to come last.
     */
    public void showDefaultDialog(String errorMsg, boolean isCancelable, DialogInterface.OnClickListener listener, DialogInterface.OnDismissListener dismiss) {
        try {
            closeDefualtDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(errorMsg);
            builder.setNegativeButton(getText(R.string.close), listener);
            mDefualtDialog = builder.create();
            mDefualtDialog.setOnDismissListener(dismiss);
            mDefualtDialog.setCancelable(isCancelable);
            mDefualtDialog.show();
            ((TextView) mDefualtDialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is not cancelable, so back press and outside taps do not cancel it, and onCancel
     * runs only on a programmatic cancel(). A button click calls onClick and then dismisses, so
     * onDismiss always follows onClick.
     */
    public void showDefaultDialog(String errorMsg, DialogCallback listenr) {
        try {
            closeDefualtDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(errorMsg);
            builder.setNegativeButton(getText(R.string.close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listenr != null) {
                        listenr.onClick();
                    }
                    if (mDefualtDialog != null)
                        mDefualtDialog.dismiss();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (listenr != null) {
                        listenr.onCancel();
                    }
                }
            });
            mDefualtDialog = builder.create();
            mDefualtDialog.setCancelable(false);
            mDefualtDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listenr != null) {
                        listenr.onDismiss();
                    }
                }
            });
            mDefualtDialog.show();
            ((TextView) mDefualtDialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the titled variant below, with no title.
     */
    public void showDefaultDialog(String errorMsg, DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener confirm) {
        showDefaultDialog(null, errorMsg, cancel, confirm);
    }

    /**
     * A blank title or message is left out. OK calls confirm and Close calls cancel, and the
     * dialog can only be closed through a button.
     */
    public void showDefaultDialog(String title, String errorMsg, DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener confirm) {
        try {
            closeDefualtDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            if (!StringUtils.isBlank(title)) builder.setTitle(title);
            if (!StringUtils.isBlank(errorMsg)) builder.setMessage(errorMsg);
            builder.setPositiveButton(getText(R.string.ok), confirm);
            builder.setNegativeButton(getText(R.string.close), cancel);
            mDefualtDialog = builder.create();
            mDefualtDialog.setCancelable(false);
            mDefualtDialog.show();
            ((TextView) mDefualtDialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout with caller-supplied button labels. Unlike the other variants, the message is
     * left-aligned.
     */
    public void showDefaultDialog(String title, String errorMsg, String positiveButtonName, String negativeButtonName, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        try {
            closeDefualtDialog();
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            if (!StringUtils.isBlank(title)) builder.setTitle(title);
            if (!StringUtils.isBlank(errorMsg)) builder.setMessage(errorMsg);
            builder.setPositiveButton(positiveButtonName, positive);
            builder.setNegativeButton(negativeButtonName, negative);
            mDefualtDialog = builder.create();
            mDefualtDialog.setCancelable(false);
            mDefualtDialog.show();
            ((TextView) mDefualtDialog.findViewById(android.R.id.message)).setGravity(Gravity.LEFT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowDefualtDialog() {
        if (mDefualtDialog != null && mDefualtDialog.isShowing())
            return true;
        else
            return false;
    }

    /**
     * The reference is cleared only when the dialog was showing. A hidden dialog stays referenced,
     * but isShowDefualtDialog still reports false for it.
     */
    public void closeDefualtDialog() {
        try {
            if (mDefualtDialog != null && mDefualtDialog.isShowing()) {
                mDefualtDialog.dismiss();
                mDefualtDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while any default dialog is showing, so an earlier message is never replaced by
     * this one. All three callbacks are empty, so the dialog only closes itself.
     */
    public void showChangePasswordDialog() {
        try {
            if (mDefualtDialog != null && mDefualtDialog.isShowing()) {
                return;
            }
            String msg = getString(R.string.live_popup_error_msg_change_password);
            showDefaultDialog(msg, new DialogCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onClick() {
                }

                @Override
                public void onDismiss() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped when disabled through setShowProgressDialog, or when this is a CameraListFragment.
     * An already-showing dialog is left alone.
     */
    public void showProgressDialog() {
        if (!isShowProgressDialog)
            return;

        try {
            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                if (!(this instanceof CameraListFragment))
                    mProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShowProgressDialog(boolean showProgressDialog) {
        isShowProgressDialog = showProgressDialog;
    }

    /**
     * Makes the shared dialog cancelable with back but not by touching outside. These settings
     * stay on the instance for later no-argument shows.
     */
    public void showProgressDialog(DialogInterface.OnCancelListener listener) {
        try {
            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                mProgressDialog.setOnCancelListener(listener);
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeProgressDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dismisses but keeps the reference, so isShowingFirmwarePopup becomes false through
     * isShowing().
     */
    public void closeFirmwarePopupDialog() {
        try {
            if (isShowingFirmwarePopup()) {
                mFirmwarePopup.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeGDrivePopupDialog() {
        try {
            if (isShowingGDrivePopup()) {
                mGoogleDrivePopup.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any existing dialog after dismissing it. The new dialog is not cancelable until the
     * listener variant of showProgressDialog changes that.
     */
    private void createProgressDialog(int messageResId) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mProgressDialog = new ProgressDialog(getActivity(), getString(R.string.bell_unavailable), getString(R.string.wait));
        mProgressDialog.setCancelable(false);

    }

    public boolean isShowingProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            return true;

        return false;
    }

    public boolean isShowingFirmwarePopup() {
        if (mFirmwarePopup != null && mFirmwarePopup.isShowing())
            return true;

        return false;
    }

    public boolean isShowingGDrivePopup() {
        if (mGoogleDrivePopup != null && mGoogleDrivePopup.isShowing())
            return true;

        return false;
    }

    /**
     * The versions and the Drive flag are stored before the already-showing check. A second call
     * while the popup is up therefore changes what the open popup's buttons do.
     */
    public void selectFirmwareUpgrade(final String jid, String currentFirmwareVersion, String newFirmwareVersion, boolean isGoogleDrive) {
        this.mCurrentFirmwareVersion = currentFirmwareVersion;
        this.mNewFirmwareVersion = newFirmwareVersion;
        this.isFirmwareGoogleDrive = isGoogleDrive;

        if (isShowingFirmwarePopup()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        String firmwareVersionText = "";


        // Only the part before the first underscore is shown, for example "2.1.0_abc" becomes
        // "2.1.0". A null version leaves the text empty.
        if (this.mNewFirmwareVersion != null) {
            String[] firmwareVersion = this.mNewFirmwareVersion.split("_");
            firmwareVersionText = firmwareVersion[0];
        }

        String message;
        String positiveButton = getString(isFirmwareGoogleDrive ? R.string.ok : R.string.ds_device_upd_list_upgrade);
        String negativeButton;

        if (isFirmwareGoogleDrive) {
            message = getString(R.string.live_dialog_message_retate_firmware);
            negativeButton = getString(R.string.close);
        } else {
            message = getString(R.string.firmware_upgrade_help_content1) + firmwareVersionText + getString(R.string.ds_setting_help_content2);
            negativeButton = getString(R.string.ds_hw_changezone_no_caps);
        }

        try {
            if (isFirmwareGoogleDrive) {
                // The Drive variant puts the title, a blank line and the message into one text.
                // AbsoluteSizeSpan(60) enlarges only the first title-length characters, to 60
                // pixels.
                String specialLarge = getString(R.string.live_dialog_title_google_drive) + "\n" + "\n" + message;

                Spannable spannable = new SpannableStringBuilder(specialLarge);
                spannable.setSpan(new AbsoluteSizeSpan(60), 0, getString(R.string.live_dialog_title_google_drive).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setMessage(spannable);

            } else {
                builder.setMessage(message);
            }


            builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Removes the button's click handler, so a second tap on the same button does
                    // nothing further.
                    mFirmwarePopup.getButton(which).setOnClickListener(null);

                    // Drive popup: dismiss it and, when the class simple name matches
                    // LockActivity, finish the activity. Otherwise the certificate manager is told
                    // to continue with notifySuccess.
                    if (isFirmwareGoogleDrive) {
                        mFirmwarePopup.dismiss();
                        if (CameraBaseFragment.this.getClass().getSimpleName().equals(LockActivity.class.getSimpleName())) {
                            getActivity().finish();
                        }
                    } else {
                        mLiveCertificateMgr.notifySuccess();
                    }
                }
            }).setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mFirmwarePopup.getButton(which).setOnClickListener(null);
                    // Declining starts the default 15 s watchdog with progress shown. When it
                    // fires, the user is told and the stored firmware data for this jid is
                    // removed. AlertDialog dismisses itself after the click.
                    startTimeOutCheck(new TimeOutListener() {
                        @Override
                        public void onTimeOut() {
                            try {
                                CameraBaseFragment.this.notifyMessage(getString(R.string.firmware_error_cancelBtn));
                                UserPreferences.removeFirmwareData(App.getApplication(), jid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });

            mFirmwarePopup = builder.create();
            mFirmwarePopup.setCancelable(false);
            mFirmwarePopup.show();
            ((TextView) mFirmwarePopup.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both upgrade listeners act only on filter 0. They stop the watchdog and then show the
     * upgrade notice.
     */
    private IceListener.FirmwareUpgrade6xxxListener onReceiveCmdFirmwareUpgradeListener6xxx = new IceListener.FirmwareUpgrade6xxxListener() {
        @Override
        public void onReceiveCmdStorageFirmwareUpgrade6xxx(int filter) {
            try {
                if (filter == 0) {
                    stopTimeOut();
                    showUpgradeAlertInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private IceListener.FirmwareUpgradeListener onReceiveCmdFirmwareUpgradeListener = new IceListener.FirmwareUpgradeListener() {
        @Override
        public void onReceiveCmdStorageFirmwareUpgrade(int filter) {
            try {
                if (filter == 0) {
                    stopTimeOut();
                    showUpgradeAlertInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Pop-ups from the task monitor are turned off while this notice is visible and turned back on
     * when it is dismissed. Close also finishes the activity when the class simple name matches
     * LockActivity.
     */
    private void showUpgradeAlertInfo() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        String message = getString(R.string.live_update_moment);

        builder.setMessage(message);

        builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (CameraBaseFragment.this.getClass().getSimpleName().equals(LockActivity.class.getSimpleName())) {
                    getActivity().finish();
                }
            }
        });

        AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                mPopupManager.enabled = false;
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                mPopupManager.enabled = true;
            }
        });

        dialog.show();

        try {
            // Reuses the registered ice callback, or creates one if there is none. Its pending jid
            // and message are cleared and it is registered again, so nothing queued before the
            // upgrade is delivered.
            IceListener listener = mReceiveChatManager.iceCallback != null ? mReceiveChatManager.iceCallback : new IceListener();
            listener.pendingJid = null;
            listener.pendingMessage = null;
            mReceiveChatManager.setIceCallback(getContext(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);

    }

    /**
     * Acts only while mbYoutubeDisable is set. Filter 0 clears the flag. Filter 1 with enabled
     * settings turns them off and sends them back to mYoutubeJid with that device's model name,
     * and the flag stays set.
     */
    private IceListener.YoutubeConfigListener onReceiveCmdYoutubeListener = new IceListener.YoutubeConfigListener() {
        @Override
        public void onReceiveCmdYoutube(int filter, NameSettings youtubeData) {
            try {
                if (mbYoutubeDisable) {
                    if (filter == 0) {

                        mbYoutubeDisable = false;

                    } else if (filter == 1) {
                        if (youtubeData.isEnabled()) {
                            youtubeData.setEnabled(false);

                            String modelName = mRosterManager.getModelName(mYoutubeJid);
                            mXmppIPC.sendCommand(youtubeData, mYoutubeJid, modelName);

                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * CLEAR_TOP with SINGLE_TOP brings back an existing instance on the back stack instead of
     * stacking a new one. The application context is used only to name the target class.
     */
    public void moveTo(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(App.getApplication(), cls);
        if (bundle != null)
            intent.putExtras(bundle);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        startActivity(intent);
    }

    /**
     * fromPopup is captured by the callback and copied into every success bundle as
     * EXTRAS_FROM_POPUP.
     */
    private void initCertificateCallBack(final boolean fromPopup) {
        try {
            if (mLiveCertificateMgr == null)
                mLiveCertificateMgr = LoginFlowManager.getInstance();

            mLiveCertificateMgr.callback = new CertificateCallback() {
                @Override
                public void onTimeOut(int nextActivity, String jid) {
                    // The generic failure message appears only when this instance has no watchdog
                    // of its own running. A LockActivity-class screen is finished either way.
                    if (!isRunningTimeCheck()) {
                        CameraBaseFragment.this.notifyMessage(getString(R.string.firmware_error_cancelBtn));
                    }

                    if (CameraBaseFragment.this.getClass().getSimpleName().equals(LockActivity.class.getSimpleName())) {
                        getActivity().finish();
                    }

                }

                @Override
                public void onSuccess(int nextActivity, String privateKey, String jid, byte[] data) {

                    Bundle bundle = new Bundle();
                    bundle.putString(EXTRAS_PRIVATE_KEY, privateKey);
                    bundle.putString(EXTRAS_JID, jid);
                    bundle.putByteArray(EXTRAS_SYSTEM_DATA, data);
                    bundle.putBoolean(EXTRAS_FROM_POPUP, fromPopup);

                    Class<?> targetClass = null;

                    // Only the codes 0, 2, 4 and 10 choose a target activity.
                    switch (nextActivity) {
                        case 0:
                            targetClass = MediaLive.class;
                            break;

                        case 2:
                            targetClass = WifiSetupActivity.class;
                            break;

                        case 4:
                            targetClass = DeviceListActivity.class;
                            break;

                        case 10:
                            targetClass = CameraEventPhoneLogTag.class;
                            break;
                    }

                    moveTo(targetClass, bundle);
                }

                // Fails the same way as a timeout: a message unless a watchdog is running, then
                // finish for the LockActivity class.
                public void onFail(int type, String jid) {
                    if (!isRunningTimeCheck()) {
                        CameraBaseFragment.this.notifyMessage(getString(R.string.firmware_error_cancelBtn));
                    }

                    if (CameraBaseFragment.this.getClass().getSimpleName().equals(LockActivity.class.getSimpleName())) {
                        getActivity().finish();
                    }

                }

                @Override
                public void onUserStop(int reason, int nextActivity, String jid, byte[] data) {
                    Bundle bundle = new Bundle();
                    switch (reason) {
                        case 9:
                            return;

                        case 8:
                            bundle.putString(EXTRAS_JID, jid);
                            bundle.putInt("nextActivity", nextActivity);
                            bundle.putBoolean("initializeCamera", true);
                            bundle.putBoolean(EXTRAS_FROM_POPUP, fromPopup);
                            return;
                    }
                }
            };


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The callback must be installed before checkNextActivity so that its result reaches this
     * instance with fromPopup true.
     */
    public void moveFromPopupTo(int type, String jid) {
        initCertificateCallBack(true);

        mLiveCertificateMgr.checkNextActivity(type, jid);
    }

    /**
     * Connects only when neither logged in nor connecting, and only for classes not excluded by
     * LoginManager. The application context is used so the connection does not depend on this
     * activity.
     */
    private void connectXmppServer() {
        try {
            if (mLoginManager != null && LoginManager.isNotExcludedClass(getClass())) {
                if (!mLoginManager.isLoggedIn() && !mLoginManager.isConnecting()) {
                    mLoginManager.connectWithContext(App.getApplication(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts a 30 s watchdog only for a login still in progress. On expiry it reports the error
     * and goes to the dashboard without disconnecting.
     */
    private void checkLoginStatus() {
        if (mLoginManager != null && LoginManager.isNotExcludedClass(getClass())) {
            if (mLoginManager.isConnecting()) {
                startTimeOutCheck(XMPP_SERVER_RETRY_TIME_OUT, new TimeOutListener() {
                    @Override
                    public void onTimeOut() {
                        CameraBaseFragment.this.notifyMessage(getString(R.string.server_stop_error_msg));
                        Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.DASHBOARD, null);
                    }
                });
            }
        }
    }

    /**
     * Close sends the task to the background and then ends the process with exit status 1.
     */
    private void showNotSupportAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.alarm_logo);
        builder.setTitle("HomeWatch");
        builder.setMessage(getString(R.string.live_11));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().moveTaskToBack(true);
                System.exit(1);
            }
        }).create();

        AlertDialog dialog = builder.create();
        dialog.show();

        ((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
    }

    /**
     * A watchdog that polls once a second, so cancellation or timeout is noticed up to a second
     * late. It returns 202 when cancelled and 203 on timeout.
     */
    class TimerThread extends TimeoutAsyncTask<String> {

        private boolean isShowProgress = true;
        private boolean isHideProgress = true;

        TimerThread(TaskCallback<String> callback, boolean isShowProgress) {
            super(callback);
            this.isShowProgress = isShowProgress;
        }

        public void setHideProgress(boolean hideProgress) {
            isHideProgress = hideProgress;
        }

        /**
         * Closes the progress dialog only if the hide flag allows it. It then calls the outer
         * class's current listener, which must be non-null.
         */
        @Override
        public void onTimeout() {
            if (isHideProgress) {
                closeProgressDialog();
            }

            CameraBaseFragment.this.mOnTimeOutListener.onTimeOut();

        }

        @Override
        public void onCancelled() {
            if (isHideProgress) {
                closeProgressDialog();
            }
        }

        /**
         * Checks cancellation before timeout on each tick, so a timer cancelled in the same second
         * as it expires reports 202.
         */
        @Override
        public int doInBackground() throws InterruptedException {
            for (; ; ) {
                Thread.sleep(1000);

                if (isCancel())
                    return 202;

                if (isTimeout()) {
                    return 203;
                }
            }
        }

        /**
         * Shows the shared progress dialog only when the timer was created with showProgress true.
         */
        @Override
        public void onPreExcute() {
            if (isShowProgress) {
                showProgressDialog();
            }
        }


        @Override
        protected String onPostExcute(int result) {
            return null;
        }


    }

    /**
     * Unless the application class name contains "MyCamApplication", the saved user info is
     * overwritten with empty credentials. Auto login is always turned off.
     */
    protected void exitApplication() {
        try {

            if (!App.getApplication().getClass().getName().contains("MyCamApplication")) {
                UserPreferences.saveUserInfo(getContext(), true, "", "");
            }

            UserPreferences.setLoginAuto(getContext(), false);

            if (mPopupManager.isNoTask()) {
                Bundle bundle = new Bundle();
                bundle.putInt("flag", -102);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("flag", -102);
            }


        } catch (Exception e) {
            // If any step fails, the app goes to the background and the process exits with status
            // 0.
            e.printStackTrace();
            getActivity().moveTaskToBack(true);
            System.exit(0);
        }

    }

}
