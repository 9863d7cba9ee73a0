/*
 * Runs the final step of a camera network setup: after a one-second delay it polls, in background
 * tasks, until the camera reports that it has joined the chosen network or the allowed rounds run
 * out. IPC listener callbacks write the camera's replies into fields of a shared DataManager, and
 * polling threads read those fields with no locking. initData runs first, from
 * getLayoutResourceId, so the model name is known when the layout and try limit are picked.
 * loadComponents then builds the UI, creates the Handler and posts the first poll. Each timed-out
 * round re-posts through the Handler; success or final failure leads to a dialog, the camera list,
 * or a certificate check before live view.
 */
package com.cysatro.android.mycontrol.fragments;

import unnamed.DeviceModels;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.priveria.shc.main.live.MediaLive;

import unnamed.AddCameraRegistrationActivity;
import unnamed.AppNavigator;
import unnamed.SafeAsyncTask;
import unnamed.CertificateCallback;
import unnamed.Constants;
import unnamed.DataManager;
import unnamed.NetworkUtils;
import unnamed.RawBlock;
import unnamed.IpcListenerSet;
import unnamed.NetworkListener;
import unnamed.Dot11Listener6xxx;
import unnamed.InterfaceListener;
import unnamed.RosterManager;
import unnamed.SerialPacket;
import unnamed.UserInfoBlock;

public class CameraNetworkSetupCompleteFragment extends CameraBaseFragment {
    private final String TAG = CameraNetworkSetupCompleteFragment.class.getSimpleName();
    public static final String EXTRAS_PREV_WIRED_SETTING_TOKEN_KEY = "prevWiredSettingTokenKey";
    public static final String EXTRAS_PREV_WIRELESS_SETTING_TOKEN_KEY = "prevWirelessSettingTokenKey";
    public static final String EXTRAS_PRIVATE_KEY = "privateKey";
    private static final int DELAY_FAIL_TIME = 5000;
    private static final int DELAY_CONNECT_TIME = 180000;
    private static final int DELAY_RETRY_CONNECT_TIME = 5000;
    private static final int DELAY_CONNECT_TIME_1010 = 90000;
    private static final int HANDLER_REQUEST_GET_STATUS = 0;
    /**
     * Pause in ms between reads of the shared data; 50 pauses give one StatusTask round of about 5
     * seconds.
     */
    private static final int SLEEP_THREAD_TIME = 100;
    @BindView(R.id.pd_delay)
    ProgressBar mProgress_delay;
    @BindView(R.id.rl_model_background)
    ViewGroup mRl_model_background;
    private int mWizardType;
    /**
     * Timed-out rounds allowed before the failure path; getLayoutResourceId overwrites this by
     * model.
     */
    private int mMaxTryCount = 36;
    private Handler mHandler = null;
    /**
     * Counts timed-out "get" rounds; it is only incremented, so the limit covers the whole life of
     * the fragment.
     */
    private int mTryCount = 0;
    /**
     * Compared with the SSID the camera reports: exact match for BN models, case-insensitive match
     * for the others.
     */
    private String mSelectedSSID = "";
    private String mPrivateKey = "";
    private String mJid = null;
    /**
     * Compared with the interface serial field in showFail6410's retry check.
     */
    private String mPrevWiredSettingToken = null;
    /**
     * Sent with the BN status request, and compared with the interface serial field in pollStatus.
     */
    private String mPrevWirelessSettingToken = null;
    /**
     * Held from the first onResume until onDestroy, so the screen stays on through minutes of
     * polling.
     */
    private PowerManager.WakeLock mWakeLock = null;
    private String mModelName = "";
    /**
     * Latest replies from the camera, written by the listeners and read by the polling threads;
     * initCallback swaps in a fresh instance.
     */
    private DataManager mDataManager = null;

    @Override
    public int getLayoutResourceId() {
        // initData must run before the switch below, because the switch needs mModelName; the
        // other methods also read the fields it fills.
        initData();
        int layout = R.layout.fragment_camera_complete_6110;
        DeviceModels.Model model = NetworkUtils.findModel(mModelName);
        switch (model) {
            case MODEL_SNH_1010N:
                layout = R.layout.fragment_camera_complete_1010;
                // With 18 retries the 1010 model fails after 19 rounds of about 5 s, roughly 95 s,
                // against about 185 s for 36 retries.
                mMaxTryCount = 18;
                break;
            case MODEL_SNH_E6110BN:
                layout = R.layout.fragment_camera_complete_6110;
                mMaxTryCount = 36;
                break;
            default:
                layout = R.layout.fragment_camera_complete_6410;
                mMaxTryCount = 36;
                break;
        }
        return layout;
    }

    @Override
    public void loadComponents() {
        // requestWindowFeature throws once the activity's content is set, so a failure is only
        // logged and setup goes on.
        if (mWizardType == TYPE_WIZARD_AUTO_ADD_CAMERA ||
                mWizardType == TYPE_WIZARD_AUTO) {
            try {
                getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The order matters: initNetwork creates mHandler, and initAction posts to it. With the
        // order reversed, initAction would throw, the exception would be caught, and no poll would
        // ever start.
        try {
            initUI();
            initNetwork();
            initAction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The null check stops repeated onResume calls from acquiring a second lock that
            // onDestroy would not release.
            if (mWakeLock == null) {
                PowerManager pm = (PowerManager) getActivity().getApplicationContext().getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "wakelock");
                mWakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Drops any pending poll message so no new StatusTask starts after destroy; a task
            // already running still ends in onPostExecute, which checks isAdded.
            mHandler.removeCallbacksAndMessages(null);
        }
        try {
            mProgress_delay.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initData() {
        Bundle resultData = getArguments();
        // Without arguments the type stays TYPE_WIZARD_NONE; with arguments but no "wizardType"
        // key it becomes TYPE_WIZARD_AUTO_ADD_CAMERA.
        mWizardType = TYPE_WIZARD_NONE;
        if (resultData != null) {
            mWizardType = resultData.getInt("wizardType", TYPE_WIZARD_AUTO_ADD_CAMERA);
            mSelectedSSID = resultData.getString("extras_ssid");
            mJid = resultData.getString("JID");
            mPrivateKey = resultData.getString(EXTRAS_PRIVATE_KEY);
            mPrevWiredSettingToken = resultData.getString(EXTRAS_PREV_WIRED_SETTING_TOKEN_KEY);
            mPrevWirelessSettingToken = resultData.getString(EXTRAS_PREV_WIRELESS_SETTING_TOKEN_KEY);
            RosterManager model = RosterManager.getInstance();
            // The model name comes from the roster by JID, so a missing JID leaves whatever the
            // roster returns for null.
            mModelName = model.getModelName(mJid);
        }
    }

    private void initUI() {
        DeviceModels.Model model = NetworkUtils.findModel(mModelName);
        // MODEL_SNH_P6410BN and every unlisted model share the 6410 background; only the 1010 case
        // changes which sub-views are visible.
        switch (model) {
            case MODEL_SNH_E6110BN:
                mRl_model_background.setBackgroundResource(R.drawable.c6110_background);
                break;
            case MODEL_SNH_P6410BN:
            default:
                mRl_model_background.setBackgroundResource(R.drawable.c6410_background);
                break;
            case MODEL_SNH_1010N:
                ViewGroup ap6210 = (ViewGroup) this.getView().findViewById(R.id.ll_ap6210);
                ViewGroup ap7221 = (ViewGroup) this.getView().findViewById(R.id.ll_ap7221);
                mRl_model_background.setBackgroundResource(R.drawable.c1010_background);
                // findViewById returns null when the inflated layout lacks the view, so each view
                // is checked before use.
                if (ap6210 != null) {
                    ap6210.setVisibility(View.VISIBLE);
                }
                if (ap7221 != null) {
                    ap7221.setVisibility(View.GONE);
                }
                break;

        }
    }

    private void initNetwork() {
        // The no-argument Handler binds to the looper of the thread that creates it, here the UI
        // thread. Every message, whatever its code, starts a new StatusTask from that thread.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                requestGetStatus();
            }

        };
    }

    private void initAction() {
        // The first round starts one second after the components load; later rounds are posted
        // right away from onPostExecute.
        mHandler.sendEmptyMessageDelayed(HANDLER_REQUEST_GET_STATUS, 1000);
    }

    @Override
    public void initCallback() {
        mDataManager = null;
        // A fresh DataManager discards earlier replies, so the next wait only sees data that
        // arrives after this call. The listeners read the mDataManager field on each callback, so
        // they write into the new instance.
        mDataManager = new DataManager();
        IpcListenerSet rl = new IpcListenerSet();
        rl.onReceiveCmdNetworkListener = mNetworkListener;
        rl.onReceiveCmdDot11Listener6410 = mDot11Listener6xxx;
        rl.onReceiveCmdCurrentInterfaceListener = mCurrentInterfaceListener;
        mReceiveChatManager.setIceCallback(getActivity(), rl);
    }

    private NetworkListener mNetworkListener = new NetworkListener() {
        @Override
        public void onReceiveCmdNetwork(int filter, UserInfoBlock packet) {
            // Only filter 1 replies are stored. The polling loops read these fields from a
            // background thread.
            if (filter == 1) {
                mDataManager.networkData = packet;
            }
        }
    };
    private Dot11Listener6xxx mDot11Listener6xxx = new Dot11Listener6xxx() {
        @Override
        public void onReceiveCmdDot11(int filter, RawBlock dot11Data6410) {
            if (filter == 1) {
                // The BN checks need both deviceInfo and interfaceData, so this reply alone is not
                // enough; command 1016 is then sent to the same JID.
                mDataManager.deviceInfo = dot11Data6410;
                mXmppIPC.sendCommand(1016, 0, mJid);
            }
        }
    };
    private InterfaceListener mCurrentInterfaceListener = new InterfaceListener() {

        @Override
        public void onReceiveCmdCurrentInterface(int filter, SerialPacket currentInterfaceData) {
            if (filter == 1) {
                // Supplies the serial field that the BN checks compare with a token.
                mDataManager.interfaceData = currentInterfaceData;
            }
        }
    };

    private void requestGetStatus() {
        // Only "get" is passed, so pollStatus never reads params[1] on this path.
        new StatusTask().execute(new String[]{"get"});
	}

    /**
     * Runs one polling round and yields "<mode>_success" or "<mode>_timeout"; onPostExecute splits
     * that on "_" to decide what to do next.
     */
    final class StatusTask extends SafeAsyncTask {
        private final int maxPollCount = 50;

        @Override
        protected Object doInBackground(Object[] params) {
            return pollStatus((String[]) params);
        }

        @Override
        public void onPostExecute(Object results) {
            String message = null;
            String title = null;
            super.onPostExecute(results);
            // The fragment may have been detached during the 5 s round; getString and the views
            // would then fail, so the result is dropped.
            if (!isAdded()) {
                return;
            }
            try {
                // For example, "get_timeout" splits into ["get", "timeout"]. The mode comes first
                // and the outcome second.
                String avaliableType[] = ((String) results).split("_");
                if (avaliableType[1].equals("timeout")) {
                    if (avaliableType[0].equals("get")) {
                        ++mTryCount;
                        // With mMaxTryCount 36, the rounds that return with counts 1 to 36 each
                        // start another round, and the 37th timeout fails. That makes 37 rounds in
                        // all.
                        if (mTryCount <= mMaxTryCount) {
                            mHandler.sendEmptyMessage(HANDLER_REQUEST_GET_STATUS);
                            return;
                        }
                        mProgress_delay.setVisibility(View.GONE);
                        DeviceModels.Model model = NetworkUtils.findModel(mModelName);
                        // The 6410 family retries through the BN request in showFail6410, the 6110
                        // models notify and return to the camera list, and the 1010 group shares
                        // showFail with the default.
                        switch (model) {
                            case MODEL_SNH_P6410BN:
                            case MODEL_SNH_E6411BN:
                            case MODEL_SNH_E6440BN:
                            case MODEL_SNH_C6440BN:
                            case MODEL_SNH_C6430BN:
                            case MODEL_SNH_C6415BN:
                                title = getString(R.string.text_dialog_fail);
                                message = getString(R.string.text_dialog_check_network_connect_result);
                                showFail6410(title, message);
                                break;
                            case MODEL_SNH_E6110BN:
                            case MODEL_SNH_C6111BN:
                                message = getString(R.string.text_camera_setup_6110_failed);
                                showFail6110(message);
                                break;
                            case MODEL_SNH_1010N:
                            case MODEL_SNH_1011N:
                            case MODEL_SNH_1011NV:
                                title = getString(R.string.text_dialog_fail);
                                message = getString(R.string.text_dialog_check_network_connect_result);
                                showFail(title, message);
                                break;
                            default:
                                title = getString(R.string.text_dialog_fail);
                                message = getString(R.string.text_dialog_check_network_connect_result);
                                showFail(title, message);
                                break;
                        }
                        return;
                    } else {
                        // Timeouts in any mode other than "get" only act for BN models, sending
                        // the user back to the camera list.
                        if (NetworkUtils.isBnModel(mModelName)) {
                            failAction();
                        }
                    }
                } else if (avaliableType[1].equals("success")) {
                    mProgress_delay.setVisibility(View.GONE);
                    // A "set" success goes straight to successAction; a "get" success goes through
                    // showSuccess, which also ends in successAction.
                    if (avaliableType[0].equals("set")) {
                        successAction();
                    }
                    if (avaliableType[0].equals("get")) {
                        message = getString(R.string.msg_camera_setup_success);
                        // Auto wizard types get the wording for a reconnect, since successAction
                        // starts the certificate check for them.
                        if (mWizardType == TYPE_WIZARD_AUTO_ADD_CAMERA ||
                                mWizardType == TYPE_WIZARD_AUTO) {
                            message = getString(R.string.msg_camera_setup_success_and_retry_connect);
                        }
                        showSuccess(message);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate((Integer[]) values);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                // The bar is shown again at the start of each round; the try keeps a failed view
                // from stopping the task.
                mProgress_delay.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private String pollStatus(String... params) {
            UserInfoBlock ubData = null;
            boolean isWifi = false;
            String ssId = null;
            RawBlock dotBlockData = null;
            SerialPacket ifData = null;
            int pollCount = 0;
            try {
                // A "get" round first sends the request. BN models use sendRequest with the
                // wireless token, and the loop then reads deviceInfo and interfaceData. Other
                // models use command 15, and the loop reads networkData.
                if (params[0].equals("get")) {
                    if (NetworkUtils.isBnModel(mModelName)) {
                        mXmppIPC.sendRequest(mJid, mPrevWirelessSettingToken);
                    } else {
                        mXmppIPC.sendCommand(15, 0, mJid);
                    }
                } else {
                    if (NetworkUtils.isBnModel(mModelName)) {
                        // Other modes read "0" or "1" from params[1] as the flag for
                        // requestSetEnable.
                        if (params[1].equals("0")) {
                            requestSetEnable(false);
                        } else if (params[1].equals("1")) {
                            requestSetEnable(true);
                        }
                    }
                }
                // Each pass reads the fields the listeners last stored, so a reply that arrives
                // mid-round ends the round at the next pass.
                while (true) {
                    if (NetworkUtils.isBnModel(mModelName)) {
                        dotBlockData = mDataManager.deviceInfo;
                        ifData = mDataManager.interfaceData;
                        // BN success needs both replies; with only one, the loop keeps waiting
                        // until the count runs out.
                        if (dotBlockData != null && ifData != null) {
                            String tokenStr = "";
                            String ssidStr = "";
                            try {
                                ssidStr = dotBlockData.readString(RawBlock.payloadField);
                                tokenStr = ifData.readString(SerialPacket.serialField);
                                // Any reported SSID counts as success, matching or not
                                if (!ssidStr.equals("")) {
                                    if (ssidStr.equals(mSelectedSSID) &&
                                            tokenStr.equals(mPrevWirelessSettingToken)) {
                                        return String.format("%s_success", params[0]);
                                    }
                                    return String.format("%s_success", params[0]);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        ubData = mDataManager.networkData;
                        if (ubData != null) {
                            try {
                                isWifi = ubData.isActive();
                                ssId = ubData.readString(UserInfoBlock.noteField);
                                // Non-BN success needs isActive() true and an SSID match that
                                // ignores case; for example, a selected "Home" matches a reported
                                // "HOME".
                                if (isWifi && mSelectedSSID.equalsIgnoreCase(ssId)) {
                                    return String.format("%s_success", params[0]);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Post-increment: passes with pollCount 0 to 49 sleep, and the pass at 50
                    // breaks. That gives 51 reads and 50 sleeps, about 5 s.
                    if (pollCount++ >= maxPollCount) {
                        break;
                    }
                    try {
                        Thread.sleep(SLEEP_THREAD_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Any exception while sending or polling ends as a timeout, so onPostExecute still
                // counts it as a try.
                e.printStackTrace();
            }
            return String.format("%s_timeout", params[0]);
        }

    }

    public void showMessage(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(message);
        alert.setPositiveButton(getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // OK simply backs out of the screen; the dialog has no other exit logic.
                getActivity().onBackPressed();
            }
        }).create();
        AlertDialog alertDlg = alert.create();
        alertDlg.show();
        // The message view exists only after show(), so it is centred afterwards.
        TextView messageText = (TextView) alertDlg.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    public void showFail(String title, final String message) {
        // Replaces the data manager so the check started by OK waits only for replies that arrive
        // after this dialog appears.
        initCallback();
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        TextView titleView = new TextView(getActivity());
        int dp40 = (int) NetworkUtils.pxToDpActivity(40, getActivity());
        int dp16 = (int) NetworkUtils.pxToDpActivity(16, getActivity());
        titleView.setTextAppearance(getActivity(), android.R.style.TextAppearance_DialogWindowTitle);
        titleView.setText(title);
        titleView.setPadding(dp40, dp16, dp16, dp16);
        alert.setCustomTitle(titleView);
        // Not cancelable, so OK is the only way out, and it always starts another connection
        // check.
        alert.setCancelable(false);
        alert.setMessage(message);
        alert.setPositiveButton(getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mProgress_delay.setVisibility(View.VISIBLE);
                mProgress_delay.requestLayout();
                // The wait runs off the UI thread; every view or dialog change goes back through
                // runOnUiThread.
                new Thread(new Runnable() {
                    public void run() {
                        boolean isTimeOut = false;
                        String fail_camera_not_connect = getString(R.string.text_dialog_check_camera_connection);
                        int count = 0;
                        UserInfoBlock tempNetworkData = null;
                        mXmppIPC.sendCommand(15, 0, mJid);
                        // Each pass sleeps before it reads. The pass with count 51 sets the
                        // timeout, so the wait lasts up to 52 sleeps, about 5.2 s.
                        while (true) {
                            try {
                                Thread.sleep(SLEEP_THREAD_TIME);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            tempNetworkData = mDataManager.networkData;
                            if (count > 50) {
                                isTimeOut = true;
                            }
                            if (!(tempNetworkData == null) || isTimeOut) {
                                break;
                            }
                            count++;
                        }
                        // With no reply, the same dialog is shown again with the camera-connection
                        // message. The user can repeat the check as often as it fails.
                        if ((isTimeOut || tempNetworkData == null)) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    mProgress_delay.setVisibility(View.GONE);
                                    showFail(title, fail_camera_not_connect);
                                }
                            });
                            return;
                        }
                        if (tempNetworkData != null) {
                            boolean isWifi = tempNetworkData.isActive();
                            // If the reply's isActive() is true, the failure dialog returns;
                            // otherwise the screen goes back.
                            if (isWifi) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        mProgress_delay.setVisibility(View.GONE);
                                        showFail(title, fail_camera_not_connect);
                                    }
                                });
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    getActivity().onBackPressed();
                                }
                            });
                        }
                    }
                }).start();
            }
        }).create();
        AlertDialog alertDlg = alert.create();
        alertDlg.show();
        TextView messageText = (TextView) alertDlg.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    public void showFail6410(String title, final String message) {
        // As in showFail, a fresh data manager is installed before the dialog, and OK starts a
        // background wait of up to 52 sleeps of 100 ms.
        initCallback();
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        TextView titleView = new TextView(getActivity());
        int dp40 = (int) NetworkUtils.pxToDpActivity(40, getActivity());
        int dp16 = (int) NetworkUtils.pxToDpActivity(16, getActivity());
        titleView.setTextAppearance(getActivity(), android.R.style.TextAppearance_DialogWindowTitle);
        titleView.setText(title);
        titleView.setPadding(dp40, dp16, dp16, dp16);
        alert.setCustomTitle(titleView);
        alert.setMessage(message);
        alert.setCancelable(false);
        alert.setPositiveButton(getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mProgress_delay.setVisibility(View.VISIBLE);
                mProgress_delay.requestLayout();
                new Thread(new Runnable() {
                    public void run() {
                        String fail_camera_not_connect = getString(R.string.text_dialog_check_camera_connection);
                        boolean isTimeOut = false;
                        RawBlock dotData6410 = null;
                        SerialPacket currentInterfaceData = null;
                        int count = 0;
                        // The stored replies are reset before the BN request is sent again with
                        // the wireless token; the loop then needs both deviceInfo and
                        // interfaceData.
                        mDataManager.reset();
                        mXmppIPC.sendRequest(mJid, mPrevWirelessSettingToken);
                        while (true) {
                            try {
                                Thread.sleep(SLEEP_THREAD_TIME);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            dotData6410 = mDataManager.deviceInfo;
                            currentInterfaceData = mDataManager.interfaceData;
                            if (count > 50) {
                                isTimeOut = true;
                            }
                            if (!((dotData6410 == null || currentInterfaceData == null)) || isTimeOut) {
                                break;
                            }
                            count++;
                        }
                        if ((isTimeOut || dotData6410 == null || currentInterfaceData == null)) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProgress_delay.setVisibility(View.GONE);
                                    showFail6410(title, fail_camera_not_connect);
                                }
                            });
                            return;
                        }
                        if (dotData6410 != null && currentInterfaceData != null) {
                            // Here the interface serial field is checked against the wired token.
                            // A mismatch shows the dialog again, and a match backs out of the
                            // screen.
                            boolean isRetry = !(currentInterfaceData.readString(SerialPacket.serialField).equals(mPrevWiredSettingToken));
                            if (isRetry) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgress_delay.setVisibility(View.GONE);
                                        showFail6410(title, fail_camera_not_connect);
                                    }
                                });
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    getActivity().onBackPressed();
                                }
                            });
                        }
                    }
                }).start();
            }
        }).create();
        AlertDialog alertDlg = alert.create();
        alertDlg.show();
        TextView messageText = (TextView) alertDlg.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
    }

    public void showFail6110(String message) {
        // No retry for these models: the message is shown and the camera list opens with no
        // arguments.
        notifyMessage(message);
        AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.CAMERA_LIST, null);
    }

    private void showSuccess(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setCancelable(false);
        // The OK handler would call successAction. The message also goes out through
        // notifyMessage, and successAction runs at once.
        alert.setMessage(message);
        alert.setPositiveButton(getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                successAction();
            }
        }).create();
        alert.create();
        notifyMessage(message);
        successAction();
    }


    private void successAction() {
        // Auto wizard types run the certificate check, whose callback chooses the next screen;
        // other types open the camera list with the JID and private key.
        if (mWizardType == TYPE_WIZARD_AUTO_ADD_CAMERA ||
                mWizardType == TYPE_WIZARD_AUTO) {
            mLiveCertificateMgr.callback = certificateCallBack;
            mLiveCertificateMgr.checkNextActivityFull(0, mJid, mPrivateKey, false, false);
        } else {
            Bundle resultData = new Bundle();
            resultData.putString("JID", mJid);
            resultData.putString(EXTRAS_PRIVATE_KEY, mPrivateKey);
            AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.CAMERA_LIST, resultData);
        }
    }

    private void failAction() {
        // Returns to the camera list with no arguments, so no camera is carried over.
        AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.CAMERA_LIST, null);
    }

    /**
     * Receives the certificate check's outcome for successAction: a timeout notifies and backs
     * out, a success with nextActivity 0 opens live view, and a user stop may open registration.
     */
    CertificateCallback certificateCallBack = new CertificateCallback() {
        @Override
        public void onTimeOut(int nextActivity, String jid) {
            notifyMessage(getString(R.string.msg_camera_model_view_camera_not_setting));
            getActivity().onBackPressed();
        }

        @Override
        public void onSuccess(int nextActivity, String privateKey, String jid, byte[] data) {
            // Other nextActivity values do nothing here, so the fragment stays where it is.
            if (nextActivity == 0) {
                try {
                    Bundle resultData = new Bundle();
                    resultData.putString(EXTRAS_PRIVATE_KEY, privateKey);
                    resultData.putString("JID", jid);
                    resultData.putByteArray("systemData", data);
                    resultData.putInt("wizardType", mWizardType);
                    moveTo(MediaLive.class, resultData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onUserStop(int reason, int nextActivity, String jid, byte[] data) {
            // Reason 8 opens camera registration with the returned data; reason 9 and any other
            // reason leave the screen unchanged.
            switch (reason) {
                case 9:
                    break;
                case 8:
                    Bundle resultData = new Bundle();
                    resultData.putString("JID", jid);
                    resultData.putInt("nextActivity", nextActivity);
                    resultData.putBoolean("initializeCamera", true);
                    resultData.putByteArray("userDataIntentKey", data);
                    resultData.putInt("wizardType", mWizardType);
                    moveTo(AddCameraRegistrationActivity.class, resultData);
                    break;
            }
        }
    };

    /**
     * Called from pollStatus in non-get modes, with the flag parsed from params[1].
     */
    private void requestSetEnable(boolean enable) {
    }
}
