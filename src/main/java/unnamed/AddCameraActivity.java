/*
 * Runs the wait while a camera is registered to the account. It shows an elapsed-time counter and
 * moves to the Wi-Fi error screen after 180 seconds. Once login reports an open session, a delayed
 * HTTP check of the serial starts. An OK reply starts chat command sends every 5 seconds until a
 * user block arrives through the IPC callback. If 15 seconds pass without one, a forced logout
 * makes the closed-state handler log in again and repeat the cycle. The first user block stops
 * every timer and leads to a success dialog, a duplicate dialog or the wizard data.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.widget.TextView;

import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.ixbelix.smartcam.CallManager;

public class AddCameraActivity extends BaseDeviceActivity {

    /**
     * Reused as the elapsed-time display; overall timer ticks write "mm : ss" text into it on the
     * UI thread.
     */
    TextView  titleView        = null;
    /**
     * Lowercased in onCreate; used for the HTTP user check and for the roster lookup of the chat
     * address.
     */
    String    serialNumber     = null;
    private String    modelName        = null;
    /**
     * Selects the outcome path in ipcCallback; stays 0 when extras are absent or lack the key,
     * since Bundle.getInt defaults to 0.
     */
    private int       wizardType;
    private String    swVersion        = null;

    /**
     * First user block received; it is never cleared, so once set, later callbacks are ignored and
     * resend ticks stop sending.
     */
    LabelBlock        userData         = null;

    /**
     * Registered through initViews on every resume; only filter 1 carries a user block, other
     * filters are ignored.
     */
    private DiscoveryCallback ipcCallback      = new DiscoveryCallback() {
        
        @Override
        public final void onReceiveCmdUser(int filter, String usersid, LabelBlock data) {

            LogManager.info();

            long whichCase = filter;
            switch ((int) whichCase) {
                case 1:
                    // Drops an empty block or any block after the first, so the steps below run at
                    // most once per screen instance.
                    if (data == null || userData != null) {
                        new StringBuilder("userData = ").append(data).append("  , mUserData = ").append(userData);
                        LogManager.warn();
                        return;
                    }
                    
                    // Every timer is stopped first so no retry, resend or 180-second limit can
                    // fire after the camera has answered.
                    cancelDelayTimerAndProgress();
                    
                    if (overallTimer != null) {
                        overallTimer.cancel();
                        overallTimer = null;
                    }
                    if (cmdUserTimer != null) {
                        cmdUserTimer.cancel();
                        cmdUserTimer = null;
                    }
                    
                    new StringBuilder("mWizardType = ").append(wizardType).append("  , mRosterManager = ").append(xmppManager);
                    LogManager.info();
                    
                    // Stored before the duplicate check, so even a duplicate result blocks all
                    // further callbacks.
                    userData = data;
                    
                    // Wizards other than the off-camera-click type check the roster; a usersid
                    // already present means the camera was added before, and the dialog leads back
                    // to the main tab.
                    if (wizardType != CameraBaseFragment.TYPE_CAMERA_LIST_OFF_CAMERA_CLICK && xmppManager != null) {
                        if (xmppManager.isBuddyExist(usersid)) {
                            showInfoDialog(getString(R.string.msg_device_already_added));
                            return;
                        }
                    }

                    if (wizardType == CameraBaseFragment.TYPE_CAMERA_LIST_OFF_CAMERA_CLICK) {
                        showMessageDialogWithListener(getString(R.string.msg_camera_add_success), true, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                moveTo(MainTabActivity.class, null);
                            }
                        });
                    } else {
                        prepareWizardBundle();
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Ticks at the default 100 ms interval to refresh the counter; nulled whenever a result, error
     * or destroy stops it.
     */
    private CountdownTask       overallTimer   = null;
    /**
     * Non-null while the command resend loop exists; startCmdUserThread refuses to start a second
     * one.
     */
    CountdownTask               cmdUserTimer   = null;
    /**
     * Set when the resend loop times out and forces a logout; the STATE_CLOSED handler clears it
     * and reconnects.
     */
    boolean                     loginPending   = false;

    /**
     * Holds at most one delay timer; startDelayTimer replaces it and stopDelayTimer clears it.
     */
    private ProgressTimeoutTask delayTimer;         // 등록 실패 복구 등 Delay 요청에서 사용

    /**
     * HTTP replies are dropped once this is false, after the 180-second limit, the timer timeout
     * or destroy.
     */
    boolean                     registering    = false;
    int                         progressSeconds = 0;  // 등록 진행 시간 (단위 sec)
    /**
     * Wall-clock start in ms; elapsed seconds are computed from it rather than counted from ticks,
     * so uneven tick spacing does not skew the counter.
     */
    long                        firstSystemTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            try {
                // The serial must be present: toLowerCase on a missing one throws inside the try
                // and skips reading model, wizard type and version.
                serialNumber     = extras.getString("intent_serial").toLowerCase();
                modelName        = extras.getString("intent_model_name");

                wizardType       = extras.getInt("wizardType");

                swVersion        = extras.getString("intent_sw_version");
            } catch (Exception e) {
                e.printStackTrace();
            } // try
        } // if

        Typeface typeface = Typeface.createFromAsset(getAssets(), "univic.ttf.mp3");
        titleView = (TextView) findViewById(R.id.sa_title_textview);
        titleView.setTypeface(typeface);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            bundle.getInt("wizardType");
        } // if

        loginPending = false;
        // The base class hands login states only to the module's listed screens; this one hears its own login (onStart)
        loginManager.setOnLoginStatusListener(this::onLoginStatus);


        // Overall limit: each tick updates the counter, and at 180 elapsed seconds registration
        // ends and the error screen opens; the 200-second timeout is the fallback if ticks stop
        // short of that.
        overallTimer = new CountdownTask(new TimerCallback() {

            @Override
            public void onTick() {
                final long now = System.currentTimeMillis() - firstSystemTime;

                // Example: now = 75300 ms gives 75 seconds, shown as "01 : 15".
                progressSeconds = (int) (now / 1000);

                final String elapsed = formatElapsed(progressSeconds);

                // Ticks come from the task's worker loop, so the text is set through
                // runOnUiThread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        titleView.setText(elapsed);
                    }
                });

                if (progressSeconds >= 180) {
                    registering = false;

                    LogManager.warn();
                    new StringBuilder("mFirstSystemTime = ").append(firstSystemTime);
                    LogManager.warn();
                    "count = ".concat(String.valueOf(elapsed));
                    LogManager.warn();
                    new StringBuilder("mProgressTime = ").append(progressSeconds);
                    LogManager.warn();

                    LogManager.warn();
                    // An empty reason makes WifiErrorActivity keep its layout's own message text.
                    goToErrorScreen("");
                } // if
            } // onTick

            @Override
            public void onTimedOut() {
                LogManager.warn();
                registering = false;
                goToErrorScreen("");
            } // onTimedOut
        }); // new CountdownTask()

        overallTimer.setTimeout(200000);    //  200초
        overallTimer.start();

        registering      = true;
        firstSystemTime  = System.currentTimeMillis();
    } // onCreate

    // loginCallback

    @Override
    public final void onLoginStatus(CallManager.LoginState state, CallManager.LogoutReason reason) {

        super.onLoginStatus(state, reason);

        LogManager.info();

        switch (state) {
            // A closed session tears down the delay timer, progress dialog and resend loop; if the
            // close came from the resend timeout, it logs in again with the stored user id and
            // password.
            case STATE_CLOSED:
                cancelDelayTimerAndProgress();

                if (cmdUserTimer != null) {
                    cmdUserTimer.cancel();
                    cmdUserTimer = null;
                }

                if (loginPending) {
                    loginPending = false;
                    loginManager.connect(UserPreferences.getUserId(getApplicationContext()), UserPreferences.getPassword(getApplicationContext()), true);
                }
                break;

            // Waits 10 s after login before the HTTP user check; a later startDelayTimer call
            // replaces this listener, and stopDelayTimer cancels it.
            case STATE_OPEN:
                startDelayTimer(10000, new TimeOutListener() {

                    @Override
                    public void onTimeOut() {
                        requestUserCheck(serialNumber);
                    }
                });
                break;

            default:
                break;
        }
    } // loginCallback

    @Override
    public void onResume() {
        super.onResume();

        // Re-registers the IPC callback each time the screen returns to the foreground.
        initViews();
    } // onResume

    @Override
    public void onPause() {
        super.onPause();

        showProgressEnabled = true;
    } // onPause

    @Override
    public void onDestroy() {
        // Clearing registering drops HTTP replies that arrive after the screen is gone, and
        // clearing loginPending stops a later closed state from reconnecting.
        registering  = false;
        loginPending = false;
        // The shared login listener is left as it is: the screen shown next may have set its own.

        cancelDelayTimerAndProgress();

        if (overallTimer != null) {
            overallTimer.cancel();
            overallTimer = null;
        }

        if (cmdUserTimer != null) {
            cmdUserTimer.cancel();
            cmdUserTimer = null;
        }

        super.onDestroy();
    } // onDestroy

    /**
     * Back presses do nothing here; the screen is left through the result dialogs or the error
     * screen.
     */
    @Override
    public void onBackPressed() {

    } // onBackPressed

    // 다이얼로그

    @Override
    public final void showConfirmDialog(String message, DialogInterface.OnClickListener noListener, DialogInterface.OnClickListener yesListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setNegativeButton(getString(R.string.no), noListener);
            builder.setPositiveButton(getString(R.string.yes), yesListener);
            AlertDialog dialog = builder.create();
            dialog.show();
            // The message view exists only after show(), so centering must follow it; any failure
            // is printed and the dialog may not appear.
            TextView textView = (TextView) dialog.findViewById(android.R.id.message);
            textView.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void initViews() {
        // Resets the login flow state, then binds ipcCallback to this activity in the callback
        // registry so filter-1 user blocks reach this screen.
        loginFlowManager.reset();

        IpcListenerSet eventHandler = new IpcListenerSet();
        eventHandler.onReceiveCmdUserListener = ipcCallback;
        callbackRegistry.setIceCallback(this, eventHandler);
    } // initViews

    /**
     * Sends the reason and wizard type under the keys WifiErrorActivity reads, then stops every
     * timer so nothing fires after leaving; both overall timer paths call it with an empty reason.
     */
    public final void goToErrorScreen(String result) {
        // 카메라 등록 타임아웃 시
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg", result);
        bundle.putInt("wizardType", wizardType);
        moveTo(WifiErrorActivity.class, bundle);

        cancelDelayTimerAndProgress();

        if (overallTimer != null) {
            overallTimer.cancel();
            overallTimer = null;
        }

        if (cmdUserTimer != null) {
            cmdUserTimer.cancel();
            cmdUserTimer = null;
        }
    } // goToErrorScreen

    final void sendCmdUser() {
        LogManager.info();

        String jid = xmppManager.findJidInRoster(serialNumber);

        String command = mediaManager.buildCommand(25, 1, jid);

        try {
            loginManager.sendChat(jid, "ipc://".concat(String.valueOf(command)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * stopDelayTimer clears showProgressOnStart before cancelling, so cancelling does not close
     * the dialog; it is closed explicitly here.
     */
    public final void cancelDelayTimerAndProgress() {
        stopDelayTimer();
        closeProgressDialog();
    }

    private void stopDelayTimer() {
        new StringBuilder("stopDelayTimeOut class name = ")
                .append(getClass().getSimpleName())
                .append(", isHideProgress = false");
        LogManager.info();

        if (delayTimer != null) {
            // Cleared before cancel so onCancelled leaves the progress dialog to the caller.
            delayTimer.showProgressOnStart = false;
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    /**
     * One-shot delay that checks once per second; on timeout it closes the progress dialog when
     * showProgressOnStart is set, then runs the listener startDelayTimer stored last.
     */
    final class ProgressTimeoutTask extends BackgroundTask {

        private boolean         initialShowProgress = true;
        boolean                 showProgressOnStart = true;

        ProgressTimeoutTask(TaskCallback callback) {
            super(callback);
            // Cleared here, so onPreExcute takes its early return and shows no dialog.
            initialShowProgress = false;
        } // TimerTask

        @Override
        public final int doInBackground() throws InterruptedException {

            while (true) {
                new StringBuilder()
                .append(getClass().getSimpleName())
                .append(" TIME OUT Remain time = ")
                .append(getRemainTime());
                LogManager.debug();

                // Cancel and timeout are seen only after each 1-second sleep, so either can lag by
                // up to a second; cancel returns 202, timeout 203.
                Thread.sleep(1000);

                if (isCancel()) {
                    return 202;
                }

                if (isTimeout()) {
                    break;
                }
            }

            return 203;
        }

        @Override
        public final void onCancelled() {
            if (showProgressOnStart) {
                new StringBuilder("onCancelled target = ").append(getClass().getSimpleName());
                LogManager.info();
                closeProgressDialog();
            }
        }

        @Override
        public final Object onPostExcute(int result) {
            return null;
        }

        @Override
        public final void onPreExcute() {
            new StringBuilder("TimerThread onPreExcute isShowProgress = ").append(initialShowProgress);
            LogManager.info();
            if (initialShowProgress == false) {
                return;
            }
            new StringBuilder("onPreExcute target = ").append(getClass().getSimpleName());
            LogManager.info();
            showProgressDialog();
        }

        @Override
        public final void onTimeout() {
            new StringBuilder("time out target = ").append(getClass().getSimpleName());
            LogManager.info();
            if (showProgressOnStart) {
                closeProgressDialog();
            }
            // Reads the activity's shared timeOutCallback field, not a listener captured at
            // creation.
            timeOutCallback.onTimeOut();
        }
    } // ProgressTimeoutTask

    /**
     * CountdownTask calls onTick after each interval sleep while neither cancelled nor timed out,
     * and onTimedOut from its timeout hook.
     */
    public interface TimerCallback {
        void onTimedOut();

        void onTick();
    }

    /**
     * Repeating timer: sleeps intervalMs, then returns 202 if cancelled or 203 if timed out,
     * otherwise ticks and loops.
     */
    final class CountdownTask extends BackgroundTask {

        private TimerCallback callback   = null;
        /**
         * Must be set before start; the resend loop uses 5000 and the overall timer keeps 100.
         */
        int                   intervalMs = 100;

        CountdownTask(TimerCallback callback) {
            super(null);
            this.callback = callback;
        }

        @Override
        public final void onTimeout() {
            TimerCallback current = callback;
            if (current != null) {
                current.onTimedOut();
            }
        }

        @Override
        public final int doInBackground() {
            try {
                while (true) {
                    Thread.sleep(intervalMs);
                    if (isCancel()) {
                        return 202;
                    }
                    if (isTimeout()) {
                        return 203;
                    }
                    if (callback != null) {
                        callback.onTick();
                    }
                }
            } catch (InterruptedException e) {
                // interruption ends the loop as a cancel
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An interrupt or any other exception also ends the loop with the cancel code 202.
            return 202;
        }

        @Override
        public final void onCancelled() {
        }

        @Override
        public final Object onPostExcute(int result) {
            return null;
        }

        @Override
        public final void onPreExcute() {
        }
    } // CountdownTask

    /**
     * The listener goes into the shared field the task reads at timeout, and any running delay
     * timer is replaced by a fresh one.
     */
    final void startDelayTimer(int timeout, TimeOutListener listener) {
        new StringBuilder("startDelayTimeOutCheck class name = ")
        .append(getClass().getSimpleName())
        .append(", timeOut = ").append(timeout)
        .append(", isShowProgress = false");

        LogManager.info();
        timeOutCallback = listener;

        // 이전 타이머 종료
        if (delayTimer != null && delayTimer.isAlive() && !delayTimer.isCancel()) {
            LogManager.info();
            stopDelayTimer();
        }

        delayTimer = new ProgressTimeoutTask(new TaskCallback() {

            @Override
            public void onComplete(int what, Object obj) {

            }
        });
        // Set so this timer's cancel or timeout closes the progress dialog.
        delayTimer.showProgressOnStart = true;
        delayTimer.setTimeout(timeout);
        delayTimer.start();
    } // startDelayTimer

    /**
     * Examples: 7 gives "00 : 07", 42 gives "00 : 42", 125 gives min 2 and sec 5, so "02 : 05";
     * minutes always get one leading zero.
     */
    private static String formatElapsed(int count) {
        if (count < 10) {
            return "00 : 0".concat(String.valueOf(count));
        }

        if (count < 60) {
            return "00 : ".concat(String.valueOf(count));
        }

        int min = count / 60;
        int sec = count % 60;

        return "0" + min + " : " + (sec < 10 ? "0".concat(String.valueOf(sec)) : String.valueOf(sec));
    } // formatElapsed

    /**
     * Posts CHECK_USER with the trimmed, lowercased serial to the saved registration URL, or a
     * built-in default, and retries until the server answers OK.
     */
    private void requestUserCheck(final String serial) {
        LogManager.info();

        NetworkClient httpClient = new NetworkClient();

        RequestParams requestParams = new RequestParams();
        requestParams.add("data", "CHECK_USER;".concat(String.valueOf(serial.trim().toLowerCase())));

        String url = SessionManager.getInstance().prefs.getString("com.cysatro.android.mycontrol.camera_regist_url", "https://www-eu01.camservice.example/web/scripts/ajax/ajax_regist.jsp");

        "url = ".concat(url);
        LogManager.info();

        httpClient.post(url, requestParams, new NetworkResponseHandler() { // CHECK_USER 요청

            @Override
            public final void onResponse(Message msg) {

                new StringBuilder("requestAddCameara msg.what = ").append(msg.what);
                LogManager.info();

                // Replies after the 180-second limit, a timeout or destroy are dropped, which also
                // ends the retry chain.
                if (registering == false) {
                    LogManager.warn();
                    return;
                } // if

                try {
                    switch (msg.what) {
                        case 0:
                            String result = String.valueOf(msg.obj).trim();

                            "requestAddCameara result = ".concat(String.valueOf(result));
                            LogManager.debug();

                            // The reply is trimmed and compared ignoring case, so " ok " also
                            // starts the resend loop.
                            if ("OK".equalsIgnoreCase(result)) {
                                startCmdUserThread();
                                // XMPP 로그인 및 IPC 커맨드 처리 TimerThread 실행
                                return;
                            } // if

                            /// 1초 딜레이 후 재시도
                            startDelayTimer(1000, new TimeOutListener() {

                                @Override
                                public void onTimeOut() {
                                    requestUserCheck(serialNumber);
                                } // onTimeOut
                            });

                            break;

                        case 1:
                            // A failure text containing "time out" retries at once; other failures
                            // wait 1 s. A non-String obj throws ClassCastException, caught below.
                            if (msg != null && msg.obj != null && ((String) msg.obj).contains("time out")) {
                                LogManager.warn();
                                requestUserCheck(serialNumber);
                                return;
                            } // if
                            /// 1초 딜레이 후 재시도
                            startDelayTimer(1000, new TimeOutListener() {

                                @Override
                                public void onTimeOut() {
                                    requestUserCheck(serialNumber);
                                } // onTimeOut
                            });

                            break;

                        case 3:
                        default:
                            break;
                    } // switch
                } catch (Exception e) {
                    e.printStackTrace();
                    // On an unexpected error the pending delay retry is cancelled; the overall
                    // timer keeps running.
                    cancelDelayTimerAndProgress();
                } // try
            } // onMessage
        });
    }

    /**
     * XMPP 로그인 및 IPC 커맨드 처리 TimerThread 실행
     */
    private void startCmdUserThread() {
        new StringBuilder("startIPCCmdUserThread() mCmdUserTimer = ").append(cmdUserTimer);
        LogManager.info();

        // Blocks a second loop; the field also stays set after a resend timeout while logged out,
        // until STATE_CLOSED or cleanup clears it.
        if (cmdUserTimer != null) {
            return;
        } // if

        // Sends once at once; the timer then resends every 5 s while no user block has arrived,
        // until its 15 s timeout.
        sendCmdUser();

        cmdUserTimer = new CountdownTask(new TimerCallback() {

            @Override
            public void onTick() {
                if (userData == null) {
                    sendCmdUser();
                } // if
            } // onTick

            @Override
            public void onTimedOut() {
                LogManager.warn();
                // Nothing to do once a user block has arrived.
                if (loginManager == null || userData != null) {
                    new StringBuilder("mLoginManager == ")
                    .append(loginManager)
                    .append("   ,   mUserData = ")
                    .append(userData);
                    LogManager.warn();
                    return;
                }

                // Forces a logout while logged in; STATE_CLOSED sees loginPending and reconnects,
                // and STATE_OPEN restarts the HTTP check after 10 s.
                if (loginManager.isLoggedIn()) {
                    loginPending = true;
                    retryCount = 1;
                    loginManager.disconnect();
                } // if
            } // onTimedOut
        });

        cmdUserTimer.intervalMs = 5000;
        cmdUserTimer.setTimeout(15000);
        cmdUserTimer.start();
        LogManager.info();
    } // startCmdUserThread

    /**
     * OK goes to the main tab; cancelling only closes the dialog, and the caller has already
     * stopped every timer.
     */
    private void showInfoDialog(String msg) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        alertDialog.setMessage(msg).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                moveTo(MainTabActivity.class, null);
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();

        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
    }

    /**
     * Gathers the user block bytes, device details and a fixed "wifi" connection type; newCamera
     * is true only when the block's label field is blank, and initializeCamera is false either
     * way. A null userData or a read failure is printed.
     */
    private void prepareWizardBundle() {
        LogManager.info();

        cancelDelayTimerAndProgress();

        try {
            Bundle bundle = new Bundle();
            bundle.putByteArray("userDataIntentKey", userData.data);
            bundle.putString("serial",   serialNumber);
            bundle.putString("modelName",    modelName);

            bundle.putInt("whereActivity", 1000);
            bundle.putInt("wizardType", wizardType);
            bundle.putString("intent_sw_version", swVersion);
            bundle.putString("intent_conn_type", "wifi");

            if (NetworkUtils.isBlank(userData.readString(LabelBlock.labelField))) {
                bundle.putBoolean("initializeCamera", false);
                bundle.putBoolean("newCamera", true);
            } else {
                bundle.putBoolean("initializeCamera", false);
                bundle.putBoolean("newCamera", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } // try
    } // prepareWizardBundle

    @Override
    public int getLayoutResourceId() {
        return R.layout.sa_addcamera_layout;
    }

} // AddCameraActivity end.
