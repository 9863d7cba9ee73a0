/*
 * Base activity for camera screens. It links each instance to shared managers for login, roster
 * presence, callbacks and the login flow, and binds them again in onCreate, onNewIntent, onStart
 * and onResume, because the presence store keeps only one listener field. A TimeOutThread drives
 * the progress dialog and the timeout, and beginTimeOut keeps at most one of them in
 * timeOutThread. The firmware upgrade path starts from a dialog and runs through
 * startFirmwareDownload, which saves retry data, registers upgrade listeners on the shared
 * IpcListenerSet and sends a download command. The message, confirm and listener dialogs share the
 * messageDialog field, so opening one of them dismisses the one before it.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelix.smartcam.CallManager;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.fragments.CameraMediaLiveFragment;
import com.priveria.shc.main.live.MediaLive;
import com.priveria.shc.xmpp.XmppService;

import java.util.HashMap;

/**
 * Subclasses override the empty hooks onLoginStatus, onPresenceChanged and initViews. initViews
 * runs again in onNewIntent and onStart, so an override must tolerate repeated calls on the same
 * views.
 */
public abstract class BaseCameraActivity extends BaseActivity {
    static final String TAG = BaseCameraActivity.class.getSimpleName();
    protected XmppControl sessionManager = null;
    public CloudRecordService mediaManager = null;
    private Dialog popupDialog = null;
    private AlertDialog firmwarePopupDialog = null;
    public AlertDialog gDrivePopupDialog = null;
    /**
     * Holds the one live timeout. beginTimeOut cancels any running thread before it creates the
     * next one, and stopTimeOut sets this field back to null.
     */
    protected TimeOutThread timeOutThread = null;
    private ProgressDialog progressDialog;
    /**
     * TimeOutThread.onTimeout reads this field at the moment it fires, so the listener it calls is
     * the one from the most recent beginTimeOut call.
     */
    public TimeOutListener timeOutCallback;
    public com.ixbelix.smartcam.CallManager callManager;
    public LoginManager connectionManager;
    public RosterManager cameraVersionStore;
    public CallbackRegistry callbackRegistry;
    public TaskMonitor taskMonitor;
    public LoginFlowManager loginFlowManager;
    /**
     * This class only ever resets it to zero, in onCreate, onNewIntent and onStop.
     */
    public int retryCount = 0;

    /**
     * Reset to zero only when a popupDialog that is showing gets dismissed.
     */
    private int progressStep = 0;
    /**
     * Set by the upgrade button before the config request. youtubeConfigListener reads it later to
     * address the config and download calls to the right camera.
     */
    String youtubeJid = null;
    /**
     * Gate for youtubeConfigListener: callbacks that arrive while it is false are ignored. It is
     * cleared once that listener has started a download.
     */
    protected boolean youtubeConfigPending = false;
    private String youtubeModelName = null;
    private String youtubeSubName = null;
    private HashMap<CameraMediaLiveFragment.BottomMenuItem, ImageView> cameraViewMap = null;
    private HashMap<CameraMediaLiveFragment.BottomMenuItem, Boolean> cameraFlagMap = null;
    public AlertDialog messageDialog = null;
    /**
     * When false, showProgressDialog returns at once. showProgressDialogWithCancel does not check
     * this flag.
     */
    protected boolean showProgressEnabled = true;
    /**
     * Chooses between the two messages, labels and button actions in showFirmwareUpgradeDialog,
     * which clears it at the start of every call.
     */
    private boolean isFirmwareGoogleDrive = false;

    /**
     * Hook with an empty default. registerSessionListeners forwards login state here only for
     * classes listed in Constants.liveModuleClasses, and never for WizardLoginActivity.
     */
    protected void onLoginStatus(CallManager.LoginState loginState, CallManager.LogoutReason logoutReason) {
    }

    /**
     * Hook for subclasses; it does nothing by default. The store keeps a single presence listener,
     * so only the activity that last ran registerSessionListeners receives these calls.
     */
    protected void onPresenceChanged(String jid, String resources, String nametag, String type, boolean available, int rssi, boolean xmcb) {
    }

    /**
     * Empty by default. Called from onCreate, onNewIntent and onStart; in onStart it runs inside a
     * try block whose exceptions are only printed.
     */
    protected void initViews() {
    }

    /**
     * Checks the lock state before fetching the shared managers. taskMonitor is given the
     * application context rather than this activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogManager.onLogStart();
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        LockActivity.checkLockState();

        // singleton
        callManager = CallManager.getSingleton();
        connectionManager = LoginManager.getInstance();
        cameraVersionStore = RosterManager.getInstance();
        taskMonitor = TaskMonitor.getInstance();
        taskMonitor.init(getApplicationContext());
        sessionManager = XmppControl.getInstance();
        mediaManager = CloudRecordService.getInstance();

        // Binds the session to this activity. onResume binds it again, using attachContext in
        // every class except LockActivity.
        sessionManager.setContext(this);
        retryCount = 0;

        LogManager.onLogStart();

        // These must run after the getInstance calls above, because registerSessionListeners writes into
        // cameraVersionStore and reads connectionManager.
        initLoginFlowManager();
        registerSessionListeners();

        // view 초기화 설정
        initViews();

        if (getIntent() != null && getIntent().getExtras() != null) {
            LogManager.onLogStart();
        } else {
            LogManager.onLogStart();
        }
    }

    /**
     * A reused instance may still have a timeout thread and progress dialog from its previous
     * screen, so both are cancelled before listeners and views are set up again. Each step has its
     * own catch, so a failure in one step does not stop the next.
     */
    @Override
    public void onNewIntent(Intent intent) {

        sessionManager.setContext(this);
        retryCount = 0;
        // timer 초기화
        try {
            cancelTimeOutAndProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            initLoginFlowManager();
            registerSessionListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // view 초기화 설정
        initViews();

        LogManager.onLogStart();
        super.onNewIntent(intent);
        LogManager.onLogStart();

        if (getIntent() != null && getIntent().getExtras() != null) {
            LogManager.onLogStart();
        } else {
            LogManager.onLogStart();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogManager.onLogStart();
    }

    /**
     * Drops the progress dialog reference and unlinks the base_layout view tree after the
     * superclass teardown. System.gc only asks for a collection; it does not force one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogManager.onLogStart();
        progressDialog = null;
        LogManager.onLogStart();
        // Layouts without base_layout make findViewById return null, and the cleanup is skipped.
        if (findViewById(R.id.base_layout) != null) {
            clearViewTree(findViewById(R.id.base_layout));
        }
        System.gc();
    }

    /**
     * Works depth first, so children are visited before removeAllViews detaches them from their
     * parent. Clearing a background drawable's callback stops that drawable from invalidating the
     * view.
     */
    private void clearViewTree(View v) {
        if (v.getBackground() != null) {
            v.getBackground().setCallback(null);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clearViewTree(((ViewGroup) v).getChildAt(i));
            }
            ((ViewGroup) v).removeAllViews();
        }
    }

    /**
     * Listeners are registered again before super.onStart, so this activity takes back the shared
     * presence listener after returning from another screen. A connect starts only for classes
     * that LoginManager does not exclude, and only when the client is neither logged in nor
     * already connecting, so repeated onStart calls do not begin a second connect.
     */
    @Override
    public void onStart() {
        LogManager.onLogStart();
        try {
            LogManager.onLogStart();
            initLoginFlowManager();
            registerSessionListeners();
            initViews();
            sessionManager.setContext(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();

        // onStart 시 Connection 상태체크 및 Xmpp 접속
        try {
            if (connectionManager != null && LoginManager.isNotExcludedClass(this.getClass())) {  // Connect And Login
                if (!connectionManager.isLoggedIn() && !connectionManager.isConnecting()) {
                    connectionManager.connectWithContext(this.getApplicationContext(), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogManager.onLogStart();
    }

    /**
     * Cancels the timeout and closes the progress dialog before it clears the shared registry's
     * callbacks, then resets the retry counter.
     */
    @Override
    public void onStop() {
        LogManager.onLogStart();
        super.onStop();
        LogManager.onLogStart();

        cancelTimeOutAndProgress();
        if (callbackRegistry != null) {
            callbackRegistry.clearCallbacks(false);
        }

        retryCount = 0;
    }

    /**
     * XmppService.start runs on every resume. initLoginFlowManager restores the manager that
     * onPause set to null.
     */
    @Override
    public void onResume() {
        XmppService.start();

        try {
            if (getClass().equals(LockActivity.class)) {
                sessionManager.setContext(this);
            } else {
                sessionManager.attachContext(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        initLoginFlowManager();
        LogManager.onLogStart();
        super.onResume();
        LogManager.onLogStart();
    }

    /**
     * Clears the XMPP status flag, resets the LoginFlowManager and drops this activity's reference
     * to it; onResume fetches it again. The popup, firmware and drive dialogs are dismissed in
     * separate try blocks, so one failure does not skip the others.
     */
    @Override
    public void onPause() {
        try {
            sessionManager.setXmppStatus(false);

            if (loginFlowManager != null) {
                loginFlowManager.reset();
            }
            loginFlowManager = null;
            dismissPopupDialog();

            LogManager.onLogStart();
            try {
                if (isFirmwarePopupShowing()) {
                    LogManager.onLogStart();
                    firmwarePopupDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            LogManager.onLogStart();
            try {
                if (gDrivePopupDialog != null && gDrivePopupDialog.isShowing()) {
                    LogManager.onLogStart();
                    gDrivePopupDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogManager.onLogStart();
        super.onPause();
        LogManager.onLogStart();
    }

    /**
     * Shortcut for a duration of 15000, with the progress dialog shown at start and hidden again
     * on timeout.
     */
    public final void startTimeOut(final TimeOutListener listener) {
        startTimeOutWithProgress(15000, listener, true);
    }

    /**
     * Same duration as startTimeOut, but the caller can skip the progress dialog. Unlike the other
     * overloads, it is not final.
     */
    public void startTimeOutCheck(final TimeOutListener listener, boolean isEnableProgress) {
        startTimeOutWithProgress(15000, listener, isEnableProgress);
    }

    /**
     * Despite the parameter name, the value goes unchanged to TimeOutThread.setTimeout, in the
     * same unit as the 15000 that the other overloads pass.
     */
    public final void startTimeOutWithDuration(int timeOutSec, final TimeOutListener listener) {
        startTimeOutWithProgress(timeOutSec, listener, true);
    }

    public final void startTimeOutWithProgress(int timeOutSec, final TimeOutListener listener, boolean isEnableProgress) {
        beginTimeOut(timeOutSec, listener, isEnableProgress, true);
    }

    /**
     * The listener is stored first. The old thread is then stopped with false, which leaves an
     * open progress dialog up; the new thread's showProgressDialog call skips a dialog that is
     * already showing, so the dialog is not closed and reopened. The TaskCallback given to the
     * thread does nothing, so a timeout reaches callers only through timeOutCallback.
     * isHideOnTimeOut becomes dismissOnTimeOut, which both onTimeout and onCancelled read.
     */
    public final void beginTimeOut(int timeOutSec, final TimeOutListener listener, boolean isEnableProgress, boolean isHideOnTimeOut) {
        LogManager.onLogStart();

        timeOutCallback = listener;

        if (isTimeOutRunning()) {
            LogManager.onLogStart();
            stopTimeOut(false);
        }
        timeOutThread = new TimeOutThread(new TaskCallback<String>() {
            @Override
            public void onComplete(int event, String result) {
            }

        }, isEnableProgress);
        timeOutThread.dismissOnTimeOut = isHideOnTimeOut;
        timeOutThread.setTimeout(timeOutSec);
        timeOutThread.start();
    }

    /**
     * True only when a thread exists, is alive and has not been cancelled.
     */
    public final boolean isTimeOutRunning() {
        return !(timeOutThread == null || !timeOutThread.isAlive() || timeOutThread.isCancel());
    }

    /**
     * stopTimeOut(false) leaves the dialog up, so the progress dialog is closed explicitly
     * afterwards.
     */
    public final void cancelTimeOutAndProgress() {
        LogManager.onLogStart();
        stopTimeOut(false);
        closeProgressDialog();
    }

    /**
     * isShowHide is written into dismissOnTimeOut before cancel, so it decides whether onCancelled
     * closes the progress dialog: true closes it, false leaves it showing. The reference is
     * dropped at once, so isTimeOutRunning reports false even while the old thread is still inside
     * its current sleep.
     */
    public void stopTimeOut(boolean isShowHide) {
        LogManager.onLogStart();

        if (timeOutThread != null) {
            timeOutThread.dismissOnTimeOut = isShowHide;
            timeOutThread.cancel();
            timeOutThread = null;
        }
    }

    /**
     * Registers a new presence listener object on each call. The login status listener is set only
     * when this exact class, not a subclass of a listed class, appears in
     * Constants.liveModuleClasses. The loop stops at the first match.
     */
    private void registerSessionListeners() {
        this.callbackRegistry = CallbackRegistry.getInstance();
        cameraVersionStore.presenceListener = new RosterManager.PresenceListener() {
            @Override
            public void OnRemoveBuddyState(String jid, String subscription) {
                LogManager.onLogStart();
            }

            @Override
            public void OnRecvSubscriptionRequest(String jid) {
            }

            @Override
            public void OnAddBuddyState(String jid, String subscription) {
                LogManager.onLogStart();
            }

            @Override
            public void OnPresenceStatus(String jid, String resources, String nickName, String subscription, boolean available, int priority, boolean isDelete) {
                try {
                    LogManager.onLogStart();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Forwarded even if logging throws, because the log step has its own catch.
                onPresenceChanged(jid, resources, nickName, subscription, available, priority, isDelete);
            }
        };

        for (Class<?> cls : Constants.liveModuleClasses) {
            if (this.getClass().equals(cls)) {
                if (!this.getClass().equals(WizardLoginActivity.class)) {
                    if (connectionManager != null) {
                        connectionManager.setOnLoginStatusListener(new LoginManager.LoginStatusListener() {
                            @Override
                            public void OnLoginStatus(CallManager.LoginState loginState, CallManager.LogoutReason logoutReason) {
                                onLoginStatus(loginState, logoutReason);
                            }
                        });
                    }
                }
                break;
            }
        }
    }

    /**
     * Keeps an existing manager. After onPause sets it to null, the next call fetches the instance
     * again.
     */
    private void initLoginFlowManager() {
        if (loginFlowManager == null) {
            loginFlowManager = LoginFlowManager.getInstance();
        }
    }

    public final boolean isPopupDialogShowing() {
        if (popupDialog != null) {
            return popupDialog.isShowing();
        }
        return false;
    }

    /**
     * progressStep is reset only when a visible dialog is dismissed; a hidden dialog is just
     * dropped. Runs from onPause and from requestCertificateForJid.
     */
    private void dismissPopupDialog() {
        try {
            if (isPopupDialogShowing()) {
                progressStep = 0;
                popupDialog.dismiss();
                popupDialog = null;
            } else {
                popupDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is not cancelable, so back presses and outside taps do not close it, and onCancel
     * runs only if cancel is called on the dialog directly. One tap on close calls
     * callback.onClick and then dismisses the dialog, which also calls callback.onDismiss.
     */
    public final void showMessageDialog(String msg, final DialogCallback callback) {
        try {
            dismissMessageDialog();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(msg);

            builder.setNegativeButton(getText(R.string.close), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (callback != null) {
                        callback.onClick();
                    }
                    if (messageDialog != null)
                        messageDialog.dismiss();
                }
            });

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });

            messageDialog = builder.create();
            messageDialog.setCancelable(false);
            messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (callback != null) {
                        callback.onDismiss();
                    }
                }
            });

            messageDialog.show();

            // The message view exists only after show has built the dialog's content, so the
            // centering has to come after show.
            TextView textView = (TextView) messageDialog.findViewById(android.R.id.message);
            textView.setGravity(Gravity.CENTER);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isMessageDialogShowing() {
        if (messageDialog != null) {
            return messageDialog.isShowing();
        }
        return false;
    }

    /**
     * The reference is cleared only when the dialog was showing. A dialog already closed by its
     * button stays referenced until the next show replaces it.
     */
    public final void dismissMessageDialog() {
        try {
            if (messageDialog != null && messageDialog.isShowing()) {
                messageDialog.dismiss();
                messageDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips when a message dialog is already up, so repeated triggers show only one dialog. Any
     * dismissal, including the close button, moves to MainTabActivity.
     */
    public void showChangePasswordDialog() {
        try {
            if (messageDialog == null || !messageDialog.isShowing()) {
                showMessageDialog(getString(R.string.msg_change_password), new DialogCallback() {
                    @Override
                    public void onClick() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                        moveTo(MainTabActivity.class, null);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops with a short toast when not logged in. Otherwise the private key stored in the flow's
     * user data is set as inputPrivateKey, the flow starts its own timeout, and checkCameraUpdate
     * continues the check.
     */
    public final void requestCertificateForJid(final String jid) {
        LogManager.onLogStop();
        LogManager.onLogStop();

        dismissPopupDialog();

        try {
            if (!connectionManager.isLoggedIn()) {

                ToastUtils.show(this, getString(R.string.msg_xmpp_not_login), Toast.LENGTH_SHORT);
                ToastUtils.cancel();
                return;
            }

            LoginFlowManager flowManager = loginFlowManager;
            try {
                String privateKey = flowManager.userData.readString(LabelBlock.labelField);
                ((BaseCameraActivity) flowManager.activityHolder.context).dismissPopupDialog();
                // Casting the held context fails for anything that is not a BaseCameraActivity. The
                // exception is caught, and then no request is sent.
                flowManager.inputPrivateKey = privateKey;
                flowManager.startTimeOut();
                flowManager.checkCameraUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while showProgressEnabled is false or when no dialog exists. A dialog that is
     * already visible is left alone, so overlapping timeouts share one dialog.
     */
    public final void showProgressDialog() {
        LogManager.onLogStart();

        if (!showProgressEnabled) {
            return;
        }

        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the dialog cancelable with back but not with outside taps, and installs the listener.
     * These settings stay on the same dialog object for later showProgressDialog calls.
     */
    public final void showProgressDialogWithCancel(DialogInterface.OnCancelListener l) {
        LogManager.onLogStart();

        try {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setOnCancelListener(l);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden.
     */
    public final void closeProgressDialog() {
        LogManager.onLogStart();

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                LogManager.onLogStart();
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean isProgressDialogShowing() {
        if (progressDialog != null) {
            return progressDialog.isShowing();
        }
        return false;
    }

    public final boolean isFirmwarePopupShowing() {
        return firmwarePopupDialog != null && firmwarePopupDialog.isShowing();
    }

    /**
     * The model name is stored and the sub name is cleared before the early return. A second call
     * while the dialog is showing therefore changes the values that the visible dialog's upgrade
     * button later passes to startFirmwareDownload.
     */
    public final void showFirmwareUpgradeDialog(final String jid, String modelName) {
        youtubeModelName = modelName;
        youtubeSubName = null;
        isFirmwareGoogleDrive = false;
        if (isFirmwarePopupShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String msg;
        if (isFirmwareGoogleDrive) {
            msg = getString(R.string.app_update_for_gdrive);
        } else {
            msg = getString(R.string.version_check_has_new_version);
            msg += getString(R.string.version_check_update_it);
        }

        String upgradeText;
        if (isFirmwareGoogleDrive) {
            upgradeText = getString(R.string.ok);
        } else {
            upgradeText = getResources().getString(R.string.update_camera);
        }
        String cancelText;
        if (isFirmwareGoogleDrive) {
            cancelText = getString(R.string.close);
        } else {
            cancelText = getResources().getString(R.string.normal_cancel);
        }

        try {
            SpannableStringBuilder stringWithFontSize;
            if (isFirmwareGoogleDrive) {
                String newVersion = getString(R.string.new_firmware_available);
                msg = newVersion + "\n\n" + msg;
                stringWithFontSize = new SpannableStringBuilder(msg);
                stringWithFontSize.setSpan(new AbsoluteSizeSpan(60), 0, getString(R.string.new_firmware_available).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setMessage(stringWithFontSize);
            } else {
                builder.setMessage(msg);
            }

            // The positive button carries the cancel label and, outside the drive case, returns
            // control through loginFlowManager.notifySuccess. The negative button carries the
            // upgrade label.
            builder.setPositiveButton(cancelText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Removing the button's view click listener stops a repeated tap from running
                    // this handler a second time.
                    firmwarePopupDialog.getButton(whichButton).setOnClickListener(null);
                    if (isFirmwareGoogleDrive) {
                        firmwarePopupDialog.dismiss();
                        if (BaseCameraActivity.this.getClass().getSimpleName().equals(LockActivity.class.getSimpleName())) {
                            finish();
                        } else {
                            moveTo(MainTabActivity.class, null);
                        }
                    } else {
                        loginFlowManager.notifySuccess();
                    }
                }
            }).setNegativeButton(upgradeText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    firmwarePopupDialog.getButton(whichButton).setOnClickListener(null);
                    // If the upgrade gets no answer in time, the firmware retry data that
                    // startFirmwareDownload saved for this jid is removed, and the app returns to
                    // MainTabActivity.
                    startTimeOut(new TimeOutListener() {
                        @Override
                        public void onTimeOut() {
                            try {
                                ToastUtils.show(getApplicationContext(), getString(R.string.cmd_timeout), Toast.LENGTH_SHORT);
                                ToastUtils.cancel();
                                UserPreferences.removeFirmwareData(getApplicationContext(), jid);
                                moveTo(MainTabActivity.class, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    LogManager.onLogStart();
                    if (isFirmwareGoogleDrive) {
                        youtubeConfigPending = true;
                        try {
                            // Read-modify-write on the shared IceListener, creating one when
                            // none is registered yet.
                            IpcListenerSet listener = (IpcListenerSet) callbackRegistry.iceCallback;
                            if (listener == null) {
                                listener = new IpcListenerSet();
                            }
                            listener.onReceiveCmdYoutubeListener = youtubeConfigListener;
                            callbackRegistry.setIceCallback(BaseCameraActivity.this, listener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            youtubeJid = jid;
                            String modelName = cameraVersionStore.getModelName(youtubeJid);

                            LogManager.onLogStart();

                            CloudRecordService.requestYoutubeData(jid, modelName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // youtubeSubName is private and only ever set to null, so the saved
                        // firmware data and the download carry no version name.
                        startFirmwareDownload(jid, youtubeModelName, youtubeSubName);
                    }
                }
            });

            // Not cancelable, so the dialog closes only through its buttons or when onPause
            // dismisses it.
            firmwarePopupDialog = builder.create();
            firmwarePopupDialog.setCancelable(false);

            firmwarePopupDialog.show();

            TextView textView = (TextView) firmwarePopupDialog.findViewById(android.R.id.message);
            textView.setGravity(Gravity.CENTER);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while youtubeConfigPending is set. Filter 0 starts the download at once. Filter 1
     * with youtubeData enabled turns it off and sends the changed config, leaving the flag set so
     * that a later callback can start the download. Filter 1 with it disabled starts the download
     * directly. Other filters are ignored.
     */
    IceListener.YoutubeConfigListener youtubeConfigListener = new IceListener.YoutubeConfigListener() {
        @Override
        public void onReceiveCmdYoutube(int filter, NameSettings youtubeData) {
            try {
                LogManager.onLogStart();

                if (!youtubeConfigPending) {
                    return;
                }

                switch (filter) {
                    case 0:
                        startFirmwareDownload(youtubeJid, youtubeModelName, youtubeSubName);
                        youtubeConfigPending = false;
                        break;
                    case 1:
                        if (youtubeData.isEnabled()) {
                            youtubeData.setEnabled(false);
                            // The model name is looked up again by jid for the config call, while
                            // the download uses the name stored by showFirmwareUpgradeDialog.
                            String modelName = cameraVersionStore.getModelName(youtubeJid);
                            mediaManager.startYoutubeConfig(youtubeData, youtubeJid, modelName);
                        } else {
                            startFirmwareDownload(youtubeJid, youtubeModelName, youtubeSubName);
                            youtubeConfigPending = false;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only filter 0 is handled. The timeout and progress are stopped, a storage-not-found dialog
     * appears, and both upgrade slots in the shared IpcListenerSet are cleared, so later upgrade
     * replies no longer reach these listeners. taskMonitor is disabled while the dialog is visible
     * and enabled again when it is dismissed.
     */
    private IceListener.FirmwareUpgradeListener firmwareUpgradeListener = new IceListener.FirmwareUpgradeListener() {
        @Override
        public void onReceiveCmdStorageFirmwareUpgrade(int filter) {
            try {
                LogManager.onLogStart();

                if (filter == 0) {
                    cancelTimeOutAndProgress();

                    LogManager.onLogStart();
                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseCameraActivity.this);
                    builder.setMessage(getString(R.string.storage_not_found));
                    builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogManager.onLogStart();
                            // Closing finishes the activity only when it is LockActivity; other
                            // screens stay where they are.
                            if (BaseCameraActivity.this.getClass().getSimpleName().equals(LockActivity.class.getSimpleName())) {
                                finish();
                            }
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(DialogInterface dialog) {
                            taskMonitor.enabled = false;
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            taskMonitor.enabled = true;
                        }
                    });
                    dialog.show();

                    try {
                        IpcListenerSet listener = (IpcListenerSet) callbackRegistry.iceCallback;
                        if (listener == null) {
                            listener = new IpcListenerSet();
                        }
                        listener.onReceiveCmdFirmwareUpgradeListener = null;
                        listener.onReceiveCmdFirmwareUpgradeListener6410 = null;
                        callbackRegistry.setIceCallback(BaseCameraActivity.this, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    TextView textView = (TextView) dialog.findViewById(android.R.id.message);
                    textView.setGravity(Gravity.CENTER);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same handling as firmwareUpgradeListener, but for the other upgrade reply. It also clears
     * both listener slots, so whichever reply arrives first ends the wait for both.
     */
    private IceListener.FirmwareUpgrade6xxxListener firmwareUpgrade6xxxListener = new IceListener.FirmwareUpgrade6xxxListener() {
        @Override
        public void onReceiveCmdStorageFirmwareUpgrade6xxx(int filter) {
            try {
                LogManager.onLogStart();

                if (filter == 0) {
                    cancelTimeOutAndProgress();

                    LogManager.onLogStart();
                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseCameraActivity.this);
                    builder.setMessage(getString(R.string.storage_not_found));
                    builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LogManager.onLogStart();
                            if (BaseCameraActivity.this.getClass().getSimpleName().equals(LockActivity.class.getSimpleName())) {
                                finish();
                            }
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(DialogInterface dialog) {
                            taskMonitor.enabled = false;
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            taskMonitor.enabled = true;
                        }
                    });
                    dialog.show();

                    try {
                        IpcListenerSet listener = (IpcListenerSet) callbackRegistry.iceCallback;
                        if (listener == null) {
                            listener = new IpcListenerSet();
                        }
                        listener.onReceiveCmdFirmwareUpgradeListener = null;
                        listener.onReceiveCmdFirmwareUpgradeListener6410 = null;
                        callbackRegistry.setIceCallback(BaseCameraActivity.this, listener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    TextView textView = (TextView) dialog.findViewById(android.R.id.message);
                    textView.setGravity(Gravity.CENTER);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Uses two independent try blocks, so a failure while ending the login flow or registering
     * listeners still lets the download command go out. onUserStop is sent with reason 9; the
     * callback installed by setCertificateCallback acts only on reason 8, so with that callback
     * nothing happens.
     */
    public final void startFirmwareDownload(final String jid, String modelName, String versionName) {
        try {
            LoginFlowManager flowManager = loginFlowManager;
            try {
                if (flowManager.callback != null) {
                    flowManager.callback.onUserStop(9, flowManager.nextActivity, flowManager.jid, flowManager.userData.data);
                }
                flowManager.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Saves a retry time three hours ahead. For example, with 1,000,000 ms now, 1,000,000
            // + 10,800,000 = 11,800,000 is stored.
            long retryTime = System.currentTimeMillis() + 3 * 60 * 60 * 1000;	// 현재 시간 + 3Hour
            UserPreferences.saveFirmwareData(getApplicationContext(), jid, modelName, versionName, retryTime);

            // Reads the shared IpcListenerSet, or makes a new one, and fills both upgrade slots
            // before writing it back. Either kind of upgrade reply then reaches the listeners
            // above.
            IpcListenerSet listener = (IpcListenerSet) callbackRegistry.iceCallback;
            if (listener == null) {
                listener = new IpcListenerSet();
            }
            listener.onReceiveCmdFirmwareUpgradeListener = firmwareUpgradeListener;
            listener.onReceiveCmdFirmwareUpgradeListener6410 = firmwareUpgrade6xxxListener;
            callbackRegistry.setIceCallback(BaseCameraActivity.this, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String cameraModelName = cameraVersionStore.getModelName(jid);
            String downloadUrl = null;
            VersionChecker vc = VersionChecker.getInstance();
            LogManager.onLogStop();
            // Takes the first entry whose name appears inside the camera's model name, so list
            // order decides between overlapping names. For example, model AB-100W matches an entry
            // AB-100 if that entry comes before AB-100W.
            for (FirmwareEntry entry : vc.versions) {
                LogManager.onLogStop();

                if (cameraModelName.contains(entry.name)) {
                    downloadUrl = entry.file;
                    break;
                }
            }

            byte[] packet = new byte[256];
            packet[0] = 0;
            mediaManager.prepareDownload(1011, 4);

            LogManager.onLogStart();

            TablePacket downloadCommand = new TablePacket();
            downloadCommand.writeInt(TablePacket.idField, 11);
            downloadCommand.writeString(TablePacket.nameBufferField, downloadUrl);
            downloadCommand.writeString(TablePacket.reservedField, "");

            mediaManager.startDownload(downloadCommand.data, true, jid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CLEAR_TOP with SINGLE_TOP removes the activities above an existing instance of the target
     * and delivers the intent to that instance through onNewIntent instead of creating a new one.
     * onNewIntent then runs the setup again for the reused instance.
     */
    public void moveTo(Class<?> targetClass, Bundle bundle) {
        LogManager.onLogStart();

        Intent intent = new Intent();
        intent.setClass(this.getApplicationContext(), targetClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Fetches the manager when onPause has set it to null, then installs the callback. fromPopup
     * is captured and passed on in the extras of both onSuccess and onUserStop.
     */
    private void setCertificateCallback(final boolean fromPopup) {
        try {
            if (loginFlowManager == null) {
                loginFlowManager = LoginFlowManager.getInstance();
            }

            loginFlowManager.callback = new CertificateCallback() {
                @Override
                public void onSuccess(int nextActivity, String privateKey, String jid, byte[] data) {
                    Class cls = null;

                    Bundle extras = new Bundle();
                    extras.putString("privateKey", privateKey);
                    extras.putString("JID", jid);
                    extras.putByteArray("systemData", data);
                    extras.putBoolean("fromPopup", fromPopup);

                    switch (nextActivity) {
                        case 0:
                            cls = MediaLive.class;
                            break;
                        case 2:
                            cls = DeviceMenuActivity.class;
                            break;
                        case 4:
                            cls = DeviceListActivity.class;
                            break;
                        case 10:
                            cls = CameraEventPhoneLogTag.class;
                            break;
                        default:
                            break;
                    }

                    moveTo(cls, extras);
                }

                @Override
                public void onTimeOut(int nextActivity, String jid) {
                    // The toast appears only when this activity has no timeout thread running.
                    if (!isTimeOutRunning()) {
                        ToastUtils.show(getApplicationContext(), R.string.cmd_timeout, Toast.LENGTH_LONG);
                        ToastUtils.cancel();
                    }
                    LogManager.onLogStart();
                }

                @Override
                public void onUserStop(int reason, int nextActivity, String jid, byte[] data) {
                    Bundle extras = new Bundle();
                    // Only reason 8 leads anywhere: it opens AddCameraRegistrationActivity with
                    // initializeCamera set. Other reasons are ignored.
                    switch (reason) {
                        case 8:
                            extras.putString("JID", jid);
                            extras.putInt("nextActivity", nextActivity);
                            extras.putBoolean("initializeCamera", true);
                            extras.putBoolean("fromPopup", fromPopup);
                            moveTo(AddCameraRegistrationActivity.class, extras);
                            break;
                        default:
                            break;
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hasCamera becomes the fromPopup value in the callback extras. The callback is installed
     * first, so it is already in place when checkNextActivityWithFlags runs.
     */
    public final void addCameraMoveTo(int menuType, String privateKey, final String jid, boolean hasCamera) {
        LogManager.onLogStart();

        setCertificateCallback(hasCamera);

        loginFlowManager.checkNextActivityWithFlags(menuType, jid, privateKey, true);
    }

    /**
     * Works like addCameraMoveTo, but it always marks fromPopup and uses checkNextActivity.
     */
    public void moveFromPopupTo(final int menuType, final String jid) {
        LogManager.onLogStart();

        setCertificateCallback(true);

        loginFlowManager.checkNextActivity(menuType, jid);
    }

    /**
     * Turns off auto-login and sends the user to LockActivity with flag -102. If anything throws,
     * the task is moved to the back and the process exits.
     */
    protected final void exitToStart() {
        try {
            //단말의 어플이 변경됬는지 체크후
            if (!getApplicationContext().getClass().getName().contains("MyCamApplication")) {
                //저장된 정보를 삭제해준다.
                UserPreferences.saveUserInfo(BaseCameraActivity.this, true, "", "");
            }

            UserPreferences.setLoginAuto(BaseCameraActivity.this, false);
            if (taskMonitor.isNoTask()) {  // 팝업후 , 로그인화면으로 바로 가기
                Bundle bundle = new Bundle();
                bundle.putInt("flag", -102);
                moveTo(LockActivity.class, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("flag", -102);
                moveTo(LockActivity.class, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
            moveTaskToBack(true);
            System.exit(0);
        }
    }

    /**
     * Restarts the countdown on the live thread without creating a new one, so the progress dialog
     * and timeOutCallback stay as they are. Does nothing when no live thread exists.
     */
    public final void resetTimeOut() {
        if (timeOutThread != null && timeOutThread.isAlive()) {
            timeOutThread.reset(15000);
        }
    }

    /**
     * The cancelable flag comes from the caller. The listener runs only on the close button, and
     * any dismiss listener is cleared.
     */
    public final void showMessageDialogWithListener(String msg, boolean cancelable, DialogInterface.OnClickListener listener) {
        try {
            dismissMessageDialog();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(msg);
            builder.setNegativeButton(getText(R.string.close), listener);

            messageDialog = builder.create();
            messageDialog.setOnDismissListener(null);
            messageDialog.setCancelable(cancelable);

            messageDialog.show();
            TextView textView = (TextView) messageDialog.findViewById(android.R.id.message);
            textView.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message is set only when it is not blank. OK runs positiveListener, close runs
     * negativeListener, and back or outside taps cannot cancel the dialog.
     */
    public void showConfirmDialog(String msg, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        try {
            dismissMessageDialog();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (!StringUtils.isBlank(null)) {
                builder.setTitle(null);
            }
            if (!StringUtils.isBlank(msg)) {
                builder.setMessage(msg);
            }
            builder.setPositiveButton(getText(R.string.ok), positiveListener);
            builder.setNegativeButton(getText(R.string.close), negativeListener);

            messageDialog = builder.create();
            messageDialog.setCancelable(false);

            messageDialog.show();
            TextView textView = (TextView) messageDialog.findViewById(android.R.id.message);
            textView.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Countdown task tied to this activity. onPreExcute may show the progress dialog,
     * doInBackground waits, and onTimeout or onCancelled close the dialog when dismissOnTimeOut
     * allows it.
     */
    public final class TimeOutThread extends TimeoutAsyncTask<String> {
        private boolean showProgressOnStart = true;
        /**
         * Written by beginTimeOut and again by stopTimeOut just before cancel, so the last value
         * written decides whether the dialog closes.
         */
        boolean dismissOnTimeOut = true;

        TimeOutThread(TaskCallback<String> callback, boolean showProgress) {
            super(callback);
            showProgressOnStart = showProgress;
        }

        /**
         * timeOutCallback is the activity field read at this moment, so it belongs to the latest
         * beginTimeOut call, not necessarily the call that created this thread. The listener runs
         * even when the dialog is left open.
         */
        @Override
        public final void onTimeout() {
            LogManager.onLogStart();

            if (dismissOnTimeOut) {
                closeProgressDialog();
            }

            timeOutCallback.onTimeOut();
        }

        @Override
        public final void onCancelled() {
            // Closes the dialog only when dismissOnTimeOut is true; stopTimeOut(false), and so
            // cancelTimeOutAndProgress, turns it off first.
            if (dismissOnTimeOut) {
                LogManager.onLogStart();
                closeProgressDialog();
            }
        }

        /**
         * Checks for cancellation only after each one-second sleep. Returns 202 when cancelled, or
         * 203 once isTimeout reports true.
         */
        @Override
        public final int doInBackground() throws InterruptedException {
            do {
                LogManager.onLogStop();

                Thread.sleep(1000);

                if (isCancel()) {
                    return 202;
                }
            } while (!isTimeout());

            return 203;
        }

        @Override
        protected final String onPostExcute(int result) {
            return null;
        }

        /**
         * Shows the dialog only when asked to. showProgressDialog still applies its own
         * showProgressEnabled check.
         */
        @Override
        public final void onPreExcute() {
            LogManager.onLogStart();
            if (showProgressOnStart) {
                LogManager.onLogStart();

                showProgressDialog();
            }
        }
    }
}
