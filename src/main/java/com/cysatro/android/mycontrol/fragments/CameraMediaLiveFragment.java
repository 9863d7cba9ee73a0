package com.cysatro.android.mycontrol.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.model.Camera;
import com.priveria.shc.data.RosterInfo;
import com.priveria.shc.main.live.RendererView;
import java.util.HashMap;
import unnamed.CameraData;
import unnamed.DeviceSettings;
import unnamed.DisplaySettings;
import unnamed.FlagSettings;
import unnamed.InstallationStore;
import unnamed.IpcListeners;
import unnamed.MessageCallback;
import unnamed.NetworkState;
import unnamed.PhoneRecordController;
import unnamed.RelayUiListener;
import unnamed.ResponseHandler2;
import unnamed.ResultCallback;
import unnamed.RoiSelector;
import unnamed.SettingsPacket;
import unnamed.StreamBufferItem;
import unnamed.StreamProfile;
import unnamed.StringUtils;
import unnamed.SwipeDetector;
import unnamed.TimeoutAsyncTask;
import unnamed.UserData;
import unnamed.VoiceRecorder;
import unnamed.ZoomControl;
import unnamed.MediaLiveController;
import unnamed.NoOpActivityResultListener;
import unnamed.RtspClient;
import unnamed.AudioStreamThread;
import unnamed.RecordPlayThread;
import unnamed.XmppControlService;

public class CameraMediaLiveFragment extends CameraBaseFragment implements View.OnClickListener, ResponseHandler2, RelayUiListener {
    /**
     * Phoen Recording에서 주기적으로 정보를 얻어오기 위한 인터페이스
     */
    interface PollListener {
        /**
         * 주기적으로 정보를 얻어오기 위한 인터페이스
         */
        void onTick();
    }

    /**
     * Phone Recording Timer Task
     */
    final class PhoneRecordTimerTask extends TimeoutAsyncTask {
        PollListener callback = null;

        /**
         * No result callback is given to the base task; the fragment hears from this task only
         * through the callback field.
         */
        public PhoneRecordTimerTask() {
            super(null);
        }

        @Override
        public final void onPreExcute() {
        }

        @Override
        public final Object onPostExcute(int result) {
            return null;
        }

        /**
         * Ticks every 500 ms and calls onTick before checking cancel or timeout, so one more tick
         * can fire after a cancel. Returns 202 on cancel and 203 on timeout, and lets
         * InterruptedException propagate to the caller.
         */
        @Override
        public final int doInBackground() throws InterruptedException {
            while (true) {
                Thread.sleep(500);

                // The field is read once into a local, so a reset to null between the check and
                // the call cannot throw.
                final PollListener callback = this.callback;
                if (callback != null) {
                    callback.onTick();
                }

                if (isCancel()) {
                    return 202;
                }
                if (isTimeout()) {
                    return 203;
                }
            }
        }

        @Override
        public final void onCancelled() {
        }

        @Override
        public final void onTimeout() {
        }
    }

    /**
     * Waits in 15 second steps until the task is cancelled or times out.
     */
    final class IrLedTimer extends TimeoutAsyncTask {
        IrLedTimer(final ResultCallback<String> callback) {
            super(callback);
        }

        @Override
        public final void onPreExcute() {
        }

        @Override
        public final Object onPostExcute(int result) {
            return null;
        }

        /**
         * Cancel and timeout are only checked after each 15 s sleep, so the task may finish up to
         * 15 s after a stop is requested. Interruption and any other exception both end with 202,
         * the same code as a cancel.
         */
        @Override
        public final int doInBackground() {
            try {
                while (true) {
                    Thread.sleep(15000);

                    if (isCancel()) {
                        return 202;
                    }
                    if (isTimeout()) {
                        return 203;
                    }
                }
            } catch (final InterruptedException e) {
                // interruption is treated as a cancel
            } catch (final Exception e) {
                e.printStackTrace();
            }

            return 202;
        }

        @Override
        public final void onCancelled() {
        }

        @Override
        public final void onTimeout() {
        }
    }

    enum RoiRequestStatus {
        SET, GET, NONE
    }

    /**
     * Each mode carries the view id of its entry in the flip popup.
     */
    enum FlipMode {
        FLIP_NORMAL(R.id.flip_normal), FLIP_WIDTH(R.id.flip_width), FLIP_HEIGHT(R.id.flip_height), FLIP_WIDTH_HEIGHT(
                R.id.flip_width_height);

        private int resId;

        FlipMode(final int resId) {
            this.resId = resId;
        }
    }

    /**
     * BottomMenu 정보
     */
    public enum BottomMenuItem {
        /**
         * Each item carries the view id of its bottom menu button; every constant must stay paired
         * with that id.
         */
        PHONE_RECORD(R.id.phone_record_bt),
        RECORD(R.id.recorder_bt),
        CLOUD(R.id.cloud_bt),
        CAPTURE(R.id.capture_bt),
        IR_LED(R.id.ir_bt),
        TWO_WAY(R.id.two_way_bt),
        HQ(R.id.hq_bt),
        MUSIC(R.id.music_bt),
        BRIGHTNESS(R.id.brightness_bt),
        FLIP(R.id.flip_bt),
        ROI(R.id.roi_bt),
        VOICE_PLAY(R.id.voice_play_bt),
        INFO(R.id.info_bt),
        NEXT(R.id.next_bt),
        PREV(R.id.prev_bt);

        public int resId;

        BottomMenuItem(int resId) {
            this.resId = resId;
        }
    }

    private static final String TAG = CameraMediaLiveFragment.class.getSimpleName();

    public static final String EXTRAS_MODE_PLAY_BACK = "modePlayback";
    public static final String EXTRAS_PLAY_BACK_START_TIME = "playbackStartTime";
    public static final String EXTRAS_PLAY_BACK_END_TIME = "playbackEndTime";
    public static final String EXTRAS_CHANGE_LANGUAGE = "extrasChangeLanguage";
    public static final String DEFAULT_PAGE_NUMBER = "100";
    public static final String TYPE_STREAM_TCP = "TCP";
    public static final String TYPE_STREAM_XMPP = "XMPP";
    public static final String TYPE_STREAM_UDP = "UDP";

    private static final int MANUAL_RECORD_REQUEST_CONTROL_ROOP_TIME = 15;

    private static final double MOVE_MINIMUM = 15;

    private static final String[] MUSIC_FILE_NAME = {"pcm_s16_8k_mono_brahms.wav", "pcm_s16_8k_mono_brahms_orgel.wav",
            "pcm_s16_8k_mono_over_the_rainbow.wav"};

    private static final int RECORD_XMPP_CALLBACK_DISSMISS_DIALOG_DELAY_TIME = 2000;
    private static final int RECORD_TIME_OUT = 16000;
    private static final int LOADING_TIME_OUT = 15000;
    private static final int IR_LED_TIME_OUT = 120000;
    private static final int CAPTURE_DELAY_TIME = 1000;

    /**
     * popup menu about music layout
     */
    private PopupWindow mPopupMusic = null;
    private LinearLayout mPopupMusicLayout = null;

    /**
     * popup menu about flip layout
     */
    private PopupWindow mPopupFlip = null;
    private LinearLayout mPopupFlipLayout = null;
    protected SeekBar mBrightnessSeekBar = null;
    protected TextView mBrightnessSizeTextView = null;

    /**
     * player 구동 Mode
     */
    @BindView(R.id.play_mode_layout) protected RelativeLayout mExtraOptionsLayout;

    @BindView(R.id.hq_bt) protected ImageView hqButton;
    @BindView(R.id.brightness_bt) protected ImageView brightButton;
    @BindView(R.id.flip_bt) protected ImageView tiltButton;
    @BindView(R.id.camera_extra_bt) protected ImageView cameraExtraBt;

    @BindView(R.id.camera_live_status_codec_text) protected TextView mVideoCodecTextView;
    @BindView(R.id.camera_live_status_view_mode_text) protected TextView mAudioCodecTextView;
    @BindView(R.id.camera_live_status_relay_text) protected TextView mRelayTextView;
    @BindView(R.id.camera_live_status_resolution_text) protected TextView mResolutionTextView;
    @BindView(R.id.camera_live_status_framerate_text) protected TextView mFramerateTextView;

    @BindView(R.id.camera_target_renderer) protected RendererView mRendererView;
    @BindView(R.id.two_way_layout) protected LinearLayout mTwoWayLayout;

    @BindView(R.id.option_layout) protected LinearLayout mOptionLayout;

    @BindView(R.id.timer_counter) protected TextView mTimerCounter;
    @BindView(R.id.title_layout) protected LinearLayout mTitleLayout;

    @BindView(R.id.close_two_way_bt) protected SecondaryButton closeTwoWayBt;
    /**
     * for ROI IPC
     */
    @BindView(R.id.common_regionofinterest_set_layout) protected LinearLayout mRoiLayout;
    @BindView(R.id.common_regionofinterest_set_cancel_button) protected SecondaryButton mRoiCancelButton;
    @BindView(R.id.common_regionofinterest_set_reset_button) protected SecondaryButton mRoiResetButton;
    @BindView(R.id.common_regionofinterest_set_ok_button) protected PrimaryButton mRoiOkButton;

    @BindView(R.id.two_way_mic_image) protected ImageView mTwowayMicImageView;
    private VoiceRecorder mVoicePlayManager = null;
    private PhoneCallListener mPhoneListener = null;
    private AudioRecord mAudioRecord = null;
    private boolean isMicResponseError = false;
    private int mWizardType;

    private SwipeDetector mSwipeManager = null;
    private PhoneRecordController mPhoneRecordingFileManager = null;
    private NetworkState mDataManager = null;

    @BindView(R.id.voice_play_popup_listview) protected ListView mVoicePlayPopupListView;
    private VoiceListAdapter mVoiceAdapter = null;
    private MessageCallback mMediaPlayer = null;
    private MediaLiveController mXmppRelayPlayer = null;

    private StreamProfile mProfileInfo = null;
    private RtspClient mTransportRtspPacket = null;
    private AudioStreamThread mAudioStreamThread = null;
    private PowerManager.WakeLock mWakeLock = null;
    private AudioManager mAudioManager = null;
    private RecordPlayThread mRecordPlayThread = null;
    private ZoomControl mZoomControl = null;
    private RoiSelector mRegionOfInterest = null;
    private StreamBufferItem mStreamBufferItem = null;

    private PhoneRecordTimerTask mPhoneRecordTimerThread;
    private CameraData mSystemData = null;
    private DeviceSettings mROIData = null;
    private Thread mLoadingThread = null;
    private IrLedTimer mIrLedTimer = null;
    private ManualRecordThread mManualRecordThread = null;
    private CounterThread mXmppCounterThread = null;
    private NoOpActivityResultListener mPTView = null;
    private XmppControlService mXmppControlService = null;
    private String mSelectedModel = null;
    private String mPrivateKey = null;
    private String mJid = null;
    private String mCameraName = null;
    private float mStartX = 0f;
    private float mStartY = 0f;
    private float mEndX = 0f;
    private float mEndY = 0f;
    private int mMicSessionNum = 0;
    private int mSelectedVoiceIndex = -1;
    private LinearLayout mPopupBrightnessLayout;
    private PopupWindow mPopupBrightness;
    private ViewGroup mPopupInfoLayout;
    private PopupWindow mPopupInfo;

    /**
     * boolean values
     */
    private boolean firstVisit;
    private boolean isNewIntent = false;
    private boolean isRelayMode = false;
    private boolean isFromPopup = false;
    private boolean isSupportTurn = false;
    private boolean isBackPressed = false;
    private boolean isMicTouchStatus = false;
    private boolean isCheckCmdUser = false;
    private boolean isAlreadyShowPopup = false;
    private boolean isStatusIr = false;
    private boolean isRunIr = false;
    private boolean isForceStop = false;
    private boolean isCaptureClick = false;
    private boolean isChangeLocale = false;
    private boolean isPhoneRecordStopable = false;
    public boolean isPhoneRecording = false;
    byte[] systemDataByte;

    private HashMap<BottomMenuItem, ImageView> mBottomMenuMap = null;
    private HashMap<BottomMenuItem, Boolean> mBottomMenuEnableMap = null;

    public Fragment currentFragment = null;

    private HashMap<FlipMode, ImageView> mFlipPopupMenuMap = null;

    private RoiRequestStatus mROIRequestStatusEnum = null;

    /**
     * A swipe switches this fragment to another camera in place: jid, model, key, name, header and
     * profile all change without a new fragment.
     */
    SwipeDetector.SwipeListener onSwipeListener = new SwipeDetector.SwipeListener() {
        @Override
        public final void onSwipeLeft() {
            if (mRosterManager != null) {
                RosterInfo rosterInfo = mRosterManager.getRosterInfo(mJid);

                // if current Roster is available, run for Swip Function
                if (rosterInfo != null && rosterInfo.isAvailable()) {
                    String jId = rosterInfo.getJid();

                    try {
                        // if pCam is not available, do not call on left swip event.
                        Camera pCam = InstallationStore.getCurrentInstallation().getCameraList().getCameraByjId(jId);
                        // Skips roster entries whose jid has no camera in the current
                        // installation. The swipe ends with nothing changed once the roster
                        // returns null or an unavailable entry.
                        while (pCam == null) {
                            // find next roster information when pCam is not available
                            rosterInfo = mRosterManager.findRosterInfo(jId);

                            // If Next roster information is not found, exit on left event
                            if (rosterInfo == null || !rosterInfo.isAvailable()) {
                                return;
                            }

                            // get BionicEye information from store
                            jId = rosterInfo.getJid();
                            pCam = InstallationStore.getCurrentInstallation().getCameraList().getCameraByjId(jId);
                        }

                        // set jId after get next Roster information
                        mJid = jId;

                        // set Model name of next Roster information
                        mSelectedModel = rosterInfo.getModelName();

                        // get Cameara object from store
                        mPrivateKey = InstallationStore.getCurrentInstallation().getCameraList().getCameraByjId(mJid).getPassword();

                        // set credential of MediaPlayer for change Player
                        mMediaPlayer.setCredentials(mJid, mPrivateKey);

                        // set Camera Name
                        mCameraName = rosterInfo.getNickName();

                        setSubheaderLabel(rosterInfo.getNickName());


                        /*
                         * initialize changed Roster information
                         */
                        // set Profile information
                        setProfile();

                        // change profile information for XMPP, when request Chat
                        changeProfile(false);
                    } catch (final NullPointerException ex) {
                        // camera data missing: stay on the current camera
                    }
                }
            }
        }

        @Override
        public final void onSwipeRight() {
            // This handler starts from findRosterInfo rather than getRosterInfo. A null from the
            // installation store or an unset mMediaPlayer propagates to the caller here, while
            // onSwipeLeft catches it.
            if (mRosterManager != null) {
                RosterInfo rosterInfo = mRosterManager.findRosterInfo(mJid);

                // if current Roster is available, run for Swip Function
                if (rosterInfo != null && rosterInfo.isAvailable()) {
                    String jId = rosterInfo.getJid();

                    // if pCam is not available, do not call on right swip event.
                    Camera pCam = InstallationStore.getCurrentInstallation().getCameraList().getCameraByjId(jId);
                    while (pCam == null) {
                        // find next roster information when pCam is not available
                        rosterInfo = mRosterManager.findRosterInfo(jId);

                        // If Next roster information is not found, exit on right event
                        if (rosterInfo == null || !rosterInfo.isAvailable()) {
                            return;
                        }

                        // get BionicEye information from store
                        jId = rosterInfo.getJid();
                        pCam = InstallationStore.getCurrentInstallation().getCameraList().getCameraByjId(jId);
                    }

                    mJid = jId;

                    // set Model name of next Roster information
                    mSelectedModel = rosterInfo.getModelName();

                    // get Cameara object from store
                    mPrivateKey = InstallationStore.getCurrentInstallation().getCameraList().getCameraByjId(mJid).getPassword();

                    // set credential of MediaPlayer for change Player
                    mMediaPlayer.setCredentials(mJid, mPrivateKey);

                    // set Camera Name
                    mCameraName = rosterInfo.getNickName();

                    setSubheaderLabel(rosterInfo.getNickName());

                    /*
                     * initialize changed Roster information
                     */
                    // set Profile information
                    setProfile();

                    // change profile information for XMPP, when request Chat
                    changeProfile(false);
                }
            }
        }
    };

    private final BroadcastReceiver brScreenReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            try {
                // The screen-off broadcast alone is not enough; the teardown runs only when the
                // screen is really off or the keyguard is locked. A null action throws on equals
                // and is absorbed by the outer catch.
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)
                        && (StringUtils.isScreenOff(getActivity()) || StringUtils.isKeyguardLocked(getActivity()))) {
                    closeDefualtDialog();
                    isAlreadyShowPopup = false;
                    // Pause work runs before stop work, and isForceStop is raised only after both,
                    // so onPauseSub and onStopSub still see its earlier value.
                    onPauseSub();
                    onStopSub();
                    isForceStop = true;
                    // The inner catch keeps a dialog failure away from the outer handler; playback
                    // has already been stopped by this point.
                    try {
                        showDisconnectDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        // Every audio focus change is ignored.
        @Override
        public final void onAudioFocusChange(final int focusChange) {
        }
    };

    private View.OnClickListener onRoiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View position) {
            switch (position.getId()) {
                // Cancel clears the selection, leaves ROI mode and restores the full menu and the
                // non-HQ profile. Reset only clears the selection and stays in ROI mode.
                case R.id.common_regionofinterest_set_cancel_button:
                    if (mRegionOfInterest != null) {
                        mRegionOfInterest.reset();
                        mRegionOfInterest.isSelecting = false;

                        setRoiMode(false);

                        showTotalOptionMenu(false);

                        if (mProfileInfo != null) {
                            changeProfile(false);
                        }
                    }
                    break;
                case R.id.common_regionofinterest_set_reset_button:
                    if (mRegionOfInterest != null) {
                        mRegionOfInterest.reset();
                    }
                    break;
                case R.id.common_regionofinterest_set_ok_button:
                    mRegionOfInterest.requestRoiData(mJid, new RoiSelector.RoiResultListener() {
                        @Override
                        public void onRoiResult(DeviceSettings roiData, int code) {
                            // Code 1000 continues the ROI flow and 1001 reports the function as
                            // unsupported. Any other code leaves the timeout running and changes
                            // nothing.
                            if (code == 1000) {
                                // With IPC enabled the timeout stops with false and the flow goes
                                // on directly. Otherwise the timeout stops and a dialog asks
                                // first, and both answers still send the ROI, differing only in
                                // the enabled flag they set.
                                if (roiData.isIpcEnabled()) {
                                    stopTimeOut(false);

                                    mRegionOfInterest.setEnabled(true);
                                    mROIRequestStatusEnum = RoiRequestStatus.SET;
                                    // With status SET, getRequestFlip() defers the ROI upload.
                                    // mIpcVideoListener sees SET in the flip reply, applies the
                                    // flip to the selection, and only then calls sendRoiData().
                                    getRequestFlip();
                                } else {
                                    stopTimeOut();

                                    showDefaultDialog(getString(R.string.dialog_npt_video_just_only), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            mRegionOfInterest.setEnabled(false);
                                            mROIRequestStatusEnum = RoiRequestStatus.SET;
                                            getRequestFlip();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            mRegionOfInterest.setEnabled(true);
                                            mROIRequestStatusEnum = RoiRequestStatus.SET;
                                            getRequestFlip();
                                        }
                                    });
                                }
                            } else if (code == 1001) {
                                stopTimeOut();
                                notifyMessage(getString(R.string.toast_not_support_function));
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver changeLocaleDetector = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Marks the activity's current intent, so code reading EXTRAS_CHANGE_LANGUAGE from it
            // later sees the locale change. Nothing is reloaded here.
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                final Intent sendIntent = getActivity().getIntent();
                sendIntent.putExtra(EXTRAS_CHANGE_LANGUAGE, true);

                getActivity().setIntent(sendIntent);
            }
        }
    };

    /**
     * ipc listener
     */
    private IpcListeners.IpcImageListener mIpcImageListener = new IpcListeners.IpcImageListener() {
        @Override
        public void onImageSettings(final int error, final DisplaySettings images) {
            switch (error) {
                // Code 1 stores the received image settings before redrawing brightness; code 0
                // redraws from the settings already held. Other codes are ignored.
                case 1:
                    mDataManager.imageData = images;
                    setBrightness6xxx();
                    break;
                case 0:
                    setBrightness6xxx();
                default:
                    break;
            }
        }
    };

    /**
     * ipc listener
     */
    private IpcListeners.VideoListener mIpcVideoListener = new IpcListeners.VideoListener() {
        @Override
        public void onVideoSettings(final int error, final FlagSettings systems) {
            switch (error) {
                // Code 1 stores the received video settings first, so setROIFlipStatus() and
                // setFlip6xxx() read the new flip values.
                case 1:
                    mDataManager.videoData = systems;
                    // For GET, the flip is applied to the ROI view, the player goes back to the
                    // current HQ choice and the ROI button is unselected.
                    if (mROIRequestStatusEnum != null && mROIRequestStatusEnum.equals(RoiRequestStatus.GET)) {
                        setROIFlipStatus();

                        if (mProfileInfo != null) {
                            changeProfile(mProfileInfo.highQuality);
                        }

                        // The ROI button may be missing from the menu map, hence the null check.
                        final ImageView roiBT = mBottomMenuMap.get(BottomMenuItem.ROI);
                        if (roiBT != null) {
                            roiBT.setSelected(false);
                        }
                    } else if (mROIRequestStatusEnum != null && mROIRequestStatusEnum.equals(RoiRequestStatus.SET)) {
                        setROIFlipStatus();
                        sendRoiData();
                    } else {
                        setFlip6xxx();
                    }
                    // The status is reset to NONE after every reply with code 1. Only the first
                    // flip reply after a ROI request takes a ROI branch; later replies just
                    // refresh the flip popup through setFlip6xxx().
                    mROIRequestStatusEnum = RoiRequestStatus.NONE;
                    break;
                // Code 0 redraws from the settings already held in mDataManager and leaves
                // mROIRequestStatusEnum as it was. A pending SET or GET keeps waiting for a reply
                // with code 1.
                case 0:
                    setFlip6xxx();
                default:
                    break;
            }
        }
    };

    /**
     * ipc listener
     */
    private IpcListeners.CmosListener mIpcCmosListener = new IpcListeners.CmosListener() {
        @Override
        public void onCmosSettings(final int error, final SettingsPacket cmos) {
            switch (error) {
                // Code 1 stores the received CMOS settings before switching mode; code 0 switches
                // from the settings already held. Other codes are ignored.
                case 1:
                    mDataManager.cmosData = cmos;
                    changeCmosMode();
                    break;
                case 0:
                    changeCmosMode();
                default:
                    break;
            }
        }
    };

    /**
     * ipc listener
     */
    private IpcListeners.DiscoveryCallback mIpcUserListener = new IpcListeners.DiscoveryCallback() {
        @Override
        public void onUserDiscovered(final int error, final String user, final UserData userInfo) {
            switch (error) {
                case 1:
                    try {
                        // The callback is cleared first, so only the first user reply reaches this
                        // handler.
                        mReceiveChatManager.ipcHandler.userCallback = null;
                        stopTimeOut();

                        if (userInfo != null) {
                            final String authKeyString = userInfo.getValue(UserData.KEY_PASSWORD);
                            // A blank password ends here with neither playback nor the
                            // change-password dialog. Only a non-blank mismatch or a null userInfo
                            // asks for a new password.
                            if (!StringUtils.isBlank(authKeyString)) {
                                if (authKeyString.equals(mPrivateKey)) {
                                    if (mMediaPlayer != null) {
                                        mMediaPlayer.applyProfile(mProfileInfo);
                                        mMediaPlayer.play();
                                    } else {
                                        start();
                                    }
                                } else {
                                    showChangePasswordDialog();
                                }
                            }
                        } else {
                            showChangePasswordDialog();
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Codes other than 1 leave the user callback registered and do not stop the
                // timeout.
                default:
                    break;
            }
        }
    };
}
