/*
 * Runs the camera-ready wizard step: it shows an elapsed-time counter and repeatedly asks the
 * camera, identified by the "serial" argument, for its user data over the chat connection until an
 * answer arrives or time runs out. loadComponents reads the serial, prepares the UI and starts two
 * PeriodicTasks: a 100 ms UI ticker that fails the step at 180 s, and a 5 s command poller. When
 * the login reaches STATE_OPEN, an HTTP check of the serial runs; retries are scheduled through a
 * single DelayTimeoutTask. The first non-null user data stops every task and offers navigation to
 * the camera list. The task fields, mUserData and isUITimeoutRunning are shared by these callbacks
 * and are cancelled and nulled in several places.
 */
package com.cysatro.android.mycontrol.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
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
import unnamed.TaskCallback;
import unnamed.TimeOutListener;
import unnamed.LabelBlock;
import unnamed.NetworkClient;
import unnamed.NetworkResponseHandler;
import unnamed.RequestParams;
import unnamed.MainTabActivity;
import unnamed.LogManager;
import unnamed.DiscoveryCallback;
import unnamed.IpcListenerSet;

public class CameraBluetoothReadyFragment extends CameraBaseFragment {
    private static final int CHECK_CONNECT_ROOP_TIME = 100;
    /**
     * 180 s timeout for the command poller; at CMD_USER_INTERVAL_TIME of 5 s this allows 36 polls,
     * the value of CMD_USER_RETRY_COUNT.
     */
    private static final int TIME_OUT_CAMERA_LED_CHECK = 180000;
    private static final int CMD_USER_INTERVAL_TIME = 5000;
    private static final int CMD_USER_RETRY_COUNT = 36;
    private static final String TAG = "CameraBluetoothReadyFragment";
    /**
     * Compared case-insensitively with the trimmed HTTP response body.
     */
    private static final String ADD_CAMERA_RESPONSE_OK = "OK";
    /**
     * Delay in ms before an HTTP retry; ten times this value is waited after the login opens.
     */
    private static final int NOK_HTTP_DELAY = 1000;

    @BindView(R.id.timer)
    protected TextView mTimerTextView = null;

    private String mSerial = null;
    /**
     * Stays null until the camera answers; it stops further polling and makes only the first
     * answer count.
     */
    private LabelBlock mUserData = null;
    /**
     * Drives the counter display and the overall failure timeout.
     */
    private PeriodicTask mTimeOutThread = null;
    private PeriodicTask mCmdUserTimer = null;

    /**
     * Set only when the poller times out while logged in, so that the next STATE_CLOSED reconnects
     * exactly once.
     */
    private boolean isRetryLogin = false;
    /**
     * While false, HTTP responses are dropped, so the retry chain stops after success, failure or
     * destroy.
     */
    private boolean isUITimeoutRunning = false;
    private int mProgressTime = 0;
    /**
     * Wall-clock start, so the shown seconds follow real elapsed time rather than the number of
     * ticks.
     */
    private long mFirstSystemTime = 0;


    private DiscoveryCallback userListener = new DiscoveryCallback() {
        @Override
        public void onReceiveCmdUser(int filter, String usersid, LabelBlock userData) {
            LogManager.onLogStart();
            switch (filter) {
                case 0:
                    break;
                case 1: {
                    if (userData != null && mUserData == null) {
                        // Stops the pending HTTP retry and both periodic tasks first, so no
                        // further request or failure navigation can fire after success.
                        stopDelayTimeOut();
                        isUITimeoutRunning = false;
                        if (mTimeOutThread != null) {
                            mTimeOutThread.cancel();
                            mTimeOutThread = null;
                        }
                        if (mCmdUserTimer != null) {
                            mCmdUserTimer.cancel();
                            mCmdUserTimer = null;
                        }

                        LogManager.onLogStart();

                        mUserData = userData;
                        showDefaultDialog(getString(R.string.text_camera_wizard_bluetooth_1_10), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_LIST, null);
                            }
                        });

                    } else {
                        LogManager.flushLog();
                    }
                    break;
                }
            }
        }
    };

    /**
     * The one pending delayed retry; startDelayTimeOutCheck replaces it and stopDelayTimeOut
     * cancels it.
     */
    private DelayTimeoutTask mDelayTimeoutThread = null;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_camera_bluetooth_ready;
    }

    @Override
    public void loadComponents() {
        // The serial must be read before polling starts, because requestCmdUser uses mSerial; the
        // UI is set up before the ticker writes to mTimerTextView.
        setIntentData();
        initUi();
        startUITimer();
    }

    /** Background task that calls the listener every interval until it is cancelled or times out. */
    final class PeriodicTask extends BackgroundTask {
        private TickListener tickListener = null;
        /**
         * Default tick length for the UI ticker; the command poller overrides it with 5000.
         */
        int intervalMs = 100;

        PeriodicTask(TickListener listener) {
            super(null);
            tickListener = listener;
        }

        @Override
        public int doInBackground() {
            try {
                // Sleeps before every check, so the first tick comes one interval after start;
                // cancellation is checked before timeout, and the listener is not called in the
                // pass where either one is seen.
                while (true) {
                    Thread.sleep(intervalMs);

                    if (isCancel()) {
                        return 202;
                    }
                    if (isTimeout()) {
                        return 203;
                    }

                    if (tickListener != null) {
                        tickListener.onTick();
                    }
                }
            } catch (InterruptedException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An interruption or any other exception ends the loop with the same result as a
            // cancel.
            return 202;
        }

        @Override
        public void onPreExcute() {
        }

        /**
         * The task's timeout is forwarded to the listener's onTimeout.
         */
        @Override
        public void onTimeout() {
            if (tickListener != null) {
                tickListener.onTimeout();
            }
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public Object onPostExcute(int result) {
            return null;
        }
    }

    public interface TickListener {
        void onTick();

        void onTimeout();
    }

    private void startUITimer() {
        isRetryLogin = false;
        mTimeOutThread = new PeriodicTask(new TickListener() {
            @Override
            public void onTick() {
                // Example: 65,432 ms elapsed gives 65, which getTime formats as "01 : 05".
                long differenceTime = System.currentTimeMillis() - mFirstSystemTime;
                mProgressTime = (int) (differenceTime / 1000);

                final String count = getTime(mProgressTime);
                // onTick runs on the background thread, so the text update is posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTimerTextView.setText(count);
                    }
                });

                // Fails the step at 180 s; the task's own 200 s timeout set below is a second path
                // to the same failure.
                if (mProgressTime >= 180) {
                    isUITimeoutRunning = false;
                    LogManager.flushLog();
                    LogManager.flushLog();
                    LogManager.flushLog();
                    LogManager.flushLog();
                    LogManager.flushLog();

                    moveToFailActivity("");
                }
            }

            @Override
            public void onTimeout() {
                LogManager.flushLog();
                isUITimeoutRunning = false;
                moveToFailActivity("");
            }
        });
        mTimeOutThread.setTimeout(200 * 1000);
        mTimeOutThread.start();
        isUITimeoutRunning = true;
        mFirstSystemTime = System.currentTimeMillis();

        // Polling starts together with the counter, before any login event.
        startIPCCmdUserThread();
    }

    @Override
    public void onViewLoginState(CallManager.LoginState state, CallManager.LogoutReason reason) {
        super.onViewLoginState(state, reason);
        LogManager.onLogStart();
        switch (state) {
            case STATE_OPEN: {
                // Waits 10 s (NOK_HTTP_DELAY * 10) after the login opens before the first HTTP
                // check of the serial.
                startDelayTimeOutCheck(NOK_HTTP_DELAY * 10, new TimeOutListener() {
                    @Override
                    public void onTimeOut() {
                        requestCheckCamearaSerial(mSerial);
                    }
                }, false);
                break;
            }

            case STATE_CLOSED: {
                // Polling cannot reach the camera while closed, so it is stopped; the flag is
                // cleared before reconnecting so that one poller timeout gives one reconnect.
                stopDelayTimeOut();
                if (mCmdUserTimer != null) {
                    mCmdUserTimer.cancel();
                    mCmdUserTimer = null;
                }
                if (isRetryLogin) {
                    isRetryLogin = false;
                    mLoginManager.connectWithContext(getActivity().getApplicationContext(), true);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Examples: 7 gives "00 : 07", 42 gives "00 : 42", 125 gives "02 : 05"; minutes get a literal
     * "0" prefix, which yields two digits up to 9 minutes, well above the 180 s limit.
     */
    private String getTime(int count) {
        String min = "00";
        String sec = "00";
        String time = null;

        if (count < 10) {
            sec = "0" + count;
            time = min + " : " + sec;
        } else if (count < 60) {
            sec = "" + count;
            time = min + " : " + sec;
        } else if (count >= 60) {
            min = "" + (count / 60);
            sec = "" + (count % 60);
            if (sec.length() < 2) {
                sec = "0" + sec;
            }
            time = "0" + min + " : " + sec;
        }
        return time;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the command-user listener again on each resume.
        initCallback();
    }

    @Override
    public void onPause() {
        super.onPause();
        setShowProgressDialog(true);
    }

    @Override
    public void onDestroy() {
        // The flag is cleared first so late HTTP responses are ignored; the delayed retry is
        // cancelled without closing the progress dialog.
        isUITimeoutRunning = false;
        stopDelayTimeOut(false);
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

    @Override
    public void onBackPressed() {
    }

    @Override
    public void showDefaultDialog(String message, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener okListener) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(message);
            builder.setNegativeButton(getString(R.string.text_cancel), cancelListener);
            builder.setPositiveButton(getString(R.string.text_ok), okListener);

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            TextView tv = (TextView) alertDialog.findViewById(android.R.id.message);
            tv.setGravity(Gravity.CENTER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                // A missing "serial" makes toLowerCase throw, which is caught and leaves mSerial
                // null.
                mSerial = bundle.getString("serial");
                mSerial = mSerial.toLowerCase();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initUi() {
        AssetManager am = getActivity().getAssets();
        Typeface type = Typeface.createFromAsset(am, "univic.ttf.mp3");
        mTimerTextView.setTypeface(type);


        String subHeaderLabel = getString(R.string.header_camera_check);
        setSubheaderLabel(subHeaderLabel);
    }

    @Override
    public void initCallback() {
        // Resets the certificate manager, then installs a callback set whose only listener is the
        // command-user one.
        mLiveCertificateMgr.reset();
        IpcListenerSet callbacks = new IpcListenerSet();
        callbacks.onReceiveCmdUserListener = userListener;
        mReceiveChatManager.setIceCallback(this.getActivity(), callbacks);
    }

    private void requestCheckCamearaSerial(String serial) {
        LogManager.onLogStart();

        NetworkClient client = new NetworkClient();
        RequestParams data = new RequestParams();
        // Body is "CHECK_USER;" followed by the trimmed, lowercased serial.
        data.add("data", "CHECK_USER;" + serial.trim().toLowerCase());

        // The URL comes from preferences, with the default used when the key is absent.
        String url = unnamed.SessionManager.getInstance().prefs.getString("com.cysatro.android.mycontrol.camera_regist_url", "https://www-eu01.camservice.example/web/scripts/ajax/ajax_regist.jsp");

        LogManager.onLogStart();
        client.post(url, data, new NetworkResponseHandler() {

            @Override
            public void handleMessage(Message msg) {
                LogManager.onLogStart();
                if (!isUITimeoutRunning) {
                    LogManager.flushLog();
                    return;
                }
                try {
                    // what 1 carries an error string: one containing "time out" is retried at
                    // once, any other after 1 s; what 3 is ignored; what 0 carries the response
                    // body.
                    switch (msg.what) {
                        case 1: {
                            if (msg != null && msg.obj != null) {
                                String errorMsg = (String) msg.obj;
                                if (errorMsg.contains("time out")) {
                                    LogManager.flushLog();
                                    requestCheckCamearaSerial(mSerial);
                                    return;
                                }
                            }
                            startDelayTimeOutCheck(NOK_HTTP_DELAY, new TimeOutListener() {
                                @Override
                                public void onTimeOut() {
                                    requestCheckCamearaSerial(mSerial);
                                }
                            }, false);
                            break;
                        }
                        case 3:
                            break;
                        case 0: {
                            String result = String.valueOf(msg.obj).trim();

                            LogManager.onLogStop();
                            if (ADD_CAMERA_RESPONSE_OK.equalsIgnoreCase(result)) {
                                // An OK restarts polling if it had stopped; startIPCCmdUserThread
                                // does nothing while a poller exists.
                                startIPCCmdUserThread();
                            } else {
                                // A non-OK response is retried after NOK_HTTP_DELAY
                                startDelayTimeOutCheck(NOK_HTTP_DELAY, new TimeOutListener() {
                                    @Override
                                    public void onTimeOut() {
                                        requestCheckCamearaSerial(mSerial);
                                    }
                                }, false);
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // Any exception cancels the pending retry and closes the dialog, ending the
                    // HTTP chain.
                    stopDelayTimeOut();
                }
            }
        });
    }

    private void startIPCCmdUserThread() {
        LogManager.onLogStart();
        // The null check prevents two pollers; one request goes out at once, then one every 5 s
        // while mUserData is null, for up to 180 s.
        if (mCmdUserTimer == null) {
            requestCmdUser();
            mCmdUserTimer = new PeriodicTask(new TickListener() {
                @Override
                public void onTick() {
                    if (mUserData == null) {
                        requestCmdUser();
                    }
                }

                @Override
                public void onTimeout() {
                    LogManager.flushLog();
                    // With no answer while logged in, it disconnects; STATE_CLOSED then reconnects
                    // because of isRetryLogin, and the following STATE_OPEN starts the HTTP check
                    // again.
                    if (mLoginManager != null && mUserData == null) {
                        if (mLoginManager.isLoggedIn()) {
                            isRetryLogin = true;
                            mRetryCount = 1;
                            mLoginManager.disconnect();
                        }
                    } else {
                        LogManager.flushLog();
                    }
                }
            });
            mCmdUserTimer.intervalMs = CMD_USER_INTERVAL_TIME;
            mCmdUserTimer.setTimeout(TIME_OUT_CAMERA_LED_CHECK);
            mCmdUserTimer.start();
            LogManager.onLogStart();
        }
    }

    private void showEmptyDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });
        builder.setMessage(message).setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                moveTo(MainTabActivity.class, null);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        TextView tv = (TextView) alertDialog.findViewById(android.R.id.message);
        tv.setGravity(Gravity.CENTER);
    }

    /**
     * Navigates to the bluetooth connect screen with the error text and wizard type, then stops
     * every task; when called from the UI ticker, it cancels that ticker too.
     */
    public void moveToFailActivity(String errorMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("errorMsg", errorMsg);
        bundle.putInt("wizardType", TYPE_WIZARD_ADD_CAMERA_USED);
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_CONNECT_BLUETOOTH, bundle);
        stopDelayTimeOut();
        if (mTimeOutThread != null) {
            mTimeOutThread.cancel();
            mTimeOutThread = null;
        }
        if (mCmdUserTimer != null) {
            mCmdUserTimer.cancel();
            mCmdUserTimer = null;
        }
    }

    private void requestCmdUser() {
        LogManager.onLogStart();
        String key = mRosterManager.findJidInRoster(mSerial);
        String ipc = mXmppIPC.createCommand(25, 1, key);

        String url = "ipc://" + ipc;
        try {
            mLoginManager.sendChat(key, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the delayed retry without letting the task close the dialog, then closes the dialog
     * here.
     */
    public void stopDelayTimeOut() {
        stopDelayTimeOut(false);
        closeProgressDialog();
    }

    public void stopDelayTimeOut(boolean isHideProgress) {
        LogManager.onLogStart();
        if (mDelayTimeoutThread != null) {
            // Set before cancelling so onCancelled sees the caller's choice.
            mDelayTimeoutThread.hideProgress = isHideProgress;
            mDelayTimeoutThread.cancel();
            mDelayTimeoutThread = null;
        }
    }

    private void startDelayTimeOutCheck(int timeOut, TimeOutListener timeOutListener, boolean isShowProgress) {
        startDelayTimeOutCheck(timeOut, timeOutListener, isShowProgress, true);
    }

    private void startDelayTimeOutCheck(int timeOut, TimeOutListener timeOutListener, boolean isShowProgress, boolean isHideProgress) {
        LogManager.onLogStart();
        // Stored in a field that DelayTimeoutTask.onTimeout reads when it fires, so only the
        // listener set last is ever called.
        mOnTimeOutListener = timeOutListener;

        // A live, uncancelled task is cancelled first; otherwise two tasks could both fire the
        // same latest listener.
        if (mDelayTimeoutThread != null && mDelayTimeoutThread.isAlive() && !mDelayTimeoutThread.isCancel()) {
            LogManager.onLogStart();
            stopDelayTimeOut(false);
        }

        // The callback does nothing; the work happens in onTimeout.
        mDelayTimeoutThread = new DelayTimeoutTask(new TaskCallback() {
            @Override
            public void onComplete(int arg0, Object arg1) {
            }
        }, isShowProgress);
        mDelayTimeoutThread.hideProgress = isHideProgress;
        mDelayTimeoutThread.setTimeout(timeOut);
        mDelayTimeoutThread.start();
    }

    final class DelayTimeoutTask extends BackgroundTask {
        private boolean showProgress = true;
        boolean hideProgress = true;

        DelayTimeoutTask(TaskCallback<String> callback, boolean isShowProgress) {
            super(callback);
            showProgress = isShowProgress;
        }

        @Override
        public int doInBackground() throws InterruptedException {
            int ret = -1;

            // Checks once per second, so the delay is resolved only to about one second.
            do {
                LogManager.onLogStop();

                Thread.sleep(1000);
                if (isCancel()) {
                    ret = 202;
                    return ret;
                }
            } while (!isTimeout());
            ret = 203;
            return ret;
        }

        @Override
        public void onCancelled() {
            if (hideProgress) {
                LogManager.onLogStart();
                closeProgressDialog();
            }
        }

        @Override
        public void onTimeout() {
            LogManager.onLogStart();
            if (hideProgress) {
                closeProgressDialog();
            }

            mOnTimeOutListener.onTimeOut();
        }

        @Override
        public Object onPostExcute(int result) {
            return null;
        }

        @Override
        public void onPreExcute() {
            LogManager.onLogStart();
            // Every call in this fragment passes false, so no progress dialog is opened here.
            if (showProgress) {
                LogManager.onLogStart();

                showProgressDialog();
            }
        }
    }
}
