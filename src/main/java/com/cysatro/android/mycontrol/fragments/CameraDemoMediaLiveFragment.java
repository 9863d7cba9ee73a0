package com.cysatro.android.mycontrol.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriCheckBox;
import com.cysatro.android.mycontrol.components.VeriVideoDemoView;
import com.priveria.shc.data.RosterInfo;
import com.priveria.shc.main.live.RendererView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import unnamed.DeviceModels;
import unnamed.DualFlagBlock;
import unnamed.Analytics;
import unnamed.AppNavigator;
import unnamed.AudioStreamThread;
import unnamed.BackgroundTask;
import unnamed.CallViewCallback;
import unnamed.Constants;
import unnamed.DataManager;
import unnamed.DeviceSettings;
import unnamed.DeviceTypeHelper;
import unnamed.DialogCallback;
import unnamed.DisplaySettings;
import unnamed.ExtendedBlock;
import unnamed.FlagSettings;
import unnamed.IpcListenerSet;
import unnamed.IpcImageListener;
import unnamed.DiscoveryCallback;
import unnamed.LabelBlock;
import unnamed.ManualRecordCallback;
import unnamed.MediaControllerView;
import unnamed.MediaLiveController;
import unnamed.MediaPlayer;
import unnamed.MediaUtils;
import unnamed.NamedBlock;
import unnamed.NamedFlag;
import unnamed.NetworkUtils;
import unnamed.NoOpActivityResultListener;
import unnamed.PhoneRecordController;
import unnamed.PhoneRecordListener;
import unnamed.RecordPlayThread;
import unnamed.RelayUiListener;
import unnamed.RoiSelector;
import unnamed.RosterManager;
import unnamed.RtspClient;
import unnamed.SettingsPacket;
import unnamed.Session;
import unnamed.StreamBufferItem;
import unnamed.StreamProfile;
import unnamed.SwipeDetector;
import unnamed.TaskCallback;
import unnamed.TimeOutListener;
import unnamed.UserPreferences;
import unnamed.VoiceRecorder;
import unnamed.XmppControlService;
import unnamed.XmppResponse;
import unnamed.XmppResponseCallback;
import unnamed.ZoomControl;

public class CameraDemoMediaLiveFragment extends CameraBaseFragment implements View.OnClickListener, CallViewCallback, RelayUiListener {

    /**
     * Multiplier for both timer loops: ManualRecordThread sleeps 15 * 100 = 1500 ms per pass and
     * IrLedTimer sleeps 15 * 1000 = 15000 ms per pass, so changing it changes both cadences at
     * once.
     */
    private static final int MANUAL_RECORD_REQUEST_CONTROL_ROOP_TIME = 15;
    /**
     * Timeout in milliseconds passed to setTimeout when ManualRecordThread starts, and to reset on
     * every retry through setResetRecordTimeOut.
     */
    private static final int RECORD_TIME_OUT = 16000;
    /**
     * Fallback from getRecordNumber when no ManualRecordThread exists; requestRecordOff then
     * parses it as the number 100 and sends that as the start number.
     */
    public static final String DEFAULT_PAGE_NUMBER = "100";

    /**
     * Only its length is read here: the music popup ignores taps on rows whose index is not below
     * 3, the number of entries.
     */
    private static final String[] MUSIC_FILE_NAME = {"pcm_s16_8k_mono_brahms.wav", "pcm_s16_8k_mono_brahms_orgel.wav", "pcm_s16_8k_mono_over_the_rainbow.wav"};


    /**
     * Drag threshold in dp for the video touch handler. It is converted to pixels on every
     * release, and a release farther than that from the press counts as a drag that does not
     * toggle the option menu.
     */
    private static final double MOVE_MINIMUM = 15;
    private static final int CAPTURE_DELAY_TIME = 1000;
    /**
     * Delay before the progress dialog closes after a manual record start or stop reply; a
     * short-lived background thread sleeps this long and then posts the UI update.
     */
    private static final int RECORD_XMPP_CALLBACK_DISSMISS_DIALOG_DELAY_TIME = 2000;
    /**
     * Timeout for IrLedTimer: 1000 * 60 * 2 = 120000 ms, about eight of its 15 s sleep cycles.
     */
    private static final int IR_LED_TIME_OUT = 1000 * 60 * 2;

    /**
     * Progress timeout for the flip and brightness popups; after 15000 ms without a reply,
     * showPopupProgress re-enables the controls and reports no response.
     */
    private static final int LOADING_TIME_OUT = 15 * 1000;

    /**
     * Transport labels compared in getAudioCodecText; TCP is the value assumed when TURN is
     * supported or no player exists.
     */
    public static final String TYPE_STREAM_TCP = "TCP";
    public static final String TYPE_STREAM_UDP = "UDP";
    /**
     * Extra key used in two places: the locale receiver writes it as true into the activity
     * intent, and initData reads it from the fragment arguments into isChangeLocale, which makes
     * loadComponents show the disconnect dialog instead of starting playback.
     */
    public static final String EXTRAS_CHANGE_LANGUAGE = "extrasChangeLanguage";
    private PopupWindow mPopupFlip = null;
    private LinearLayout mPopupFlipLayout = null;
    protected SeekBar mBrightnessSeekBar = null;
    protected TextView mBrightnessSizeTextView = null;
    /**
     * Video surface fed by start(). Its touch listener, set in initEventMain, drives menu
     * toggling, ROI selection, swiping and zoom.
     */
    @BindView(R.id.media_live_surface_view) protected VeriVideoDemoView mVideoView;

    private static final String TAG = CameraDemoMediaLiveFragment.class.getSimpleName();
    private MediaControllerView mMediaController;
    @BindView(R.id.media_live_timer_counter)
    protected TextView mTimerCounter;
    @BindView(R.id.media_live_voice_play_popup_list) protected ListView mVoicePlayPopupListView;

    @BindView(R.id.media_live_camera_main_two_way_layout) protected LinearLayout mTwoWayLayout;
    @BindView(R.id.media_live_camera_main_two_way_mic) protected ImageView mTwowayMicImageView;
    @BindView(R.id.media_live_surface_view_default) protected RendererView mRendererView;
    @BindView(R.id.media_live_title_Layout) protected RelativeLayout mExtraOptionsLayout;
    @BindView(R.id.media_live_title_layout) protected LinearLayout mTitleLayout;
    @BindView(R.id.media_live_title_text) protected TextView mRelayTextView;
    @BindView(R.id.media_live_title_popup_bottom_layout)
    protected LinearLayout mOptionLayout;
    @BindView(R.id.media_live_roi_layout) protected LinearLayout mRoiLayout;
    @BindView(R.id.media_live_roi_cancle_bt) protected SecondaryButton mRoiCancelButton;
    @BindView(R.id.media_live_roi_reset_bt) protected SecondaryButton mRoiResetButton;
    @BindView(R.id.media_live_roi_ok_bt) protected PrimaryButton mRoiOkButton;
    @BindView(R.id.two_way_close_bt) protected SecondaryButton closeTwoWayBt;
    @BindView(R.id.media_live_title_video_codec_text)
    protected TextView mVideoCodecTextView;
    @BindView(R.id.media_live_title_audio_codec_text)
    protected TextView mAudioCodecTextView;
    @BindView(R.id.media_live_title_resolution_text)
    protected TextView mResolutionTextView;
    @BindView(R.id.media_live_title_framerate_text)
    protected TextView mFramerateTextView;
    @BindView(R.id.extra_option_bt) protected ImageView cameraExtraBt;
    @BindView(R.id.option_hq) protected ImageView hqButton;
    @BindView(R.id.option_backlight) protected ImageView brightButton;
    @BindView(R.id.option_flip) protected ImageView tiltButton;

    /**
     * Maps each flip choice to its image in the flip popup. initPopupFlip fills it only for ids
     * the layout contains, so lookups for missing items return null and are skipped.
     */
    private HashMap<FlipPopupItem, ImageView> mFlipPopupMenuMap = null;


    private boolean isMicResponseError = false;
    /**
     * Adapter for the ten voice slots. It reads mSelectedVoiceIndex on every getView, so
     * notifyDataSetChanged is needed after each change of that index.
     */
    private VoiceAdapter mVoiceAdapter = null;

    private MediaPlayer mMediaPlayer = null;
    /**
     * Relay controller created in startXmppRelay; clear() stops it and drops the reference, so a
     * later relay start builds a new one.
     */
    private MediaLiveController mXmppRelayPlayer = null;

    private StreamProfile mProfileInfo = null;
    /**
     * RtspClient singleton. This fragment writes its mediaInfo, its network status and the
     * useAltAddress, started and ready flags; onStopSub resets those flags.
     */
    private RtspClient mTransportRtspPacket = null;
    /**
     * Audio thread started by runAudioThread. stopAudio always nulls this field, and onResume or
     * runAudioThread then create a new one.
     */
    private AudioStreamThread mAudioStreamThread = null;
    /**
     * Screen wake lock, acquired in onResume when not held and released in onStop, so the screen
     * is kept on only while the fragment is visible.
     */
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Assigned only in startRendering; until then every mute and focus call is skipped by its null
     * check.
     */
    private AudioManager mAudioManager = null;
    private RecordPlayThread mRecordPlayThread = null;

    private ZoomControl mZoomControl = null;
    /**
     * RoiSelector singleton. Its enabled flag marks ROI mode and is read by the touch handler, the
     * relay counter and back handling.
     */
    private RoiSelector mRegionOfInterest = null;
    private StreamBufferItem mStreamBufferItem = null;
    /**
     * VoiceRecorder singleton: its voiceMap supplies the slot names, and stopSending is called
     * when the voice list closes.
     */
    private VoiceRecorder mVoicePlayManager = null;

    /**
     * PhoneRecordController singleton, set up in initData; clearPhoneRecording clears its
     * phoneRecording flag and its current record.
     */
    private PhoneRecordController mPhoneRecordingFileManager = null;
    private PhoneCallListener mPhoneListener = null;
    private AudioRecord mAudioRecord = null;

    private SwipeDetector mSwipeManager = null;

    /**
     * Source of the camera settings objects read and edited here: flagSettings, displaySettings,
     * settingsPacket, recordFlags and sdCardBlock.
     */
    private DataManager mDataManager = null;
    /**
     * Parsed from the systemData byte array argument; supplies the firmware version and the serial
     * used as a fallback model.
     */
    private ExtendedBlock mSystemData = null;
    /**
     * Temporary ROI settings built in clickRoiAction and cleared once the posted runnable has
     * passed them to the selector.
     */
    private DeviceSettings mROIData = null;

    /**
     * Only interrupted and nulled, by clearCheckLoadingThread; checkLoadingThread calls that
     * before disabling swipes.
     */
    private Thread mLoadingThread = null;
    /**
     * IR LED timer from changeIR; clearIrLedThread clears it only while it is still alive.
     */
    private IrLedTimer mIrLedTimer = null;
    /**
     * Keep-alive thread for a running manual recording. Whether it exists and is alive decides
     * which branch requestRecordOn's reply takes.
     */
    private ManualRecordThread mManualRecordThread = null;
    private PhoneRecordTimerThread mPhoneRecordTimerThread;
    /**
     * Relay countdown thread: setRelayUI creates and starts it, the receive*RelayPacket callbacks
     * reset its disconnect count, and clearXmppCounterThread stops it.
     */
    private XmppCounterThread mXmppCounterThread = null;
    private NoOpActivityResultListener mPTView = null;

    private XmppControlService mXmppControlService = null;
    private PopupWindow mPopupInfo;
    private ViewGroup mPopupInfoLayout;
    private LinearLayout mPopupMusicLayout;

    private LinearLayout mPopupBrightnessLayout;
    /**
     * Model code resolved in initData. It selects the bottom layout, the flip and brightness
     * encodings and the input to the TURN support check.
     */
    private String mSelectedModel = null;
    private PopupWindow mPopupMusic;
    /**
     * Key from the arguments. It is compared with the password in the user-check reply and passed
     * with every control request; when blank, requestEventNotiOff sends nothing.
     */
    private String mPrivateKey = null;
    /**
     * Camera address from the arguments: the target of every chat and control request and the key
     * for roster lookups.
     */
    private String mJid = null;
    private String mCameraName = null;

    /**
     * Press and release coordinates of the last video touch, used to tell taps from drags.
     */
    private float mStartX = 0, mStartY = 0;
    private float mEndX = 0, mEndY = 0;
    private PopupWindow mPopupBrightness;
    private int mMicSessionNum = 0;

    /**
     * Index of the voice slot being played or edited, -1 for none; VoiceAdapter paints that row in
     * the highlight color.
     */
    private int mSelectedVoiceIndex = -1;

    /**
     * Reset to false in loadComponents and onResume; onStart closes the default dialog only while
     * it is true.
     */
    private boolean isNewIntent = false;
    /**
     * Set by setRelayUI and cleared by clearRelayMode and showDisconnectDialog; setRelayModeIcon
     * shows the relay label only while it is true.
     */
    private boolean isRelayMode = false;
    private boolean isFromPopup = false;
    /**
     * Result of checkSupportTurnLibrary. When false, changeProfile clears the whole session, voice
     * clips are refused, and the audio codec info may show a dash.
     */
    private boolean isSupportTurn = false;
    /**
     * Once a final back press sets it, showDisconnectDialog does nothing and runAudioThread and
     * startAudio keep audio stopped.
     */
    private boolean isBackPressed = false;
    private boolean isMicTouchStatus = false;
    private boolean isCheckCmdUser = false;
    /**
     * Guards against stacked dialogs: showDisconnectDialog and showROIConnectFailDialog return
     * early while it is true, and dialog callbacks or the screen receiver reset it.
     */
    private boolean isAlreadyShowPopup = false;
    /**
     * Wanted IR state, toggled by setIrLed; isRunIr is true while an IrLedTimer runs and blocks
     * further toggles.
     */
    private boolean isStatusIr = false;
    private boolean isRunIr = false;
    /**
     * Set on screen off, an incoming call, onStop and a locked pause, and cleared in onResume.
     * While it is true, showROIConnectFailDialog falls back to the disconnect dialog;
     * isForceStop() exposes it.
     */
    private boolean isForceStop = false;
    private boolean isCaptureClick = false;
    private boolean isChangeLocale = false;
    /**
     * When false, clearPhoneRecording deletes the current phone record instead of keeping it.
     */
    private boolean isPhoneRecordStopable = false;
    public boolean isPhoneRecording = false;


    private int mWizardType;

    /**
     * Maps bottom menu items to their image views; initUIOption fills it. The enable map beside it
     * holds items whose enabled state was pinned through setOptionMenuKeepEnable, and a non-empty
     * enable map makes isStatusKeep true.
     */
    private HashMap<CameraMediaLiveFragment.BottomMenuItem, ImageView> mBottomMenuMap = null;
    private HashMap<CameraMediaLiveFragment.BottomMenuItem, Boolean> mBottomMenuEnableMap = null;

    /**
     * ROI request state; initData and clickFlip set it to NONE.
     */
    enum RoiRequestStatus{
        SET,
        GET,
        NONE
    }

    private RoiRequestStatus mROIRequestStatusEnum = null;

    /**
     * Receives swipes from mSwipeManager; both directions only log.
     */
    SwipeDetector.SwipeListener onSwipeListener = new SwipeDetector.SwipeListener() {

        @Override
        public void onSwipeLeft() {
            Log.d(TAG, "onSwipeLeft()");
        }

        @Override
        public void onSwipeRight() {
            Log.d(TAG, "onSwipeRight()");
        }

    };

    /**
     * Tears the session down when the screen turns off while the display is off or the keyguard is
     * locked, then shows the disconnect dialog. Registered in onResume and unregistered in
     * stopAction.
     */
    private final BroadcastReceiver brScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.d(TAG, "ScreenReceiver : " + intent.getAction());
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    if (NetworkUtils.isScreenOff(getActivity()) || NetworkUtils.isKeyguardLocked(getActivity())) {
                        closeDefualtDialog();
                        // Without this reset, a dialog still marked as shown would make
                        // showDisconnectDialog return before showing anything.
                        isAlreadyShowPopup = false;
                        onPauseSub();
                        onStopSub();
                        isForceStop = true;
                        try {
                            showDisconnectDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Empty listener. The same instance goes to requestAudioFocus and abandonAudioFocus, so the
     * focus request can be released later.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * Reacts to the phone call state: ringing mutes the music stream, marks a forced stop and
     * shows the disconnect dialog; off-hook unmutes again. onResume also unmutes, so sound returns
     * after a call.
     */
    final class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                Log.d(TAG, "CALL_STATE_IDLE");
            } else if (state == TelephonyManager.CALL_STATE_RINGING) {
                Log.d(TAG, "RINGING");
                isForceStop = true;
                try {
                    if (mAudioManager != null) {
                        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    }
                    showDisconnectDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                Log.d(TAG, "OFFHOOK");
                try {
                    if (mAudioManager != null) {
                        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the three ROI panel buttons. Cancel and OK do the same thing, and Reset only clears
     * the selection and stays in ROI mode.
     */
    private View.OnClickListener onRoiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int resId = v.getId();
            // Cancel and OK reset the selection and leave ROI mode, which shows the option menu
            // and returns orientation to the user's choice. They then refresh the selector's flip
            // mode and unselect the ROI icon.
            if (resId == R.id.media_live_cancel_button) {
                if (mRegionOfInterest != null) {
                    mRegionOfInterest.reset();
                    mRegionOfInterest.enabled = false;
                    setRoiMode(false);
                    showTotalOptionMenu(true);
                    // Refreshes the selector's flipMode from the stored camera settings.
                    setROIFlipStatus();
                    ImageView imageView = mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.ROI);
                    if (imageView != null) {
                        imageView.setSelected(false);
                    }
                }
            } else if (resId == R.id.media_live_reset_button) {
                if (mRegionOfInterest != null) {
                    mRegionOfInterest.reset();
                }
            } else if (resId == R.id.media_live_ok_button) {
                if (mRegionOfInterest != null) {
                    mRegionOfInterest.reset();
                    mRegionOfInterest.enabled = false;
                    setRoiMode(false);
                    showTotalOptionMenu(true);
                    setROIFlipStatus();
                    ImageView imageView = mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.ROI);
                    if (imageView != null) {
                        imageView.setSelected(false);
                    }
                }
            }
        }
    };

    /**
     * Writes EXTRAS_CHANGE_LANGUAGE = true into the activity intent when the system locale
     * changes. Registered in loadComponents and unregistered in onDestroy.
     */
    private BroadcastReceiver changeLocaleDetector = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                Intent changeIntent = getActivity().getIntent();
                changeIntent.putExtra(EXTRAS_CHANGE_LANGUAGE, true);
                getActivity().setIntent(changeIntent);
                Log.d(TAG, "changeLocaleDetector");

            }
        }
    };

    /**
     * Handles image-settings replies. Filter 0 reapplies the stored display settings to the
     * brightness controls; filter 1 first stores the new settings in mDataManager. Other filters
     * are ignored.
     */
    private IpcImageListener mIpcImageListener = new IpcImageListener() {
        @Override
        public void onReceiveCmdImage(int filter, DisplaySettings imageData6410) {
            Log.d(TAG, "getReceiveBroadcastFilterManager().addObserver - image");
            switch (filter) {
                case 0:
                    setBrightness6xxx();
                    break;
                case 1:
                    mDataManager.displaySettings = imageData6410;
                    setBrightness6xxx();
                    break;
            }
        }
    };

    /**
     * Handles the user-check reply requested by sendCmdUser. Filter 1 detaches this listener so
     * later replies are ignored, then compares the reply password with mPrivateKey.
     */
    private DiscoveryCallback mIpcUserListener = new DiscoveryCallback() {
        @Override
        public void onReceiveCmdUser(int filter, String usersid, LabelBlock userData) {
            Log.d(TAG, "getReceiveBroadcastFilterManager().addObserver - user");
            switch (filter) {
                case 0:
                    break;
                case 1:
                    try {
                        ((IpcListenerSet) mReceiveChatManager.iceCallback).onReceiveCmdUserListener = null;
                        // The sendCmdUser timeout stops before any branch below; otherwise it
                        // would still fire its no-response disconnect dialog after a valid reply.
                        stopTimeOut();
                        if (userData != null) {
                            String password = userData.readString(LabelBlock.labelField);
                            // A blank password takes neither branch: the timeout is already
                            // stopped, so nothing further happens and playback does not start.
                            if (!NetworkUtils.isBlank(password)) {
                                if (password.equals(mPrivateKey)) {
                                    // On a match, an existing player restarts with the current
                                    // profile; without one, start() plays the video.
                                    if (mMediaPlayer != null) {
                                        Log.d(TAG, "setBroadcastEventListener mMediaPlayer != null");
                                        mMediaPlayer.setProfile(mProfileInfo);
                                        mMediaPlayer.start();
                                    } else {
                                        start();
                                    }
                                } else {
                                    Log.d(TAG, "User Error.");
                                    showChangePasswordDialog();
                                }
                            }
                        } else {
                            Log.d(TAG, "User Error.");
                            showChangePasswordDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Builds the screen in a fixed order. initData runs first because initUIMain uses the
     * controllers it creates, initUIOption uses mSelectedModel, and setProfile needs the model and
     * RtspClient. An exception anywhere in the first try skips every later step in it.
     */
    @Override
    public void loadComponents() {
        mPhoneListener = new PhoneCallListener();
        // Screen-bright wake lock. It is only created here and is acquired in onResume.
        mWakeLock = ((PowerManager) getActivity().getApplicationContext().getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyVerisure");

        try {
            isNewIntent = false;
            initData();
            initUIMain();
            initPopup();
            initUIOption();
            initEventMain();

            initCallback();

            setProfile();
            registerChangeLocale();

            // A locale-change launch shows the disconnect dialog and returns, which also skips
            // registerPhoneStateListener below.
            if (isChangeLocale) {
                showDisconnectDialog();
                return;
            } else {
                // In app mode nothing starts here. Otherwise, when TURN is supported and the
                // arguments ask for a check, the user is verified first and mIpcUserListener
                // starts playback on a matching password. initPopupMusic, run by initPopup above,
                // also calls start().
                if (!Session.isAppMode()) {
                    if (isSupportTurn && isCheckCmdUser) {
                        sendCmdUser();
                    } else {
                        start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Kept in its own try, so an exception during setup does not stop phone-state
        // registration.
        try{
            registerPhoneStateListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the default dialog only when isNewIntent is set; loadComponents and onResume reset
     * that flag to false.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(isNewIntent) {
            closeDefualtDialog();
        }
    }

    /**
     * Re-fetches the singletons and the audio thread that teardown may have nulled, reacquires the
     * wake lock, re-registers the screen receiver and reapplies layout for the current
     * configuration. Clearing isForceStop first lets showROIConnectFailDialog show its own dialog
     * again.
     */
    @Override
    public void onResume() {

        super.onResume();
        isForceStop = false;
        try {

            if (mTransportRtspPacket == null) {
                mTransportRtspPacket = RtspClient.getInstance();
            }
            if (mStreamBufferItem == null) {
                mStreamBufferItem = StreamBufferItem.getInstance();
            }

            if (mAudioStreamThread == null) {
                mAudioStreamThread = new AudioStreamThread();
            }

            if (mXmppControlService == null) {
                mXmppControlService = XmppControlService.getInstance();
            }

            if (mWakeLock != null && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
            // Runs on every resume, so the notification is cancelled each time the screen comes
            // back.
            removeNotification();
            if (mTimerCounter != null) {
                mTimerCounter.setVisibility(View.GONE);
            }

            registerScreenReciver();

            setConfiguration(getResources().getConfiguration());

            // While the video is not playing, the menu enters loading state:
            // setTotalOptionMenuEnable runs, and checkLoadingThread interrupts any loading thread
            // and disables swipes.
            if (mVideoView != null && !mVideoView.isPlaying()) {
                setTotalOptionMenuEnable(false);
                checkLoadingThread();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unmutes the music stream that an incoming call or two-way sending may have muted.
        try {
            if (mAudioManager != null) {
                mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isNewIntent = false;
    }

    /**
     * Each press undoes one layer, in this order: voice list, two-way panel, visible option menu,
     * ROI mode. Only when none is open does it leave: isBackPressed blocks later disconnect
     * dialogs and audio, the player stops, the timeout stops through stopTimeOut(false), and
     * clear() stops everything.
     */
    @Override
    public void onBackPressed() {
        try {
            if (isShowVoicePopup()) {
                closeVoicePlayList(true, true);
            } else if (isShowingTwoWayPopup()) {
                clickTwoWay();
            } else if (mOptionLayout != null && mOptionLayout.getVisibility() == View.VISIBLE) {
                showTotalOptionMenu(false);
                mTitleLayout.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else if (mRegionOfInterest != null && mRegionOfInterest.enabled) {
                // Leaving ROI with back also hides the option menu and reloads the normal (non-HQ)
                // profile.
                mRegionOfInterest.reset();
                mRegionOfInterest.enabled = false;

                setRoiMode(false);
                showTotalOptionMenu(false);
                if (mProfileInfo != null) {
                    changeProfile(false);
                }
            } else {
                isBackPressed = true;
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                }
                stopTimeOut(false);
                clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pauseAction runs before super.onPause. It tears down only when the screen is off or locked,
     * so an ordinary pause keeps the stream.
     */
    @Override
    public void onPause() {
        try {
            pauseAction();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Restores the non-fullscreen window and the action bar, releases the wake lock and runs
     * stopAction, which unregisters the screen receiver and clears the session with clear(false).
     */
    @Override
    public void onStop() {
        setScreenVisibility(true);
        setScreenVisibility(true);
        isForceStop = true;
        try {
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stopAction();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Unregisters the phone and locale listeners registered in loadComponents; failures are only
     * logged.
     */
    @Override
    public void onDestroy() {
        setScreenVisibility(true);
        try {
            unRegisterPhoneStateListener();
            unregisterChangeLocale();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.camera_demo_fragment_live_media_player;
    }

    /**
     * When DeviceTypeHelper.useSystemConfiguration() is true, layout follows the system
     * configuration instead of the one passed in.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        setConfiguration(DeviceTypeHelper.useSystemConfiguration() ? Resources.getSystem().getConfiguration() : config);
        super.onConfigurationChanged(config);
    }

    /**
     * Pins an item's enabled state: the value is stored in mBottomMenuEnableMap and applied to the
     * view, but only for items already in mBottomMenuMap. Before initUIOption, this creates an
     * empty map, so containsKey is false and nothing changes.
     */
    @Override
    public void setOptionMenuKeepEnable(CameraMediaLiveFragment.BottomMenuItem item, boolean enable) {
        try {
            if (mBottomMenuMap == null) {
                mBottomMenuMap = new HashMap<CameraMediaLiveFragment.BottomMenuItem, ImageView>();
            }

            if (mBottomMenuMap != null && mBottomMenuEnableMap != null && mBottomMenuMap.containsKey(item)) {
                mBottomMenuEnableMap.put(item, enable);
                ImageView imageView = mBottomMenuMap.get(item);
                if (imageView != null) {
                    imageView.setEnabled(enable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a pin. A null mBottomMenuMap throws inside the try, and the exception is only
     * logged.
     */
    @Override
    public void clearOptionMenuKeepEnable(CameraMediaLiveFragment.BottomMenuItem item) {
        try {
            if (mBottomMenuEnableMap != null && mBottomMenuMap.containsKey(item)) {
                mBottomMenuEnableMap.remove(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isForceStop() {
        return isForceStop;
    }

    /**
     * Relay countdown, one pass per second. xmppCount is the seconds left and drops by one per
     * pass. disconnCount rises by one per pass and each relay packet resets it to 0, so it
     * measures seconds since the last packet. extensionCount counts stream extensions granted
     * through the dialog.
     */
    final class XmppCounterThread extends Thread {
        private boolean stopped = false;
        int xmppCount = 0;
        int disconnCount = 0;
        int extensionCount = 0;
        private int maxWait = 0;
        boolean isPlaybackMode = false;

        /**
         * The flag is read at the top of the loop, so the thread ends within its current
         * one-second sleep.
         */
        public final void stopCounter() {
            try {
                stopped = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void run() {
            while (!stopped) {
                try {
                    // Both counters change before any check, so after setRelayUI(420, ...) the
                    // first pass already sees 419.
                    disconnCount++;
                    --xmppCount;
                    Log.d(TAG, "TrXSCounterThread  mDisConnCount = " + disconnCount + " ,mXmppCount = " + xmppCount);
                    // The countdown display and end-of-time warnings are skipped in playback mode
                    // and while ROI selection is active.
                    if (!isPlaybackMode && (mRegionOfInterest == null || !mRegionOfInterest.enabled)) {
                        // The counter appears only for the last minute, from xmppCount 60 down to
                        // 1.
                        if (xmppCount <= 60) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    showXmppCounter(xmppCount);
                                }
                            });
                        }

                        // At 15 seconds left: with maxWait at 180 and fewer than three extensions,
                        // the extension dialog opens; with exactly three, the relay-ending warning
                        // shows; in every other case the same warning shows.
                        if (xmppCount == 15 && extensionCount < 3 && maxWait == 180) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    XmppStreamExtensionDialog();
                                }
                            });
                        } else if (xmppCount == 15 && extensionCount == 3 && maxWait == 180) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    notifyMessage(getString(R.string.error_turn_end));
                                }
                            });
                        } else if (xmppCount == 15) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    notifyMessage(getString(R.string.error_turn_end));
                                }
                            });
                        }
                    }

                    // Twenty passes without a relay packet while more than 20 seconds remain: in
                    // ROI mode only the player stops, otherwise the disconnect dialog shows. The
                    // == test fires once per gap because disconnCount keeps rising.
                    if (xmppCount > 20 && disconnCount == 20) {
                        if (mRegionOfInterest != null && mRegionOfInterest.enabled) {
                            if (mMediaPlayer != null) {
                                mMediaPlayer.stop();
                            }
                        } else {
                            showDisconnectDialog();
                        }
                    }

                    // A lost login also ends the session, on any pass.
                    if (mLoginManager != null) {
                        if (!mLoginManager.isLoggedIn()) {
                            showDisconnectDialog();
                        }
                    }

                    Thread.sleep(1000);
                    // Checked after the sleep, so the thread returns once the count reaches 0; the
                    // UI runnable stops the player in ROI mode or shows the relay-request failure.
                    // A starting count of 0 is decremented to -1 before this check, so only
                    // stopCounter or an interruption ends that run.
                    if (xmppCount == 0) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                disconnCount = 0;
                                if (mRegionOfInterest != null && mRegionOfInterest.enabled) {
                                    mMediaPlayer.stop();
                                } else {
                                    showDisconnectDialog(R.string.error_turn_request_failed);
                                }
                            }
                        });
                        return;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

    /**
     * Posted to the UI thread. It unselects the HQ icon and pins ROI, voice play and HQ disabled
     * for the relay session. It then creates and connects a MediaLiveController for this JID, key
     * and profile, with this fragment as its callback, and stops any mic sending.
     */
    @Override
    public void startXmppRelay() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                try {

                    if (mBottomMenuMap != null) {
                        ImageView imageView = mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.HQ);
                        if (imageView != null) {
                            imageView.setSelected(false);
                        }
                    }

                    setOptionMenuKeepEnable(CameraMediaLiveFragment.BottomMenuItem.ROI, false);
                    setOptionMenuKeepEnable(CameraMediaLiveFragment.BottomMenuItem.VOICE_PLAY, false);
                    setOptionMenuKeepEnable(CameraMediaLiveFragment.BottomMenuItem.HQ, false);

                    mXmppRelayPlayer = new MediaLiveController(getActivity(), mJid, mPrivateKey, mProfileInfo, CameraDemoMediaLiveFragment.this);
                    mXmppRelayPlayer.connect();

                    sendVoice(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Arms a 20 s timeout whose expiry runs clear(). receiveIceRelayPacket stops it when the first
     * packet arrives and no counter is running yet.
     */
    @Override
    public void startTurnRelay() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    startTimeOutCheck(20000, new TimeOutListener() {
                        @Override
                        public void onTimeOut() {
                            clear();
                        }
                    }, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * clearAudio runs first and nulls mAudioStreamThread, so runAudioThread builds a fresh thread.
     * Audio starts only when the profile has audio and the user has not backed out.
     */
    @Override
    public void startAudio() {
        clearAudio();
        try {
            Log.d(TAG, "mProfileInfo.isAudioEnabled() = " + mProfileInfo.hasAudio());
            if (!isBackPressed && mProfileInfo != null && mProfileInfo.hasAudio()) {
                runAudioThread();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grants a fresh minute: the counter is set to 60 and the disconnect count to 0, so from, say,
     * 8 seconds left it continues from 60. Nothing happens when no counter thread exists.
     */
    @Override
    public void setRelayDelayed() {
        if (mXmppCounterThread != null) {
            mXmppCounterThread.disconnCount = 0;
            mXmppCounterThread.xmppCount = 60;

            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        notifyMessage(getString(R.string.connect));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Uses the data-connection-failed message; all guards live in showDisconnectDialog(int).
     */
    @Override
    public void showDisconnectDialog() {
        try {
            Log.d(TAG, "DISCONNECT_DIALOG isForceStop = " + isForceStop);
            showDisconnectDialog(R.string.error_data_connection_failed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showChangePasswordDialog() {
        super.showChangePasswordDialog();
    }

    /**
     * Reports a failed ROI scale change. It returns while another such dialog is up, and falls
     * back to the disconnect dialog when the stop was forced or the login is gone.
     */
    @Override
    public void showROIConnectFailDialog() {
        if (isAlreadyShowPopup) {
            Log.d(TAG, "showROIConnectFailDialog isAlreadyDisconnect = " + isAlreadyShowPopup + ", fail showPopup!!");
            return;
        }
        if (!isForceStop && mLoginManager.isLoggedIn()) {
            isAlreadyShowPopup = true;
            try {
                // Read before clear(false) stops the player, so the message and the restore step
                // reflect the state at the moment of failure.
                final boolean isPlaying = (mVideoView == null) ? false : mVideoView.isPlaying();
                clear(false);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int resId = R.string.alert_change_ROI_scale_fail_message;
                        if (isPlaying) {
                            resId = R.string.alert_change_ROI_scale_fail_message_video;
                        }

                        showDefaultDialog(getString(resId), new DialogCallback() {
                            @Override
                            public void onClick() {
                                // On OK with a player present, ROI mode ends and the normal
                                // profile reloads. If video was playing, the first bottom row
                                // returns, and the menus, title and extra options are hidden in
                                // full screen.
                                if (mMediaPlayer != null) {
                                    setRoiMode(false);
                                    changeProfile(false);
                                    if (isPlaying) {
                                        showBottomLayoutFirst(true);
                                        showTotalOptionMenu(false);
                                        mTitleLayout.setVisibility(View.GONE);
                                        mExtraOptionsLayout.setVisibility(View.GONE);
                                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                                    }
                                }
                                isAlreadyShowPopup = false;
                            }

                            @Override
                            public void onCancel() {
                                isAlreadyShowPopup = false;
                            }

                            @Override
                            public void onDismiss() {
                                isAlreadyShowPopup = false;
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showDisconnectDialog();
        }
    }

    /**
     * true starts sending mic audio: the stream thread is marked as sending, the music stream is
     * muted, and a new RecordPlayThread is configured and started. false interrupts that thread
     * and releases the recorder. The mute always follows isSend.
     */
    private void sendVoice(boolean isSend) {

        if (mAudioStreamThread != null) {
            mAudioStreamThread.sending = isSend;
        }

        try {
            if (mAudioManager != null) {
                mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, isSend);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isSend) {
            mRecordPlayThread = new RecordPlayThread(mAudioStreamThread, mMediaPlayer, this, isSupportTurn);
            // Arguments evaluate left to right, so getAudioRecordMinBufferSize creates the new
            // mAudioRecord before the second argument reads it. configure therefore receives the
            // fresh recorder and its 8 kHz minimum buffer size.
            mRecordPlayThread.configure(getAudioRecordMinBufferSize(), mAudioRecord);
            mRecordPlayThread.start();
        } else {
            try{
                if (mRecordPlayThread != null) {
                    mRecordPlayThread.interrupt();
                    mRecordPlayThread = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (mAudioRecord != null) {
                    mAudioRecord.release();
                    mAudioRecord = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the protocol, address and port in RtspClient, then starts audio; an exception in
     * either step is only logged.
     */
    @Override
    public void checkNetworkStatus(String protocol, String ip, String port) {
        try {
            mTransportRtspPacket.setNetworkStatus(protocol, ip, port);
            startAudio();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the session and shows the privacy alert, whose OK leaves through the activity's back
     * handling.
     */
    @Override
    public void checkPrivacyMode() {
        try {
            clear(false);
            showPrivacyAlertDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Default 15 s variant, posted to the UI thread.
     */
    @Override
    public void startTimeOutCheck(final TimeOutListener listener, final boolean showProgress) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startTimeOutCheck(15000, listener, showProgress);
            }
        });
    }

    /**
     * Called when clip sending stops: clears the selected slot and redraws the list on the UI
     * thread so its highlight goes away.
     */
    @Override
    public void audioSendStopped() {
        mSelectedVoiceIndex = -1;
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (mVoiceAdapter != null) {
                        mVoiceAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Returns true when a click should be swallowed: an open voice list is closed by the click,
     * and clicks are ignored while isCaptureClick is set.
     */
    private boolean isNotWorkClickEvent () {
        if (isShowVoicePopup()) {
            closeVoicePlayList(true, true);
            return true;
        }

        if (isCaptureClick) {
            return true;
        }

        return false;
    }

    /**
     * Routes clicks by view id. Bottom menu items are compared against BottomMenuItem.resId; the
     * extra option buttons and the expand icons are compared against their own ids. Every click
     * first passes through isNotWorkClickEvent.
     */
    @Override
    public void onClick(View view) {
        Log.d(TAG, "DESAVDV click on view: " + view + " must be hq: " + R.id.option_hq);
        if (isNotWorkClickEvent()) {
            return;
        }

        int resId = view.getId();

        if (resId == CameraMediaLiveFragment.BottomMenuItem.CAPTURE.resId) {
            setCapture();
        } else if (resId == CameraMediaLiveFragment.BottomMenuItem.RECORD.resId) {
            clickGeneralRecord();
        } else if (resId == CameraMediaLiveFragment.BottomMenuItem.PHONE_RECORD.resId) {
            clickRecord();
        } else if (resId == CameraMediaLiveFragment.BottomMenuItem.CLOUD.resId) {
            clickCloud();
        } else if (resId == CameraMediaLiveFragment.BottomMenuItem.IR_LED.resId) {
            setIrLed();
        } else if (resId == CameraMediaLiveFragment.BottomMenuItem.TWO_WAY.resId) {
            clickTwoWay();

        } else if (resId == R.id.hqButton) {
            // Toggles the alternate quality profile through changeProfile, then stops manual and
            // phone recording.
            Log.d(TAG, "onClick btnHq mProfileInfo.isHqModeOn() = " + mProfileInfo.useAltMode);
            if (mProfileInfo != null) {
                changeProfile(!mProfileInfo.useAltMode);
            }
            clearManualRecord();
            clearPhoneRecording();
        } else if (resId == CameraMediaLiveFragment.BottomMenuItem.MUSIC.resId) {
            clickMusic();
        } else if (resId == R.id.brightButton) {
            clickBrightness();
        } else if (resId == R.id.tiltButton) {
            clickFlip();
        } else if (resId == CameraMediaLiveFragment.BottomMenuItem.ROI.resId) {
            // With the remember flag set, ROI mode opens directly; otherwise getRoiRememberDialog
            // asks first and then opens it.
            if (Session.isRememberRoi()) {
                clickRoiAction();
            } else {
                getRoiRememberDialog();
            }
        } else if (resId == CameraMediaLiveFragment.BottomMenuItem.VOICE_PLAY.resId) {
            // VOICE_PLAY toggles the list. Opening goes through showPopupVoicePlay, which shows
            // the list only after the camera accepts turning notifications off.
            if (isShowVoicePopup()) {
                closeVoicePlayList(true, true);
            } else {
                showPopupVoicePlay();
            }
        } else if (resId == CameraMediaLiveFragment.BottomMenuItem.INFO.resId) {
            // INFO stays selected until the info popup's dismiss listener clears it.
            if (mBottomMenuMap != null) {
                ImageView imageView = mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.INFO);
                if (imageView != null) {
                    imageView.setSelected(true);
                }
            }
            updateInfo();
        } else if (resId == R.id.media_third_Icon) {
            updateInfo();
        } else if (resId == R.id.media_live_expand_icon) {
            // The expand icons switch between the two rows of the bottom layout.
            showBottomLayoutFirst(false);
        } else if (resId == R.id.media_live_expand_icon2) {
            showBottomLayoutFirst(true);
        }
    }


    /**
     * Enters ROI selection. It selects the ROI icon, stops manual and phone recording, resets and
     * enables the selector, switches to ROI mode (landscape, ROI panel shown, menu hidden), hides
     * the title and goes full screen. Does nothing when the selector is null.
     */
    public void clickRoiAction() {
        if(mRegionOfInterest!=null) {

            ImageView imageView = mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.ROI);
            if (imageView != null) {
                imageView.setSelected(true);
            }

            clearManualRecord();
            clearPhoneRecording();
            mRegionOfInterest.reset();
            mRegionOfInterest.enabled = true;
            // getRequestFlip only calls setRoiMode(true); setRoiMode(true) runs again below.
            getRequestFlip();

            showBottomLayoutFirst(true);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

            mTitleLayout.setVisibility(View.GONE);

            setScreenVisibility(false);
            setRoiMode(true);

            // Builds the initial ROI settings from a string resource: the first and last
            // characters are dropped, and the rest is split on commas, with each piece trimmed and
            // parsed as a signed byte. A piece that is not a number or lies outside -128..127
            // throws NumberFormatException, which this method does not catch.
            String debug = getString(R.string.camera_roi_get_debug);
            String getRoiBytes = debug.substring(1, debug.length() - 1);
            String[] stringArry = getRoiBytes.split(",");

            byte[] rawBytes = new byte[stringArry.length];
            for (int i = 0, length = rawBytes.length; i < length; i++) {
                rawBytes[i] = Byte.parseByte(stringArry[i].trim());
            }
            // Wrapped in DeviceSettings with a fixed model code rather than mSelectedModel.
            mROIData = new DeviceSettings(rawBytes, "SNH-P6410BN");
            if (mVideoView != null) {
                // Posted so it runs after layout, when the view's width and height are known. The
                // image size and the view size passed are both the view size, and mROIData is
                // cleared once applied.
                mVideoView.post(new Runnable() {
                    @Override
                    public void run() {

                        mRegionOfInterest.setImageSize(mVideoView.getWidth(), mVideoView.getHeight(), mVideoView.getWidth(), mVideoView.getHeight());
                        Log.d(TAG, "ROI mProfileInfo.getVideoWidth() = " + mProfileInfo.width + "  , mProfileInfo.getVideoHeight() = " + mProfileInfo.height);
                        Log.d(TAG, "ROI mRendererView.getWidth() = " + mVideoView.getWidth() + "  , mRendererView.getHeight() = " + mVideoView.getHeight());
                        mRegionOfInterest.setPosition(mROIData);
                        mROIData = null;
                    }
                });
            }
        }
    }


    /**
     * Relies on initData: mPhoneRecordingFileManager, mZoomControl and mSwipeManager must exist,
     * otherwise a NullPointerException ends setup inside loadComponents' try. It hides the relay
     * label, timer, ROI panel, two-way panel, title and extra options.
     */
    private void initUIMain() {
        mPhoneRecordingFileManager.setRendererView(mRendererView);
        mRelayTextView.setVisibility(View.GONE);
        mTimerCounter.setVisibility(View.GONE);
        mRoiLayout.setVisibility(View.GONE);

        mRoiCancelButton.setOnClickListener(onRoiClickListener);
        mRoiResetButton.setOnClickListener(onRoiClickListener);
        mRoiOkButton.setOnClickListener(onRoiClickListener);
        // Looks the mic image up again inside the two-way layout before touch handling is
        // attached.
        mTwowayMicImageView = (ImageView) mTwoWayLayout.findViewById(R.id.media_live_camera_main_two_way_mic);
        mTwoWayLayout.setVisibility(View.GONE);
        initEventTwoway();
        closeTwoWayBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickTwoWay();
            }
        });
        mTitleLayout.setVisibility(View.GONE);
        mExtraOptionsLayout.setVisibility(View.GONE);
        setStatusBarHeight();
        // Gives the zoom control and the swipe detector the option layout; the touch handler sets
        // them again on every event.
        mZoomControl.optionLayout = mOptionLayout;
        mSwipeManager.view = mOptionLayout;
    }

    /**
     * Inflates the bottom menu that matches the model, registers each BottomMenuItem found in it,
     * wires the extra-option buttons, and shows the first row with the option menu and the title.
     * Any exception, such as a null model in the switch, is only logged and leaves the maps unset.
     */
    private void initUIOption() {

        try {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View optionView = null;
            DeviceModels.Model modelType = NetworkUtils.findModel(mSelectedModel);
            // Model groups map to four-button, five-button or five-plus-one-button layouts; a
            // model the switch does not list gets the four-button layout.
            switch (modelType) {
                case MODEL_SNH_1010N:
                    optionView = inflater.inflate(R.layout.camera_media_player_four_bottom_layout, null);
                    break;
                case MODEL_SNH_1011N:
                case MODEL_SNH_1011NV:
                    optionView = inflater.inflate(R.layout.camera_media_player_five_one_bottom_layout, null);
                    break;
                case MODEL_SNH_E6110BN:
                case MODEL_SNH_C6111BN:
                case MODEL_SNH_C6112BN:
                case MODEL_SNH_C6440BN:
                    optionView = inflater.inflate(R.layout.camera_media_player_five_bottom_layout, null);
                    break;
                case MODEL_SNH_P6410BN:
                case MODEL_SNH_E6411BN:
                case MODEL_SNH_E6440BN:
                case MODEL_SNH_C6430BN:
                case MODEL_SNH_C6415BN:
                    optionView = inflater.inflate(R.layout.camera_media_player_five_bottom_layout, null);
                    break;
                default:
                    optionView = inflater.inflate(R.layout.camera_media_player_four_bottom_layout, null);
                    break;
            }
            mBottomMenuMap = new HashMap<CameraMediaLiveFragment.BottomMenuItem, ImageView>();
            mBottomMenuEnableMap = new HashMap<CameraMediaLiveFragment.BottomMenuItem, Boolean>();

            // Items absent from the chosen layout get no map entry, so later lookups return null
            // and each caller skips them.
            for (CameraMediaLiveFragment.BottomMenuItem BottomMenuItem : CameraMediaLiveFragment.BottomMenuItem.values()) {
                View optionMenuItem = optionView.findViewById(BottomMenuItem.resId);
                if (optionMenuItem != null) {
                    optionMenuItem.setOnClickListener(this);
                    mBottomMenuMap.put(BottomMenuItem, (ImageView) optionMenuItem);
                }
            }
            mOptionLayout.addView(optionView);
            // The extra button toggles its activated state. When activated, the HQ, brightness and
            // flip buttons show; otherwise they are INVISIBLE and keep their space.
            cameraExtraBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(cameraExtraBt.isActivated()){
                        cameraExtraBt.setActivated(false);
                        cameraExtraBt.setImageResource(R.drawable.tw_extra_ico);
                        hqButton.setVisibility(View.INVISIBLE);
                        brightButton.setVisibility(View.INVISIBLE);
                        tiltButton.setVisibility(View.INVISIBLE);
                    }else {
                        cameraExtraBt.setActivated(true);
                        cameraExtraBt.setImageResource(R.drawable.tw_extra_ico_active);
                        hqButton.setVisibility(View.VISIBLE);
                        brightButton.setVisibility(View.VISIBLE);
                        tiltButton.setVisibility(View.VISIBLE);
                    }

                }
            });
            // The extra buttons join the map under BRIGHTNESS, HQ and FLIP, so the shared
            // highlight and enable code reaches them too; these entries replace any the bottom
            // layout supplied.
            brightButton.setOnClickListener(this);
            mBottomMenuMap.put(CameraMediaLiveFragment.BottomMenuItem.BRIGHTNESS, brightButton);
            hqButton.setOnClickListener(this);
            mBottomMenuMap.put(CameraMediaLiveFragment.BottomMenuItem.HQ, hqButton);
            tiltButton.setOnClickListener(this);
            mBottomMenuMap.put(CameraMediaLiveFragment.BottomMenuItem.FLIP, tiltButton);
            cameraExtraBt.setEnabled(true);

            // Starts with the first row and the option menu visible, and the title showing the
            // camera name.
            showBottomLayoutFirst(true);
            setTotalOptionMenuEnable(false);
            showTotalOptionMenu(true);
            mTitleLayout.setVisibility(View.VISIBLE);
            setSubheaderLabel(mCameraName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The option layouts consume every touch, so taps on their empty areas do not reach the video
     * view underneath.
     */
    private void initEventMain() {
        if (mOptionLayout != null) {
            mOptionLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return true;
                }
            });
        }
        if(mExtraOptionsLayout!=null){
            mExtraOptionsLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        // Handles video touches. In ROI mode while playing, every event goes to the selector.
        // Otherwise events feed the swipe detector, and a release toggles the option menu unless
        // it was a drag, the voice list was open or the two-way panel is showing. Events not
        // returned early also reach the zoom control.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != event) {
                    if (mZoomControl == null) {
                        mZoomControl = ZoomControl.getInstance();
                    }
                    mZoomControl.optionLayout = mOptionLayout;
                    if (mRegionOfInterest != null && mRegionOfInterest.enabled && mVideoView.isPlaying()) {
                        mRegionOfInterest.onTouchEvent(event);
                        return true;
                    } else {
                        if (mSwipeManager != null) {
                            mSwipeManager.onTouchEvent(event);
                            mSwipeManager.view = mOptionLayout;
                        }
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mStartX = event.getX();
                            mStartY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:

                            mEndX = event.getX();
                            mEndY = event.getY();

                            // A tap with the voice list open only closes the list.
                            if (isShowVoicePopup()) {
                                closeVoicePlayList(true, true);
                                return true;
                            }

                            try {
                                // For example, with moveMinimum at 30 px, a release 40 px from the
                                // press returns here and the menu stays as it was. If the distance
                                // calculation fails, the failure is logged and the touch is
                                // handled as a tap.
                                double moveDistance = ZoomControl.getDistance(mStartX, mEndX, mStartY, mEndY);
                                double moveMinimum = NetworkUtils.dpToPxContext((float) MOVE_MINIMUM, getActivity().getApplicationContext());
                                Log.d(TAG, "setOnTouchListener distance = " + moveDistance + ", moveMinimum = " + moveMinimum);
                                if (moveDistance > moveMinimum) {
                                    return true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // A hidden menu shows along with the title and the renderer's options.
                            // A shown menu hides along with the title, the renderer's options are
                            // turned off, and the forced non-fullscreen flag is cleared. Either
                            // way the relay label is refreshed if it is visible.
                            boolean isShowingPopup = isShowingTotalOptionMenu();
                            if (isShowingTwoWayPopup()) {
                                return true;
                            } else {
                                showTotalOptionMenu(!isShowingPopup);
                                if (!isShowingPopup) {
                                    Log.d(TAG, "isDisplayedAction : showTotalOptionMenu (false)");
                                    mTitleLayout.setVisibility(View.VISIBLE);
                                    mRendererView.setOptionVisible(true);
                                    if (mRelayTextView != null && mRelayTextView.getVisibility() == View.VISIBLE) {
                                        setRelayModeIcon();
                                    }
                                } else {
                                    if (mOptionLayout != null) {
                                        Log.d(TAG, "isDisplayedAction : showTotalOptionMenu (true)");
                                        if (mRelayTextView != null && mRelayTextView.getVisibility() == View.VISIBLE) {
                                            setRelayModeIcon();
                                        }
                                        mTitleLayout.setVisibility(View.GONE);
                                        mRendererView.setOptionVisible(false);
                                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            break;
                    }
                    // Reached for every event except ROI events and the early returns above,
                    // including ACTION_DOWN and ACTION_MOVE.
                    mZoomControl.handleTouch(event);
                }
                return true;
            }
        });
    }

    /**
     * A press lights the mic icon and clears isMicTouchStatus; a release or cancel dims it. The
     * listener consumes every event.
     */
    private void initEventTwoway() {
        if (mTwowayMicImageView != null) {
            mTwowayMicImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            doneMicTouch();
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            cancelMicTouch();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * The layout params are copied now but applied only after the decor view's posted runnable
     * runs, when the status bar height can be read; the title then sits below the status bar.
     */
    private void setStatusBarHeight() {
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mTitleLayout.getLayoutParams());

        getActivity().getWindow().getDecorView().post(new Runnable() {

            @Override
            public void run() {
                int statusBarHeight = UserPreferences.getStatusBarHeight(getActivity().getApplicationContext());
                params.setMargins(0, statusBarHeight, 0, 0);
                mTitleLayout.setLayoutParams(params);
            }
        });
    }

    /**
     * isStatusKeep is true when any item has a pinned enabled state.
     */
    private void setTotalOptionMenuEnable(boolean isEnable) {
        boolean isStatusKeep = false;
        try {
            if (mBottomMenuEnableMap != null && mBottomMenuEnableMap.size() > 0) {
                isStatusKeep = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTotalOptionMenuEnable(isEnable, isStatusKeep);
    }

    /**
     * Each mapped BottomMenuItem view ends up enabled; entries in mBottomMenuEnableMap are only
     * logged here.
     */
    private void setTotalOptionMenuEnable(boolean isEnable, boolean isStatusKeep) {
        Log.d(TAG, "setTotalOptionMenuEnable isEnable= " + isEnable + " , isStatusKeep= " + isStatusKeep);
        try {
            if (mBottomMenuMap != null && mBottomMenuEnableMap != null) {
                for (CameraMediaLiveFragment.BottomMenuItem data : CameraMediaLiveFragment.BottomMenuItem.values()) {
                    Log.d(TAG, "DESAVDV  option: " + data.name() + " is contained on map?" + mBottomMenuMap.containsKey(data) + " is Enable:" + mBottomMenuEnableMap.containsKey(data));
                    ImageView imageView = mBottomMenuMap.get(data);

                    if (imageView != null) {
                        imageView.setEnabled(true);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the option menu; the extra options layout is hidden in both cases.
     */
    private void showTotalOptionMenu(boolean isPopup) {
        if (mOptionLayout != null) {
            mOptionLayout.setVisibility((isPopup) ? View.VISIBLE : View.GONE);
            mExtraOptionsLayout.setVisibility(View.GONE);
        }
    }

    private boolean isShowingTotalOptionMenu() {
        if (mOptionLayout != null) {
            return mOptionLayout.getVisibility() == View.VISIBLE ? true : false;
        }
        return false;
    }

    /**
     * Resets the shared controllers, reads the arguments and resolves the model, the camera name
     * and TURN support. The model comes from the roster, otherwise from the serial field of
     * systemData, and app mode overrides it with a fixed model code and title. Without arguments
     * mSystemData stays null, so the serial fallback throws and loadComponents stops setup.
     */
    private void initData() {

        mZoomControl = ZoomControl.getInstance();
        mRegionOfInterest = RoiSelector.getInstance();
        // The selector is a shared instance, so each screen starts with it disabled and reset.
        mRegionOfInterest.enabled = false;
        mRegionOfInterest.reset();
        mStreamBufferItem = StreamBufferItem.getInstance();
        mTransportRtspPacket = RtspClient.getInstance();
        mVoicePlayManager = VoiceRecorder.getInstance();
        mXmppControlService = XmppControlService.getInstance();
        mPhoneRecordingFileManager = PhoneRecordController.getInstance();
        // Initialized with the application context. When a phone recording finishes,
        // clearPhoneRecording resets its state and its icon.
        PhoneRecordController.init(getActivity().getApplicationContext());
        mPhoneRecordingFileManager.recordingListener = new PhoneRecordListener() {
            @Override
            public void onRecordingFinished(double duration) {
                clearPhoneRecording();
            }
        };

        mSwipeManager = new SwipeDetector();
        mSwipeManager.listener = onSwipeListener;

        isBackPressed = false;
        mWizardType = TYPE_WIZARD_NONE;

        Bundle extra = getArguments();
        if (null != extra) {
            mPrivateKey = extra.getString("privateKey");
            mJid = extra.getString("JID");
            mWizardType = extra.getInt("wizardType", TYPE_WIZARD_NONE);
            isFromPopup = extra.getBoolean("fromPopup", false);
            isCheckCmdUser = extra.getBoolean("checkCmdUser", false);
            isChangeLocale = extra.getBoolean(EXTRAS_CHANGE_LANGUAGE, false);
            // Parsed into mSystemData, which supplies the firmware and the serial below.
            byte[] systemData = extra.getByteArray("systemData");
            mSystemData = new ExtendedBlock(systemData);
        }

        String mCameraFirmwareVersion = "";

        if (mSystemData != null) {
            mCameraFirmwareVersion = mSystemData.readString(ExtendedBlock.codeField);
        }

        // A roster entry gives the stored model and nickname; a blank stored model falls back to
        // the serial field.
        RosterInfo rosterInfo = mRosterManager.getRosterInfo(mJid);

        if (rosterInfo != null) {
            mSelectedModel =  mRosterManager.getModelName(mJid);
            mCameraName = rosterInfo.getNickName();
            if(NetworkUtils.isBlank(mSelectedModel)) {
                mSelectedModel = mSystemData.readString(ExtendedBlock.serialField);
            }
        } else {
            // Outside app mode and without a roster entry, the serial and the roster user name
            // fill whichever values are blank.
            if(!Session.isAppMode()) {
                if (NetworkUtils.isBlank(mSelectedModel)) {
                    mSelectedModel = mSystemData.readString(ExtendedBlock.serialField);
                }
                if (NetworkUtils.isBlank(mCameraName)) {
                    mCameraName = RosterManager.getUserName(mJid);
                }
            }
        }

        if (Session.isAppMode()) {
            mSelectedModel = "SNH-P6410BN";
            mCameraName = getString(R.string.try_and_buy_camera_title);
        }
        Log.d(TAG, "initData mSelectedModel = " + mSelectedModel);
        mROIRequestStatusEnum = RoiRequestStatus.NONE;

        // The firmware stays an empty string when systemData is absent, and is then compared
        // against the listed version.
        checkSupportTurnLibrary(mCameraFirmwareVersion);

        isMicTouchStatus = true;
    }


    /**
     * NetworkUtils.compareVersion compares the parts as numbers. For example, listed "1.9"
     * against firmware "1.10" gives a negative value, so TURN is supported. Equal versions, or a
     * blank model (compareValue stays 0), give false.
     */
    private void checkSupportTurnLibrary(String mCameraFirmwareVersion) {
        int compareValue = 0;
        if (!NetworkUtils.isBlank(mSelectedModel)) {
            compareValue = NetworkUtils.compareVersion(Constants.getModelVersion(mSelectedModel), mCameraFirmwareVersion);
        }

        Log.d(TAG, "mcameraFirmwareVersion : " + mCameraFirmwareVersion + ", compareValue = " + compareValue);
        isSupportTurn = (compareValue < 0) ? true : false;
        Log.d(TAG, "isSupportTurn : " + isSupportTurn);
    }

    /**
     * A single try covers all five popups, so an exception in one skips the ones after it; for
     * example, a failure in initPopupFlip leaves the brightness, music and voice popups unbuilt.
     */
    private void initPopup() {
        try {
            initPopupInfo();
            initPopupFlip();
            initPopupBrightness();
            initPopupMusic();
            initPopupVoicePlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the focusable flip popup; the background drawable together with setOutsideTouchable
     * lets a tap outside dismiss it.
     */
    private void initPopupFlip() {
        mPopupFlipLayout = (LinearLayout) View.inflate(getActivity(), R.layout.camera_media_player_flip, null);

        mPopupFlip = new PopupWindow(mPopupFlipLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        mPopupFlip.setBackgroundDrawable(new BitmapDrawable());
        mPopupFlip.setOutsideTouchable(true);

        mFlipPopupMenuMap = new HashMap<FlipPopupItem, ImageView>();

        for (FlipPopupItem data : FlipPopupItem.values()) {
            View view = mPopupFlipLayout.findViewById(data.resId);

            if (view != null) {
                mFlipPopupMenuMap.put(data, (ImageView) view);
            }
        }

        // On dismiss, ends the progress state and its timeout, re-enables the menu and unselects
        // the flip icon.
        mPopupFlip.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                showPopupProgress(false);
                setTotalOptionMenuEnable(true);

                if (mBottomMenuMap != null) {
                    ImageView imageView = mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.FLIP);
                    if (imageView != null) {
                        imageView.setSelected(false);
                    }
                }
            }
        });

        // All four choices follow the same steps: disable the layout, clear every selection,
        // select the tapped view and send that mode. The camera's reply or LOADING_TIME_OUT ends
        // the progress state.
        ImageView normalFlip = mFlipPopupMenuMap.get(FlipPopupItem.FLIP_NORMAL);
        if (normalFlip != null) {
            normalFlip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        mPopupFlipLayout.setEnabled(false);
                        resetPopupFlipImage();
                        v.setSelected(true);
                        changeFlipMode(FlipPopupItem.FLIP_NORMAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        ImageView widthFlip = mFlipPopupMenuMap.get(FlipPopupItem.FLIP_WIDTH);
        if (widthFlip != null) {
            widthFlip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mPopupFlipLayout.setEnabled(false);
                        resetPopupFlipImage();
                        v.setSelected(true);
                        changeFlipMode(FlipPopupItem.FLIP_WIDTH);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        ImageView widthHeightFlip = mFlipPopupMenuMap.get(FlipPopupItem.FLIP_WIDTH_HEIGHT);
        if (widthHeightFlip != null) {
            widthHeightFlip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mPopupFlipLayout.setEnabled(false);
                        resetPopupFlipImage();
                        v.setSelected(true);
                        changeFlipMode(FlipPopupItem.FLIP_WIDTH_HEIGHT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        ImageView heightFlip = mFlipPopupMenuMap.get(FlipPopupItem.FLIP_HEIGHT);
        if (heightFlip != null) {
            heightFlip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mPopupFlipLayout.setEnabled(false);
                        resetPopupFlipImage();
                        v.setSelected(true);
                        changeFlipMode(FlipPopupItem.FLIP_HEIGHT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Fills ten voice slots from voiceMap keys 0 to 9. In NamedFlag, enabled = true marks an empty
     * slot, shown gray with a placeholder name; a stored name gives enabled = false.
     */
    private void initPopupVoicePlay() {
        try {
            int i = 0;
            Hashtable<Integer, String> voiceNameList = mVoicePlayManager.voiceMap;
            NamedFlag data = null;
            ArrayList<NamedFlag> voptionVoiceList = new ArrayList<NamedFlag>();

            for (i = 0; i < 10; ++i) {
                data = new NamedFlag();
                String name = voiceNameList.get(i);
                if (NetworkUtils.isBlank(name)) {
                    data.name = getString(R.string.option_menu_empty);
                    data.enabled = true;

                } else {
                    data.name = name;
                    data.enabled = false;
                }
                voptionVoiceList.add(data);
            }

            mVoiceAdapter = new VoiceAdapter(getActivity(), voptionVoiceList);
            mVoicePlayPopupListView.setAdapter(mVoiceAdapter);
            mVoicePlayPopupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    // Tapping the slot already selected stops playback with onReset, or reports no
                    // response when there is no player or no TURN support; either way the
                    // selection clears.
                    if (mSelectedVoiceIndex == position) {
                        if ((mMediaPlayer != null) && (isSupportTurn)) {
                            mMediaPlayer.onReset();
                        } else {
                            notifyMessage(getString(R.string.error_noResponse));
                        }
                        mSelectedVoiceIndex = -1;
                        mVoiceAdapter.notifyDataSetChanged();
                    } else {
                        mSelectedVoiceIndex = position;
                        final NamedFlag data = voptionVoiceList.get(position);
                        // An empty slot stops any clip and asks before editing. The first listener
                        // clears the selection; the second closes the list, re-enabling
                        // notifications without a progress dialog, and opens the voice editor for
                        // this slot.
                        if (data.enabled) {
                            if ((mMediaPlayer != null) && (isSupportTurn)) {
                                mMediaPlayer.onReset();
                            }
                            showDefaultDialog(getString(R.string.warning_voice_edit), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mSelectedVoiceIndex = -1;
                                    if (mVoiceAdapter != null) {
                                        mVoiceAdapter.notifyDataSetChanged();
                                    }
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    closeVoicePlayList(true, false);
                                    moveToVoiceEdit(position, data);
                                }
                            });
                        } else {
                            // A filled slot is played through handleCode with the slot position.
                            // Without a player or TURN support, it reports no response and clears
                            // the selection.
                            if ((mMediaPlayer != null) && (isSupportTurn)) {
                                mMediaPlayer.handleCode(position);
                            } else {
                                notifyMessage(getString(R.string.error_noResponse));
                                mSelectedVoiceIndex = -1;
                            }
                        }

                    }
                    // Redraws the list so VoiceAdapter repaints the new highlight.
                    mVoiceAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isShowVoicePopup() {
        if (mVoicePlayPopupListView != null && mVoicePlayPopupListView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Showing the list refreshes the rows and scrolls back to the first slot.
     */
    private void showVoicePopup(boolean isVisible) {
        try {
            if (mVoiceAdapter != null && isVisible) {
                mVoiceAdapter.notifyDataSetChanged();
            }
            if (mVoicePlayPopupListView != null) {
                if (isVisible) {
                    mVoicePlayPopupListView.setSelection(0);
                }
                mVoicePlayPopupListView.setVisibility((isVisible) ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the voice editor on the back stack. It passes the slot index, the slot name, whether
     * the slot is empty, this class's name, and this fragment's own arguments under
     * bundleMediaLive.
     */
    private void moveToVoiceEdit(int index, NamedFlag data) {
        Bundle extra = new Bundle();
        extra.putInt("voiceIndex", index);
        extra.putString("voiceName", data.name);
        extra.putBoolean("voiceEmpty", data.enabled);
        extra.putString("from", this.getClass().getSimpleName());
        extra.putBundle("bundleMediaLive", getArguments());
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_VOICE_RECORD,extra);
    }


    /**
     * Brightness popup with a 0..10 seek bar. onProgressChanged pushes 0 up to 1, so the usable
     * range is 1..10, and the value is sent only when the finger lifts.
     */
    private void initPopupBrightness() {
        mPopupBrightnessLayout = (LinearLayout) View.inflate(getActivity(), R.layout.camera_media_player_brightness, null);

        mPopupBrightness = new PopupWindow(mPopupBrightnessLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                true);
        mPopupBrightness.setBackgroundDrawable(new BitmapDrawable());
        mPopupBrightness.setOutsideTouchable(true);

        mPopupBrightness.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showPopupProgress(false);
                setTotalOptionMenuEnable(true);
                if (mBottomMenuMap != null) {
                    ImageView imageView = mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.BRIGHTNESS);
                    if (imageView != null) {
                        imageView.setSelected(false);
                    }
                }
            }
        });

        mBrightnessSeekBar = (SeekBar) mPopupBrightnessLayout.findViewById(R.id.media_live_title_progress_2);
        mBrightnessSizeTextView = (TextView) mPopupBrightnessLayout.findViewById(R.id.media_live_title_sub_progress_text);
        mBrightnessSeekBar.setMax(10);
        mBrightnessSeekBar.incrementProgressBy(1);
        mBrightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    int progressValue = seekBar.getProgress();
                    // For example, releasing at 7 sends 7 through changeBrightnessMode and shows
                    // "7".
                    changeBrightnessMode(progressValue);
                    mBrightnessSizeTextView.setText(Integer.toString(seekBar.getProgress()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0)
                    seekBar.setProgress(1);
            }
        });
    }

    /**
     * Info popup that closes on any tap on it. The four text fields are re-pointed at the popup's
     * own views, replacing the ButterKnife-bound ones, so updateInfo writes into the popup.
     */
    private void initPopupInfo() {
        mPopupInfoLayout = (ViewGroup) View.inflate(getActivity(), R.layout.camera_media_player_information, null);

        mPopupInfo = new PopupWindow(mPopupInfoLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

        mPopupInfo.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mBottomMenuMap != null) {
                    ImageView imageView = mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.INFO);
                    if (imageView != null) {
                        imageView.setSelected(false);
                    }
                }
            }
        });
        mPopupInfo.setBackgroundDrawable(new BitmapDrawable());
        mPopupInfo.setOutsideTouchable(true);

        mPopupInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupInfo.dismiss();
            }
        });
        mVideoCodecTextView = (TextView) mPopupInfoLayout.findViewById(R.id.media_live_title_video_codec_text);
        mAudioCodecTextView = (TextView) mPopupInfoLayout.findViewById(R.id.media_live_title_audio_codec_text);
        mResolutionTextView = (TextView) mPopupInfoLayout.findViewById(R.id.media_live_title_resolution_text);
        mFramerateTextView = (TextView) mPopupInfoLayout.findViewById(R.id.media_live_title_framerate_text);
    }

    /**
     * Music popup with three rows. The play button's tag holds the chosen row, and play toggles
     * the button's label and activated state. The method ends by calling start(), which begins
     * video playback while initPopup runs.
     */
    private void initPopupMusic() {
        try {
            final int musicLength = MUSIC_FILE_NAME.length;
            mPopupMusicLayout = (LinearLayout) View.inflate(getActivity(), R.layout.camera_media_player_music, null);
            mPopupMusic = new PopupWindow(mPopupMusicLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
            mPopupMusic.setOutsideTouchable(true);

            final TextView[] musics = { (TextView) mPopupMusicLayout.findViewById(R.id.media_live_setting_music_text_01),
                    (TextView) mPopupMusicLayout.findViewById(R.id.media_live_setting_music_text_02),
                    (TextView) mPopupMusicLayout.findViewById(R.id.media_live_setting_music_text_03) };

            final ImageView[] playImgs = { (ImageView) mPopupMusicLayout.findViewById(R.id.media_live_setting_music_play_01),
                    (ImageView) mPopupMusicLayout.findViewById(R.id.media_live_setting_music_play_02),
                    (ImageView) mPopupMusicLayout.findViewById(R.id.media_live_setting_music_play_03) };

            mPopupMusic.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setTotalOptionMenuEnable(true);
                    if (mBottomMenuMap != null) {
                        ImageView imageView = mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.MUSIC);
                        if (imageView != null) {
                            imageView.setSelected(false);
                        }
                    }
                }
            });
            final PrimaryButton playBt = (PrimaryButton) mPopupMusicLayout.findViewById(R.id.media_popup_confirm_ok);
            SecondaryButton cancelBt = (SecondaryButton) mPopupMusicLayout.findViewById(R.id.media_popup_confirm_cancel);
            cancelBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupMusic.dismiss();
                }
            });
            playBt.setText(getString(R.string.option_menu_play));

            // The tag starts at 4, outside the row indexes 0 to 2, until a row tap replaces it.
            playBt.setTag(4);

            LinearLayout musicList = (LinearLayout) mPopupMusicLayout.findViewById(R.id.media_live_setting_music_list);
            if (musicList != null) {
                final int countChild = musicList.getChildCount();

                for (int i = 0; i < countChild; ++i) {
                    if (musicList.getChildAt(i) != null) {
                        final int index = i;

                        musicList.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Rows beyond the three text views or the three music files are
                                // ignored; a valid tap stores the index and lights only that row's
                                // dot.
                                if (musics != null && musics.length > index && index < musicLength) {
                                    playBt.setTag(index);
                                    for (int i = 0; i < playImgs.length; ++i) {
                                        ImageView img = playImgs[i];
                                        if (index == i) {
                                            img.setBackgroundResource(R.drawable.dot_popup_ico_active);
                                            playBt.setTag(i);
                                        } else {
                                            img.setBackgroundResource(R.drawable.dot_popup_ico);
                                        }
                                    }

                                }
                            }
                        });
                    }
                }
            }

            playBt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (playBt.isActivated()) {
                        playBt.setText(getString(R.string.option_menu_play));
                        playBt.setActivated(false);
                    } else {
                        int index = (Integer) playBt.getTag();

                        playBt.setActivated(true);
                        playBt.setText(getString(R.string.option_menu_stop));
                    }

                }
            });
            start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the selected state of every flip choice before one is selected.
     */
    private void resetPopupFlipImage() {
        if (mFlipPopupMenuMap != null) {
            for (FlipPopupItem data : FlipPopupItem.values()) {
                ImageView btImage = mFlipPopupMenuMap.get(data);
                if (btImage != null) {
                    btImage.setSelected(false);
                }
            }
        }
    }

    /**
     * Sends a flip choice in the encoding used by the model. Models matched by isModel1011 use two
     * flags: WIDTH sets flag two, HEIGHT sets flag one, WIDTH_HEIGHT sets both and NORMAL sets
     * neither. Other models use a level: NORMAL 0, WIDTH 1, HEIGHT 2, WIDTH_HEIGHT 3. The settings
     * object in mDataManager is edited in place and then sent to mJid.
     */
    private void changeFlipMode(FlipPopupItem type) {
        try {
            showPopupProgress(true);
            if (NetworkUtils.isModel1011(mSelectedModel)) {
                boolean flag_one = false;
                boolean flag_two = false;
                switch (type) {
                    case FLIP_NORMAL:
                        break;
                    case FLIP_WIDTH:
                        flag_two = true;
                        break;
                    case FLIP_HEIGHT:
                        flag_one = true;
                        break;
                    case FLIP_WIDTH_HEIGHT:
                        flag_one = true;
                        flag_two = true;
                        break;
                }
                FlagSettings flagSettings = mDataManager.flagSettings;
                flagSettings.setFlagOne(flag_one);
                flagSettings.setFlagTwo(flag_two);

                mXmppIPC.sendSetting(flagSettings, mJid);
            } else {
                SettingsPacket settingsPacket = mDataManager.settingsPacket;
                int level = 0;
                switch (type) {
                    case FLIP_WIDTH:
                        level = 1;
                        break;
                    case FLIP_HEIGHT:
                        level = 2;
                        break;
                    case FLIP_WIDTH_HEIGHT:
                        level = 3;
                        break;
                    default:
                        break;
                }
                settingsPacket.setLevel(level);
                mXmppIPC.sendSetting(settingsPacket, mJid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Registered in loadComponents; unRegisterPhoneStateListener passes LISTEN_NONE for the same
     * listener.
     */
    private void registerPhoneStateListener() {
        ((TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))
                .listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unRegisterPhoneStateListener() {
        ((TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))
                .listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
    }


    /**
     * Creates a live (non-playback) profile for the model and hands it to RtspClient and the
     * renderer; changeProfile later edits this same object.
     */
    private void setProfile() {
        mProfileInfo = new StreamProfile(getActivity(), mSelectedModel);
        mProfileInfo.playbackMode = false;
        mTransportRtspPacket.mediaInfo = mProfileInfo;
        if (mRendererView != null) {
            mRendererView.setProfileInfo(mProfileInfo);
        }
    }

    /**
     * Plays a video from MediaUtils.randomVideoUri through a new MediaControllerView, with no
     * buffering indicator.
     */
    private void start() {
        mMediaController = new MediaControllerView(getActivity(), null);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setMediaBufferingIndicator(null);
        mVideoView.setVideoPath(MediaUtils.randomVideoUri(getContext()).toString());
        mVideoView.requestFocus();
        mVideoView.start();

    }

    /**
     * Unregisters first, ignoring the exception thrown when the receiver is not registered, so
     * repeated onResume calls never leave it registered twice.
     */
    private void registerScreenReciver() {
        try {
            getActivity().unregisterReceiver(brScreenReceiver);
        } catch (Exception e) {

        }

        try {
            IntentFilter pIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            pIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            getActivity().registerReceiver(brScreenReceiver, pIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels a notification by its fixed id on each resume.
     */
    private void removeNotification() {
        try {
            NotificationManager pNM = (NotificationManager) getActivity().getApplicationContext().getSystemService(
                    Context.NOTIFICATION_SERVICE);
            pNM.cancel(5222);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restarts the renderer's draw thread and takes audio focus for the music stream, abandoning
     * any earlier request first; the volume keys then control the music stream. mAudioManager is
     * assigned only here.
     */
    private void startRendering() {
        try {
            if (mRendererView == null)
                return;

            mRendererView.restartDrawThread();

            mAudioManager = (AudioManager) getActivity().getApplicationContext().getSystemService(
                    Context.AUDIO_SERVICE);
            try {
                mAudioManager.abandonAudioFocus(afChangeListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies layout with the system configuration, then tears down only when the screen is off
     * or locked.
     */
    private void pauseAction() {
        try {
            onConfigurationChanged(Resources.getSystem().getConfiguration());
            if (NetworkUtils.isScreenOff(getActivity()) || NetworkUtils.isKeyguardLocked(getActivity())) {
                onPauseSub();
                isForceStop = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the screen receiver, then stops the session and clears the video surface; a
     * failure in either step is only logged.
     */
    private void stopAction() {

        try {
            getActivity().unregisterReceiver(brScreenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            onStopSub();

            clearSurface();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearSurface() {

        try {
            if (mVideoView != null) {
                mVideoView.clearFocus();
                mVideoView.destroyDrawingCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses and nulls the four popups. Later show calls skip them through their null checks,
     * and only initPopup builds them again.
     */
    private void clearAllPopupWindow() {

        try {
            if (mPopupBrightness != null) {
                mPopupBrightness.dismiss();
                mPopupBrightness = null;
            }

            if (mPopupInfo != null) {
                mPopupInfo.dismiss();
                mPopupInfo = null;
            }

            if (mPopupFlip != null) {
                mPopupFlip.dismiss();
                mPopupFlip = null;
            }

            if (mPopupMusic != null) {
                mPopupMusic.dismiss();
                mPopupMusic = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Teardown at pause time: an open two-way panel gets notifications switched back on, the
     * alternate address is dropped, and clear() runs.
     */
    private void onPauseSub() {

        try {
            if (isShowingTwoWayPopup()) {
                requestEventNotiOn(false, false);
            }

            mTransportRtspPacket.useAltAddress = false;
            clear();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Teardown at stop time: clear(false), then notifications back on if the two-way panel or the
     * voice list had them off, progress closed, zoom reset, and the RtspClient flags reset so the
     * next start begins unstarted. System.gc() is only a request.
     */
    private void onStopSub() {
        clear(false);
        boolean isShowPopup = isShowingTwoWayPopup();
        boolean isShowVoice = isShowVoicePopup();
        if (isShowPopup || isShowVoice) {
            requestEventNotiOn(false, false);
        }
        closeProgressDialog();

        try {
            mZoomControl.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mTransportRtspPacket != null) {
            mTransportRtspPacket.useAltAddress = false;
            mTransportRtspPacket.started = false;
            mTransportRtspPacket.ready = false;


        }

        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between normal and alternate quality. It stops the timeout and the relay, clears
     * the whole session when TURN is unsupported, resets zoom, sets useAltMode, turns stream
     * buffering off and mirrors the choice on the HQ icon. It then resets the profile, restarts
     * the player with drawing paused, and enters loading state.
     */
    private void changeProfile(boolean isHqModeOn) {
        try {
            stopTimeOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearRelayMode();
        if (!isSupportTurn) {
            try {
                clear(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            mZoomControl.reset();
            if (mProfileInfo != null) {
                mProfileInfo.useAltMode = isHqModeOn;
            }
            Log.d(TAG, "changeProfile mProfileInfo.isHqModeOn() = " + mProfileInfo.useAltMode);
            mStreamBufferItem.bufferEnabled = false;
            if (mBottomMenuMap != null) {
                ImageView imageView = mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.HQ);
                if (imageView != null) {
                    imageView.setSelected(isHqModeOn);
                }
            }
            setTotalOptionMenuEnable(false);
            // The title and the camera name reappear only while the option menu is visible.
            if (isShowingTotalOptionMenu()) {
                setSubheaderLabel(mCameraName);
                mTitleLayout.setVisibility(View.VISIBLE);
            }
            Log.d(TAG, "changeProfile isSupportTurn = " + isSupportTurn);
            mProfileInfo.reset();
            Log.d(TAG, "changeProfile mMediaPlayer = " + mMediaPlayer);
            if (mMediaPlayer != null) {
                mMediaPlayer.restart();

                if (mRendererView != null) {
                    mRendererView.setDraw(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkLoadingThread();
    }

    private void clearCheckLoadingThread() {
        if (mLoadingThread != null) {
            mLoadingThread.interrupt();
            mLoadingThread = null;
        }
    }

    /**
     * Loading state: interrupts any loading thread, disables swipes and sets the info popup's text
     * color.
     */
    private void checkLoadingThread() {
        clearCheckLoadingThread();

        mSwipeManager.enabled = false;
        updateInfoPopupTextColor(false);
    }

    /**
     * Stops a phone recording: the controller stops recording if it is active, deletes the record
     * unless isPhoneRecordStopable is set, and resets. The timer is cancelled and the icon is
     * unselected on the UI thread.
     */
    private void clearPhoneRecording() {
        isPhoneRecording = false;
        if (mPhoneRecordingFileManager != null) {
            if (mPhoneRecordingFileManager.phoneRecording) {
                mPhoneRecordingFileManager.setPhoneRecord(false);
            }

            if (!isPhoneRecordStopable) {
                mPhoneRecordingFileManager.deleteCurrentRecord();
            }

            mPhoneRecordingFileManager.reset();
        }

        if (mPhoneRecordTimerThread != null) {
            mPhoneRecordTimerThread.cancel();
            mPhoneRecordTimerThread = null;
        }

        final ImageView imageView = mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.PHONE_RECORD);
        if (imageView != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    imageView.setSelected(false);
                }
            });
        }
    }


    /**
     * Shows exactly one of the two bottom rows, and only when the layout has both.
     */
    private void showBottomLayoutFirst(boolean isFirst) {

        if (mOptionLayout != null) {
            View bottomLayoutFirst = mOptionLayout.findViewById(R.id.media_live_camera_main_bottom_first_layout);
            View bottomLayoutSecond = mOptionLayout.findViewById(R.id.media_live_camera_main_bottom_second_layout);
            if (bottomLayoutFirst != null && bottomLayoutSecond != null) {
                bottomLayoutFirst.setVisibility(isFirst ? View.VISIBLE : View.GONE);
                bottomLayoutSecond.setVisibility(isFirst ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Shows the info popup 55 dp above the bottom of the option layout. It then measures the popup
     * layout with a 0 spec, which is MeasureSpec.UNSPECIFIED, and sizes the background image to
     * the measured content.
     */
    private void showPopupInfo() {
        try {
            if (mPopupBrightness != null) {
                int width = 0;
                int height = 0;
                float offsetY = 0;

                offsetY = NetworkUtils.dpToPxActivity(55, getActivity());
                mPopupInfo.showAtLocation(mOptionLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) offsetY);

                mPopupInfoLayout.measure(width, height);

                width = mPopupInfoLayout.getMeasuredWidth();
                height = mPopupInfoLayout.getMeasuredHeight();
                ImageView infoIcon = (ImageView) mPopupInfoLayout.findViewById(R.id.media_live_title_popup_image);
                LayoutParams params = infoIcon.getLayoutParams();
                params.width = width;
                params.height = height;
                infoIcon.setLayoutParams(params);

                infoIcon.setBackgroundResource(R.drawable.popup_picture_primary_01);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets all four info texts to my_control_color_main_primary_06.
     */
    private void updateInfoPopupTextColor(boolean isActive) {
        if (mVideoCodecTextView != null) {
            mVideoCodecTextView.setTextColor(getResources().getColor(R.color.my_control_color_main_primary_06));
        }
        if (mAudioCodecTextView != null) {
            mAudioCodecTextView.setTextColor(getResources().getColor(R.color.my_control_color_main_primary_06));
        }
        if (mResolutionTextView != null) {
            mResolutionTextView.setTextColor(getResources().getColor(R.color.my_control_color_main_primary_06));
        }
        if (mFramerateTextView != null) {
            mFramerateTextView.setTextColor(getResources().getColor(R.color.my_control_color_main_primary_06));
        }
    }

    /**
     * Fills the info popup from the profile and shows it; for example, 1280, 720 and 30 give
     * "1280x720" and "30fps". A failure anywhere is only logged, and the popup is not shown.
     */
    private void updateInfo() {
        try {
            String strWidth = mProfileInfo.width + "";
            String strHeight = mProfileInfo.height + "";
            String strFramerate = mProfileInfo.frameRate + "";

            mVideoCodecTextView.setText(getVideoCodecText());
            mAudioCodecTextView.setText(getAudioCodecText());
            mResolutionTextView.setText(strWidth + "x" + strHeight);
            mFramerateTextView.setText(strFramerate + "fps");
            showPopupInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts "H264" to "H.264"; other names pass through unchanged. A null codec throws, and
     * updateInfo logs the exception.
     */
    private String getVideoCodecText() {
        String videoCodecText = mProfileInfo.videoCodec;
        if (videoCodecText.equals("H264")) {
            videoCodecText = "H.264";
        }
        return videoCodecText;
    }

    /**
     * Returns "  -" in two cases: TURN is unsupported, the player reports UDP and mobile data is
     * on; or the codec is empty. "PCMU" is shown as "G.711". With TURN support the type stays TCP,
     * so only the empty-codec case gives a dash.
     */
    private String getAudioCodecText() {
        String audioCodecText = mProfileInfo.audioCodec;

        String type = TYPE_STREAM_TCP;
        if(!isSupportTurn && mMediaPlayer != null) {
            type = mMediaPlayer.getValue();
        }

        if (isSupportTurn == false && TYPE_STREAM_UDP.equals(type) && NetworkUtils.isMobileDataConnected(getActivity().getApplicationContext())) {
            return "  -";
        }else if (audioCodecText == null || audioCodecText.length() == 0) {
            return "  -";
        } else if (audioCodecText.equals("PCMU")) {
            audioCodecText = "G.711";
        }
        return audioCodecText;
    }

    /**
     * Opens the flip popup in progress state. getRequestFlip then calls setRoiMode(true), which
     * hides the option menu, shows the ROI panel and locks landscape.
     */
    private void clickFlip() {
        try {
            mROIRequestStatusEnum = RoiRequestStatus.NONE;
            showPopupFlip();
            showPopupProgress(true);
            getRequestFlip();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getRequestFlip() {
        try {
            setRoiMode(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showPopupROI(boolean isPopup) {
        mRoiLayout.setVisibility((isPopup) ? View.VISIBLE : View.GONE);
    }


    /**
     * Only a thread that is still alive is stopped and dropped; a finished one stays referenced
     * until setRelayUI replaces it.
     */
    private void clearXmppCounterThread() {
        try {
            if (mTimerCounter != null) {
                mTimerCounter.setVisibility(View.GONE);
            }

            if (mXmppCounterThread != null && mXmppCounterThread.isAlive()) {
                mXmppCounterThread.stopCounter();
                mXmppCounterThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rule for the IR timer: a finished timer stays referenced.
     */
    private void clearIrLedThread() {
        try {
            if (mIrLedTimer != null && mIrLedTimer.isAlive()) {
                mIrLedTimer.cancel();
                mIrLedTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows progress and highlights VOICE_PLAY, then asks the camera to turn event notifications
     * off; on success, the reply handler in requestEventNotiOff shows the list.
     */
    private void showPopupVoicePlay() {
        showProgressDialog();
        setVoicePlayButtonHighlight(true);
        requestEventNotiOff(false);
    }

    private void setVoicePlayButtonHighlight(boolean isOn) {
        if (mBottomMenuMap != null) {
            ImageView imageView = mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.VOICE_PLAY);
            if (imageView != null) {
                imageView.setSelected(isOn);
            }
        }
    }

    /**
     * Closing the list clears the selected slot and stops clip sending. With animation,
     * notifications go back on, and with isDelay a progress dialog waits for that reply. The menu
     * is re-enabled and the flip icon unselected even when the list was not showing.
     */
    private void closeVoicePlayList(boolean isShowAnimation, boolean isDelay) {
        try {
            if (isShowVoicePopup()) {
                showVoicePopup(false);
                mSelectedVoiceIndex = -1;

                if (mVoicePlayManager != null) {
                    mVoicePlayManager.stopSending();
                }
                setVoicePlayButtonHighlight(false);
                if (isShowAnimation) {
                    if (isDelay) {
                        showProgressDialog();
                    }
                    requestEventNotiOn(true, isDelay);
                }
            }

            setTotalOptionMenuEnable(true);
            if (mBottomMenuMap != null) {
                ImageView imageView = mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.FLIP);
                if (imageView != null) {
                    imageView.setSelected(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the flip popup 55 dp above the option layout and marks the FLIP icon enabled and
     * selected.
     */
    private void showPopupFlip() {
        try {
            if (mPopupFlip != null) {
                float offsetY = NetworkUtils.dpToPxActivity(55, getActivity());
                mPopupFlip.showAtLocation(mOptionLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) offsetY);

                if (mBottomMenuMap != null) {
                    ImageView imageView = mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.FLIP);
                    if (imageView != null) {
                        imageView.setEnabled(true);
                        imageView.setSelected(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the brightness popup in progress state, then sends command 80 to models matched by
     * isModel1011 and 154 to all others.
     */
    private void clickBrightness() {
        try {
            showPopupBrightness();
            showPopupProgress(true);
            if (NetworkUtils.isModel1011(mSelectedModel)) {
                mXmppIPC.sendCommand(80, 0, mJid);
            } else {
                mXmppIPC.sendCommand(154, 0, mJid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same placement as the flip popup, with the BRIGHTNESS icon enabled and selected.
     */
    private void showPopupBrightness() {
        try {
            if (mPopupBrightness != null) {
                float offsetY = NetworkUtils.dpToPxActivity(55, getActivity());
                mPopupBrightness.showAtLocation(mOptionLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) offsetY);

                if (mBottomMenuMap != null) {
                    ImageView imageView = mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.BRIGHTNESS);
                    if (imageView != null) {
                        imageView.setEnabled(true);
                        imageView.setSelected(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Resets the popups to their defaults: normal flip selected and brightness at 5.
     */
    @SuppressWarnings("unused")
    private void changeCmosMode() {

        try {
            FlipPopupItem.FLIP_NORMAL.ordinal();
            FlipPopupItem defaultType = FlipPopupItem.FLIP_NORMAL;
            resetPopupFlipImage();
            ImageView imageView = mFlipPopupMenuMap.get(defaultType);
            if (imageView != null) {
                imageView.setSelected(true);
            }
            mBrightnessSeekBar.setProgress(5);
            mBrightnessSizeTextView.setText(Integer.toString(5));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the camera's stored flip state into RoiSelector.flipMode. With flags, flag one alone
     * maps to HEIGHT, flag two alone to WIDTH, and both to WIDTH_HEIGHT. Other models read the
     * level field and compare it with each FlipMode ordinal. A missing settings object or an
     * unmatched level leaves flipMode unchanged.
     */
    private void setROIFlipStatus() {
        RoiSelector.FlipMode mode = null;
        try {
            if (NetworkUtils.isModel1011(mSelectedModel)) {
                FlagSettings flagSettings = mDataManager.flagSettings;
                if (flagSettings != null) {
                    boolean isFlipmode = flagSettings.isFlagOne();
                    boolean isMirrormode = flagSettings.isFlagTwo();
                    Log.d(TAG, "flipmode = " + isFlipmode + " mirrormode = " + isMirrormode);
                    if (isFlipmode == false && isMirrormode == false) {
                        mode = RoiSelector.FlipMode.FLIP_NORMAL;
                    } else if (isFlipmode == false && isMirrormode == true) {
                        mode = RoiSelector.FlipMode.FLIP_WIDTH;
                    } else if (isFlipmode == true && isMirrormode == false) {
                        mode = RoiSelector.FlipMode.FLIP_HEIGHT;
                    } else if (isFlipmode == true && isMirrormode == true) {
                        mode = RoiSelector.FlipMode.FLIP_WIDTH_HEIGHT;
                    }
                }
            } else {
                SettingsPacket settingsPacket = mDataManager.settingsPacket;
                if (settingsPacket != null) {
                    int level = RoiSelector.FlipMode.FLIP_NORMAL.ordinal();
                    if (!NetworkUtils.isModel1011(mSelectedModel)) {
                        level = settingsPacket.readInt(SettingsPacket.levelField);
                    }
                    if (level == RoiSelector.FlipMode.FLIP_NORMAL.ordinal()) {
                        mode = RoiSelector.FlipMode.FLIP_NORMAL;
                    } else if (level == RoiSelector.FlipMode.FLIP_WIDTH.ordinal()) {
                        mode = RoiSelector.FlipMode.FLIP_WIDTH;
                    } else if (level == RoiSelector.FlipMode.FLIP_HEIGHT.ordinal()) {
                        mode = RoiSelector.FlipMode.FLIP_HEIGHT;
                    } else if (level == RoiSelector.FlipMode.FLIP_WIDTH_HEIGHT.ordinal()) {
                        mode = RoiSelector.FlipMode.FLIP_WIDTH_HEIGHT;
                    }
                }
            }
            if (mRegionOfInterest != null && mode != null) {
                mRegionOfInterest.flipMode = mode;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For models matched by isModel1011, reflects the stored flags on the flip popup using the
     * same mapping as changeFlipMode. A 1 s timeout then ends the progress state.
     */
    private void setFlip6xxx() {
        FlipPopupItem flipValue = null;
        if (NetworkUtils.isModel1011(mSelectedModel)) {

            FlagSettings flagSettings = mDataManager.flagSettings;
            boolean isFlipmode = flagSettings.isFlagOne();
            boolean isMirrormode = flagSettings.isFlagTwo();
            Log.d(TAG, "isFlipmode = " + isFlipmode + " isMirrormode = " + isMirrormode);
            if (isFlipmode == false && isMirrormode == false) {
                flipValue = FlipPopupItem.FLIP_NORMAL;
            } else if (isFlipmode == false && isMirrormode == true) {
                flipValue = FlipPopupItem.FLIP_WIDTH;
            } else if (isFlipmode == true && isMirrormode == false) {
                flipValue = FlipPopupItem.FLIP_HEIGHT;
            } else if (isFlipmode == true && isMirrormode == true) {
                flipValue = FlipPopupItem.FLIP_WIDTH_HEIGHT;
            }

            resetPopupFlipImage();
            ImageView imageView = mFlipPopupMenuMap.get(flipValue);
            if (imageView != null) {
                imageView.setSelected(true);
            }
        }

        startTimeOutCheck(1000, new TimeOutListener() {
            @Override
            public void onTimeOut() {
                showPopupProgress(false);
            }
        }, false);
    }

    /**
     * Sends a brightness step. Models matched by isModel1011 scale it by 10, so step 7 is sent as
     * 70; other models send the step as the mode value. Progress shows until the reply arrives or
     * LOADING_TIME_OUT expires.
     */
    private void changeBrightnessMode(int progress) {
        try {
            showPopupProgress(true);
            if (NetworkUtils.isModel1011(mSelectedModel)) {
                DisplaySettings displaySettings = mDataManager.displaySettings;
                int afterSetBrightness = progress * 10;
                displaySettings.setNewBrightness(afterSetBrightness);
                mXmppIPC.sendSetting(displaySettings, mJid);
            } else {
                SettingsPacket settingsPacket = mDataManager.settingsPacket;
                settingsPacket.setMode(progress);
                mXmppIPC.sendSetting(settingsPacket, mJid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the stored brightness as a step by rounding its tenth up: 65 gives ceil(6.5) = 7, and
     * 70 also gives 7. Other models leave the seek bar as it is. A 1 s timeout then ends the
     * progress state.
     */
    private void setBrightness6xxx() {
        if (NetworkUtils.isModel1011(mSelectedModel)) {
            DisplaySettings displaySettings = mDataManager.displaySettings;
            int beforeSetBrightness = displaySettings.getNewBrightness();
            int beforeSetIRMode = displaySettings.getNewIrMode();
            boolean beforeSetWDRMode = displaySettings.isWdrMode();
            boolean beforeSetDateOn = displaySettings.isDateOn();
            int value = (int) Math.ceil(displaySettings.getNewBrightness() / 10f);
            mBrightnessSeekBar.setProgress(value);
            mBrightnessSizeTextView.setText(String.valueOf(value));
        }

        startTimeOutCheck(1000, new TimeOutListener() {
            @Override
            public void onTimeOut() {
                showPopupProgress(false);
            }
        }, false);

    }

    private void clickMusic() {
        try {
            showPopupMusic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables or disables the flip choices and the brightness seek bar together; nothing changes
     * before initPopupFlip has built its map.
     */
    private void setEnabledTouch(boolean isEnable) {
        if (mFlipPopupMenuMap != null) {
            mPopupFlipLayout.setEnabled(isEnable);
            for (FlipPopupItem data : FlipPopupItem.values()) {
                ImageView imageView = mFlipPopupMenuMap.get(data);
                if (imageView != null) {
                    imageView.setEnabled(isEnable);
                }
            }
            mBrightnessSeekBar.setEnabled(isEnable);
        }
    }

    /**
     * Turning progress on disables the popup controls and arms LOADING_TIME_OUT, whose expiry
     * re-enables them and reports no response. Turning it off re-enables them and stops the
     * timeout.
     */
    private void showPopupProgress(boolean isShow) {
        boolean isEnable = !isShow;
        try {
            setEnabledTouch(isEnable);
            if (isShow) {
                startTimeOutCheck(LOADING_TIME_OUT, new TimeOutListener() {
                    @Override
                    public void onTimeOut() {
                        showPopupProgress(false);
                        try {
                            notifyMessage(getString(R.string.error_noResponse));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, true);
            } else {
                stopTimeOut();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the video to the screen and sets full screen by orientation: portrait shows the bars,
     * landscape hides them. It then records the orientation in the stream buffer and re-shows any
     * open popup for the new size.
     */
    private void setConfiguration(Configuration config) {
        try {
            if (mVideoView != null) {
                int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                Log.d(TAG, "setConfiguration() Tools.getStatusBarHeight(this) = "
                        + NetworkUtils.getStatusBarHeight(getActivity()));
                Log.d(TAG, "setConfiguration() Tools.getNavigationBarHeight(this) = "
                        + NetworkUtils.getNavigationBarHeight(getActivity()));
                int statusBarHeight = NetworkUtils.getStatusBarHeight(getActivity());
                int navigationBarHeight = NetworkUtils.getNavigationBarHeight(getActivity());

                // On API 11 to 13, with a status bar but no navigation bar, the status bar height
                // is taken off the usable height.
                if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 13 && statusBarHeight > 0
                        && navigationBarHeight == 0) {
                    screenHeight -= NetworkUtils.getStatusBarHeight(getActivity());
                }

                // Fit the video into the screen while keeping its aspect ratio
                float videoRatio = (float) mVideoView.player.getVideoWidth() / mVideoView.player.getVideoHeight();
                float width = screenWidth;
                float height = screenHeight;
                LayoutParams params = mVideoView.getLayoutParams();
                // Example: a 1080x1920 portrait screen with 1280x720 video gives 1.78 > 0.56, so
                // the video is 1080 wide and 607 high. A 1920x1080 landscape screen with 4:3 video
                // gives 1.33 < 1.78, so 1440 by 1080. A zero video height makes the ratio Infinity
                // (full width, height 0), or NaN when both are zero (width 0, full height).
                if (videoRatio > width / height) {
                    params.width = screenWidth;
                    params.height = (int) (width / videoRatio);
                } else {
                    params.width = (int) (videoRatio * height);
                    params.height = screenHeight;
                }
                mVideoView.setLayoutParams(params);
            }

            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) { // Portrait
                setScreenVisibility(true);
            } else { // Landscape
                setScreenVisibility(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) { // Portrait
                mStreamBufferItem.portraitMode = true;
            } else { // Landscape
                mStreamBufferItem.portraitMode = false;
            }
            try {

                // Each open popup is dismissed and shown again, so showAtLocation recomputes its
                // position against the new layout.
                if (mPopupInfo != null && mPopupInfo.isShowing()) {
                    mPopupInfo.dismiss();
                    showPopupInfo();
                }

                if (mPopupMusic != null && mPopupMusic.isShowing()) {
                    mPopupMusic.dismiss();
                    showPopupMusic();
                }

                if (mPopupFlip != null && mPopupFlip.isShowing()) {
                    mPopupFlip.dismiss();
                    showPopupFlip();
                }

                if (mPopupBrightness != null && mPopupBrightness.isShowing()) {
                    mPopupBrightness.dismiss();
                    showPopupBrightness();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The single-argument form always toggles the option menu as well.
     */
    private void setRoiMode(boolean isRoi) {
        setRoiMode(isRoi, true);
    }

    /**
     * ROI mode optionally hides the option menu, shows the ROI panel and locks landscape; leaving
     * ROI mode reverses these and returns orientation to the user's choice.
     */
    private void setRoiMode(boolean isRoi, boolean showTotalOptionMenu) {
        try {
            if (showTotalOptionMenu) {
                showTotalOptionMenu(!isRoi);
            }
            showPopupROI(isRoi);


            getActivity().setRequestedOrientation((isRoi) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_USER);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the selection to the camera. Result 1000 leaves ROI mode, hides the menu and reloads
     * the normal profile; 1001 reports no response; any other result only stops the timeout.
     */
    private void sendRoiData() {
        Log.d(TAG, "sendRoiData mRegionOfInterest = " + mRegionOfInterest);
        if (mRegionOfInterest != null) {
            mRegionOfInterest.sendRoiData(mJid, new RoiSelector.RoiResultListener() {

                @Override
                public void onResult(DeviceSettings data, int result) {
                    stopTimeOut();

                    switch (result) {
                        case 1000:
                            mRegionOfInterest.reset();
                            mRegionOfInterest.enabled = false;
                            setRoiMode(false);
                            showTotalOptionMenu(false);
                            if (mProfileInfo != null) {
                                changeProfile(false);
                            }
                            break;
                        case 1001:
                            notifyMessage(getString(R.string.error_noResponse));
                            break;
                    }
                }
            });
        }
    }

    /**
     * Explains ROI before it is used. OK stores the checkbox's selected state as the remember
     * flag, opens ROI and closes the dialog.
     */
    private void getRoiRememberDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.SDAThemeDialog);
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.camera_media_player_bottom_roi_security_popup, null);
        dialog.setContentView(view);
        final VeriCheckBox checkBox = (VeriCheckBox) view
                .findViewById(R.id.camera_media_player_bottom_roi_rember_ck);
        SecondaryButton button = (SecondaryButton) view
                .findViewById(R.id.camera_media_player_bottom_roi_ok_bt);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session.setRememberRoi(checkBox.isSelected());
                clickRoiAction();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Either stops a running recording or asks where to record. With the record icon selected, a
     * stoppable phone recording is cleared; otherwise the manual recording is stopped. In the
     * dialog, each option sets the confirm tag, and confirm runs the matching action.
     */
    private void clickGeneralRecord() {
        final Dialog dialog = new Dialog(getActivity(), R.style.SDAThemeDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.camera_media_player_bottom_record_option_popup, null);
        dialog.setContentView(view);
        final ImageView recordOption1 = (ImageView) view.findViewById(R.id.media_live_record_option_check_01);
        final ImageView recordOption2 = (ImageView) view.findViewById(R.id.media_live_record_option_check_02);
        final ImageView recordOption3 = (ImageView) view.findViewById(R.id.media_live_record_option_check_03);
        ImageView close = (ImageView) view.findViewById(R.id.popup_btn_close);
        final PrimaryButton confirm = (PrimaryButton) view.findViewById(R.id.media_popup_confirm_ok);
        SecondaryButton cancel = (SecondaryButton) view.findViewById(R.id.media_popup_confirm_cancel);
        RelativeLayout recordOptionLayout = (RelativeLayout) view.findViewById(R.id.media_live_record_option_check_03_layout);

        ImageView imageView = mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.PHONE_RECORD);

        if (imageView != null && imageView.isSelected()) {
            if (isPhoneRecordStopable && (isPhoneRecording || mPhoneRecordingFileManager.phoneRecording)) {
                clearPhoneRecording();
            } else {
                requestRecordOnOff(false, true);
            }
            return;
        }

        recordOption1.setActivated(false);
        recordOption2.setActivated(false);
        recordOption3.setActivated(false);
        confirm.setText(getString(R.string.option_menu_record));
        // Tag: 0 = none, 1 = cloud, 2 = phone, 3 = camera
        confirm.setTag(0);

        recordOption1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordOption1.setActivated(true);
                recordOption2.setActivated(false);
                recordOption3.setActivated(false);
                confirm.setTag(1);
            }
        });
        recordOption2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordOption1.setActivated(false);
                recordOption2.setActivated(true);
                recordOption3.setActivated(false);
                confirm.setTag(2);
            }
        });

        // The third option shows only when the model is known. The first model group hides it, the
        // second wires it, and models the switch does not list show it unwired, so tapping it does
        // nothing.
        DeviceModels.Model modelType = NetworkUtils.findModel(mSelectedModel);
        if (modelType == null || modelType.toString().equals("") ) {
            recordOptionLayout.setVisibility(View.GONE);
        } else {
            switch (modelType) {
                case MODEL_SNH_1010N:
                case MODEL_SNH_1011N:
                case MODEL_SNH_1011NV:
                case MODEL_SNH_E6110BN:
                case MODEL_SNH_C6111BN:
                case MODEL_SNH_C6112BN:
                case MODEL_SNH_C6440BN:
                    recordOptionLayout.setVisibility(View.GONE);
                    break;
                case MODEL_SNH_P6410BN:
                case MODEL_SNH_E6411BN:
                case MODEL_SNH_E6440BN:
                case MODEL_SNH_C6430BN:
                case MODEL_SNH_C6415BN:
                    recordOption3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recordOption1.setActivated(false);
                            recordOption2.setActivated(false);
                            recordOption3.setActivated(true);
                            confirm.setTag(3);
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        // Tag 0 (nothing chosen) does nothing and keeps the dialog open.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirm != null && confirm.getTag() != null) {
                    int recordType = (Integer) confirm.getTag();
                    switch (recordType) {
                        case 1:
                            clickCloud();
                            dialog.dismiss();
                            break;
                        case 2:
                            dialog.dismiss();
                            clickPhoneRecord();
                            break;
                        case 3:
                            dialog.dismiss();
                            clickRecord();
                            break;
                        default:
                            break;
                    }
                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Only shows a feature-not-ready message.
     */
    private void clickPhoneRecord() {
        notifyMessage(getString(R.string.camera_video_clip_feature_ready));
    }

    /**
     * Stops the manual recording only while the record icon is selected; otherwise does nothing.
     */
    private void clickRecord() {
        if (mBottomMenuMap != null) {
            ImageView imageView = mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.PHONE_RECORD);
            if (imageView != null && imageView.isSelected()) {
                requestRecordOnOff(false, true);
            }
        }
    }

    /**
     * Only shows a not-ready message.
     */
    private void clickCloud() {
        if (mBottomMenuMap != null) {
            mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.PHONE_RECORD);
            notifyMessage(getString(R.string.camera_beta_feature_not_ready));
        }
    }

    /**
     * Only shows the saved-image message.
     */
    private void setCapture() {
        try {
            notifyMessage(getString(R.string.save_image_successfully));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored while the two-way panel is open or an IR timer runs; otherwise it flips the wanted
     * state and applies it.
     */
    private void setIrLed() {
        try {
            if (isShowingTwoWayPopup()) {
                return;
            } else {
                if (!isRunIr) {
                    isStatusIr = !isStatusIr;
                    changeIR();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turning on sends an IR ON request, marks it as running and starts a two-minute IrLedTimer.
     * When that timer's callback reports 200, 202 or 203, the state and icon reset; doInBackground
     * returns 202 on cancel and 203 on timeout. When isStatusIr is false, nothing is sent and the
     * icon only mirrors isRunIr.
     */
    private void changeIR() {
        try {
            if (isStatusIr == true && isRunIr == false) {
                System.out.println(" Ir Mode Start !!");
                mXmppControlService.sendIrLed(XmppControlService.ControlAction.ON, mJid, mPrivateKey,
                        new XmppResponseCallback() {
                            @Override
                            public void onResponse(XmppResponse response) {
                                switch (response.errorCode) {
                                    case XmppControlErrorPermissionDenied:
                                        showChangePasswordDialog();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                isRunIr = true;
                changeIrImageStatus(true);
                mIrLedTimer = new IrLedTimer(new TaskCallback<String>() {
                    @Override
                    public void onComplete(int status, String response) {
                        switch (status) {
                            case 200:
                            case 202:
                            case 203:
                                isRunIr = false;
                                isStatusIr = false;
                                changeIrImageStatus(false);
                                break;
                        }
                    }
                });
                mIrLedTimer.setTimeout(IR_LED_TIME_OUT);
                mIrLedTimer.start();
            }
            changeIrImageStatus(isRunIr);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Toggles the two-way panel and its icon highlight; the menu enable call leaves every mapped
     * item enabled either way.
     */
    private void clickTwoWay() {
        try {
            boolean isShowingPopup = isShowingTwoWayPopup();
            setTotalOptionMenuEnable(isShowingPopup);
            setTwowayButtonHighlight(isShowingPopup ? false : true);
            if (isShowingPopup) {
                showPopupTwoWay(false);
            } else {
                showPopupTwoWay(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTwowayButtonHighlight(boolean isOn) {
        if (mBottomMenuMap != null) {
            ImageView imageView = mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.TWO_WAY);
            if (imageView != null) {
                imageView.setSelected(isOn);
                imageView.setEnabled(true);
            }
        }
    }

    private void changeIrImageStatus(boolean isRun) {
        try {
            if (mBottomMenuMap != null) {
                ImageView imageView = mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.IR_LED);
                if (imageView != null) {
                    imageView.setSelected(isRun);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns camera event notifications back on. With isReceiveCallback, the reply is checked: busy
     * and permission errors are reported, and other failures are reported only when isLoading,
     * which also closes the progress dialog first.
     */
    private void requestEventNotiOn(boolean isReceiveCallback, final boolean isLoading) {
        if (isReceiveCallback) {
            mXmppControlService.sendEventNotification(XmppControlService.ControlAction.ON, mJid, mPrivateKey, new XmppResponseCallback() {
                @Override
                public void onResponse(XmppResponse response) {
                    if (isLoading) {
                        closeProgressDialog();
                    }
                    switch (response.errorCode) {
                        case XmppControlErrorNone:
                            break;
                        case XmppControlErrorResourceBusy:
                            notifyMessage(getString(R.string.connect_add_track_failed));
                            break;
                        case XmppControlErrorPermissionDenied:
                            showChangePasswordDialog();
                            break;
                        default:
                            if (isLoading) {
                                notifyMessage(getString(R.string.error_noResponse));
                            }
                            break;
                    }
                }
            });
        } else {
            mXmppControlService.sendEventNotification(XmppControlService.ControlAction.ON, mJid, mPrivateKey, null);
        }
    }

    /**
     * Turns notifications off before the two-way or voice panel opens. Success shows the panel. On
     * failure the highlight is removed, and for two-way the menu is also re-enabled and the mic
     * dimmed. The progress dialog closes after any reply; with a blank key nothing is sent.
     */
    private void requestEventNotiOff(final boolean isTwoWay) {
        String channel = mPrivateKey;
        if (!NetworkUtils.isBlank(channel)) {
            mXmppControlService.sendEventNotification(XmppControlService.ControlAction.OFF, mJid, channel, new XmppResponseCallback() {
                @Override
                public void onResponse(XmppResponse response) {
                    Log.d(TAG, "onReceiveResponse : " + response.toString());
                    XmppResponse.XmppErrorCode errorCode = response.errorCode;

                    if (errorCode != XmppResponse.XmppErrorCode.XmppControlErrorNone) {
                        if (isTwoWay) {
                            setTwowayButtonHighlight(false);
                            setTotalOptionMenuEnable(true);
                            playMic(false);
                        } else {
                            setVoicePlayButtonHighlight(false);
                        }
                    }

                    switch (errorCode) {
                        case XmppControlErrorNone:
                            if (isTwoWay) {
                                showPopupTwoWay(true);
                            } else {
                                showVoicePopup(true);
                            }
                            break;
                        case XmppControlErrorPermissionDenied:
                            showChangePasswordDialog();
                            break;
                        case XmppControlErrorResourceBusy:
                            notifyMessage(getString(R.string.connect_add_track_failed));
                            break;
                        case XmppControlErrorTimeout:
                            // A timeout still asks to re-enable notifications, without waiting for
                            // a reply.
                            requestEventNotiOn(false, false);
                            // falls through to report the failure
                        default:
                            notifyMessage(getString(R.string.error_noResponse));
                            break;
                    }
                    closeProgressDialog();

                }
            });
        }
    }

    private void playMic(boolean isPlay) {
        try {
            if (isPlay) {
                mTwowayMicImageView.setImageResource(R.drawable.dot_2way_ico_active);
            } else {
                mTwowayMicImageView.setImageResource(R.drawable.dot_2way_ico);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startVibrator() {
        ((Vibrator) getActivity().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
    }

    /**
     * Releases audio focus and clears the stream thread's sending and running flags. The finally
     * block always drops the thread reference, and sendVoice(false) then stops mic sending and
     * releases the recorder.
     */
    private void stopAudio() {
        if (mAudioManager != null) {
            try {
                mAudioManager.abandonAudioFocus(afChangeListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (mAudioStreamThread != null) {
                mAudioStreamThread.sending = false;
                mAudioStreamThread.running = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mAudioStreamThread = null;
        }
        sendVoice(false);
    }

    /**
     * Returns the minimum buffer size for 8 kHz mono 16-bit audio. As a side effect, it creates a
     * new voice-communication AudioRecord of that size in mAudioRecord; an earlier recorder is not
     * released here.
     */
    private int getAudioRecordMinBufferSize() {
        int AudioRecordSize = AudioRecord.getMinBufferSize(8000,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000,
                AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
                AudioRecordSize);

        return AudioRecordSize;
    }

    /**
     * Lights the mic and clears isMicTouchStatus on the first press.
     */
    private void doneMicTouch() {
        try {
            if (isMicTouchStatus) {
                isMicTouchStatus = false;
            }
            playMic(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelMicTouch() {
        playMic(false);
    }

    private boolean isShowingTwoWayPopup() {
        if (mTwoWayLayout != null) {
            return mTwoWayLayout.getVisibility() == View.VISIBLE ? true : false;
        }
        return false;
    }

    private void showPopupTwoWay(boolean isShow) {
        if (mTwoWayLayout != null) {
            mTwoWayLayout.setVisibility((isShow) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Decides whether manual recording may start, from the record flags and the SD card data.
     * Space counts as enough when freeCount / 10, in integer division, is at least the threshold:
     * 50 and 5 give 5 >= 5, while 49 and 5 give 4. The finally block re-enables the menu in every
     * case.
     */
    private void onReceivedRECInfomation() {
        try {
            DualFlagBlock recordingType = mDataManager.recordFlags;
            NamedBlock info = mDataManager.sdCardBlock;
            boolean possiblePhoneRecord = recordingType.isSecondFlag();
            int freeCount = info.readInt(NamedBlock.portField);
            int notEnoughSpace = info.readInt(NamedBlock.addressField);
            Log.d(TAG, "sd card status ==> " + info.readInt(NamedBlock.enabledField));
            boolean enoughSpace = (((freeCount / 10) >= notEnoughSpace) ? true : false);
            String modelCode = mRosterManager.getModelName(mJid);
            DeviceModels.Model ruleTypeEnum = NetworkUtils.findModel(modelCode);

            Log.d(TAG, "onReceivedRECInfomation() rosterInfo.getModelName() = " + modelCode + ", mJid = " + mJid);

            // Three models also check the card status: 1 with no free count shows the SD error, 11
            // or 13 continue, and any other value reports a status error. A null model makes the
            // switch throw; the exception is logged.
            switch (ruleTypeEnum) {
                case MODEL_SNH_C6440BN:
                case MODEL_SNH_E6411BN:
                case MODEL_SNH_E6440BN:
                    int status = info.readInt(NamedBlock.enabledField);
                    if (status == 1 && freeCount <= 0) {
                        stopTimeOut();
                        showDefaultDialog(getString(R.string.camera_record_check_sd_error), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        return;
                    } else if (status == 11 || status == 13) {

                    } else {
                        stopTimeOut();
                        notifyMessage(getString(R.string.camera_record_check_sd_status_error));
                        return;
                    }
                    break;
                default:
                    break;
            }

            // No free count shows the SD error. With enough space, recording starts only when the
            // second record flag allows it, otherwise a full card is reported. Without enough
            // space, recording starts directly.
            if (freeCount <= 0) {
                stopTimeOut();
                showDefaultDialog(getString(R.string.camera_record_check_sd_error), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            } else if (enoughSpace) {
                if (possiblePhoneRecord) {
                    stopTimeOut(false);
                    notifyMessage(getString(R.string.camera_record_phone_mode));
                    requestRecordOnOff(true, true);
                } else {
                    stopTimeOut();
                    notifyMessage(getString(R.string.camera_record_sd_full));
                }
            } else {
                stopTimeOut(false);
                requestRecordOnOff(true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            setTotalOptionMenuEnable(true);
        }
    }

    /**
     * requestRecordOnOff and requestCloudOnOff both route to the same start and stop requests.
     */
    private void requestRecordOnOff(boolean isRecordOn, boolean isLoading) {
        if (isRecordOn) {
            requestRecordOn(isLoading);
        } else {
            requestRecordOff();
        }
    }

    private void requestCloudOnOff(boolean isRecordOn, boolean isLoading) {
        if (isRecordOn) {
            requestRecordOn(isLoading);
        } else {
            requestRecordOff();
        }
    }

    /**
     * Sends a manual record start. If the keep-alive thread is running, this is a retry: success
     * marks the cycle as answered, a permission error stops the thread, and other errors stop it
     * and clear the icon. Otherwise it is the first start: success starts the thread and stores
     * the record number. After RECORD_XMPP_CALLBACK_DISSMISS_DIALOG_DELAY_TIME on a background
     * thread, progress closes and the record icon is selected.
     */
    private void requestRecordOn(final boolean isLoading) {
        if (isLoading) {
            showProgressDialog();
        }
        mXmppControlService.startManualRecording(mJid, mPrivateKey, new XmppResponseCallback() {
            @Override
            public void onResponse(XmppResponse response) {
                XmppResponse.XmppErrorCode errorCode = response.errorCode;
                if (mManualRecordThread != null && mManualRecordThread.isAlive()) {
                    switch (errorCode) {
                        case XmppControlErrorNone:
                            setResultRecordCallBack(true);
                            break;
                        case XmppControlErrorPermissionDenied:
                            stopManualRecordThread();
                            showChangePasswordDialog();
                            break;
                        default:
                            notifyMessage(getString(R.string.camera_record_stopped));
                            clearManualRecordButton();
                            stopManualRecordThread();
                            break;
                    }
                } else {
                    switch (errorCode) {
                        case XmppControlErrorNone:
                            startManualRecordThread();
                            setRecordNumber(response.params.getValue(XmppControlService.XmppRecordParam.MANUAL_RECORDING_RECORD_NUMBER.key));
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(RECORD_XMPP_CALLBACK_DISSMISS_DIALOG_DELAY_TIME);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            closeProgressDialog();
                                            notifyMessage(getString(R.string.camera_record_start));
                                            if (mBottomMenuMap != null) {
                                                ImageView imageView = mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.PHONE_RECORD);
                                                if (imageView != null) {
                                                    imageView.setSelected(true);
                                                }
                                            }
                                        }
                                    });
                                }
                            }.start();
                            setResultRecordCallBack(true);
                            break;
                        case XmppControlErrorResourceBusy:
                            notifyMessage(getString(R.string.camera_sd_card_all_recording));
                            break;
                        case XmppControlErrorCancel:
                            break;
                        case XmppControlErrorPermissionDenied:
                            showChangePasswordDialog();
                            break;
                        default:
                            notifyMessage(getString(R.string.error_noResponse));
                            break;
                    }
                }
                // Any error closes the progress dialog at once; on success the delayed runnable
                // closes it.
                if (errorCode != XmppResponse.XmppErrorCode.XmppControlErrorNone) {
                    closeProgressDialog();
                }
            }
        });
    }

    /**
     * Stops the manual recording using its stored number, or 100 when no thread exists; a blank
     * number sends nothing. The thread stops before the request, so no retry is sent after the
     * stop. A non-numeric number throws NumberFormatException out of this method.
     */
    private void requestRecordOff() {
        String recordNumbers = getRecordNumber();
        if (NetworkUtils.isBlank(recordNumbers)) {
            return;
        }
        int startNumber = Integer.valueOf(recordNumbers).intValue();
        stopManualRecordThread();
        showProgressDialog();
        mXmppControlService.stopManualRecording(startNumber, mJid, mPrivateKey, new XmppResponseCallback() {
            @Override
            public void onResponse(XmppResponse response) {
                XmppResponse.XmppErrorCode errorCode = response.errorCode;
                switch (errorCode) {
                    case XmppControlErrorPermissionDenied:
                        closeProgressDialog();
                        showChangePasswordDialog();
                        break;
                    // Every reply except permission denied counts as stopped; after the same
                    // delay, progress closes and the icon is cleared.
                    default:
                        setResultRecordCallBack(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(RECORD_XMPP_CALLBACK_DISSMISS_DIALOG_DELAY_TIME);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeProgressDialog();
                                        notifyMessage(getString(R.string.camera_record_stopped));
                                        clearManualRecordButton();
                                    }
                                });
                            }
                        }).start();
                        break;
                }
            }
        });
    }

    /**
     * Does nothing when logged out or without a JID. "finish" is sent as is. "strm" and "ctrl" get
     * their scheme prefix. The ipc branch matches a tag already given in scheme form. Other tags
     * are dropped.
     */
    @Override
    public void requestXmppMessage(String tag, String param) {
        try {
            if (!mLoginManager.isLoggedIn()) {
                return;
            }
            final String jid = mJid;
            if (jid != null) {
                if ("finish".equals(tag)) {
                    if (mLoginManager.isLoggedIn()) {
                        mLoginManager.sendChat(jid, param);
                    }
                } else if ("strm".equals(tag)) {
                    if (mLoginManager.isLoggedIn()) {
                        param = NetworkUtils.withScheme("strm") + param;
                        mLoginManager.sendChat(jid, param);
                    }
                } else if ("ctrl".equals(tag)) {

                    Log.d(TAG, NetworkUtils.withScheme("ctrl") + param);
                    if (mLoginManager.isLoggedIn()) {
                        param = NetworkUtils.withScheme("ctrl") + param;
                        mLoginManager.sendChat(jid, param);
                    }
                } else if (NetworkUtils.withScheme("ipc").equals(tag)) {
                    if (mLoginManager.isLoggedIn()) {
                        param = NetworkUtils.withScheme("ipc") + param;
                        mLoginManager.sendChat(jid, param);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the music popup 55 dp above the option layout and selects the MUSIC icon.
     */
    private void showPopupMusic() {
        try {
            Log.d(TAG, "DESAVDV show music: " + mPopupMusic);
            if (mPopupMusic != null) {
                float offsetY = 0;

                offsetY = NetworkUtils.dpToPxActivity(55, getActivity());
                mPopupMusic.showAtLocation(mOptionLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) offsetY);

                if (mBottomMenuMap != null) {
                    ImageView imageView = mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.MUSIC);
                    if (imageView != null) {
                        imageView.setSelected(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Entry point from the relay callback interface; delegates with isVisor false.
     */
    @Override
    public void setRelayUI(int expireTime) {
        setRelayUI(expireTime, false);
    }

    /**
     * expireTime seeds the countdown. isVisor reports the TURN relay instead of showing the relay-mode
     * icon and notice.
     */
    private void setRelayUI(int count, final boolean isVisor) {
        // Marks relay mode, hides the timer and starts the counter thread; a new thread is made
        // when none exists or the previous one has finished. If the current thread is still alive,
        // start() throws IllegalThreadStateException, the catch logs it, and the steps below are
        // skipped.
        try {
            isRelayMode = true;
            boolean isPlaybackMode = mProfileInfo.playbackMode;
            if (mTimerCounter != null) {
                mTimerCounter.setVisibility(View.GONE);
            }
            if (mXmppCounterThread == null) {
                mXmppCounterThread = new XmppCounterThread();
            } else if (mXmppCounterThread != null && !mXmppCounterThread.isAlive()) {
                mXmppCounterThread.stopCounter();
                mXmppCounterThread = new XmppCounterThread();
            }
            mXmppCounterThread.isPlaybackMode = isPlaybackMode;
            mXmppCounterThread.xmppCount = count;
            mXmppCounterThread.start();
            Log.d(TAG, "setRelayUI mRegionOfInterest.isEnable() = " + mRegionOfInterest.enabled);
            // Outside playback mode and ROI, a TURN report sends the analytics event and sets the
            // info text color; otherwise the relay icon and the relay notice show.
            if (!isPlaybackMode) {
                if (mRegionOfInterest == null || !mRegionOfInterest.enabled) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            if (isVisor) {
                                String serialKey = mRosterManager.getRosterInfo(mJid).getSerial();
                                Analytics.getInstance()
                                        .trackDefaultEvent("MediaLive", "Visor_TURN", serialKey, 0L);
                                updateInfoPopupTextColor(true);
                            } else {
                                setRelayModeIcon();
                                notifyMessage(getString(R.string.camera_relay_mode));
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
     * Clears relay mode, stops a counter that is still alive, and hides the relay label on the UI
     * thread.
     */
    private void clearRelayMode() {
        isRelayMode = false;
        clearXmppCounterThread();
        getActivity().runOnUiThread(new Runnable() {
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
     * While in relay mode, shows the relay label, logs an analytics event with the roster serial,
     * and places the extra options layout below the title anchor.
     */
    private void setRelayModeIcon() {
        Log.d(TAG, "setRelayModeIcon isRelayMode = " + isRelayMode + ", mRelayTextView = " + mRelayTextView);
        if (isRelayMode && mRelayTextView != null) {
            mRelayTextView.setVisibility(View.VISIBLE);
            String serialKey = mRosterManager.getRosterInfo(mJid).getSerial();
            Analytics.getInstance()
                    .trackDefaultEvent("MediaLive", "Visor_XMPP", serialKey, 0L);
            try {
                RelativeLayout.LayoutParams prm =
                        new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                prm.addRule(RelativeLayout.BELOW, R.id.camera_demo_live_title_anchor);
                mExtraOptionsLayout.setLayoutParams(prm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void registerChangeLocale() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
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

    /**
     * Shows at most one disconnect dialog at a time, and none after a final back press. Relay mode
     * ends, popups are dismissed, and clear() is posted after the dialog. OK triggers the
     * activity's back handling, and OK or dismiss allow another dialog.
     */
    @Override
    public void showDisconnectDialog(final int messageResId) {
        Log.d(TAG, "showDisconnectDialog   isAlreadyShowPopup = " + isAlreadyShowPopup + "  ,isBackPressed = " + isBackPressed);
        if (!isAlreadyShowPopup && !isBackPressed) {
            isRelayMode = false;
            // Set before posting, so a second call that arrives before the dialog appears is
            // already blocked.
            isAlreadyShowPopup = true;
            try {
                clearAllPopupWindow();

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        showDefaultDialog(getString(messageResId), new DialogCallback() {
                            @Override
                            public void onClick() {

                                getActivity().onBackPressed();
                                isAlreadyShowPopup = false;
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDismiss() {
                                isAlreadyShowPopup = false;
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clear();
                }
            });
        }
    }

    /**
     * Starts audio unless the user is leaving: an existing thread is started if it is not alive;
     * otherwise a new thread is created and started.
     */
    private void runAudioThread() {
        if (isBackPressed) {
            clearAudio();
        } else {
            try {
                if (mAudioStreamThread != null) {
                    if (!mAudioStreamThread.isAlive()) {
                        mAudioStreamThread.start();
                    }
                } else {
                    mAudioStreamThread = new AudioStreamThread();
                    mAudioStreamThread.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Stops stream buffering, then all audio through stopAudio.
     */
    public void clearAudio() {
        if (mStreamBufferItem != null) {
            mStreamBufferItem.isRunning = false;
        }
        stopAudio();
    }

    public void clear() {
        clear(true);
    }

    /**
     * Stops everything tied to the session, in this order: audio, relay, manual recording, pinned
     * menu states, loading, the counter, phone recording, IR, the control session, the player, and
     * the relay controller, which is also dropped.
     */
    private void clear(boolean isRequestXmpp) {
        Log.d(TAG, "clear isSupportTurn  : " + isSupportTurn + ", mMediaPlayer : " + mMediaPlayer);
        clearAudio();
        clearRelayMode();
        clearManualRecord();
        clearAllOptionMenuKeepEnable();
        clearCheckLoadingThread();
        clearXmppCounterThread();
        clearPhoneRecording();
        clearIrLedThread();
        mXmppControlService.stopSession();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }

        if (mXmppRelayPlayer != null) {
            mXmppRelayPlayer.stop();
            mXmppRelayPlayer = null;
        }
    }

    /**
     * The first ICE relay packet, arriving while no counter exists, stops the pending timeout and
     * starts a 420 s countdown in TURN form; every packet resets the disconnect count.
     */
    @Override
    public void receiveIceRelayPacket() {
        try {
            if (mXmppCounterThread == null) {
                stopTimeOut();
                setRelayUI(420, true);
            }

            if (mXmppCounterThread != null) {
                mXmppCounterThread.disconnCount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * XMPP relay packets only reset the disconnect count, so the counter never reaches the
     * 20-second gap while they keep arriving.
     */
    @Override
    public void receiveXmppRelayPacket() {
        try {
            if (mXmppCounterThread != null) {
                mXmppCounterThread.disconnCount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void stopTurnRelay() {
        clearRelayMode();
    }

    @Override
    public void sendCmdUser() {
        startTimeOutCheck(new TimeOutListener() {
            @Override
            public void onTimeOut() {
                showDisconnectDialog(R.string.error_noResponse);
            }
        }, false);
        ((IpcListenerSet) mReceiveChatManager.iceCallback).onReceiveCmdUserListener = mIpcUserListener;
        String userCmd = mXmppIPC.sendCommand(25, 1, mJid);
        try {
            mLoginManager.sendChat(mJid, "ipc://".concat(String.valueOf(userCmd)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Non-cancelable alert whose only button leaves through the activity's back handling.
     */
    private void showPrivacyAlertDialog() {

        getActivity().runOnUiThread(new Runnable() {

            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setIcon(R.drawable.icon_alert);
                builder.setTitle(getString(R.string.warning));
                builder.setMessage(getString(R.string.camera_privacy_mode_on));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).create();
                builder.show();
            }
        });
    }

    /**
     * Shows the counter; a negative count keeps the previous text.
     */
    private void showXmppCounter(int xmppCount) {
        if (mTimerCounter != null) {
            mTimerCounter.setVisibility(View.VISIBLE);
            if (xmppCount >= 0) {
                mTimerCounter.setText(String.valueOf(xmppCount));
            }
        }
    }

    /**
     * Extension prompt at 15 seconds left. The button labelled with R.string.ok counts an
     * extension, resets the disconnect count and extends the stream; the extended-play-time button
     * only closes the dialog. The message is centered after show(), once its view exists.
     */
    private void XmppStreamExtensionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }

        });
        builder.setMessage(getString(R.string.error_noResponse_turn_server)).setNegativeButton(
                R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (mXmppCounterThread != null) {
                                mXmppCounterThread.extensionCount += 1;
                                mXmppCounterThread.disconnCount = 0;
                            }
                            if (mXmppRelayPlayer != null) {
                                mXmppRelayPlayer.extendStream();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setPositiveButton(R.string.call_extended_play_time,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

        TextView alertTextView = (TextView) alert.findViewById(android.R.id.message);
        alertTextView.setGravity(Gravity.CENTER);
    }


    /**
     * Flip choices, each bound to a view id in the flip popup. changeFlipMode maps them to flags
     * or levels, and setFlip6xxx maps the stored flags back to them.
     */
    enum FlipPopupItem {
        FLIP_NORMAL(R.id.left_flip),
        FLIP_WIDTH(R.id.down_flip),
        FLIP_HEIGHT(R.id.top_flip),
        FLIP_WIDTH_HEIGHT(R.id.normal_flip);

        private int resId;

        private FlipPopupItem(int resId) {
            this.resId = resId;
        }
    }


    /**
     * Polls every 500 ms, returning 202 when cancelled or 203 on timeout; clearPhoneRecording
     * cancels it.
     */
    final class PhoneRecordTimerThread extends BackgroundTask {
        protected PhoneRecordTimerThread() {
            super(null);
        }

        @Override
        public int doInBackground() throws InterruptedException {
            final int interval = 500;
            while (true) {
                Thread.sleep(interval);
                if (isCancel()) {
                    return 202;
                } else if (isTimeout()) {
                    return 203;
                }
            }
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void onPreExcute() {
        }

        @Override
        public Object onPostExcute(int result) {
            return null;
        }

        @Override
        public void onCancelled() {
        }
    }

    /**
     * Keep-alive for a manual recording. Every 1.5 s it checks for cancel and timeout. When the
     * last start request succeeded and the truncated seconds since start are a multiple of 15, it
     * clears the flag and calls onRetry, which resends the start. Example: checks at 1.5, 3, ...
     * 15 s see 1, 3, ... 15, so the first retry fires at 15 s.
     */
    final class ManualRecordThread extends BackgroundTask {
        private ManualRecordCallback mIManualRecordTimerCallback = null;
        String recordNumber = "";
        boolean isCallBackSuccess = false;
        private long recordStartTime = 0;

        ManualRecordThread(ManualRecordCallback callback) {
            super(null);
            mIManualRecordTimerCallback = callback;
            isCallBackSuccess = false;
            recordStartTime = System.currentTimeMillis();
        }

        @Override
        public void onTimeout() {
            if (mIManualRecordTimerCallback != null) {
                mIManualRecordTimerCallback.onTimeout();
            }
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onPreExcute() {

        }

        @Override
        public int doInBackground() {

            try {
                while (true) {
                    Log.d(TAG, "ManualRecordThread run = " + isCallBackSuccess);
                    Thread.sleep(MANUAL_RECORD_REQUEST_CONTROL_ROOP_TIME * 100);
                    if (isCancel()) {
                        return 202;
                    } else if (isTimeout()) {
                        return 203;
                    } else {
                        Log.d(TAG, "isCallBackSuccess = " + isCallBackSuccess + "  mIManualRecordTimerCallback = " + mIManualRecordTimerCallback);
                        if (isCallBackSuccess && mIManualRecordTimerCallback != null) {
                            long processTime = (System.currentTimeMillis() - recordStartTime) / 1000;
                            int processTimeInt = (int) processTime;
                            // A check that lands on a multiple of 15 while the flag is still
                            // false, because a reply is pending, does nothing; only a later
                            // multiple of 15, after the reply has set the flag again, retries.
                            if (processTimeInt % 15 == 0) {
                                isCallBackSuccess = false;
                                mIManualRecordTimerCallback.onRetry();
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 202;
        }

        @Override
        public Object onPostExcute(int result) {
            return null;
        }
    }

    /**
     * Sleeps 15 s per pass and returns 202 when cancelled or 203 on timeout; with IR_LED_TIME_OUT,
     * the timeout ends it after about eight passes.
     */
    final class IrLedTimer extends BackgroundTask {


        IrLedTimer(TaskCallback<String> callback) {
            super(callback);
        }

        @Override
        public int doInBackground() {
            try {
                while (true) {
                    Log.d(TAG, "IrLedTimer run = ");
                    Thread.sleep(MANUAL_RECORD_REQUEST_CONTROL_ROOP_TIME * 1000);
                    if (isCancel()) {
                        return 202;
                    } else if (isTimeout()) {
                        return 203;
                    }
                }

            } catch (InterruptedException e) {

            } catch (Exception e) {
                e.printStackTrace();
            }

            return 202;
        }

        @Override
        public void onTimeout() {
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onPreExcute() {

        }

        @Override
        public Object onPostExcute(int result) {
            return null;
        }
    }

    /**
     * Starts the keep-alive only when none exists. Its timeout clears the manual recording; each
     * retry resets the timeout to RECORD_TIME_OUT and resends the start without a progress dialog.
     */
    private void startManualRecordThread() {
        try {
            if (mManualRecordThread != null) {
                return;
            }
            mManualRecordThread = new ManualRecordThread(new ManualRecordCallback() {
                @Override
                public void onTimeout() {
                    Log.d(TAG, "startManualRecordThread setOnTimeoutL");
                    clearManualRecord();
                }

                @Override
                public void onRetry() {
                    Log.d(TAG, "startManualRecordThread onRetry");
                    setResetRecordTimeOut();
                    requestRecordOnOff(true, false);
                }
            });
            mManualRecordThread.setTimeout(RECORD_TIME_OUT);
            mManualRecordThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unselects and unpins the record icon and stops the keep-alive; while the keep-alive was
     * alive, a start request without a callback is sent first.
     */
    private void clearManualRecord() {
        clearManualRecordButton();

        if (mManualRecordThread != null && mManualRecordThread.isAlive()) {
            mXmppControlService.startManualRecording(mJid, mPrivateKey, null);
        }

        stopManualRecordThread();
    }

    private void clearManualRecordButton() {
        if (mBottomMenuMap != null) {
            ImageView imageView = mBottomMenuMap.get(CameraMediaLiveFragment.BottomMenuItem.PHONE_RECORD);
            if (imageView != null) {
                imageView.setSelected(false);
                clearOptionMenuKeepEnable(CameraMediaLiveFragment.BottomMenuItem.PHONE_RECORD);
            }
        }
    }

    /**
     * Removes every pin, so setTotalOptionMenuEnable then sees an empty enable map.
     */
    private void clearAllOptionMenuKeepEnable() {
        for (CameraMediaLiveFragment.BottomMenuItem data : CameraMediaLiveFragment.BottomMenuItem.values()) {
            clearOptionMenuKeepEnable(data);
        }
    }

    /**
     * Cancels and drops the keep-alive, so a later requestRecordOn reply takes the first-start
     * branch.
     */
    private void stopManualRecordThread() {
        try {
            if (mManualRecordThread != null) {
                mManualRecordThread.cancel();
                mManualRecordThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the last start request as answered, which lets the keep-alive schedule the next retry.
     */
    private void setResultRecordCallBack(boolean isSetUpdate) {
        try {
            if (mManualRecordThread != null) {
                mManualRecordThread.isCallBackSuccess = isSetUpdate;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setResetRecordTimeOut() {
        try {
            if (mManualRecordThread != null) {
                mManualRecordThread.reset(RECORD_TIME_OUT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps the camera's record number for requestRecordOff; blank values are ignored.
     */
    private void setRecordNumber(String recordNumber) {
        try {
            if (mManualRecordThread != null && !NetworkUtils.isBlank(recordNumber)) {
                mManualRecordThread.recordNumber = recordNumber;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to DEFAULT_PAGE_NUMBER when there is no keep-alive thread.
     */
    private String getRecordNumber() {
        if (mManualRecordThread != null) {
            return mManualRecordThread.recordNumber;
        }
        return DEFAULT_PAGE_NUMBER;
    }

    /**
     * Arms the 15 s no-response timeout and sends command 154 with argument 0 to the camera.
     */
    private void getRequestCmos() {
        startTimeOutCheck(new TimeOutListener() {
            @Override
            public void onTimeOut() {
                notifyMessage(getString(R.string.error_noResponse));
            }
        }, false);

        mXmppIPC.sendCommand(154, 0, mJid);
    }

    /**
     * A session that ends is reported the same way as a lost connection.
     */
    @Override
    public void onSessionDeinit() {
        showDisconnectDialog();

    }

    /**
     * Hidden sets full screen, clears the forced non-fullscreen flag and hides the action bar;
     * visible does the reverse. It returns when detached from an activity, and the activity must
     * be a MainActivity.
     */
    public void setScreenVisibility(Boolean visible) {
        if (getActivity() == null) {
            return;
        }

        if (!visible) {
            // hide
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            ((MainActivity) getActivity()).hideActionBar();
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((MainActivity) getActivity()).showActionBar();
        }

        if (!visible) {
            // hide
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            ((MainActivity) getActivity()).hideActionBar();
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((MainActivity) getActivity()).showActionBar();
        }
    }

    /**
     * Lists the ten voice slots: empty slots in gray, named slots in white, and the selected slot
     * in redColor (0xFF009EFF).
     */
    final class VoiceAdapter extends ArrayAdapter<NamedFlag> {
        private ArrayList<NamedFlag> items = null;
        private final LayoutInflater inflater;
        private final int layoutResId;

        private final int redColor = 0xFF009EFF;
        private final int whiteColor = 0xFFFFFFFF;
        private final int grayColor = 0xFF999999;

        VoiceAdapter(Context context, ArrayList<NamedFlag> items) {
            super(context, R.layout.camera_media_player_option_voice_list_item, items);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutResId = R.layout.camera_media_player_option_voice_list_item;
            this.items = items;
        }

        @Override
        public int getCount() {
            return (items == null) ? 0 : items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(layoutResId, parent, false);
            }

            NamedFlag data = items.get(position);
            TextView index = (TextView) convertView.findViewById(R.id.media_live_voice_play_popup_item_num);
            TextView name = (TextView) convertView.findViewById(R.id.media_live_voice_play_popup_item_text);

            int color = (data.enabled) ? grayColor : whiteColor;
            if (mSelectedVoiceIndex == position) {
                color = redColor;
            }

            // Rows are numbered from position + 1 and padded to two digits: position 0 gives
            // "01.", position 9 gives "10.".
            String rowIndex = String.valueOf(position + 1);
            if (!NetworkUtils.isBlank(rowIndex)) {
                rowIndex = ((rowIndex.length() == 1) ? ("0" + rowIndex) : rowIndex) + ".";
                index.setText(rowIndex);
                index.setTextColor(color);
            }

            String voiceName = data.name;
            // A blank name leaves the recycled view's previous text and color in place.
            if (!NetworkUtils.isBlank(voiceName)) {
                name.setText(voiceName);
                name.setTextColor(color);
            }

            return convertView;
        }

    }

}
