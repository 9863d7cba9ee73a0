/*
 * Waits for a camera reached over a direct Wi-Fi link to report its user data, while a visible
 * up-counting timer shows elapsed time. When login reaches the open state, a serial check runs 10
 * s later and is posted over HTTP. A non-OK or failed reply schedules the check again through the
 * single DelayTimeoutThread. An OK reply starts a repeating IPC command sent to the camera; if
 * that runs out while still logged in, it forces a disconnect, and the closed state reconnects.
 * Arriving user data stops every timer and shows a dialog leading to the camera list, while 180 s
 * on the UI timer leads to the failure screen instead.
 */
package com.cysatro.android.mycontrol.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.widget.TextView;

import butterknife.BindView;

import com.ixbelix.smartcam.CallManager;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;

import unnamed.AppNavigator;
import unnamed.BackgroundTask;
import unnamed.DiscoveryCallback;
import unnamed.IpcListenerSet;
import unnamed.LabelBlock;
import unnamed.LogManager;
import unnamed.MainTabActivity;
import unnamed.NetworkClient;
import unnamed.NetworkUtils;
import unnamed.RequestParams;
import unnamed.NetworkResponseHandler;
import unnamed.TaskCallback;
import unnamed.TimeOutListener;

public class CameraWifiDirectReadyFragment extends CameraBaseFragment {

    private static final String TAG = "WifiDirectCameraReadyActivity";

    public static final String EXTRAS_SERIAL = "intent_serial";
    public static final String EXTRAS_MODEL_NAME = "intent_model_name";
    public static final String EXTRAS_SW_VERSION = "intent_sw_version";
    public static final String EXTRAS_CONNECT_ID = "intent_connect_id";
    public static final String EXTRAS_CONN_TYPE = "intent_conn_type";

    /**
     * 1000 * 60 * 3 = 180000 ms, the same three minutes that onTick checks in seconds.
     */
    private static final int TIME_OUT_CAMERA_LED_CHECK = 1000 * 60 * 3;

    @BindView(R.id.wifi_direct_count)
    protected TextView mTimerTextView = null;

    private String mSerial = null;
    private String mModelName = null;
    private String mSwVersion = null;

    private LabelBlock mUserData = null;

    private TickTimerThread mTimeOutThread = null;
    private TickTimerThread mCmdUserTimer = null;

    /**
     * With 5000 ms ticks and 3 retries, the command timer's timeout is 15000 ms.
     */
    private static final int CMD_USER_RETRY_COUNT = 3;
    private static final int NOK_HTTP_DELAY = 1000;
    private static final int CMD_USER_INTERVAL_TIME = 1000 * 5;

    private static final int CHECK_CONNECT_ROOP_TIME = 100;
    private static final String ADD_CAMERA_RESPONSE_NOK = "NOK";
    private static final String ADD_CAMERA_RESPONSE_OK = "OK";

    /**
     * Set only when the command timer forces a disconnect; STATE_CLOSED consumes it to reconnect
     * once.
     */
    private boolean isRetryLogin = false;

    /**
     * True while the UI timer counts. HTTP replies that arrive after it turns false are dropped,
     * which stops the retry chain.
     */
    private boolean isUITimeoutRunning = false;

    private int mProgressTime = 0;
    /**
     * Elapsed time is taken from the wall clock against this start, not by counting ticks, so late
     * ticks don't skew the display.
     */
    private long mFirstSystemTime = 0;

    private int mWizardType;

    /**
     * Only one delay thread exists at a time; each startDelayTimeOutCheck replaces it.
     */
    private DelayTimeoutThread mDelayTimeoutThread = null;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_wifi_direct_ready;
    }

    /**
     * An empty body, so a back press does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * setIntentData runs before the timer starts, so mSerial and mWizardType are set before any
     * later callback reads them.
     */
    @Override
    public void loadComponents() {
        setIntentData();
        initUi();

        startUITimer();
    }

    /**
     * TickTimerThread's default interval is 100 ms, so onTick runs about ten times a second. The
     * 200000 ms timeout is a backstop behind the 180 s check in onTick.
     */
    private void startUITimer() {
        isRetryLogin = false;
        mTimeOutThread = new TickTimerThread(new TimerListener() {
            @Override
            public void onTimeout() {
                LogManager.flushLog();
                isUITimeoutRunning = false;
                moveToFailActivity("");
            }

            @Override
            public void onTick() {

                // Example: 65432 ms elapsed gives mProgressTime 65 and the label "01 : 05".
                final long startTime = System.currentTimeMillis() - mFirstSystemTime;
                mProgressTime = (int) (startTime / 1000);

                String count = getTime(mProgressTime);
                updateTimerUi(count);
                // Reaching 180 s ends the wait. moveToFailActivity cancels this same timer, so no
                // further ticks follow.
                if (mProgressTime >= 180) {
                    isUITimeoutRunning = false;

                    LogManager.flushLog();
                    new StringBuilder("mFirstSystemTime = ").append(mFirstSystemTime);
                    LogManager.flushLog();
                    "count = ".concat(String.valueOf(count));
                    LogManager.flushLog();
                    new StringBuilder("mProgressTime = ").append(mProgressTime);
                    LogManager.flushLog();
                    LogManager.flushLog();
                    moveToFailActivity("");
                }
            }
        });
        // mFirstSystemTime is set just after start(); the thread's first tick only comes after its
        // first 100 ms sleep.
        mTimeOutThread.setTimeout(200000);
        mTimeOutThread.start();

        isUITimeoutRunning = true;
        mFirstSystemTime = System.currentTimeMillis();

    }

    @Override
    public void onViewLoginState(CallManager.LoginState state, CallManager.LogoutReason reason) {
        super.onViewLoginState(state, reason);
        LogManager.onLogStart();
        switch (state) {
            case STATE_OPEN: {
                // The first serial check waits 10 s after login opens, with no progress dialog.
                startDelayTimeOutCheck(1000 * 10, new TimeOutListener() {
                    @Override
                    public void onTimeOut() {
                        requestCheckCamearaSerial(mSerial);
                    }
                }, false);
            }
            break;
            case STATE_CLOSED: {
                // A closed session stops the pending serial check and the command timer, so
                // neither sends over a dead connection.
                stopDelayTimeOut();
                if (mCmdUserTimer != null) {
                    mCmdUserTimer.cancel();
                    mCmdUserTimer = null;
                }

                // After a forced disconnect from the command timer, this reconnects. The new
                // STATE_OPEN then restarts the serial check.
                if (isRetryLogin) {
                    isRetryLogin = false;
                    mLoginManager.connectWithContext(getActivity().getApplicationContext(), true);
                }
            }
            break;
        }
    }

    /**
     * onTick runs on the timer's background thread, and Android views may only be changed on the
     * main thread, so the text is posted there.
     */
    private void updateTimerUi(final String count) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTimerTextView.setText(count);
            }
        });
    }

    /**
     * Formats seconds as "MM : SS". For example, 7 gives "00 : 07", 42 gives "00 : 42" and 125
     * gives "02 : 05". Minutes get exactly one leading "0", which fits the 180 s cap ("03 : 00").
     */
    private String getTime(int sec) {
        String sTime;
        if (sec < 10) {
            return "00 : 0" + String.valueOf(sec);
        } else if (sec < 60) {
            return "00 : " + String.valueOf(sec);
        } else {
            int minutes = sec / 60;
            int seconds = sec % 60;
            sTime = "0" + minutes;
            if (seconds < 10)
                sTime = sTime + " : " + "0" + String.valueOf(seconds);
            else
                sTime = sTime + " : " + seconds;
            return sTime;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The IPC callback is installed again on every resume.
        initCallback();
    }

    @Override
    public void onPause() {
        super.onPause();
        setShowProgressDialog(true);
    }


    /**
     * Both tick timers are cancelled before the fragment goes away, so they stop calling back into
     * it.
     */
    @Override
    public void onDestroy() {
        if (mTimeOutThread != null) {
            mTimeOutThread.cancel();
            mTimeOutThread = null;
        }
        if (mCmdUserTimer != null) {
            mCmdUserTimer.cancel();
            mCmdUserTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Only filter 1 is handled. Only the first non-null user data is accepted; later deliveries
     * find mUserData set and are ignored.
     */
    private DiscoveryCallback userListener = new DiscoveryCallback() {
        @Override
        public final void onReceiveCmdUser(int filter, String usersid, LabelBlock userData) {
            LogManager.onLogStart();
            switch (filter) {

                case 1:
                    if (userData != null && mUserData == null) {
                        stopDelayTimeOut();

                        //  Timeout TICK thread stop
                        if (mTimeOutThread != null) {
                            mTimeOutThread.cancel();
                            mTimeOutThread = null;
                        }

                        //  CMD_USER Timer thread stop
                        if (mCmdUserTimer != null) {
                            mCmdUserTimer.cancel();
                            mCmdUserTimer = null;
                        }
                        new StringBuilder("mWizardType = ").append(mWizardType).append("  , mRosterManager = ").append(mRosterManager);
                        LogManager.onLogStart();

                        // Once mUserData is non-null, the command timer's onTick stops resending
                        // and its onTimeout skips the forced disconnect.
                        mUserData = userData;
                        // The listener passed here sends the user to the camera list, keeping the
                        // back stack.
                        showDefaultDialog(getString(R.string.connectcam_addcam_register_camerakey_msg), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_LIST, null);
                                    }
                                }
                        );

                    } else {
                        new StringBuilder("userData = ").append(userData).append("  , mUserData = ").append(mUserData);
                        LogManager.flushLog();
                    }
                    break;
            }
        }
    };


    /**
     * The negative button is labelled common_ok and the positive one try_again. Any exception
     * while building or showing the dialog is printed and swallowed.
     */
    @Override
    public void showDefaultDialog(String message,
                                  DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(message);
            builder.setNegativeButton(getString(R.string.common_ok), negativeListener);
            builder.setPositiveButton(getString(R.string.try_again), positiveListener);
            AlertDialog alert = builder.create();
            alert.show();
            TextView messageText = (TextView) alert.findViewById(android.R.id.message);
            // The message view is centred, which needs the dialog to be shown first so the view
            // exists.
            messageText.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All four reads share one try. If the serial is absent, toLowerCase throws, and model, wizard
     * type and software version keep their defaults.
     */
    private void setIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                // The serial is lower-cased here and again in requestCheckCamearaSerial, so
                // lookups see one case.
                mSerial = bundle.getString(EXTRAS_SERIAL).toLowerCase();
                mModelName = bundle.getString(EXTRAS_MODEL_NAME);
                mWizardType = bundle.getInt("wizardType");
                mSwVersion = bundle.getString(EXTRAS_SW_VERSION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initUi() {
        // Loads the counter's typeface from an app asset.
        final Typeface tp = Typeface.createFromAsset(getActivity().getAssets(), "univic.ttf.mp3");

        mTimerTextView.setTypeface(tp);

        setSubheaderLabel(getString(R.string.connectcam_wifi_title));

        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getInt("wizardType");
        }
    }

    /**
     * Resets the certificate manager, then registers a listener set whose only entry is the
     * user-data listener.
     */
    @Override
    public void initCallback() {
        mLiveCertificateMgr.reset();
        IpcListenerSet discovery = new IpcListenerSet();
        discovery.onReceiveCmdUserListener = userListener;
        mReceiveChatManager.setIceCallback(getActivity(), discovery);
    }

    /**
     * Needs mUserData; if it is null, reading .data throws and the catch prints the error.
     */
    private void showAddCameraRegistration() {
        LogManager.onLogStart();
        stopDelayTimeOut();
        try {
            Bundle bundle = new Bundle();
            bundle.putByteArray("userDataIntentKey", mUserData.data);
            bundle.putString("serial", mSerial);
            bundle.putString("modelName", mModelName);
            bundle.putInt("whereActivity", 1000);
            bundle.putInt("wizardType", mWizardType);
            bundle.putString(EXTRAS_SW_VERSION, mSwVersion);
            bundle.putString("intent_conn_type", "wifi");
            String regKey = mUserData.readString(LabelBlock.labelField);
            // A blank registration key marks the camera as new. Both branches leave
            // initializeCamera false.
            if (NetworkUtils.isBlank(regKey)) {
                bundle.putBoolean("initializeCamera", false);
                bundle.putBoolean("newCamera", true);
            } else {
                bundle.putBoolean("initializeCamera", false);
                bundle.putBoolean("newCamera", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts "CHECK_USER;<serial>" to the URL in preferences, or the built-in default. For example,
     * serial " ABC123 " becomes "CHECK_USER;abc123". A null serial throws before the post.
     */
    private void requestCheckCamearaSerial(String serial) {
        LogManager.onLogStart();
        NetworkClient client = new NetworkClient();
        final RequestParams params = new RequestParams();
        params.add("data", "CHECK_USER;" + serial.trim().toLowerCase());
        final String url = unnamed.SessionManager.getInstance().prefs.getString("com.cysatro.android.mycontrol.camera_regist_url", "https://www-eu01.camera-service.example/web/scripts/ajax/ajax_regist.jsp");
        "url = ".concat(url);
        LogManager.onLogStart();

        client.post(url, params, new NetworkResponseHandler() {
            @Override
            public void handleMessage(Message msg) {
                new StringBuilder("requestAddCameara msg.what = ").append(msg.what);
                LogManager.onLogStart();

                // Replies that come after the UI timer ended or failed are dropped, so no retry is
                // scheduled.
                if (!isUITimeoutRunning) {
                    LogManager.flushLog();
                    return;
                }

                try {
                    switch (msg.what) {
                        // In case 0, msg.obj is read as the reply text.
                        case 0:
                            try {
                                String result = String.valueOf(msg.obj).trim();

                                "requestAddCameara result = ".concat(result);
                                LogManager.onLogStop();

                                // The match ignores case, so "ok" also counts. Anything else,
                                // including "NOK", is checked again 1000 ms later.
                                if (ADD_CAMERA_RESPONSE_OK.equalsIgnoreCase(result)) {
                                    startIPCCmdUserThread();
                                } else {
                                    startDelayTimeOutCheck(NOK_HTTP_DELAY, new TimeOutListener() {
                                        @Override
                                        public void onTimeOut() {
                                            requestCheckCamearaSerial(mSerial);
                                        }
                                    }, false);
                                }
                            } catch (Exception e) {
                                // On a parse error the pending delay check and progress dialog are
                                // stopped, which ends the retry chain.
                                e.printStackTrace();
                                stopDelayTimeOut();
                            }
                            break;
                        case 1:
                            // A failure whose text contains "time out" is retried at once. Any
                            // other failure, or a missing message, waits 1000 ms first.
                            if (msg == null || msg.obj == null
                                    || !(((String) msg.obj).contains("time out"))) {
                                startDelayTimeOutCheck(NOK_HTTP_DELAY, new TimeOutListener() {
                                    @Override
                                    public void onTimeOut() {
                                        requestCheckCamearaSerial(mSerial);
                                    }
                                }, false);
                            } else {
                                LogManager.flushLog();
                                requestCheckCamearaSerial(mSerial);
                            }
                            break;
                        case 3:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    stopDelayTimeOut();
                }
            }
        });
    }

    /**
     * The null check keeps repeated OK replies from starting a second command timer.
     */
    private void startIPCCmdUserThread() {
        new StringBuilder("startIPCCmdUserThread() mCmdUserTimer = ").append(mCmdUserTimer);
        LogManager.onLogStart();

        if (mCmdUserTimer == null) {
            // The first command is sent right away; later ones go out on each 5 s tick while no
            // user data has come in.
            requestCmdUser();
            mCmdUserTimer = new TickTimerThread(new TimerListener() {
                @Override
                public void onTimeout() {
                    LogManager.flushLog();
                    // If the timer runs out with no user data and login is open, this disconnects
                    // with isRetryLogin set. STATE_CLOSED then reconnects, and the new STATE_OPEN
                    // restarts the serial check.
                    if (mLoginManager != null && mUserData == null) {
                        if (mLoginManager.isLoggedIn()) {
                            isRetryLogin = true;
                            mRetryCount = 1;
                            mLoginManager.disconnect();
                        }

                    } else {
                        new StringBuilder("mLoginManager == ").append(mLoginManager).append("   ,   mUserData = ").append(mUserData);
                        LogManager.flushLog();
                    }
                }

                @Override
                public void onTick() {

                    if (mUserData == null) {
                        requestCmdUser();
                    }
                }
            });
            mCmdUserTimer.interval = CMD_USER_INTERVAL_TIME;
            mCmdUserTimer.setTimeout(CMD_USER_INTERVAL_TIME * CMD_USER_RETRY_COUNT);
            mCmdUserTimer.start();
            LogManager.onLogStart();
        }
    }

    /**
     * The OK button leads to MainTabActivity; cancelling the dialog does nothing.
     */
    private void showEmptyDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        //dialog dismiss event
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        builder.setMessage(msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moveTo(MainTabActivity.class, null);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    /**
     * Called from the UI timer's callbacks on its background thread. The "errorMsg" and
     * "wizardType" keys match those read by CameraWifiDirectRegistrationFailFragment.
     */
    public void moveToFailActivity(String errorMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg", errorMsg);
        bundle.putInt("wizardType", mWizardType);
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_WIFI_DIRECT_F, bundle);

        // Navigation comes first, then every timer is stopped, so nothing keeps retrying behind
        // the failure screen.
        stopDelayTimeOut();

        //  Timeout TICK thread stop
        if (mTimeOutThread != null) {
            mTimeOutThread.cancel();
            mTimeOutThread = null;
        }

        //  CMD_USER Timer thread stop
        if (mCmdUserTimer != null) {
            mCmdUserTimer.cancel();
            mCmdUserTimer = null;
        }
    }

    private void requestCmdUser() {
        LogManager.onLogStart();
        String targetId = mRosterManager.findJidInRoster(mSerial);
        String cameraId = mXmppIPC.buildCommand(25, 1, targetId);
        try {
            mLoginManager.sendChat(targetId, "ipc://" + cameraId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels with hideProgress false, so the thread's onCancelled leaves the dialog alone, then
     * closes the progress dialog directly.
     */
    public void stopDelayTimeOut() {
        stopDelayTimeOut(false);
        closeProgressDialog();
    }

    public void stopDelayTimeOut(boolean isHideProgress) {
        new StringBuilder("stopDelayTimeOut class name = ").append(getClass().getSimpleName()).append(", isHideProgress = ").append(isHideProgress);
        LogManager.onLogStart();
        if (mDelayTimeoutThread != null) {
            // hideProgress is set before cancel() so that onCancelled reads the new value.
            mDelayTimeoutThread.hideProgress = isHideProgress;
            mDelayTimeoutThread.cancel();
            mDelayTimeoutThread = null;
        }
    }

    /**
     * Defaults to closing the progress dialog when the delay ends or is cancelled.
     */
    private void startDelayTimeOutCheck(int timeOut, TimeOutListener listener, boolean isShowProgress) {
        startDelayTimeOutCheck(timeOut, listener, isShowProgress, true);
    }

    private void startDelayTimeOutCheck(int timeOut, TimeOutListener mOnTimeOutListener, boolean isShowProgress, boolean isHideProgress) {
        new StringBuilder("startDelayTimeOutCheck class name = ").append(getClass().getSimpleName()).append(", timeOut = ").append(timeOut).append(", isShowProgress = ").append(isShowProgress);
        LogManager.onLogStart();
        // The listener goes into the shared field that DelayTimeoutThread.onTimeout calls. Only
        // the most recently scheduled check fires, even if an older thread somehow reaches its
        // timeout.
        this.mOnTimeOutListener = mOnTimeOutListener;
        // A running thread is stopped without closing progress, so a dialog it showed stays up for
        // its replacement.
        if (mDelayTimeoutThread != null && mDelayTimeoutThread.isAlive() && !mDelayTimeoutThread.isCancel()) {
            LogManager.onLogStart();
            stopDelayTimeOut(false);
        }
        mDelayTimeoutThread = new DelayTimeoutThread(new TaskCallback() {
            @Override
            public void onComplete(int resultCode, Object data) {
            }
        }, isShowProgress);
        mDelayTimeoutThread.hideProgress = isHideProgress;
        mDelayTimeoutThread.setTimeout(timeOut);
        mDelayTimeoutThread.start();
    }

    /**
     * Callbacks for TickTimerThread: onTick on each interval, onTimeout when the thread's timeout
     * passes.
     */
    public interface TimerListener {
        void onTimeout();

        void onTick();
    }

    /**
     * Sleeps interval ms, then checks cancel before timeout before ticking, so a cancelled timer
     * never ticks after waking. It returns 202 on cancel or interrupt and 203 on timeout.
     */
    final class TickTimerThread extends BackgroundTask {
        private TimerListener listener = null;
        /**
         * 100 ms by default; the command timer changes it to 5000 ms before start().
         */
        int interval = 100;

        TickTimerThread(TimerListener listener) {
            super(null);
            this.listener = listener;
        }

        @Override
        public int doInBackground() {
            try {
                while (true) {
                    Thread.sleep(interval);
                    if (isCancel()) return 202;
                    if (isTimeout()) return 203;
                    if (listener != null) {
                        listener.onTick();
                    }
                }
            } catch (InterruptedException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 202;
        }

        @Override
        public void onPreExcute() {
        }

        @Override
        public void onCancelled() {
        }

        /**
         * Forwards the timeout to the listener, if one was given.
         */
        @Override
        public void onTimeout() {
            if (listener != null) {
                listener.onTimeout();
            }
        }

        @Override
        public Object onPostExcute(int result) {
            return null;
        }
    }

    /**
     * A one-shot delay polled every 1000 ms, so a 1000 ms delay fires after at least one sleep. It
     * can show a progress dialog on start and close it on cancel or timeout.
     */
    final class DelayTimeoutThread extends BackgroundTask {

        /**
         * Read only in onPreExcute, to decide whether to show the progress dialog.
         */
        private boolean isShowProgress = true;
        /**
         * Read in onCancelled and onTimeout; stopDelayTimeOut sets it before cancelling.
         */
        boolean hideProgress = true;

        DelayTimeoutThread(TaskCallback<String> callback, boolean isShowProgress) {
            super(callback);
            this.isShowProgress = isShowProgress;
        }

        @Override
        public int doInBackground() throws InterruptedException {
            while (true) {
                new StringBuilder().append(getClass().getSimpleName()).append(" TIME OUT Remain time = ").append(getRemainTime());
                LogManager.onLogStop();
                Thread.sleep(1000);
                if (isCancel()) {
                    return 202;
                }
                if (isTimeout()) {
                    return 203;
                }
            }
        }

        @Override
        public void onPreExcute() {
            new StringBuilder("TimerThread onPreExcute isShowProgress = ").append(isShowProgress);
            LogManager.onLogStart();
            if (isShowProgress) {
                new StringBuilder("onPreExcute target = ").append(getClass().getSimpleName());
                LogManager.onLogStart();
                showProgressDialog();
            }
        }

        @Override
        public void onCancelled() {
            if (hideProgress) {
                new StringBuilder("onCancelled target = ").append(getClass().getSimpleName());
                LogManager.onLogStart();
                closeProgressDialog();
            }
        }

        @Override
        public void onTimeout() {
            new StringBuilder("time out target = ").append(getClass().getSimpleName());
            LogManager.onLogStart();
            if (hideProgress) {
                closeProgressDialog();
            }
            // Runs the listener stored by the latest startDelayTimeOutCheck, which usually
            // schedules the next serial check.
            mOnTimeOutListener.onTimeOut();
        }

        @Override
        public Object onPostExcute(int result) {
            return null;
        }
    }
}
