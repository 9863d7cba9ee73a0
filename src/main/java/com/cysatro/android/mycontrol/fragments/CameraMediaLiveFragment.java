/*
 * Drives the live view of one camera. It reads the camera's JID, key and model from the fragment
 * arguments, picks a session type (LiveMediaSession when isSupportTurn, otherwise
 * RtspStreamSession) and shows the stream in mRendererView with a bottom option menu. Commands go
 * to the camera through mXmppIPC, mXmppControlService and mLoginManager. IPC replies come back
 * through listeners registered in initCallback, which store settings in mDataManager and then
 * refresh the popups or continue the ROI and record flows. Background workers (loading watcher,
 * relay counter, manual-record, phone-record and IR timers) each live in one field, and clear()
 * tears them all down. Stops, screen-off and ringing calls all lead into clear() and a single
 * guarded disconnect dialog.
 */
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
import unnamed.DeviceModels;
import unnamed.DualFlagBlock;
import unnamed.DeviceSettings;
import unnamed.DisplaySettings;
import unnamed.FlagSettings;
import unnamed.InstallationStore;
import unnamed.IpcListenerSet;
import unnamed.IpcImageListener;
import unnamed.VideoListener;
import unnamed.CmosListener;
import unnamed.DiscoveryCallback;
import unnamed.RecordListener;
import unnamed.StorageListener;
import unnamed.LabelBlock;
import unnamed.PhoneRecordController;
import unnamed.RelayUiListener;
import unnamed.RoiSelector;
import unnamed.SettingsPacket;
import unnamed.StreamBufferItem;
import unnamed.StreamProfile;
import unnamed.StringUtils;
import unnamed.SwipeDetector;
import unnamed.TimeoutAsyncTask;
import unnamed.VoiceRecorder;
import unnamed.ZoomControl;
import unnamed.MediaLiveController;
import unnamed.NoOpActivityResultListener;
import unnamed.RtspClient;
import unnamed.AudioStreamThread;
import unnamed.RecordPlayThread;
import unnamed.XmppControlService;
import android.content.res.Configuration;
import android.content.res.Resources;
import unnamed.DeviceTypeHelper;
import unnamed.Analytics;
import unnamed.DialogCallback;
import unnamed.TimeOutListener;
import unnamed.NamedBlock;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import unnamed.CallViewCallback;
import unnamed.ExtendedBlock;
import unnamed.Constants;
import unnamed.DataManager;
import unnamed.MediaPlayer;
import unnamed.NetworkUtils;
import unnamed.PhoneRecordListener;
import unnamed.RosterManager;
import unnamed.TransportConfig;
import unnamed.UserPreferences;
import unnamed.XmppCallbacks;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AdapterView;
import java.util.ArrayList;
import java.util.Hashtable;
import unnamed.AppNavigator;
import unnamed.TaskCallback;
import unnamed.NamedFlag;
import unnamed.XmppResponse;
import unnamed.XmppResponseCallback;
import android.app.NotificationManager;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import androidx.core.content.ContextCompat;
import unnamed.LiveMediaSession;
import unnamed.RtspStreamSession;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.components.VeriCheckBox;
import unnamed.Session;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Vibrator;
import unnamed.CloudRecordService;
import android.app.AlertDialog;
import android.widget.ArrayAdapter;
import unnamed.ManualRecordCallback;

/**
 * The fragment is the click listener for every bottom menu button, the CallViewCallback handed to
 * the sessions created in start(), and the RelayUiListener for relay events. Many of the callback
 * methods below do their view work through runOnUiThread instead of touching views directly. Keep
 * that pattern when adding callbacks that change the UI.
 */
public class CameraMediaLiveFragment extends CameraBaseFragment implements View.OnClickListener, CallViewCallback, RelayUiListener {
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
        /**
         * Set after construction and read again on each tick, so the owner can assign or replace
         * it while the task runs. A null value makes a tick do nothing but the cancel and timeout
         * checks.
         */
        PollListener callback = null;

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

        @Override
        public final int doInBackground() throws InterruptedException {
            // Loops in 500 ms steps. Each pass sleeps, runs the poll callback, then checks cancel
            // before timeout, so a task that is both cancelled and timed out reports 202. With the
            // 50000 ms timeout set in clickPhoneRecord this gives at most about 100 polls. An
            // interrupt during the sleep leaves the method as InterruptedException, as its
            // signature declares.
            while (true) {
                Thread.sleep(500);

                // Copied to a local so the null test and the call use the same reference, even if
                // the field is reassigned between them.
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
        IrLedTimer(final TaskCallback<String> callback) {
            super(callback);
        }

        @Override
        public final void onPreExcute() {
        }

        @Override
        public final Object onPostExcute(int result) {
            return null;
        }

        @Override
        public final int doInBackground() {
            try {
                // Cancel and timeout are checked only after each 15 s sleep. A cancel or an
                // expired timeout is therefore seen at the next 15 s step, not at once. With
                // IR_LED_TIME_OUT the IR period lasts at least 120 s and ends on one of these
                // steps.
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

            // Reached after an interrupt or any other exception. Both report 202, the same code as
            // a cancel, and the changeIR callback treats 202 like the other end codes and resets
            // the IR state and icon.
            return 202;
        }

        @Override
        public final void onCancelled() {
        }

        @Override
        public final void onTimeout() {
        }
    }

    /**
     * Tells mIpcVideoListener why a flip reply was requested. GET is set while entering ROI
     * editing (clickRoiAction), SET while sending an edited region (OK button), and NONE for a
     * plain flip popup request. The listener sets it back to NONE after each handled reply, and
     * clickFlip sets NONE before asking.
     */
    enum RoiRequestStatus {
        SET, GET, NONE
    }

    /**
     * Declaration order matters. changeCmosMode compares the camera's level value with these
     * ordinals (0 normal, 1 width, 2 height, 3 both), and changeFlipMode sends the same numbers,
     * so reordering the constants would select the wrong popup image. resId is the popup image
     * view for each mode.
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
         * Each resId is looked up in whichever bottom-menu layout initUIOption inflates. Items
         * whose view is not in that layout are left out of mBottomMenuMap, so every get on that
         * map in this class must handle null.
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

    /**
     * Argument and extra keys. EXTRAS_CHANGE_LANGUAGE is written onto the activity's intent by
     * changeLocaleDetector, while initData reads the same key from the fragment arguments into
     * isChangeLocale.
     */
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

    /**
     * Indexed by the music popup row: row 0 plays the first name and row 2 the third. The play
     * button's tag carries the chosen index. A tag of 3 or more, such as the starting value 4,
     * sends no file when Play is pressed.
     */
    private static final String[] MUSIC_FILE_NAME = {"pcm_s16_8k_mono_brahms.wav", "pcm_s16_8k_mono_brahms_orgel.wav",
            "pcm_s16_8k_mono_over_the_rainbow.wav"};

    private static final int RECORD_XMPP_CALLBACK_DISSMISS_DIALOG_DELAY_TIME = 2000;
    /**
     * Timeout for ManualRecordThread. setResetRecordTimeOut applies it again on every 15 s retry,
     * so a recording is renewed for as long as the retries keep coming.
     */
    private static final int RECORD_TIME_OUT = 16000;
    /**
     * Used by showPopupProgress. If a settings popup gets no reply within 15 s, its controls are
     * enabled again and a retry toast is shown.
     */
    private static final int LOADING_TIME_OUT = 15000;
    /**
     * Timeout given to IrLedTimer when the IR LED is switched on. The IR button is ignored until
     * this period ends.
     */
    private static final int IR_LED_TIME_OUT = 120000;
    private static final int CAPTURE_DELAY_TIME = 1000;

    /**
     * popup menu about music layout
     */
    private PopupWindow mPopupMusic = null;
    /**
     * Built once in initPopupMusic. clearAllPopupWindow sets the window to null, after which
     * showPopupMusic and the orientation handler skip it.
     */
    private LinearLayout mPopupMusicLayout = null;

    /**
     * popup menu about flip layout
     */
    private PopupWindow mPopupFlip = null;
    private LinearLayout mPopupFlipLayout = null;
    /**
     * The seek bar runs from 0 to 10 and a value of 0 is raised to 1. It is filled from the
     * camera's reply by setBrightness6xxx or changeCmosMode, and the text view shows the same step
     * number.
     */
    protected SeekBar mBrightnessSeekBar = null;
    protected TextView mBrightnessSizeTextView = null;

    /**
     * player 구동 Mode
     */
    @BindView(R.id.play_mode_layout) protected RelativeLayout mExtraOptionsLayout;

    @BindView(R.id.hq_bt) protected ImageView hqButton;
    @BindView(R.id.brightness_bt) protected ImageView brightButton;
    @BindView(R.id.flip_bt) protected ImageView tiltButton;
    /**
     * cameraExtraBt shows or hides the HQ, brightness and flip buttons above. initUIOption also
     * puts those three buttons into mBottomMenuMap, so they take part in the menu's enable and
     * selection logic.
     */
    @BindView(R.id.camera_extra_bt) protected ImageView cameraExtraBt;

    /**
     * Four of these views, all but mRelayTextView, are reassigned in initPopupInfo to the views
     * inside the info popup. From then on updateInfo and updateInfoPopupTextColor write to the
     * popup, not to the bound layout.
     */
    @BindView(R.id.camera_live_status_codec_text) protected TextView mVideoCodecTextView;
    @BindView(R.id.camera_live_status_view_mode_text) protected TextView mAudioCodecTextView;
    @BindView(R.id.camera_live_status_relay_text) protected TextView mRelayTextView;
    @BindView(R.id.camera_live_status_resolution_text) protected TextView mResolutionTextView;
    @BindView(R.id.camera_live_status_framerate_text) protected TextView mFramerateTextView;

    /**
     * isDrawing() on this view is the signal that a frame is on screen. The loading watcher polls
     * it, setCapture requires it, and the touch handler sends events to the ROI selector only
     * while it is true.
     */
    @BindView(R.id.camera_target_renderer) protected RendererView mRendererView;
    /**
     * Its visibility is the two-way state itself. isShowingTwoWayPopup reads it instead of a
     * separate flag, and several click and back handlers branch on it.
     */
    @BindView(R.id.two_way_layout) protected LinearLayout mTwoWayLayout;

    @BindView(R.id.option_layout) protected LinearLayout mOptionLayout;

    /**
     * Relay countdown text. CounterThread shows it once 60 or fewer seconds remain, and
     * clearXmppCounterThread, clearRelayMode and onResume hide it.
     */
    @BindView(R.id.timer_counter) protected TextView mTimerCounter;
    @BindView(R.id.title_layout) protected LinearLayout mTitleLayout;

    @BindView(R.id.close_two_way_bt) protected SecondaryButton closeTwoWayBt;
    /**
     * for ROI IPC
     */
    @BindView(R.id.common_regionofinterest_set_layout) protected LinearLayout mRoiLayout;
    /**
     * The three ROI edit buttons share onRoiClickListener. Their layout is shown only while
     * editing, through setRoiMode.
     */
    @BindView(R.id.common_regionofinterest_set_cancel_button) protected SecondaryButton mRoiCancelButton;
    @BindView(R.id.common_regionofinterest_set_reset_button) protected SecondaryButton mRoiResetButton;
    @BindView(R.id.common_regionofinterest_set_ok_button) protected PrimaryButton mRoiOkButton;

    /**
     * Reassigned in initUIMain to the mic image inside mTwoWayLayout. Its touch listener drives
     * push-to-talk through doneMicTouch and cancelMicTouch.
     */
    @BindView(R.id.two_way_mic_image) protected ImageView mTwowayMicImageView;
    /**
     * Supplies the ten saved voice slots for the voice list, and stops sending when the list
     * closes.
     */
    private VoiceRecorder mVoicePlayManager = null;
    private PhoneCallListener mPhoneListener = null;
    /**
     * Created by getAudioRecordMinBufferSize each time voice sending starts, and released and set
     * to null by sendVoice(false).
     */
    private AudioRecord mAudioRecord = null;
    /**
     * Set when a mic stream start fails. The next release of the mic button then skips the stop
     * request and only resets the local mic UI.
     */
    private boolean isMicResponseError = false;
    private int mWizardType;

    private SwipeDetector mSwipeManager = null;
    /**
     * Shared recorder. Its phoneRecording flag and current duration are read by the phone-record
     * code here, and its finish listener clears the phone-record state.
     */
    private PhoneRecordController mPhoneRecordingFileManager = null;
    private DataManager mDataManager = null;

    @BindView(R.id.voice_play_popup_listview) protected ListView mVoicePlayPopupListView;
    private VoiceListAdapter mVoiceAdapter = null;
    /**
     * Session created by start(): a LiveMediaSession when isSupportTurn is true, otherwise an
     * RtspStreamSession. A swipe gives it new credentials through handlePair, and changeProfile
     * restarts it. clear() stops it but keeps the reference.
     */
    private MediaPlayer mMediaPlayer = null;
    /**
     * Exists only while an XMPP relay runs. startXmppRelay creates it, and clear() stops it and
     * sets it back to null.
     */
    private MediaLiveController mXmppRelayPlayer = null;

    /**
     * Built by setProfile and shared by reference with the RTSP client and the renderer. Changes
     * to useAltMode or a reset() through this field are therefore seen by both.
     */
    private StreamProfile mProfileInfo = null;
    private RtspClient mTransportRtspPacket = null;
    private AudioStreamThread mAudioStreamThread = null;
    private PowerManager.WakeLock mWakeLock = null;
    private AudioManager mAudioManager = null;
    private RecordPlayThread mRecordPlayThread = null;
    private ZoomControl mZoomControl = null;
    /**
     * Singleton whose public enabled flag marks ROI editing. Many handlers check it to route
     * touches, keep the relay counter quiet, or stop the player instead of showing a dialog.
     */
    private RoiSelector mRegionOfInterest = null;
    private StreamBufferItem mStreamBufferItem = null;

    /**
     * Set only while a phone recording is younger than 5 s. The poll callback cancels the task
     * once the recording may be stopped, and clearPhoneRecording cancels it too.
     */
    private PhoneRecordTimerTask mPhoneRecordTimerThread;
    private ExtendedBlock mSystemData = null;
    /**
     * ROI position from the GET request. It is held until loadingCompleteCallback applies it to
     * the selector, then cleared.
     */
    private DeviceSettings mROIData = null;
    /**
     * At most one watcher runs at a time. checkLoadingThread interrupts the previous one before
     * starting another, and clear() interrupts it as well.
     */
    private Thread mLoadingThread = null;
    private IrLedTimer mIrLedTimer = null;
    /**
     * Its presence marks a manual recording in progress. startManualRecordThread returns early
     * while it is set, requestRecordOn uses isAlive() to tell a retry from a first start, and
     * getRecordNumber reads the number stored in it.
     */
    private ManualRecordThread mManualRecordThread = null;
    /**
     * Relay countdown. The receive* relay callbacks reset its disconnect count. When it is null,
     * receiveIceRelayPacket starts a new TURN relay UI.
     */
    private CounterThread mXmppCounterThread = null;
    private NoOpActivityResultListener mPTView = null;
    private XmppControlService mXmppControlService = null;
    /**
     * The identity of the camera shown. A swipe replaces the model, key, JID and name together
     * from the roster and the installation store.
     */
    private String mSelectedModel = null;
    private String mPrivateKey = null;
    private String mJid = null;
    private String mCameraName = null;
    /**
     * Recorded on ACTION_DOWN and ACTION_UP so the renderer touch handler can tell a tap from a
     * drag.
     */
    private float mStartX = 0f;
    private float mStartY = 0f;
    private float mEndX = 0f;
    private float mEndY = 0f;
    /**
     * Session number ("sno") from the last successful mic stream start, sent back when the mic is
     * released. It stays 0 until the first reply arrives.
     */
    private int mMicSessionNum = 0;
    /**
     * Index of the voice slot being played, or -1 for none. The list adapter draws this row in the
     * selected colour.
     */
    private int mSelectedVoiceIndex = -1;
    private LinearLayout mPopupBrightnessLayout;
    private PopupWindow mPopupBrightness;
    private ViewGroup mPopupInfoLayout;
    private PopupWindow mPopupInfo;

    /**
     * boolean values
     */
    private boolean firstVisit;
    /**
     * Cleared at the start of loadComponents and at the end of onResume. While true, onStart
     * closes the default dialog and onResume skips the disconnect dialog.
     */
    private boolean isNewIntent = false;
    /**
     * True from setRelayUI until clearRelayMode or a disconnect dialog. setRelayModeIcon shows the
     * relay label only while it holds.
     */
    private boolean isRelayMode = false;
    private boolean isFromPopup = false;
    /**
     * Decided once in checkSupportTurnLibrary. It selects the session class in start(), decides
     * whether mic start and stop go through XMPP messages, and decides whether changeProfile tears
     * the whole session down first.
     */
    private boolean isSupportTurn = false;
    /**
     * Set by a back press that leaves the screen. After that, audio no longer starts, the loading
     * thread quits on its next check, and the disconnect dialog is suppressed.
     */
    private boolean isBackPressed = false;
    /**
     * True when the mic is idle. A press flips it to false and starts the stream, and a release
     * flips it back, so repeated down or up events do not send twice.
     */
    private boolean isMicTouchStatus = false;
    /**
     * Together with isSupportTurn, makes loadComponents check the password with sendCmdUser before
     * playback instead of calling start() directly.
     */
    private boolean isCheckCmdUser = false;
    /**
     * Stops disconnect or ROI-failure dialogs from stacking. The click, dismiss or cancel handlers
     * of the shown dialog clear it again, and the screen-off receiver clears it before showing its
     * own dialog.
     */
    private boolean isAlreadyShowPopup = false;
    /**
     * isStatusIr is the requested IR state and isRunIr marks the 120 s IR timer as running.
     * setIrLed ignores clicks while the timer runs, and the timer's completion resets both.
     */
    private boolean isStatusIr = false;
    private boolean isRunIr = false;
    /**
     * Set when the screen turns off, a call rings or the fragment stops, and cleared in onResume.
     * It is exposed through isForceStop() and checked before the ROI failure dialog is shown.
     */
    private boolean isForceStop = false;
    /**
     * While set, during the one-second capture window, onClick ignores every bottom menu button.
     */
    private boolean isCaptureClick = false;
    /**
     * Read from the arguments. When set, loadComponents shows the disconnect dialog and returns
     * instead of starting playback.
     */
    private boolean isChangeLocale = false;
    /**
     * Becomes true once the phone recording passes 5 s. Before that the button cannot stop it, and
     * a clear deletes the partial file.
     */
    private boolean isPhoneRecordStopable = false;
    /**
     * True from the start of a phone recording until it reaches 5 s or is cleared.
     */
    public boolean isPhoneRecording = false;
    byte[] systemDataByte;

    /**
     * Button views by menu item, filled by initUIOption. mBottomMenuEnableMap holds per-item
     * enable overrides, which setTotalOptionMenuEnable keeps applying while the override map has
     * any entries.
     */
    private HashMap<BottomMenuItem, ImageView> mBottomMenuMap = null;
    private HashMap<BottomMenuItem, Boolean> mBottomMenuEnableMap = null;

    public Fragment currentFragment = null;

    /**
     * Image views of the flip popup by mode, filled in initPopupFlip. setEnabledTouch also takes a
     * non-null map as the sign that the popups were built.
     */
    private HashMap<FlipMode, ImageView> mFlipPopupMenuMap = null;

    private RoiRequestStatus mROIRequestStatusEnum = null;

    /**
     * Swipes switch the live view to another camera from the roster without leaving the fragment.
     * Only available roster entries that also have a camera in the installation store are chosen.
     */
    SwipeDetector.SwipeListener onSwipeListener = new SwipeDetector.SwipeListener() {
        @Override
        public final void onSwipeLeft() {
            if (mRosterManager != null) {
                // getNextBuddy gives the entry after mJid. The loop below keeps asking from the
                // last JID tried until one has a camera in the store, and gives up at the first
                // missing or unavailable entry.
                RosterInfo rosterInfo = mRosterManager.getNextBuddy(mJid);

                // if current Roster is available, run for Swip Function
                if (rosterInfo != null && rosterInfo.isAvailable()) {
                    String jId = rosterInfo.getJid();

                    try {
                        // if pCam is not available, do not call on left swip event.
                        Camera pCam = InstallationStore.getCurrentInstallation().getCameraList().getCameraByjId(jId);
                        while (pCam == null) {
                            // find next roster information when pCam is not available
                            rosterInfo = mRosterManager.getNextBuddy(jId);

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
                        mMediaPlayer.handlePair(mJid, mPrivateKey);

                        // set Camera Name
                        mCameraName = rosterInfo.getNickName();

                        // The title follows the roster nickname. setProfile then builds a fresh
                        // profile for the new model, and changeProfile(false) restarts the session
                        // in normal quality with the loading watcher.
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
            // This handler starts from the roster entry after the current one. A null from the
            // installation store or an unset mMediaPlayer propagates to the caller here, while
            // onSwipeLeft catches it.
            if (mRosterManager != null) {
                // Same walk as onSwipeLeft but through getPreviousBuddy, retrying from the last
                // JID tried until a camera is found in the store.
                RosterInfo rosterInfo = mRosterManager.getPreviousBuddy(mJid);

                // if current Roster is available, run for Swip Function
                if (rosterInfo != null && rosterInfo.isAvailable()) {
                    String jId = rosterInfo.getJid();

                    // if pCam is not available, do not call on right swip event.
                    Camera pCam = InstallationStore.getCurrentInstallation().getCameraList().getCameraByjId(jId);
                    while (pCam == null) {
                        // find next roster information when pCam is not available
                        rosterInfo = mRosterManager.getPreviousBuddy(jId);

                        // If Next roster information is not found, exit on right event
                        if (rosterInfo == null || !rosterInfo.isAvailable()) {
                            return;
                        }

                        // get BionicEye information from store
                        jId = rosterInfo.getJid();
                        pCam = InstallationStore.getCurrentInstallation().getCameraList().getCameraByjId(jId);
                    }

                    // From here the steps match onSwipeLeft: identity, key, player credentials,
                    // title, then setProfile and changeProfile(false).
                    mJid = jId;

                    // set Model name of next Roster information
                    mSelectedModel = rosterInfo.getModelName();

                    // get Cameara object from store
                    mPrivateKey = InstallationStore.getCurrentInstallation().getCameraList().getCameraByjId(mJid).getPassword();

                    // set credential of MediaPlayer for change Player
                    mMediaPlayer.handlePair(mJid, mPrivateKey);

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

    /**
     * Registered for screen on and off in registerScreenReciver. Only a screen-off broadcast acts,
     * and only while the device also reports the screen off or the keyguard locked.
     */
    private final BroadcastReceiver brScreenReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            try {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)
                        && (NetworkUtils.isScreenOff(getActivity()) || NetworkUtils.isKeyguardLocked(getActivity()))) {
                    closeDefualtDialog();
                    // Cleared so that an earlier dialog's guard does not block the
                    // showDisconnectDialog call below. Pause and stop teardown run first, and
                    // isForceStop is set before the dialog.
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The same listener is passed to requestAudioFocus and abandonAudioFocus so that the matching
     * registration is released. Focus changes themselves are ignored.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public final void onAudioFocusChange(final int focusChange) {
        }
    };

    /**
     * Handles the three ROI edit buttons. Cancel leaves ROI editing and restarts the normal
     * stream, reset clears the drawn region, and OK checks the camera and then sends the region.
     */
    private View.OnClickListener onRoiClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View position) {
            switch (position.getId()) {
                case R.id.common_regionofinterest_set_cancel_button:
                    if (mRegionOfInterest != null) {
                        // The selector is reset and disabled before setRoiMode(false), so touches
                        // stop reaching it. changeProfile(false) then restarts in normal quality,
                        // and its loading callback finds enabled false and brings back the normal
                        // menu.
                        mRegionOfInterest.reset();
                        mRegionOfInterest.enabled = false;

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
                    // OK first reads the ROI data again. Result 1000 continues, 1001 stops the
                    // timeout and reports the function as unsupported, and any other code changes
                    // nothing.
                    mRegionOfInterest.requestRoiData(mJid, new RoiSelector.RoiResultListener() {
                        @Override
                        public void onResult(DeviceSettings data, int result) {
                            if (result == 1000) {
                                // When isIpcEnabled is false the user is asked first. Either
                                // answer goes on to SET and the flip request; they differ only in
                                // the selector's enabled flag, false from the first listener and
                                // true from the second.
                                if (data.isIpcEnabled()) {
                                    stopTimeOut(false);

                                    mRegionOfInterest.setEnabled(true);
                                    // SET makes the next flip reply in mIpcVideoListener call
                                    // setROIFlipStatus and then sendRoiData.
                                    mROIRequestStatusEnum = RoiRequestStatus.SET;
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
                            } else if (result == 1001) {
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

    /**
     * On a locale change, puts EXTRAS_CHANGE_LANGUAGE set to true on the activity's intent.
     * Nothing else is done here.
     */
    private BroadcastReceiver changeLocaleDetector = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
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
    private IpcImageListener mIpcImageListener = new IpcImageListener() {
        // Filter 1 carries new display settings, which are stored before the brightness popup is
        // refreshed. Filter 0 refreshes from the stored copy, and other values are ignored. The
        // video and CMOS listeners below follow the same filter pattern.
        @Override
        public void onReceiveCmdImage(final int filter, final DisplaySettings imageData6410) {
            switch (filter) {
                case 1:
                    mDataManager.displaySettings = imageData6410;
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
    private VideoListener mIpcVideoListener = new VideoListener() {
        // Filter 1 stores the flip flags, then branches on mROIRequestStatusEnum. GET applies the
        // flip to the ROI selector and restarts the stream, so loadingCompleteCallback enters ROI
        // editing. SET applies the flip and sends the edited region. Anything else only updates
        // the flip popup.
        @Override
        public void onReceiveCmdVideo(final int filter, final FlagSettings videoData6410) {
            switch (filter) {
                case 1:
                    mDataManager.flagSettings = videoData6410;
                    if (mROIRequestStatusEnum != null && mROIRequestStatusEnum.equals(RoiRequestStatus.GET)) {
                        setROIFlipStatus();

                        if (mProfileInfo != null) {
                            changeProfile(mProfileInfo.useAltMode);
                        }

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
                    // Reset so that a later flip reply not asked for by the ROI flow only updates
                    // the popup.
                    mROIRequestStatusEnum = RoiRequestStatus.NONE;
                    break;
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
    private CmosListener mIpcCmosListener = new CmosListener() {
        // changeCmosMode reads the stored packet to set the IR button, the flip selection and the
        // brightness step. Filter 0 reuses the last stored packet.
        @Override
        public void onReceiveCmdCmos(final int filter, final SettingsPacket cmosData) {
            switch (filter) {
                case 1:
                    mDataManager.settingsPacket = cmosData;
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
    private DiscoveryCallback mIpcUserListener = new DiscoveryCallback() {
        // Handles the reply to sendCmdUser, which decides whether playback may start.
        @Override
        public void onReceiveCmdUser(final int filter, final String usersid, final LabelBlock userData) {
            switch (filter) {
                case 1:
                    // The listener unhooks itself first, so only the first user reply is handled.
                    // sendCmdUser hooks it in again on the next check.
                    try {
                        ((IpcListenerSet) mReceiveChatManager.iceCallback).onReceiveCmdUserListener = null;
                        stopTimeOut();

                        if (userData != null) {
                            final String authKeyString = userData.readString(LabelBlock.labelField);
                            // A blank password ends here with neither playback nor the
                            // change-password dialog. Only a non-blank mismatch or a null userData
                            // asks for a new password.
                            if (!StringUtils.isBlank(authKeyString)) {
                                // A key equal to mPrivateKey starts playback. An existing session
                                // is given the current profile and started, otherwise start()
                                // creates one.
                                if (authKeyString.equals(mPrivateKey)) {
                                    if (mMediaPlayer != null) {
                                        mMediaPlayer.setProfile(mProfileInfo);
                                        mMediaPlayer.start();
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
                default:
                    break;
            }
        }
    };
    /**
     * On filter 1, stores the record flags and sends command 45. The storage listener below
     * finishes the record check once its reply arrives.
     */
    private RecordListener mIpcRecordListener = new RecordListener() {
        @Override
        public final void onReceiveCmdRecord(final int filter, final DualFlagBlock recordData6410) {
            if (filter != 0 && filter == 1) {
                CameraMediaLiveFragment.this.mDataManager.recordFlags = recordData6410;
                CameraMediaLiveFragment.this.mXmppIPC.sendCommand(45, 0, CameraMediaLiveFragment.this.mJid);
            }
        }
    };
    /**
     * Stores the storage block and runs onReceivedRECInfomation, which needs both this block and
     * the record flags stored by the listener above.
     */
    private StorageListener mIpcStorageListener = new StorageListener() {
        @Override
        public final void onReceiveCmdStorage(final int filter, final NamedBlock storageData) {
            if (filter != 0 && filter == 1) {
                CameraMediaLiveFragment.this.mDataManager.sdCardBlock = storageData;
                CameraMediaLiveFragment.this.onReceivedRECInfomation();
            }
        }
    };
    
    /**
     * Reads the members from the arguments, then builds views, popups, touch handlers and IPC
     * callbacks in this order. initUIMain needs the recorder, zoom and swipe objects that initData
     * creates, and initCallback must come after initData so the ROI selector's result listener
     * exists.
     */
    @Override
    public void loadComponents() {
        this.currentFragment = this;
        this.mPhoneListener = new PhoneCallListener();
        this.firstVisit = true;
        // The wake lock is only acquired in onResume and released in
        // onStop.
        this.mWakeLock = ((PowerManager)this.getActivity().getApplicationContext().getSystemService("power")).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyHomeApp");
        Label_0106: {
            try {
                this.isNewIntent = false;
                this.initData();
                this.initUIMain();
                this.initPopup();
                this.initUIOption();
                this.initEventMain();
                this.initCallback();
                this.setProfile();
                this.registerChangeLocale();
                Analytics.getInstance().trackDefaultEvent("Cameras_" + InstallationStore.getCountryCode(), "MediaLive_" + this.mSelectedModel, InstallationStore.getCurrentInstallation().getNumber(), 0L);
                // A locale change shows the disconnect dialog and returns before the phone state
                // listener is registered.
                if (this.isChangeLocale) {
                    this.showDisconnectDialog();
                    return;
                }
                // With isSupportTurn and isCheckCmdUser, the password is checked first. The user
                // listener's reply starts playback, so start() is skipped here by leaving the
                // labelled block.
                if (this.isSupportTurn && this.isCheckCmdUser) {
                    this.sendCmdUser();
                    break Label_0106;
                }
                this.start();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Runs after the block whether playback started, was deferred or threw, but not after the
        // locale return above.
        try {
            this.registerPhoneStateListener();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // A resume that comes with a new intent closes any open default dialog before onResume
        // runs.
        if (this.isNewIntent) {
            this.closeDefualtDialog();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        this.isForceStop = false;
        // firstVisit is true until the first onResume, so only the first resume skips the
        // disconnect dialog. Later resumes show it unless isNewIntent is set.
        Label_0036: {
            if (!this.firstVisit) {
                try {
                    if (!this.isNewIntent) {
                        this.showDisconnectDialog();
                    }
                    break Label_0036;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    break Label_0036;
                }
            }
            this.firstVisit = false;
        }
        try {
            // Creates again the members that teardown may have set to null. stopAudio sets
            // mAudioStreamThread to null, so a fresh thread object is made here.
            if (this.mTransportRtspPacket == null) {
                this.mTransportRtspPacket = RtspClient.getInstance();
            }
            if (this.mStreamBufferItem == null) {
                this.mStreamBufferItem = StreamBufferItem.getInstance();
            }
            if (this.mAudioStreamThread == null) {
                this.mAudioStreamThread = new AudioStreamThread();
            }
            if (this.mXmppControlService == null) {
                this.mXmppControlService = XmppControlService.getInstance();
            }
            // PowerManager wake locks are reference-counted by default. The lock is acquired here
            // only when not already held, so the single release in onStop frees it.
            if (this.mWakeLock != null && !this.mWakeLock.isHeld()) {
                // After acquiring the wake lock, the method clears the notification, hides the
                // relay timer, restarts rendering, registers the screen receiver and applies the
                // current layout.
                this.mWakeLock.acquire();
            }
            this.removeNotification();
            if (this.mTimerCounter != null) {
                this.mTimerCounter.setVisibility(View.GONE);
            }
            this.startRendering();
            this.registerScreenReciver();
            final Configuration configuration = this.getResources().getConfiguration();
            // On tablets the system configuration is used instead of the fragment's, here and in
            // onConfigurationChanged alike.
            Configuration layoutConfiguration;
            if (DeviceTypeHelper.isTablet()) {
                layoutConfiguration = Resources.getSystem().getConfiguration();
            }
            else {
                layoutConfiguration = configuration;
            }
            this.setConfiguration(layoutConfiguration);
            // While no frame is drawn, every menu button is disabled, and the loading watcher
            // enables them again when the first frame arrives.
            if (this.mRendererView != null && !this.mRendererView.isDrawing()) {
                this.setTotalOptionMenuEnable(false);
                this.checkLoadingThread();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (this.mAudioManager != null) {
                // Unmutes music, which PhoneCallListener mutes when a call rings.
                this.mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        this.isNewIntent = false;
    }
    
    /**
     * Each press closes one layer, in this order: voice list, two-way panel, option menu, ROI
     * editing. Only when none is open does it stop the player, stop the timeout and clear
     * everything.
     */
    @Override
    public void onBackPressed() {
        try {
            if (this.isShowVoicePopup()) {
                this.closeVoicePlayList(true, true);
                return;
            }
            if (this.isShowingTwoWayPopup()) {
                this.clickTwoWay();
                return;
            }
            if (this.mOptionLayout != null && this.mOptionLayout.getVisibility() == View.VISIBLE) {
                this.showTotalOptionMenu(false);
                this.mTitleLayout.setVisibility(View.GONE);
                this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                return;
            }
            if (this.mRegionOfInterest != null && this.mRegionOfInterest.enabled) {
                this.mRegionOfInterest.reset();
                this.mRegionOfInterest.enabled = false;
                this.setRoiMode(false);
                this.showTotalOptionMenu(false);
                if (this.mProfileInfo != null) {
                    this.changeProfile(false);
                }
                return;
            }
            // Set before stopping, so the loading thread, audio start and disconnect dialog all
            // stand down during teardown.
            this.isBackPressed = true;
            if (this.mMediaPlayer != null) {
                this.mMediaPlayer.stop();
            }
            this.stopTimeOut(false);
            this.clear();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        try {
            this.pauseAction();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Leaves the window non-fullscreen, releases the wake lock taken in onResume, then unregisters
     * the screen receiver and tears down sessions and the surface in stopAction.
     */
    @Override
    public void onStop() {
        this.setScreenVisibility(true);
        this.setScreenVisibility(true);
        this.isForceStop = true;
        try {
            if (this.mWakeLock != null && this.mWakeLock.isHeld()) {
                this.mWakeLock.release();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            this.stopAction();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onStop();
    }
    
    /**
     * Unregisters the phone and locale listeners registered in loadComponents. The screen receiver
     * was already dropped in onStop.
     */
    @Override
    public void onDestroy() {
        this.setScreenVisibility(true);
        try {
            this.unRegisterPhoneStateListener();
            this.unregisterChangeLocale();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }
    
    /**
     * Goes through setConfiguration, which resizes the renderer and shows any open popup again for
     * the new orientation.
     */
    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        Configuration layoutConfiguration;
        if (DeviceTypeHelper.isTablet()) {
            layoutConfiguration = Resources.getSystem().getConfiguration();
        }
        else {
            layoutConfiguration = configuration;
        }
        this.setConfiguration(layoutConfiguration);
        super.onConfigurationChanged(configuration);
    }
    
    /**
     * Records an enable override for one button and applies it now. setTotalOptionMenuEnable keeps
     * honouring it while any override exists. Items not in mBottomMenuMap get no override.
     */
    @Override
    public void setOptionMenuKeepEnable(final BottomMenuItem item, final boolean enable) {
        try {
            if (this.mBottomMenuMap == null) {
                this.mBottomMenuMap = new HashMap<>();
            }
            if (this.mBottomMenuMap != null && this.mBottomMenuEnableMap != null && this.mBottomMenuMap.containsKey(item)) {
                this.mBottomMenuEnableMap.put(item, enable);
                final ImageView imageView = this.mBottomMenuMap.get(item);
                if (imageView != null) {
                    imageView.setEnabled(enable);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Drops one override. Once the override map is empty, setTotalOptionMenuEnable applies its
     * flag to every button again.
     */
    @Override
    public void clearOptionMenuKeepEnable(final BottomMenuItem item) {
        try {
            if (this.mBottomMenuEnableMap != null && this.mBottomMenuMap.containsKey(item)) {
                this.mBottomMenuEnableMap.remove(item);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public boolean isForceStop() {
        return this.isForceStop;
    }
    
    /**
     * Switches to relaying over XMPP. HQ is deselected, ROI, voice play and HQ are disabled by
     * override, and a MediaLiveController connects with the current key and profile.
     * sendVoice(false) then stops any mic sending and releases the recorder.
     */
    @Override
    public void startXmppRelay() {
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (CameraMediaLiveFragment.this.mBottomMenuMap != null) {
                        final ImageView imageView = CameraMediaLiveFragment.this.mBottomMenuMap.get(BottomMenuItem.HQ);
                        if (imageView != null) {
                            imageView.setSelected(false);
                        }
                    }
                    CameraMediaLiveFragment.this.setOptionMenuKeepEnable(BottomMenuItem.ROI, false);
                    CameraMediaLiveFragment.this.setOptionMenuKeepEnable(BottomMenuItem.VOICE_PLAY, false);
                    CameraMediaLiveFragment.this.setOptionMenuKeepEnable(BottomMenuItem.HQ, false);
                    CameraMediaLiveFragment.this.mXmppRelayPlayer = new MediaLiveController(CameraMediaLiveFragment.this.getActivity(), CameraMediaLiveFragment.this.mJid, CameraMediaLiveFragment.this.mPrivateKey, CameraMediaLiveFragment.this.mProfileInfo, CameraMediaLiveFragment.this);
                    CameraMediaLiveFragment.this.mXmppRelayPlayer.connect();
                    CameraMediaLiveFragment.this.sendVoice(false);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Gives the TURN relay 20 s. When the timeout fires, everything is cleared through clear(),
     * with no dialog from this path.
     */
    @Override
    public void startTurnRelay() {
        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        CameraMediaLiveFragment.this.startTimeOutCheck(20000, new TimeOutListener() {
                            @Override
                            public final void onTimeOut() {
                                CameraMediaLiveFragment.this.clear();
                            }
                        }, false);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
    
    /**
     * Always stops any running audio first, then starts the stream thread only if the profile has
     * audio and back was not pressed.
     */
    @Override
    public void startAudio() {
        this.clearAudio();
        try {
            new StringBuilder("mProfileInfo.isAudioEnabled() = ").append(this.mProfileInfo.hasAudio());
            if (!this.isBackPressed && this.mProfileInfo != null && this.mProfileInfo.hasAudio()) {
                this.runAudioThread();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Resets the counter to 60 s with a fresh disconnect count, and shows the relay-started toast.
     * With 60 or fewer seconds left, CounterThread shows the countdown from its next tick. Nothing
     * happens when no counter exists.
     */
    @Override
    public void setRelayDelayed() {
        if (this.mXmppCounterThread != null) {
            this.mXmppCounterThread.disConnCount = 0;
            this.mXmppCounterThread.xmppCount = 60;
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        CameraMediaLiveFragment.this.notifyMessage(CameraMediaLiveFragment.this.getString(R.string.camera_live_relay_started));
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
    
    /**
     * Uses the playback-interrupted message. The overload with a message id holds the guard and
     * the teardown.
     */
    @Override
    public void showDisconnectDialog() {
        try {
            new StringBuilder("DISCONNECT_DIALOG isForceStop = ").append(this.isForceStop);
            this.showDisconnectDialog(R.string.camconf_playback_interrupted);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public void showChangePasswordDialog() {
        super.showChangePasswordDialog();
    }
    
    /**
     * Only one failure dialog is shown at a time. When the fragment is force stopped or logged
     * out, the generic disconnect dialog is used instead.
     */
    @Override
    public void showROIConnectFailDialog() {
        if (this.isAlreadyShowPopup) {
            new StringBuilder("showROIConnectFailDialog isAlreadyDisconnect = ").append(this.isAlreadyShowPopup).append(", fail showPopup!!");
            return;
        }
        if (!this.isForceStop && this.mLoginManager.isLoggedIn()) {
            this.isAlreadyShowPopup = true;
            try {
                // Read before clear(false), so the message and the click action match whether
                // video was on screen when the failure happened.
                final boolean wasDrawing = this.mRendererView != null && this.mRendererView.isDrawing();
                this.clear(false);
                this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        String message;
                        if (wasDrawing) {
                            message = CameraMediaLiveFragment.this.getString(R.string.camera_roi_connect_fail_drawing);
                        }
                        else {
                            message = CameraMediaLiveFragment.this.getString(R.string.camera_roi_connect_fail);
                        }
                        CameraMediaLiveFragment.this.showDefaultDialog(message, new DialogCallback() {
                            @Override
                            public final void onCancel() {
                                CameraMediaLiveFragment.this.isAlreadyShowPopup = false;
                            }
                            
                            @Override
                            public final void onClick() {
                                // On OK with a session present, ROI editing is left and the stream
                                // restarted in normal quality. If video had been drawing, the
                                // first option layout is selected and the menu, title and extra
                                // options are hidden.
                                if (CameraMediaLiveFragment.this.mMediaPlayer != null) {
                                    CameraMediaLiveFragment.this.setRoiMode(false);
                                    CameraMediaLiveFragment.this.changeProfile(false);
                                    if (wasDrawing) {
                                        CameraMediaLiveFragment.this.showBottomLayoutFirst(true);
                                        CameraMediaLiveFragment.this.showTotalOptionMenu(false);
                                        CameraMediaLiveFragment.this.mTitleLayout.setVisibility(View.GONE);
                                        CameraMediaLiveFragment.this.mExtraOptionsLayout.setVisibility(View.GONE);
                                        CameraMediaLiveFragment.this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                                    }
                                }
                                CameraMediaLiveFragment.this.isAlreadyShowPopup = false;
                            }
                            
                            @Override
                            public final void onDismiss() {
                                CameraMediaLiveFragment.this.isAlreadyShowPopup = false;
                            }
                        });
                    }
                });
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }
        this.showDisconnectDialog();
    }
    
    /**
     * true starts a RecordPlayThread that reads the microphone, and false stops that thread and
     * releases the recorder. The music stream is muted while sending so that the camera's audio is
     * silent during talk.
     */
    private void sendVoice(final boolean sending) {
        if (this.mAudioStreamThread != null) {
            this.mAudioStreamThread.sending = sending;
        }
        try {
            if (this.mAudioManager != null) {
                this.mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, sending);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Arguments are evaluated left to right, so getAudioRecordMinBufferSize creates
        // mAudioRecord before the field is read for the second argument. Swapping them would pass
        // the previous or a null recorder.
        if (sending) {
            (this.mRecordPlayThread = new RecordPlayThread(this.mAudioStreamThread, this.mMediaPlayer, this, this.isSupportTurn)).configure(this.getAudioRecordMinBufferSize(), this.mAudioRecord);
            this.mRecordPlayThread.start();
        }
        else {
            try {
                if (this.mRecordPlayThread != null) {
                    this.mRecordPlayThread.interrupt();
                    this.mRecordPlayThread = null;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (this.mAudioRecord != null) {
                    this.mAudioRecord.release();
                    this.mAudioRecord = null;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Passes the negotiated transport to the RTSP client, then starts audio, so audio begins only
     * after this callback.
     */
    @Override
    public void checkNetworkStatus(final String protocol, final String ip, final String port) {
        try {
            this.mTransportRtspPacket.setNetworkStatus(protocol, ip, port);
            this.startAudio();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Stops everything and shows a dialog that cannot be cancelled, whose only button leaves the
     * screen.
     */
    @Override
    public void checkPrivacyMode() {
        try {
            this.clear(false);
            this.showPrivacyAlertDialog();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Form used without a duration. It posts to the UI thread and uses a 15 s timeout.
     */
    @Override
    public void startTimeOutCheck(final TimeOutListener listener, final boolean showProgress) {
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                CameraMediaLiveFragment.this.startTimeOutCheck(15000, listener, showProgress);
            }
        });
    }
    
    /**
     * Clears the highlighted voice slot when sending ends and redraws the list on the UI thread.
     */
    @Override
    public void audioSendStopped() {
        this.mSelectedVoiceIndex = -1;
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (CameraMediaLiveFragment.this.mVoiceAdapter != null) {
                        CameraMediaLiveFragment.this.mVoiceAdapter.notifyDataSetChanged();
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
    
    /**
     * A menu click while the voice list is open only closes the list. During the one-second
     * capture window, every click is dropped.
     */
    private boolean isNotWorkClickEvent() {
        if (this.isShowVoicePopup()) {
            this.closeVoicePlayList(true, true);
            return true;
        }
        return this.isCaptureClick;
    }

    /**
     * Enters ROI editing. It clears manual and phone recording, resets the selector and asks the
     * camera for its ROI data. The flow goes on in mIpcVideoListener after the flip request.
     */
    public void clickRoiAction() {
        if (this.mRegionOfInterest != null) {
            final ImageView v = this.mBottomMenuMap.get(BottomMenuItem.ROI);
            if (v != null) {
                v.setSelected(true);
            }
            this.clearManualRecord();
            this.clearPhoneRecording();
            this.mRegionOfInterest.reset();
            this.mRegionOfInterest.requestRoiData(this.mJid, new RoiSelector.RoiResultListener() {
                @Override
                public final void onResult(final DeviceSettings data, final int result) {
                    // Unlike the OK button, which acts only on 1000, this path goes on for every
                    // result except 1001: it sets GET, enables the selector, keeps the data and
                    // requests the flip state.
                    if (result != 1001) {
                        CameraMediaLiveFragment.this.mROIRequestStatusEnum = RoiRequestStatus.GET;
                        if (CameraMediaLiveFragment.this.mRegionOfInterest != null) {
                            CameraMediaLiveFragment.this.mRegionOfInterest.enabled = true;
                            CameraMediaLiveFragment.this.mROIData = data;
                        }
                        CameraMediaLiveFragment.this.getRequestFlip();
                    }
                    else {
                        CameraMediaLiveFragment.this.stopTimeOut();
                        if (v != null) {
                            v.setSelected(false);
                        }
                        try {
                            CameraMediaLiveFragment.this.notifyMessage(CameraMediaLiveFragment.this.getString(R.string.camconf_camera_unreachable));
                        }
                        catch (IllegalStateException ex) {
                            ex.getMessage();
                        }
                    }
                }
            });
        }
    }
    
    /**
     * Dispatches bottom menu buttons by view id. Ids not listed here do nothing.
     */
    @Override
    public void onClick(final View view) {
        if (this.isNotWorkClickEvent()) {
            return;
        }
        final int id = view.getId();
        if (id == R.id.phone_record_bt) {
            this.clickGeneralRecord();
        }
        else if (id == R.id.recorder_bt) {
            this.clickRecord();
        }
        else if (id == R.id.cloud_bt) {
            this.clickCloud();
        }
        else if (id == R.id.capture_bt) {
            this.setCapture();
        }
        else if (id == R.id.ir_bt) {
            this.setIrLed();
        }
        else if (id == R.id.two_way_bt) {
            this.clickTwoWay();
        }
        else if (id == R.id.hq_bt) {
            new StringBuilder("onClick btnHq mProfileInfo.isHqModeOn() = ").append(this.mProfileInfo.useAltMode);
            // HQ toggles alt mode and restarts the stream through changeProfile. Manual and phone
            // recordings are cleared along with the restart.
            if (this.mProfileInfo != null) {
                this.changeProfile(!this.mProfileInfo.useAltMode);
            }
            this.clearManualRecord();
            this.clearPhoneRecording();
        }
        else if (id == R.id.music_bt) {
            this.clickMusic();
        }
        else if (id == R.id.brightness_bt) {
            this.clickBrightness();
        }
        else if (id == R.id.flip_bt) {
            this.clickFlip();
        }
        else if (id == R.id.roi_bt) {
            // Without a remembered choice, the dialog stores the checkbox and then calls
            // clickRoiAction.
            if (InstallationStore.isRememberRoi()) {
                this.clickRoiAction();
            }
            else {
                this.getRoiRememberDialog();
            }
        }
        else if (id == R.id.voice_play_bt) {
            // Voice play toggles the list. Opening it shows progress and turns event notifications
            // off, and the list appears in that request's success branch.
            if (this.isShowVoicePopup()) {
                this.closeVoicePlayList(true, true);
            }
            else {
                this.showPopupVoicePlay();
                if (InstallationStore.getCurrentInstallation() != null) {
                    final String number = InstallationStore.getCurrentInstallation().getNumber();
                    Analytics.getInstance().trackDefaultEvent("Cameras_" + InstallationStore.getCountryCode(), "Voice Play clicked", "Voice Play Installation:" + String.valueOf(number), 1L);
                }
            }
        }
        else if (id == R.id.info_bt) {
            if (this.mBottomMenuMap != null) {
                final ImageView imageView = this.mBottomMenuMap.get(BottomMenuItem.INFO);
                if (imageView != null) {
                    imageView.setSelected(true);
                }
            }
            this.updateInfo();
        }
        else if (id == R.id.info_refresh_bt) {
            this.updateInfo();
        }
        else if (id == R.id.next_bt) {
            this.showBottomLayoutFirst(false);
        }
        else if (id == R.id.prev_bt) {
            this.showBottomLayoutFirst(true);
        }
    }


/*----------------------------------------------------------------------------------*
 * View UI interfaces
 *----------------------------------------------------------------------------------*/

    /**
     * Init UI
     */
    private void initUIMain() {
        // Relies on initData having created the recorder, zoom and swipe objects. It links the
        // renderer to the recorder and hides the relay, timer, ROI, two-way, title and extra
        // layouts until playback starts.
        mPhoneRecordingFileManager.setRendererView(mRendererView);
        mRelayTextView.setVisibility(View.GONE);
        mTimerCounter.setVisibility(View.GONE);

        // ROI
        mRoiLayout.setVisibility(View.GONE);
        mRoiCancelButton.setOnClickListener(onRoiClickListener);
        mRoiResetButton.setOnClickListener(onRoiClickListener);
        mRoiOkButton.setOnClickListener(onRoiClickListener);

        // The mic image inside the two-way layout replaces the bound view before initEventTwoway
        // attaches the push-to-talk listener.
        mTwowayMicImageView = (ImageView) mTwoWayLayout.findViewById(R.id.top_mic_twoway_mic_image);
        mTwoWayLayout.setVisibility(View.GONE);
        initEventTwoway();
        closeTwoWayBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickTwoWay();
            }
        });

        mTitleLayout.setVisibility(View.GONE);
        mExtraOptionsLayout.setVisibility(View.GONE);

        setStatusBarHeight();

        // Both helpers are given the option layout. The renderer touch handler sets these again on
        // every event.
        mZoomControl.optionLayout = mOptionLayout;
        mSwipeManager.view = mOptionLayout;
    }

    /**
     * Init Option menu
     */
    private void initUIOption() {
        // The inflated menu layout depends on the model. Models not listed get the default
        // camera_bottom_menu.
        try {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            DeviceModels.Model modelEnum = NetworkUtils.findModel(mSelectedModel);
            View bottomMenuView = null;

            switch (modelEnum) {
                case MODEL_SNH_1010N:
                    bottomMenuView = inflater.inflate(R.layout.camera_bottom_menu, null);
                    break;

                case MODEL_SNH_1011N:
                case MODEL_SNH_1011NV:
                    bottomMenuView = inflater.inflate(R.layout.camera_bottom_menu_snh_1011n, null);
                    break;

                case MODEL_SNH_E6110BN:
                case MODEL_SNH_C6111BN:
                case MODEL_SNH_C6112BN:
                case MODEL_SNH_C6440BN:
                    bottomMenuView = inflater.inflate(R.layout.camera_bottom_menu_standard_2, null);
                    break;

                case MODEL_SNH_P6410BN:
                case MODEL_SNH_E6411BN:
                case MODEL_SNH_E6440BN:
                case MODEL_SNH_C6430BN:
                    bottomMenuView = inflater.inflate(R.layout.camera_bottom_menu_standard_2, null);
                    break;

                case MODEL_SNH_C6415BN:
                    bottomMenuView = inflater.inflate(R.layout.camera_bottom_menu_standard, null);
                    break;
                default:
                    bottomMenuView = inflater.inflate(R.layout.camera_bottom_menu, null);
                    break;
            }


            //개별 option UI 제어를 위해 map에 추가한다.
            mBottomMenuMap = new HashMap<BottomMenuItem, ImageView>();
            mBottomMenuEnableMap = new HashMap<BottomMenuItem, Boolean>();

            for (BottomMenuItem menuItem : BottomMenuItem.values()) {
                View optionBtView = bottomMenuView.findViewById(menuItem.resId);

                if (optionBtView != null) {
                    optionBtView.setOnClickListener(this);
                    mBottomMenuMap.put(menuItem, (ImageView) optionBtView);
                }
            }
            mOptionLayout.addView(bottomMenuView);

            // Activated means the three extra buttons are shown. Each click flips the state, swaps
            // the icon and changes the visibility of HQ, brightness and flip.
            cameraExtraBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cameraExtraBt.isActivated()) {
                        cameraExtraBt.setActivated(false);
                        cameraExtraBt.setImageResource(R.drawable.btn_transformer_on);
                        hqButton.setVisibility(View.INVISIBLE);
                        brightButton.setVisibility(View.INVISIBLE);
                        tiltButton.setVisibility(View.INVISIBLE);
                    } else {
                        cameraExtraBt.setActivated(true);
                        cameraExtraBt.setImageResource(R.drawable.btn_transformer_off);
                        hqButton.setVisibility(View.VISIBLE);
                        brightButton.setVisibility(View.VISIBLE);
                        tiltButton.setVisibility(View.VISIBLE);
                    }

                }
            });


            // These three buttons sit outside the inflated menu, so they are put into the map
            // here, replacing any entries found in the layout.
            brightButton.setOnClickListener(this);
            mBottomMenuMap.put(BottomMenuItem.BRIGHTNESS, brightButton);

            hqButton.setOnClickListener(this);
            mBottomMenuMap.put(BottomMenuItem.HQ, hqButton);

            tiltButton.setOnClickListener(this);
            mBottomMenuMap.put(BottomMenuItem.FLIP, tiltButton);

            cameraExtraBt.setEnabled(true);

            // Starting state: first option layout shown, all buttons disabled until the first
            // frame, menu and title visible.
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
     * 터치 이벤트 관련 설정
     */
    private void initEventMain() {
        // 기본화면의 option이 touch시에 background에 부여되지않도록 한다.
        View.OnTouchListener optionTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };

        // The option layouts consume every touch, so taps on them never reach the renderer's tap
        // toggle below.
        if (mOptionLayout != null) {
            mOptionLayout.setOnTouchListener(optionTouchListener);
        }

        if (mExtraOptionsLayout != null) {
            mExtraOptionsLayout.setOnTouchListener(optionTouchListener);
        }

        // Renderer touches go first to ROI editing when it is active and drawing, and otherwise to
        // swipe detection, the tap handler and zoom.
        mRendererView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event != null) {
                    if (mZoomControl == null) {
                        mZoomControl = ZoomControl.getInstance();
                    }

                    mZoomControl.optionLayout = mOptionLayout;

                    // During ROI editing with video drawn, the selector gets the whole event and
                    // nothing else sees it.
                    if (mRegionOfInterest != null && mRegionOfInterest.enabled) {
                        if (mRendererView.isDrawing() == true) {
                            mRegionOfInterest.onTouchEvent(event);
                            return true;
                        }
                    }

                    if (mSwipeManager != null) {
                        mSwipeManager.onTouchEvent(event);
                        mSwipeManager.view = mOptionLayout;
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mStartX = event.getX();
                            mStartY = event.getY();

                            break;
                        // ACTION_UP decides tap or drag. An open voice list is closed first and
                        // the event ends there.
                        case MotionEvent.ACTION_UP:
                            mEndX = event.getX();
                            mEndY = event.getY();

                            /* A tap closes the voice play list if it is showing */
                            if (isShowVoicePopup()) {
                                closeVoicePlayList(true, true);
                                return true;
                            }

                            try {
                                // If the distance exceeds the value from dpToPxContext(15), the
                                // event counts as a drag and returns here, so neither the menu
                                // toggle nor zoom handling runs. If the computation throws, the
                                // event is treated as a tap.
                                double distance = ZoomControl.getDistance(mStartX, mEndX, mStartY, mEndY);
                                double moveMinimum = NetworkUtils.dpToPxContext(15.0f, getActivity().getApplicationContext());
                                if (distance > moveMinimum) {
                                    return true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            boolean isShowingMenu = isShowingTotalOptionMenu();

                            // While the two-way panel is open, taps do not toggle the menu.
                            if (isShowingTwoWayPopup()) {
                                return true;
                            }

                            // Toggles the menu. When it was hidden, the title and the renderer's
                            // option flag come back, and a visible relay label is placed again.
                            showTotalOptionMenu(!isShowingMenu);

                            if (isShowingMenu == false) {
                                mTitleLayout.setVisibility(View.VISIBLE);
                                mRendererView.setOptionVisible(true);

                                if (mRelayTextView != null && mRelayTextView.getVisibility() == View.VISIBLE) {
                                    setRelayModeIcon();
                                }
                            } else {
                                if (mOptionLayout != null) {
                                    if (mRelayTextView != null && mRelayTextView.getVisibility() == View.VISIBLE) {
                                        setRelayModeIcon();
                                    }

                                    mTitleLayout.setVisibility(View.GONE);
                                    mRendererView.setOptionVisible(false);
                                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                                    // This break leaves only the switch, so zoom handling still
                                    // runs after hiding the menu.
                                    break;
                                }
                            }
                    }
                    // Every event that gets here goes to zoom, including moves and tap releases.
                    mZoomControl.handleTouch(event);
                    return true;
                }
                return true;
            }
        });
    }

    @Override
    public void initCallback() {
        // Creates the settings store if missing, then registers every IPC listener with the chat
        // manager in one IpcListenerSet. The ROI selector's result listener is added only when the
        // selector exists.
        if (mDataManager == null) {
            mDataManager = new DataManager();
        }

        IpcListenerSet ipcConfig = new IpcListenerSet();
        ipcConfig.onReceiveCmdUserListener = mIpcUserListener;
        ipcConfig.onReceiveCmdImageListener = mIpcImageListener;
        ipcConfig.onReceiveCmdVideoListener = mIpcVideoListener;
        ipcConfig.onReceiveCmdRecordListener = mIpcRecordListener;
        ipcConfig.onReceiveCmdStorageListener = mIpcStorageListener;
        ipcConfig.onReceiveCmdCmosListener = mIpcCmosListener;

        if (mRegionOfInterest != null) {
            ipcConfig.onReceiveCmdVaListener6410 = mRegionOfInterest.resultListener;
        }

        mReceiveChatManager.setIceCallback(getActivity(), ipcConfig);

        // Relay and media callbacks are registered only if those objects already exist. When
        // called from loadComponents, neither exists yet, because start() and startXmppRelay run
        // later.
        if (mXmppRelayPlayer != null) {
            TransportConfig relayConfig = new TransportConfig();
            relayConfig.listener = mXmppRelayPlayer.connectionListener;
            mReceiveChatManager.setLoginCallback(getActivity(), relayConfig);
        }

        if (mMediaPlayer != null) {
            XmppCallbacks mediaConfig = new XmppCallbacks();
            mediaConfig.mediaInfo = mMediaPlayer.getStatus();
            mReceiveChatManager.setSessionCallback(getActivity(), mediaConfig);
        }

        // presence 상태를 등록한다.
        mRosterManager.presenceListener = new RosterManager.PresenceListener() {
            @Override
            public void OnRemoveBuddyState(String jid, String subscription) {
            }

            @Override
            public void OnAddBuddyState(String jid, String subscription) {
            }

            // Compares bare JIDs, so a presence from any resource of the shown camera updates the
            // title with its nickname.
            @Override
            public void OnPresenceStatus(String jid, String resources, String nickName, String subscription, boolean available, int priority, boolean isDelete) {
                String fromJid = RosterManager.getBareJid(jid);
                String toJid = RosterManager.getBareJid(mJid);

                if (fromJid.equals(toJid)) {
                    mCameraName = nickName;
                    setSubheaderLabel(mCameraName);
                }
            }

            @Override
            public void OnRecvSubscriptionRequest(String jid) {
            }
        };
    }

    /**
     * Push-to-talk: a press starts sending, and a release or cancel stops it. The listener always
     * consumes the event.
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
     * The margin is posted to the decor view and applied on a later pass of the UI thread. The
     * title's top margin becomes the status bar height read there.
     */
    private void setStatusBarHeight() {
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mTitleLayout.getLayoutParams());
        //layout 생성시에 statusbar height 구해야함.
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                int statusBarHeight = UserPreferences.getStatusBarHeight(getActivity().getApplicationContext());
                layoutParams.setMargins(0, statusBarHeight, 0, 0);
                mTitleLayout.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Keeps the overrides whenever any exist. Otherwise every button gets the flag.
     */
    private void setTotalOptionMenuEnable(boolean enable) {
        boolean isStatusKeep = false;
        try {
            if (mBottomMenuEnableMap != null && mBottomMenuEnableMap.size() > 0)
                isStatusKeep = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        setTotalOptionMenuEnable(enable, isStatusKeep);
    }

    /**
     * 각 bottom menu를 enable/disable
     *
     * @param enable       :  enable, disable 체크값
     * @param isStatusKeep : 현재 status유지 여부
     */
    private void setTotalOptionMenuEnable(boolean enable, boolean isStatusKeep) {
        // With isStatusKeep, items with an override use it and the rest use enable. Without it,
        // the overrides are cleared and every button takes enable. Example: an override of
        // VOICE_PLAY to false with enable true leaves every button enabled except voice play.
        try {
            if (mBottomMenuMap != null && mBottomMenuEnableMap != null) {
                for (BottomMenuItem menuItem : BottomMenuItem.values()) {
                    if (mBottomMenuMap.containsKey(menuItem)) {
                        if (isStatusKeep) {
                            ImageView optionBtView = mBottomMenuMap.get(menuItem);
                            boolean isEnable = true;

                            if (mBottomMenuEnableMap.containsKey(menuItem)) {
                                isEnable = mBottomMenuEnableMap.get(menuItem);

                                if (optionBtView != null) {
                                    optionBtView.setEnabled(isEnable);
                                }
                            } else {
                                if (optionBtView != null) {
                                    optionBtView.setEnabled(enable);
                                }
                            }
                        } else {
                            mBottomMenuEnableMap.clear();
                            ImageView optionBtView = mBottomMenuMap.get(menuItem);

                            if (optionBtView != null) {
                                optionBtView.setEnabled(enable);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 토탈 메뉴 visible, gone 설정
     */
    private void showTotalOptionMenu(boolean isVisible) {
        // Both option layouts change together, keyed only on mOptionLayout being set.
        if (mOptionLayout != null) {
            mOptionLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            mExtraOptionsLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isShowingTotalOptionMenu() {
        return mOptionLayout != null && mOptionLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 멤버 초기화
     */
    private void initData() {
        // Resets the ROI selector, gets the singletons and reads the camera identity from the
        // arguments. The model name comes from the roster when the camera is listed, otherwise
        // from the system data block. The code field read from that block is the firmware version
        // that decides isSupportTurn.
        mZoomControl = ZoomControl.getInstance();
        mRegionOfInterest = RoiSelector.getInstance();
        mRegionOfInterest.enabled = false;
        mRegionOfInterest.reset();
        mStreamBufferItem = StreamBufferItem.getInstance();
        mTransportRtspPacket = RtspClient.getInstance();
        mVoicePlayManager = VoiceRecorder.getInstance();
        mXmppControlService = XmppControlService.getInstance();
        mPhoneRecordingFileManager = PhoneRecordController.getInstance();
        PhoneRecordController.init(getActivity().getApplicationContext());

        // When the recorder reports a finished recording, the phone-record state and its button
        // are cleared.
        mPhoneRecordingFileManager.recordingListener = new PhoneRecordListener() {
            @Override
            public void onRecordingFinished(double duration) {
                // 파워값은 사용하지 않는다.
                clearPhoneRecording();
            }
        };

        mSwipeManager = new SwipeDetector();
        mSwipeManager.listener = onSwipeListener;

        isBackPressed = false;
        mWizardType = TYPE_WIZARD_NONE;

        Bundle extras = getArguments();
        if (extras != null) {
            mPrivateKey = extras.getString("privateKey");
            mJid = extras.getString("JID");
            mWizardType = extras.getInt("wizardType", TYPE_WIZARD_NONE);
            isFromPopup = extras.getBoolean("fromPopup", false);
            isCheckCmdUser = extras.getBoolean("checkCmdUser", false);
            isChangeLocale = extras.getBoolean("extrasChangeLanguage", false);
            systemDataByte = extras.getByteArray("systemData");
            // systemData is parsed only when arguments exist. Without them, mSystemData stays null
            // and idKey falls back to an empty string.
            mSystemData = new ExtendedBlock(systemDataByte);
        }
        String idKey = mSystemData != null ? mSystemData.readString(ExtendedBlock.codeField) : "";

        RosterInfo rosterInfo = mRosterManager.getRosterInfo(mJid);
        if (rosterInfo != null) {
            mSelectedModel = mRosterManager.getModelName(mJid);
            mCameraName = rosterInfo.getNickName();
            // A blank roster model falls back to the serial field of the system data.
            if (NetworkUtils.isBlank(mSelectedModel)) {
                mSelectedModel = mSystemData.readString(ExtendedBlock.serialField);
            }
        } else {
            if (NetworkUtils.isBlank(mSelectedModel)) {
                mSelectedModel = mSystemData.readString(ExtendedBlock.serialField);
            }
            if (NetworkUtils.isBlank(mCameraName)) {
                mCameraName = RosterManager.getUserName(mJid);
            }
        }
        mROIRequestStatusEnum = RoiRequestStatus.NONE;
        checkSupportTurnLibrary(idKey);
        // Starts idle, ready for the first mic press.
        isMicTouchStatus = true;

    }

    private void checkSupportTurnLibrary(String cameraFirmwareVersion) {
        int compareValue = 0;
        if (!NetworkUtils.isBlank(mSelectedModel)) {
            // NetworkUtils.compareVersion compares the parts as numbers, so model "1.9" against
            // firmware "1.10" gives a negative value. When the selected model is blank the value
            // stays 0.
            compareValue = NetworkUtils.compareVersion(Constants.getModelVersion(mSelectedModel), cameraFirmwareVersion);
        }
        StringBuilder stringBuilder = new StringBuilder("mcameraFirmwareVersion : ").append(cameraFirmwareVersion);
        stringBuilder.append(", compareValue = ").append(compareValue);
        // Only a firmware version strictly newer than the model's version sets this flag. Equal
        // versions or a blank model leave it false.
        isSupportTurn = compareValue < 0;
        StringBuilder stringBuilder2 = new StringBuilder("isSupportTurn : ").append(isSupportTurn);
    }

    /**
     * Each popup is built once here. An exception in one skips the popups after it, and their show
     * methods then find null and do nothing.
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

    private void initPopupFlip() {
        // Builds the flip popup once. Each mode's image sends that mode to the camera. Dismissing
        // hides the progress, enables the menu again and deselects the flip button.
        mPopupFlipLayout = (LinearLayout) View.inflate(getActivity(), R.layout.popup_menu_flip_camera, null);
        // The true argument makes the popup focusable.
        mPopupFlip = new PopupWindow(mPopupFlipLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupFlip.setBackgroundDrawable(new BitmapDrawable());
        mPopupFlip.setOutsideTouchable(true);
        mFlipPopupMenuMap = new HashMap<>();
        ImageView imageView;
        for (FlipMode flipMode : FlipMode.values()) {
            View view = mPopupFlipLayout.findViewById(flipMode.resId);
            if (view != null) {
                mFlipPopupMenuMap.put(flipMode, (ImageView) view);
            }
        }
        mPopupFlip.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public final void onDismiss() {
                showPopupProgress(false);
                setTotalOptionMenuEnable(true);
                if (mBottomMenuMap != null) {
                    ImageView flipImageView = mBottomMenuMap.get(BottomMenuItem.FLIP);
                    if (flipImageView != null)
                        flipImageView.setSelected(false);
                }
            }
        });
        imageView = mFlipPopupMenuMap.get(FlipMode.FLIP_NORMAL);
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    try {
                        // The image is disabled and selected before sending. The camera's reply
                        // then confirms the selection through setFlip6xxx or changeCmosMode.
                        mPopupFlipLayout.setEnabled(false);
                        resetPopupFlipImage();
                        view.setSelected(true);
                        changeFlipMode(FlipMode.FLIP_NORMAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        imageView = mFlipPopupMenuMap.get(FlipMode.FLIP_WIDTH);
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    try {
                        mPopupFlipLayout.setEnabled(false);
                        resetPopupFlipImage();
                        view.setSelected(true);
                        changeFlipMode(FlipMode.FLIP_WIDTH);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        imageView = mFlipPopupMenuMap.get(FlipMode.FLIP_WIDTH_HEIGHT);
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    try {
                        mPopupFlipLayout.setEnabled(false);
                        resetPopupFlipImage();
                        view.setSelected(true);
                        changeFlipMode(FlipMode.FLIP_WIDTH_HEIGHT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        imageView = mFlipPopupMenuMap.get(FlipMode.FLIP_HEIGHT);
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    try {
                        mPopupFlipLayout.setEnabled(false);
                        resetPopupFlipImage();
                        view.setSelected(true);
                        changeFlipMode(FlipMode.FLIP_HEIGHT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void initPopupVoicePlay() {
        try {
            // Builds ten fixed slots from the recorder's map. A NamedFlag with enabled true here
            // means an empty slot, shown with the empty-slot name and disabledColor.
            Hashtable<Integer, String> voiceMap = mVoicePlayManager.voiceMap;
            final ArrayList<NamedFlag> arrayList = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                NamedFlag voiceItem = new NamedFlag();
                String value = voiceMap.get(i);
                if (NetworkUtils.isBlank(value)) {
                    voiceItem.name = getString(R.string.camera_voice_empty_slot);
                    voiceItem.enabled = true;
                } else {
                    voiceItem.name = value;
                    voiceItem.enabled = false;
                }
                arrayList.add(voiceItem);
            }
            mVoiceAdapter = new VoiceListAdapter(getActivity(), arrayList);
            mVoicePlayPopupListView.setAdapter(mVoiceAdapter);
            mVoicePlayPopupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Tapping the slot being played resets the player when a TURN session exists
                    // and clears the selection.
                    if (mSelectedVoiceIndex == position) {
                        if (mMediaPlayer != null && isSupportTurn) {
                            mMediaPlayer.onReset();
                        } else {
                            notifyMessage(getString(R.string.camconf_camera_unreachable));
                        }
                        mSelectedVoiceIndex = -1;
                        mVoiceAdapter.notifyDataSetChanged();
                    } else {
                        mSelectedVoiceIndex = position;
                        final NamedFlag namedFlag = arrayList.get(position);
                        // An empty slot offers to record one. The first listener clears the
                        // selection. The second closes the list, turning notifications on again
                        // without a progress dialog, and opens the voice record screen for that
                        // slot.
                        if (namedFlag.enabled) {
                            if (mMediaPlayer != null && isSupportTurn) {
                                mMediaPlayer.onReset();
                            }
                            showDefaultDialog(getString(R.string.camera_voice_empty_record_ask),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialogInterface, int which) {
                                            mSelectedVoiceIndex = -1;
                                            if (mVoiceAdapter != null)
                                                mVoiceAdapter.notifyDataSetChanged();
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public final void onClick(DialogInterface dialogInterface, int which) {
                                            closeVoicePlayList(true, false);
                                            moveToVoiceEdit(position, namedFlag);
                                        }
                                    });
                        } else if (mMediaPlayer != null && isSupportTurn) {
                            // A filled slot is played by index on the camera. Without a TURN
                            // session, the camera is reported unreachable and the selection is
                            // cleared.
                            mMediaPlayer.handleCode(position);
                        } else {
                            notifyMessage(getString(R.string.camconf_camera_unreachable));
                            mSelectedVoiceIndex = -1;
                        }
                    }
                    mVoiceAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isShowVoicePopup() {
        return mVoicePlayPopupListView != null && mVoicePlayPopupListView.getVisibility() == View.VISIBLE;
    }
    /**
     * Showing the list refreshes its rows and scrolls to the top.
     */
    private void showVoicePopup(boolean flag) {
        try {
            if (mVoiceAdapter != null && flag)
                mVoiceAdapter.notifyDataSetChanged();
            if (mVoicePlayPopupListView != null) {
                if (flag)
                    mVoicePlayPopupListView.setSelection(0);
                mVoicePlayPopupListView.setVisibility(flag ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void moveToVoiceEdit(int index, NamedFlag namedFlag) {
        Bundle bundle = new Bundle();
        bundle.putInt("voiceIndex", index);
        bundle.putString("voiceName", namedFlag.name);
        bundle.putBoolean("voiceEmpty", namedFlag.enabled);
        bundle.putString("from", getClass().getSimpleName());
        bundle.putBundle("bundleMediaLive", getArguments());
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_VOICE_RECORD, bundle);
    }

    private void initPopupBrightness() {

        mPopupBrightnessLayout = (LinearLayout) View.inflate(getActivity(), R.layout.popup_menu_set_brightness, null);
        mPopupBrightness = new PopupWindow(mPopupBrightnessLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupBrightness.setBackgroundDrawable(new BitmapDrawable());
        mPopupBrightness.setOutsideTouchable(true);
        mPopupBrightness.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public final void onDismiss() {
                showPopupProgress(false);
                setTotalOptionMenuEnable(true);
                if (mBottomMenuMap != null) {
                    ImageView brightnessMenu = mBottomMenuMap.get(BottomMenuItem.BRIGHTNESS);
                    if (brightnessMenu != null)
                        brightnessMenu.setSelected(false);
                }
            }
        });
        mBrightnessSeekBar = (SeekBar) mPopupBrightnessLayout.findViewById(R.id.seekBarValue);
        mBrightnessSizeTextView = (TextView) mPopupBrightnessLayout.findViewById(R.id.tv_viewMode);
        // Steps run from 0 to 10. For models where isBnModel is true, a step of 7 is sent as
        // brightness 70. For the others it is sent as mode 7.
        mBrightnessSeekBar.setMax(10);
        mBrightnessSeekBar.incrementProgressBy(1);
        mBrightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Raising 0 to 1 calls setProgress, which fires this listener again with 1, so the
            // correction does not repeat.
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean progressChanged) {
                // Brightness never goes below 1
                if (progress == 0)
                    seekBar.setProgress(1);
            }
            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    // Sent only when the thumb is released, not on every step. The text shows the
                    // value that was sent.
                    int progress = seekBar.getProgress();
                    changeBrightnessMode(progress);
                    mBrightnessSizeTextView.setText(Integer.toString(seekBar.getProgress()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initPopupInfo() {
        mPopupInfoLayout = (ViewGroup) View.inflate(getActivity(), R.layout.info_module_view, null);
        mPopupInfo = new PopupWindow(mPopupInfoLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupInfo.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public final void onDismiss() {
                if (mBottomMenuMap != null) {
                    ImageView infoMenu = mBottomMenuMap.get(BottomMenuItem.INFO);
                    if (infoMenu != null)
                        infoMenu.setSelected(false);
                }
            }
        });
        mPopupInfo.setBackgroundDrawable(new BitmapDrawable());
        mPopupInfo.setOutsideTouchable(true);
        // Tapping anywhere in the popup closes it, and dismissal deselects the info button.
        mPopupInfoLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                mPopupInfo.dismiss();
            }
        });
        mVideoCodecTextView = (TextView) mPopupInfoLayout.findViewById(R.id.tv_viewVideoCodec);
        mAudioCodecTextView = (TextView) mPopupInfoLayout.findViewById(R.id.tv_viewAudioCodec);
        mResolutionTextView = (TextView) mPopupInfoLayout.findViewById(R.id.tv_viewResolution);
        mFramerateTextView = (TextView) mPopupInfoLayout.findViewById(R.id.tv_viewFramerate);
    }


    private void initPopupMusic() {
        try {
            final int fileCount = MUSIC_FILE_NAME.length;
            mPopupMusicLayout = (LinearLayout) View.inflate(getActivity(), R.layout.popup_menu_music, null);
            mPopupMusic = new PopupWindow(mPopupMusicLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupMusic.setOutsideTouchable(true);
            final TextView[] tipViews = {(TextView) mPopupMusicLayout.findViewById(R.id.tvListTip0) , (TextView) mPopupMusicLayout.findViewById(R.id.tvListTip1), (TextView) mPopupMusicLayout.findViewById(R.id.tvListTip2)};
            final ImageView[] typeImageViews = {(ImageView) mPopupMusicLayout.findViewById(R.id.ivLaySettingType0), (ImageView) mPopupMusicLayout.findViewById(R.id.ivLaySettingType1), (ImageView) mPopupMusicLayout.findViewById(R.id.ivLaySettingType2)};
            mPopupMusic.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public final void onDismiss() {
                    setTotalOptionMenuEnable(true);
                    if (mBottomMenuMap != null) {
                        ImageView _menuMusic = mBottomMenuMap.get(BottomMenuItem.MUSIC);
                        if (_menuMusic != null)
                            _menuMusic.setSelected(false);
                    }
                }
            });
            final PrimaryButton playButton = (PrimaryButton) mPopupMusicLayout.findViewById(R.id.bt_configPlay);
            ((SecondaryButton) mPopupMusicLayout.findViewById(R.id.bt_configBack)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    mPopupMusic.dismiss();
                }
            });
            playButton.setText(getString(R.string.camera_music_play));
            // The tag holds the selected row, and 4 means none chosen yet.
            playButton.setTag(Integer.valueOf(4));
            final LinearLayout musicListLayout = (LinearLayout) mPopupMusicLayout.findViewById(R.id.llMusic);
            if (musicListLayout != null) {
                int childCount = musicListLayout.getChildCount();
                int i = 0;
                while (i < childCount) {
                    if (musicListLayout.getChildAt(i) != null) {
                        final View view = musicListLayout.getChildAt(i);
                        // Each row keeps its own index. Only indexes below both the tip count and
                        // the file count react.
                        int index = i;
                        View.OnClickListener listener;
                        view.setOnClickListener(listener = new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                if (tipViews != null && tipViews.length > index && index < fileCount) {
                                    playButton.setTag(Integer.valueOf(index));
                                    // Marks the chosen row's image, resets the others and stores
                                    // the index on the play button.
                                    for (int j = 0; j < typeImageViews.length; ++j) {
                                        ImageView imageView = typeImageViews[j];
                                        if (index == j) {
                                            imageView.setBackgroundResource(R.drawable.camera_music_row_selected);
                                            playButton.setTag(Integer.valueOf(j));
                                        } else {
                                            imageView.setBackgroundResource(R.drawable.camera_music_row);
                                        }
                                    }
                                }
                            }
                        });
                    }
                    i += 1;
                }
            }
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Activated means playing. A press then sends stop and resets the label.
                    // Otherwise it sends the tagged file if one is chosen. Example: tag 1 sends
                    // the second file name with ON.
                    if (playButton.isActivated()) {
                        playButton.setText(getString(R.string.camera_music_play));
                        requestMusicPlay(false, "");
                        playButton.setActivated(false);
                        return;
                    }
                    int mode = (Integer) playButton.getTag();
                    playButton.setActivated(true);
                    if (mode < fileCount)
                        requestMusicPlay(true, MUSIC_FILE_NAME[mode]);
                    playButton.setText(getString(R.string.camera_music_stop));
                }
            });
            // Tapping the popup background sends stop but leaves the play button's state and label
            // unchanged.
            RelativeLayout relayout = (RelativeLayout) mPopupMusicLayout.findViewById(R.id.popMusic);
            if (relayout != null)
                relayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        requestMusicPlay(false, "");
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends ON with the file name, or OFF with an empty name. The progress dialog closes on any
     * reply. Permission errors open the password dialog and other errors show the unreachable
     * toast.
     */
    private void requestMusicPlay(boolean isPlay, String filePath) {
        XmppControlService.ControlAction controlAction = isPlay ? XmppControlService.ControlAction.ON : XmppControlService.ControlAction.OFF;
        showProgressDialog();
        mXmppControlService.sendControlAction(controlAction, filePath, mJid, mPrivateKey, new XmppResponseCallback() {
            @Override
            public final void onResponse(XmppResponse response) {
                closeProgressDialog();
                switch (response.errorCode) {
                    case XmppControlErrorNone:
                        return;
                    case XmppControlErrorPermissionDenied:
                        showChangePasswordDialog();
                        return;
                    default:
                        notifyMessage(getString(R.string.camconf_camera_unreachable));
                        return;
                }
            }
        });
    }

    private void resetPopupFlipImage() {
        if (mFlipPopupMenuMap != null) {
            for (FlipMode flipMode : FlipMode.values()) {
                ImageView imageView = mFlipPopupMenuMap.get(flipMode);
                if (imageView != null) {
                    imageView.setSelected(false);
                }
            }
        }
    }

	/**
	 * Models where isBnModel is true take the mode as two flags in the stored flag settings.
	 * Others take a level from 0 to 3 in the stored settings packet. Both edit the copy last
	 * received from the camera, so a mode can be sent only after a reply has filled mDataManager.
	 */
	private void changeFlipMode(FlipMode mode) {
		try {
			showPopupProgress(true);
			// these models take separate flip and mirror flags, the others a single level
			if(NetworkUtils.isBnModel(mSelectedModel)){
				boolean isMirrorMode = false;
				boolean isFlipMode = false;
				switch (mode) {
					case FLIP_NORMAL:
						isMirrorMode = false;
						isFlipMode = false;
						break;
					case FLIP_WIDTH:
						isMirrorMode = true;
						isFlipMode = false;
						break;
					case FLIP_HEIGHT:
						isMirrorMode = false;
						isFlipMode = true;
						break;
					case FLIP_WIDTH_HEIGHT:
						isMirrorMode = true;
						isFlipMode = true;
						break;
					default:
						isMirrorMode = false;
						isFlipMode = false;
						break;
				}

				FlagSettings flagSettings = mDataManager.flagSettings;
				// Flag one carries isFlipMode (true for HEIGHT and WIDTH_HEIGHT) and flag two
				// isMirrorMode (true for WIDTH and WIDTH_HEIGHT). setROIFlipStatus and setFlip6xxx
				// read them back the same way.
				flagSettings.setFlagOne(isFlipMode);
				flagSettings.setFlagTwo(isMirrorMode);
				mXmppIPC.sendFlagSettings(flagSettings, mJid);
			}else{
				SettingsPacket settingsPacket = mDataManager.settingsPacket;
				int levelData = 0;
				switch (mode) {
					case FLIP_NORMAL:
						levelData = 0;
						break;
					case FLIP_WIDTH:
						levelData = 1;
						break;
					case FLIP_HEIGHT:
						levelData = 2;
						break;
					case FLIP_WIDTH_HEIGHT:
						levelData = 3;
						break;
					default:
						levelData = 0;
						break;
				}

				settingsPacket.setLevel(levelData);
				mXmppIPC.sendSettings(settingsPacket, mJid);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * The same listener object must later go to unRegisterPhoneStateListener, which stops it with
	 * LISTEN_NONE.
	 */
	private void registerPhoneStateListener() {
	    TelephonyManager telephony = (TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE); 
	    telephony.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	private void unRegisterPhoneStateListener() {
	    TelephonyManager telephony = (TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE); 
	    telephony.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
	}
	
	//ProfileInfo
	private void setProfile() {
		// Makes a new profile on every call, with playback mode off, and hands it to the RTSP
		// client and the renderer.
		mProfileInfo = new StreamProfile(getActivity(), mSelectedModel);
		mProfileInfo.playbackMode = false;
		mTransportRtspPacket.mediaInfo = mProfileInfo;
		if(mRendererView != null) {
			mRendererView.setProfileInfo(mProfileInfo);
		} 
	}
	
	
	/**
	 * Creates and starts the session for the current profile. Models whose name contains the name
	 * of the first model constant also request CMOS settings first, which fill the IR button and
	 * flip popup.
	 */
	private void start() {
        if(mSelectedModel.contains(DeviceModels.Model.MODEL_SNH_1010N.modelName)) {
            getRequestCmos();
        }
		if(isSupportTurn) {
			mMediaPlayer = new LiveMediaSession(getActivity(), mJid, mPrivateKey, mProfileInfo, "", this);
		} else {
			mMediaPlayer = new RtspStreamSession(mJid, mPrivateKey, mProfileInfo, this);
		}
		
		mMediaPlayer.start();
	}
	
	/**
	 * Unregisters first, so repeated resumes never register twice. The exception thrown when it
	 * was not registered is ignored.
	 */
	private void registerScreenReciver() {
		try { getActivity().unregisterReceiver(brScreenReceiver); }
		catch (Exception e) {}
		
		try {
			IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
	        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			getActivity().registerReceiver(brScreenReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the notification posted under id 5222 when the live view comes forward. A failure is
	 * only logged.
	 */
	private void removeNotification() {
		try {
	        NotificationManager notificationManager = (NotificationManager)getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
	        notificationManager.cancel(5222);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Restarts the draw thread, then abandons and requests music focus again with the same
	 * listener, so only one request is held.
	 */
	private void startRendering() {
		try {
			if (mRendererView == null) {
				return;
			}
			mRendererView.restartDrawThread();
			
			mAudioManager = (AudioManager)getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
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
	
	//pause
	private void pauseAction() {
		// Only a pause caused by screen off or lock tears the session down. Other pauses keep it
		// running.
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
	
	//stop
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
			if(mRendererView != null) {
				mRendererView.release();
				mRendererView.clearFocus();
		        mRendererView.destroyDrawingCache();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dismisses and drops all four popups. Their show methods and setConfiguration check for null,
	 * so the popups stay unavailable until the fragment is built again.
	 */
	private void clearAllPopupWindow() {
		try {
			if(mPopupBrightness != null) {
				mPopupBrightness.dismiss();
				mPopupBrightness = null;
			}
			if(mPopupInfo != null) {
				mPopupInfo.dismiss();
				mPopupInfo = null;
			}
			
			if(mPopupFlip != null) {
				mPopupFlip.dismiss();
				mPopupFlip = null;
			}

			if(mPopupMusic != null) {
				mPopupMusic.dismiss();
				mPopupMusic = null;
			}
			
		} catch(Exception e) {
		}
	}

	/**
	 * Turns event notifications back on if two-way was open, turns off the RTSP alternate address
	 * and clears everything.
	 */
	private void onPauseSub() {
		try {
			
			if(isShowingTwoWayPopup()) {
				requestEventNotiOn(false, false);
			}
			
			mTransportRtspPacket.useAltAddress = false;
			
			clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tears the sessions down, turns notifications back on if a two-way or voice panel was open,
	 * closes progress, resets zoom and marks the RTSP client as neither started nor ready.
	 */
	private void onStopSub() {
		clear(false);
		
		boolean isShowTwoWayPopup = isShowingTwoWayPopup();
		boolean isShowVoicePopup = isShowVoicePopup();
		
		if(isShowTwoWayPopup || isShowVoicePopup) {
			requestEventNotiOn(false, false);
		}

        closeProgressDialog();

		try {
			mZoomControl.reset();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if(mTransportRtspPacket != null) {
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
	 * Restarts playback with a new quality. It clears relay state (and for RTSP sessions the whole
	 * session), sets useAltMode, disables the menu and restarts the player. The loading watcher
	 * started at the end enables the menu again when frames return.
	 */
	private void changeProfile(boolean isHqMode) {
		try {
			stopTimeOut();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		clearRelayMode();
		
		if(isSupportTurn == false) {
			try {
				clear(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			mZoomControl.reset();
			if(mProfileInfo != null) {
				mProfileInfo.useAltMode = isHqMode;
			}
			new StringBuilder("changeProfile mProfileInfo.isHqModeOn() = ").append(mProfileInfo.useAltMode);

			mStreamBufferItem.bufferEnabled = false;
			if (mBottomMenuMap != null) {
				ImageView hqButton = mBottomMenuMap.get(BottomMenuItem.HQ);
				if(hqButton != null) {
					hqButton.setSelected(isHqMode);
				}
			}
			
			setTotalOptionMenuEnable(false);
			if (isShowingTotalOptionMenu()) {
				setSubheaderLabel(mCameraName);
				mTitleLayout.setVisibility(View.VISIBLE);
			}
			mProfileInfo.reset();
			
			if (mMediaPlayer != null) {
				mMediaPlayer.restart();
				if(mRendererView != null) {
					// Drawing is marked off so that the loading watcher waits for the restarted
					// stream's first frame instead of seeing the old one.
					mRendererView.setDraw(false);
				}
				
			} 
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		checkLoadingThread();
		
	}

	private void clearCheckLoadingThread() {
		if(mLoadingThread != null) {
			mLoadingThread.interrupt();
			mLoadingThread = null;
		}
	}
	
	/**
	 * Only one loader runs at a time: any earlier one is interrupted first. Swipe and the info
	 * text colours stay off until the first frame arrives. An interrupt during sleep ends the
	 * thread. Otherwise it exits only when drawing starts, the renderer
	 * is null or back is pressed.
	 */
	private void checkLoadingThread() {
		clearCheckLoadingThread();

		mSwipeManager.enabled = false;
		updateInfoPopupTextColor(false);
		mLoadingThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
				
					// wait until the renderer draws its first frame
					while (mRendererView != null && mRendererView.isDrawing() == false) { 
							
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							return;
						} catch (Exception e) {
							e.printStackTrace();
						}

						if(isBackPressed) {
							return;
						}
					}

					// getActivity() is null once the fragment is detached. The exception is then
					// caught below and the callback is skipped.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {

							loadingCompleteCallback();
							
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mLoadingThread.start();
		
	}
	
	/**
	 * A recording still under 5 s is deleted rather than kept. The record button is deselected
	 * through a post to the UI thread, and only while an activity is attached.
	 */
	private void clearPhoneRecording() {
		isPhoneRecording = false;
		if (mPhoneRecordingFileManager != null) {
			if(mPhoneRecordingFileManager.phoneRecording) {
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

		final ImageView phoneRecordButton =  mBottomMenuMap.get(BottomMenuItem.PHONE_RECORD);
		if(phoneRecordButton != null && getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					phoneRecordButton.setSelected(false);
				}
			});
		}
	}

	/**
	 * Runs on the UI thread after the first frame, and first gives the recorder the camera and
	 * profile. In ROI editing it switches to the edit layout in fullscreen and maps the stored ROI
	 * onto the view. Otherwise it restores the normal menu and title and enables swipes.
	 */
	private void loadingCompleteCallback() {
		mPhoneRecordingFileManager.initUser(mJid, mProfileInfo);
		if(mRegionOfInterest != null && mRegionOfInterest.enabled) {
			showBottomLayoutFirst(true);

			if(getActivity() != null) {
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}

			mTitleLayout.setVisibility(View.GONE);
			
			//full screen mode off
			setScreenVisibility(false);
			
			setRoiMode(true);
			
			if(mRendererView != null) {
				// Posted so that getWidth and getHeight return the laid-out size. mROIData is used
				// once and then dropped.
				mRendererView.post(new Runnable() {
					@Override
					public void run() {
						mRegionOfInterest.setImageSize(
							mProfileInfo.width, mProfileInfo.height,
							mRendererView.getWidth(), mRendererView.getHeight());
						mRegionOfInterest.setPosition(mROIData);
						mROIData = null;
					}
				});
			} 
		} else {
			setRoiMode(false, false);
			
			setTotalOptionMenuEnable(true);
			if (isShowingTotalOptionMenu() && getActivity() != null) {
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				
				setSubheaderLabel(mCameraName);
				mTitleLayout.setVisibility(View.VISIBLE);
			}

			if(mSwipeManager != null) {
				mSwipeManager.enabled = true;
			}
		}
	}
	
	/**
	 * true shows option_layout_first and hides option_layout_roi, and false does the reverse.
	 * Nothing happens if either view is missing from the inflated menu.
	 */
	private void showBottomLayoutFirst(boolean isRoiMode) {
		if(mOptionLayout == null) {
			return;
		}
		
		View firstLayout = mOptionLayout.findViewById(R.id.option_layout_first);
		View roiLayout = mOptionLayout.findViewById(R.id.option_layout_roi);
		
		if(firstLayout != null && roiLayout != null) {
			if(isRoiMode) {
				firstLayout.setVisibility(View.VISIBLE);
				roiLayout.setVisibility(View.GONE);
			} else {
				firstLayout.setVisibility(View.GONE);
				roiLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void showPopupInfo() {
		try {
			if(mPopupInfo != null) {
				mPopupInfo.showAtLocation(mOptionLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int)NetworkUtils.dpToPxActivity(55, getActivity()));
				// measure(0, 0) passes unspecified specs, so the background image is sized to the
				// popup content's natural size.
				mPopupInfoLayout.measure(0, 0);
				int popupWidth = mPopupInfoLayout.getMeasuredWidth();
				int popupHeight = mPopupInfoLayout.getMeasuredHeight();
				
				ImageView popupBgImageview = (ImageView)mPopupInfoLayout.findViewById(R.id.popup_camera_info_bg);
				ViewGroup.LayoutParams popupImageParams = popupBgImageview.getLayoutParams();
				popupImageParams.width = popupWidth;
				popupImageParams.height = popupHeight;
				
				popupBgImageview.setLayoutParams(popupImageParams);
				popupBgImageview.setBackgroundResource(R.drawable.popup_effect_bg);
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateInfoPopupTextColor(boolean isSupported) {
		try {
			int textColor = R.color.color_info_nevigation_on;

            if(mVideoCodecTextView != null) {
                mVideoCodecTextView.setTextColor(ContextCompat.getColor(getContext(),textColor));
            }

            if(mAudioCodecTextView != null) {
                mAudioCodecTextView.setTextColor(ContextCompat.getColor(getContext(),textColor));
            }

            if(mResolutionTextView != null) {
                mResolutionTextView.setTextColor(ContextCompat.getColor(getContext(),textColor));
            }

            if(mFramerateTextView != null) {
                mFramerateTextView.setTextColor(ContextCompat.getColor(getContext(),textColor));
            }

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateInfo() {
		try {

			// Example: width 1280, height 720 and frame rate 30 give "1280x720" and "30fps".
			String video_frame_width = "" + mProfileInfo.width;
			String video_frame_height = "" + mProfileInfo.height;
			String video_frame_rate = "" + mProfileInfo.frameRate;

			mVideoCodecTextView.setText(getVideoCodecText());
			mAudioCodecTextView.setText(getAudioCodecText());
			mResolutionTextView.setText(video_frame_width + "x" + video_frame_height);
			mFramerateTextView.setText(video_frame_rate + "fps");

			showPopupInfo();

		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * "H264" is shown as "H.264", and other names pass through unchanged.
	 */
	private String getVideoCodecText() {
		String videoCodec = mProfileInfo.videoCodec;
		if (videoCodec.equals("H264"))
			videoCodec = "H.264";
		return videoCodec;
	}


	/**
	 * For RTSP sessions the audio transport comes from the player. UDP audio over mobile data
	 * shows a dash, as does a missing codec. "PCMU" is shown as "G.711".
	 */
	private String getAudioCodecText() {
		String audioCodec = mProfileInfo.audioCodec;
		String rtpTransportAudio = "TCP";
		if (isSupportTurn == false && mMediaPlayer != null) {
			rtpTransportAudio = mMediaPlayer.getValue();
		}
		if (isSupportTurn == false && "UDP".equals(rtpTransportAudio) && NetworkUtils.isMobileDataConnected(getActivity().getApplicationContext())) {
			return "  -";
		}
		if (audioCodec == null || audioCodec.length() == 0)
			return "  -";
		if (audioCodec.equals("PCMU"))
			audioCodec = "G.711";

		return audioCodec;
	}

	/**
	 * NONE makes the flip reply update the popup instead of the ROI flow. The progress blocks the
	 * popup until a reply arrives or the 15 s timeout fires.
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

	/**
	 * Models where isBnModel is true are asked with request 101, the others with 154. The reply
	 * arrives through the IPC listeners registered in initCallback.
	 */
	private void getRequestFlip() {
		try {
			if(NetworkUtils.isBnModel(mSelectedModel)) {
				mXmppIPC.sendRequest(101,
					                    0,
					                    mJid);
			} else {
				mXmppIPC.sendRequest(154,
					                    0,
					                    mJid);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showPopupROI(boolean isVisible) {
		mRoiLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}
	
    /**
     * requestStop only sets a flag, and the thread sees it at its next loop check, up to a second
     * later. A thread that has already ended stays in the field, and setRelayUI replaces it
     * because it is no longer alive.
     */
    private void clearXmppCounterThread(){
        try{
    		if(mTimerCounter != null) {
                mTimerCounter.setVisibility(View.GONE);
            }

            if(mXmppCounterThread != null && mXmppCounterThread.isAlive()){
                mXmppCounterThread.requestStop();
                mXmppCounterThread = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * @method name : clearIrLedThread
     * @Description : IR LED Thread Cancel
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
     * @method name : showPopupVoicePlay
     * @Description : VoicePlayRecoder
     */
    private void showPopupVoicePlay() {


        // Progress Show
        showProgressDialog();

        // The progress dialog and the highlight are shown in every case. Event notifications are
        // switched off only when a private key is set.
        // Set Highlight
        setVoicePlayButtonHighlight(true);

        // Only when a private key is set
        if (!NetworkUtils.isBlank(mPrivateKey)) {
            requestEventNotiOff(false);
        }
    }

    /**
     * @param flag
     * @method name : setVoicePlayButtonHighlight
     * @Description : VoicePlay Button Highlight Set
     */
    private void setVoicePlayButtonHighlight(boolean flag) {

        if (mBottomMenuMap != null) {
            ImageView imageView = mBottomMenuMap.get(BottomMenuItem.VOICE_PLAY);
            if (imageView != null) imageView.setSelected(flag);
        }


    }

    /**
     * @method name : closeVoicePlayList
     * @Description : List
     */
    private void closeVoicePlayList(boolean stopMessage, boolean showProgress) {

        // Only an open list is stopped and reset. The menu is enabled again and the flip button
        // deselected in every case. stopMessage turns event notifications back on, and
        // showProgress adds a progress dialog and error toasts to that request.
        try {

            // VoicePlay Stop
            if (isShowVoicePopup()) {

                // Hide voice popup
                showVoicePopup(false);

                // reset index
                mSelectedVoiceIndex = -1;

                // Voice File Stop
                if (mVoicePlayManager != null) {
                    mVoicePlayManager.stopSending();
                }

                // Set highlight
                setVoicePlayButtonHighlight(false);

                // eventNoti On
                if (stopMessage) {
                    if (showProgress) showProgressDialog();
                    requestEventNotiOn(true, showProgress);
                }
            }


            setTotalOptionMenuEnable(true);

            if (mBottomMenuMap != null) {

                ImageView imageView = mBottomMenuMap.get(BottomMenuItem.FLIP);
                if (imageView != null) imageView.setSelected(false);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @method name : showPopupFlip
     * @Description : Popup
     */
    private void showPopupFlip() {

        try {

            // Shown 55 dp above the bottom of the option layout. The flip button is enabled and
            // selected while the popup is open, and the dismiss listener clears the selection.
            if (mPopupFlip != null) {
                mPopupFlip.showAtLocation(mOptionLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) NetworkUtils.dpToPxActivity(55, getActivity()));

                if (mBottomMenuMap != null) {
                    ImageView imageView = mBottomMenuMap.get(BottomMenuItem.FLIP);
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
     * Models where isBnModel is true are asked with setting 80, the others with 154. The reply is
     * handled by the IPC listeners.
     */
    private void clickBrightness() {
        try {
            // Show Popup
            showPopupBrightness();
            // Progress
            showPopupProgress(true);
            // Request
            if (NetworkUtils.isBnModel(mSelectedModel)) {
                mXmppIPC.requestSetting(80, 0, mJid);
            } else {
                mXmppIPC.requestSetting(154, 0, mJid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void showPopupBrightness() {
        try {
            // Show
            if (mPopupBrightness != null) {
                mPopupBrightness.showAtLocation(mOptionLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) NetworkUtils.dpToPxActivity(55, getActivity()));
                // Highlight
                if (mBottomMenuMap != null) {
                    ImageView imageView = mBottomMenuMap.get(BottomMenuItem.BRIGHTNESS);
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
     * @method name : changeCmosMode
     * @Description : CMOS Mode(SettingsPacket -> ImageView) ResId Change
     */
    private void changeCmosMode() {

        // Applies a stored settings packet. For one model family a false flag disables the IR
        // button by override. The level selects the flip mode, which is always normal for
        // isBnModel models, and the mode value fills the brightness step. A level outside 0 to 3
        // leaves no mode selected.
        SettingsPacket snp = mDataManager.settingsPacket;

        if (snp == null) return;

        try {
            if (mSelectedModel.contains(DeviceModels.Model.MODEL_SNH_1010N.modelName) && snp.isFlag() == false) {
                setOptionMenuKeepEnable(BottomMenuItem.IR_LED, false);
            }

            FlipMode flipMode = null;
            int level = FlipMode.FLIP_NORMAL.ordinal();

            if (NetworkUtils.isBnModel(mSelectedModel) == false) level = snp.readInt(SettingsPacket.levelField);

            if (level == FlipMode.FLIP_NORMAL.ordinal()) flipMode = FlipMode.FLIP_NORMAL;
            else if (level == FlipMode.FLIP_WIDTH.ordinal()) flipMode = FlipMode.FLIP_WIDTH;
            else if (level == FlipMode.FLIP_HEIGHT.ordinal()) flipMode = FlipMode.FLIP_HEIGHT;
            else if (level == FlipMode.FLIP_WIDTH_HEIGHT.ordinal()){
                flipMode = FlipMode.FLIP_WIDTH_HEIGHT;
            }

            resetPopupFlipImage();

            ImageView imageView = mFlipPopupMenuMap.get(flipMode);
            if (imageView != null) imageView.setSelected(true);

            // BrightnessMode
            int brightnessMode = snp.readInt(SettingsPacket.modeField);
            mBrightnessSeekBar.setProgress(brightnessMode);
            // 10 times x divided by 10 is x in integer arithmetic for these small values, so the
            // text equals the seek bar step.
            mBrightnessSizeTextView.setText(Integer.toString(brightnessMode * 10 / 10));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Progress
        startTimeOutCheck(1000, new TimeOutListener() {
            @Override
            public void onTimeOut() {
                showPopupProgress(false);
            }
        }, false);
    }

    /**
     * @method name : setROIFlipStatus
     * @Description : setROIFlipStatus
     */
    private void setROIFlipStatus() {

        // Sets the ROI selector's flip mode from the camera's current flip: from the two flags for
        // isBnModel models and from the level otherwise. If no data was stored, or the level is
        // out of range, the selector keeps its previous mode.
        try {

            RoiSelector.FlipMode flipMode = null;
            if (NetworkUtils.isBnModel(mSelectedModel)) {

                FlagSettings flg = mDataManager.flagSettings;
                if (flg != null) {
                    boolean isFlipmode = flg.isFlagOne();
                    boolean isMirrormode = flg.isFlagTwo();
                    new StringBuilder("flipmode = ").append(isFlipmode).append(" mirrormode = ").append(isMirrormode);

                    if (!isFlipmode && !isMirrormode) {
                        flipMode = RoiSelector.FlipMode.FLIP_NORMAL;

                    } else if (!isFlipmode && isMirrormode) {
                        flipMode = RoiSelector.FlipMode.FLIP_WIDTH;

                    } else if (isFlipmode && !isMirrormode) {
                        flipMode = RoiSelector.FlipMode.FLIP_HEIGHT;

                    } else if (isFlipmode && isMirrormode) {
                        flipMode = RoiSelector.FlipMode.FLIP_WIDTH_HEIGHT;
                    }
                }

            } else {

                SettingsPacket settingsPacket = mDataManager.settingsPacket;
                if (settingsPacket != null) {
                    int level = RoiSelector.FlipMode.FLIP_NORMAL.ordinal();
                    if (NetworkUtils.isBnModel(mSelectedModel) == false) level = settingsPacket.readInt(SettingsPacket.levelField);

                    if (level == RoiSelector.FlipMode.FLIP_NORMAL.ordinal()) flipMode = RoiSelector.FlipMode.FLIP_NORMAL;
                    else if (level == RoiSelector.FlipMode.FLIP_WIDTH.ordinal()) flipMode = RoiSelector.FlipMode.FLIP_WIDTH;
                    else if (level == RoiSelector.FlipMode.FLIP_HEIGHT.ordinal()) flipMode = RoiSelector.FlipMode.FLIP_HEIGHT;
                    else if (level == RoiSelector.FlipMode.FLIP_WIDTH_HEIGHT.ordinal())
                        flipMode = RoiSelector.FlipMode.FLIP_WIDTH_HEIGHT;
                }
            }

            if (mRegionOfInterest != null && flipMode != null) {
                mRegionOfInterest.flipMode = flipMode;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @method name : setFlip6xxx
     * @Description : DataManager
     */
    private void setFlip6xxx() {

        // Only isBnModel models take the flip from the flag settings here. For others the CMOS
        // reply updates the popup through changeCmosMode.
        if (NetworkUtils.isBnModel(mSelectedModel)) {

            FlagSettings flg = mDataManager.flagSettings;

            boolean isFlipmode = flg.isFlagOne();
            boolean isMirrormode = flg.isFlagTwo();

            new StringBuilder("isFlipmode = ").append(isFlipmode).append(" isMirrormode = ").append(isMirrormode);

            FlipMode flipMode = null;
            if (isFlipmode == false && isMirrormode == false) {
                flipMode = FlipMode.FLIP_NORMAL;

            } else if (isFlipmode == false && isMirrormode == true) {
                flipMode = FlipMode.FLIP_WIDTH;

            } else if (isFlipmode == true && isMirrormode == false) {
                flipMode = FlipMode.FLIP_HEIGHT;

            } else if (isFlipmode == true && isMirrormode == true) {
                flipMode = FlipMode.FLIP_WIDTH_HEIGHT;
            }

            resetPopupFlipImage();

            ImageView imageView = mFlipPopupMenuMap.get(flipMode);
            if (imageView != null) imageView.setSelected(true);

        } 

        // Progress
        startTimeOutCheck(1000, new TimeOutListener() {
            @Override
            public void onTimeOut() {
                showPopupProgress(false);
            }
        }, false);
    }

    /**
     * @param progress
     * @method name : changeBrightnessMode
     * @Description : Mode Set
     */
    private void changeBrightnessMode(int progress) {

        try {

            // Progress
            showPopupProgress(true);

            // Writes into the stored copy last received and sends it. A step from 1 to 10 becomes
            // 10 to 100 for isBnModel models.
            if (NetworkUtils.isBnModel(mSelectedModel)) {
                DisplaySettings settings = mDataManager.displaySettings;
                settings.setNewBrightness(progress * 10);
                mXmppIPC.sendDisplaySettings(settings, mJid);
            } else {
                SettingsPacket settingsPacket = mDataManager.settingsPacket;
                settingsPacket.setMode(progress);

                mXmppIPC.sendSettingsPacket(settingsPacket, mJid);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    
    private void setBrightness6xxx() {

        if (NetworkUtils.isBnModel(mSelectedModel)) {
            DisplaySettings displaysettings = mDataManager.displaySettings;
            displaysettings.getNewBrightness();
            displaysettings.getNewIrMode();
            displaysettings.isWdrMode();
            displaysettings.isDateOn();
            // Example: a stored brightness of 65 gives ceil(6.5) = 7 on the seek bar, and 70 also
            // gives 7, so sending step 7 reads back as step 7.
            int tmp = (int) Math.ceil(displaysettings.getNewBrightness() / 10.0f);
            mBrightnessSeekBar.setProgress(tmp);

            mBrightnessSizeTextView.setText(String.valueOf(tmp));
        } 

        // Progress
        startTimeOutCheck(1000, new TimeOutListener() {
            @Override
            public void onTimeOut() {
                showPopupProgress(false);
            }
        }, false);
    }

    /**
     * @method name : clickMusic
     * @Description : Popup
     */
    private void clickMusic() {
        try {

            showPopupMusic();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Descriptio Popup Progress
     */
    private void showPopupProgress(boolean flag) {
        // true disables the popup controls and arms a 15 s timeout that enables them again and
        // shows a retry toast. false enables them again and stops the timeout.
        boolean enabled = !flag;

        try {

            setEnabledTouch(enabled);

            if (flag) {
                // Cancel
                startTimeOutCheck(LOADING_TIME_OUT, new TimeOutListener() {
                    @Override
                    public void onTimeOut() {

                        showPopupProgress(false);

                        try {
                            notifyMessage(getString(R.string.common_toast_error_timeout_retry));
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
     * @param isEnabled
     * @method name : setEnabledTouch
     * @Description : Popup Touch
     */
    private void setEnabledTouch(boolean isEnabled) {

        // Uses the flip map as the sign that the popups were built, then switches the flip layout,
        // each mode image and the brightness seek bar.
        if (mFlipPopupMenuMap != null) {
            mPopupFlipLayout.setEnabled(isEnabled);
            // FlipMode
            for (FlipMode flipMode : FlipMode.values()) {
                ImageView imageView = mFlipPopupMenuMap.get(flipMode);
                if (imageView != null) imageView.setEnabled(isEnabled);
            }
            // SeekBar
            mBrightnessSeekBar.setEnabled(isEnabled);


        }
    }


    /**
     * @method name : setConfiguration
     * @Description : Orientation Set
     */
    private void setConfiguration(Configuration newConfig) {

        // Portrait leaves fullscreen and landscape enters it. The renderer gets the usable display
        // size, and any open popup is dismissed and shown again so it sits correctly in the new
        // layout.
        try {
            if (mRendererView != null) {
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

                    setScreenVisibility(true);
                } else {
                    setScreenVisibility(false);
                }

                // Resize
                int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();

                new StringBuilder("setConfiguration() Tools.getStatusBarHeight(this) = ").append(NetworkUtils.getStatusBarHeight(getActivity()));
                new StringBuilder("setConfiguration() Tools.getNavigationBarHeight(this) = ").append(NetworkUtils.getNavigationBarHeight(getActivity()));

                int tmpSbh = NetworkUtils.getStatusBarHeight(getActivity());
                if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { // Portrait
                    // Example: a portrait screen 1920 px high with a 72 px status bar and a 126 px
                    // navigation bar gives the renderer 1722 px.
                    screenHeight = screenHeight - (tmpSbh + ((MainActivity) getActivity()).getNavigationBarHeight());
                }

                mRendererView.setDisplaySize(screenWidth, screenHeight);

            }

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mStreamBufferItem.portraitMode = true;

            } else { // Landscape
                mStreamBufferItem.portraitMode = false;

            }


            try {

                // Info
                if (mPopupInfo != null && mPopupInfo.isShowing() == true) {
                    mPopupInfo.dismiss();
                    showPopupInfo();
                }

                // Music

                if (mPopupMusic != null && mPopupMusic.isShowing() == true) {
                    mPopupMusic.dismiss();
                    showPopupMusic();
                }

                // Flip
                if (mPopupFlip != null && mPopupFlip.isShowing() == true) {
                    mPopupFlip.dismiss();
                    showPopupFlip();
                }

                // Brightness
                if (mPopupBrightness != null && mPopupBrightness.isShowing() == true) {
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
     * The default form also hides the menu while editing and shows it again afterwards.
     */
    private void setRoiMode(boolean flag) {
        setRoiMode(flag, true);
    }

    /**
     * @param flag
     * @method name : setRoiMode
     * @Description : ROI Mode
     */
    private void setRoiMode(boolean flag, boolean isDefault) {



        // ROI editing locks landscape, and leaving it returns to the user's orientation. On
        // tablets, entering it applies the system configuration again.
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        try {

            if (isDefault) {
                showTotalOptionMenu(flag == false);
            }

            showPopupROI(flag);
            if (!flag) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER;
            }

            // Tablet
            if (flag == true && DeviceTypeHelper.isTablet()) {
                setConfiguration(Resources.getSystem().getConfiguration());
            }

            getActivity().setRequestedOrientation(requestedOrientation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @method name : sendRoiData
     * @Description : ROI Data Send
     */
    private void sendRoiData() {

        new StringBuilder("sendRoiData mRegionOfInterest = ").append(mRegionOfInterest);

        if (mRegionOfInterest != null) {

            // Result 1000 ends editing and restarts in normal quality. 1001 shows a retry toast
            // and keeps the editor open.
            mRegionOfInterest.sendRoiData(mJid, new RoiSelector.RoiResultListener() {
                @Override
                public void onResult(DeviceSettings data, int result) {

                    // Progress
                    // The timeout is stopped for every result. Codes other than 1000 and 1001
                    // change nothing else.
                    stopTimeOut();

                    if (result == 1000) {
                        // reset
                        mRegionOfInterest.reset();

                        mRegionOfInterest.enabled = false;
                        setRoiMode(false);

                        showTotalOptionMenu(false);

                        // Pofile Reset
                        if (mProfileInfo != null) changeProfile(false);

                    } else if (result == 1001) {
                        notifyMessage(getString(R.string.common_toast_error_timeout_retry));
                    }
                }
            });

        }
    }

    /**
     * Confirm stores the checkbox state, then starts ROI editing and closes the dialog.
     */
    private void getRoiRememberDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.difalogTranslucent);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_simple_roi_remember, null);
        dialog.setContentView(dialogView);

        final VeriCheckBox rememberCheckBox = (VeriCheckBox) dialogView.findViewById(R.id.fr_dr_cb_remember);

        SecondaryButton confirm = (SecondaryButton) dialogView.findViewById(R.id.confirm_button);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Session.setRememberRoi(rememberCheckBox.isSelected());
                clickRoiAction();
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * If the record button is already selected, this stops: a phone recording past 5 s is cleared,
     * otherwise a camera recording is turned off. If not, a sheet offers cloud (tag 1), the
     * storage option (tag 2, a phone recording) and the IR option (tag 3, a camera recording). Tag
     * 0, the starting value, makes confirm do nothing.
     */
    private void clickGeneralRecord(){
        final Dialog dialog = new Dialog(getActivity(), R.style.BottomSheetDialogStyle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dialog_main_recording, null);
        dialog.setContentView(dialogView);
        final  ImageView cloudOption = dialogView.findViewById(R.id.recording_cloud_image);
        final  ImageView recordOption = dialogView.findViewById(R.id.recording_storage_image);
        final  ImageView irOption = dialogView.findViewById(R.id.ir_camera_image);
        final ImageView closeIcon = dialogView.findViewById(R.id.recording_option_close_image);
        final PrimaryButton confirmButton = dialogView.findViewById(R.id.recording_option_confirm_button);
        final SecondaryButton cancelButton = dialogView.findViewById(R.id.recording_option_cancel_button);
        final RelativeLayout optionsLayout = dialogView.findViewById(R.id.recording_second_grid_layout);
        ImageView phoneRecordItem = mBottomMenuMap.get(BottomMenuItem.PHONE_RECORD);

        if (phoneRecordItem != null && phoneRecordItem.isSelected()) {
            if (isPhoneRecordStopable && (isPhoneRecording || mPhoneRecordingFileManager.phoneRecording)) {
                clearPhoneRecording();
            } else {
                requestRecordOnOff(false, true);
            }
        } else {
            cloudOption.setActivated(false);
            recordOption.setActivated(false);
            irOption.setActivated(false);
            confirmButton.setText(getString(R.string.recording_local_text));
            confirmButton.setTag(0);

            cloudOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cloudOption.setActivated(true);
                    recordOption.setActivated(false);
                    irOption.setActivated(false);
                    confirmButton.setTag(1);
                }
            });

            recordOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cloudOption.setActivated(false);
                    recordOption.setActivated(true);
                    irOption.setActivated(false);
                    confirmButton.setTag(2);
                }
            });

            DeviceModels.Model cameraModel = NetworkUtils.findModel(mSelectedModel);

            // Models in the first group hide the second row of options, and the second group wires
            // the IR option. A model in neither group keeps the row with no IR listener, and a
            // model that findModel does not return hides it.
            if(cameraModel != null && !cameraModel.toString().equals("")){
                switch(cameraModel){
                    case MODEL_SNH_1010N:
                    case MODEL_SNH_1011N:
                    case MODEL_SNH_1011NV:
                    case MODEL_SNH_E6110BN:
                    case MODEL_SNH_C6111BN:
                    case MODEL_SNH_C6112BN:
                    case MODEL_SNH_C6440BN:
                        optionsLayout.setVisibility(View.GONE);
                        break;
                    case MODEL_SNH_P6410BN:
                    case MODEL_SNH_E6411BN:
                    case MODEL_SNH_E6440BN:
                    case MODEL_SNH_C6430BN:
                    case MODEL_SNH_C6415BN:
                        irOption.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cloudOption.setActivated(false);
                                recordOption.setActivated(false);
                                irOption.setActivated(true);
                                confirmButton.setTag(3);
                            }
                        });
                        break;
                }
            }else{
                optionsLayout.setVisibility(View.GONE);
            }

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmButton != null && confirmButton.getTag() != null) {
                        switch ((int) confirmButton.getTag()) {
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

                        }
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    private void clickPhoneRecord() {
        if(mBottomMenuMap == null) {
            return;
        }

        final ImageView phoneRecordView = mBottomMenuMap.get(BottomMenuItem.PHONE_RECORD);

        if ((phoneRecordView == null) || (phoneRecordView.isSelected() == false)) {
            // needs 120 MB of free storage
            if(NetworkUtils.hasEnoughSpace(125829120L) == false){
                try {
                    notifyMessage(getString(R.string.common_cant_phone_recording));
                } catch (IllegalStateException e) {
                    e.getMessage();
                }
                return;
            }

            try {
                notifyMessage(getString(R.string.common_cant_recording));
            } catch (IllegalStateException e) {
                e.getMessage();
            }

            // The button stays disabled until the recording passes 5 s, so it cannot be stopped
            // earlier, and a clear during that time deletes the file.
            isPhoneRecording = true;
            phoneRecordView.setSelected(true);
            phoneRecordView.setEnabled(false);
            isPhoneRecordStopable = false;

            String user = Session.getCurrentInstallation().getXmppUser().getUser();

            mPhoneRecordingFileManager.setPhoneRecord(true);
            mPhoneRecordingFileManager.initRecording(user, mCameraName);

            mPhoneRecordTimerThread = new PhoneRecordTimerTask();
            // Polls every 500 ms for up to 50 s. The callback ends the task early once the
            // recording passes 5 s.
            mPhoneRecordTimerThread.setTimeout(50000);
            mPhoneRecordTimerThread.callback = new PollListener() {
                @Override
                public void onTick() {
                    // Example: a duration of 5.2 becomes 5200, which is over 5000, so the task is
                    // cancelled and the button enabled again unless two-way is open.
                    double currentDuration = mPhoneRecordingFileManager.getCurrentDuration() * 1000;

                    // recording can be stopped once it is longer than 5 seconds
                    if (currentDuration > 5000.0) {
                        mPhoneRecordTimerThread.cancel();
                        isPhoneRecordStopable = true;
                        isPhoneRecording = false;

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isShowingTwoWayPopup()) phoneRecordView.setEnabled(true);
                            }
                        });
                    }
                }
            };
            mPhoneRecordTimerThread.start();
        } else {
            // A second press stops the recording only after 5 s. Before that it is ignored.
            if (isPhoneRecordStopable) {
                clearPhoneRecording();
            }
        }
    }

    /**
     * Unless the record button is selected, sends command 46 and waits the default timeout. When
     * the timeout fires, an error toast appears and the menu is enabled again. With the button
     * selected, the camera recording is turned off.
     */
    private void clickRecord() {
        if(mBottomMenuMap!=null){
            ImageView phoneRecordingView = mBottomMenuMap.get(BottomMenuItem.PHONE_RECORD);

            if ((phoneRecordingView == null) || (phoneRecordingView.isSelected() == false)) {
                mXmppIPC.send(46, 0, mJid);
                startTimeOutCheck(new TimeOutListener() {
                    @Override
                    public void onTimeOut() {
                        try {
                            notifyMessage(getString(R.string.common_general_error_text));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setTotalOptionMenuEnable(true);
                    }
                });
            }else if (phoneRecordingView.isSelected() == true) {
                requestRecordOnOff(false, true);
            }
        }
    }

    /**
     * Starts cloud recording for this camera and confirms with a toast. No reply is awaited.
     */
    private void clickCloud(){
        if(mBottomMenuMap!=null){
            mBottomMenuMap.get(BottomMenuItem.PHONE_RECORD);
            CloudRecordService.startCloudRecord(mJid);
            notifyMessage(getString(R.string.cloud_record_start_text));
        }
    }

    /**
     * Acts only with video drawn: it marks the capture button, shows a toast and vibrates for 1 s.
     * The finally block always clears the mark after 1 s, which also ends the window in which
     * onClick ignores buttons.
     */
    private void setCapture() {
        try {
            if (mRendererView.isDrawing()) {
                isCaptureClick = true;

                if (mBottomMenuMap != null) {
                    ImageView bottomMenuImageView = mBottomMenuMap.get(BottomMenuItem.CAPTURE);

                    if (bottomMenuImageView != null) {
                        bottomMenuImageView.setSelected(true);
                    }
                }

                notifyMessage(getString(R.string.common_cant_media_capture_action));
                startVibrator();
            } else {
                notifyMessage(getString(R.string.common_cant_img_capture));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            startTimeOutCheck(1000, new TimeOutListener() {
                @Override
                public void onTimeOut() {
                    isCaptureClick = false;

                    if (mBottomMenuMap != null) {
                        ImageView bottomMenuImageView = mBottomMenuMap.get(BottomMenuItem.CAPTURE);

                        if (bottomMenuImageView != null) {
                            bottomMenuImageView.setSelected(false);
                        }
                    }
                }
            }, false);
        }

    }

    /**
     * Ignored while two-way is open or the IR timer runs. Otherwise it flips the requested state
     * and applies it.
     */
    private void setIrLed() {
        try {
            if (isShowingTwoWayPopup() == true) {
                return;
            }

            if(isRunIr == false){
                isStatusIr = !isStatusIr;
                changeIR();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turning on sends ON, marks the IR as running and starts a 120 s IrLedTimer whose completion
     * resets the state and the icon. A permission error in the reply opens the password dialog,
     * and other errors are ignored.
     */
    private void changeIR() {
        try {
            if (isStatusIr == true) {
                if (isRunIr == false) {
                    System.out.println(" Ir Mode Start !!");

                    mXmppControlService.sendIrLed(XmppControlService.ControlAction.ON, mJid, mPrivateKey, new XmppResponseCallback() {
                        @Override
                        public void onResponse(XmppResponse response) {
                            switch (response.errorCode) {
                                case XmppControlErrorPermissionDenied:
                                    showChangePasswordDialog();
                                    break;
                                case XmppControlErrorResourceBusy:
                                case XmppControlErrorTimeout:
                                default:
                                    // Do nothing
                                    break;
                            }
                        }
                    });
                    isRunIr = true;
                    changeIrImageStatus(true);
                    mIrLedTimer = new IrLedTimer(new TaskCallback() {
                        @Override
                        public void onComplete(int resultCode, Object result) {
                            // 200, 202 and 203 all end the IR period. Other codes leave it
                            // running.
                            switch (resultCode) {
                                case 200:
                                case 203:
                                case 202:
                                    isRunIr = false;
                                    isStatusIr = false;
                                    changeIrImageStatus(false);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    mIrLedTimer.setTimeout(IR_LED_TIME_OUT);
                    mIrLedTimer.start();
                }
            }

            changeIrImageStatus(isRunIr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the panel open, it closes it, enables the menu and turns notifications back on with a
     * progress dialog. With it closed, it disables the menu, highlights the button and asks to
     * turn notifications off, and the panel opens only when that request succeeds.
     */
    private void clickTwoWay(){
        try {
            boolean bTwoWayEnable = isShowingTwoWayPopup();

            // The menu's enable flag equals the panel's current visibility, so opening disables
            // the menu and closing enables it.
            setTotalOptionMenuEnable(bTwoWayEnable);
            setTwowayButtonHighlight(!bTwoWayEnable);

            showProgressDialog();

            if (bTwoWayEnable == true) {
                showPopupTwoWay(false);
                requestEventNotiOn(true, true);
            } else {
                requestEventNotiOff(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTwowayButtonHighlight(boolean selected) {
        if (mBottomMenuMap != null) {
            ImageView bottomMenuItem = mBottomMenuMap.get(BottomMenuItem.TWO_WAY);

            if (bottomMenuItem != null) {
                bottomMenuItem.setSelected(selected);
                bottomMenuItem.setEnabled(true);
            }
        }
    }

    private void changeIrImageStatus(boolean status) {
        try {
            if (mBottomMenuMap != null) {
                ImageView ir_icon = mBottomMenuMap.get(BottomMenuItem.IR_LED);

                if (ir_icon != null) {
                    ir_icon.setSelected(status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With bTurnTwoWayOff the reply is handled, and the progress is closed when showProgress is
     * set. Without it the request is sent with no callback.
     */
    private void requestEventNotiOn(boolean bTurnTwoWayOff, final boolean showProgress) {
        if (bTurnTwoWayOff) {
            mXmppControlService.sendEventNotification(XmppControlService.ControlAction.ON, mJid, mPrivateKey, new XmppResponseCallback() {
                @Override
                public void onResponse(XmppResponse response) {
                    if (showProgress) {
                        closeProgressDialog();
                    }
                    switch (response.errorCode) {
                        case XmppControlErrorNone:
                            break;
                        case XmppControlErrorPermissionDenied:
                            showChangePasswordDialog();
                            break;
                        case XmppControlErrorResourceBusy:
                            notifyMessage(getString(R.string.common_resource_busy_action));
                            break;
                        case XmppControlErrorTimeout:
                        default:
                            // Timeouts and unknown errors are silent unless a progress dialog was
                            // shown.
                            if (showProgress) {
                                notifyMessage(getString(R.string.common_general_error_text));
                            }
                            break;
                    }
                }
            });
        } else {
            mXmppControlService.sendEventNotification(XmppControlService.ControlAction.ON, mJid, mPrivateKey, null);
        }
    }

    private void requestEventNotiOff(final boolean isTwoWay) {
        String privateKey = mPrivateKey;

        // With a blank key nothing is sent, so neither the two-way panel nor the voice list opens.
        if (NetworkUtils.isBlank(privateKey)) {
            return;
        }

        mXmppControlService.sendEventNotification(XmppControlService.ControlAction.OFF, mJid, privateKey, new XmppResponseCallback() {
            @Override
            public void onResponse(XmppResponse response) {
                XmppResponse.XmppErrorCode errorCode = response.errorCode;

                // Any failure first undoes the highlight. For two-way, the menu is also enabled
                // again and the mic stopped.
                if(errorCode != XmppResponse.XmppErrorCode.XmppControlErrorNone){
                    if(isTwoWay == true){
                        setTwowayButtonHighlight(false);
                        setTotalOptionMenuEnable(true);
                        playMic(false);
                    }else{
                        setVoicePlayButtonHighlight(false);
                    }

                }

                switch (errorCode) {
                    case XmppControlErrorNone:
                        if(isTwoWay == true){
                            showPopupTwoWay(true);
                        }else{
                            showVoicePopup(true);
                        }
                        break;
                    case XmppControlErrorPermissionDenied:
                        showChangePasswordDialog();
                        break;
                    case XmppControlErrorResourceBusy:
                        notifyMessage(getString(R.string.common_resource_busy_action));
                        break;
                    case XmppControlErrorTimeout:
                        // on timeout, turn event notifications back on, then report the error
                        requestEventNotiOn(false, false);
                    default:
                        notifyMessage(getString(R.string.common_general_error_text));
                        break;
                }
                closeProgressDialog();
            }
        });
    }

    /**
     * Starts or stops voice sending and swaps the mic icon to match.
     */
    private void playMic(boolean bAction) {

        try {
            if (bAction) {
                sendVoice(bAction);
                mTwowayMicImageView.setImageResource(R.drawable.icon_popup_microphone_enable);
            } else {
                sendVoice(bAction);
                mTwowayMicImageView.setImageResource(R.drawable.icon_popup_microphone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startVibrator() {
        Vibrator vibrator = (Vibrator) getActivity().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(1000);
    }

    /**
     * Releases audio focus, stops the stream thread through its flags and drops it, then stops
     * voice sending. Because the field is already null, sendVoice skips the thread flag.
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
     * Also creates mAudioRecord with the computed buffer size, and sendVoice depends on this side
     * effect. Example: 16000 Hz for models where isC6415Model is true and 8000 Hz otherwise, mono
     * and 16-bit in both cases.
     */
    private int getAudioRecordMinBufferSize() {
        int audioSourceType = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        int audioSampleRateInHz = NetworkUtils.isC6415Model(mSelectedModel) ? 16000 : 8000;
        int audioChannelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int minBufferSize = AudioRecord.getMinBufferSize(audioSampleRateInHz, audioChannelConfig, audioFormat);

        mAudioRecord = new AudioRecord(audioSourceType, audioSampleRateInHz, audioChannelConfig, audioFormat, minBufferSize);

        return minBufferSize;
    }

    /**
     * On a press of an idle mic, RTSP sessions request a mic stream and keep its session number.
     * Errors set isMicResponseError, and busy or other failures close the panel. Local sending
     * starts at once in every case.
     */
    private void doneMicTouch() {
        try {
            // The private key is held in a local named jid and passed as the key argument.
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
                                    mMicSessionNum = Integer.parseInt(response.params.getValue("sno"));
                                }
                                break;
                                case XmppControlErrorPermissionDenied: {
                                    isMicResponseError = true;
                                    showChangePasswordDialog();
                                }
                                break;
                                case XmppControlErrorResourceBusy: {
                                    isMicResponseError = true;
                                    showPopupTwoWay(false);
                                    setTwowayButtonHighlight(false);
                                    setTotalOptionMenuEnable(true);
                                    notifyMessage(getString(R.string.camera_two_way_busy));
                                }
                                break;
                                default: {
                                    isMicResponseError = true;
                                    showPopupTwoWay(false);
                                    setTwowayButtonHighlight(false);
                                    requestEventNotiOn(false, false);
                                    setTotalOptionMenuEnable(true);
                                    notifyMessage(getString(R.string.camconf_camera_unreachable));
                                }
                                break;
                            }
                        }
                    });
                }
            }
            playMic(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On release, RTSP sessions stop the stream with the stored session number. If the start had
     * failed, only local sending is stopped and the method returns early.
     */
    private void cancelMicTouch() {
        try {
            if (!isMicTouchStatus) {
                isMicTouchStatus = true;
                if (!isSupportTurn) {
                    final String jid = mPrivateKey;
                    // mMicSessionNum starts at 0, so this test passes even before any start reply.
                    if (mMicSessionNum >= 0) {
                        if (isMicResponseError) {
                            isMicResponseError = false;
                            playMic(false);
                            return;
                        }

                        new StringBuilder("cancelMicTouch() sendMicEventMessage strm=off  , sno = ").append(mMicSessionNum);
                        showProgressDialog();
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
                                        notifyMessage(getString(R.string.camera_two_way_busy));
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
        playMic(false);
    }


    private boolean isShowingTwoWayPopup() {
        return (mTwoWayLayout != null && mTwoWayLayout.getVisibility() == View.VISIBLE);
    }


    private void showPopupTwoWay(final boolean isShow) {
        if (mTwoWayLayout != null) {
            mTwoWayLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Decides from the stored record flags and storage block whether to request a camera
     * recording. For the three models in the switch: status 1 with no free space means full, 11 or
     * 13 go on, and any other value reports a missing card. Then no free space shows the full
     * dialog. The menu is enabled again in every case.
     */
    private void onReceivedRECInfomation() {
        try {
            final DualFlagBlock statusFlags = mDataManager.recordFlags;
            final NamedBlock namedBlock = mDataManager.sdCardBlock;
            final boolean isRecording = statusFlags.isSecondFlag();
            final int freeSize = namedBlock.readInt(NamedBlock.portField);
            final int constSize = namedBlock.readInt(NamedBlock.addressField);
            final int totalSize = namedBlock.readInt(NamedBlock.enabledField);
            new StringBuilder("sd card status ==> ").append(totalSize);
            // Example: free 500 and const 40 give 50 >= 40, which is true; free 300 gives 30,
            // which is false.
            final boolean isLowThanThirdSpace = (freeSize / 10) >= constSize;
            final String model = mRosterManager.getModelName(mJid);
            final DeviceModels.Model machModel = NetworkUtils.findModel(model);
            new StringBuilder("onReceivedRECInfomation() rosterInfo.getModelName() = ").append(model).append(", mJid = ").append(mJid);
            switch (machModel) {
                case MODEL_SNH_C6440BN:
                case MODEL_SNH_E6411BN:
                case MODEL_SNH_E6440BN: {
                    if (totalSize == 1 && freeSize <= 0) {
                        stopTimeOut();
                        showDefaultDialog(getString(R.string.camera_sd_card_full), (dialog, which) -> {
                            // Do nothing
                        });
                        return;
                    } else {
                        if (totalSize == 0x0B || totalSize == 0x0D) {
                            break;
                        }
                    }
                    stopTimeOut();
                    notifyMessage(getString(R.string.camera_sd_card_missing));
                    return;
                }
                default:
                    break;
            }

            if (freeSize <= 0) {
                stopTimeOut();
                showDefaultDialog(getString(R.string.camera_sd_card_full), (dialog, which) -> {
                    // Do nothing
                });
            } else {
                // When isLowThanThirdSpace is true, only a set second flag leads to a request,
                // with the stopping toast; otherwise recording is reported as not possible. When
                // it is false, a request is made directly.
                if (isLowThanThirdSpace) {
                    if (isRecording) {
                        stopTimeOut(false);
                        notifyMessage(getString(R.string.camera_record_stopping));
                        requestRecordOnOff(true, true);
                    } else {
                        stopTimeOut();
                        notifyMessage(getString(R.string.camera_record_not_possible));
                    }
                } else {
                    stopTimeOut(false);
                    requestRecordOnOff(true, true);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            setTotalOptionMenuEnable(true);
        }
    }


    /**
     * flag true starts and false stops. isCloudRecording only decides whether the start shows a
     * progress dialog.
     */
    private void requestRecordOnOff(boolean flag, boolean isCloudRecording) { //ON true, OFF false
        if (flag) {
            requestRecordOn(isCloudRecording);
        } else {
            requestRecordOff();
        }
    }

    private void requestCloudOnOff(boolean flag, boolean isCloudRecording) { //ON true, OFF false
        if (flag) {
            requestRecordOn(isCloudRecording);
        } else {
            requestRecordOff();
        }
    }


    /**
     * Models where isC6415Model is true get a direct IPC switch and a fixed 2 s wait before the
     * button is marked. The others get an XMPP request whose reply starts the watchdog thread and
     * stores the record number.
     */
    private void requestRecordOn(boolean isCloudRecording) {
        if (isCloudRecording) {
            showProgressDialog();
        }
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
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(() -> {
                        closeProgressDialog();
                        notifyMessage(getString(R.string.camera_record_started));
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
                    // A live thread means this is the 15 s retry from ManualRecordThread. Success
                    // only re-arms the retry, and failures stop the thread.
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
                                notifyMessage(getString(R.string.camera_record_stopped));
                                clearManualRecordButton();
                                stopManualRecordThread();
                                break;
                        }
                    } else {
                        switch (errorType) {
                            case XmppControlErrorNone:
                                startManualRecordThread();
                                // The record number is kept in the thread so requestRecordOff can
                                // send it.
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
                                            notifyMessage(getString(R.string.camera_record_started));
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
                                notifyMessage(getString(R.string.camera_record_busy));
                                break;
                            case XmppControlErrorCancel: {
                                // do nothing
                            }
                            break;
                            default:
                                notifyMessage(getString(R.string.camconf_camera_unreachable));
                                break;
                        }
                    }

                    // On success the progress closes later, in the 2 s thread. Every failure
                    // closes it here.
                    if (errorType != XmppResponse.XmppErrorCode.XmppControlErrorNone) {
                        closeProgressDialog();
                    }
                }
            });

        }
    }

    /**
     * Models where isC6415Model is true switch recording off over IPC and confirm after 2 s. The
     * others stop by record number through XMPP and confirm 2 s after any reply except a
     * permission error.
     */
    private void requestRecordOff() {
        if (NetworkUtils.isC6415Model(mSelectedModel)) {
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
                        notifyMessage(getString(R.string.camera_record_stopped));
                        clearManualRecordButton();
                    });
                }
            }).start();
        } else {
            // With no watchdog the default "100" is used. A watchdog whose number was never set
            // returns here without sending anything.
            final String recordNo = getRecordNumber();
            if (NetworkUtils.isBlank(recordNo)) {
                return;
            }
            final int recordNumber = Integer.valueOf(recordNo);
            stopManualRecordThread();
            showProgressDialog();
            mXmppControlService.stopManualRecording(recordNumber, mJid, mPrivateKey, new XmppResponseCallback() {

                @Override
                public void onResponse(XmppResponse response) {

                    XmppResponse.XmppErrorCode errorType = response.errorCode;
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
                                        notifyMessage(getString(R.string.camera_record_stopped));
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
    public void requestXmppMessage(String tag, String param) {
        try {
            // Nothing is sent when logged out or when no camera JID is set. An ipc tag must
            // already carry the scheme to match, unlike the other tags.
            if (!mLoginManager.isLoggedIn()) {
                return;
            }
            if (mJid == null) return;
            // "finish" sends param unchanged. "strm" and "ctrl" prefix it with their scheme.
            if ("finish".equals(tag)) {
                if (mLoginManager.isLoggedIn()) {
                    mLoginManager.sendChat(mJid, param);
                }
            } else if ("strm".equals(tag)) {
                if (mLoginManager.isLoggedIn()) {
                    String sendMicString = NetworkUtils.withScheme("strm") + param;
                    mLoginManager.sendChat(mJid, sendMicString);
                }
            } else if ("ctrl".equals(tag)) {
                if (mLoginManager.isLoggedIn()) {
                    String sendMicString = NetworkUtils.withScheme("ctrl") + param;
                    mLoginManager.sendChat(mJid, sendMicString);
                }
            } else if (NetworkUtils.withScheme("ipc").equals(tag)) {
                if (mLoginManager.isLoggedIn()) {
                    String sendMicString = NetworkUtils.withScheme("ipc") + param;
                    mLoginManager.sendChat(mJid, sendMicString);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shown 55 dp above the bottom of the option layout. The music button stays selected until the
     * popup is dismissed.
     */
    private void showPopupMusic() {
        try {
            new StringBuilder("DESAVDV show music: ").append(mPopupMusic);
            if (mPopupMusic != null) {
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
    public void setRelayUI(int expireTime) {
        setRelayUI(expireTime, false);
    }


    /**
     * Starts the countdown. A missing counter, or one no longer alive, is replaced, and both the
     * remaining count and waitSeconds take the given expiry. Outside playback and ROI editing,
     * TURN mode logs an event and colours the info text, while XMPP relay shows the relay label
     * and a direct-connection toast.
     */
    private void setRelayUI(final int xmppCount, final boolean isTurnMode) {
        try {
            isRelayMode = true;
            boolean isPlayback = mProfileInfo.playbackMode;
            if (mTimerCounter != null) {
                mTimerCounter.setVisibility(View.GONE);
            }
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
            // The counter is suspended while the profile is in playback mode. The expireTime is
            // handed to it before it starts.
            mXmppCounterThread.isSuspended = isPlayback;
            mXmppCounterThread.xmppCount = xmppCount;
            mXmppCounterThread.waitSeconds = xmppCount;
            mXmppCounterThread.start();
            new StringBuilder("setRelayUI mRegionOfInterest.isEnable() = ").append(mRegionOfInterest != null && mRegionOfInterest.enabled);
            if (!isPlayback) {
                if (mRegionOfInterest == null || !mRegionOfInterest.enabled) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (isTurnMode) {
                                Analytics.getInstance().trackDefaultEvent("MediaLive", "Visor_TURN", mRosterManager.getRosterInfo(mJid).getSerial(), 0L);
                                updateInfoPopupTextColor(true);
                            } else {
                                setRelayModeIcon();
                                notifyMessage(getString(R.string.camera_live_direct_connection));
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
     * Leaves relay mode, stops the counter and hides the relay label on the UI thread.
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
     * Shows the relay label and places the extra option layout below the
     * camera_media_video_fram_fl_mescode view. Nothing happens outside relay mode.
     */
    private void setRelayModeIcon() {
        new StringBuilder("setRelayModeIcon isRelayMode = ").append(isRelayMode).append(", mRelayTextView = ").append(mRelayTextView);
        if (isRelayMode && mRelayTextView != null) {
            mRelayTextView.setVisibility(View.VISIBLE);
            try {
                RelativeLayout.LayoutParams relayparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                relayparams.addRule(RelativeLayout.BELOW, R.id.camera_media_video_fram_fl_mescode);
                mExtraOptionsLayout.setLayoutParams(relayparams);
            } catch (Exception e) {
            }
        }
    }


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



    /**
     * Watchdog for a manual recording. With RECORD_TIME_OUT of 16 s and a retry about every 15 s
     * after a success, each retry resets the timeout, so the recording is renewed until it is
     * cancelled. If a success reply stops coming, no retry fires, the timeout ends the task and
     * onTimeout clears the recording.
     */
    final class ManualRecordThread extends TimeoutAsyncTask {
        private ManualRecordCallback callback = null;
        /**
         * Empty until setRecordNumber stores the camera's number. requestRecordOff returns early
         * while it is blank.
         */
        String recordNumber = "";
        /**
         * Set by a successful start reply and cleared when a retry fires, so one retry runs per
         * success.
         */
        boolean isCallbackSuccess = false;
        private long startTime = 0;

        ManualRecordThread(final ManualRecordCallback callback) {
            super(null);
            this.callback = callback;
            this.isCallbackSuccess = false;
            this.startTime = System.currentTimeMillis();
        }

        @Override
        public int doInBackground() {
            try {
                while (true) {
                    Thread.sleep(1500);

                    if (isCancel())
                        return 202;


                    if (isTimeout()) {
                        return 203;
                    }

                    // retry every 15 seconds after a successful record callback
                    if (isCallbackSuccess && callback != null) {
                        // Seconds since construction, checked every 1.5 s. The whole-second values
                        // run 1, 3, 4, 6, 7, 9, 10, 12, 13, 15, so 15 is reached about 15 s in,
                        // then near 30 s, and so on. A late sleep can step over the exact multiple
                        // and delay the retry.
                        long second = (System.currentTimeMillis() - startTime) / 1000;
                        if ((int) second % 15 == 0) {
                            isCallbackSuccess = false;
                            callback.onRetry();
                        }
                    }
                }
            } catch (InterruptedException e) {
                // OK!
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 202;
        }

        @Override
        public void onTimeout() {
            if (callback != null) {
                callback.onTimeout();
            }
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
     * Guarded so that at most one dialog shows, and none after a back press that leaves the
     * screen. It drops relay mode and all popups, shows the message whose button leaves the
     * screen, and clears everything on the UI thread.
     */
    @Override
    public void showDisconnectDialog(final int messageResId) {
        if (!isAlreadyShowPopup && !isBackPressed) {
            isRelayMode = false;
            isAlreadyShowPopup = true;
            try {
                clearAllPopupWindow();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDefaultDialog(getString(messageResId), new DialogCallback() {
                            @Override
                            public void onClick() {
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                                isAlreadyShowPopup = false;
                            }

                            @Override
                            public void onDismiss() {
                                isAlreadyShowPopup = false;
                            }

                            @Override
                            public void onCancel() {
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


    private void runAudioThread() {
        if (isBackPressed) {
            clearAudio();
            return;
        }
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


    /**
     * Stops the shared buffer's running flag before stopping the audio threads.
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
     * Full teardown in a fixed order: audio, relay, manual record, menu overrides, loading
     * watcher, counter, phone recording and IR timer, then the XMPP session and both players. The
     * relay player is dropped, while the main player is only stopped, so changeProfile can restart
     * it.
     */
    private void clear(boolean isRelease) {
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
     * Turn Relay Delegate.
     */
    @Override
    public void receiveIceRelayPacket() {
        // The first packet, with no counter running, starts the TURN relay UI with 420 s. Every
        // packet resets the disconnect count that triggers after 20 ticks. With waitSeconds 420
        // the extension conditions, which need 180, never match, so at 15 s left only the
        // slow-connection toast appears.
        try {
            if (mXmppCounterThread == null) {
                stopTimeOut();
                setRelayUI(420, true);
            }

            if (mXmppCounterThread != null) {
                mXmppCounterThread.disConnCount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Resets only the disconnect count. The counter itself is started by setRelayUI.
     */
    @Override
    public void receiveXmppRelayPacket() {
        try {
            if (mXmppCounterThread != null) {
                mXmppCounterThread.disConnCount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopTurnRelay() {
        clearRelayMode();
    }


    /**
     * Asks the camera for its user data (IPC 25, 1) after hooking the user listener in again. If
     * no reply stops the default timeout, the unreachable dialog is shown.
     */
    @Override
    public void sendCmdUser() {
        startTimeOutCheck(new TimeOutListener() {
            @Override
            public void onTimeOut() {
                showDisconnectDialog(R.string.camconf_camera_unreachable);
            }
        }, false);
        ((IpcListenerSet) mReceiveChatManager.iceCallback).onReceiveCmdUserListener = mIpcUserListener;
        String command = mXmppIPC.buildIpcMessage(25, 1, mJid);
        try {
            mLoginManager.sendChat(mJid, "ipc://".concat(String.valueOf(command)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The dialog cannot be cancelled, and its only button leaves the screen.
     */
    private void showPrivacyAlertDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dlg_about = new AlertDialog.Builder(getActivity());
                dlg_about.setIcon(R.drawable.camera_privacy_icon);
                dlg_about.setTitle(getString(R.string.camera_privacy_title));
                dlg_about.setMessage(getString(R.string.camera_privacy_message));
                dlg_about.setCancelable(false);
                dlg_about.setPositiveButton(getString(R.string.camera_continue), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            getActivity().onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dlg_about.create();
                dlg_about.show();
            }
        });
    }

    /**
     * Negative counts keep the previous text but leave the counter visible.
     */
    private void showXmppCounter(int count) {
        if (mTimerCounter != null) {
            mTimerCounter.setVisibility(View.VISIBLE);
            if (count >= 0) {
                mTimerCounter.setText(String.valueOf(count));
            }
        }
    }


    /**
     * Continue adds a retry, resets the disconnect count and extends the stream. After three
     * extensions the counter shows only the slow-connection toast. Cancel does nothing, so the
     * countdown runs on.
     */
    private void XmppStreamExtensionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        builder.setMessage(getString(R.string.camera_session_extend_ask)).setNegativeButton(R.string.camera_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    if (mXmppCounterThread != null) {
                        CounterThread counterThread = mXmppCounterThread;
                        counterThread.retryCount++;
                        counterThread.disConnCount = 0;
                    }
                    if (mXmppRelayPlayer != null) {
                        mXmppRelayPlayer.extendStream();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setPositiveButton(R.string.camconf_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        ((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
    }


    /**
     * Only one watchdog runs at a time. On retry it resets the timeout and requests again without
     * a progress dialog, and on timeout the recording is cleared.
     */
    private void startManualRecordThread() {
        try {
            if (mManualRecordThread != null) {
                return;
            }
            mManualRecordThread = new ManualRecordThread(new ManualRecordCallback() {
                @Override
                public void onTimeout() {
                    clearManualRecord();
                }

                @Override
                public void onRetry() {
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
     * Asks the camera to stop only if the watchdog still runs, then cancels the watchdog.
     */
    private void clearManualRecord() {
        clearManualRecordButton();
        if (mManualRecordThread != null && mManualRecordThread.isAlive()) {
            mXmppControlService.stopManualRecord(mJid, mPrivateKey, null);
        }
        stopManualRecordThread();
    }

    /**
     * Deselecting the button also drops its enable override.
     */
    private void clearManualRecordButton() {
        if (mBottomMenuMap != null) {
            ImageView view = mBottomMenuMap.get(BottomMenuItem.PHONE_RECORD);
            if (view != null) {
                view.setSelected(false);
                clearOptionMenuKeepEnable(BottomMenuItem.PHONE_RECORD);
            }
        }
    }

    private void clearAllOptionMenuKeepEnable() {
        for (BottomMenuItem item : BottomMenuItem.values()) {
            clearOptionMenuKeepEnable(item);
        }
    }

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

    private void setResultRecordCallBack(boolean isSuccess) {
        try {
            if (mManualRecordThread != null) {
                mManualRecordThread.isCallbackSuccess = isSuccess;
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

    private void setRecordNumber(String number) {
        try {
            if (mManualRecordThread != null && !StringUtils.isBlank(number)) {
                mManualRecordThread.recordNumber = number;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "100" is returned only when no watchdog exists.
     */
    private String getRecordNumber() {
        if (mManualRecordThread != null) {
            return mManualRecordThread.recordNumber;
        }
        return "100";
    }

    /**
     * If nothing stops the timeout, the unreachable toast is shown.
     */
    private void getRequestCmos() {
        startTimeOutCheck(new TimeOutListener() {
            @Override
            public void onTimeOut() {
                notifyMessage(getString(R.string.camconf_camera_unreachable));
            }
        }, false);
        mXmppIPC.sendRequest(154, 0, mJid);
    }

    /**
     * Xmpp Stream Counter
     */
    final class CounterThread extends Thread {
        /**
         * Remaining seconds, taken from the relay expiry and counted down once per loop.
         */
        int xmppCount = 0;
        /**
         * Seconds since the last relay packet. The receive callbacks set it back to 0, and
         * reaching 20 while more than 20 s remain triggers a disconnect.
         */
        int disConnCount = 0;
        /**
         * Extensions granted. At 3 the dialog is no longer offered.
         */
        int retryCount = 0;
        /**
         * Starting expiry. The extension dialog is offered only when this is 180.
         */
        private int waitSeconds = 0;
        /**
         * When set (playback mode), the count still runs but no countdown or toast is shown. The
         * disconnect and login checks still apply.
         */
        boolean isSuspended = false;
        private boolean isStopped = false;

        private CounterThread() {
        }

        @Override
        public void run() {

            // Each loop advances both counters, shows the countdown at 60 or less and the 15 s
            // prompt, checks for disconnect and login, sleeps one second, and ends at zero.
            // Example: starting from 180 with no packets, disConnCount reaches 20 when 160 remain,
            // so the disconnect dialog shows then.
            while (isStopped == false) {
                try {
                    disConnCount++;
                    xmppCount--;
                    if (isSuspended == false) {
                        if (!(mRegionOfInterest != null && mRegionOfInterest.enabled)) {
                            // 60초 이하일때 타이머 시작
                            if (xmppCount <= 60) {
                                try {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showXmppCounter(xmppCount);
                                        }
                                    });
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (xmppCount == 15 && retryCount < 3 && waitSeconds == 180) {
                                try {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            XmppStreamExtensionDialog();
                                        }
                                    });
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            } else if (xmppCount == 15 && retryCount == 3 && waitSeconds == 180) {
                                try {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyMessage(getString(R.string.camera_connection_slow));
                                        }
                                    });
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            } else if (xmppCount == 15) {
                                try {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyMessage(getString(R.string.camera_connection_slow));
                                        }
                                    });
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    //20초 동안 Xmpp 패킷 도착하지 않았을 경우
                    if (xmppCount > 20 && disConnCount == 20) {
                        if (mRegionOfInterest != null && mRegionOfInterest.enabled)
                            mMediaPlayer.stop();
                        else
                            showDisconnectDialog();
                    }
                    // A lost login calls the disconnect dialog on every loop, and that dialog's
                    // own guard keeps it to one.
                    if (mLoginManager != null) {
                        boolean isConnected = mLoginManager.isLoggedIn();
                        if (isConnected == false) {
                            showDisconnectDialog();
                        }
                    }

                    Thread.sleep(1000);
                    // At zero, the UI shows connection lost (or stops the player during ROI
                    // editing) and the loop ends.
                    if (xmppCount == 0) {
                        try {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    disConnCount = 0;

                                    if (mRegionOfInterest != null && mRegionOfInterest.enabled) {
                                        mMediaPlayer.stop();
                                    } else {
                                        showDisconnectDialog(R.string.camera_connection_lost);
                                    }
                                }
                            });
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        public void requestStop() {
            try {
                this.isStopped = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    final class VoiceListAdapter extends ArrayAdapter<NamedFlag> {

        /**
         * selectedColor marks the slot being played, normalColor a filled slot and disabledColor
         * an empty slot (enabled true).
         */
        private final int selectedColor = 0xFF009EFF;
        private final int normalColor = 0xFFFFFFFF;
        private final int disabledColor = 0xFF999999;

        private final LayoutInflater inflater;
        private final int itemLayoutId;
        private ArrayList<NamedFlag> items;

        VoiceListAdapter(Context context, ArrayList<NamedFlag> items) {
            super(context, R.layout.item_camera_voice, items);

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemLayoutId = R.layout.item_camera_voice;
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items == null)
                return 0;

            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View itemView = convertView;
            if (itemView == null) {
                itemView = inflater.inflate(itemLayoutId, parent, false);
            }

            final NamedFlag item = items.get(position);
            TextView selectedtv = (TextView) itemView.findViewById(R.id.voice_item_selected_text);
            TextView tv = (TextView) itemView.findViewById(R.id.voice_item_text);

            // The selected index overrides the filled or empty colour for that row only.
            int color = item.enabled ? disabledColor : normalColor;
            if (mSelectedVoiceIndex == position) {
                color = selectedColor;
            }

            // Slot numbers are 1-based and padded to two digits: position 0 shows "01." and
            // position 9 shows "10.".
            String text = String.valueOf(position + 1);
            if (!StringUtils.isBlank(text)) {
                text = text.length() == 1 ? "0" + text : text;
                selectedtv.setText(text + ".");
                selectedtv.setTextColor(color);
            }

            text = item.name;
            if (!StringUtils.isBlank(text)) {
                tv.setText(text);
                tv.setTextColor(color);
            }

            return itemView;
        }
    }


    final class PhoneCallListener extends PhoneStateListener {

        private PhoneCallListener() {
        }

        /**
         * Phone Call Event Process
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Idle does nothing. Ringing mutes music, marks a forced stop and shows the disconnect
            // dialog. Off-hook unmutes music again.
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                //전화가 끊김
                return;
            }
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                //전화가 옴
                isForceStop = true;
                try {
                    if (mAudioManager != null) {
                        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    }
                    showDisconnectDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                // 통화 중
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


    @Override
    public void onSessionDeinit() {
        showDisconnectDialog();
    }

    /**
     * false enters fullscreen and hides the action bar, and true leaves fullscreen and shows it.
     * The host activity must be a MainActivity for the cast.
     */
    public void setScreenVisibility(Boolean value) {
        if(!value) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            ((MainActivity)getActivity()).hideActionBar();
        } else {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((MainActivity)getActivity()).showActionBar();
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_camera_media_live;
    }}
