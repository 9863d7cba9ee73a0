package com.cysatro.android.mycontrol.fragments;

import android.content.IntentFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import java.util.HashMap;
import unnamed.Analytics;
import unnamed.BackgroundTask;
import unnamed.CallViewCallback;
import unnamed.Constants;
import unnamed.DataManager;
import unnamed.NamedBlock;
import unnamed.NetworkUtils;
import unnamed.RelayUiListener;
import unnamed.RoiSelector;
import unnamed.StatusFlags;
import unnamed.StreamProfile;
import unnamed.TaskCallback;
import unnamed.XmppControlService;
import unnamed.XmppResponse;
import unnamed.XmppResponseCallback;

/**
 * Live camera screen. It handles push-to-talk two-way audio, manual recording, the music popup and
 * relay or TURN indicators for the camera addressed by mJid.
 */
public class CameraMediaLiveFragment extends CameraBaseFragment implements View.OnClickListener, CallViewCallback, RelayUiListener {

    private static final String TAG = CameraMediaLiveFragment.class.getSimpleName();

    private boolean isMicResponseError = false;

    @BindView(R.id.scan_surface_view_tv_time)
    protected TextView mTimerCounter;

    @BindView(R.id.camera_media_video_fram_ll_two_way_popup)
    protected LinearLayout mTwoWayLayout;

    private StreamProfile mProfileInfo = null;

    private RoiSelector mRegionOfInterest = null;

    private DataManager mDataManager = null;

    private ManualRecordThread mManualRecordThread = null;

    private CounterThread mXmppCounterThread = null;

    private XmppControlService mXmppControlService = null;

    private String mSelectedModel = null;

    private String mPrivateKey = null;

    private String mJid = null;

    private int mMicSessionNum = 0;

    @BindView(R.id.camera_media_video_fram_tv_relay)
    protected TextView mRelayTextView;

    @BindView(R.id.camera_media_video_extra_relative_layout)
    protected RelativeLayout mExtraOptionsLayout;

    private boolean isRelayMode = false;

    private boolean isSupportTurn = false;

    private boolean isMicTouchStatus = false;

    @BindView(R.id.camera_media_video_fram_ll_option)
    protected LinearLayout mOptionLayout;

    private PopupWindow mPopupMusic;

    private HashMap<BottomMenuItem, ImageView> mBottomMenuMap = null;

    final class TimeoutCheckTask extends BackgroundTask {

        TimeoutCheckTask(TaskCallback<String> callback) {
            super(callback);
        }

        /**
         * The first cancel or timeout check happens only after the first 15-second sleep. An
         * interrupt or any other exception returns 202, the same code as cancellation.
         */
        @Override
        public final int doInBackground() {
            try {
                // Poll every 15 seconds until the task is cancelled or times out
                do {
                    // Cancellation can be noticed up to 15 seconds late, because it is checked
                    // only after each sleep.
                    Thread.sleep(15000L);
                    if (isCancel()) {
                        return 202;
                    }
                } while (!isTimeout());
                return 203;
            } catch (InterruptedException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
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

        @Override
        public final void onTimeout() {
        }
    }

    /**
     * Each item carries the view id it is bound to. INFO, NEXT and PREV refer to left-menu views.
     */
    public enum BottomMenuItem {
        PHONE_RECORD(R.id.camera_media_video_fram_bottom_menu_phone_record),
        RECORD(R.id.camera_media_video_fram_bottom_menu_record),
        CLOUD(R.id.camera_media_video_fram_bottom_menu_cloud),
        CAPTURE(R.id.camera_media_video_fram_bottom_menu_capture),
        IR_LED(R.id.camera_media_video_fram_bottom_menu_irled),
        TWO_WAY(R.id.camera_media_video_fram_bottom_menu_two_way),
        HQ(R.id.camera_media_video_fram_bottom_menu_hq),
        MUSIC(R.id.camera_media_video_fram_bottom_menu_music),
        BRIGHTNESS(R.id.camera_media_video_fram_bottom_menu_brightness),
        FLIP(R.id.camera_media_video_fram_bottom_menu_flip),
        ROI(R.id.camera_media_video_fram_bottom_menu_roi),
        VOICE_PLAY(R.id.camera_media_video_fram_bottom_menu_voice_play),
        INFO(R.id.camera_media_video_fram_left_menu_info),
        NEXT(R.id.camera_media_video_fram_left_menu_next),
        PREV(R.id.camera_media_video_fram_left_menu_prev);
        public int resId = 0;
        BottomMenuItem(int id) {
            resId = id;
        }
    }

    /**
     * Paired with cancelMicTouch through isMicTouchStatus. This method acts only when the flag is
     * true and leaves it false. cancelMicTouch acts only when it is false and leaves it true. The
     * stream request is sent only when TURN is not supported.
     */
    private void doneMicTouch() {
        try {
            final String jid = mPrivateKey;
            if (isMicTouchStatus) {
                isMicTouchStatus = false;
                if (!isSupportTurn) {
                    showProgressDialog();
                    mXmppControlService.startMicStream(mJid, jid, new XmppResponseCallback() {

                        @Override
                        public void onResponse(XmppResponse response) {
                            XmppResponse.XmppErrorCode errorType = response.errorCode;
                            closeProgressDialog();
                            switch(errorType) {
                                case XmppControlErrorNone: {
                                    // Expects "sno" to be a decimal integer. The surrounding try
                                    // does not cover this callback, because it runs after
                                    // doneMicTouch has returned.
                                    mMicSessionNum = Integer.parseInt(response.params.getValue("sno"));
                                }
                                break;
                                case XmppControlErrorPermissionDenied: {
                                    // Marks the failed start so that the next cancelMicTouch stops
                                    // the local mic without sending a stream-off for a session
                                    // that never began.
                                    isMicResponseError = true;
                                    showChangePasswordDialog();
                                }
                                break;
                                case XmppControlErrorResourceBusy: {
                                    isMicResponseError = true;
                                    showPopupTwoWay(false);
                                    setTwowayButtonHighlight(false);
                                    setTotalOptionMenuEnable(true);
                                    notifyMessage(getString(2131689581));
                                }
                                break;
                                default: {
                                    isMicResponseError = true;
                                    showPopupTwoWay(false);
                                    setTwowayButtonHighlight(false);
                                    requestEventNotiOn(false, false);
                                    setTotalOptionMenuEnable(true);
                                    notifyMessage(getString(2131689490));
                                }
                                break;
                            }
                        }
                    });
                }
            }
            // The local mic is switched on for every call, before the device answers, and even
            // when no request was sent.
            playMic(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void cancelMicTouch() {
        try {
            if (!isMicTouchStatus) {
                isMicTouchStatus = true;
                if (!isSupportTurn) {
                    final String jid = mPrivateKey;
                    if (mMicSessionNum >= 0) {
                        // The return below skips the playMic(false) at the end of the method, so
                        // it is called here instead. The error flag is cleared so only one
                        // stream-off is skipped.
                        if (isMicResponseError) {
                            isMicResponseError = false;
                            playMic(false);
                            return;
                        }

                        new StringBuilder("cancelMicTouch() sendMicEventMessage strm=off  , sno = ").append(mMicSessionNum);
                        showProgressDialog();
                        // Stops the session whose number came from the last successful
                        // startMicStream.
                        mXmppControlService.sendMicEventMessage(mMicSessionNum, false, mJid, jid, new XmppResponseCallback() {

                            @Override
                            public void onResponse(XmppResponse response) {
                                XmppResponse.XmppErrorCode errorType = response.errorCode;
                                closeProgressDialog();
                                switch (errorType) {
                                    case XmppControlErrorNone: {
                                        new StringBuilder("Success -> strm off (session number : ").append(mMicSessionNum).append(")");
                                    }
                                    break;
                                    case XmppControlErrorPermissionDenied: {
                                        showChangePasswordDialog();
                                    }
                                    break;
                                    case XmppControlErrorResourceBusy: {
                                        showPopupTwoWay(false);
                                        setTwowayButtonHighlight(false);
                                        setTotalOptionMenuEnable(true);
                                        notifyMessage(getString(2131689581));
                                    }
                                    break;
                                    default: {
                                        new StringBuilder("Fail -> strm off (session number : ").append(mMicSessionNum).append(")");
                                    }
                                    break;
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always reached, even after an exception or when nothing was sent, so the local mic is
        // switched off on every call.
        playMic(false);
    }


    /**
     * False while the view is unbound (null).
     */
    private boolean isShowingTwoWayPopup() {
        return (mTwoWayLayout != null && mTwoWayLayout.getVisibility() == View.VISIBLE);
    }


    /**
     * GONE rather than INVISIBLE, so the hidden popup takes no layout space. This does nothing
     * while the view is unbound.
     */
    private void showPopupTwoWay(final boolean isShow) {
        if (mTwoWayLayout != null) {
            mTwoWayLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }


    private void onReceivedRECInfomation() {
        try {
            final StatusFlags statusFlags = mDataManager.statusFlags;
            final NamedBlock namedBlock = mDataManager.sdCardBlock;
            final boolean isRecording = statusFlags.isSecondFlag();
            final int freeSize = namedBlock.getInt(NamedBlock.SD_FREE_SIZE);
            final int constSize = namedBlock.getInt(NamedBlock.SD_MIN_SIZE);
            final int totalSize = namedBlock.getInt(NamedBlock.SD_STATUS);
            new StringBuilder("sd card status ==> ").append(totalSize);
            // Integer division: this is true when a tenth of freeSize reaches the minimum. For
            // example, free 95 and minimum 9 gives 9 >= 9, which is true, while free 89 gives 8 >=
            // 9, which is false. It is tested only when freeSize is positive.
            final boolean isLowThanThirdSpace = (freeSize / 10) >= constSize;
            final String model = mRosterManager.getModelName(mJid);
            final Constants.CameraModel machModel = NetworkUtils.findModel(model);
            new StringBuilder("onReceivedRECInfomation() rosterInfo.getModelName() = ").append(model).append(", mJid = ").append(mJid);
            // For these three models the SD status decides first. Status 1 with no free space
            // shows the dialog and stops. Only statuses 0x0B and 0x0D go on to the general
            // free-space checks below. Any other status shows a message and returns without
            // recording.
            switch (machModel) {
                case MODEL_SNH_C6440BN:
                case MODEL_SNH_E6411BN:
                case MODEL_SNH_E6440BN: {
                    if (totalSize == 1 && freeSize <= 0) {
                        stopTimeOut();
                        showDefaultDialog(getString(2131689604), (dialog, which) -> {
                            // Do nothing
                        });
                        return;
                    } else {
                        if (totalSize == 0x0B || totalSize == 0x0D) {
                            break;
                        }
                    }
                    stopTimeOut();
                    notifyMessage(getString(2131690641));
                    return;
                }
                default:
                    break;
            }

            if (freeSize <= 0) {
                stopTimeOut();
                showDefaultDialog(getString(2131689604), (dialog, which) -> {
                    // Do nothing
                });
            } else {
                // When the check above holds, recording starts only if statusFlags already reports
                // the second flag. Otherwise a message is shown and nothing is requested. When it
                // fails, recording is requested without a message.
                if (isLowThanThirdSpace) {
                    if (isRecording) {
                        stopTimeOut(false);
                        notifyMessage(getString(2131689603));
                        requestRecordOnOff(true, true);
                    } else {
                        stopTimeOut();
                        notifyMessage(getString(2131689602));
                    }
                } else {
                    stopTimeOut(false);
                    requestRecordOnOff(true, true);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The option menu is re-enabled on every exit, including the early returns and any
            // exception.
            setTotalOptionMenuEnable(true);
        }
    }


    /**
     * isCloudRecording only decides whether requestRecordOn shows a progress dialog. Turning
     * recording off ignores it.
     */
    private void requestRecordOnOff(boolean flag, boolean isCloudRecording) { //ON true, OFF false
        if (flag) {
            requestRecordOn(isCloudRecording);
        } else {
            requestRecordOff();
        }
    }

    /**
     * Behaves exactly like requestRecordOnOff.
     */
    private void requestCloudOnOff(boolean flag, boolean isCloudRecording) { //ON true, OFF false
        if (flag) {
            requestRecordOn(isCloudRecording);
        } else {
            requestRecordOff();
        }
    }


    private void requestRecordOn(boolean isCloudRecording) {
        if (isCloudRecording) {
            showProgressDialog();
        }
        // This model is switched through mXmppIPC with no response. The result is assumed after a
        // fixed two-second wait, and the button is then marked selected.
        if (NetworkUtils.isC6415Model(mSelectedModel)) {
            mXmppIPC.setManualRecord(mJid, true);
            startManualRecordThread();

            new Thread() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(2 * 1000);
                    } catch (InterruptedException e) {
                        e.getMessage();
                    }
                    getActivity().runOnUiThread(() -> {
                        closeProgressDialog();
                        notifyMessage(getString(2131689558));
                        if (mBottomMenuMap != null) {
                            ImageView v = mBottomMenuMap.get(BottomMenuItem.PHONE_RECORD);
                            if (v != null) {
                                v.setSelected(true);
                            }
                        }
                    });
                }
            }.start();

            setResultRecordCallBack(true);
        } else {
            mXmppControlService.startManualRecording(mJid, mPrivateKey, new XmppResponseCallback() {

                @Override
                public void onResponse(XmppResponse response) {

                    XmppResponse.XmppErrorCode errorType = response.errorCode;
                    // A live manual-record thread means a recording is already running. In that
                    // case success only reports the result, and any failure stops the thread.
                    // Without a live thread, success starts the thread and stores the record
                    // number.
                    if (mManualRecordThread != null && mManualRecordThread.isAlive()) {
                        switch (errorType) {
                            case XmppControlErrorNone:
                                setResultRecordCallBack(true);
                                break;
                            case XmppControlErrorPermissionDenied:
                                stopManualRecordThread();
                                showChangePasswordDialog();
                                break;
                            default:
                                notifyMessage(getString(2131690077));
                                clearManualRecordButton();
                                stopManualRecordThread();
                                break;
                        }
                    } else {
                        switch (errorType) {
                            case XmppControlErrorNone:
                                startManualRecordThread();
                                // requestRecordOff reads this number back and does nothing when it
                                // is blank.
                                setRecordNumber(response.params.getValue(XmppControlService.XmppRecordParam.MANUAL_RECORDING_RECORD_NUMBER.key));
                                new Thread() {

                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(2 * 1000);
                                        } catch (InterruptedException e) {
                                            e.getMessage();
                                        }
                                        getActivity().runOnUiThread(() -> {
                                            closeProgressDialog();
                                            notifyMessage(getString(2131689558));
                                            if (mBottomMenuMap != null) {
                                                ImageView v = mBottomMenuMap.get(BottomMenuItem.PHONE_RECORD);
                                                if (v != null) {
                                                    v.setSelected(true);
                                                }
                                            }
                                        });
                                    }

                                }.start();
                                setResultRecordCallBack(true);
                                break;
                            case XmppControlErrorPermissionDenied:
                                showChangePasswordDialog();
                                break;
                            case XmppControlErrorResourceBusy:
                                notifyMessage(getString(2131690561));
                                break;
                            case XmppControlErrorCancel: {
                                // do nothing
                            }
                            break;
                            default:
                                notifyMessage(getString(2131689490));
                                break;
                        }
                    }

                    // Failures close the progress dialog here. After a first successful start, the
                    // dialog is closed by the delayed UI runnable two seconds later.
                    if (errorType != XmppResponse.XmppErrorCode.XmppControlErrorNone) {
                        closeProgressDialog();
                    }
                }
            });

        }
    }

    private void requestRecordOff() {
        if (NetworkUtils.isC6415Model(mSelectedModel)) {
            // The record thread is stopped before the device is told to stop, and no response is
            // awaited.
            stopManualRecordThread();
            showProgressDialog();
            mXmppIPC.setManualRecord(mJid, false);
            setResultRecordCallBack(true);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(2 * 1000);
                    } catch (InterruptedException e) {
                        e.getMessage();
                    }
                    getActivity().runOnUiThread(() -> {
                        closeProgressDialog();
                        notifyMessage(getString(2131690077));
                        clearManualRecordButton();
                    });
                }
            }).start();
        } else {
            // With no stored record number, the request is dropped before any UI change or thread
            // stop.
            final String recordNo = getRecordNumber();
            if (NetworkUtils.isBlank(recordNo)) {
                return;
            }
            // Throws NumberFormatException on a non-numeric record number. This method has no
            // catch for it.
            final int recordNumber = Integer.valueOf(recordNo);
            stopManualRecordThread();
            showProgressDialog();
            mXmppControlService.stopManualRecording(recordNumber, mJid, mPrivateKey, new XmppResponseCallback() {

                @Override
                public void onResponse(XmppResponse response) {

                    XmppResponse.XmppErrorCode errorType = response.errorCode;
                    // Every response other than permission denied is treated as stopped. The
                    // button is cleared two seconds later.
                    switch (errorType) {
                        case XmppControlErrorPermissionDenied:
                            closeProgressDialog();
                            showChangePasswordDialog();
                            break;
                        default: {
                            setResultRecordCallBack(true);
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(2 * 1000);
                                    } catch (InterruptedException e) {
                                        e.getMessage();
                                    }
                                    getActivity().runOnUiThread(() -> {
                                        closeProgressDialog();
                                        notifyMessage(getString(2131690077));
                                        clearManualRecordButton();
                                    });
                                }
                            }).start();
                        }
                        break;
                    }

                }
            });
        }
    }


    @Override
    public void requestXmppMessage(String strTag, String strParam) {
        try {
            if (!mLoginManager.isConnected()) {
                return;
            }
            if (mJid == null) return;
            // "finish" sends strParam unchanged. "strm" and "ctrl" prefix it with their scheme.
            if ("finish".equals(strTag)) {
                if (mLoginManager.isConnected()) {
                    mLoginManager.sendMessage(mJid, strParam);
                }
            } else if ("strm".equals(strTag)) {
                if (mLoginManager.isConnected()) {
                    String sendMicString = NetworkUtils.withScheme("strm") + strParam;
                    mLoginManager.sendMessage(mJid, sendMicString);
                }
            } else if ("ctrl".equals(strTag)) {
                if (mLoginManager.isConnected()) {
                    String sendMicString = NetworkUtils.withScheme("ctrl") + strParam;
                    mLoginManager.sendMessage(mJid, sendMicString);
                }
            } else if (NetworkUtils.withScheme("ipc").equals(strTag)) {
                if (mLoginManager.isConnected()) {
                    String sendMicString = NetworkUtils.withScheme("ipc") + strParam;
                    mLoginManager.sendMessage(mJid, sendMicString);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showPopupMusic() {
        try {
            new StringBuilder("DESAVDV show music: ").append(mPopupMusic);
            if (mPopupMusic != null) {
                // The 55 dp offset is converted to pixels so the gap above the bottom edge scales
                // with screen density.
                int offset = (int) NetworkUtils.dpToPxActivity(55.0F, getActivity());
                mPopupMusic.showAtLocation(mOptionLayout, Gravity.BOTTOM | Gravity.CENTER, 0, offset);
                if (mBottomMenuMap != null) {
                    ImageView v = mBottomMenuMap.get(BottomMenuItem.MUSIC);
                    if (v != null)
                        v.setSelected(true);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void setRelayUI(int xmppCount) {
        // The public callback always takes the non-TURN path, which shows the relay icon and
        // message.
        setRelayUI(xmppCount, false);
    }


    private void setRelayUI(final int xmppCount, final boolean isTurnMode) {
        try {
            isRelayMode = true;
            boolean isPlayback = mProfileInfo.playbackMode;
            if (mTimerCounter != null) {
                mTimerCounter.setVisibility(View.GONE);
            }
            // A new counter is created when none exists or the previous one has ended. A live one
            // is kept.
            if (mXmppCounterThread == null) {
                mXmppCounterThread = new CounterThread();
            } else {
                if (mXmppCounterThread != null) {
                    if (!mXmppCounterThread.isAlive()) {
                        mXmppCounterThread.requestStop();
                        mXmppCounterThread = new CounterThread();
                    }
                }
            }
            // The counter is suspended while the profile is in playback mode. The xmppCount is
            // handed to it before it starts.
            mXmppCounterThread.isSuspended = isPlayback;
            mXmppCounterThread.xmppCount = xmppCount;
            mXmppCounterThread.start();
            new StringBuilder("setRelayUI mRegionOfInterest.isEnable() = ").append(mRegionOfInterest != null && mRegionOfInterest.enabled);
            // The relay icon, relay message and TURN analytics apply only to live view when no
            // enabled region of interest is set.
            if (!isPlayback) {
                if (mRegionOfInterest == null || !mRegionOfInterest.enabled) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (isTurnMode) {
                                // Logs the camera serial from the roster entry for mJid.
                                Analytics.getInstance().trackEvent("MediaLive", "Visor_TURN", mRosterManager.getRosterInfo(mJid).getSerial(), 0L);
                                updateInfoPopupTextColor(true);
                            } else {
                                setRelayModeIcon();
                                notifyMessage(getString(2131689608));
                            }
                        }
                    });
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is cleared and the counter stopped on the calling thread. The view change is posted
     * to the UI thread.
     */
    private void clearRelayMode() {
        isRelayMode = false;
        clearXmppCounterThread();
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (mRelayTextView != null) {
                        mRelayTextView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Runs only while relay mode is set. It is reached from the UI thread in setRelayUI.
     */
    private void setRelayModeIcon() {
        new StringBuilder("setRelayModeIcon isRelayMode = ").append(isRelayMode).append(", mRelayTextView = ").append(mRelayTextView);
        if (isRelayMode && mRelayTextView != null) {
            mRelayTextView.setVisibility(View.VISIBLE);
            try {
                // The layout params are replaced with fresh ones. Any earlier rules on
                // mExtraOptionsLayout are dropped, leaving only the BELOW rule.
                RelativeLayout.LayoutParams relayparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                relayparams.addRule(RelativeLayout.BELOW, R.id.camera_media_video_fram_fl_mescode);
                mExtraOptionsLayout.setLayoutParams(relayparams);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Must be balanced by unregisterChangeLocale. Unregistering a receiver that is not registered
     * throws, and that is caught there.
     */
    private void registerChangeLocale() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.LOCALE_CHANGED");
            getActivity().registerReceiver(changeLocaleDetector, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterChangeLocale() {
        try {
            getActivity().unregisterReceiver(changeLocaleDetector);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    enum FlipMode {

        FLIP_NORMAL(2131297074),

        FLIP_WIDTH(2131297075),

        FLIP_HEIGHT(2131297076),

        FLIP_WIDTH_HEIGHT(2131297077),;
        private int resId;

        FlipMode(int resId) {
            this.resId = resId;
        }
    }
}
