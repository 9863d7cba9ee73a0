/*
 * Plays back one recorded camera clip over RTSP, picked by its start and end clock times, with a
 * seek bar, a pause/play box and controls that a tap on the video shows or hides. loadComponents
 * reads the arguments, builds the stream profile and calls requestPlayback, which sets RTSP
 * headers on mCallManager and starts a new LiveMediaSession. checkLoadingThread then polls until
 * the renderer draws, and loadingCompleteCallback starts a PlaybackTimerThread whose ticks move
 * the seek bar and detect the end of the clip. Pausing, seeking and moving to the next clip all
 * stop the session through clear; onSessionDeinit then either requests playback again from the
 * saved offset or shows a dialog, depending on isPlayPause, isRestart and isMoveLastSeekBar.
 * Screen-off, a ringing call and onStop set isForceStop and end in a disconnect dialog.
 */
package com.cysatro.android.mycontrol.fragments;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.priveria.shc.data.RosterInfo;
import com.priveria.shc.main.live.RendererView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import unnamed.NetworkUtils;
import unnamed.Analytics;
import unnamed.ExtendedBlock;
import unnamed.RosterManager;
import unnamed.DeviceTypeHelper;
import unnamed.DialogCallback;
import unnamed.LiveMediaSession;
import unnamed.CallViewCallback;
import unnamed.PlaybackSearchActivity;
import unnamed.UserPreferences;

import unnamed.RecordPlayThread;
import unnamed.AudioStreamThread;
import unnamed.RtspClient;
import unnamed.ScreenAwakeHelper;
import unnamed.StreamBufferItem;
import unnamed.StreamProfile;
import unnamed.StringUtils;
import unnamed.TimeOutListener;
import unnamed.TimeRange;
import unnamed.TimeoutAsyncTask;
import unnamed.VoiceRecorder;
import unnamed.ZoomControl;

public class CameraEventCamPlaybackFragment extends CameraBaseFragment implements CallViewCallback {
    private static final double MOVE_MINIMUM = 15.0D;
    /**
     * Argument keys for this screen. initData and the locale receiver read and write the same
     * literal strings rather than these constants, so a value changed here must also change there.
     */
    public static final String EXTRAS_CHANGE_LANGUAGE = "extrasChangeLanguage";
    public static final String EXTRAS_DATE = "extrasDate";
    public static final String EXTRAS_PLAY_BACK_END_TIME = "playbackEndTime";
    public static final String EXTRAS_PLAY_BACK_PLAY_POSITION = "extrasPlayBackPlayPosition";
    public static final String EXTRAS_PLAY_BACK_START_TIME = "playbackStartTime";
    private static final String TAG = CameraEventCamPlaybackFragment.class.getSimpleName();
    /**
     * Number of consecutive timer ticks in which mCurrentTime did not move; a tick with a new
     * value resets it to zero. The end-of-clip stall check reads it.
     */
    private int mCurrentTimeSameCount;
    /**
     * mYear, mMonth and mDay come from the "extrasDate" argument through setStringDate, and
     * setPlayTime formats them into both clock timestamps.
     */
    private int mDay;
    @BindView(R.id.end_time_text_view)
    protected TextView mEndTimeTextView;
    private int mMonth;
    @BindView(R.id.camera_option_relative_layout)
    protected LinearLayout mOptionLayout;
    @BindView(R.id.play_check_box)
    protected CheckBox mPauseAndPlayCheckBox;
    @BindView(R.id.progressbar_relative_layout)
    protected RelativeLayout mPlayBackProgressbarRelativeLayout;
    @BindView(R.id.camera_playback_seek_bar)
    protected SeekBar mPlayBackSeekBar;
    @BindView(R.id.surface_view)
    protected RendererView mRendererView;
    @BindView(R.id.start_time_text_view)
    protected TextView mStartTimeTextView;
    @BindView(R.id.title_relative_layout)
    protected RelativeLayout mTitleLayout;
    private int mYear;
    private CameraEventCamPlaybackFragment.PhoneCallListener mPhoneListener = null;
    private PowerManager.WakeLock mWakeLock = null;
    private ZoomControl mZoomControl = null;
    private StreamBufferItem mStreamBufferItem = null;
    private RtspClient mTransportRtspPacket = null;
    private VoiceRecorder mVoicePlayManager = null;
    private AudioRecord mAudioRecord = null;
    private AudioManager mAudioManager = null;
    private StreamProfile mProfileInfo = null;
    private AudioStreamThread mAudioStreamThread = null;
    private LiveMediaSession mMediaPlayer = null;
    private Thread mLoadingThread = null;
    /**
     * Null whenever no timer is running; onResume uses a null timer as one of its reasons to start
     * polling for the first frame again.
     */
    private CameraEventCamPlaybackFragment.PlaybackTimerThread mTimerThread = null;
    private RecordPlayThread mRecordPlayThread = null;
    private ExtendedBlock mSystemData = null;
    private boolean isNewIntent = false;
    private String mSelectedModel = null;
    private String mCameraName = null;
    /**
     * Clock timestamps in the form yyyyMMdd, then T, then HHmmss, then Z, as setPlayTime builds
     * them; getTimeParser, getCurrentPlayTime and parseTimeToMillis all expect exactly six digits
     * after the T.
     */
    private String mPlaybackStartTime = null;
    private String mPlaybackEndTime = null;
    private String mPrivateKey = null;
    private String mJid = null;
    /**
     * Index into mTimeList of the clip being played; playNextLive increments it and isNextPlay
     * compares it with the last index.
     */
    private int mPlayPosition = 0;
    /**
     * Down and up coordinates of a touch on the renderer, used to tell a tap from a drag.
     */
    private float mStartX = 0.0F;
    private float mStartY = 0.0F;
    private float mEndX = 0.0F;
    private float mEndY = 0.0F;
    /**
     * Set when playback is stopped from outside (screen-off, ringing call, onStop, or a pause
     * while the screen is locked) and cleared in onResume; with it set, showDisconnectDialog
     * always picks the request-failed message.
     */
    private boolean isForceStop = false;
    /**
     * Marks that the last clip has finished; the disconnect dialog's click handler then leaves the
     * screen and clears this flag.
     */
    private boolean isLastPlayback = false;
    private boolean isCheckCmdUser = false;
    private boolean isChangeLocale = false;
    private boolean isSeekBarTouch = false;
    /**
     * True while the session is being stopped on purpose (pause, seek, clip end before the
     * next-clip prompt). onSessionDeinit uses it to tell a deliberate stop from a lost session,
     * which gets the disconnect dialog.
     */
    private boolean isPlayPause = false;
    /**
     * Set by restart; onSessionDeinit requests playback again when it is set, and
     * loadingCompleteCallback clears it and re-enables the seek bar.
     */
    private boolean isRestart = false;
    /**
     * Set when a seek lands exactly on the end time; onSessionDeinit then treats the clip as
     * finished instead of requesting it again.
     */
    private boolean isMoveLastSeekBar = false;
    private boolean isBackPressed = false;
    private ArrayList<TimeRange> mTimeList = new ArrayList<>();
    /**
     * mCurrentTime is the seek bar position in seconds from the clip start. mSaveTime is the
     * offset in seconds at which the current session began, because the renderer counts from zero
     * for each new request. For example, after a pause at 40 s the new session starts at the clock
     * time 40 s into the clip, and each tick adds 40 to the renderer time. mPrevTime is the value
     * from the previous tick.
     */
    private int mCurrentTime = 0;
    private int mSaveTime = 0;
    private int mPrevTime = 0;
    /**
     * Focus changes are ignored; the listener only serves as the key for requesting and abandoning
     * audio focus in startRendering and stopAudio.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public final void onAudioFocusChange(int focusChange) {
        }
    };
    /**
     * Registered for SCREEN_ON and SCREEN_OFF by registerScreenReciver, but it only acts on
     * SCREEN_OFF, and only if the screen is really off or the keyguard is locked.
     */
    private final BroadcastReceiver brScreenReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                new StringBuilder("ScreenReceiver : ").append(intent.getAction());
                if (intent.getAction().equals("android.intent.action.SCREEN_OFF") && (NetworkUtils.isScreenOff(CameraEventCamPlaybackFragment.this.getActivity()) || NetworkUtils.isKeyguardLocked(CameraEventCamPlaybackFragment.this.getActivity()))) {
                    CameraEventCamPlaybackFragment.this.closeDefualtDialog();
                    // Setting isForceStop before the dialog makes showDisconnectDialog choose the
                    // request-failed message rather than the end-of-clip one.
                    CameraEventCamPlaybackFragment.this.isForceStop = true;

                    try {
                        CameraEventCamPlaybackFragment.this.showDisconnectDialog();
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
     * On a locale change it only marks the activity's intent with the change-language extra; it
     * does not touch the running session.
     */
    private BroadcastReceiver changeLocaleDetector = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.LOCALE_CHANGED")) {
                Intent activityIntent = CameraEventCamPlaybackFragment.this.getActivity().getIntent();
                activityIntent.putExtra("extrasChangeLanguage", true);
                CameraEventCamPlaybackFragment.this.getActivity().setIntent(activityIntent);
                return;
            }

        }
    };
    /**
     * Checked means pause: show progress, stop the session and remember the position. Unchecked
     * means resume from that position through restart.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                CameraEventCamPlaybackFragment.this.showProgressDialog();
                CameraEventCamPlaybackFragment.this.isPlayPause = true;
                if (CameraEventCamPlaybackFragment.this.mPlayBackSeekBar != null) {
                    CameraEventCamPlaybackFragment.this.mPlayBackSeekBar.setEnabled(false);
                }

                // The session stops with isPlayPause already set, so when onSessionDeinit follows
                // it closes the progress dialog instead of reporting a disconnect.
                CameraEventCamPlaybackFragment.this.clear(true);
                // mCurrentTime already includes the previous offset, so saving it here makes a
                // later resume start from the position last shown on the seek bar.
                CameraEventCamPlaybackFragment.this.mSaveTime = CameraEventCamPlaybackFragment.this.mCurrentTime;
            } else {
                CameraEventCamPlaybackFragment.this.restart();
            }

        }
    };

    public CameraEventCamPlaybackFragment() {
    }

    /**
     * The steps run in a fixed order: initData fills mJid, the model and the times, which
     * setProfile and requestPlayback need. initUIMain and initPopupPlaybackProgressBar need the
     * bound views. One exception anywhere in the first block skips all later steps in that block,
     * including the playback request.
     */
    @Override
    public void loadComponents() {
        this.mPhoneListener = new CameraEventCamPlaybackFragment.PhoneCallListener();
        // The wake lock is acquired in onResume and released in onStop.
        this.mWakeLock = ((PowerManager)this.getActivity().getApplicationContext().getSystemService("power")).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "CameraPlayback");

        try {
            this.isNewIntent = false;
            this.initData();
            this.initUIMain();
            this.initPopupPlaybackProgressBar();
            this.initEventMain();
            this.initCallback();
            this.setProfile();
            this.registerChangeLocale();
            // When the screen is opened after a language change, the disconnect dialog is shown
            // first; the playback request below still runs.
            if (this.isChangeLocale) {
                this.showDisconnectDialog();
            }

            // When either time argument is blank, both times are rebuilt from mTimeList at
            // mPlayPosition and from the parsed date, so the list must hold that index at this
            // point.
            if (StringUtils.isBlank(this.mPlaybackStartTime) || StringUtils.isBlank(this.mPlaybackEndTime)) {
                this.setPlayTime(this.mPlayPosition);
            }

            this.setStartAndEndTime(this.mPlaybackStartTime, this.mPlaybackEndTime);
            this.requestPlayback(this.mPlaybackStartTime, this.mPlaybackEndTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Kept in its own try block so that a failure during setup does not stop the call listener
        // from being registered.
        try {
            this.registerPhoneStateListener();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_camera_event_playback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with releaseAwake in onDestroy.
        ScreenAwakeHelper.keepAwake(this.getActivity(), 10);
    }

    /**
     * The session resumes only when pausing saved a position (mSaveTime > 0) and no dialog is up.
     * stopAudio sets mAudioStreamThread to null, so it is rebuilt here. The music stream that a
     * ringing call muted is unmuted. If the renderer is not drawing yet, or a pause cancelled the
     * play timer and no dialog is up, the poller waits for the first frame and starts the timer.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Cleared so that dialogs shown after returning to the screen are no longer treated as an
        // outside stop.
        this.isForceStop = false;

        try {
            if (!this.isShowDefualtDialog() && this.mSaveTime > 0) {
                this.mMediaPlayer.restart();
            }

            // clear and stopAction do not null these shared instances; they are fetched again only
            // if missing.
            if (this.mTransportRtspPacket == null) {
                this.mTransportRtspPacket = RtspClient.getInstance();
            }

            if (this.mStreamBufferItem == null) {
                this.mStreamBufferItem = StreamBufferItem.getInstance();
            }

            if (this.mAudioStreamThread == null) {
                this.mAudioStreamThread = new AudioStreamThread();
            }

            if (this.mWakeLock != null && !this.mWakeLock.isHeld()) {
                this.mWakeLock.acquire();
            }

            this.removeNotification();
            this.startRendering();
            this.registerScreenReciver();
            // Sizes the renderer and sets the fullscreen state for the current orientation each
            // time the screen comes back.
            this.setConfiguration(this.getResources().getConfiguration());
            if (this.mRendererView != null && (!this.mRendererView.isDrawing() || (this.mTimerThread == null && !this.isShowDefualtDialog()))) {
                this.checkLoadingThread();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (this.mAudioManager != null) {
                this.mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.isNewIntent = false;
    }

    /**
     * mSaveTime is reset to 0 and isPlayPause to false so that the next onResume does not call
     * mMediaPlayer.restart on a session that stopAction has torn down.
     */
    @Override
    public void onStop() {
        this.setScreenVisibility(true);
        // Marks the stop as external before stopAction can show a dialog, so any dialog uses the
        // request-failed message.
        this.isForceStop = true;
        this.isPlayPause = false;
        this.mSaveTime = 0;

        try {
            if (this.mWakeLock != null && this.mWakeLock.isHeld()) {
                this.mWakeLock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.stopAction();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onStop();
    }

    /**
     * The bars are shown first, then pauseAction either records the position (screen still on) or
     * stops everything (screen off or locked).
     */
    @Override
    public void onPause() {
        this.setScreenVisibility(true);

        try {
            this.pauseAction();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate and loadComponents: the keep-awake hold, the call listener and the
        // locale receiver.
        ScreenAwakeHelper.releaseAwake(this.getActivity());
        this.setScreenVisibility(true);

        try {
            this.unRegisterPhoneStateListener();
            this.unregisterChangeLocale();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Tablets lay out the renderer from the system configuration
        this.setConfiguration(DeviceTypeHelper.isTablet() ? Resources.getSystem().getConfiguration() : newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean isForceStop() {
        return false;
    }

    /**
     * Callbacks that this playback screen does not need are left empty.
     */
    @Override
    public void requestXmppMessage(String tag, String param) {
    }

    @Override
    public void stopTurnRelay() {
    }

    @Override
    public void startXmppRelay() {
    }

    @Override
    public void clearOptionMenuKeepEnable(CameraMediaLiveFragment.BottomMenuItem item) {
    }

    @Override
    public void checkNetworkStatus(String protocol, String ip, String port) {
    }

    @Override
    public void showROIConnectFailDialog() {
    }

    @Override
    public void setOptionMenuKeepEnable(CameraMediaLiveFragment.BottomMenuItem item, boolean enable) {
    }

    @Override
    public void checkPrivacyMode() {
    }

    /**
     * isBackPressed stops startAudio and runAudioThread from starting audio again while the screen
     * is closing; the session is told to handle back as well.
     */
    @Override
    public void onBackPressed() {
        this.isBackPressed = true;
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.onBackPressed();
        }

    }

    /**
     * Collects the shared singletons, copies the clip list and the arguments into fields, and
     * chooses the model name and camera name shown in the title.
     */
    private void initData() {
        this.isBackPressed = false;
        this.mZoomControl = ZoomControl.getInstance();
        this.mStreamBufferItem = StreamBufferItem.getInstance();
        this.mTransportRtspPacket = RtspClient.getInstance();
        this.mVoicePlayManager = VoiceRecorder.getInstance();
        // When a search result exists, the list object held by CameraEventSdListFragment is shared
        // by reference, not copied, so mPlayPosition indexes that same list.
        if (PlaybackSearchActivity.timeRanges != null) {
            this.mTimeList = CameraEventSdListFragment.mTimeList;
            new StringBuilder("CameraEventSdListFragment.mTimeList.size() = ")
                    .append(CameraEventSdListFragment.mTimeList.size());
        }

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            this.mPlayPosition = bundle.getInt("extrasPlayBackPlayPosition");
            this.setStringDate(bundle.getString("extrasDate"));
            this.mPrivateKey = bundle.getString("privateKey");
            this.mJid = bundle.getString("JID");
            this.isCheckCmdUser = bundle.getBoolean("checkCmdUser", false);
            this.isChangeLocale = bundle.getBoolean("extrasChangeLanguage", false);
            this.mPlaybackStartTime = bundle.getString("playbackStartTime");
            this.mPlaybackEndTime = bundle.getString("playbackEndTime");
            // The raw system block supplies the model through serialField whenever the roster has
            // no model name for this camera.
            byte[] systemData = bundle.getByteArray("systemData");
            this.mSystemData = new ExtendedBlock(systemData);
        }

        // With a roster entry, the model comes from the roster and the name from its nickname.
        // Without one, both fall back: the model to the system block and the name to
        // RosterManager.getUserName.
        RosterInfo rosterInfo = this.mRosterManager.getRosterInfo(this.mJid);
        if (rosterInfo != null) {
            this.mSelectedModel = this.mRosterManager.getModelName(this.mJid);
            this.mCameraName = rosterInfo.getNickName();
            if (StringUtils.isBlank(this.mSelectedModel)) {
                this.mSelectedModel = this.mSystemData.readString(ExtendedBlock.serialField);
            }
        } else {
            if (StringUtils.isBlank(this.mSelectedModel)) {
                this.mSelectedModel = this.mSystemData.readString(ExtendedBlock.serialField);
            }

            if (StringUtils.isBlank(this.mCameraName)) {
                this.mCameraName = RosterManager.getUserName(this.mJid);
            }
        }

        new StringBuilder("initData mSelectedModel = ").append(this.mSelectedModel);
        // Reset so the dialog shown after a finished clip is not taken for a leftover from an
        // earlier clip.
        this.isLastPlayback = false;
    }

    /**
     * The title bar and the play box start hidden and only appear after a tap on the video. The
     * ZoomControl singleton is handed the option layout.
     */
    private void initUIMain() {
        this.mTitleLayout.setVisibility(View.GONE);
        this.setStatusBarHeight();
        this.mPauseAndPlayCheckBox.setOnCheckedChangeListener(this.onCheckedChangeListener);
        this.mPauseAndPlayCheckBox.setVisibility(View.GONE);
        this.mZoomControl.optionLayout = this.mOptionLayout;
    }

    private void initPopupPlaybackProgressBar() {
        // Disabled until playback is running; the first timer tick, or loadingCompleteCallback
        // after a restart, enables it.
        this.mPlayBackSeekBar.setEnabled(false);
        // The progress bar area consumes every touch so that touches on it never reach the
        // renderer underneath and toggle the controls.
        this.mPlayBackProgressbarRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.mPlayBackSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
                // While the user drags, ticks stop overwriting the progress, so the thumb stays
                // where the finger is.
                CameraEventCamPlaybackFragment.this.isSeekBarTouch = true;
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
                CameraEventCamPlaybackFragment.this.isSeekBarTouch = false;
                // Seek bar units are seconds because setMax receives the duration in seconds. For
                // example, for a clip from 10:00:00 to 10:05:00, releasing at 120 sets mSaveTime
                // to 120, and restart requests playback from 10:02:00. No seek happens while a
                // dialog is showing.
                if (!CameraEventCamPlaybackFragment.this.isShowDefualtDialog()) {
                    CameraEventCamPlaybackFragment.this.mSaveTime = CameraEventCamPlaybackFragment.this.mPlayBackSeekBar.getProgress();
                    CameraEventCamPlaybackFragment.this.restart();
                }

                new StringBuilder("mPlayBackSeekBar.getProgress() = ")
                        .append(CameraEventCamPlaybackFragment.this.mPlayBackSeekBar.getProgress());
            }
        });
    }

    private void initEventMain() {
        // The event needs a roster entry for mJid. Without one, the event is not tracked.
        RosterInfo rosterInfo = this.mRosterManager.getRosterInfo(this.mJid);
        if (rosterInfo != null) {
            Analytics.getInstance().trackDefaultEvent("playback", "SD_ShowVideo_OK", rosterInfo.getSerial(), 0L);
        }
        // The option layout consumes its touches so they do not fall through to the renderer.
        if (this.mOptionLayout != null) {
            this.mOptionLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        // Only the up event decides. A move within
        // 15 dp counts as a tap and toggles the title bar together with the progress bar and play
        // box. Every event returns true, so the renderer consumes all touches.
        this.mRendererView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                if (event != null) {
                    if (CameraEventCamPlaybackFragment.this.mZoomControl == null) {
                        CameraEventCamPlaybackFragment.this.mZoomControl = ZoomControl.getInstance();
                    }

                    int action = event.getAction();
                    switch(action) {
                        case MotionEvent.ACTION_DOWN:
                            CameraEventCamPlaybackFragment.this.mStartX = event.getX();
                            CameraEventCamPlaybackFragment.this.mStartY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            CameraEventCamPlaybackFragment.this.mEndX = event.getX();
                            CameraEventCamPlaybackFragment.this.mEndY = event.getY();

                            try {
                                // The distance between the down and up points is compared with 15
                                // dp in pixels. If either calculation throws, the event is still
                                // handled as a tap.
                                double distance = ZoomControl.getDistance(CameraEventCamPlaybackFragment.this.mStartX, CameraEventCamPlaybackFragment.this.mEndX, CameraEventCamPlaybackFragment.this.mStartY, CameraEventCamPlaybackFragment.this.mEndY);
                                double moveMinimum = NetworkUtils.dpToPxContext(15.0F, CameraEventCamPlaybackFragment.this.getActivity().getApplicationContext());
                                new StringBuilder("setOnTouchListener distance = ").append(distance).append(", moveMinimum = ")
                                        .append(moveMinimum);
                                // A drag is not a tap: leave the title bar as it is
                                if (distance > moveMinimum) {
                                    break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (CameraEventCamPlaybackFragment.this.mTitleLayout != null) {
                                boolean titleVisible = false;
                                if (CameraEventCamPlaybackFragment.this.mTitleLayout.getVisibility() == View.VISIBLE) {
                                    titleVisible = true;
                                }

                                if (!titleVisible) {
                                    // Showing the title forces the window out of fullscreen. The
                                    // play box only appears once frames are drawing or playback is
                                    // paused, so it is not offered while the first frame is still
                                    // loading.
                                    CameraEventCamPlaybackFragment.this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                                    CameraEventCamPlaybackFragment.this.setSubheaderLabel(CameraEventCamPlaybackFragment.this.mCameraName);
                                    CameraEventCamPlaybackFragment.this.mTitleLayout.setVisibility(View.VISIBLE);
                                    CameraEventCamPlaybackFragment.this.showPlayBackProgressBar(true);
                                    if (CameraEventCamPlaybackFragment.this.mRendererView.isDrawing() || CameraEventCamPlaybackFragment.this.isPlayPause) {
                                        CameraEventCamPlaybackFragment.this.showPauseAndPlayCheckBox(true);
                                    }
                                } else {
                                    CameraEventCamPlaybackFragment.this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                                    CameraEventCamPlaybackFragment.this.mTitleLayout.setVisibility(View.GONE);
                                    CameraEventCamPlaybackFragment.this.showPlayBackProgressBar(false);
                                    CameraEventCamPlaybackFragment.this.showPauseAndPlayCheckBox(false);
                                }
                            }
                    }
                }

                return true;
            }
        });
    }

    /**
     * The layout params are copied now and applied after the decor view's next layout pass,
     * pushing the title bar below the status bar.
     */
    private void setStatusBarHeight() {
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.mTitleLayout.getLayoutParams());
        this.getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public final void run() {
                int statusBarHeight = NetworkUtils.getStatusBarHeight(CameraEventCamPlaybackFragment.this.getActivity().getApplicationContext());
                layoutParams.setMargins(0, statusBarHeight, 0, 0);
                CameraEventCamPlaybackFragment.this.mTitleLayout.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * A new profile is built for every request (start, seek, resume, next clip), in playback mode
     * with the alternate mode off, and is shared with RtspClient and the renderer.
     */
    private void setProfile() {
        this.mProfileInfo = new StreamProfile(this.getActivity(), this.mSelectedModel);
        this.mProfileInfo.useAltMode = false;
        this.mProfileInfo.playbackMode = true;
        this.mTransportRtspPacket.mediaInfo = this.mProfileInfo;
        if (this.mRendererView != null) {
            this.mRendererView.setProfileInfo(this.mProfileInfo);
        }

    }

    /**
     * The headers are cleared before they are set, so values from an earlier request never carry
     * over. Range takes the form clock=start-end with the two timestamps as given, and the URI
     * names the recording play resource.
     */
    private void requestPlayback(String startTime, String endTime) {
        new StringBuilder("startTime = ").append(startTime).append(" , endTime = ").append(endTime);
        this.mCallManager.clearRtspHeader();
        this.mCallManager.addRtspHeader("Frames", "all");
        this.mCallManager.addRtspHeader("Range", "clock=" + startTime + "-" + endTime);
        this.mCallManager.setRtspUri("/recording/play.smp");
        // start builds a new LiveMediaSession for every request, so the session's state does not
        // outlive one playback range.
        this.start();
    }

    /**
     * Adds lastTime seconds to the time-of-day part of mPlaybackStartTime and keeps the date part
     * unchanged. For example, a start time of T101500Z with lastTime 90 gives T101630Z. On a parse
     * error it returns an empty string.
     */
    private String getCurrentPlayTime(int lastTime) {
        String resultTime = "";

        try {
            String[] dateAndTime = this.mPlaybackStartTime.split("T");
            String date = dateAndTime[0];
            String time = dateAndTime[1].split("Z")[0];
            int hour = Integer.parseInt(time.substring(0, 2));
            int minute = Integer.parseInt(time.substring(2, 4));
            int second = Integer.parseInt(time.substring(4, time.length()));
            SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");
            Calendar calendar = Calendar.getInstance();
            // Only the hour, minute and second fields matter, because the result is formatted back
            // as HHmmss; the year, month and day set here are never printed.
            calendar.set(1, 1, 1, hour, minute, second);
            long startMillis = calendar.getTimeInMillis();
            calendar.setTimeInMillis(startMillis + (long)(lastTime * 1000));
            String playTime = timeFormat.format(calendar.getTime());
            resultTime = date + "T" + playTime + "Z";
        } catch (Exception e) {
            e.printStackTrace();
        }

        new StringBuilder("getCurrentPlayTime()  lastTime = ").append(lastTime).append("  ,resultTime = ").append(resultTime);
        return resultTime;
    }

    private void registerPhoneStateListener() {
        TelephonyManager telephonyManager = (TelephonyManager)this.getActivity().getApplicationContext().getSystemService("phone");
        // unRegisterPhoneStateListener passes LISTEN_NONE to stop listening.
        telephonyManager.listen(this.mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unRegisterPhoneStateListener() {
        ((TelephonyManager)this.getActivity().getApplicationContext().getSystemService("phone")).listen(this.mPhoneListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * With the screen on and no dialog up, the session keeps running but the position is saved and
     * the timer is cancelled, so onResume can call mMediaPlayer.restart and start a new timer.
     * With the screen off or locked, everything is stopped instead.
     */
    private void pauseAction() {
        try {
            // Passes the system configuration before leaving, so the renderer size and fullscreen
            // state follow the device's own orientation.
            this.onConfigurationChanged(Resources.getSystem().getConfiguration());
            if (!NetworkUtils.isScreenOff(this.getActivity()) && !NetworkUtils.isKeyguardLocked(this.getActivity())) {
                if (!this.isShowDefualtDialog()) {
                    this.isPlayPause = true;
                    this.mSaveTime = this.mPlayBackSeekBar.getProgress();
                    if (this.mTimerThread != null) {
                        this.mTimerThread.cancel();
                        this.mTimerThread = null;
                    }
                }
            } else {
                this.mTransportRtspPacket.useAltAddress = false;
                this.clear();
                this.isForceStop = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tears down on stop: the screen receiver, any open dialog (replaced by the disconnect
     * dialog), the session, the zoom state, the RtspClient flags and the renderer surface.
     */
    private void stopAction() {
        try {
            // Unregistering a receiver that is not registered throws; the exception is caught so
            // the rest of the teardown still runs.
            this.getActivity().unregisterReceiver(this.brScreenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (this.isShowDefualtDialog()) {
                // The open dialog is closed first because showDisconnectDialog returns early while
                // any default dialog is showing.
                this.closeDefualtDialog();
                this.showDisconnectDialog();
            }

            this.clear(false);
            this.closeProgressDialog();

            try {
                this.mZoomControl.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (this.mTransportRtspPacket != null) {
                this.mTransportRtspPacket.useAltAddress = false;
                this.mTransportRtspPacket.started = false;
                this.mTransportRtspPacket.ready = false;
            }

            try {
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.clearSurface();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases the renderer; onResume's startRendering calls restartDrawThread to draw again.
     */
    private void clearSurface() {
        try {
            if (this.mRendererView != null) {
                this.mRendererView.release();
                this.mRendererView.clearFocus();
                this.mRendererView.destroyDrawingCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes this fragment as the CallViewCallback. If building or starting the session throws,
     * the exception is dropped and mMediaPlayer keeps whatever it held before.
     */
    private void start() {
        try {
            this.mMediaPlayer = new LiveMediaSession(this.getActivity(), this.mJid, this.mPrivateKey, this.mProfileInfo, this.mSelectedModel, this);
            this.mMediaPlayer.start();
        } catch (Exception e) {
            e.getMessage();
        }

    }

    private void registerChangeLocale() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.LOCALE_CHANGED");
            this.getActivity().registerReceiver(this.changeLocaleDetector, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void unregisterChangeLocale() {
        try {
            this.getActivity().unregisterReceiver(this.changeLocaleDetector);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 0 and 8 are View.VISIBLE and View.GONE.
     */
    private void showPlayBackProgressBar(boolean visible) {
        if (this.mPlayBackProgressbarRelativeLayout != null) {
            int visibility;
            if (visible) {
                visibility = 0;
            } else {
                visibility = 8;
            }

            this.mPlayBackProgressbarRelativeLayout.setVisibility(visibility);
        }

    }

    private void showPauseAndPlayCheckBox(boolean visible) {
        if (this.mPauseAndPlayCheckBox != null) {
            int visibility;
            if (visible) {
                visibility = 0;
            } else {
                visibility = 8;
            }

            this.mPauseAndPlayCheckBox.setVisibility(visibility);
        }

    }

    private void removeNotification() {
        try {
            NotificationManager notificationManager = (NotificationManager)this.getActivity().getApplicationContext().getSystemService("notification");
            notificationManager.cancel(5222);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Focus is abandoned before it is requested again, so repeated calls from onResume, restart
     * and playNextLive leave one request in place. The volume keys are tied to the music stream.
     */
    private void startRendering() {
        try {
            if (this.mRendererView == null) {
                return;
            }

            this.mRendererView.restartDrawThread();
            this.mAudioManager = (AudioManager)this.getActivity().getApplicationContext().getSystemService("audio");

            try {
                this.mAudioManager.abandonAudioFocus(this.afChangeListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.mAudioManager.requestAudioFocus(this.afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            this.getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unregisters first so that repeated onResume calls never register the receiver twice; on the
     * first call the unregister throws and is caught.
     */
    private void registerScreenReciver() {
        try {
            this.getActivity().unregisterReceiver(this.brScreenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
            filter.addAction("android.intent.action.SCREEN_OFF");
            this.getActivity().registerReceiver(this.brScreenReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void clearPlaybackTimerThread() {
        if (this.mTimerThread != null) {
            this.mTimerThread.cancel();
            this.mTimerThread = null;
        }

    }

    /**
     * Runs on the UI thread once the renderer draws. It starts the timer that drives the seek bar
     * and ends the clip. The duration is end minus start; for example, 10:00:00 to 10:05:00 gives
     * 300000 ms, and the timer's timeout is that plus the 6000 ms grace, 306000 ms.
     */
    private void loadingCompleteCallback() {
        this.stopTimeOut();
        // The seek bar resumes from the saved offset until the first tick adds the renderer time
        // to it.
        this.mCurrentTime = this.mSaveTime;
        if (this.mTitleLayout != null) {
            boolean titleVisible = true;
            if (this.mTitleLayout.getVisibility() != View.VISIBLE) {
                titleVisible = false;
            }

            // The progress bar and play box follow the title bar, so playback does not pop up
            // controls the user has hidden.
            this.showPlayBackProgressBar(titleVisible);
            this.showPauseAndPlayCheckBox(titleVisible);
        }

        // After a restart the seek bar is enabled at once; on first playback it waits for the
        // first tick.
        if (this.mPlayBackSeekBar != null && this.isRestart) {
            this.mPlayBackSeekBar.setEnabled(true);
        }

        this.isPlayPause = false;
        this.isRestart = false;
        this.stopTimeOut();
        // Any earlier timer is cancelled first, so only one timer drives the seek bar.
        this.clearPlaybackTimerThread();
        this.mTimerThread = new CameraEventCamPlaybackFragment.PlaybackTimerThread();
        int startMillis = CameraEventCamPlaybackFragment.PlaybackTimerThread.parseTimeToMillis(this.mPlaybackStartTime);
        this.mTimerThread.durationMillis = CameraEventCamPlaybackFragment.PlaybackTimerThread.parseTimeToMillis(this.mPlaybackEndTime) - startMillis;
        this.mTimerThread.setTimeout(this.mTimerThread.durationMillis + this.mTimerThread.timeoutMillis);
        new StringBuilder("Thread Start Play mCurrentTime = ").append(this.mRendererView.getCurrentPlayTime() / 1000L);
        this.mTimerThread.callback = new CameraEventCamPlaybackFragment.TimerCallback() {
            @Override
            public final void onTick() {
                // Ticks arrive from the timer's background loop every 500 ms, and views may only
                // be changed on the UI thread.
                CameraEventCamPlaybackFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            if (CameraEventCamPlaybackFragment.this.mRendererView != null && CameraEventCamPlaybackFragment.this.mTimerThread != null) {
                                if (CameraEventCamPlaybackFragment.this.mPlayBackSeekBar != null && !CameraEventCamPlaybackFragment.this.mPlayBackSeekBar.isEnabled()) {
                                    CameraEventCamPlaybackFragment.this.mPlayBackSeekBar.setEnabled(true);
                                }

                                // The renderer reports milliseconds since the current request
                                // began; adding mSaveTime turns that into seconds from the clip
                                // start.
                                CameraEventCamPlaybackFragment.this.mCurrentTime = (int) CameraEventCamPlaybackFragment.this.mRendererView.getCurrentPlayTime() / 1000;
                                int duration = CameraEventCamPlaybackFragment.this.mTimerThread.durationMillis / 1000;
                                CameraEventCamPlaybackFragment.this.mCurrentTime += CameraEventCamPlaybackFragment.this.mSaveTime;
                                if (CameraEventCamPlaybackFragment.this.mPlayBackSeekBar != null && !CameraEventCamPlaybackFragment.this.isSeekBarTouch) {
                                    CameraEventCamPlaybackFragment.this.mPlayBackSeekBar.setMax(duration);
                                    CameraEventCamPlaybackFragment.this.mPlayBackSeekBar.setProgress(CameraEventCamPlaybackFragment.this.mCurrentTime);
                                }

                                new StringBuilder("Play mCurrentTime = ")
                                        .append(CameraEventCamPlaybackFragment.this.mCurrentTime)
                                        .append(", mSaveTime = ").append(CameraEventCamPlaybackFragment.this.mSaveTime)
                                        .append(", timeOut = ").append(duration);
                                // A tick that repeats the previous value raises the stall count;
                                // any change resets it.
                                if (CameraEventCamPlaybackFragment.this.mPrevTime == CameraEventCamPlaybackFragment.this.mCurrentTime) {
                                    ++CameraEventCamPlaybackFragment.this.mCurrentTimeSameCount;
                                } else {
                                    CameraEventCamPlaybackFragment.this.mPrevTime = CameraEventCamPlaybackFragment.this.mCurrentTime;
                                    CameraEventCamPlaybackFragment.this.mCurrentTimeSameCount = 0;
                                }

                                // Near the end with the play time stuck for a while counts as finished
                                boolean stalledAtEnd;
                                // Ticks come every 500 ms, so a count divided by 2 of at least 6
                                // means about 6 s without progress. For example, with duration
                                // 300, a time stuck at 295 for 12 ticks ends the clip.
                                if (duration - CameraEventCamPlaybackFragment.this.mCurrentTime <= 6 && 6 <= CameraEventCamPlaybackFragment.this.mCurrentTimeSameCount / 2) {
                                    stalledAtEnd = true;
                                } else {
                                    stalledAtEnd = false;
                                }

                                // At the end the timer stops and the seek bar is pinned to its
                                // maximum. With a later clip in the list, the session is stopped
                                // with isPlayPause set and the user is asked about the next clip;
                                // otherwise the clip is marked as the last one and the end dialog
                                // is shown.
                                if (CameraEventCamPlaybackFragment.this.mCurrentTime >= duration || stalledAtEnd) {
                                    CameraEventCamPlaybackFragment.this.mTimerThread.cancel();
                                    if (CameraEventCamPlaybackFragment.this.mPlayBackSeekBar != null) {
                                        CameraEventCamPlaybackFragment.this.mPlayBackSeekBar.setEnabled(false);
                                        CameraEventCamPlaybackFragment.this.mPlayBackSeekBar.setProgress(CameraEventCamPlaybackFragment.this.mPlayBackSeekBar.getMax());
                                    }

                                    if (CameraEventCamPlaybackFragment.this.isNextPlay()) {
                                        CameraEventCamPlaybackFragment.this.isPlayPause = true;
                                        CameraEventCamPlaybackFragment.this.clear(true);
                                        CameraEventCamPlaybackFragment.this.showNextPlayDialog();
                                        return;
                                    }

                                    CameraEventCamPlaybackFragment.this.isLastPlayback = true;
                                    CameraEventCamPlaybackFragment.this.showDisconnectDialog();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Called through onTimeout when the timer outlives the clip duration plus the grace
            // period; it ends the clip the same way as a tick that reaches the end.
            @Override
            public final void onFinished() {
                if (CameraEventCamPlaybackFragment.this.mPlayBackSeekBar != null) {
                    int max = CameraEventCamPlaybackFragment.this.mPlayBackSeekBar.getMax();
                    CameraEventCamPlaybackFragment.this.mPlayBackSeekBar.setProgress(max);
                }

                if (CameraEventCamPlaybackFragment.this.isNextPlay()) {
                    CameraEventCamPlaybackFragment.this.isPlayPause = true;
                    CameraEventCamPlaybackFragment.this.clear(true);
                    CameraEventCamPlaybackFragment.this.showNextPlayDialog();
                } else {
                    CameraEventCamPlaybackFragment.this.isLastPlayback = true;
                    CameraEventCamPlaybackFragment.this.showDisconnectDialog(R.string.msgs_error_channelmanager);
                }

            }
        };
        this.mTimerThread.start();
    }

    /**
     * Besides returning the minimum buffer size for 8 kHz mono 16-bit input, it creates a new
     * AudioRecord and stores it in mAudioRecord.
     */
    private int getAudioRecordMinBufferSize() {
        int minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        this.mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
        return minBufferSize;
    }

    /**
     * The thread field is nulled in finally even when stopping throws, so runAudioThread and
     * onResume build a new thread. sendVoice(false) then unmutes music and releases any recording.
     */
    private void stopAudio() {
        if (this.mAudioManager != null) {
            try {
                this.mAudioManager.abandonAudioFocus(this.afChangeListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            if (this.mAudioStreamThread != null) {
                this.mAudioStreamThread.sending = false;
                this.mAudioStreamThread.running = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.mAudioStreamThread = null;
        }

        this.sendVoice(false);
    }

    /**
     * true mutes the music stream and starts a RecordPlayThread; false stops that thread and
     * releases the recorder. In this file it is only called with false.
     */
    private void sendVoice(boolean send) {
        if (this.mAudioStreamThread != null) {
            this.mAudioStreamThread.sending = send;
        }

        try {
            if (this.mAudioManager != null) {
                this.mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, send);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (send) {
            this.mRecordPlayThread = new RecordPlayThread(this.mAudioStreamThread, this.mMediaPlayer, this, true);
            // Java evaluates the arguments left to right, so this.mAudioRecord is read after
            // getAudioRecordMinBufferSize has stored the new recorder in it.
            this.mRecordPlayThread.configure(this.getAudioRecordMinBufferSize(), this.mAudioRecord);
            this.mRecordPlayThread.start();
            return;
        }

        try {
            if (this.mRecordPlayThread != null) {
                this.mRecordPlayThread.interrupt();
                this.mRecordPlayThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (this.mAudioRecord != null) {
                this.mAudioRecord.release();
                this.mAudioRecord = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void runAudioThread() {
        // After back is pressed, audio is torn down instead of started.
        if (this.isBackPressed) {
            this.clearAudio();
        } else {
            try {
                if (this.mAudioStreamThread != null) {
                    // Returns while the thread is still running, so a second startAudio does not
                    // start it twice.
                    if (this.mAudioStreamThread.isAlive()) {
                        return;
                    }

                    this.mAudioStreamThread.start();
                } else {
                    this.mAudioStreamThread = new AudioStreamThread();
                    this.mAudioStreamThread.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void clearAudio() {
        // Clearing the shared buffer's running flag comes before the thread stops, then stopAudio
        // releases focus and recording.
        if (this.mStreamBufferItem != null) {
            this.mStreamBufferItem.isRunning = false;
        }

        this.stopAudio();
    }

    private void clearCheckLoadingThread() {
        if (this.mLoadingThread != null) {
            this.mLoadingThread.interrupt();
            this.mLoadingThread = null;
        }

    }

    /**
     * Polls every 100 ms off the UI thread until the renderer draws, then runs
     * loadingCompleteCallback on the UI thread because it touches views. If mRendererView becomes
     * null, the loop ends and the callback still runs. An interrupt during sleep ends polling
     * without running the callback.
     */
    private void checkLoadingThread() {
        // Any earlier poller is interrupted first, so only one thread waits for the first frame.
        this.clearCheckLoadingThread();
        this.mLoadingThread = new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Wait until the renderer draws its first frame
                    while (CameraEventCamPlaybackFragment.this.mRendererView != null && !CameraEventCamPlaybackFragment.this.mRendererView.isDrawing()) {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }

                    CameraEventCamPlaybackFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            CameraEventCamPlaybackFragment.this.loadingCompleteCallback();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.mLoadingThread.start();
    }

    /**
     * In portrait, the renderer height loses the status and navigation
     * bars; for example, 1920 - (72 + 144) = 1704. Landscape uses the full height. The portrait
     * flag is also passed to the shared stream buffer, and the window's fullscreen flags are
     * toggled to match.
     */
    private void setConfiguration(Configuration config) {
        try {
            if (this.mRendererView != null) {
                int width = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
                int height = this.getActivity().getWindowManager().getDefaultDisplay().getHeight();
                int statusBarHeight = NetworkUtils.getStatusBarHeight(this.getActivity());
                int renderHeight = height;
                if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // The host activity must be MainActivity to supply the navigation bar height;
                    // otherwise the cast throws and the catch below skips the remaining steps.
                    renderHeight = height - (statusBarHeight + ((MainActivity) this.getActivity()).getNavigationBarHeight());
                }

                this.mRendererView.setDisplaySize(width, renderHeight);
            }

            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.mStreamBufferItem.portraitMode = true;
                this.setScreenVisibility(true);
            } else {
                this.mStreamBufferItem.portraitMode = false;
                this.setScreenVisibility(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts a 20 s timeout that stops the session if it expires; receiveIceRelayPacket stops that
     * timeout when a relay packet arrives.
     */
    @Override
    public void startTurnRelay() {
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    CameraEventCamPlaybackFragment.this.startTimeOutCheck(20000, new TimeOutListener() {
                        @Override
                        public final void onTimeOut() {
                            CameraEventCamPlaybackFragment.this.clear();
                        }
                    }, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void sendCmdUser() {
    }

    /**
     * Any existing audio is torn down first, then a stream thread runs only when the profile
     * reports audio and back has not been pressed.
     */
    @Override
    public void startAudio() {
        this.clearAudio();

        try {
            new StringBuilder("mProfileInfo.isAudioEnabled() = ").append(this.mProfileInfo.hasAudio());
            if (!this.isBackPressed && this.mProfileInfo != null && this.mProfileInfo.hasAudio()) {
                this.runAudioThread();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks the message. A clip that ended on its own (isLastPlayback set, isForceStop clear) gets
     * the end-of-playback text; every other case, including screen-off and calls, gets the
     * request-failed text.
     */
    @Override
    public void showDisconnectDialog() {
        try {
            new StringBuilder("DISCONNECT_DIALOG isForceStop = ").append(this.isForceStop).append("  , isPlaybackTimeOut = ")
                    .append(this.isLastPlayback).append("   , isRestart = ").append(this.isRestart);
            if (!this.isForceStop && this.isLastPlayback) {
                this.showDisconnectDialog(R.string.msgs_error_channelmanager);
            } else {
                this.showDisconnectDialog(R.string.mc_common_txt_data_request_not_successful);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void audioSendStopped() {
    }

    @Override
    public void showDisconnectDialog(final int messageResId) {
        // Only one default dialog is shown at a time; while one is up, this call neither shows
        // another nor clears the session.
        if (this.isShowDefualtDialog()) {
            return;
        }

        try {
            // The pending timeout is stopped so it cannot raise a second dialog over this one.
            this.stopTimeOut();
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CameraEventCamPlaybackFragment.this.showDefaultDialog(CameraEventCamPlaybackFragment.this.getString(messageResId), new DialogCallback() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onClick() {
                            // Only a dialog for the last clip leaves the screen on click; the flag
                            // is cleared first so the next dialog is judged afresh.
                            if (CameraEventCamPlaybackFragment.this.isLastPlayback) {
                                try {
                                    CameraEventCamPlaybackFragment.this.isLastPlayback = false;
                                    CameraEventCamPlaybackFragment.this.getActivity().onBackPressed();
                                } catch (Exception e) {
                                }
                            }

                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The session is cleared in its own UI-thread task, so it stops even if building the
        // dialog failed.
        try {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CameraEventCamPlaybackFragment.this.clear();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A relay packet cancels the timeout started by startTurnRelay.
     */
    @Override
    public void receiveIceRelayPacket() {
        this.stopTimeOut();
    }

    public void clear() {
        this.clear(true);
    }

    /**
     * Teardown order: audio, the first-frame poller, the seek timer, the media session, and then
     * the RTSP headers and URI, so the next request starts from an empty header set.
     */
    private void clear(boolean audioClear) {
        this.clearAudio();
        this.clearCheckLoadingThread();
        this.clearPlaybackTimerThread();
        if (this.mMediaPlayer != null) {
            this.mMediaPlayer.stop();
        }

        this.mCallManager.clearRtspHeader();
        this.mCallManager.setRtspUri("");
    }

    /**
     * Stops the current session, shows a cancellable progress dialog (cancelling leaves the
     * screen) and arms a 25 s timeout. It then picks a case: a target equal to the end time is
     * handled as a finished clip in onSessionDeinit; while paused, playback is requested again at
     * once from mSaveTime; during playback, the session is stopped and onSessionDeinit requests
     * again because isRestart stays set.
     */
    private void restart() {
        this.isRestart = true;
        this.clear(true);
        this.showProgressDialog(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                CameraEventCamPlaybackFragment.this.clear();

                try {
                    CameraEventCamPlaybackFragment.this.getActivity().onBackPressed();
                } catch (NullPointerException e) {
                    e.getMessage();
                }

            }
        });
        this.startTimeOutCheck(25000, new TimeOutListener() {
            @Override
            public final void onTimeOut() {
                CameraEventCamPlaybackFragment.this.showDisconnectDialog();
            }
        }, false);
        if (this.mPlayBackSeekBar != null) {
            this.mPlayBackSeekBar.setEnabled(false);
        }

        String currentPlayTime = this.getCurrentPlayTime(this.mSaveTime);
        new StringBuilder("startTime = ").append(currentPlayTime).append("  , mPlaybackEndTime = ")
                .append(this.mPlaybackEndTime);
        // For example, for a clip ending at T100500Z with its start at T100000Z, mSaveTime 300
        // yields T100500Z and matches exactly, so no new request is made.
        if (currentPlayTime.equals(this.mPlaybackEndTime)) {
            this.isMoveLastSeekBar = true;
            this.isPlayPause = true;
            this.isRestart = false;
        } else if (this.isPlayPause) {
            this.isRestart = false;
            this.setProfile();
            this.requestPlayback(currentPlayTime, this.mPlaybackEndTime);
            this.startRendering();
            this.checkLoadingThread();
        } else {
            this.isPlayPause = true;
            this.clear();
        }
    }

    /**
     * Called when the session ends. A deliberate stop with isRestart set requests playback from
     * mSaveTime. A seek to the very end prompts for the next clip or reports the last one. Any
     * other deliberate stop only closes the progress dialog. A stop that was not deliberate shows
     * the disconnect dialog.
     */
    @Override
    public void onSessionDeinit() {
        new StringBuilder("isPlayPause = ").append(this.isPlayPause).append("  , isRestart = ").append(this.isRestart)
                .append("  , isNextPlay() = ").append(this.isNextPlay());
        if (this.isPlayPause) {
            if (this.isRestart) {
                this.setProfile();
                String currentPlayTime = this.getCurrentPlayTime(this.mSaveTime);
                this.requestPlayback(currentPlayTime, this.mPlaybackEndTime);
                this.startRendering();
                this.checkLoadingThread();
                return;
            }

            if (this.isMoveLastSeekBar) {
                this.isMoveLastSeekBar = false;
                if (this.isNextPlay()) {
                    this.showNextPlayDialog();
                } else {
                    this.isLastPlayback = true;
                    this.showDisconnectDialog();
                }
            }

            this.closeProgressDialog();
        } else {
            this.showDisconnectDialog();
        }

    }

    /**
     * Builds both timestamps from the clip's clock times and the parsed date, with each field
     * zero-padded to two digits. For example, a start of 9:05:02 becomes T090502Z. Only the time
     * of day is taken from the range, while the date for both comes from mYear, mMonth and mDay,
     * and the year is printed as it is.
     */
    private void setPlayTime(int index) {
        TimeRange timeRange = this.mTimeList.get(index);
        GregorianCalendar startCalendar = timeRange.startTime;
        GregorianCalendar endCalendar = timeRange.endTime;
        int startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        int startMinute = startCalendar.get(Calendar.MINUTE);
        int startSecond = startCalendar.get(Calendar.SECOND);
        int endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
        int endMinute = endCalendar.get(Calendar.MINUTE);
        int endSecond = endCalendar.get(Calendar.SECOND);
        String month = String.valueOf(this.mMonth);
        if (this.mMonth < 10) {
            month = "0" + String.valueOf(this.mMonth);
        }

        String day = String.valueOf(this.mDay);
        if (this.mDay < 10) {
            day = "0" + String.valueOf(this.mDay);
        }

        String startHourText = String.valueOf(startHour);
        String startMinuteText = String.valueOf(startMinute);
        String startSecondText = String.valueOf(startSecond);
        String endHourText = String.valueOf(endHour);
        String endMinuteText = String.valueOf(endMinute);
        String endSecondText = String.valueOf(endSecond);
        if (startHour < 10) {
            startHourText = "0" + String.valueOf(startHour);
        }

        if (startMinute < 10) {
            startMinuteText = "0" + String.valueOf(startMinute);
        }

        if (startSecond < 10) {
            startSecondText = "0" + String.valueOf(startSecond);
        }

        if (endHour < 10) {
            endHourText = "0" + String.valueOf(endHour);
        }

        if (endMinute < 10) {
            endMinuteText = "0" + String.valueOf(endMinute);
        }

        if (endSecond < 10) {
            endSecondText = "0" + String.valueOf(endSecond);
        }

        String startTime = String.format("%s%s%sT%s%s%sZ", this.mYear, month, day, startHourText, startMinuteText, startSecondText);
        String endTime = String.format("%s%s%sT%s%s%sZ", this.mYear, month, day, endHourText, endMinuteText, endSecondText);
        this.mPlaybackStartTime = startTime;
        this.mPlaybackEndTime = endTime;
    }

    /**
     * Expects the date as year, month and day separated by dots; parseInt drops leading zeros, so
     * "03" becomes 3. A missing part throws, and loadComponents catches it.
     */
    private void setStringDate(String getDate) {
        String[] dateParts = getDate.split("\\.");
        String year = dateParts[0];
        String month = dateParts[1];
        String day = dateParts[2];
        this.mYear = Integer.parseInt(year);
        this.mMonth = Integer.parseInt(month);
        this.mDay = Integer.parseInt(day);
    }

    private void setStartAndEndTime(String startTime, String endTime) {
        if (this.mStartTimeTextView != null) {
            String startText = this.getTimeParser(startTime);
            this.mStartTimeTextView.setText(startText);
        }

        if (this.mEndTimeTextView != null) {
            String endText = this.getTimeParser(endTime);
            this.mEndTimeTextView.setText(endText);
        }

    }

    /**
     * Turns a timestamp into HH:mm:ss for the labels; for example, T093015Z gives 09:30:15. It
     * returns null when there is no T.
     */
    private String getTimeParser(String timeFormat) {
        String[] dateAndTime = timeFormat.split("T");
        if (dateAndTime != null && dateAndTime.length > 1) {
            String[] timeParts = dateAndTime[1].split("Z");
            String hour = timeParts[0].substring(0, 2);
            String minute = timeParts[0].substring(2, 4);
            String second = timeParts[0].substring(4, 6);
            return hour + ":" + minute + ":" + second;
        } else {
            return null;
        }
    }

    /**
     * True unless mPlayPosition is the last index. A null list also gives true, and so does an
     * empty one, since its last index is -1.
     */
    private boolean isNextPlay() {
        if (this.mTimeList != null) {
            int size = this.mTimeList.size();
            int lastIndex = size - 1;
            if (this.mPlayPosition == lastIndex) {
                return false;
            }
        }

        return true;
    }

    /**
     * Resets the offset to zero, stops the session, shows a cancellable progress dialog and a 25 s
     * timeout, then advances mPlayPosition and runs the same request steps as loadComponents for
     * the new clip.
     */
    private void playNextLive() {
        this.mSaveTime = 0;
        this.mPlayBackSeekBar.setProgress(0);
        this.clear(true);
        this.showProgressDialog(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                CameraEventCamPlaybackFragment.this.clear();
                CameraEventCamPlaybackFragment.this.getActivity().onBackPressed();
            }
        });
        this.startTimeOutCheck(25000, new TimeOutListener() {
            @Override
            public final void onTimeOut() {
                CameraEventCamPlaybackFragment.this.showDisconnectDialog(R.string.msgs_error_camera);
            }
        }, false);
        this.setProfile();
        ++this.mPlayPosition;
        this.setPlayTime(this.mPlayPosition);
        this.setStartAndEndTime(this.mPlaybackStartTime, this.mPlaybackEndTime);
        this.requestPlayback(this.mPlaybackStartTime, this.mPlaybackEndTime);
        this.startRendering();
        this.checkLoadingThread();
    }

    /**
     * The first listener ends playback and leaves the screen; the second plays the next clip.
     * Nothing happens while another default dialog is showing.
     */
    private void showNextPlayDialog() {
        if (!this.isShowDefualtDialog()) {
            try {
                String message = this.getString(R.string.mc_common_txt_request_load_new_footage);
                this.showDefaultDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        CameraEventCamPlaybackFragment.this.clear();
                        CameraEventCamPlaybackFragment.this.getActivity().onBackPressed();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        CameraEventCamPlaybackFragment.this.playNextLive();
                    }
                });
            } catch (IllegalStateException e) {
                e.getMessage();
            }

        }
    }

    /**
     * Portrait shows the status bar
     * and action bar; landscape hides both. onPause, onStop and onDestroy pass true, so the bars
     * come back on leaving.
     */
    public void setScreenVisibility(Boolean isPortrait) {
        if (isPortrait) {
            this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((MainActivity) this.getActivity()).showActionBar();
        } else {
            this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            ((MainActivity) this.getActivity()).hideActionBar();
        }

    }


    /**
     * Ringing stops playback: isForceStop is set, music is muted and the disconnect dialog is
     * shown. Answering the call unmutes music; onResume unmutes it again.
     */
    final class PhoneCallListener extends PhoneStateListener {
        @Override
        public final void onCallStateChanged(int state, String incomingNumber) {
            switch(state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    CameraEventCamPlaybackFragment.this.isForceStop = true;

                    try {
                        if (CameraEventCamPlaybackFragment.this.mAudioManager != null) {
                            CameraEventCamPlaybackFragment.this.mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                        }

                        CameraEventCamPlaybackFragment.this.showDisconnectDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:

                    try {
                        if (CameraEventCamPlaybackFragment.this.mAudioManager != null) {
                            CameraEventCamPlaybackFragment.this.mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }

        }

    }

    /**
     * Drives the seek bar: it ticks every 500 ms until cancelled or timed out, and the timeout
     * ends the clip through callback.onFinished.
     */
    final class PlaybackTimerThread extends TimeoutAsyncTask {
        CameraEventCamPlaybackFragment.TimerCallback callback = null;
        /**
         * -1 until loadingCompleteCallback sets the clip length; timeoutMillis is the grace period
         * added to the duration before the timer gives up.
         */
        int durationMillis = -1;
        int timeoutMillis = 6000;

        public PlaybackTimerThread() {
            super(null);
        }

        /**
         * Converts the time-of-day part to milliseconds since midnight; for example, T010203Z
         * gives 3723 s, which is 3723000. If a field fails to parse, it returns 0.
         */
        static int parseTimeToMillis(String timeFormat) {
            String timeFormatParser = timeFormat.split("T")[1].split("Z")[0];
            int seconds = 0;
            String hour = timeFormatParser.substring(0, 2);
            String minute = timeFormatParser.substring(2, 4);
            String second = timeFormatParser.substring(4, 6);

            try {
                int hourSeconds = Integer.valueOf(hour) * 3600;
                int minuteSeconds = Integer.valueOf(minute) * 60;
                seconds = Integer.valueOf(second) + hourSeconds + minuteSeconds;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return seconds * 1000;
        }

        @Override
        public final void onTimeout() {
            if (this.callback != null) {
                this.callback.onFinished();
            }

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

        /**
         * Each pass sleeps, ticks and then checks for cancel, so one more tick can fire after
         * cancel is requested. The loop returns one code on cancel and another on timeout.
         */
        @Override
        public final int doInBackground() throws InterruptedException {
            do {
                Thread.sleep(500L);
                if (this.callback != null) {
                    this.callback.onTick();
                }

                if (this.isCancel()) {
                    return 202;
                }
            } while (!this.isTimeout());
            return 203;
        }
    }

    /**
     * The timer reports through this interface: onTick on each pass and onFinished when the
     * timeout expires.
     */
    interface TimerCallback {
        void onFinished();

        void onTick();
    }
}
