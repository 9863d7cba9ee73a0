/*
 * Runs the live camera screen. It reads the camera's JID, key and model from the launching intent,
 * inflates a per-model option menu and starts a stream session: LiveMediaSession when
 * isSupportTurn is true, otherwise RtspStreamSession. A background thread then waits until the
 * renderer draws before it enables the controls. Menu taps send camera commands through
 * mediaManager or XmppControlService, and the answers come back through the IpcListenerSet
 * listeners, which store them in remoteSettings and unlock the popups. RelayCounterThread counts
 * down a relay session once a second. clearState is the shared teardown used by back, screen-off,
 * stop, disconnect and non-TURN profile changes.
 */
package com.priveria.shc.main.live;

import android.app.AlertDialog;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.HallActivity;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.fragments.CameraMediaLiveFragment.BottomMenuItem;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.MainMenuItem;
import com.cysatro.android.mycontrol.model.MainMenuServiceItem;
import com.cysatro.android.mycontrol.model.Service;
import com.priveria.shc.data.RosterInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import unnamed.DeviceModels;
import unnamed.AppNavigator;
import unnamed.AudioStreamThread;
import unnamed.BackgroundTask;
import unnamed.BaseDeviceActivity;
import unnamed.CallViewCallback;
import unnamed.CloudRecordService;
import unnamed.Constants;
import unnamed.DataManager;
import unnamed.DeviceAccessActivity;
import unnamed.IpcListenerSet;
import unnamed.IpcImageListener;
import unnamed.VideoListener;
import unnamed.CmosListener;
import unnamed.DiscoveryCallback;
import unnamed.RecordListener;
import unnamed.StorageListener;
import unnamed.DeviceSettings;
import unnamed.DeviceTypeHelper;
import unnamed.DialogCallback;
import unnamed.DisplaySettings;
import unnamed.DualFlagBlock;
import unnamed.ActivePacket;
import unnamed.ExtendedBlock;
import unnamed.FlagSettings;
import unnamed.LabelBlock;
import unnamed.LiveMediaSession;
import unnamed.LogManager;
import unnamed.MainMenuAdapter;
import unnamed.MainTabActivity;
import unnamed.ManualRecordCallback;
import unnamed.MediaLiveController;
import unnamed.RtspStreamSession;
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
import unnamed.Session;
import unnamed.SettingsPacket;
import unnamed.StreamBufferItem;
import unnamed.MediaPlayer;
import unnamed.StreamProfile;
import unnamed.SwipeDetector;
import unnamed.TaskCallback;
import unnamed.TimeOutListener;
import unnamed.ToastUtil;
import unnamed.TransportConfig;
import unnamed.UserPreferences;
import unnamed.VoiceRecordActivity;
import unnamed.VoiceRecorder;
import unnamed.XmppCallbacks;
import unnamed.XmppControlErrorListener;
import unnamed.ZoomControl;
import unnamed.XmppControlService;
import unnamed.XmppResponse;
import unnamed.XmppResponseCallback;

public class MediaLive extends BaseDeviceActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, CallViewCallback, RelayUiListener {
    static final String TAG = MediaLive.class.getSimpleName();
    /**
     * File names sent with the music ON action. The i-th child of the music popup's list plays
     * entry i, and any child past the end of this array does nothing, because setupMusicPopup
     * checks the position against this length.
     */
    private static final String[] AUDIO_SAMPLES = {"pcm_s16_8k_mono_brahms.wav", "pcm_s16_8k_mono_brahms_orgel.wav",
            "pcm_s16_8k_mono_over_the_rainbow.wav"};

    private Button btnTalk;
    private Button btnListen;
    private Button btnMute;
    /**
     * Read from the wizardType extra. Three wizard values make finish() open MainTabActivity
     * instead of closing the screen.
     */
    private int wizardType;
    /**
     * Created for each phone-record start and cancelled in stopRecording. While it runs, its tick
     * callback sets isRecordStarted once the recorder reports that it is recording.
     */
    PollingTask pollingTask;

    private PopupWindow brightnessPopupWindow = null;
    private LinearLayout brightnessLayout = null;
    private SeekBar brightnessSeekBar = null;
    private TextView brightnessLabel = null;
    private PopupWindow infoPopup = null;
    private ViewGroup infoLayout = null;
    private TextView codecText = null;
    private TextView transportText = null;
    private TextView resolutionText = null;
    private TextView fpsText = null;
    private PopupWindow flipPopupWindow = null;
    private LinearLayout flipLayout = null;
    private LinearLayout optionMenuLayout = null;
    private ImageView micButton = null;

    /**
     * Set true when the last mic start request failed or was not acknowledged. micPressEnd then
     * skips the stop message and only resets the mic icon.
     */
    boolean isMicPressed = false;
    private PopupWindow musicPopup = null;
    private LinearLayout musicLayout = null;
    private ListView voiceListView = null;
    private VoiceListAdapter voiceAdapter = null;

    private TextView relayCountText = null;
    private TextView relayLabel = null;
    private TextView nameText = null;
    RendererView rendererView = null;

    private LinearLayout totalOptionLayout = null;
    private View optionMenuRoot = null;

    private LinearLayout bottomLayout = null;
    private LinearLayout titleLayout = null;

    private MediaPlayer mediaPlayer = null;

    /**
     * Exists only after startXmppRelay. initViews registers its connection listener when it is
     * present, and clearState stops it and drops the reference.
     */
    MediaLiveController xmppRelay = null;

    /**
     * Rebuilt by initProfile on each create or new intent and shared with rtspClient and
     * rendererView. useAltMode is the HQ flag that changeProfile sets.
     */
    StreamProfile profileInfo = null;
    private RtspClient rtspClient = null;

    private AudioStreamThread audioStreamThread = null;
    private PowerManager.WakeLock wakeLock = null;
    private AudioManager audioManager = null;

    private RecordPlayThread audioThread = null;
    private ZoomControl zoomControl = null;
    RoiSelector roiController = null;
    private StreamBufferItem streamBuffer = null;
    private VoiceRecorder voiceRecorder = null;
    private PhoneStateHandler phoneStateHandler = null;
    private AudioRecord audioRecord = null;
    private SwipeDetector swipeDetector = null;

    /**
     * Singleton set in initControllers. findViews hands it the renderer, so initControllers has to
     * run before findViews or this call would hit a null field.
     */
    PhoneRecordController recorder = null;

    /**
     * Holds the latest camera blocks stored by the listeners: display, flags, settings packet,
     * record flags and storage. applyFlipMode and setBrightnessValue edit the block last stored
     * here and send it back, so their edits start from the camera's last reported state.
     */
    private DataManager remoteSettings = null;
    private ExtendedBlock systemData = null;
    private ActivePacket settingsManager = null;
    DeviceSettings roiData = null;

    private Thread renderThread = null;

    /**
     * Times the IR LED session started from the IR button. When it completes it clears both IR
     * flags, and cancelVoiceTimer cancels it.
     */
    private RecordTimeoutTask recordTimeoutTask = null;
    /**
     * Non-null while a camera-side manual recording is believed active. Its recordNumber is needed
     * to stop the recording, and its retries keep re-sending the start request.
     */
    ManualRecordTask manualRecordTask = null;

    RelayCounterThread relayCounter = null;
    private NoOpActivityResultListener noOpListener = null;

    private XmppControlService xmppControlService = null;

    private String selectedModel = null;
    private String privateKey = null;
    private String jid = null;
    private String nickName = null;

    /**
     * Positions of the last down and up on the renderer. The distance between them decides whether
     * an up is a tap or a drag.
     */
    private float touchDownX = 0.0F;
    private float touchDownY = 0.0F;
    private float touchUpX = 0.0F;
    private float touchUpY = 0.0F;

    /**
     * Message number acknowledged for the last mic start. It is sent back with the stop message,
     * and -1 means there is nothing to stop.
     */
    int micSequence = -1;
    /**
     * Voice slot highlighted in the list, or -1 for none. Tapping the highlighted slot again stops
     * playback instead of starting it.
     */
    private int selectedVoiceIndex = -1;

    /**
     * True from onNewIntent until the end of the next onResume. It keeps onRestart from showing
     * the interrupted dialog and makes onStart close any open alert.
     */
    private boolean isRestarted = false;
    /**
     * Set by setRelayUI and cleared by stopRelayUi and showDisconnectDialog. showRelayModeIcon
     * shows the relay label only while this is true.
     */
    private boolean isRelayMode = false;
    private boolean isFromPopup = false;
    private boolean isSupportTurn = false;
    /**
     * Once the user leaves with back, this makes showDisconnectDialog return at once, ends the
     * renderer-wait loop and keeps startAudio from starting playback.
     */
    private boolean isBackPressed = false;
    /**
     * True while the mic button is released. micPressStart sends a start only when it is true and
     * clears it, so a burst of down events sends one request.
     */
    private boolean isMicReady = false;
    private boolean isCheckCmdUser = false;
    /**
     * Guards the disconnect and ROI-failure dialogs so a second request is dropped while one is
     * pending. The dialog callbacks and the screen-off receiver reset it.
     */
    private boolean isAlreadyDisconnect = false;
    /**
     * isIrModeOn is the toggled state and isIrModeBusy blocks further IR taps. Both are cleared
     * together by the 120000 timer or by an error response.
     */
    boolean isIrModeOn = false;
    boolean isIrModeBusy = false;
    /**
     * True while the activity is stopping, or paused by screen-off or a ringing call. It is
     * exposed through isForceStop() and read by showROIConnectFailDialog.
     */
    private boolean isForceStop = false;
    /**
     * Set after a successful capture for a 1000 time-out. While it is true, onClick ignores every
     * option button.
     */
    boolean isCaptureBusy = false;
    /**
     * Read from the extrasChangeLanguage extra, which the locale receiver sets. When it is true,
     * onCreate shows the interrupted dialog instead of starting the stream.
     */
    private boolean isLanguageChanged = false;
    /**
     * Turns true only when polling sees the phone recorder running. stopRecording deletes the file
     * if this is still false.
     */
    boolean isRecordStarted = false;

    /**
     * Icons of the current option menu, keyed by item. Only items whose resId exists in the
     * inflated layout are present, so a lookup can return null.
     */
    HashMap<BottomMenuItem, ImageView> optionMenuViews = null;
    /**
     * Items pinned to an enabled state. While any pin exists, bulk enable and disable calls leave
     * the pinned icons in their pinned state.
     */
    private HashMap<BottomMenuItem, Boolean> optionMenuKeep = null;
    private HashMap<FlipMode, ImageView> flipMenuViews = null;

    /**
     * Tells videoListener why the last mode request was sent. GET enters ROI mode, SET sends the
     * ROI region, and NONE refreshes the flip popup. It is reset to NONE after each answer.
     */
    private RoiRequestStatus roiRequestStatus = null;

    /**
     * Swipes are detected on the option layout, but both callbacks only log.
     */
    SwipeDetector.SwipeListener swipeListener = new SwipeDetector.SwipeListener() {
        @Override
        public final void onSwipeLeft() {
            LogManager.debug();
        }

        @Override
        public final void onSwipeRight() {
            LogManager.debug();
        }
    };

    /**
     * Reacts to screen-off only when the screen is really off or the keyguard is locked. It then
     * tears the session down and shows the interrupted dialog.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                new StringBuilder("ScreenReceiver : ").append(intent.getAction());
                LogManager.debug();

                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)
                        && (NetworkUtils.isScreenOff(MediaLive.this) || NetworkUtils.isKeyguardLocked(MediaLive.this))) {
                    closeAlertDialog();
                    // Cleared so that showDisconnectDialog below is not blocked by a guard left
                    // from an earlier dialog.
                    isAlreadyDisconnect = false;
                    pauseMedia();
                    releaseResources();
                    // Set after the teardown, so later relay or dialog checks see the activity as
                    // stopped.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Services arrive asynchronously, and the drawer is rebuilt with them when they do. The
        // error callback does nothing, so on failure the drawer keeps only its fixed entries.
        App.getDataSource().register(this, services -> {
            serviceList = services;
            initDrawer();
        }, error -> {
        });
        menuAdapter = new MainMenuAdapter();
        // Maps service request codes to drawer entries. getServiceMenuItems adds an entry only for
        // an active service whose request code is a key here. Two different codes both open the
        // panel-config view.
        menuItemMap = new HashMap<>();
        menuItemMap.put("DOMO", new MainMenuServiceItem(R.drawable.ic_menu_domotics, ViewFactory.ViewId.DOMOTICS));
        menuItemMap.put("KEY", new MainMenuServiceItem(R.drawable.ic_menu_keys, ViewFactory.ViewId.KEYS));
        menuItemMap.put("PLAN", new MainMenuServiceItem(R.drawable.ic_menu_action_plan, ViewFactory.ViewId.ACTION_PLAN));
        menuItemMap.put("PANELCONF", new MainMenuServiceItem(R.drawable.ic_menu_panel_config, ViewFactory.ViewId.PANEL_CONFIG));
        menuItemMap.put("CONFZONES", new MainMenuServiceItem(R.drawable.ic_menu_panel_config, ViewFactory.ViewId.PANEL_CONFIG));
        menuItemMap.put("SCHCD", new MainMenuServiceItem(R.drawable.ic_menu_protect_me, ViewFactory.ViewId.PROTECT_ME));
        menuItemMap.put("BILLS", new MainMenuServiceItem(R.mipmap.ic_menu_bills, ViewFactory.ViewId.BILLS));
        menuItemMap.put("INSTWORDS", new MainMenuServiceItem(R.drawable.ic_menu_inst_keywords, ViewFactory.ViewId.INSTALLATION_KEYWORDS));
        menuItemMap.put("CONFSERV", new MainMenuServiceItem(R.drawable.ic_service_config, ViewFactory.ViewId.SERVICE_CONFIG));

        // Built before any services have arrived, so only the fixed entries show until the
        // data-source callback rebuilds the list.
        initDrawer();
        drawerList.setOnItemClickListener(this);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.dialog_accept, R.string.dialog_accept);
        drawerLayout.setDrawerListener(drawerToggle);
        // The header opens the drawer only when the session has more than one installation.
        if (Session.hasMultipleInstallations()) {
            headerSelector.setVisibility(View.VISIBLE);
            headerSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(drawerList);
                }
            });
        }

        Installation currentItem = Session.getCurrentInstallation();
        if (currentItem != null) {
            setTitleAndSubtitle(currentItem.getPanel(), currentItem.getAlias());
            headerTitle.setText(currentItem.getPanel());
            headerSubtitle.setText(currentItem.getAlias());

            // Unread badge rules: a count from 1 to 99 is shown as is, 100 or more is capped at
            // "99", and 0 or less hides the badge. For example, 150 shows 99.
            if (currentItem.getNotReaded() > 0) {
                if (currentItem.getNotReaded() < 100) {
                    numberNot.setText("" + currentItem.getNotReaded());
                    numberNot.setVisibility(View.VISIBLE);
                } else {
                    numberNot.setText("99");
                    numberNot.setVisibility(View.VISIBLE);
                }
            } else {
                numberNot.setVisibility(View.INVISIBLE);
            }
        }

        // Kept in a field so that onDestroy can unregister the same listener instance that
        // listenPhoneState registered.
        phoneStateHandler = new PhoneStateHandler();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired in onResume and released in onStop, so the screen stays bright only while the
        // activity is in front.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyAlarmApp");

        try {
            isRestarted = false;

            // The order below matters. initControllers fills the singletons, model, JID and
            // nickname, and findViews, inflateOptionMenu, initViews and initProfile all read them.
            initControllers();
            findViews();
            setupPopups();
            inflateOptionMenu();
            setupTouch();

            // The listeners are registered here, before the stream starts or the password check is
            // sent below.
            initViews();
            initProfile();
            try {
                // Registered here and unregistered only in onDestroy.
                IntentFilter localeFilter = new IntentFilter();
                localeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
                registerReceiver(localeReceiver, localeFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After a locale change the stream is not started. The user gets the interrupted
            // dialog, whose OK button goes through finish().
            if (isLanguageChanged) {
                showDisconnectDialog();
                return;
            }
            // With TURN support and checkCmdUser set, the camera's stored password is checked
            // first, and userListener starts the player on a match. Otherwise the player starts
            // directly.
            if (isSupportTurn && isCheckCmdUser) {
                sendCmdUser();
            } else {
                startMediaPlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Call-state listening has its own try, so a failure in the setup above does not skip
            // it.
            listenPhoneState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Cleared on the new intent before initControllers reads it, so a relaunch is not treated
        // as a language change.
        intent.putExtra("extrasChangeLanguage", false);
        setIntent(intent);

        // Marks a relaunch: onRestart skips the interrupted dialog, and onStart closes any alert
        // left from before.
        isRestarted = true;
        isRelayMode = false;
        isForceStop = false;

        // Repeats the onCreate setup for the new camera. inflateOptionMenu removes the previous
        // menu view before adding the new one.
        initControllers();
        findViews();
        setupPopups();
        inflateOptionMenu();
        setupTouch();

        initViews();
        initProfile();

        // The old player is stopped before a new one is created by startMediaPlayer, or later by
        // userListener.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

        if (isSupportTurn && isCheckCmdUser) {
            sendCmdUser();
        } else {
            startMediaPlayer();
        }

        try {
            listenPhoneState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        try {
            // A restart that did not come through onNewIntent follows onStop, which already
            // released the stream. The user is therefore told that playback was interrupted.
            if (!isRestarted) {
                showDisconnectDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isRestarted) {
            // Closes the dialog that was open before the relaunch.
            closeAlertDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogManager.debug();

        // Clears the stop flag set by onStop, onPause or a ringing call.
        isForceStop = false;

        try {
            // The singletons are fetched again if teardown left a field null. releaseAudio always
            // nulls audioStreamThread, so a new thread is created here after each teardown.
            if (rtspClient == null) {
                rtspClient = RtspClient.getInstance();
            }

            if (streamBuffer == null) {
                streamBuffer = StreamBufferItem.getInstance();
            }

            if (audioStreamThread == null) {
                audioStreamThread = new AudioStreamThread();
            }

            if (xmppControlService == null) {
                xmppControlService = XmppControlService.getInstance();
            }

            // Acquired again here because onStop releases it.
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }

            try {
                NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels the notification with id 5222 once the live view is in front.
                notificationmanager.cancel(5222);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (relayCountText != null) {
                relayCountText.setVisibility(View.GONE);
            }

            try {
                if (rendererView == null) {
                    LogManager.error();
                } else {
                    // Audio focus is abandoned before it is requested, so repeated resumes do not
                    // stack requests. The focus listener ignores every change.
                    rendererView.restartDrawThread();
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                    try {
                        audioManager.abandonAudioFocus(audioFocusListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                    setVolumeControlStream(AudioManager.STREAM_MUSIC);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Unregistered first so repeated resumes do not register the receiver twice. The
                // exception thrown when it was not registered is ignored.
                unregisterReceiver(screenReceiver);
            } catch (Exception e) {
            }
            try {
                IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                registerReceiver(screenReceiver, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Lays out the renderer and the two-way bar again for the current orientation.
            applyConfiguration(this.getResources().getConfiguration());

            // If no frames are drawn yet, the menu stays disabled until the renderer-wait thread
            // sees drawing and calls onRendererReady.
            if (rendererView != null && !rendererView.isDrawing()) {
                setOptionMenuEnabled(false);
                startRendererWait();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (audioManager != null) {
                // Undoes the music-stream mute that a ringing call or mic capture may have left.
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Cleared at the end of resume, so only the onRestart and onStart that directly follow a
        // new intent see it set.
        isRestarted = false;
    }

    @Override
    public void onBackPressed() {
        LogManager.debug();

        try {
            // Each back press unwinds one layer, in this order: voice list, two-way bar, option
            // menu, ROI mode. Only when none of them is open does the activity leave.
            if (isVoiceListVisible()) {
                hideVoiceList(true);
                return;
            }

            if (isControlBarShown()) {
                toggleControls();
                return;
            }

            if (totalOptionLayout != null && totalOptionLayout.getVisibility() == View.VISIBLE) {
                showTotalOptionMenu(false);
                titleLayout.setVisibility(View.GONE);

                // Drops the forced status bar now that the title is hidden.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                return;
            }

            // Leaving ROI mode clears the region, hides the ROI bar, lets the user rotate again
            // and restarts the stream in normal quality.
            if (roiController != null && roiController.enabled) {
                roiController.reset();
                roiController.enabled = false;
                setFullscreen(false, true);
                showTotalOptionMenu(false);
                if (profileInfo != null) {
                    changeProfile(false);
                }
                return;
            }

            // From here on, showDisconnectDialog, startAudio and the renderer wait all return
            // early.
            isBackPressed = true;

            if (mediaPlayer != null) {
                if (mediaPlayer instanceof LiveMediaSession) ((LiveMediaSession) mediaPlayer).onBackPressed();
            }
            // The pending time-out is stopped before teardown, and finish() below then decides
            // where the user goes.
            stopTimeOut(false);
            clearState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Layout is applied again using the system configuration rather than the activity's.
            onConfigurationChanged(Resources.getSystem().getConfiguration());

            // Only screen-off or a lock pauses the stream here. A plain pause keeps it running
            // until onStop.
            if (NetworkUtils.isScreenOff(this) || NetworkUtils.isKeyguardLocked(this)) {
                pauseMedia();

                isForceStop = true;
            }

        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        LogManager.debug();

        // Set first, so callbacks that fire during teardown already see the activity as stopping.
        isForceStop = true;

        try {
            if ((wakeLock != null) && (wakeLock.isHeld())) {
                wakeLock.release();
                LogManager.debug();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Releases the player, relay, recordings and audio. Coming back later goes through
            // onRestart, which shows the interrupted dialog.
            releaseResources();
            LogManager.debug();

            try {
                if (rendererView != null) {
                    rendererView.setDraw(false);
                    rendererView.clearFocus();
                    rendererView.destroyDrawingCache();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogManager.debug();

        try {
            TelephonyManager telMan = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // LISTEN_NONE removes the call-state listener added by listenPhoneState.
            telMan.listen(phoneStateHandler, PhoneStateListener.LISTEN_NONE);

            try {
                unregisterReceiver(localeReceiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        new StringBuilder("finish()  mWizardType = ").append(wizardType).append("   , isFromPopup = ").append(isFromPopup);
        LogManager.debug();

        // Three wizard types go back to the main tabs. A launch from a popup, or an active
        // settingsManager, goes back to DeviceAccessActivity with the same JID and key. Only in
        // the remaining case does the activity close normally.
        if (wizardType == CameraBaseFragment.TYPE_WIZARD_AUTO_ADD_CAMERA || wizardType == CameraBaseFragment.TYPE_WIZARD_AUTO || wizardType == CameraBaseFragment.TYPE_WIZARD_ADD_CAMERA_USED) {
            moveTo(MainTabActivity.class, null);
        } else if (isFromPopup) {
            Bundle bundle = new Bundle();
            bundle.putString("JID", jid);
            bundle.putString("privateKey", privateKey);

            moveTo(DeviceAccessActivity.class, bundle);
        } else {
            if (settingsManager != null && settingsManager.isActive()) {
                Bundle bundle = new Bundle();
                bundle.putString("JID", jid);
                bundle.putString("privateKey", privateKey);
                moveTo(DeviceAccessActivity.class, bundle);
            } else {
                super.finish();
            }
        }
    }

    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only marks the intent. The flag takes effect the next time onCreate runs
            // initControllers and reads the extras.
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                final Intent curIntent = MediaLive.this.getIntent();
                curIntent.putExtra("extrasChangeLanguage", true);
                setIntent(curIntent);

                LogManager.debug();
            }
        }
    };

    /**
     * Focus changes are ignored. The one listener object is passed both to requestAudioFocus and
     * to abandonAudioFocus.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public final void onAudioFocusChange(int focusChange) {
        }
    };

    /**
     * Handles the three ROI bar buttons: cancel leaves ROI mode, reset clears the drawn region,
     * and OK sends it to the camera.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            switch (v.getId()) {
                case R.id.live_roi_cancel:
                    if (roiController != null) {
                        roiController.reset();
                        roiController.enabled = false;
                        setFullscreen(false, true);
                        showTotalOptionMenu(false);
                        if (profileInfo != null) {
                            changeProfile(false);
                        }
                    }
                    break;
                case R.id.live_roi_reset:
                    if (roiController != null) {
                        roiController.reset();
                    }
                    break;
                case R.id.live_roi_ok:
                    // Result 1000 continues, 1001 stops the time-out and shows the unreachable
                    // toast, and any other result ends silently with the time-out still running.
                    roiController.requestRoiData(jid, new RoiSelector.RoiResultListener() {
                        @Override
                        public void onResult(DeviceSettings data, int result) {
                            if (result != 1000) {
                                if (result == 1001) {
                                    stopTimeOut(true);
                                    ToastUtil.make(getApplicationContext(), R.string.camconf_camera_unreachable, Toast.LENGTH_LONG);
                                    ToastUtil.show();
                                }
                                return;
                            }

                            // When isIpcEnabled is false, the user is asked first. Either answer
                            // still sends the region: the first dialog button stores it disabled
                            // and the second stores it enabled.
                            boolean isMotionEnable = data.isIpcEnabled();

                            "mRegionOfInterest.getData  isMotionEnable = ".concat(String.valueOf(isMotionEnable));
                            LogManager.debug();

                            if (!isMotionEnable) {
                                stopTimeOut(true);
                                showConfirmDialog(getString(R.string.live_roi_motion_off),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                roiController.setEnabled(false);
                                                roiRequestStatus = RoiRequestStatus.SET;
                                                sendModeRequest();
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                roiController.setEnabled(true);
                                                roiRequestStatus = RoiRequestStatus.SET;
                                                sendModeRequest();
                                            }
                                        });
                                return;
                            }

                            stopTimeOut(false);

                            roiController.setEnabled(true);
                            // sendModeRequest fetches the current flip flags. With SET,
                            // videoListener copies them into the ROI selector and then sends the
                            // region through sendRoiData.
                            roiRequestStatus = RoiRequestStatus.SET;
                            sendModeRequest();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    private IpcImageListener imageListener = new IpcImageListener() {
        @Override
        public final void onReceiveCmdImage(int filter, DisplaySettings imageData6410) {
            "onReceiveCmdImage()  filter = ".concat(String.valueOf(filter));
            LogManager.debug();
            // Filter 0 only refreshes the UI from the stored block, filter 1 stores the new block
            // first, and any other filter is ignored. The video and CMOS listeners follow the same
            // pattern.
            if (filter != 0) {
                if (filter == 1) {
                    remoteSettings.displaySettings = imageData6410;
                    onImageReceived();
                }
                return;
            }
            onImageReceived();
        }
    };

    private VideoListener videoListener = new VideoListener() {
        @Override
        public final void onReceiveCmdVideo(int filter, FlagSettings videoData6410) {
            "onReceiveCmdVideo   filter = ".concat(String.valueOf(filter));
            LogManager.debug();
            if (filter != 0) {
                if (filter == 1) {
                    remoteSettings.flagSettings = videoData6410;
                    new StringBuilder("mROIRequestStatusEnum.toString() = ").append(roiRequestStatus.toString());
                    LogManager.debug();
                    // GET enters ROI mode: the flip is copied into the ROI selector and the stream
                    // restarts at the current quality. Because roiController.enabled is set,
                    // onRendererReady then switches to the fullscreen ROI layout.
                    if (roiRequestStatus != null && roiRequestStatus.equals(RoiRequestStatus.GET)) {
                        LogManager.debug();
                        updateRoiFlipMode();
                        if (profileInfo != null) {
                            changeProfile(profileInfo.useAltMode);
                        }
                        ImageView roiView = optionMenuViews.get(BottomMenuItem.ROI);
                        if (roiView != null) {
                            roiView.setSelected(false);
                        }
                    } else if (roiRequestStatus != null && roiRequestStatus.equals(RoiRequestStatus.SET)) {
                        LogManager.debug();
                        updateRoiFlipMode();
                        sendRoiData();
                    } else {
                        LogManager.debug();
                        onFlipReceived();
                    }
                    // Reset so that a later flip answer is not taken as a ROI step.
                    roiRequestStatus = RoiRequestStatus.NONE;
                }
                return;
            }
            onFlipReceived();
        }
    };

    private CmosListener cmosListener = new CmosListener() {
        @Override
        public final void onReceiveCmdCmos(int filter, SettingsPacket cmosData) {
            "onReceiveCmdCmos()  filter = ".concat(String.valueOf(filter));
            LogManager.debug();
            if (filter != 0) {
                if (filter == 1) {
                    remoteSettings.settingsPacket = cmosData;
                    onCmosReceived();
                }
                return;
            }
            onCmosReceived();
        }
    };

    private DiscoveryCallback userListener = new DiscoveryCallback() {
        @Override
        public final void onReceiveCmdUser(int filter, String usersid, LabelBlock userData) {
            "onReceiveCmdUser filter = ".concat(String.valueOf(filter));
            LogManager.debug();
            // Only filter 1 is handled. The listener is removed at once, so later user answers are
            // ignored until sendCmdUser installs it again.
            if (filter != 0 && filter == 1) {
                try {
                    ((IpcListenerSet) callbackRegistry.iceCallback).onReceiveCmdUserListener = null;
                    // Ends the 15000 time-out started by sendCmdUser.
                    stopTimeOut(true);
                    if (userData != null) {
                        // The camera's stored password is compared with privateKey. A match starts
                        // or restarts the player, a mismatch or missing user data asks for a new
                        // password, and a blank password does nothing.
                        String password = userData.readString(LabelBlock.labelField);
                        if (!NetworkUtils.isBlank(password)) {
                            if (password.equals(privateKey)) {
                                if (mediaPlayer != null) {
                                    LogManager.error();
                                    mediaPlayer.setProfile(profileInfo);
                                    mediaPlayer.start();
                                    return;
                                }
                                startMediaPlayer();
                                return;
                            }
                            LogManager.error();
                            showChangePasswordDialog();
                        }
                        return;
                    }
                    LogManager.error();
                    showChangePasswordDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private RecordListener recordListener = new RecordListener() {
        @Override
        public final void onReceiveCmdRecord(int filter, DualFlagBlock recordData6410) {
            "onReceiveCmdRecord filter = ".concat(String.valueOf(filter));
            LogManager.debug();
            // Stores the record flags and sends command 45. onRecordInfoReceived needs both these
            // flags and the storage block that storageListener stores.
            if (filter != 0 && filter == 1) {
                remoteSettings.recordFlags = recordData6410;
                mediaManager.send(45, 0, jid);
            }
        }
    };

    private StorageListener storageListener = new StorageListener() {
        @Override
        public final void onReceiveCmdStorage(int filter, NamedBlock storageData) {
            "onReceiveCmdStorage filter = ".concat(String.valueOf(filter));
            LogManager.debug();
            if (filter != 0 && filter == 1) {
                remoteSettings.sdCardBlock = storageData;
                onRecordInfoReceived();
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // On tablets the system configuration is used instead of the one passed in.
        applyConfiguration(DeviceTypeHelper.isTablet() ? Resources.getSystem().getConfiguration() : newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void setOptionMenuKeepEnable(BottomMenuItem item, boolean enable) {
        try {
            if (optionMenuViews == null) {
                optionMenuViews = new HashMap<BottomMenuItem, ImageView>();
            }
            if ((optionMenuViews == null) || (optionMenuKeep == null) || !optionMenuViews.containsKey(item)) {
                return;
            }

            optionMenuKeep.put(item, enable);
            ImageView imageView = optionMenuViews.get(item);
            if (imageView != null) {
                imageView.setEnabled(enable);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void clearOptionMenuKeepEnable(BottomMenuItem item) {
        try {
            if ((optionMenuKeep != null) && (optionMenuViews.containsKey(item))) {
                optionMenuKeep.remove(item);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean isForceStop() {
        return isForceStop;
    }

    @Override
    public void startXmppRelay() {
        // Switches to the XMPP relay. HQ is deselected; ROI, voice play and HQ are pinned disabled
        // until clearState drops the pins; and mic capture is stopped.
        LogManager.debug();

        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (optionMenuViews != null) {
                        ImageView imgeView = optionMenuViews.get(BottomMenuItem.HQ);
                        if (imgeView != null) {
                            imgeView.setSelected(false);
                        }
                    }
                    setOptionMenuKeepEnable(BottomMenuItem.ROI, false);
                    setOptionMenuKeepEnable(BottomMenuItem.VOICE_PLAY, false);
                    setOptionMenuKeepEnable(BottomMenuItem.HQ, false);

                    xmppRelay = new MediaLiveController(MediaLive.this, jid,
                            privateKey, profileInfo, MediaLive.this);
                    xmppRelay.connect();

                    setAudioSending(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void startTurnRelay() {
        LogManager.debug();

        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    // If the TURN relay is not confirmed within 20000, the whole session is torn
                    // down. The first relay packet in receiveIceRelayPacket calls stopTimeOut,
                    // which prevents this.
                    startTimeOutWithProgress(20000, new TimeOutListener() {
                        @Override
                        public final void onTimeOut() {
                            clearState();
                        }
                    }, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void startAudio() {
        // Any previous audio is stopped first, so a second call restarts playback instead of
        // running two threads.
        disableAudio();

        try {
            new StringBuilder("mProfileInfo.isAudioEnabled() = ").append(profileInfo.hasAudio());
            LogManager.debug();

            if (!isBackPressed && (profileInfo != null) && profileInfo.hasAudio()) {
                if (isBackPressed) {
                    disableAudio();
                    return;
                }
                try {
                    // A Thread object cannot be started twice. releaseAudio nulls the field, so
                    // after teardown a new thread is built here.
                    if (audioStreamThread != null) {
                        if (!audioStreamThread.isAlive()) {
                            audioStreamThread.start();
                        }
                    } else {
                        audioStreamThread = new AudioStreamThread();
                        audioStreamThread.start();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setRelayDelayed() {
        // Extends the relay: the countdown restarts at 60 and the missed-packet count is cleared.
        // Without a counter, nothing happens and no toast appears.
        if (relayCounter != null) {
            relayCounter.disconnCount = 0;
            relayCounter.xmppCount = 60;
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        ToastUtil.make(MediaLive.this, getString(R.string.camera_live_relay_started), Toast.LENGTH_SHORT);
                        ToastUtil.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void showDisconnectDialog() {
        try {
            new StringBuilder("DISCONNECT_DIALOG isForceStop = ").append(isForceStop);
            LogManager.debug();
            showDisconnectDialog(R.string.camconf_playback_interrupted);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showChangePasswordDialog() {
        super.showChangePasswordDialog();
    }

    @Override
    public void showROIConnectFailDialog() {
        LogManager.error();

        // Only one failure or disconnect dialog is shown at a time. The dialog's callbacks reset
        // the guard.
        if (isAlreadyDisconnect) {
            new StringBuilder("showROIConnectFailDialog isAlreadyDisconnect = ").append(isAlreadyDisconnect).append(", fail showPopup!!");
            LogManager.error();
            return;
        }

        // When the activity is stopping or logged out, the general interrupted dialog is shown
        // instead.
        if (!isForceStop && loginManager.isLoggedIn()) {
            isAlreadyDisconnect = true;

            try {
                // Read before clearState stops the player, so the message reflects whether live
                // frames had been showing.
                final boolean showLive = rendererView != null && rendererView.isDrawing();

                clearState();

                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        showMessageDialog(getString(showLive ? R.string.camera_roi_connect_fail_drawing : R.string.camera_roi_connect_fail),
                                new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                        // With a player present, the screen returns to its normal
                                        // layout and the stream restarts in normal quality. The
                                        // menu is put back only if frames had been showing.
                                        if (mediaPlayer != null) {
                                            setFullscreen(false, true);
                                            changeProfile(false);

                                            if (showLive) {
                                                setOptionMenuState(true);
                                                showTotalOptionMenu(false);

                                                titleLayout.setVisibility(View.GONE);
                                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                                            }
                                        }
                                        isAlreadyDisconnect = false;
                                    }

                                    @Override
                                    public void onCancel() {
                                        isAlreadyDisconnect = false;
                                    }

                                    @Override
                                    public void onDismiss() {
                                        isAlreadyDisconnect = false;
                                    }
                                });
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            showDisconnectDialog();
        }
    }

    /**
     * The parameter is named isMuted, but true starts microphone sending. The flag goes to
     * audioStreamThread, the music stream is muted, and a new AudioRecord feeds a new
     * RecordPlayThread. False interrupts that thread and releases the recorder, and it does
     * nothing when neither exists.
     */
    private void setAudioSending(boolean isMuted) {
        if (audioStreamThread != null) {
            audioStreamThread.sending = isMuted;
        }

        try {
            if (audioManager != null) {
                "mAudioManager setStreamMute = ".concat(String.valueOf(isMuted));
                LogManager.debug();
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMuted);
            } else {
                LogManager.error();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (isMuted) {
            // A new thread and recorder are made on each start. The false branch is what
            // interrupts and releases them.
            audioThread = new RecordPlayThread(audioStreamThread, mediaPlayer, MediaLive.this, isSupportTurn);
            // 8 kHz mono 16-bit PCM captured from the voice communication source
            int minSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize);
            audioThread.configure(minSize, audioRecord);
            audioThread.start();
        } else {
            try {
                if (audioThread != null) {
                    audioThread.interrupt();
                    audioThread = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void checkNetworkStatus(String protocol, String ip,
                                   String port) {
        try {
            // Hands the negotiated protocol, address and port to the RTSP client, then starts
            // audio playback.
            rtspClient.setNetworkStatus(protocol, ip, port);
            startAudio();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void checkPrivacyMode() {
        try {
            // Privacy mode ends the session and shows the interrupted dialog.
            clearState();

            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    showDisconnectDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startTimeOutCheck(final TimeOutListener listener, final boolean showProgress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every check started this way uses a 15000 time-out, started on the UI thread.
                startTimeOutWithProgress(15000, listener, showProgress);
            }
        });
    }

    @Override
    public void audioSendStopped() {
        LogManager.debug();

        // Clears the highlighted slot when voice sending ends, and redraws the list on the UI
        // thread.
        selectedVoiceIndex = -1;

        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (voiceAdapter != null) {
                        voiceAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Filters option-button clicks: it closes an open voice list and swallows that click, and it
     * swallows every click while a capture is busy.
     */
    private boolean handleBackPressed() {
        if (isVoiceListVisible()) {
            hideVoiceList(true);
            return true;
        }

        if (isCaptureBusy) {
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        if (handleBackPressed()) {
            return;
        }

        switch (view.getId()) {
            case R.id.phone_record_bt: {
                LogManager.debug();
                if (optionMenuViews != null) {
                    final ImageView phoneRecordView = optionMenuViews.get(BottomMenuItem.PHONE_RECORD);
                    // A second tap stops the recording only after polling has confirmed it
                    // started. Until then the button is disabled and the tap cannot arrive.
                    if (phoneRecordView != null && phoneRecordView.isSelected()) {
                        if (isRecordStarted) {
                            stopRecording();
                        }
                    } else {
                        // If the free-space check fails, the tap ends with a toast and nothing is
                        // started.
                        if (!NetworkUtils.hasEnoughSpace(125829120L)) {
                            ToastUtil.make(getApplicationContext(), getString(R.string.live_not_enough_space), Toast.LENGTH_LONG);
                            ToastUtil.show();
                            return;
                        }
                        ToastUtil.make(getApplicationContext(), getString(R.string.camera_record_start), Toast.LENGTH_LONG);
                        ToastUtil.show();

                        phoneRecordView.setSelected(true);
                        // The button stays disabled until polling sees recorder.phoneRecording,
                        // checked every 500 ms for up to 50 s.
                        phoneRecordView.setEnabled(false);
                        isRecordStarted = false;

                        // The recording is set up with the user id from preferences and the
                        // camera's nickname.
                        String id = UserPreferences.getUserId(getApplicationContext());

                        recorder.setPhoneRecord(true);
                        recorder.initRecording(id, nickName);

                        // Polls until recorder.phoneRecording turns true, then marks the start so
                        // that stopRecording keeps the file instead of deleting it.
                        pollingTask = new PollingTask();
                        pollingTask.setTimeout(50000);
                        pollingTask.tickCallback = new TickCallback() {
                            @Override
                            public void onTick() {
                                if (recorder != null && recorder.phoneRecording && !isRecordStarted) {
                                    isRecordStarted = true;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            phoneRecordView.setEnabled(true);
                                        }
                                    });
                                }
                            }
                        };
                        pollingTask.start();
                    }
                }
                break;
            }
            case R.id.recorder_bt: {
                LogManager.debug();
                if (optionMenuViews != null) {
                    ImageView recordView = optionMenuViews.get(BottomMenuItem.RECORD);
                    // A selected record icon means a camera recording is running, so the tap stops
                    // it.
                    if (recordView != null && recordView.isSelected()) {
                        requestRecordOnOff(false, true);
                        return;
                    }
                    // Sends command 46 with a time-out that toasts unreachable if nothing answers.
                    // The record and storage answers then lead to onRecordInfoReceived, which
                    // decides whether to record.
                    mediaManager.send(46, 0, jid);
                    startTimeOut(new TimeOutListener() {
                        @Override
                        public void onTimeOut() {
                            ToastUtil.make(getApplicationContext(), R.string.camconf_camera_unreachable, Toast.LENGTH_SHORT);
                            ToastUtil.show();
                        }
                    });
                }
                break;
            }
            case R.id.cloud_bt:
                LogManager.debug();
                if (optionMenuViews != null) {
                    optionMenuViews.get(BottomMenuItem.CLOUD);
                    // Cloud recording starts without waiting for any answer, and the toast shows
                    // at once.
                    CloudRecordService.startCloudRecord(jid);
                    ToastUtil.make(getApplicationContext(), R.string.cloud_record_start_text, Toast.LENGTH_SHORT);
                    ToastUtil.show();
                }
                break;
            case R.id.capture_bt:
                LogManager.debug();
                try {
                    // On success the capture icon stays selected and every option button is
                    // ignored until the 1000 time-out below. On failure a share-failed toast
                    // appears.
                    if (rendererView.drawThread.capturePhoto()) {
                        isCaptureBusy = true;
                        if (optionMenuViews != null) {
                            ImageView captureView = optionMenuViews.get(BottomMenuItem.CAPTURE);
                            if (captureView != null) {
                                captureView.setSelected(true);
                            }
                        }
                        ToastUtil.make(MediaLive.this, getString(R.string.live_capture_saved), Toast.LENGTH_SHORT);
                        ToastUtil.show();
                        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000L);
                    } else {
                        ToastUtil.make(MediaLive.this, getString(R.string.camconf_share_failed), Toast.LENGTH_SHORT);
                        ToastUtil.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } finally {
                    // Runs in finally, so the busy flag is cleared even after a failed capture or
                    // an exception.
                    startTimeOutWithProgress(1000, new TimeOutListener() {
                        @Override
                        public final void onTimeOut() {
                            isCaptureBusy = false;
                            if (optionMenuViews != null) {
                                ImageView captureView = optionMenuViews.get(BottomMenuItem.CAPTURE);
                                if (captureView != null) {
                                    captureView.setSelected(false);
                                }
                            }
                        }
                    }, false);
                }
                break;
            case R.id.ir_bt:
                LogManager.debug();

                try {
                    // IR taps are ignored while the two-way bar is open.
                    if (isControlBarShown()) {
                        return;
                    }

                    // While an IR session is busy, taps are ignored. Traced: the first tap flips
                    // isIrModeOn to true, sends ON and sets the busy flag; later taps do nothing
                    // until the 120000 timer or an error response clears both flags. This path
                    // only ever sends ON.
                    if (!isIrModeBusy) {
                        isIrModeOn = !isIrModeOn;

                        try {
                            if (isIrModeOn && !isIrModeBusy) {
                                System.out.println(" Ir Mode Start !!");
                                LogManager.debug();

                                xmppControlService.sendIrLed(XmppControlService.ControlAction.ON, jid,
                                        privateKey, new XmppResponseCallback() {
                                            @Override
                                            public void onResponse(XmppResponse response) {
                                                // Only an error other than permission denied ends
                                                // the IR session early, and cancelVoiceTimer stops
                                                // its timer then.
                                                switch (response.errorCode) {
                                                    case XmppControlErrorNone:
                                                        break;
                                                    case XmppControlErrorPermissionDenied:
                                                        showChangePasswordDialog();
                                                        break;
                                                    default:
                                                        isIrModeOn = false;
                                                        isIrModeBusy = false;

                                                        cancelVoiceTimer();
                                                        setIrLedSelected(false);
                                                        break;
                                                }
                                            }
                                        });
                                isIrModeBusy = true;

                                setIrLedSelected(true);
                                recordTimeoutTask = new RecordTimeoutTask(new TaskCallback<String>() {
                                    @Override
                                    public void onComplete(int reason, String result) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                isIrModeBusy = false;
                                                isIrModeOn = false;
                                                setIrLedSelected(false);
                                            }
                                        });
                                    }
                                });
                                // RecordTimeoutTask checks for its time-out only after each 15000
                                // ms sleep.
                                recordTimeoutTask.setTimeout(120000);
                                recordTimeoutTask.start();
                            } else if (isIrModeOn && isIrModeBusy) {
                                LogManager.debug();
                            } else if (!isIrModeOn && !isIrModeBusy) {
                                LogManager.debug();
                            }

                            // The icon follows the busy flag, so it stays selected for the whole
                            // IR session.
                            setIrLedSelected(isIrModeBusy);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.two_way_bt:
                LogManager.debug();
                toggleControls();
                break;
            case R.id.hq_bt:
                new StringBuilder("onClick btnHq mProfileInfo.isHqModeOn() = ").append(profileInfo.useAltMode);
                LogManager.debug();
                // Flips useAltMode and restarts the stream, then stops both the camera recording
                // and the phone recording.
                if (profileInfo != null) {
                    changeProfile(!profileInfo.useAltMode);
                }
                stopRecordAll();
                stopRecording();
                break;
            case R.id.music_bt:
                LogManager.debug();
                try {
                    showMusicPopup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.brightness_bt:
                LogManager.debug();
                try {
                    showBrightnessPopup();

                    // Popup controls stay locked until a settings answer unlocks them or the 15000
                    // time-out does.
                    lockControls(true);

                    // For isBnModel models the request is 80, and the answer fills the slider in
                    // onImageReceived. Other models use 154, and onCmosReceived fills the slider.
                    if (NetworkUtils.isBnModel(selectedModel)) {
                        mediaManager.send(80, 0, jid);
                    } else {
                        mediaManager.send(154, 0, jid);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.flip_bt:
                LogManager.debug();
                try {
                    // NONE makes the video answer refresh the flip popup instead of running a ROI
                    // step.
                    roiRequestStatus = RoiRequestStatus.NONE;
                    showFlipPopup();

                    lockControls(true);

                    sendModeRequest();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.roi_bt: {
                LogManager.debug();

                if (roiController == null) {
                    break;
                }

                final ImageView roiView = optionMenuViews.get(BottomMenuItem.ROI);
                if (roiView != null) {
                    roiView.setSelected(true);
                }

                // Both kinds of recording stop first, because entering ROI restarts the stream
                // through changeProfile.
                stopRecordAll();
                stopRecording();

                roiController.reset();
                roiController.requestRoiData(jid, new RoiSelector.RoiResultListener() {
                    @Override
                    public void onResult(DeviceSettings data, int result) {
                        // Any result other than 1001 enters ROI with the returned data, and the
                        // mode answer in videoListener then restarts the stream. 1001 deselects
                        // the icon and shows the unreachable toast.
                        if (result != 1001) {
                            roiRequestStatus = RoiRequestStatus.GET;
                            if (roiController != null) {
                                roiController.enabled = true;
                                roiData = data;
                            }
                            sendModeRequest();
                            return;
                        }

                        stopTimeOut(true);
                        if (roiView != null) {
                            roiView.setSelected(false);
                        }
                        ToastUtil.make(MediaLive.this.getApplicationContext(), R.string.camconf_camera_unreachable, Toast.LENGTH_LONG);
                        ToastUtil.show();
                    }
                });
                break;
            }
            case R.id.voice_play_bt: {
                LogManager.debug();

                if (isVoiceListVisible()) {
                    hideVoiceList(true);
                    return;
                }

                showProgressDialog();

                String sPrivateKey = privateKey;
                "showPopupVoicePlay sPrivateKey = ".concat(String.valueOf(sPrivateKey));
                LogManager.info();

                // The list is shown only after event notifications are turned off.
                // sendControlOff(false) shows the list on success or deselects the icon on error.
                // With a blank key nothing is sent.
                setVoicePlaySelected(true);

                if (!NetworkUtils.isBlank(sPrivateKey)) {
                    "evnoti=off&id=admin&pw=".concat(String.valueOf(sPrivateKey));
                    LogManager.info();
                    LogManager.info();
                    sendControlOff(false);
                }
                break;
            }
            case R.id.info_bt:
                LogManager.debug();
                if (optionMenuViews != null) {
                    ImageView infoView = optionMenuViews.get(BottomMenuItem.INFO);
                    if (infoView != null) {
                        infoView.setSelected(true);
                    }
                }
                // Marks the info icon selected; the info popup's dismiss listener deselects it.
                showInfo();
                break;
            case R.id.info_refresh_bt:
                LogManager.debug();
                showInfo();
                break;
            case R.id.next_bt:
                // next and prev switch between the two pages of the option menu.
                setOptionMenuState(false);
                break;
            case R.id.prev_bt:
                setOptionMenuState(true);
                break;
        }
    }

    private void findViews() {
        rendererView = (RendererView) findViewById(R.id.live_renderer);
        // recorder comes from initControllers, which has to run before this method.
        recorder.setRendererView(rendererView);

        relayCountText = (TextView) findViewById(R.id.live_relay_count);
        relayLabel = (TextView) findViewById(R.id.live_relay_label);
        relayLabel.setVisibility(View.GONE);

        totalOptionLayout = (LinearLayout) findViewById(R.id.fragment_camera_media_live_option_layout);
        relayCountText = (TextView) findViewById(R.id.live_relay_count);
        relayCountText.setVisibility(View.GONE);
        bottomLayout = (LinearLayout) findViewById(R.id.live_roi_bar);
        bottomLayout.setVisibility(View.GONE);
        // These three buttons are the ROI bar's cancel, reset and OK. All of them go to
        // buttonClickListener.
        btnTalk = (Button) findViewById(R.id.live_roi_cancel);
        btnListen = (Button) findViewById(R.id.live_roi_reset);
        btnMute = (Button) findViewById(R.id.live_roi_ok);
        btnTalk.setOnClickListener(buttonClickListener);
        btnListen.setOnClickListener(buttonClickListener);
        btnMute.setOnClickListener(buttonClickListener);
        optionMenuLayout = (LinearLayout) findViewById(R.id.live_option_menu);
        micButton = (ImageView) optionMenuLayout.findViewById(R.id.live_mic_button);
        // The two-way bar holding the mic starts hidden, and isControlBarShown reads its
        // visibility.
        optionMenuLayout.setVisibility(View.GONE);
        setupMicTouch();

        titleLayout = (LinearLayout) findViewById(R.id.fragment_camera_media_live_title_layout);
        nameText = (TextView) findViewById(R.id.live_name_text);
        titleLayout.setVisibility(View.GONE);
        setupTitleMargin();

        // The zoom and swipe helpers work on the option layout, whose visibility changes with
        // taps.
        zoomControl.optionLayout = totalOptionLayout;
        swipeDetector.view = totalOptionLayout;
    }

    private void inflateOptionMenu() {
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            View optionMenuView;

            // Each model family gets its own layout, and models not listed get the default menu.
            // If findModel returns null, the switch throws and the catch leaves the menu
            // uninflated.
            DeviceModels.Model cameraModel = NetworkUtils.findModel(this.selectedModel);
            switch (cameraModel) {
                case MODEL_SNH_1010N:
                    optionMenuView = inflater.inflate(R.layout.camera_bottom_menu, null);
                    break;
                case MODEL_SNH_1011N:
                case MODEL_SNH_1011NV:
                    optionMenuView = inflater.inflate(R.layout.camera_bottom_menu_snh_1011n, null);
                    break;
                case MODEL_SNH_E6110BN:
                case MODEL_SNH_C6111BN:
                case MODEL_SNH_C6112BN:
                case MODEL_SNH_C6440BN:
                    optionMenuView = inflater.inflate(R.layout.camera_bottom_menu_standard, null);
                    break;
                case MODEL_SNH_P6410BN:
                case MODEL_SNH_E6411BN:
                case MODEL_SNH_E6440BN:
                    optionMenuView = inflater.inflate(R.layout.camera_bottom_menu_standard_2, null);
                    break;
                default:
                    optionMenuView = inflater.inflate(R.layout.camera_bottom_menu, null);
                    break;
            }

            optionMenuViews = new HashMap<BottomMenuItem, ImageView>();
            optionMenuKeep = new HashMap<BottomMenuItem, Boolean>();

            // Only items present in the chosen layout are registered and get this activity as
            // their click listener.
            for (BottomMenuItem item : BottomMenuItem.values()) {
                View v = optionMenuView.findViewById(item.resId);
                if (v != null) {
                    v.setOnClickListener(this);
                    optionMenuViews.put(item, (ImageView) v);
                }
            }

            // On a relaunch the previous menu view is removed before the new one is added.
            if (optionMenuRoot != null) {
                totalOptionLayout.removeView(optionMenuRoot);
            }
            totalOptionLayout.addView(optionMenuView);
            optionMenuRoot = optionMenuView;
            // The menu starts on its first page, disabled and hidden, until onRendererReady
            // enables it.
            setOptionMenuState(true);
            setOptionMenuEnabled(false);

            showTotalOptionMenu(false);

            LogManager.debug();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupTouch() {
        if (rendererView == null) {
            rendererView = (RendererView) findViewById(R.id.live_renderer);
        }

        if (totalOptionLayout != null) {
            // Consumes every touch on the option layout, so taps on the menu do not reach the
            // renderer below.
            totalOptionLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        rendererView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                if (event != null) {
                    if (zoomControl == null) {
                        zoomControl = ZoomControl.getInstance();
                    }
                    zoomControl.optionLayout = totalOptionLayout;

                    // In ROI mode, while frames are drawn, every touch goes to the region selector
                    // and nothing else sees it.
                    if ((roiController != null) && roiController.enabled && rendererView.isDrawing()) {
                        roiController.onTouchEvent(event);
                        return true;
                    }
                    if (swipeDetector != null) {
                        swipeDetector.onTouchEvent(event);
                        swipeDetector.view = totalOptionLayout;
                    }

                    final int action = event.getAction();

                    if (action == MotionEvent.ACTION_DOWN) {
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                    } else if (action == MotionEvent.ACTION_UP) {
                        touchUpX = event.getX();
                        touchUpY = event.getY();

                        if (isVoiceListVisible()) {
                            hideVoiceList(true);
                            return true;
                        }

                        // An up farther than 15 dp from the down counts as a drag and does not
                        // toggle the menu; that event also skips zoom handling. For example, where
                        // 15 dp is 30 px, a distance of 22 toggles and 40 does not.
                        try {
                            double distance = ZoomControl.getDistance(touchDownX, touchUpX, touchDownY, touchUpY);
                            double moveMinimum = NetworkUtils.dpToPxContext(15.0F, MediaLive.this.getApplicationContext());
                            new StringBuilder("setOnTouchListener distance = ").append(distance)
                                    .append(", moveMinimum = ").append(moveMinimum);
                            LogManager.debug();

                            if (distance > moveMinimum) {
                                return true;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // A tap does nothing while the two-way bar is open.
                        boolean isShowTool = isTotalOptionMenuShown();

                        if (isControlBarShown()) {
                            return true;
                        }

                        // A tap flips the option menu. Showing it also shows the title with the
                        // nickname and keeps the status bar visible; hiding it does the reverse.
                        showTotalOptionMenu(!isShowTool);

                        if (!isShowTool) {
                            LogManager.debug();

                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                            nameText.setText(nickName);
                            titleLayout.setVisibility(View.VISIBLE);

                            rendererView.setOptionVisible(true);

                            // The relay label is shown again only if it was already visible and
                            // relay mode is still on.
                            if ((relayLabel != null)
                                    && (relayLabel.getVisibility() == View.VISIBLE)) {
                                showRelayModeIcon();
                            }
                        } else if (totalOptionLayout != null) {
                            LogManager.debug();

                            if ((relayLabel != null)
                                    && (relayLabel.getVisibility() == View.VISIBLE)) {
                                showRelayModeIcon();
                            }

                            titleLayout.setVisibility(View.GONE);

                            rendererView.setOptionVisible(false);

                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        }
                    }

                    // Zoom sees every event that was not consumed earlier in this listener.
                    zoomControl.handleTouch(event);
                }
                return true;
            }
        });
    }

    @Override
    public final void initViews() {
        // Kept across relaunches, so stored camera settings survive onNewIntent.
        if (remoteSettings == null) {
            remoteSettings = new DataManager();
        }

        // One listener set handles all camera answers. It is registered as the ICE callback, and
        // sendCmdUser and userListener swap its user listener in and out.
        IpcListenerSet dataCallback = new IpcListenerSet();

        dataCallback.onReceiveCmdUserListener = userListener;
        dataCallback.onReceiveCmdImageListener = imageListener;
        dataCallback.onReceiveCmdVideoListener = videoListener;
        dataCallback.onReceiveCmdRecordListener = recordListener;
        dataCallback.onReceiveCmdStorageListener = storageListener;
        dataCallback.onReceiveCmdCmosListener = cmosListener;
        if (roiController != null) {
            // The ROI selector's own listener receives the region answers.
            dataCallback.onReceiveCmdVaListener6410 = roiController.resultListener;
        }

        callbackRegistry.setIceCallback(this, dataCallback);

        // The login and session callbacks are registered only when the relay or the player already
        // exists. On first create neither does yet.
        if (xmppRelay != null) {
            TransportConfig connectionCallback = new TransportConfig();
            connectionCallback.listener = xmppRelay.connectionListener;

            callbackRegistry.setLoginCallback(this, connectionCallback);
        }

        if (mediaPlayer != null) {
            XmppCallbacks xmppCallback = new XmppCallbacks();
            xmppCallback.mediaInfo = mediaPlayer.getStatus();
            callbackRegistry.setSessionCallback(this, xmppCallback);
        }

        xmppManager.presenceListener = new RosterManager.PresenceListener() {
            @Override
            public void OnRemoveBuddyState(String jid, String subscription) {
                new StringBuilder("OnRemoveBuddyState jid = ").append(jid).append(", subscription = ").append(subscription);
                LogManager.debug();
            }

            @Override
            public void OnAddBuddyState(String jid, String subscription) {
                new StringBuilder("OnAddBuddyState jid = ").append(jid).append(", subscription = ").append(subscription);
                LogManager.debug();
            }

            @Override
            public void OnPresenceStatus(String jid, String resources, String nickName, String subscription,
                                         boolean available, int priority, boolean isDelete) {
                try {
                    new StringBuilder("OnPresenceStatus jid = ").append(jid).append(", resources = ").append(resources)
                            .append(", nickName = ").append(nickName).append(", subscriptionState : ").append(subscription)
                            .append(", available = ").append(available).append(", priority = ").append(priority)
                            .append(", status = ").append(isDelete);
                    LogManager.debug();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Bare JIDs are compared, so presence from any resource of this camera updates the
                // nickname shown in the title.
                if (RosterManager.getBareJid(jid).equals(RosterManager.getBareJid(MediaLive.this.jid))) {
                    MediaLive.this.nickName = nickName;

                    if (nameText != null) {
                        nameText.setText(MediaLive.this.nickName);
                    }
                }
            }

            @Override
            public void OnRecvSubscriptionRequest(String jid) {
            }
        };
    }

    private void setupMicTouch() {
        if (micButton != null) {
            micButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent event) {
                    try {
                        // Push to talk: down starts sending, and up or cancel stops it.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            micPressStart();
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            micPressEnd();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return true;
                }
            });
        }
    }

    private void setupTitleMargin() {
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                titleLayout.getLayoutParams());

        // Posted to the decor view, so the status bar height is read and applied on a later pass
        // of the UI loop.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                int topMargin = UserPreferences.getStatusBarHeight(getApplicationContext());

                params.setMargins(0, topMargin, 0, 0);
                titleLayout.setLayoutParams(params);
            }
        });
    }

    /**
     * If any item is pinned, keep mode is used: pinned items keep their state and the rest follow
     * isEnable.
     */
    private void setOptionMenuEnabled(boolean isEnable) {
        boolean isKeep = false;

        try {
            if ((optionMenuKeep != null) && (optionMenuKeep.size() > 0)) {
                isKeep = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setTotalOptionMenuEnable(isEnable, isKeep);
    }

    private void setTotalOptionMenuEnable(boolean isEnable, boolean isStatusKeep) {
        new StringBuilder("setTotalOptionMenuEnable isEnable= ").append(isEnable).append(" , isStatusKeep= ").append(isStatusKeep);
        LogManager.debug();
        try {
            if ((optionMenuViews != null) && (optionMenuKeep != null)) {
                for (BottomMenuItem item : BottomMenuItem.values()) {
                    if (optionMenuViews.containsKey(item)) {
                        // Example: the pins {ROI: false} with isEnable true enable every other
                        // icon and leave ROI disabled.
                        if (isStatusKeep) {
                            ImageView img = optionMenuViews.get(item);
                            if (optionMenuKeep.containsKey(item)) {
                                boolean isItemEnable = optionMenuKeep.get(item).booleanValue();
                                if (img != null) {
                                    img.setEnabled(isItemEnable);
                                }
                            } else {
                                if (img != null) {
                                    img.setEnabled(isEnable);
                                }
                            }
                        } else {
                            // Outside keep mode the pins are dropped, so every icon follows
                            // isEnable.
                            optionMenuKeep.clear();
                            ImageView img = optionMenuViews.get(item);
                            if (img != null) {
                                img.setEnabled(isEnable);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    final void showTotalOptionMenu(boolean isShow) {
        "showTotalOptionMenu() isShow = ".concat(String.valueOf(isShow));
        LogManager.debug();

        if (totalOptionLayout != null) {
            LogManager.debug();
            totalOptionLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isTotalOptionMenuShown() {
        return totalOptionLayout != null
                && totalOptionLayout.getVisibility() == View.VISIBLE;
    }

    private void initControllers() {
        zoomControl = ZoomControl.getInstance();
        roiController = RoiSelector.getInstance();
        // ROI mode is always switched off here, so each launch or relaunch starts in normal view.
        roiController.enabled = false;
        roiController.reset();
        streamBuffer = StreamBufferItem.getInstance();
        rtspClient = RtspClient.getInstance();
        voiceRecorder = VoiceRecorder.getInstance();
        xmppControlService = XmppControlService.getInstance();

        recorder = PhoneRecordController.getInstance();
        PhoneRecordController.init(getApplicationContext());
        // When the phone recording ends by itself, the UI and recorder are reset through
        // stopRecording.
        recorder.recordingListener = new PhoneRecordListener() {
            @Override
            public void onRecordingFinished(double duration) {
                "== onRecordingFinished duration = ".concat(String.valueOf(duration));
                LogManager.debug();

                stopRecording();
            }
        };

        swipeDetector = new SwipeDetector();
        swipeDetector.listener = swipeListener;

        isBackPressed = false;

        // These defaults hold when the intent has no extras. Otherwise the fields come from the
        // launching intent.
        wizardType = CameraBaseFragment.TYPE_WIZARD_NONE;
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            privateKey = bundle.getString("privateKey");
            jid = bundle.getString("JID");
            wizardType = bundle.getInt("wizardType", CameraBaseFragment.TYPE_WIZARD_NONE);
            isFromPopup = bundle.getBoolean("fromPopup", false);
            isCheckCmdUser = bundle.getBoolean("checkCmdUser", false);
            isLanguageChanged = bundle.getBoolean("extrasChangeLanguage", false);
            byte[] dataArray = bundle.getByteArray("systemData");
            // systemData supplies the firmware id and the fallback model name.
            systemData = new ExtendedBlock(dataArray);
        }

        // Without systemData the firmware id is empty, and checkFirmwareVersion then compares
        // against that.
        String curUid = systemData != null ? systemData.readString(ExtendedBlock.codeField) : "";

        // The roster's model name wins, and a blank one falls back to the serial field of
        // systemData. Without a roster entry the nickname comes from RosterManager.getUserName. A
        // value left from an earlier launch is kept unless it is blank.
        RosterInfo rosterInfo = xmppManager.getRosterInfo(jid);
        if (rosterInfo != null) {
            selectedModel = xmppManager.getModelName(jid);
            nickName = rosterInfo.getNickName();

            if (NetworkUtils.isBlank(selectedModel)) {
                selectedModel = systemData.readString(ExtendedBlock.serialField);
            }
        } else {
            if (NetworkUtils.isBlank(selectedModel)) {
                selectedModel = systemData.readString(ExtendedBlock.serialField);
            }
            if (NetworkUtils.isBlank(nickName)) {
                nickName = RosterManager.getUserName(jid);
            }
        }

        new StringBuilder("initData mSelectedModel = ").append(selectedModel);
        LogManager.info();

        // Cleared so that an answer still pending from before does not trigger a ROI step.
        roiRequestStatus = RoiRequestStatus.NONE;
        checkFirmwareVersion(curUid);

        isMicReady = true;
    }

    private void checkFirmwareVersion(String curUid) {
        int compareValue = 0;
        if (!NetworkUtils.isBlank(selectedModel)) {
            String cameraFirmwareVersion = Constants.getModelVersion(selectedModel);
            compareValue = NetworkUtils.compareVersion(cameraFirmwareVersion, curUid);
        }
        new StringBuilder("mcameraFirmwareVersion : ").append(curUid).append(", compareValue = ").append(compareValue);
        LogManager.debug();
        // isSupportTurn is true only when the Constants.getModelVersion version is older than
        // curUid. NetworkUtils.compareVersion compares the parts as numbers, so "1.9" is older
        // than "1.10". An empty selectedModel leaves compareValue at 0, which means no TURN
        // support. The flag picks MediaPlayerLive or LiveMediaSession in startMediaPlayer and
        // gates voice playback.
        isSupportTurn = compareValue < 0;
        new StringBuilder("isSupportTurn : ").append(isSupportTurn);
        LogManager.debug();
    }

    private void setupPopups() {
        // One try covers all five setups, so a failure in one skips the ones after it.
        try {
            setupInfoPopup();
            setupFlipPopup();
            setupBrightnessPopup();
            setupMusicPopup();
            setupVoiceList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupFlipPopup() {
        flipLayout = (LinearLayout) View.inflate(this, R.layout.popup_menu_flip_camera, null);
        // The background drawable together with setOutsideTouchable makes a
        // tap outside dismiss the popup. The dismiss listener then unlocks the controls.
        flipPopupWindow = new PopupWindow(flipLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        flipPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        flipPopupWindow.setOutsideTouchable(true);

        // Flip icons keyed by mode. onFlipReceived and onCmosReceived select the one that matches
        // the camera's state.
        flipMenuViews = new HashMap<FlipMode, ImageView>();
        for (FlipMode item : FlipMode.values()) {
            View v = flipLayout.findViewById(item.resId);
            if (v != null) {
                flipMenuViews.put(item, (ImageView) v);
            }
        }

        flipPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lockControls(false);
                setOptionMenuEnabled(true);

                if (optionMenuViews != null) {
                    ImageView imgeView = optionMenuViews.get(BottomMenuItem.FLIP);
                    if (imgeView != null) {
                        imgeView.setSelected(false);
                    }
                }
            }
        });

        ImageView normalView = flipMenuViews.get(FlipMode.FLIP_NORMAL);
        if (normalView != null) {
            // Each option disables the layout, marks itself selected and sends its mode.
            // applyFlipMode locks the controls until the camera answers or the time-out runs out.
            normalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    try {
                        flipLayout.setEnabled(false);

                        clearFlipSelection();
                        v.setSelected(true);
                        applyFlipMode(FlipMode.FLIP_NORMAL);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

        ImageView widthView = flipMenuViews.get(FlipMode.FLIP_WIDTH);
        if (widthView != null) {
            widthView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    try {
                        flipLayout.setEnabled(false);

                        clearFlipSelection();
                        v.setSelected(true);
                        applyFlipMode(FlipMode.FLIP_WIDTH);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        ImageView widthHeightView = flipMenuViews.get(FlipMode.FLIP_WIDTH_HEIGHT);
        if (widthHeightView != null) {
            widthHeightView
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            try {
                                flipLayout.setEnabled(false);

                                clearFlipSelection();
                                v.setSelected(true);

                                applyFlipMode(FlipMode.FLIP_WIDTH_HEIGHT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        ImageView heightView = flipMenuViews.get(FlipMode.FLIP_HEIGHT);
        if (heightView != null) {
            heightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    try {
                        flipLayout.setEnabled(false);

                        clearFlipSelection();
                        v.setSelected(true);
                        applyFlipMode(FlipMode.FLIP_HEIGHT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void setupVoiceList() {
        try {
            voiceListView = (ListView) findViewById(R.id.live_voice_list);

            // Slot captions come from the voice recorder's map, keyed by slot index.
            final Hashtable<Integer, String> voiceCaptionTable = voiceRecorder.voiceMap;
            final ArrayList<NamedFlag> items = new ArrayList<NamedFlag>();

            // Ten slots, keys 0 to 9. In NamedFlag, enabled true marks an empty slot: the adapter
            // draws it grey, and tapping it offers to record.
            for (int i = 0; i < 10; i++) {
                NamedFlag item = new NamedFlag();
                String name = voiceCaptionTable.get(i);

                if (NetworkUtils.isBlank(name)) {
                    item.name = getString(R.string.camera_voice_empty_slot);
                    item.enabled = true;
                } else {
                    item.name = name;
                    item.enabled = false;
                }

                items.add(item);
            }

            voiceAdapter = new VoiceListAdapter(this, items);

            voiceListView.setAdapter(voiceAdapter);
            voiceListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, final int position, long id) {
                            // Tapping the highlighted slot again stops playback when a
                            // TURN-capable player exists, and otherwise just toasts unreachable.
                            // Either way the highlight clears.
                            if (selectedVoiceIndex == position) {
                                if ((mediaPlayer != null) && isSupportTurn) {
                                    mediaPlayer.onReset();
                                } else {
                                    ToastUtil.make(getApplicationContext(), R.string.camconf_camera_unreachable, Toast.LENGTH_LONG);
                                    ToastUtil.show();
                                }

                                selectedVoiceIndex = -1;

                                voiceAdapter.notifyDataSetChanged();
                            } else {
                                selectedVoiceIndex = position;

                                final NamedFlag item = items.get(position);
                                // An empty slot asks whether to record. The first dialog button
                                // cancels; the second hides the list and opens VoiceRecordActivity
                                // for that slot.
                                if (item.enabled) {
                                    if ((mediaPlayer != null) && isSupportTurn) {
                                        mediaPlayer.onReset();
                                    }
                                    showConfirmDialog(
                                            getString(R.string.camera_voice_empty_record_ask),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    selectedVoiceIndex = -1;

                                                    if (voiceAdapter != null) {
                                                        voiceAdapter
                                                                .notifyDataSetChanged();
                                                    }
                                                }
                                            },
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    hideVoiceList(false);
                                                    playVoiceFromList(
                                                            position,
                                                            item);
                                                }
                                            });
                                } else if ((mediaPlayer != null) && isSupportTurn) {
                                    mediaPlayer.handleCode(position);
                                } else {
                                    ToastUtil.make(getApplicationContext(), R.string.camconf_camera_unreachable, Toast.LENGTH_LONG);
                                    ToastUtil.show();

                                    selectedVoiceIndex = -1;
                                }
                            }
                            voiceAdapter.notifyDataSetChanged();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isVoiceListVisible() {
        return voiceListView != null
                && voiceListView.getVisibility() == View.VISIBLE;
    }

    private void setVoiceListVisible(boolean isShow) {
        try {
            // Showing the list refreshes the rows and scrolls back to the first slot.
            if (voiceAdapter != null && isShow) {
                voiceAdapter.notifyDataSetChanged();
            }

            if (voiceListView != null) {
                if (isShow) {
                    voiceListView.setSelection(0);
                }
                voiceListView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupBrightnessPopup() {
        brightnessLayout = (LinearLayout) View.inflate(this, R.layout.popup_menu_set_brightness, null);

        brightnessPopupWindow = new PopupWindow(brightnessLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        brightnessPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        brightnessPopupWindow.setOutsideTouchable(true);
        brightnessPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lockControls(false);
                setOptionMenuEnabled(true);

                if (optionMenuViews != null) {
                    ImageView imgeView = optionMenuViews.get(BottomMenuItem.BRIGHTNESS);
                    if (imgeView != null) {
                        imgeView.setSelected(false);
                    }
                }
            }
        });

        brightnessSeekBar = (SeekBar) brightnessLayout.findViewById(R.id.seekBarValue);
        brightnessLabel = (TextView) brightnessLayout.findViewById(R.id.tv_viewMode);
        // The slider runs from 1 to 10: the maximum is 10, and a move to 0 is pushed back to 1.
        brightnessSeekBar.setMax(10);
        brightnessSeekBar.incrementProgressBy(1);
        brightnessSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        if (progress == 0) {
                            seekBar.setProgress(1);
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The value is sent only when the finger lifts, so one drag sends one
                        // request.
                        try {
                            int mode = seekBar.getProgress();
                            setBrightnessValue(mode);
                            brightnessLabel.setText(Integer.toString(seekBar.getProgress()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                });
    }

    private void setupInfoPopup() {
        infoLayout = (ViewGroup) View.inflate(this, R.layout.info_module_view, null);

        infoPopup = new PopupWindow(infoLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        infoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (optionMenuViews != null) {
                    ImageView imgeView = optionMenuViews.get(BottomMenuItem.INFO);
                    if (imgeView != null) {
                        imgeView.setSelected(false);
                    }
                }
            }
        });
        infoPopup.setBackgroundDrawable(new BitmapDrawable());
        infoPopup.setOutsideTouchable(true);

        // A tap anywhere inside the popup closes it.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoPopup.dismiss();
            }
        });

        // transportText shows the audio codec from getAudioCodecName.
        codecText = (TextView) infoLayout.findViewById(R.id.tv_viewVideoCodec);
        transportText = (TextView) infoLayout.findViewById(R.id.tv_viewAudioCodec);
        resolutionText = (TextView) infoLayout.findViewById(R.id.tv_viewResolution);
        fpsText = (TextView) infoLayout.findViewById(R.id.tv_viewFramerate);
    }

    private void setupMusicPopup() {
        try {
            final int trackCount = AUDIO_SAMPLES.length;

            musicLayout = (LinearLayout) View.inflate(this, R.layout.popup_menu_music, null);
            musicPopup = new PopupWindow(musicLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            musicPopup.setBackgroundDrawable(new BitmapDrawable());
            musicPopup.setOutsideTouchable(true);

            final TextView[] textViews = new TextView[]{
                    (TextView) musicLayout.findViewById(R.id.tvListTip0),
                    (TextView) musicLayout.findViewById(R.id.tvListTip1),
                    (TextView) musicLayout.findViewById(R.id.tvListTip2)};

            musicPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setOptionMenuEnabled(true);

                    if (optionMenuViews != null) {
                        ImageView imgeView = optionMenuViews.get(BottomMenuItem.MUSIC);
                        if (imgeView != null) {
                            imgeView.setSelected(false);
                        }
                    }
                }
            });

            final LinearLayout menuLayout = (LinearLayout) musicLayout.findViewById(R.id.llMusic);

            if (menuLayout != null) {
                int childCount = menuLayout.getChildCount();
                // Child i plays AUDIO_SAMPLES[i]. A child at or beyond the array's length does
                // nothing.
                for (int i = 0; i < childCount; i++) {
                    View v = menuLayout.getChildAt(i);

                    if (v != null) {
                        final int position = i;
                        menuLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (textViews == null) return;

                                if (textViews.length > position && position < trackCount) {
                                    playMusicTrack(true, AUDIO_SAMPLES[position]);
                                }
                            }
                        });
                    }
                }
            }

            final RelativeLayout musicStop = (RelativeLayout) musicLayout.findViewById(R.id.popMusic);
            // Stop sends the OFF action with no track name.
            musicStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogManager.debug();

                    String sDefaultFile = "";
                    playMusicTrack(false, sDefaultFile);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void clearFlipSelection() {
        if (flipMenuViews != null) {
            for (FlipMode item : FlipMode.values()) {
                ImageView imgeView = flipMenuViews.get(item);
                if (imgeView != null) {
                    imgeView.setSelected(false);
                }
            }
        }
    }

    private void listenPhoneState() {
        TelephonyManager telMan = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telMan.listen(phoneStateHandler,
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void initProfile() {
        // A fresh profile for each start, in live rather than playback mode. It is shared by the
        // RTSP client and the renderer.
        profileInfo = new StreamProfile(this, selectedModel);
        profileInfo.playbackMode = false;

        rtspClient.mediaInfo = profileInfo;

        if (rendererView != null) {
            rendererView.setProfileInfo(profileInfo);
        }
    }

    private void startMediaPlayer() {
        // Models whose name contains this constant's name also get a snapshot alarm request before
        // the stream starts.
        if (selectedModel.contains(DeviceModels.Model.MODEL_SNH_1010N.modelName)) {
            requestSnapshotAlarm();
        }
        // isSupportTurn chooses LiveMediaSession; otherwise RtspStreamSession is used. Voice slot
        // playback works only with the first, because the voice list also checks isSupportTurn.
        if (isSupportTurn) {
            mediaPlayer = new LiveMediaSession(this, jid, privateKey,
                    profileInfo, "", this);
        } else {
            mediaPlayer = new RtspStreamSession(jid, privateKey, profileInfo, this);
        }
        mediaPlayer.start();
    }

    private void pauseMedia() {
        try {
            // If the two-way bar was open, event notifications are turned back on without waiting
            // for an answer.
            if (isControlBarShown()) {
                LogManager.info();
                sendControlState(false, false);
            }

            rtspClient.useAltAddress = false;
            LogManager.debug();
            // Stops audio, relay, recordings, the renderer wait, the control session and the
            // player.
            clearState();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void releaseResources() {
        LogManager.debug();

        clearState();

        boolean isShowTool = isControlBarShown();
        boolean isShowVoiceList = isVoiceListVisible();

        // Notifications are turned back on if the two-way bar or the voice list was open, since
        // both are opened only after turning them off.
        if (isShowTool || isShowVoiceList) {
            LogManager.info();
            sendControlState(false, false);
        }

        closeProgressDialog();

        try {
            zoomControl.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (rtspClient != null) {
            rtspClient.useAltAddress = false;
            // The RTSP client's state flags are reset for the next start.
            rtspClient.started = false;
            rtspClient.ready = false;
        }

        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void changeProfile(boolean isHQMode) {
        try {
            // Restarts the stream with HQ set to isHQMode. Without TURN support the whole session
            // is torn down first; with it, only the player restarts.
            stopTimeOut(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        stopRelayUi();

        if (!isSupportTurn) {
            try {
                clearState();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            zoomControl.reset();

            if (profileInfo != null) {
                profileInfo.useAltMode = isHQMode;
            }

            new StringBuilder("changeProfile mProfileInfo.isHqModeOn() = ").append(profileInfo.useAltMode);
            LogManager.debug();

            streamBuffer.bufferEnabled = false;

            "changeProfile isHQMode = ".concat(String.valueOf(isHQMode));
            LogManager.debug();

            if (optionMenuViews != null) {
                ImageView imgeView = optionMenuViews.get(BottomMenuItem.HQ);
                if (imgeView != null) {
                    imgeView.setSelected(isHQMode);
                }
            }

            // The menu stays disabled until frames are drawn again, which startRendererWait at the
            // end waits for.
            setOptionMenuEnabled(false);

            if (isTotalOptionMenuShown()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                nameText.setText(nickName);
                titleLayout.setVisibility(View.VISIBLE);
            }

            new StringBuilder("changeProfile isSupportTurn = ").append(isSupportTurn);
            LogManager.debug();
            profileInfo.reset();

            new StringBuilder("changeProfile mMediaPlayer = ").append(mediaPlayer);
            LogManager.debug();

            if (mediaPlayer != null) {
                LogManager.debug();
                mediaPlayer.restart();
                if (rendererView != null) {
                    rendererView.setDraw(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        startRendererWait();
    }

    private void stopRendererWait() {
        if (renderThread != null) {
            // The interrupt ends the waiting thread's sleep, and the thread then returns without
            // calling onRendererReady.
            renderThread.interrupt();
            renderThread = null;
        }
    }

    private void startRendererWait() {
        stopRendererWait();

        // Swipes are off and the info text is dimmed while waiting. onRendererReady turns swipes
        // back on outside ROI mode.
        swipeDetector.enabled = false;

        setInfoTextColor(false);

        // Polls every 100 ms until frames are drawn, then runs onRendererReady on the UI thread.
        // An interrupt from stopRendererWait, or a back press, ends the thread without calling it.
        renderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (rendererView == null) {
                        rendererView = (RendererView) findViewById(R.id.live_renderer);
                    }

                    // wait until the renderer shows frames or the user leaves
                    while (rendererView != null && !rendererView.isDrawing()) {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            return;
                        }

                        if (isBackPressed) {
                            return;
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            onRendererReady();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        renderThread.start();
    }

    void stopRecording() {
        LogManager.debug();

        if (recorder != null) {
            if (recorder.phoneRecording) {
                recorder.setPhoneRecord(false);
            }

            // A recording that polling never confirmed is deleted rather than kept.
            if (!isRecordStarted) {
                recorder.deleteCurrentRecord();
            }

            recorder.reset();
        }

        if (pollingTask != null) {
            pollingTask.cancel();
            pollingTask = null;
        }

        final ImageView recordView = optionMenuViews.get(BottomMenuItem.PHONE_RECORD);
        if (recordView != null) {
            // Posted to the UI thread because this also runs from the recorder's finish callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recordView.setSelected(false);
                }
            });
        }
    }

    /**
     * true shows the first page (down) and hides the second; false does the reverse. Layouts
     * without both pages are left as they are.
     */
    private void setOptionMenuState(boolean isShowDown) {
        if (totalOptionLayout != null) {
            View downMenu = totalOptionLayout.findViewById(R.id.live_option_down);
            View upMenu = totalOptionLayout.findViewById(R.id.live_option_up);

            if (downMenu != null && upMenu != null) {
                if (isShowDown) {
                    downMenu.setVisibility(View.VISIBLE);
                    upMenu.setVisibility(View.GONE);
                } else {
                    downMenu.setVisibility(View.GONE);
                    upMenu.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void showInfoPopup() {
        try {
            if (brightnessPopupWindow != null) {
                // Shown 55 dp above the bottom of the option layout. The background image is then
                // sized to the measured content.
                infoPopup.showAtLocation(totalOptionLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                        (int) NetworkUtils.dpToPxActivity(55.0F, this));

                // measure(0, 0) uses unspecified specs, so the measured size is the content's own
                // size.
                infoLayout.measure(0, 0);

                int width = infoLayout.getMeasuredWidth();
                int height = infoLayout.getMeasuredHeight();

                ImageView infoImage = (ImageView) infoLayout.findViewById(R.id.popup_camera_info_bg);
                ViewGroup.LayoutParams lp = infoImage.getLayoutParams();
                lp.width = width;
                lp.height = height;
                infoImage.setLayoutParams(lp);
                infoImage.setBackgroundResource(R.drawable.live_info_bg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setInfoTextColor(boolean isOn) {
        // Dimmed while waiting for frames. Only setRelayUI with a detected block turns it bright.
        int cId = R.color.live_info_text_on;
        if (!isOn) {
            cId = R.color.live_info_text_off;
        }

        if (codecText != null) {
            codecText.setTextColor(getResources().getColor(cId));
        }

        if (transportText != null) {
            transportText.setTextColor(getResources().getColor(cId));
        }

        if (resolutionText != null) {
            resolutionText.setTextColor(getResources().getColor(cId));
        }

        if (fpsText != null) {
            fpsText.setTextColor(getResources().getColor(cId));
        }
    }

    private void showInfo() {
        try {
            // Example: width 1280, height 720 and frame rate 30 give "1280x720" and "30fps".
            String width = "" + profileInfo.width;
            String height = "" + profileInfo.height;
            String fps = "" + profileInfo.frameRate;

            codecText.setText(getCodecName());
            transportText.setText(getAudioCodecName());

            StringBuilder sbResolution = new StringBuilder();
            sbResolution.append(width)
                    .append("x")
                    .append(height);
            resolutionText.setText(sbResolution.toString());

            StringBuilder sbFps = new StringBuilder();
            sbFps.append(fps)
                    .append("fps");
            fpsText.setText(sbFps.toString());

            showInfoPopup();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String getCodecName() {
        String sCodecName = profileInfo.videoCodec;

        // Only H264 is renamed, to H.264; other codec names pass through unchanged.
        if (sCodecName.equals("H264")) {
            sCodecName = "H.264";
        }

        return sCodecName;
    }

    private String getAudioCodecName() {
        String audioCodecType = profileInfo.audioCodec;

        String transport;

        // Transport comes from the player only without TURN support. With TURN, or without a
        // player, it is taken as TCP.
        if (!isSupportTurn && mediaPlayer != null) {
            transport = mediaPlayer.getValue();
        } else {
            transport = "TCP";
        }

        // UDP over mobile data shows a dash instead of the codec, and so does an empty codec. PCMU
        // is shown as G.711.
        if (!isSupportTurn && "UDP".equals(transport) && NetworkUtils.isMobileDataConnected(getApplicationContext())) {
            return "  -";
        }

        if (audioCodecType == null || audioCodecType.length() == 0) {
            return "  -";
        }

        if (audioCodecType.equals("PCMU")) {
            audioCodecType = "G.711";
        }

        return audioCodecType;
    }

    private void sendModeRequest() {
        try {
            if (NetworkUtils.isBnModel(selectedModel)) {
                mediaManager.send(101, 0, jid);
            } else {
                mediaManager.send(154, 0, jid);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setControlBarVisible(boolean isVisible) {
        // bottomLayout is the ROI bar, shown only in fullscreen ROI mode.
        bottomLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void stopRelayCounter() {
        try {
            if (relayCountText != null) {
                relayCountText.setVisibility(View.GONE);
            }
            // cancel only sets a flag that the thread checks at the top of each one-second loop,
            // so it can finish its current tick.
            if (relayCounter != null && relayCounter.isAlive()) {
                relayCounter.cancel();
                relayCounter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelVoiceTimer() {
        try {
            // Cancels the IR session timer started from the IR button.
            if (recordTimeoutTask != null && recordTimeoutTask.isAlive()) {
                recordTimeoutTask.cancel();
                recordTimeoutTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setVoicePlaySelected(boolean isSelected) {
        if (optionMenuViews != null) {
            ImageView imageView = optionMenuViews.get(BottomMenuItem.VOICE_PLAY);
            if (imageView != null) {
                imageView.setSelected(isSelected);
            }
        }
    }

    private void hideVoiceList(boolean isSendOff) {
        try {
            // When the list was open, it is hidden, sending stops, the icon is deselected and
            // event notifications go back on, with a progress dialog only if isSendOff. The menu
            // is re-enabled in every case.
            if (isVoiceListVisible()) {
                setVoiceListVisible(false);

                selectedVoiceIndex = -1;

                if (voiceRecorder != null) {
                    voiceRecorder.stopSending();
                }

                setVoicePlaySelected(false);

                if (isSendOff) {
                    showProgressDialog();
                }

                sendControlState(true, isSendOff);
            }

            setOptionMenuEnabled(true);

            if (optionMenuViews != null) {
                ImageView imgeView = optionMenuViews.get(BottomMenuItem.FLIP);
                if (imgeView != null) {
                    imgeView.setSelected(false);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showFlipPopup() {
        try {
            if (flipPopupWindow != null) {
                flipPopupWindow.showAtLocation(totalOptionLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                        (int) NetworkUtils.dpToPxActivity(55.0F, this));

                if (optionMenuViews != null) {
                    final ImageView imgeView = optionMenuViews.get(BottomMenuItem.FLIP);
                    if (imgeView != null) {
                        // The icon is enabled even while the rest of the menu is disabled, so it
                        // can show as selected.
                        imgeView.setEnabled(true);
                        imgeView.setSelected(true);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showBrightnessPopup() {
        try {
            if (brightnessPopupWindow != null) {
                brightnessPopupWindow.showAtLocation(totalOptionLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                        (int) NetworkUtils.dpToPxActivity(55.0F, this));

                if (optionMenuViews != null) {
                    final ImageView imgeView = optionMenuViews.get(BottomMenuItem.BRIGHTNESS);
                    if (imgeView != null) {
                        imgeView.setEnabled(true);
                        imgeView.setSelected(true);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    final void lockControls(boolean isLock) {
        // Locking disables the flip and brightness controls and starts a 15000 time-out with
        // progress, which unlocks and toasts unreachable. Unlocking stops the time-out. Each
        // settings answer schedules a 1000 time-out that unlocks.
        boolean isEnable = !isLock;

        try {
            setMenuEnabledState(isEnable);

            if (isLock) {
                startTimeOutWithProgress(15000, new TimeOutListener() {
                    @Override
                    public final void onTimeOut() {
                        lockControls(false);
                        try {
                            ToastUtil.make(getApplicationContext(), R.string.camconf_camera_unreachable, Toast.LENGTH_SHORT);
                            ToastUtil.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, true);
                return;
            }
            stopTimeOut(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setMenuEnabledState(boolean isEnable) {
        // Does nothing before setupFlipPopup has run.
        if (flipMenuViews != null) {
            flipLayout.setEnabled(isEnable);
            for (FlipMode item : FlipMode.values()) {
                final ImageView imgeView = flipMenuViews.get(item);
                if (imgeView != null) {
                    imgeView.setEnabled(isEnable);
                }
            }

            brightnessSeekBar.setEnabled(isEnable);
        }
    }

    private void applyConfiguration(Configuration newConfig) {
        try {
            if (rendererView != null) {
                // The renderer gets the full display size. On API 11 to 13, with a status bar and
                // no navigation bar, the status bar height is subtracted from the height.
                int w = getWindowManager().getDefaultDisplay().getWidth();
                int h = getWindowManager().getDefaultDisplay().getHeight();

                new StringBuilder("setConfiguration() Tools.getStatusBarHeight(this) = ").append(NetworkUtils.getStatusBarHeight(this));
                LogManager.debug();
                new StringBuilder("setConfiguration() Tools.getNavigationBarHeight(this) = ").append(NetworkUtils.getNavigationBarHeight(this));
                LogManager.debug();

                int statusHeight = NetworkUtils.getStatusBarHeight(this);
                int naviHeight = NetworkUtils.getNavigationBarHeight(this);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2
                        && statusHeight > 0 && naviHeight == 0) {
                    h -= NetworkUtils.getStatusBarHeight(this);
                }

                rendererView.setDisplaySize(w, h);
            }

            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                streamBuffer.portraitMode = true;
            } else {
                streamBuffer.portraitMode = false;
            }

            // Portrait puts the two-way bar at the bottom center with 20 dp bottom padding.
            // Landscape puts it at the right, padded 55 dp from the top and 40 dp from the right.
            // Both keep a 50 dp bottom margin.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) optionMenuLayout.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                params.bottomMargin = (int) NetworkUtils.dpToPxActivity(50.0F, this);

                optionMenuLayout.setLayoutParams(params);
                optionMenuLayout.setPadding(0, 0, 0, (int) NetworkUtils.dpToPxActivity(20.0F, this));
                optionMenuLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) optionMenuLayout.getLayoutParams();
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                params.height = LinearLayout.LayoutParams.MATCH_PARENT;
                params.bottomMargin = (int) NetworkUtils.dpToPxActivity(50.0F, this);

                optionMenuLayout.setLayoutParams(params);
                optionMenuLayout.setPadding(0, (int) NetworkUtils.dpToPxActivity(55.0F, this), (int) NetworkUtils.dpToPxActivity(40.0F, this), 0);
                optionMenuLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            }

            try {
                // Open popups are dismissed and shown again so they reposition. Dismissing runs
                // their dismiss listeners, so the flip and brightness popups also unlock the
                // controls.
                if (infoPopup != null && infoPopup.isShowing()) {
                    infoPopup.dismiss();
                    showInfoPopup();
                }

                if (musicPopup != null && musicPopup.isShowing()) {
                    musicPopup.dismiss();
                    showMusicPopup();
                }

                if (flipPopupWindow != null && flipPopupWindow.isShowing()) {
                    flipPopupWindow.dismiss();
                    showFlipPopup();
                }

                if (brightnessPopupWindow != null && brightnessPopupWindow.isShowing()) {
                    brightnessPopupWindow.dismiss();
                    showBrightnessPopup();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true shows the ROI bar, hides the option menu when isTotalOptionMenuShow is set and forces
     * landscape. false hides the bar and lets the user rotate.
     */
    final void setFullscreen(boolean isFullscreen, boolean isTotalOptionMenuShow) {
        try {
            if (isTotalOptionMenuShow) {
                showTotalOptionMenu(!isFullscreen);
            }
            setControlBarVisible(isFullscreen);
            setRequestedOrientation(!isFullscreen ? ActivityInfo.SCREEN_ORIENTATION_USER : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opening the two-way bar disables the menu, selects the icon and turns event notifications
     * off; the bar shows only when that succeeds. Closing hides the bar at once, re-enables the
     * menu and turns them back on with error checks.
     */
    private void toggleControls() {
        try {
            LogManager.debug();

            boolean isShown = isControlBarShown();

            setOptionMenuEnabled(isShown);
            setTwoWaySelected(!isShown);

            showProgressDialog();

            if (isShown) {
                setControlsVisible(false);
                sendControlState(true, true);
                return;
            }
            sendControlOff(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    final void setTwoWaySelected(boolean isSelected) {
        if (optionMenuViews != null) {
            ImageView imageView = optionMenuViews.get(BottomMenuItem.TWO_WAY);
            if (imageView != null) {
                imageView.setSelected(isSelected);
                // Enabled every time, so the icon stays usable while the rest of the menu is
                // disabled.
                imageView.setEnabled(true);
            }
        }
    }

    final void setIrLedSelected(boolean isOn) {
        try {
            if (optionMenuViews != null) {
                ImageView imageView = optionMenuViews.get(BottomMenuItem.IR_LED);
                if (imageView != null) {
                    imageView.setSelected(isOn);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Always sends event notification ON. The answer is handled only when shouldCheckError is set,
     * and showProgress then closes the progress dialog and toasts unreachable on other errors.
     */
    final void sendControlState(final boolean shouldCheckError, final boolean showProgress) {
        if (shouldCheckError) {
            xmppControlService.sendEventNotification(XmppControlService.ControlAction.ON, jid, privateKey,
                    new XmppResponseCallback() {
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
                                    ToastUtil.make(getApplicationContext(), getString(R.string.camera_two_way_busy), Toast.LENGTH_LONG);
                                    ToastUtil.show();
                                    return;
                                default:
                                    if (showProgress) {
                                        ToastUtil.make(getApplicationContext(), R.string.camconf_camera_unreachable, Toast.LENGTH_SHORT);
                                        ToastUtil.show();
                                    }
                                    return;
                            }
                        }
                    });
            return;
        }
        xmppControlService.sendEventNotification(XmppControlService.ControlAction.ON, jid, privateKey, null);
    }

    /**
     * Turns event notifications off before the two-way bar or the voice list is used. showProgress
     * selects which of the two a successful answer opens.
     */
    private void sendControlOff(final boolean showProgress) {
        String sPrivateKey = privateKey;

        if (!NetworkUtils.isBlank(sPrivateKey)) {
            xmppControlService.sendEventNotification(XmppControlService.ControlAction.OFF, jid, sPrivateKey, new XmppResponseCallback() {
                @Override
                public void onResponse(XmppResponse response) {
                    new StringBuilder("onReceiveResponse : ").append(response.toString());
                    LogManager.debug();

                    XmppResponse.XmppErrorCode errorCode = response.errorCode;
                    // Any error undoes the selection: the two-way state when showProgress is set,
                    // the voice play icon otherwise.
                    if (errorCode != XmppResponse.XmppErrorCode.XmppControlErrorNone) {
                        if (showProgress) {
                            setTwoWaySelected(false);
                            setOptionMenuEnabled(true);
                            updateMicState(false);
                        } else {
                            setVoicePlaySelected(false);
                        }
                    }

                    switch (errorCode) {
                        case XmppControlErrorNone:
                            // On success the two-way bar is shown when showProgress is set;
                            // otherwise the voice list is shown.
                            if (showProgress) {
                                setControlsVisible(true);
                                break;
                            }
                            setVoiceListVisible(true);
                            break;
                        case XmppControlErrorPermissionDenied:
                            showChangePasswordDialog();
                            break;
                        case XmppControlErrorResourceBusy:
                            ToastUtil.make(getApplicationContext(), getString(R.string.camera_two_way_busy), Toast.LENGTH_LONG);
                            ToastUtil.show();
                            break;
                        case XmppControlErrorTimeout:
                            // On a time-out, notifications are turned back on without checking the
                            // answer.
                            sendControlState(false, false);
                            ToastUtil.make(getApplicationContext(), getString(R.string.camconf_camera_unreachable), Toast.LENGTH_LONG);
                            ToastUtil.show();
                            break;
                        default:
                            ToastUtil.make(getApplicationContext(), getString(R.string.camconf_camera_unreachable), Toast.LENGTH_LONG);
                            ToastUtil.show();
                            break;
                    }

                    closeProgressDialog();
                }
            });
        }
    }

    void updateMicState(boolean isStartRecord) {
        LogManager.info();
        try {
            if (isStartRecord) {
                LogManager.info();
                setAudioSending(isStartRecord);
                micButton.setImageResource(R.drawable.live_mic_on);
            } else {
                LogManager.info();
                setAudioSending(isStartRecord);
                micButton.setImageResource(R.drawable.live_mic_off);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops playback by clearing the thread's flags rather than interrupting it, drops the
     * reference and stops mic capture.
     */
    private void releaseAudio() {
        if (audioManager != null) {
            try {
                audioManager.abandonAudioFocus(audioFocusListener);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        try {
            if (audioStreamThread != null) {
                audioStreamThread.muted = false;
                audioStreamThread.running = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            audioStreamThread = null;
        }

        setAudioSending(false);
    }

    final boolean isControlBarShown() {
        return optionMenuLayout != null
                && optionMenuLayout.getVisibility() == View.VISIBLE;
    }

    final void setControlsVisible(boolean isVisible) {
        if (optionMenuLayout != null) {
            optionMenuLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    final void requestRecordOnOff(final boolean isStartRecord, boolean isFromUser) {
        "requestRecordOnOff() onOff = ".concat(String.valueOf(isStartRecord));
        LogManager.debug();

        if (isStartRecord) {
            requestRecord(isFromUser);
            return;
        }
        stopRecordRequest();
    }

    /**
     * isFromUser shows a progress dialog; the retries from ManualRecordTask pass false.
     */
    private void requestRecord(final boolean isFromUser) {
        if (isFromUser) {
            showProgressDialog();
        }

        // One request serves both the first start and the keep-alive retries. With a running task,
        // the answer only marks it ready or ends it. Without one, success starts the task, stores
        // the record number and confirms after 2000 ms.
        xmppControlService.startManualRecording(jid, privateKey, new XmppResponseCallback() {
            @Override
            public void onResponse(XmppResponse response) {
                XmppResponse.XmppErrorCode errorCode = response.errorCode;

                if (manualRecordTask != null && manualRecordTask.isAlive()) {
                    switch (errorCode) {
                        case XmppControlErrorNone:
                            setManualRecordCallbackReady();
                            break;
                        case XmppControlErrorPermissionDenied:
                            cancelManualRecord();
                            showChangePasswordDialog();
                            break;
                        default:
                            ToastUtil.make(getApplicationContext(), getString(R.string.camera_record_stopped), Toast.LENGTH_LONG);
                            ToastUtil.show();

                            clearRecordSelection();

                            cancelManualRecord();
                            break;
                    }
                } else {
                    switch (errorCode) {
                        case XmppControlErrorNone:
                            startManualRecordTask();

                            // The record number in the answer is needed later to stop the
                            // recording.
                            setRecordTimeNumber(response.params.getValue(XmppControlService.XmppRecordParam.MANUAL_RECORDING_RECORD_NUMBER.key));

                            // The started toast and the selected icon appear after a 2000 ms
                            // delay, which is also when the progress dialog closes.
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(2000L);
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            closeProgressDialog();
                                            ToastUtil.make(getApplicationContext(), getString(R.string.camera_record_started), Toast.LENGTH_LONG);
                                            ToastUtil.show();
                                            if (optionMenuViews != null) {
                                                ImageView recordView = optionMenuViews.get(BottomMenuItem.RECORD);
                                                if (recordView != null) {
                                                    recordView.setSelected(true);
                                                }
                                            }
                                        }
                                    });
                                }
                            }.start();

                            setManualRecordCallbackReady();
                            break;
                        case XmppControlErrorPermissionDenied:
                            showChangePasswordDialog();
                            break;
                        case XmppControlErrorResourceBusy:
                            ToastUtil.make(MediaLive.this, getResources().getText(R.string.camera_record_busy), Toast.LENGTH_SHORT);
                            ToastUtil.show();
                            break;
                        case XmppControlErrorCancel:
                            break;
                        default:
                            ToastUtil.make(getApplicationContext(), R.string.camconf_camera_unreachable, Toast.LENGTH_SHORT);
                            ToastUtil.show();
                            break;
                    }
                }

                // Errors close the progress dialog at once; on success it stays open for the
                // delayed confirmation.
                if (errorCode != XmppResponse.XmppErrorCode.XmppControlErrorNone) {
                    closeProgressDialog();
                }
            }
        });
    }

    private void stopRecordRequest() {
        final String timeText = getManualRecordTime();
        // A blank record number ends here, and nothing is sent.
        if (NetworkUtils.isBlank(timeText)) {
            LogManager.error();
            return;
        }

        int timeNumber = Integer.valueOf(timeText);

        // The task is cancelled before the stop request, so no retry starts the recording again.
        cancelManualRecord();

        showProgressDialog();

        xmppControlService.stopManualRecording(timeNumber, jid, privateKey, new XmppResponseCallback() {
            @Override
            public void onResponse(XmppResponse response) {
                switch (response.errorCode) {
                    case XmppControlErrorPermissionDenied:
                        closeProgressDialog();
                        showChangePasswordDialog();
                        return;
                    default:
                        // Every answer except permission denied is treated as stopped, and the
                        // toast shows 2000 ms later.
                        setManualRecordCallbackReady();

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2000L);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        closeProgressDialog();
                                        ToastUtil.make(getApplicationContext(), getString(R.string.camera_record_stopped), Toast.LENGTH_LONG);
                                        ToastUtil.show();
                                        clearRecordSelection();
                                    }
                                });
                            }
                        }).start();
                        return;
                }
            }
        });
    }

    @Override
    public void requestXmppMessage(String tag, String param) {
        LogManager.info();

        try {
            // Nothing is sent while logged out.
            if (!loginManager.isLoggedIn()) {
                return;
            }

            String sJID = jid;

            "requestXmppMessage sTitle = ".concat(String.valueOf(tag));
            LogManager.info();
            "requestXmppMessage sJID = ".concat(String.valueOf(sJID));
            LogManager.info();
            "requestXmppMessage sMsg = ".concat(String.valueOf(param));
            LogManager.info();

            if (sJID != null) {
                // "finish" messages go out unprefixed. "strm" and "ctrl" get their prefix from
                // getXmppPrefix. The ipc branch matches a tag that is already prefixed.
                if ("finish".equals(tag)) {
                    if (loginManager.isLoggedIn()) {
                        loginManager.sendChat(sJID, param);
                    }
                } else if ("strm".equals(tag)) {
                    if (loginManager.isLoggedIn()) {
                        String sXmppMsg = NetworkUtils.withScheme("strm") + param;
                        loginManager.sendChat(sJID, sXmppMsg);

                        LogManager.info();
                        return;
                    }
                    LogManager.info();
                } else if ("ctrl".equals(tag)) {
                    new StringBuilder().append(NetworkUtils.withScheme("ctrl")).append(param);
                    LogManager.info();

                    if (loginManager.isLoggedIn()) {
                        LogManager.info();
                        String sPre = NetworkUtils.withScheme("ctrl") + param;

                        loginManager.sendChat(sJID, sPre);
                        return;
                    }
                    LogManager.info();
                } else if (NetworkUtils.withScheme("ipc").equals(tag)) {
                    if (loginManager.isLoggedIn()) {
                        String sXmppMsg = NetworkUtils.withScheme("ipc") + param;

                        loginManager.sendChat(sJID, sXmppMsg);
                    }
                } else {
                    // Tags that match none of the cases above are only logged.
                    LogManager.error();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showMusicPopup() {
        try {
            if (musicPopup != null) {
                musicPopup.showAtLocation(totalOptionLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                        (int) NetworkUtils.dpToPxActivity(55.0F, this));

                if (optionMenuViews != null) {
                    ImageView imgeView = optionMenuViews.get(BottomMenuItem.MUSIC);
                    if (imgeView != null) {
                        imgeView.setSelected(true);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setRelayUI(final int expireTime) {
        setRelayUI(expireTime, false);
    }

    /**
     * isBlockDetected comes from the first ICE relay packet and only brightens the info text.
     * Otherwise the relay icon and the direct-connection toast appear for live, non-ROI views.
     */
    private void setRelayUI(final int expireTime, final boolean isBlockDetected) {
        "setRelayUI expireTime = ".concat(String.valueOf(expireTime));
        LogManager.debug();

        try {
            isRelayMode = true;

            final boolean isRecorded = profileInfo.playbackMode;

            if (relayCountText != null) {
                relayCountText.setVisibility(View.GONE);
            }

            // A counter that has not started or has already ended is replaced. A running one keeps
            // going with the new values below; calling start on it throws, the catch absorbs that,
            // and the UI step below is skipped.
            if (relayCounter == null) {
                relayCounter = new RelayCounterThread();
            } else if (relayCounter != null && !relayCounter.isAlive()) {
                relayCounter.cancel();
                relayCounter = new RelayCounterThread();
            }

            relayCounter.playbackMode = isRecorded;
            // xmppCount counts down in one-second ticks. For example, 420 from
            // receiveIceRelayPacket shows the count only from 60 down, and the extend dialog
            // appears at 15.
            relayCounter.xmppCount = expireTime;

            relayCounter.start();

            new StringBuilder("setRelayUI mRegionOfInterest.isEnable() = ").append(roiController.enabled);
            LogManager.debug();

            if (!isRecorded && (roiController == null || !roiController.enabled)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        if (isBlockDetected) {
                            setInfoTextColor(true);
                            return;
                        }
                        showRelayModeIcon();
                        ToastUtil.make(getApplicationContext(), R.string.camera_live_direct_connection, Toast.LENGTH_LONG);
                        ToastUtil.show();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void stopRelayUi() {
        isRelayMode = false;

        stopRelayCounter();

        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (relayLabel != null) {
                        relayLabel.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void showDisconnectDialog(final int messageResId) {
        new StringBuilder("showDisconnectDialog   isAlreadyShowPopup = ").append(isAlreadyDisconnect)
                .append("  ,isBackPressed = ").append(isBackPressed);
        LogManager.debug();

        // Dropped while another disconnect dialog is pending, or after the user pressed back.
        if (isAlreadyDisconnect || isBackPressed) {
            return;
        }

        isRelayMode = false;
        isAlreadyDisconnect = true;

        try {
            // All popups are dismissed and set to null. The show methods skip null popups, so
            // these stay unavailable until setupPopups runs again on a new intent.
            if (brightnessPopupWindow != null) {
                brightnessPopupWindow.dismiss();
                brightnessPopupWindow = null;
            }

            if (infoPopup != null) {
                infoPopup.dismiss();
                infoPopup = null;
            }

            if (flipPopupWindow != null) {
                flipPopupWindow.dismiss();
                flipPopupWindow = null;
            }

            if (musicPopup != null) {
                musicPopup.dismiss();
                musicPopup = null;
            }
        } catch (Exception e) {
        }

        try {
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    String message = getString(messageResId);
                    // OK goes through finish() and its routing; dismissing clears the guard.
                    showMessageDialog(message, new DialogCallback() {
                        @Override
                        public void onClick() {
                            finish();

                            isAlreadyDisconnect = false;
                        }

                        @Override
                        public void onDismiss() {
                            isAlreadyDisconnect = false;
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // clearState is queued on the UI thread after the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                clearState();
            }
        });
    }

    void disableAudio() {
        if (streamBuffer != null) {
            streamBuffer.isRunning = false;
        }

        releaseAudio();
    }

    /**
     * Called from many paths, often more than once on the same exit: for example releaseResources,
     * showDisconnectDialog and pauseMedia each call it.
     */
    final void clearState() {
        new StringBuilder("clear isSupportTurn  : ").append(isSupportTurn).append(", mMediaPlayer : ").append(mediaPlayer);
        LogManager.debug();

        disableAudio();

        stopRelayUi();

        stopRecordAll();

        clearAllOptionMenuKeep();

        stopRendererWait();

        stopRelayCounter();

        stopRecording();

        cancelVoiceTimer();

        xmppControlService.stopSession();

        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

        if (xmppRelay != null) {
            xmppRelay.stop();
            xmppRelay = null;
        }
    }

    @Override
    public void receiveIceRelayPacket() {
        try {
            // The first ICE relay packet starts the counter with 420 and the block flag. Every
            // packet resets the missed-packet count, which would otherwise reach 20 after about 20
            // ticks and end the session.
            if (relayCounter == null) {
                stopTimeOut(true);
                setRelayUI(420, true);
            }

            if (relayCounter != null) {
                relayCounter.disconnCount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void receiveXmppRelayPacket() {
        try {
            if (relayCounter != null) {
                relayCounter.disconnCount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopTurnRelay() {
        stopRelayUi();
    }

    @Override
    public void sendCmdUser() {
        // If the camera sends no user answer within 15000, the unreachable disconnect dialog is
        // shown.
        startTimeOutCheck(new TimeOutListener() {
            @Override
            public void onTimeOut() {
                showDisconnectDialog(R.string.camconf_camera_unreachable);
            }
        }, false);

        ((IpcListenerSet) callbackRegistry.iceCallback).onReceiveCmdUserListener = userListener;

        String sSEQ = mediaManager.send(25, 1, jid);
        try {
            loginManager.sendChat(jid, "ipc://".concat(String.valueOf(sSEQ)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    final void stopRecordAll() {
        // Deselects the record icon, asks the camera to stop if a recording task is running
        // (without waiting for an answer), and drops the task.
        clearRecordSelection();

        if (manualRecordTask != null && manualRecordTask.isAlive()) {
            xmppControlService.stopManualRecord(jid, privateKey, null);
        }

        cancelManualRecord();
    }

    /**
     * Also unpins RECORD, so it follows bulk enables again.
     */
    void clearRecordSelection() {
        if (optionMenuViews != null) {
            ImageView recordView = optionMenuViews.get(BottomMenuItem.RECORD);
            if (recordView != null) {
                recordView.setSelected(false);

                clearOptionMenuKeepEnable(BottomMenuItem.RECORD);
            }
        }
    }

    private void clearAllOptionMenuKeep() {
        BottomMenuItem[] bottomItemList = BottomMenuItem.values();
        for (BottomMenuItem item : bottomItemList) {
            clearOptionMenuKeepEnable(item);
        }
    }

    private void cancelManualRecord() {
        try {
            if (manualRecordTask != null) {
                manualRecordTask.cancel();
                manualRecordTask = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getManualRecordTime() {
        if (manualRecordTask != null) {
            return manualRecordTask.recordNumber;
        }

        return "100";
    }

    private void requestSnapshotAlarm() {
        // Shows an unreachable toast if no answer arrives within 15000, then sends command 154.
        startTimeOutCheck(new TimeOutListener() {
            @Override
            public void onTimeOut() {
                ToastUtil.make(getApplicationContext(), getString(R.string.camconf_camera_unreachable), Toast.LENGTH_LONG);
                ToastUtil.show();
            }
        }, false);

        mediaManager.send(154, 0, jid);
    }

    @Override
    public void onSessionDeinit() {
        // When onSessionDeinit is called, the interrupted dialog is shown.
        showDisconnectDialog();
    }

    private MainMenuAdapter menuAdapter;
    private ActionBarDrawerToggle drawerToggle;
    @BindView(R.id.drawerLayout)
    protected DrawerLayout drawerLayout;
    @BindView(R.id.drawerList)
    protected ListView drawerList;
    private Map<String, MainMenuItem> menuItemMap;
    List<Service> serviceList;

    @BindView(R.id.headerTitle)
    protected TextView headerTitle;
    @BindView(R.id.headerSubtitle)
    protected TextView headerSubtitle;
    @BindView(R.id.headerSelector)
    protected View headerSelector;

    @BindView(R.id.btn_notifications_bar)
    ImageView notifications;
    @BindView(R.id.text_notifications)
    TextView numberNot;

    /**
     * Runs again when services arrive, and the adapter is re-initialised with the rebuilt list.
     */
    final void initDrawer() {
        menuAdapter.init(this, buildMenuItems());
        drawerList.setAdapter(menuAdapter);
    }

    /**
     * Fixed entries come first, then active services, then customize and logout at the end. The
     * services entry opens the settings view.
     */
    private List<MainMenuItem> buildMenuItems() {
        List<MainMenuItem> items = new ArrayList<>();
        items.add(new MainMenuItem(getString(R.string.s_menu_dashboard), R.drawable.ic_menu_dash,
                ViewFactory.ViewId.DASHBOARD));
        items.add(new MainMenuItem(getString(R.string.s_menu_settings), R.drawable.ic_menu_settings,
                ViewFactory.ViewId.SETTINGS));
        items.add(new MainMenuItem(getString(R.string.live_menu_services), R.drawable.ic_service_config,
                ViewFactory.ViewId.SETTINGS));
        items.add(new MainMenuItem(getString(R.string.MYINSTALLATION_SUPPORT), R.drawable.ic_menu_mysd,
                ViewFactory.ViewId.SUPPORT));
        items.addAll(getServiceMenuItems());
        items.add(new MainMenuItem(getString(R.string.dashboard_icons_customize_header_text), R.drawable.ic_menu_dash,
                ViewFactory.ViewId.CUSTOMIZE_DASHBOARD));
        items.add(new MainMenuItem(getString(R.string.s_menu_logout), R.drawable.ic_menu_salir,
                ViewFactory.ViewId.LOGOUT));
        return items;
    }

    private List<MainMenuItem> getServiceMenuItems() {
        List<MainMenuItem> items = new ArrayList<>();
        if (menuItemMap == null || menuItemMap.isEmpty()) {
            return items;
        }
        if (serviceList == null || serviceList.isEmpty()) {
            return items;
        }
        // The shared item objects are relabelled with the service description on each rebuild.
        for (Service service : serviceList) {
            if (service.isActive() && menuItemMap.containsKey(service.getRequest())) {
                MainMenuItem item = menuItemMap.get(service.getRequest());
                item.setLabel(service.getDescription());
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns only the drawer toggle's result, so no other menu item is handled here.
        return drawerToggle.onOptionsItemSelected(item);
    }

    @OnClick(R.id.btn_notifications_bar)
    protected void onNotClick() {
        AppNavigator.navigateTo(this, ViewFactory.ViewId.ALARM_RECORD, null);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        initFirstFragment();
        navigateToFragment(menuAdapter.getItem(position).getViewId());
        // the entry's screen shows in the container, over the live view
        notificationsContainer.setVisibility(View.VISIBLE);
        // Marks the chosen entry and closes the drawer.
        drawerList.setItemChecked(position, true);
        drawerLayout.closeDrawers();
    }

    private void showRelayModeIcon() {
        new StringBuilder("setRelayModeIcon isRelayMode = ").append(isRelayMode).append(", mRelayTextView = ")
                .append(relayLabel);
        LogManager.debug();

        if (isRelayMode && relayLabel != null) {
            relayLabel.setVisibility(View.VISIBLE);
        }
    }

    private void micPressStart() {
        try {
            String sPrivateKey = privateKey;

            // A start is sent only on the first down after a release. Without TURN support the
            // camera is asked to open its mic stream; with it, only local capture starts.
            if (isMicReady) {
                isMicReady = false;
                isMicPressed = false;

                if (!isSupportTurn) {
                    LogManager.debug();
                    showProgressDialog();

                    xmppControlService.startMicStream(jid, sPrivateKey, new XmppControlErrorListener() {
                        @Override
                        public void onError(XmppResponse.XmppErrorCode errorCode) {
                            // isMicPressed true here means the start failed, so the release will
                            // send no stop.
                            isMicPressed = true;
                            closeProgressDialog();
                            switch (errorCode) {
                                case XmppControlErrorPermissionDenied:
                                    showChangePasswordDialog();
                                    break;
                                case XmppControlErrorResourceBusy:
                                    ToastUtil.make(getApplicationContext(), getString(R.string.camera_two_way_busy), Toast.LENGTH_LONG);
                                    ToastUtil.show();
                                    break;
                                case XmppControlErrorTimeout:
                                    break;
                                default:
                                    ToastUtil.make(MediaLive.this, getString(R.string.camconf_camera_unreachable), Toast.LENGTH_LONG);
                                    ToastUtil.show();
                                    break;
                            }
                        }

                        @Override
                        public void onAck(int msgNumber, XmppResponse.XmppErrorCode errorCode) {
                            if (errorCode == XmppResponse.XmppErrorCode.XmppControlErrorNone) {
                                // The acknowledged number is kept for the stop message; a failed
                                // ack marks the start as failed.
                                micSequence = msgNumber;
                            } else {
                                isMicPressed = true;
                            }
                            closeProgressDialog();
                        }
                    });
                }
            }

            // Local capture starts on every down, whatever happens to the request.
            updateMicState(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void micPressEnd() {
        LogManager.info();

        try {
            // Only the first up after a start does anything. Traced: a start acked with 7 sets
            // micSequence to 7, the release sends stop with 7, and its ack sets it back to -1.
            if (!isMicReady) {
                LogManager.info();
                isMicReady = true;

                if (!isSupportTurn) {
                    String sPrivateKey = privateKey;
                    // micSequence is -1 before the first start is acked and after a stop is acked.
                    // Until the next start is acked, a release sends no stop.
                    if (micSequence >= 0) {
                        // the start request never reached the camera, so there is nothing to stop
                        if (isMicPressed) {
                            isMicPressed = false;
                            updateMicState(false);
                            return;
                        }

                        new StringBuilder("cancelMicTouch() sendMicEventMessage strm=off  , sno = ").append(micSequence);
                        LogManager.info();
                        showProgressDialog();

                        xmppControlService.sendMicEventMessage(micSequence, false, jid, sPrivateKey,
                                new XmppControlErrorListener() {
                                    @Override
                                    public void onError(XmppResponse.XmppErrorCode errorCode) {
                                        closeProgressDialog();
                                        switch (errorCode) {
                                            case XmppControlErrorPermissionDenied:
                                                showChangePasswordDialog();
                                                break;
                                            case XmppControlErrorResourceBusy:
                                                ToastUtil.make(getApplicationContext(), getString(R.string.camera_two_way_busy), Toast.LENGTH_LONG);
                                                ToastUtil.show();
                                                break;
                                            case XmppControlErrorTimeout:
                                                break;
                                            default:
                                                ToastUtil.make(MediaLive.this, getString(R.string.camconf_camera_unreachable), Toast.LENGTH_LONG);
                                                ToastUtil.show();
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onAck(int msgNumber, XmppResponse.XmppErrorCode errorCode) {
                                        micSequence = -1;
                                        closeProgressDialog();
                                    }
                                });
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Capture stops on every release.
        updateMicState(false);
    }

    private void applyFlipMode(FlipMode flipMode) {
        try {
            // The controls stay locked until the camera answers or the 15000 time-out runs out.
            lockControls(true);

            boolean isNewModel = NetworkUtils.isBnModel(selectedModel);
            if (isNewModel) {
                boolean flagOne = false;
                boolean flagTwo = false;

                // These match onFlipReceived: flagTwo alone is
                // FLIP_WIDTH, flagOne alone is FLIP_HEIGHT, both is FLIP_WIDTH_HEIGHT, neither is
                // FLIP_NORMAL.
                switch (flipMode) {
                    case FLIP_WIDTH: {
                        flagOne = false;
                        flagTwo = true;
                        break;
                    }
                    case FLIP_HEIGHT: {
                        flagOne = true;
                        flagTwo = false;
                        break;
                    }
                    case FLIP_WIDTH_HEIGHT: {
                        flagOne = true;
                        flagTwo = true;
                        break;
                    }
                    default:
                        break;
                }

                FlagSettings remoteFlipData = remoteSettings.flagSettings;
                remoteFlipData.setFlagOne(flagOne);
                remoteFlipData.setFlagTwo(flagTwo);

                mediaManager.sendFlagSettings(remoteFlipData, jid);
                return;
            }

            SettingsPacket remoteFlipData = remoteSettings.settingsPacket;

            // Other models take a level from 0 to 3 equal to the FlipMode ordinal; for example
            // FLIP_HEIGHT sends 2.
            int mode = 0;
            switch (flipMode) {
                case FLIP_WIDTH: {
                    mode = 1;
                    break;
                }
                case FLIP_HEIGHT: {
                    mode = 2;
                    break;
                }
                case FLIP_WIDTH_HEIGHT: {
                    mode = 3;
                    break;
                }
                default:
                    break;
            }
            remoteFlipData.setLevel(mode);

            mediaManager.sendSettings(remoteFlipData, jid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playVoiceFromList(int position, NamedFlag item) {
        Bundle bundle = new Bundle();
        bundle.putInt("voiceIndex", position);
        bundle.putString("voiceName", item.name);
        bundle.putBoolean("voiceEmpty", item.enabled);
        bundle.putString("from", getClass().getSimpleName());
        // The current extras are passed along so VoiceRecordActivity can return to the same
        // camera.
        bundle.putBundle("bundleMediaLive", getIntent().getExtras());
        moveTo(VoiceRecordActivity.class, bundle);
    }

    private void setBrightnessValue(int mode) {
        try {
            lockControls(true);

            if (NetworkUtils.isBnModel(selectedModel)) {
                DisplaySettings remoteBrightnessData = remoteSettings.displaySettings;
                // For isBnModel models brightness goes in steps of 10, so slider 7 sends 70. Other
                // models take the slider value as is.
                remoteBrightnessData.setNewBrightness(mode * 10);

                mediaManager.sendDisplaySettings(remoteBrightnessData, jid);
                return;
            }
            SettingsPacket remoteBrightnessData = remoteSettings.settingsPacket;
            remoteBrightnessData.setMode(mode);

            mediaManager.sendSettingsPacket(remoteBrightnessData, jid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playMusicTrack(boolean playback, String fileName) {
        // playback true turns the named track on and false sends OFF. Errors close the progress
        // dialog and toast, and a non-success ack toasts unreachable.
        XmppControlService.ControlAction controlAction = playback ? XmppControlService.ControlAction.ON
                : XmppControlService.ControlAction.OFF;

        showProgressDialog();

        xmppControlService.sendControlAction(controlAction, fileName, jid, privateKey, new XmppControlErrorListener() {
            @Override
            public void onError(XmppResponse.XmppErrorCode errorCode) {
                closeProgressDialog();

                switch (errorCode) {
                    case XmppControlErrorPermissionDenied:
                        showChangePasswordDialog();
                        break;
                    case XmppControlErrorResourceBusy:
                        ToastUtil.make(getApplicationContext(), getString(R.string.camera_two_way_busy), Toast.LENGTH_LONG);
                        ToastUtil.show();
                        break;
                    case XmppControlErrorTimeout:
                        break;
                    default:
                        ToastUtil.make(MediaLive.this, getString(R.string.camconf_camera_unreachable), Toast.LENGTH_LONG);
                        ToastUtil.show();
                        break;
                }
            }

            @Override
            public void onAck(int msgNumber, XmppResponse.XmppErrorCode errorCode) {
                if (errorCode != XmppResponse.XmppErrorCode.XmppControlErrorNone) {
                    ToastUtil.make(MediaLive.this, getString(R.string.camconf_camera_unreachable), Toast.LENGTH_LONG);
                    ToastUtil.show();
                }

                closeProgressDialog();
            }
        });
    }

    private void onRendererReady() {
        // The phone recorder gets this camera's JID and profile once frames are drawn.
        recorder.initUser(jid, profileInfo);
        // ROI mode goes fullscreen with the ROI bar and stops the time-out on the renderer's next
        // pass. Otherwise the menu is enabled, the title shows if the menu is visible, and swipes
        // resume.
        if (roiController != null && roiController.enabled) {
            setOptionMenuState(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            titleLayout.setVisibility(View.GONE);
            setFullscreen(true, true);
            if (rendererView != null) {
                rendererView.post(new Runnable() {
                    @Override
                    public void run() {
                        stopTimeOut(true);
                    }
                });
            }
        } else {
            setFullscreen(false, false);
            setOptionMenuEnabled(true);
            if (isTotalOptionMenuShown()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                nameText.setText(nickName);
                titleLayout.setVisibility(View.VISIBLE);
            }
            if (swipeDetector != null) {
                swipeDetector.enabled = true;
            }
        }
    }

    private void startManualRecordTask() {
        try {
            // Only one task runs at a time; a second start is ignored.
            if (manualRecordTask != null) {
                return;
            }
            manualRecordTask = new ManualRecordTask(new ManualRecordCallback() {
                @Override
                public void onTimeout() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clearRecordSelection();
                            cancelManualRecord();
                        }
                    });
                }

                @Override
                public void onRetry() {
                    resetManualRecordTimer();
                    requestRecordOnOff(true, false);
                }
            });
            // The task gets a 16000 time-out. Each onRetry resets it to 16000, so the task lives
            // on while retries keep being answered.
            manualRecordTask.setTimeout(16000);
            manualRecordTask.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRecordTimeNumber(String number) {
        try {
            if (manualRecordTask != null && !NetworkUtils.isBlank(number)) {
                manualRecordTask.recordNumber = number;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setManualRecordCallbackReady() {
        try {
            if (manualRecordTask != null) {
                manualRecordTask.callbackReady = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onImageReceived() {
        if (NetworkUtils.isBnModel(selectedModel)) {
            DisplaySettings displaySettings = remoteSettings.displaySettings;
            displaySettings.getNewBrightness();
            displaySettings.getNewIrMode();
            displaySettings.isWdrMode();
            displaySettings.isDateOn();
            // Reverses the ×10 of setBrightnessValue, rounding up: 70 and 65 both show 7, and 61
            // also shows 7.
            int level = (int) Math.ceil(displaySettings.getNewBrightness() / 10.0F);
            brightnessSeekBar.setProgress(level);
            brightnessLabel.setText(String.valueOf(level));
        }
        // Unlocks the controls 1000 after the answer.
        startTimeOutWithProgress(1000, new TimeOutListener() {
            @Override
            public void onTimeOut() {
                lockControls(false);
            }
        }, false);
    }

    private void onFlipReceived() {
        // Only isBnModel models are read here; for other models only the unlock below runs.
        if (NetworkUtils.isBnModel(selectedModel)) {
            FlagSettings flagSettings = remoteSettings.flagSettings;
            boolean isFlip = flagSettings.isFlagOne();
            boolean isMirror = flagSettings.isFlagTwo();
            new StringBuilder("isFlipmode = ").append(isFlip).append(" isMirrormode = ").append(isMirror);
            LogManager.debug();
            FlipMode mode = null;
            if (!isFlip && !isMirror) {
                mode = FlipMode.FLIP_NORMAL;
            } else if (!isFlip && isMirror) {
                mode = FlipMode.FLIP_WIDTH;
            } else if (isFlip && !isMirror) {
                mode = FlipMode.FLIP_HEIGHT;
            } else if (isFlip && isMirror) {
                mode = FlipMode.FLIP_WIDTH_HEIGHT;
            }
            clearFlipSelection();
            ImageView view = flipMenuViews.get(mode);
            if (view != null) {
                view.setSelected(true);
            }
        }
        startTimeOutWithProgress(1000, new TimeOutListener() {
            @Override
            public void onTimeOut() {
                lockControls(false);
            }
        }, false);
    }

    private void updateRoiFlipMode() {
        // Copies the camera's flip into the ROI selector. A value that matches no mode leaves the
        // selector's flip unchanged.
        RoiSelector.FlipMode mode = null;
        try {
            if (NetworkUtils.isBnModel(selectedModel)) {
                FlagSettings flagSettings = remoteSettings.flagSettings;
                if (flagSettings != null) {
                    boolean isFlip = flagSettings.isFlagOne();
                    boolean isMirror = flagSettings.isFlagTwo();
                    new StringBuilder("flipmode = ").append(isFlip).append(" mirrormode = ").append(isMirror);
                    LogManager.debug();
                    if (!isFlip && !isMirror) {
                        mode = RoiSelector.FlipMode.FLIP_NORMAL;
                    } else if (!isFlip && isMirror) {
                        mode = RoiSelector.FlipMode.FLIP_WIDTH;
                    } else if (isFlip && !isMirror) {
                        mode = RoiSelector.FlipMode.FLIP_HEIGHT;
                    } else if (isFlip && isMirror) {
                        mode = RoiSelector.FlipMode.FLIP_WIDTH_HEIGHT;
                    }
                }
            } else {
                SettingsPacket cmos = remoteSettings.settingsPacket;
                if (cmos != null) {
                    int ordinal = RoiSelector.FlipMode.FLIP_NORMAL.ordinal();
                    if (!NetworkUtils.isBnModel(selectedModel)) {
                        ordinal = cmos.readInt(SettingsPacket.levelField);
                    }
                    // Level values 0 to 3 map by ordinal of RoiSelector.FlipMode; any other value
                    // leaves the mode null.
                    if (ordinal == RoiSelector.FlipMode.FLIP_NORMAL.ordinal()) {
                        mode = RoiSelector.FlipMode.FLIP_NORMAL;
                    } else if (ordinal == RoiSelector.FlipMode.FLIP_WIDTH.ordinal()) {
                        mode = RoiSelector.FlipMode.FLIP_WIDTH;
                    } else if (ordinal == RoiSelector.FlipMode.FLIP_HEIGHT.ordinal()) {
                        mode = RoiSelector.FlipMode.FLIP_HEIGHT;
                    } else if (ordinal == RoiSelector.FlipMode.FLIP_WIDTH_HEIGHT.ordinal()) {
                        mode = RoiSelector.FlipMode.FLIP_WIDTH_HEIGHT;
                    }
                }
            }
            if (roiController != null && mode != null) {
                roiController.flipMode = mode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendRoiData() {
        new StringBuilder("sendRoiData mRegionOfInterest = ").append(roiController);
        LogManager.debug();
        if (roiController != null) {
            roiController.sendRoiData(jid, new RoiSelector.RoiResultListener() {
                @Override
                public void onResult(DeviceSettings data, int result) {
                    // Ends the ROI time-out; any result other than 1000 toasts unreachable.
                    stopTimeOut(true);
                    if (result != 1000) {
                        ToastUtil.make(getApplicationContext(), R.string.camconf_camera_unreachable, Toast.LENGTH_LONG);
                        ToastUtil.show();
                    }
                }
            });
        }
    }

    private void onCmosReceived() {
        SettingsPacket cmos = remoteSettings.settingsPacket;
        if (cmos != null) {
            try {
                // For the model checked by name, a false flag pins the IR icon disabled.
                if (selectedModel.contains(DeviceModels.Model.MODEL_SNH_1010N.modelName) && !cmos.isFlag()) {
                    setOptionMenuKeepEnable(BottomMenuItem.IR_LED, false);
                }
                // For isBnModel models the ordinal stays at FLIP_NORMAL, so this answer selects
                // the normal icon; their real flip comes through onFlipReceived.
                int ordinal = FlipMode.FLIP_NORMAL.ordinal();
                if (!NetworkUtils.isBnModel(selectedModel)) {
                    ordinal = cmos.readInt(SettingsPacket.levelField);
                }
                FlipMode mode = null;
                if (ordinal == FlipMode.FLIP_NORMAL.ordinal()) {
                    mode = FlipMode.FLIP_NORMAL;
                } else if (ordinal == FlipMode.FLIP_WIDTH.ordinal()) {
                    mode = FlipMode.FLIP_WIDTH;
                } else if (ordinal == FlipMode.FLIP_HEIGHT.ordinal()) {
                    mode = FlipMode.FLIP_HEIGHT;
                } else if (ordinal == FlipMode.FLIP_WIDTH_HEIGHT.ordinal()) {
                    mode = FlipMode.FLIP_WIDTH_HEIGHT;
                }
                clearFlipSelection();
                ImageView view = flipMenuViews.get(mode);
                if (view != null) {
                    view.setSelected(true);
                }
                // For these answers, brightness is the mode field as is, shown on the slider and
                // in the label.
                int brightness = cmos.readInt(SettingsPacket.modeField);
                brightnessSeekBar.setProgress(brightness);
                brightnessLabel.setText(Integer.toString(brightness * 10 / 10));
            } catch (Exception e) {
                e.printStackTrace();
            }
            startTimeOutWithProgress(1000, new TimeOutListener() {
                @Override
                public void onTimeOut() {
                    lockControls(false);
                }
            }, false);
        }
    }

    private void onRecordInfoReceived() {
        try {
            DualFlagBlock recordInfo = remoteSettings.recordFlags;
            NamedBlock storageInfo = remoteSettings.sdCardBlock;
            // Decides whether to start a camera recording, from the stored record flags and
            // storage block.
            boolean canOverwrite = recordInfo.isFirstFlag();
            int totalMemory = storageInfo.readInt(NamedBlock.portField);
            int freeMemory = storageInfo.readInt(NamedBlock.addressField);
            "sd card totalMemory ==> ".concat(String.valueOf(totalMemory));
            LogManager.debug();
            "sd card freeMemory ==> ".concat(String.valueOf(freeMemory));
            LogManager.debug();
            "sd card canOverwrite ==> ".concat(String.valueOf(canOverwrite));
            LogManager.debug();
            new StringBuilder("sd card status ==> ").append(storageInfo.readInt(NamedBlock.enabledField));
            LogManager.debug();
            // Space counts as low when free is at most a tenth of total, using integer division:
            // total 32000 with free 3000 is low (3200 ≥ 3000), and free 3500 is not.
            boolean isLowSpace = totalMemory / 10 >= freeMemory;
            String modelName = xmppManager.getModelName(jid);
            DeviceModels.Model cameraModel = NetworkUtils.findModel(modelName);
            new StringBuilder("onReceivedRECInfomation() rosterInfo.getModelName() = ").append(modelName).append(", mJid = ")
                    .append(jid);
            LogManager.debug();
            // Three models also check a storage status. Status 1 with no total shows the full
            // dialog, and any status other than 11 or 13 shows the camera_sd_card_missing toast.
            // Both end the method here.
            switch (cameraModel) {
                case MODEL_SNH_C6440BN:
                case MODEL_SNH_E6411BN:
                case MODEL_SNH_E6440BN: {
                    int status = storageInfo.readInt(NamedBlock.enabledField);
                    if (status == 1 && totalMemory <= 0) {
                        stopTimeOut(true);
                        showMessageDialog(getString(R.string.camera_sd_card_full), new DialogCallback() {
                            @Override
                            public void onClick() {
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onDismiss() {
                            }
                        });
                        return;
                    }
                    if (status != 11 && status != 13) {
                        stopTimeOut(true);
                        ToastUtil.make(this, getResources().getText(R.string.camera_sd_card_missing), Toast.LENGTH_SHORT);
                        ToastUtil.show();
                        return;
                    }
                    break;
                }
                default:
                    break;
            }
            // A total of zero or less shows the full dialog. Low space records only if overwriting
            // is allowed. Otherwise recording starts.
            if (totalMemory <= 0) {
                stopTimeOut(true);
                showMessageDialog(getString(R.string.camera_sd_card_full), new DialogCallback() {
                    @Override
                    public void onClick() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
            } else if (isLowSpace) {
                if (canOverwrite) {
                    stopTimeOut(false);
                    ToastUtil.make(this, getResources().getText(R.string.camera_record_stopping), Toast.LENGTH_SHORT);
                    ToastUtil.show();
                    requestRecordOnOff(true, true);
                } else {
                    stopTimeOut(true);
                    ToastUtil.make(this, getResources().getText(R.string.camera_record_not_possible), Toast.LENGTH_SHORT);
                    ToastUtil.show();
                }
            } else {
                stopTimeOut(false);
                requestRecordOnOff(true, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The menu is re-enabled whatever the outcome.
            setOptionMenuEnabled(true);
        }
    }

    private void resetManualRecordTimer() {
        try {
            if (manualRecordTask != null) {
                manualRecordTask.reset(16000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A negative count makes the text visible without changing it.
     */
    private void showRelayCountText(int count) {
        if (relayCountText != null) {
            relayCountText.setVisibility(View.VISIBLE);
            if (count >= 0) {
                relayCountText.setText(String.valueOf(count));
            }
        }
    }

    private void showRelayTimeoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The positive button extends the relay and counts a retry; the negative button leaves to
        // the hall. Back only closes the dialog.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        builder.setMessage(getString(R.string.camera_session_extend_ask)).setNegativeButton(R.string.camera_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToHall();
            }
        }).setPositiveButton(R.string.camconf_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (relayCounter != null) {
                    relayCounter.retryCount++;
                }
                setRelayDelayed();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        ((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
    }

    private void goToHall() {
        // Clears the session before opening HallActivity.
        Session.clearSession();
        AppNavigator.open(this, HallActivity.class, true, null);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_media_live;
    }

    /**
     * Ticks once a second while a relay runs: disconnCount goes up and xmppCount goes down. From
     * 60 down the count is shown, at 15 the extend dialog appears up to three times, 20 ticks
     * without a relay packet end the session while more than 20 remain, and reaching 0 ends it.
     */
    final class RelayCounterThread extends Thread {
        /**
         * Remaining ticks; setRelayDelayed resets it to 60.
         */
        int xmppCount = 0;
        /**
         * Ticks since the last relay packet; both receive methods reset it to 0.
         */
        int disconnCount = 0;
        /**
         * Extensions granted from the dialog. Once it reaches 3, a slow-connection toast replaces
         * the dialog.
         */
        int retryCount = 0;
        private int timeoutTicks = 0;

        /**
         * Playback sessions get no countdown UI.
         */
        boolean playbackMode = false;
        private boolean stopped = false;

        @Override
        public final void run() {
            while (!stopped) {
                try {
                    disconnCount++;
                    xmppCount--;

                    new StringBuilder("TrXSCounterThread  mDisConnCount = ").append(disconnCount).append(" ,mXmppCount = ")
                            .append(xmppCount);
                    LogManager.debug();

                    if (!playbackMode && (roiController == null || !roiController.enabled)) {
                        if (xmppCount <= 60) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    showRelayCountText(xmppCount);
                                }
                            });
                        }

                        // Example: starting at 420, the text appears at 60 and the dialog at 15,
                        // that is 405 ticks in.
                        if (xmppCount == 15 && retryCount < 3) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    showRelayTimeoutDialog();
                                }
                            });
                        } else if (xmppCount == 15 && retryCount == 3) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    ToastUtil.make(MediaLive.this, getResources().getText(R.string.camera_connection_slow), Toast.LENGTH_LONG);
                                    ToastUtil.show();
                                }
                            });
                        } else if (xmppCount == 15) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    ToastUtil.make(MediaLive.this, getResources().getText(R.string.camera_connection_slow), Toast.LENGTH_LONG);
                                    ToastUtil.show();
                                }
                            });
                        }
                    }

                    // Fires only on the tick where disconnCount reaches exactly 20. In ROI mode
                    // only the player stops.
                    if (xmppCount > 20 && disconnCount == 20) {
                        if (roiController != null && roiController.enabled) {
                            mediaPlayer.stop();
                        } else {
                            showDisconnectDialog();
                        }
                    }

                    // While logged out, this calls the dialog on every tick; the dialog's own
                    // guard keeps a single one on screen.
                    if (loginManager != null && !loginManager.isLoggedIn()) {
                        showDisconnectDialog();
                    }

                    Thread.sleep(1000L);

                    // Checked after the sleep, so the tick that reached 0 still showed the count.
                    // The thread then ends.
                    if (xmppCount == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                disconnCount = 0;

                                if (roiController != null && roiController.enabled) {
                                    mediaPlayer.stop();
                                    return;
                                }
                                showDisconnectDialog(R.string.camera_connection_lost);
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

        public final void cancel() {
            try {
                stopped = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls tickCallback every 500 ms until it is cancelled (202) or times out (203).
     */
    final class PollingTask extends BackgroundTask {
        TickCallback tickCallback = null;

        public PollingTask() {
            super(null);
        }

        @Override
        public final int doInBackground() throws InterruptedException {
            do {
                Thread.sleep(500L);

                if (tickCallback != null) {
                    tickCallback.onTick();
                }

                // Cancel is checked after the tick, so one more tick can run after a cancel.
                if (isCancel()) {
                    return 202;
                }
            } while (!isTimeout());
            return 203;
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

    interface TickCallback {
        void onTick();
    }

    /**
     * Keeps a camera recording going. Every 1500 ms it checks for cancel (202) and time-out (203).
     * When the last request has been answered and the whole seconds since creation are a multiple
     * of 15, onRetry sends the request again.
     */
    final class ManualRecordTask extends BackgroundTask {
        private ManualRecordCallback callback = null;
        String recordNumber = "";
        boolean callbackReady = false;
        /**
         * Set once, so the 15-second rhythm counts from creation and not from the last retry.
         */
        private long startTime = 0L;

        public ManualRecordTask(ManualRecordCallback callback) {
            super(null);
            this.callback = callback;
            this.callbackReady = false;
            this.startTime = System.currentTimeMillis();
        }

        @Override
        public final void onTimeout() {
            if (callback != null) {
                callback.onTimeout();
            }
        }

        @Override
        public final int doInBackground() {
            try {
                while (true) {
                    new StringBuilder("ManualRecordThread run = ").append(callbackReady);
                    LogManager.debug();

                    // Example: ticks land near 1.5, 3, 4.5 … s, giving whole seconds 1, 3, 4, 6,
                    // 7, 9, 10, 12, 13, 15. The tenth tick, at 15 s, retries, and the next retry
                    // is at 30 s. Enough drift can move a tick off a multiple of 15 and skip that
                    // round.
                    Thread.sleep(1500L);

                    if (isCancel()) {
                        return 202;
                    }
                    if (isTimeout()) {
                        return 203;
                    }

                    new StringBuilder("isCallBackSuccess = ").append(callbackReady).append("  mIManualRecordTimerCallback = ")
                            .append(callback);
                    LogManager.debug();

                    // re-send the record request every 15 seconds once the camera has answered
                    if (callbackReady && callback != null
                            && (int) ((System.currentTimeMillis() - startTime) / 1000L) % 15 == 0) {
                        // Cleared before the retry; the answer to that retry sets it again through
                        // setManualRecordCallbackReady.
                        callbackReady = false;

                        callback.onRetry();
                    }
                }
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
    }

    /**
     * Sleeps 15000 ms at a time until it is cancelled (202) or times out (203). It serves as the
     * IR session timer.
     */
    final class RecordTimeoutTask extends BackgroundTask {
        public RecordTimeoutTask(TaskCallback<String> callback) {
            super(callback);
        }

        @Override
        public final int doInBackground() {
            try {
                do {
                    LogManager.debug();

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
     * Each row shows a two-digit slot number and its caption. The color is blue for the selected
     * slot, grey for empty slots and white otherwise.
     */
    final class VoiceListAdapter extends ArrayAdapter<NamedFlag> {
        private final int colorSelected = 0xFF009EFF;
        private final int colorNormal = 0xFFFFFFFF;
        private final int colorDisabled = 0xFF999999;

        private final LayoutInflater inflater;
        private final int itemLayoutId;

        private ArrayList<NamedFlag> items;

        public VoiceListAdapter(Context context, ArrayList<NamedFlag> items) {
            super(context, R.layout.item_camera_voice, items);

            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.itemLayoutId = R.layout.item_camera_voice;
            this.items = items;
        }

        @Override
        public final int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(itemLayoutId, parent, false);
            }

            NamedFlag item = items.get(position);

            TextView number = (TextView) convertView.findViewById(R.id.voice_item_selected_text);
            TextView text = (TextView) convertView.findViewById(R.id.voice_item_text);

            // enabled means an empty slot here, hence the grey.
            int color = item.enabled ? colorDisabled : colorNormal;

            if (selectedVoiceIndex == position) {
                color = colorSelected;
            }

            String numberCaption = String.valueOf(position + 1);
            if (!NetworkUtils.isBlank(numberCaption)) {
                // Position 0 shows "01." and position 9 shows "10.".
                String word = numberCaption.length() == 1 ? "0" + numberCaption : numberCaption;
                word += ".";

                number.setText(word);
                number.setTextColor(color);
            }

            String textCaption = item.name;
            if (!NetworkUtils.isBlank(textCaption)) {
                text.setText(textCaption);
                text.setTextColor(color);
            }
            return convertView;
        }
    }

    /**
     * A ringing call mutes music, sets force stop and ends the session with the interrupted
     * dialog. Going off-hook unmutes music. Idle only logs.
     */
    final class PhoneStateHandler extends PhoneStateListener {
        @Override
        public final void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    "PhoneState STATE_IDLE : Incoming number ".concat(String.valueOf(incomingNumber));
                    LogManager.info();
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    "PhoneState STATE_RINGING : Incoming number ".concat(String.valueOf(incomingNumber));
                    LogManager.info();

                    isForceStop = true;
                    try {
                        if (audioManager != null) {
                            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                        }
                        showDisconnectDialog();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    "PhoneState STATE_OFFHOOK : Incoming number ".concat(String.valueOf(incomingNumber));
                    LogManager.info();
                    try {
                        if (audioManager != null) {
                            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Set by the ROI flows and the flip button, and read once by videoListener when the mode
     * answer arrives.
     */
    enum RoiRequestStatus {
        SET,
        GET,
        NONE
    }

    /**
     * Order matters: ordinals 0 to 3 are compared with the camera's flip level, and applyFlipMode
     * sends the same numbers, so reordering would mismatch modes. resId is the popup icon for each
     * mode.
     */
    enum FlipMode {
        FLIP_NORMAL(R.id.flip_normal),
        FLIP_WIDTH(R.id.flip_width),
        FLIP_HEIGHT(R.id.flip_height),
        FLIP_WIDTH_HEIGHT(R.id.flip_width_height);

        private int resId;

        FlipMode(int resId) {
            this.resId = resId;
        }
    }
}
