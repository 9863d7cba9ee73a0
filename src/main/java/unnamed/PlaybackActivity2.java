/*
 * Plays back one recorded time slot from a camera over an RTSP session, and drives the video
 * surface, audio, seek bar and pause check box around it. onCreate reads the slot and builds a
 * StreamProfile with createPlaybackProfile; startPlayback then sets the Range header and opens a
 * LiveMediaSession. startRenderWait waits for the renderer to draw and then starts a PlayTimer,
 * whose ticks move the seek bar and detect the end of the slot. Seeking, pausing and moving to the
 * next slot all pass through tearDownPlayback and back to startPlayback, with saveTime holding the
 * offset in seconds from the slot start. The shared flags isPaused, isRestart and isPlayEnded
 * decide in onSessionDeinit whether a stopped session restarts, ends, or shows a disconnect
 * dialog.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cysatro.android.mycontrol.fragments.CameraMediaLiveFragment;
import com.priveria.shc.data.RosterInfo;
import com.priveria.shc.main.live.RendererView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Lifecycle callbacks, broadcast receivers and the phone state listener can all end playback, and
 * they do it through tearDownPlayback. That method releases audio, stops the render wait, cancels
 * the play timer and stops the session.
 */
public class PlaybackActivity2 extends BaseDeviceActivity implements CallViewCallback {
    static final String TAG = PlaybackActivity2.class.getSimpleName();
    private int month;
    private PowerManager.WakeLock wakeLock = null;
    ZoomControl zoomControl = null;
    private StreamBufferItem streamBufferItem = null;
    /**
     * Reacts to the screen turning off. When the screen is really off or the keyguard is locked,
     * it marks a forced stop, so that showDisconnectDialog picks the interrupted message rather
     * than the ended one.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("ScreenReceiver : ");
                sb.append(intent.getAction());
                LogManager.debug();
                if (intent.getAction().equals("android.intent.action.SCREEN_OFF") && (NetworkUtils.isScreenOff(PlaybackActivity2.this) || NetworkUtils.isKeyguardLocked(PlaybackActivity2.this))) {
                    // The open message dialog is dismissed first because showDisconnectDialog(int)
                    // does nothing while a message dialog is showing.
                    dismissMessageDialog();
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
     * Shared RtspClient. createPlaybackProfile stores the current profile on it, and onStop resets
     * its address and readiness flags.
     */
    private RtspClient streamState = null;
    private VoiceRecorder profileRepository = null;
    private AudioRecord audioRecord = null;
    private AudioManager audioManager = null;
    private StreamProfile profileInfo = null;
    private AudioStreamThread audioPlayThread = null;
    /**
     * The current session. Each startPlaySession call replaces it, and tearDownPlayback stops it.
     */
    private MediaPlayer playbackSession = null;
    /**
     * Marks the activity's intent when the locale changes. An onCreate that reads this intent then
     * sets isLanguageChanged and shows the disconnect dialog.
     */
    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.LOCALE_CHANGED")) {
                Intent i = getIntent();
                i.putExtra("extrasChangeLanguage", true);
                setIntent(i);
                LogManager.debug();
            }
        }
    };
    private int year;
    /**
     * The listener ignores focus changes. It is kept as a field so that the same object is passed
     * to both requestAudioFocus and abandonAudioFocus.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int i) {
        }
    };
    /**
     * Background thread started by startRenderWait. stopRenderThread interrupts it, which ends its
     * polling loop.
     */
    private Thread waitThread = null;
    /**
     * Created afresh each time the renderer starts drawing. It is null again after it is cancelled
     * through cancelPlayTimer or onPause.
     */
    PlayTimer playTimer = null;
    private RecordPlayThread audioRenderThread = null;
    private ExtendedBlock systemData = null;
    private boolean isStarted = false;
    private int day;
    private boolean isBackPressed = false;
    RendererView rendererView = null;
    private LinearLayout videoLayout = null;
    LinearLayout controlPanel = null;
    TextView titleView = null;
    private TextView startTimeView = null;
    private TextView endTimeView = null;
    SeekBar playbackSeekBar = null;
    private CheckBox checkBox = null;
    private String jid = null;
    /**
     * Index into timeList of the slot being played; showNextSlotDialog advances it by one.
     */
    private int playbackPosition = 0;
    /**
     * Slot bounds in the form yyyyMMddTHHmmssZ, taken from the intent or built by updateTimeRange.
     * getCurrentPlayTime offsets from playbackStartTime, and every Range header ends at
     * playbackEndTime.
     */
    private String playbackStartTime = null;
    String playbackEndTime = null;
    /**
     * Touch-down and touch-up positions on the renderer, compared on ACTION_UP to tell a tap from
     * a drag.
     */
    float touchDownX = 0.0f;
    float touchDownY = 0.0f;
    float touchUpX = 0.0f;
    float touchUpY = 0.0f;
    /**
     * True when playback was stopped from outside (screen off, incoming call, onStop), so
     * showDisconnectDialog shows the interrupted message. onResume clears it.
     */
    private boolean isForceStop = false;
    /**
     * Set when the slot ran to its end with no next slot. Together with a false isForceStop, it
     * selects the ended message.
     */
    boolean isPlaybackTimeOut = false;
    private boolean isCheckCmdUser = false;
    private boolean isLanguageChanged = false;
    /**
     * True while the user drags the seek bar, so that onTick does not overwrite the thumb
     * position.
     */
    boolean isSeeking = false;
    /**
     * isPaused means the current stop was requested by this activity. isRestart asks
     * onSessionDeinit to start again from saveTime. isPlayEnded asks it to offer the next slot or
     * end.
     */
    boolean isPaused = false;
    boolean isRestart = false;
    boolean isPlayEnded = false;
    /**
     * All four count seconds from the slot start. currentTime is the live position and saveTime
     * the position to resume from. lastTime and sameTimeCount track how many ticks in a row
     * currentTime stayed unchanged.
     */
    int currentTime = 0;
    int saveTime = 0;
    int lastTime = 0;
    int sameTimeCount = 0;
    private String privateKey = null;
    private RelativeLayout seekBarLayout = null;
    private String selectedModel = null;
    String nickname = null;
    private CallStateListener phoneStateListener = null;
    /**
     * Checking the box pauses playback. Unchecking it resumes from the saved position, using the
     * same steps as a seek.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            StringBuilder sb = new StringBuilder();
            sb.append("isChecked = ");
            sb.append(String.valueOf(isChecked));
            LogManager.debug();
            if (isChecked) {
                showProgressDialog();
                isPaused = true;
                if (playbackSeekBar != null) {
                    playbackSeekBar.setEnabled(false);
                }
                // saveTime is taken from currentTime, the last position reported by a tick, so
                // resuming starts where the picture stopped.
                tearDownPlayback();
                saveTime = currentTime;
                return;
            }
            LogManager.debug();
            // isRestart is set before tearing down, so that if the stopped session reports
            // onSessionDeinit, it restarts from saveTime rather than showing a dialog.
            isRestart = true;
            tearDownPlayback();
            // Cancelling the progress dialog abandons the resume and leaves the screen.
            showProgressDialogWithCancel(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    tearDownPlayback();
                    onBackPressed();
                }
            });
            // If the picture does not come back before this timeout, the disconnect dialog ends
            // playback.
            startTimeOutWithProgress(25000, new TimeOutListener() {
                @Override
                public void onTimeOut() {
                    LogManager.info();
                    showDisconnectDialog();
                }
            }, false);
            if (playbackSeekBar != null) {
                playbackSeekBar.setEnabled(false);
            }
            // The resume point as a clock time. For example, a start time part of 101530 with
            // saveTime 75 gives 101645 on the same date part.
            String currentPlayTime = getCurrentPlayTime(saveTime);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("startTime = ");
            sb2.append(currentPlayTime);
            sb2.append("  , mPlaybackEndTime = ");
            sb2.append(playbackEndTime);
            LogManager.debug();

            // The saved position is exactly the slot end, so no new session is requested, and
            // onSessionDeinit will see isPlayEnded and offer the next slot or end.
            if (currentPlayTime.equals(playbackEndTime)) {
                isPlayEnded = true;
                isPaused = true;
                isRestart = false;
            } else if (isPaused) {
                isRestart = false;
                createPlaybackProfile();
                startPlayback(currentPlayTime, playbackEndTime);
                requestAudioFocus();
                startRenderWait();
            } else {
                isPaused = true;
                tearDownPlayback();
            }
        }
    };

    /**
     * Builds a fresh playback-mode StreamProfile for the selected model and hands it to the shared
     * RtspClient and the renderer. Both then read the same profile that the next session receives.
     */
    final void createPlaybackProfile() {
        profileInfo = new StreamProfile(this, selectedModel);
        profileInfo.useAltMode = false;
        profileInfo.playbackMode = true;
        streamState.mediaInfo = profileInfo;
        if (rendererView != null) {
            rendererView.setProfileInfo(profileInfo);
        }
    }

    /**
     * Callers run createPlaybackProfile first, because startPlaySession hands the current profileInfo
     * to the new session.
     */
    final void startPlayback(String startTime, String endTime) {
        LogManager.debug();
        StringBuilder sb = new StringBuilder();
        sb.append("startTime = ");
        sb.append(startTime);
        sb.append(" , endTime = ");
        sb.append(endTime);
        LogManager.debug();

        // Headers are cleared first so that Frames and Range from an earlier start are not sent
        // twice. The Range asks for clock times from startTime to endTime, both in
        // yyyyMMddTHHmmssZ form.
        callManager.clearRtspHeader();
        callManager.addRtspHeader("Frames", "all");
        callManager.addRtspHeader("Range", "clock=" + startTime + "-" + endTime);
        callManager.setRtspUri("/recording/play.smp");
        startPlaySession();
    }

    /**
     * Adds lastTime seconds to the time of day of playbackStartTime and keeps its date part as
     * text. For example, a time part of 235950 with lastTime 20 rolls past midnight to 000010,
     * while the date part stays unchanged. Returns an empty string when playbackStartTime cannot
     * be split or parsed.
     */
    private String getCurrentPlayTime(int lastTime) {
        String resultTime = "";
        try {
            String datePortion = this.playbackStartTime.split("T")[0];
            String timePortion = this.playbackStartTime.split("T")[1].split("Z")[0];
            int hour = Integer.parseInt(timePortion.substring(0, 2));
            int minute = Integer.parseInt(timePortion.substring(2, 4));
            int second = Integer.parseInt(timePortion.substring(4, timePortion.length()));
            Calendar check = Calendar.getInstance();
            // The calendar's date fields are fixed values; only hour, minute and second matter,
            // since the result formats HHmmss alone.
            check.set(1, 1, 1, hour, minute, second);
            check.setTimeInMillis(check.getTimeInMillis() + lastTime * 1000);
            resultTime = datePortion + "T" + new SimpleDateFormat("HHmmss").format(check.getTime()) + "Z";
        } catch (Exception e) {
            e.printStackTrace();
            resultTime = "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("getCurrentPlayTime()");
        sb.append("  lastTime = ");
        sb.append(lastTime);
        sb.append("  ,resultTime = ");
        sb.append(resultTime);
        LogManager.debug();

        return resultTime;
    }

    /**
     * Passes the current profileInfo and this activity, a CallViewCallback, so session events come
     * back through the callback methods below.
     */
    private void startPlaySession() {
        playbackSession = new LiveMediaSession(this, jid, privateKey, profileInfo, "", this);
        playbackSession.start();
    }

    /**
     * Shows or hides the seek bar row; a null layout is ignored.
     */
    private void setControllerVisible(boolean isControllerVisible) {
        if (seekBarLayout != null) {
            seekBarLayout.setVisibility(isControllerVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same rule for the pause check box.
     */
    private void setCheckBoxVisible(boolean isControllerVisible) {
        if (checkBox != null) {
            checkBox.setVisibility(isControllerVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Restarts the renderer's draw thread and takes audio focus for music playback. With no
     * renderer it only logs and returns, leaving focus as it was.
     */
    final void requestAudioFocus() {
        try {
            if (rendererView == null) {
                LogManager.warn();
                return;
            }
            rendererView.restartDrawThread();
            audioManager = (AudioManager) getSystemService("audio");
            try {
                audioManager.abandonAudioFocus(audioFocusListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Focus is abandoned first so the
            // same listener is not registered twice, and the volume keys then adjust the music
            // stream.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels and forgets the play timer. This stops tick and time-up callbacks, and later checks
     * for a null playTimer see no running timer.
     */
    private void cancelPlayTimer() {
        if (playTimer != null) {
            playTimer.cancel();
            playTimer = null;
        }
    }

    /**
     * Stops audio in this order: turns off buffering on the shared StreamBufferItem, gives up
     * focus, tells the audio stream thread to stop sending and running, unmutes music, interrupts
     * the record-play thread and releases the AudioRecord. Each step has its own try, so one
     * failing step does not skip the rest.
     */
    private void releaseAudio() {
        if (streamBufferItem != null) {
            streamBufferItem.bufferEnabled = false;
        }
        if (audioManager != null) {
            try {
                audioManager.abandonAudioFocus(audioFocusListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (audioPlayThread != null) {
                audioPlayThread.sending = false;
                audioPlayThread.running = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The field is cleared even if setting the flags throws, so startAudio, which calls
            // this first, always builds a new thread.
            audioPlayThread = null;
        }
        if (audioPlayThread != null) {
            audioPlayThread.sending = false;
        }
        try {
            if (audioManager != null) {
                LogManager.debug();
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            } else {
                LogManager.warn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (audioRenderThread != null) {
                audioRenderThread.interrupt();
                audioRenderThread = null;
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

    /**
     * Interrupting the thread makes its sleep throw, which ends the wait before any UI work is
     * posted.
     */
    private void stopRenderThread() {
        if (waitThread != null) {
            waitThread.interrupt();
            waitThread = null;
        }
    }

    /**
     * Starts a background thread that polls the renderer every 100 ms until it draws. On the UI
     * thread it then clears the progress dialog, restores the controls and starts a new PlayTimer
     * for the slot. Any earlier wait thread is interrupted first, so only one wait runs.
     */
    final void startRenderWait() {
        LogManager.debug();
        stopRenderThread();
        waitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (rendererView == null) {
                        // The renderer may be null here; it is looked up again from the layout
                        // before polling.
                        rendererView = (RendererView) findViewById(R.id.playbackView);
                    }
                    // Wait until the renderer starts drawing frames
                    while (rendererView != null && !rendererView.isDrawing()) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogManager.debug();
                            cancelTimeOutAndProgress();
                            // currentTime restarts from the position playback was resumed at,
                            // before any tick arrives.
                            currentTime = saveTime;
                            if (controlPanel != null) {
                                // The seek bar row and check box follow the top panel, so they
                                // appear only if the user has the controls open.
                                boolean isControllerVisible = controlPanel.getVisibility() == View.VISIBLE;
                                setControllerVisible(isControllerVisible);
                                setCheckBoxVisible(isControllerVisible);
                            }
                            // The seek bar is enabled here only after a restart; otherwise the
                            // first tick enables it.
                            if (playbackSeekBar != null && isRestart) {
                                playbackSeekBar.setEnabled(true);
                            }
                            isPaused = false;
                            isRestart = false;
                            cancelTimeOutAndProgress();
                            cancelPlayTimer();
                            playTimer = new PlayTimer();
                            PlayTimer timer = playTimer;
                            // getSeconds returns milliseconds of the day, so duration is the slot
                            // length in milliseconds. Example: 100000 to 103000 gives 1800000, and
                            // the timer timeout becomes 1806000 with the 6000 extra.
                            int startMillis = PlayTimer.getSeconds(playbackStartTime);
                            timer.duration = PlayTimer.getSeconds(playbackEndTime) - startMillis;
                            timer.setTimeout(timer.duration + timer.extraTimeout);
                            StringBuilder sb = new StringBuilder();
                            sb.append("Thread Start Play mCurrentTime = ");
                            sb.append(rendererView.getCurrentPlayTime() / 1000);
                            LogManager.info();
                            // Ticks come from the timer's background loop about every 500 ms and
                            // are moved to the UI thread before touching views. Time-up fires only
                            // if the timer reaches its timeout without being cancelled.
                            playTimer.listener = new PlayTimerListener() {
                                @Override
                                public void onTick() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (rendererView != null) {
                                                    // The first tick after a start enables the seek bar
                                                    // if it is still disabled.
                                                    if (!(playTimer == null || playbackSeekBar == null || playbackSeekBar.isEnabled())) {
                                                        playbackSeekBar.setEnabled(true);
                                                    }
                                                    if (playTimer != null) {
                                                        // The position in seconds is the renderer's elapsed
                                                        // milliseconds divided by 1000, plus the offset
                                                        // playback started from. For example, 30500 ms after
                                                        // resuming at 600 gives 630.
                                                        currentTime = ((int) rendererView.getCurrentPlayTime()) / 1000;
                                                        // timeOut is the slot length in seconds and becomes
                                                        // the seek bar maximum, so progress and saveTime
                                                        // share the same seconds scale.
                                                        int timeOut = playTimer.duration / 1000;
                                                        currentTime += saveTime;
                                                        if (playbackSeekBar != null && !isSeeking) {
                                                            playbackSeekBar.setMax(timeOut);
                                                            playbackSeekBar.setProgress(currentTime);
                                                        }
                                                        StringBuilder sb = new StringBuilder();
                                                        sb.append("Play mCurrentTime = ");
                                                        sb.append(currentTime);
                                                        sb.append(", mSaveTime = ");
                                                        sb.append(saveTime);
                                                        sb.append(", timeOut = ");
                                                        sb.append(timeOut);
                                                        LogManager.info();
                                                        // Counts consecutive ticks with no change in
                                                        // position; any change resets the count.
                                                        if (lastTime == currentTime) {
                                                            sameTimeCount++;
                                                        } else {
                                                            lastTime = currentTime;
                                                            sameTimeCount = 0;
                                                        }
                                                        // Playback is stalled near the end of the slot
                                                        boolean isStalled = !(timeOut - currentTime > 6 || 6 > sameTimeCount / 2);
                                                        // Returning here keeps playback going. Reaching
                                                        // timeOut, or a stall near the end, falls through to
                                                        // finish the slot.
                                                        if (currentTime < timeOut) {
                                                            if (!isStalled) {
                                                                return;
                                                            }
                                                        }
                                                        // The timer is cancelled first so that no further
                                                        // tick repeats the end handling.
                                                        playTimer.cancel();
                                                        if (playbackSeekBar != null) {
                                                            playbackSeekBar.setEnabled(false);
                                                            playbackSeekBar.setProgress(playbackSeekBar.getMax());
                                                        }
                                                        // With another slot left, playback stops as paused
                                                        // and the user is asked about the next slot.
                                                        // Otherwise the slot counts as finished and the
                                                        // disconnect dialog shows the ended message.
                                                        if (hasNextTimeSlot()) {
                                                            isPaused = true;
                                                            tearDownPlayback();
                                                            showNextSlotDialog();
                                                        } else {
                                                            isPlaybackTimeOut = true;
                                                            showDisconnectDialog();
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onTimeUp() {
                                    if (playbackSeekBar != null) {
                                        playbackSeekBar.setProgress(playbackSeekBar.getMax());
                                    }
                                    if (hasNextTimeSlot()) {
                                        isPaused = true;
                                        tearDownPlayback();
                                        showNextSlotDialog();
                                        return;
                                    }
                                    isPlaybackTimeOut = true;
                                    showDisconnectDialog(R.string.cm_playback_ended);
                                }
                            };
                            playTimer.start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        waitThread.start();
    }

    /**
     * Sets the renderer's drawing size from the display and records the orientation on the shared
     * StreamBufferItem.
     */
    private void updateRendererSize(Configuration config) {
        try {
            if (rendererView != null) {
                Display display = getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                StringBuilder sb = new StringBuilder();
                sb.append("setConfiguration() NetworkUtils.getStatusBarHeight(this) = ");
                sb.append(NetworkUtils.getStatusBarHeight(this));
                LogManager.debug();
                StringBuilder sb2 = new StringBuilder();
                sb2.append("setConfiguration() NetworkUtils.getNavigationBarHeight(this) = ");
                sb2.append(NetworkUtils.getNavigationBarHeight(this));
                LogManager.debug();
                int statusBarHeight = NetworkUtils.getStatusBarHeight(this);
                int navigationBarHeight = NetworkUtils.getNavigationBarHeight(this);
                // The status bar height is taken off only on API levels 11 to 13, when the status
                // bar has a height and the navigation bar height is 0. For example, 1280 by 800
                // with a 48-pixel status bar draws at 1280 by 752.
                if (Build.VERSION.SDK_INT < 11 || Build.VERSION.SDK_INT > 13 || statusBarHeight <= 0 || navigationBarHeight != 0) {
                    rendererView.setDisplaySize(width, height);
                } else {
                    rendererView.setDisplaySize(width, height - NetworkUtils.getStatusBarHeight(this));
                }
            }
            // The flag is kept on the shared StreamBufferItem.
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                streamBufferItem.portraitMode = true;
            } else {
                streamBufferItem.portraitMode = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearOptionMenuKeepEnable(CameraMediaLiveFragment.BottomMenuItem item) {
    }

    @Override
    public void setOptionMenuKeepEnable(CameraMediaLiveFragment.BottomMenuItem item, boolean enable) {
    }

    @Override
    public void showROIConnectFailDialog() {
    }

    @Override
    public void sendCmdUser() {
    }

    @Override
    public void startXmppRelay() {
    }

    /**
     * When a TURN relay starts, a progress dialog with a 20000 timeout is shown on the UI thread,
     * and expiry tears playback down. receiveIceRelayPacket cancels it once relay data arrives.
     */
    @Override
    public void startTurnRelay() {
        LogManager.debug();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    startTimeOutWithProgress(20000, new TimeOutListener() {
                        @Override
                        public void onTimeOut() {
                            tearDownPlayback();
                        }
                    }, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void stopTurnRelay() {
    }

    /**
     * Always false here, whatever the isForceStop field holds.
     */
    @Override
    public boolean isForceStop() {
        return false;
    }

    /**
     * Drops any previous audio first, then starts an audio stream thread only when the profile has
     * audio and back was not pressed.
     */
    @Override
    public void startAudio() {
        releaseAudio();
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("mProfileInfo.isAudioEnabled() = ");
            sb.append(profileInfo.hasAudio());
            LogManager.debug();
            if (!isBackPressed && profileInfo != null && profileInfo.hasAudio()) {
                if (isBackPressed) {
                    releaseAudio();
                    return;
                }
                try {
                    // A thread that exists but is not alive is started; a live one is left
                    // running.
                    if (audioPlayThread != null) {
                        if (!audioPlayThread.isAlive()) {
                            audioPlayThread.start();
                        }
                    } else {
                        audioPlayThread = new AudioStreamThread();
                        audioPlayThread.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void audioSendStopped() {
    }

    @Override
    public void requestXmppMessage(String tag, String param) {
    }

    /**
     * Chooses the message from the flags: the ended text only when the slot timed out and no
     * forced stop happened, the interrupted text in every other case.
     */
    @Override
    public void showDisconnectDialog() {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("DISCONNECT_DIALOG isForceStop = ");
            sb.append(isForceStop);
            sb.append("  , isPlaybackTimeOut = ");
            sb.append(isPlaybackTimeOut);
            sb.append("   , isRestart = ");
            sb.append(isRestart);
            LogManager.debug();
            if (!isForceStop && isPlaybackTimeOut) {
                showDisconnectDialog(R.string.cm_playback_ended);
            } else {
                showDisconnectDialog(R.string.camconf_playback_interrupted);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showDisconnectDialog(final int messageResId) {
        LogManager.debug();
        if (!isMessageDialogShowing()) {
            try {
                cancelTimeOutAndProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessageDialog(getString(messageResId), new DialogCallback() {
                            @Override
                            public void onDismiss() {
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onClick() {
                                finish();
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tearDownPlayback();
                }
            });
        }
    }

    @Override
    public void checkNetworkStatus(String protocol, String ip, String port) {
    }

    @Override
    public void checkPrivacyMode() {
    }

    @Override
    public void receiveIceRelayPacket() {
        cancelTimeOutAndProgress();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_fragment_playback;
    }

    /**
     * Every stop path calls this. It leaves the pause and restart flags alone, so callers set them
     * first to steer onSessionDeinit. The RTSP header and URI are cleared so that no stale Range
     * remains before the next startPlayback.
     */
    final void tearDownPlayback() {
        releaseAudio();
        stopRenderThread();
        cancelPlayTimer();
        if (playbackSession != null) {
            playbackSession.stop();
        }
        callManager.clearRtspHeader();
        callManager.setRtspUri("");
    }

    @Override
    public void onSessionDeinit() {
        LogManager.debug();

        StringBuilder sb = new StringBuilder();
        sb.append("isPlayPause = ");
        sb.append(isPaused);
        sb.append("  , isRestart = ");
        sb.append(isRestart);
        sb.append("  , isNextPlay() = ");
        sb.append(hasNextTimeSlot());
        LogManager.debug();
        if (!isPaused) {
            showDisconnectDialog();
        } else if (isRestart) {
            createPlaybackProfile();
            // The same restart sequence as a seek: new profile, a Range from the saved position to
            // the slot end, audio focus, then the render wait.
            startPlayback(getCurrentPlayTime(saveTime), playbackEndTime);
            requestAudioFocus();
            startRenderWait();
        } else if (isPlayEnded) {
            isPlayEnded = false;
            if (hasNextTimeSlot()) {
                showNextSlotDialog();
            } else {
                isPlaybackTimeOut = true;
                showDisconnectDialog();
            }
            closeProgressDialog();
        } else {
            closeProgressDialog();
        }
    }

    /**
     * Slots found by the search screen. onCreate replaces this empty list with
     * PlaybackSearchActivity.timeRanges when that is set.
     */
    private ArrayList<TimeRange> timeList = new ArrayList<>();

    /**
     * Builds playbackStartTime and playbackEndTime for slot currPosition, padding month, day and
     * each time field to two digits. For example, month 3, day 7 and a start of 9:05:00 give the
     * digits 03 and 07 and the time 090500. An index outside timeList throws from get.
     */
    private void updateTimeRange(int currPosition) {
        TimeRange timeRange = timeList.get(currPosition);
        GregorianCalendar startRange = timeRange.startTime;
        GregorianCalendar endRange = timeRange.endTime;
        // Only the time of day comes from the range; the date comes from year, month and day.
        int startHour = startRange.get(Calendar.HOUR_OF_DAY);
        int startMinute = startRange.get(Calendar.MINUTE);
        int startSecond = startRange.get(Calendar.SECOND);
        int endHour = endRange.get(Calendar.HOUR_OF_DAY);
        int endMinute = endRange.get(Calendar.MINUTE);
        int endSecond = endRange.get(Calendar.SECOND);
        String monthResult = month < 10 ? "0" + month : String.valueOf(month);
        String dayResult = day < 10 ? "0" + day : String.valueOf(day);
        String startHourResult = startHour < 10 ? "0" + String.valueOf(startHour) : String.valueOf(startHour);
        String startMinuteResult = startMinute < 10 ? "0" + String.valueOf(startMinute) : String.valueOf(startMinute);
        String startSecondResult = startSecond < 10 ? "0" + String.valueOf(startSecond) : String.valueOf(startSecond);
        String endHourResult = endHour < 10 ? "0" + String.valueOf(endHour) : String.valueOf(endHour);
        String endMinuteResult = endMinute < 10 ? "0" + String.valueOf(endMinute) : String.valueOf(endMinute);
        String endSecondResult = endSecond < 10 ? "0" + String.valueOf(endSecond) : String.valueOf(endSecond);
        // The year is inserted as an int without padding.
        String startResult = String.format("%s%s%sT%s%s%sZ", new Object[]{Integer.valueOf(year), monthResult, dayResult, startHourResult, startMinuteResult, startSecondResult});
        String endResult = String.format("%s%s%sT%s%s%sZ", new Object[]{Integer.valueOf(year), monthResult, dayResult, endHourResult, endMinuteResult, endSecondResult});
        playbackStartTime = startResult;
        playbackEndTime = endResult;
    }

    /**
     * Shows the slot bounds as HH:mm:ss; a view missing from the layout is skipped.
     */
    private void showTimes(String startTime, String endTime) {
        if (startTimeView != null) {
            String startTimeStr = getTime(startTime);
            startTimeView.setText(startTimeStr);
        }
        if (endTimeView != null) {
            String endTimeStr = getTime(endTime);
            endTimeView.setText(endTimeStr);
        }
    }

    // Formats "yyyyMMddTHHmmssZ" as "HH:mm:ss"
    private static String getTime(String timestamp) {
        // Example: a time part of 093005 gives 09:30:05. Without a "T" the split yields one
        // element and null is returned.
        String[] dateTime = timestamp.split("T");
        if (dateTime != null && dateTime.length > 1) {
            String timePart = dateTime[1].split("Z")[0];
            String result = (timePart.substring(0, 2) + ":") + (timePart.substring(2, 4) + ":");
            result = result + timePart.substring(4, 6);
            return result;
        }
        return null;
    }

    /**
     * True unless the position is the last index of timeList; a null list also counts as having a
     * next slot. With 3 slots, position 2 gives false and positions 0 and 1 give true.
     */
    final boolean hasNextTimeSlot() {
        if (PlaybackActivity2.this.timeList == null || playbackPosition != timeList.size() - 1) {
            return true;
        }
        return false;
    }

    /**
     * Asks whether to stop or go on. Stopping tears down and leaves; going on plays the next slot
     * from its start. Nothing is shown if a message dialog is already open.
     */
    final void showNextSlotDialog() {
        if (!isMessageDialogShowing()) {
            showConfirmDialog(getString(R.string.cm_confirm_stop_playback), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    tearDownPlayback();
                    onBackPressed();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The next slot starts at offset 0, so saveTime and the seek bar are reset
                    // before the new session.
                    saveTime = 0;
                    playbackSeekBar.setProgress(0);
                    tearDownPlayback();
                    showProgressDialogWithCancel(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            tearDownPlayback();
                            onBackPressed();
                        }
                    });
                    startTimeOutWithProgress(25000, new TimeOutListener() {
                        @Override
                        public void onTimeOut() {
                            LogManager.info();
                            showDisconnectDialog(R.string.cm_playback_stream_error);
                        }
                    }, false);
                    createPlaybackProfile();
                    // The position is advanced before updateTimeRange reads it, so the new bounds,
                    // the labels and the Range all belong to the next slot.
                    PlaybackActivity2.this.updateTimeRange(PlaybackActivity2.this.playbackPosition = PlaybackActivity2.this.playbackPosition + 1);
                    showTimes(playbackStartTime, playbackEndTime);
                    startPlayback(playbackStartTime, playbackEndTime);
                    requestAudioFocus();
                    startRenderWait();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneStateListener = new CallStateListener();
        // The wake lock is acquired in onResume and released in onStop.
        wakeLock = ((PowerManager) getSystemService("power")).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ExampleApp");
        try {
            isStarted = false;
            isBackPressed = false;
            zoomControl = ZoomControl.getInstance();
            streamBufferItem = StreamBufferItem.getInstance();
            streamState = RtspClient.getInstance();
            profileRepository = VoiceRecorder.getInstance();
            if (PlaybackSearchActivity.timeRanges != null) {
                timeList = PlaybackSearchActivity.timeRanges;
                StringBuilder sb = new StringBuilder();
                sb.append("PlayBackTimeLineActivity.mTimeList.size() = ");
                sb.append(PlaybackSearchActivity.timeRanges.size());
                LogManager.debug();
            } else {
                LogManager.warn();
            }
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                playbackPosition = extras.getInt("extrasPlayBackPlayPosition");
                // extrasDate is split on dots into year, month and day, in that order.
                String[] date = extras.getString("extrasDate").split("\\.");
                year = Integer.parseInt(date[0]);
                month = Integer.parseInt(date[1]);
                day = Integer.parseInt(date[2]);
                privateKey = extras.getString("privateKey");
                jid = extras.getString("JID");
                isCheckCmdUser = extras.getBoolean("checkCmdUser", false);
                isLanguageChanged = extras.getBoolean("extrasChangeLanguage", false);
                playbackStartTime = extras.getString("playbackStartTime");
                playbackEndTime = extras.getString("playbackEndTime");
                // The raw block supplies the serial field used below as the model name fallback.
                byte[] blockData = extras.getByteArray("systemData");
                systemData = new ExtendedBlock(blockData);
            }
            // For a known camera, the model name comes from the roster, with the serial field of
            // systemData as the fallback when that name is blank. For an unknown camera, the
            // nickname falls back to the roster user name.
            RosterInfo cameraInfo = RosterManager.getInstance().getRosterInfo(jid);
            if (cameraInfo != null) {
                selectedModel = RosterManager.getInstance().getModelName(jid);
                nickname = cameraInfo.getNickName();
                if (NetworkUtils.isBlank(selectedModel)) {
                    selectedModel = systemData.readString(ExtendedBlock.serialField);
                }
            } else {
                if (NetworkUtils.isBlank(selectedModel)) {
                    selectedModel = systemData.readString(ExtendedBlock.serialField);
                }
                if (NetworkUtils.isBlank(nickname)) {
                    nickname = RosterManager.getUserName(jid);
                }
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append("initData mSelectedModel = ");
            sb2.append(selectedModel);
            LogManager.info();
            isPlaybackTimeOut = false;
            rendererView = (RendererView) findViewById(R.id.playbackView);
            this.videoLayout = (LinearLayout) findViewById(R.id.video_playback);
            controlPanel = (LinearLayout) findViewById(R.id.fragment_player_top_layout);
            titleView = (TextView) findViewById(R.id.fragment_player_camera_name);
            controlPanel.setVisibility(View.GONE);
            // After the first layout pass, the top panel's top margin is set to the status bar
            // height, so it sits below the status bar when shown.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(controlPanel.getLayoutParams());
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    int statusBarHeight = UserPreferences.getStatusBarHeight(getApplicationContext());
                    params.setMargins(0, statusBarHeight, 0, 0);
                    controlPanel.setLayoutParams(params);
                }
            });
            startTimeView = (TextView) findViewById(R.id.startTimeTextView);
            endTimeView = (TextView) findViewById(R.id.endTimeTextView);
            checkBox = (CheckBox) findViewById(R.id.checkbox);
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
            checkBox.setVisibility(View.GONE);
            zoomControl.zoomLayout = videoLayout;
            seekBarLayout = (RelativeLayout) findViewById(R.id.containerCertificationSeekbar);
            playbackSeekBar = (SeekBar) findViewById(R.id.seekBar);
            playbackSeekBar.setEnabled(false);
            // Consuming touches on the seek bar row keeps them from reaching the video behind it.
            seekBarLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            playbackSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    LogManager.debug();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    LogManager.debug();
                    isSeeking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    LogManager.debug();
                    isSeeking = false;
                    if (!isMessageDialogShowing()) {
                        // Seek bar progress is in seconds from the slot start, so it serves as
                        // saveTime directly.
                        saveTime = playbackSeekBar.getProgress();
                        LogManager.debug();
                        isRestart = true;
                        tearDownPlayback();
                        showProgressDialogWithCancel(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                tearDownPlayback();
                                onBackPressed();
                            }
                        });
                        startTimeOutWithProgress(25000, new TimeOutListener() {
                            @Override
                            public void onTimeOut() {
                                LogManager.info();
                                showDisconnectDialog();
                            }
                        }, false);
                        if (playbackSeekBar != null) {
                            playbackSeekBar.setEnabled(false);
                        }
                        String currentPlayTime = getCurrentPlayTime(saveTime);
                        StringBuilder sb = new StringBuilder();
                        sb.append("startTime = ");
                        sb.append(currentPlayTime);
                        sb.append("  , mPlaybackEndTime = ");
                        sb.append(playbackEndTime);
                        LogManager.debug();
                        // Same decision as unchecking the pause box. At the slot end nothing is
                        // requested; when already paused a new session starts now. Otherwise
                        // playback is paused and stopped, with isRestart left true so
                        // onSessionDeinit restarts it.
                        if (currentPlayTime.equals(playbackEndTime)) {
                            isPlayEnded = true;
                            isPaused = true;
                            isRestart = false;
                        } else if (isPaused) {
                            isRestart = false;
                            createPlaybackProfile();
                            startPlayback(currentPlayTime, playbackEndTime);
                            requestAudioFocus();
                            startRenderWait();
                        } else {
                            isPaused = true;
                            tearDownPlayback();
                        }
                    }
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("mPlayBackSeekBar.getProgress() = ");
                    sb2.append(playbackSeekBar.getProgress());
                    LogManager.debug();
                }
            });
            if (rendererView == null) {
                rendererView = (RendererView) findViewById(R.id.playbackView);
            }
            if (videoLayout != null) {
                videoLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        return true;
                    }
                });
            }
            // A short tap on the video toggles the top panel, seek bar and check box. A movement
            // of more than 15 dp between down and up is ignored.
            rendererView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent e) {
                    if (e != null) {
                        if (zoomControl == null) {
                            zoomControl = ZoomControl.getInstance();
                        }
                        int action = e.getAction();
                        if (action == MotionEvent.ACTION_DOWN) {
                            touchDownX = e.getX();
                            touchDownY = e.getY();
                        } else if (action == MotionEvent.ACTION_UP) {
                            touchUpX = e.getX();
                            touchUpY = e.getY();
                            try {
                                double distance = ZoomControl.getDistance(touchDownX, touchUpX, touchDownY, touchUpY);
                                double lmoveMin = NetworkUtils.dpToPxContext(15.0f, getApplicationContext());
                                StringBuilder sb = new StringBuilder();
                                sb.append("setOnTouchListener distance = ");
                                sb.append(distance);
                                sb.append(", moveMinimum = ");
                                sb.append(lmoveMin);
                                LogManager.debug();
                                // A drag is not treated as a tap
                                if (distance > lmoveMin) {
                                    return true;
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                            if (controlPanel != null) {
                                boolean isVisible = controlPanel.getVisibility() == View.VISIBLE;
                                if (isVisible) {
                                    // With FLAG_FORCE_NOT_FULLSCREEN the status bar
                                    // shows together with the control panel.
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                                    controlPanel.setVisibility(View.GONE);
                                    setControllerVisible(false);
                                    setCheckBoxVisible(false);
                                } else {
                                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                                    titleView.setText(nickname);
                                    controlPanel.setVisibility(View.VISIBLE);
                                    setControllerVisible(true);
                                    // The pause box is offered only while frames are being drawn
                                    // or playback is paused.
                                    if (rendererView.isDrawing() || isPaused) {
                                        setCheckBoxVisible(true);
                                    }
                                }
                            }
                        }
                    }
                    // Every event is consumed, so views behind the renderer receive none of them.
                    return true;
                }
            });
            initViews();
            createPlaybackProfile();
            try {
                IntentFilter iFilter = new IntentFilter();
                iFilter.addAction("android.intent.action.LOCALE_CHANGED");
                registerReceiver(localeReceiver, iFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After a locale change, playback is ended with the disconnect dialog.
            if (isLanguageChanged) {
                showDisconnectDialog();
            }
            // Bounds from the intent are used as given; only when either is blank are they built
            // from timeList.
            if (NetworkUtils.isBlank(playbackStartTime) || NetworkUtils.isBlank(playbackEndTime)) {
                updateTimeRange(playbackPosition);
            }
            showTimes(playbackStartTime, playbackEndTime);
            // Only the RTSP request starts here; audio focus and the render wait follow in
            // onResume.
            startPlayback(playbackStartTime, playbackEndTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onDestroy removes the listener again with LISTEN_NONE.
        try {
            ((TelephonyManager) getSystemService("phone")).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogManager.debug();
        isForceStop = false;
        try {
            // A positive saveTime with no dialog open means onPause kept the position, so the
            // session is restarted. onStop sets saveTime to 0, which skips this after the activity
            // was stopped.
            if (!isMessageDialogShowing() && saveTime > 0) {
                playbackSession.restart();
            }
            if (streamState == null) {
                streamState = RtspClient.getInstance();
            }
            if (streamBufferItem == null) {
                streamBufferItem = StreamBufferItem.getInstance();
            }
            // The thread is only created here; startAudio decides whether to start it.
            if (audioPlayThread == null) {
                audioPlayThread = new AudioStreamThread();
            }
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
            try {
                ((NotificationManager) getSystemService("notification")).cancel(5222);
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestAudioFocus();
            // Unregistering first avoids a double registration; the exception raised when it was
            // not registered is ignored.
            try {
                unregisterReceiver(screenReceiver);
            } catch (Exception e) {
            }
            try {
                IntentFilter iFilter = new IntentFilter("android.intent.action.SCREEN_ON");
                iFilter.addAction("android.intent.action.SCREEN_OFF");
                registerReceiver(screenReceiver, iFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateRendererSize(getResources().getConfiguration());
            // The wait is restarted when frames are not already being drawn, or when the play
            // timer was cancelled and no dialog is open.
            if (rendererView != null && (!rendererView.isDrawing() || (playTimer == null && !isMessageDialogShowing()))) {
                startRenderWait();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (audioManager != null) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isStarted is reset here and in onCreate.
        isStarted = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogManager.debug();
        try {
            // The current system configuration is applied first, so the renderer size and
            // orientation flag match the device before pausing.
            onConfigurationChanged(Resources.getSystem().getConfiguration());
            if (!NetworkUtils.isScreenOff(this) && !NetworkUtils.isKeyguardLocked(this)) {
                if (!isMessageDialogShowing()) {
                    isPaused = true;
                    saveTime = playbackSeekBar.getProgress();
                    if (playTimer != null) {
                        playTimer.cancel();
                        playTimer = null;
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                // The alternate address is dropped so the next connection does not reuse it.
                streamState.useAltAddress = false;
                tearDownPlayback();
                isForceStop = true;
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        LogManager.debug();
        isForceStop = true;
        // With isPaused false, a later session end is treated as unrequested and shows the
        // disconnect dialog.
        isPaused = false;
        saveTime = 0;
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                LogManager.debug();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                LogManager.debug();
                // An open dialog is replaced by the disconnect dialog, which now shows the
                // interrupted message because isForceStop is set.
                if (isMessageDialogShowing()) {
                    dismissMessageDialog();
                    showDisconnectDialog();
                }
                tearDownPlayback();
                closeProgressDialog();
                try {
                    zoomControl.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (streamState != null) {
                        streamState.useAltAddress = false;
                        streamState.started = false;
                        streamState.ready = false;
                    }
                    try {
                        System.gc();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogManager.debug();
                    try {
                        if (rendererView != null) {
                            rendererView.release();
                            rendererView.clearFocus();
                            rendererView.destroyDrawingCache();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogManager.debug();
        try {
            ((TelephonyManager) getSystemService("phone")).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            try {
                unregisterReceiver(localeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Configuration config = newConfig;
        if (DeviceTypeHelper.useSystemConfiguration()) {
            config = Resources.getSystem().getConfiguration();
        }
        updateRendererSize(config);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        isBackPressed = true;
        if (playbackSession != null) {
            playbackSession.onBackPressed();
        }
        super.onBackPressed();
    }

    /**
     * Registered in onCreate for call state changes and removed in onDestroy.
     */
    final class CallStateListener extends PhoneStateListener {
        private CallStateListener() {
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing mutes the music stream and
            // ends playback as a forced stop; off-hook unmutes it.
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                // The idle state only logs; playback is not resumed here.
                StringBuilder sb = new StringBuilder();
                sb.append("PhoneState STATE_IDLE : Incoming number ");
                sb.append(incomingNumber);
                LogManager.info();
            } else if (state == TelephonyManager.CALL_STATE_RINGING) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("PhoneState STATE_RINGING : Incoming number ");
                sb2.append(incomingNumber);
                LogManager.info();
                isForceStop = true;
                try {
                    if (audioManager != null) {
                        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    }
                    showDisconnectDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append("PhoneState STATE_OFFHOOK : Incoming number ");
                sb3.append(incomingNumber);
                LogManager.info();
                try {
                    if (audioManager != null) {
                        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Callbacks from PlayTimer: onTick on every loop pass, onTimeUp when its timeout passes.
     */
    interface PlayTimerListener {
        void onTick();

        void onTimeUp();
    }

    /**
     * Background loop that wakes every 500 ms, calls onTick, and ends when cancelled or timed out.
     * Callers set duration, the timeout and the listener before start.
     */
    final class PlayTimer extends BackgroundTask {
        /**
         * Milliseconds added to duration for the timeout, so ticks get a chance to end the slot
         * before onTimeUp.
         */
        int extraTimeout = 6000;
        int duration = -1;
        PlayTimerListener listener = null;

        PlayTimer() {
            super(null);
        }

        // Converts the time part of "yyyyMMddTHHmmssZ" to milliseconds of the day
        static int getSeconds(String Date_Time) {
            int totalSecTime = 0;
            String reTime = Date_Time.split("T")[1].split("Z")[0];
            String hour = reTime.substring(0, 2);
            String min = reTime.substring(2, 4);
            String sec = reTime.substring(4, 6);
            try {
                totalSecTime = (Integer.valueOf(hour).intValue() * 3600) + (Integer.valueOf(min).intValue() * 60) + Integer.valueOf(sec).intValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return totalSecTime * 1000;
        }

        @Override
        public void onPreExcute() {
        }

        @Override
        public void onTimeout() {
            if (listener != null) {
                listener.onTimeUp();
            }
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public int doInBackground() throws InterruptedException {
            // Each pass sleeps, ticks and only then checks for cancel or timeout, so one more tick
            // can run after cancel is requested.
            while (true) {
                Thread.sleep(500);
                if (listener != null) {
                    listener.onTick();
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
        public Object onPostExcute(int result) {
            return null;
        }
    }

}
