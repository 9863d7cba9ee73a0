/*
 * Plays back one recorded stream, chosen by the intent extras, in a renderer view with a seek bar,
 * a stop/resume check box and elapsed and total time labels. onCreate reads the extras, gets the
 * stream duration from PhoneRecordController, wires the views, requests audio focus and calls
 * waitForRenderer and startPlayback(0). The controller answers through onStartPlayback, which
 * starts an AudioStreamThread, and onPlaybackFinished, which restarts or ends the run.
 * waitForRenderer polls until the view draws and then starts a PlaybackTimerTask whose ticks move
 * the seek bar. The flags isPlaying, isRestart, isFinished, isForceStop and isPlaybackTimeOut are
 * shared by these paths and decide whether a run restarts and which closing dialog appears.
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
import android.os.Build;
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

import com.priveria.shc.main.live.RendererView;

public class PlaybackActivity extends BaseDeviceActivity implements PlaybackListener
{
    static final String TAG;
    /**
     * Read from the "extrasChangeLanguage" extra. When true, onCreate goes straight to
     * showDisconnectDialog after setting up the views.
     */
    private boolean isLanguageChanged;

    static
    {
        TAG = PlaybackActivity.class.getSimpleName();
    }

    private CallStateListener phoneStateListener;
    private PowerManager.WakeLock wakeLock;
    /**
     * Shared StreamBufferItem singleton. stopPlayback clears its bufferEnabled flag, and
     * applyLayoutConfig sets its portraitMode from the orientation.
     */
    private StreamBufferItem playerController;
    private AudioManager audioManager;
    private StreamProfile streamSource;
    /**
     * Audio thread started by onStartPlayback. stopPlayback clears its running flag and drops the
     * reference, so each start gets a new thread.
     */
    private AudioStreamThread playbackThread;
    /**
     * Background thread created by waitForRenderer to poll the renderer. interruptRenderThread
     * interrupts it and clears this field before any new wait begins.
     */
    private Thread rendererThread;
    /**
     * Progress timer for the current run. waitForRenderer replaces it each time, and cancelTimer
     * cancels it and sets it to null.
     */
    PlaybackTimerTask timerTask;
    private ExtendedBlock systemData;
    private String selectedModel;
    String titleName;
    private String jid;
    /**
     * Recording id taken from the "extrasPlayBackData" extra. It is passed as a decimal string to
     * getStreamInfo and initPlayer.
     */
    private long playbackData;
    /**
     * Set by onPause, onStop, the ringing handler and the screen-off receiver, and cleared in
     * onResume. While true, showDisconnectDialog always picks MESSAGE_ERROR4.
     */
    private boolean isForceStop;
    /**
     * Set when the progress timer reaches the end of the stream or a seek lands past it. Together
     * with a false isForceStop it selects DISCONNECT_DIALOG.
     */
    boolean isPlaybackTimeOut;
    /**
     * True while the user drags the seek bar, so timer ticks leave the bar's progress alone and do
     * not pull the thumb back.
     */
    boolean isSeeking;
    /**
     * Set true when the check box stops playback or a seek lands at the end, and cleared when a
     * run restarts. The restart paths and the renderer tap handler read it.
     */
    boolean isPlaying;
    /**
     * Set before a seek or resume restarts playback. If onPlaybackFinished sees it true, it starts
     * again from saveTime. waitForRenderer re-enables the seek bar one second later when it is
     * set, then clears it.
     */
    boolean isRestart;
    /**
     * Set when a requested start position is at or past the end of the stream, so the next
     * onPlaybackFinished shows the end dialog instead of restarting.
     */
    boolean isFinished;
    /**
     * Set in onBackPressed and read by onStartPlayback before it starts the audio thread.
     */
    private boolean isBackPressed;
    RendererView rendererView; 
    private RelativeLayout controlLayout;
    private LinearLayout topLayout;
    LinearLayout bottomLayout;
    TextView titleView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    SeekBar seekBar;
    CheckBox checkBox;
    /**
     * Stream length in seconds. It drives the total time label, the seek and percent conversions
     * to and from milliseconds, and the timer length.
     */
    double streamDuration;
    PhoneRecordController playbackController;
    /**
     * Playback position in ms: renderer play time plus saveTime. Checking the check box copies it
     * into saveTime so that resuming continues from there.
     */
    long currentTime;
    /**
     * Offset in ms where the current run started. It is added to the renderer's play time, which
     * counts from the start of each run.
     */
    long saveTime;
    long lastTime;
    /**
     * Also serves as the key for both requestAudioFocus and abandonAudioFocus, so a new request
     * replaces the old one.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;

    public PlaybackActivity()
    {
        super();
        phoneStateListener = null;
        wakeLock = null;
        playerController = null;
        audioManager = null;
        streamSource = null;
        playbackThread = null;
        rendererThread = null;
        timerTask = null;
        systemData = null;
        selectedModel = null;
        titleName = null;
        jid = null;
        playbackData = 0L;
        isForceStop = false;
        isPlaybackTimeOut = false;
        isLanguageChanged = false;
        isSeeking = false;
        isPlaying = false;
        isRestart = false;
        isFinished = false;
        isBackPressed = false;
        rendererView = null;
        controlLayout = null;
        topLayout = null;
        bottomLayout = null;
        titleView = null;
        currentTimeView = null;
        totalTimeView = null;
        seekBar = null;
        checkBox = null;
        streamDuration = 0.0;
        playbackController = null;
        currentTime = 0L;
        saveTime = 0L;
        lastTime = 0L;
        // Focus changes are ignored. The listener only has to be the same object for both request
        // and abandon.
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener()
        {
            @Override
            public final void onAudioFocusChange(int focusChange)
            {
            }
        };
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        this.phoneStateListener = new CallStateListener();
        // Screen-bright wake lock. onResume acquires it and onStop releases it, so the screen
        // stays on only while the activity is in front.
        this.wakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ExampleApp");

        try
        {
            this.isBackPressed = false;
            // Both controllers are singletons. Setting playbackListener routes onStartPlayback and
            // onPlaybackFinished back to this activity, and it must be set before initPlayer and
            // startPlayback.
            this.playerController = StreamBufferItem.getInstance();
            this.playbackController = PhoneRecordController.getInstance();
            PhoneRecordController.init(this.getApplicationContext());
            this.playbackController.playbackListener = this;
            Bundle extras = this.getIntent().getExtras();
            // Without extras, every field below keeps the value the constructor gave it.
            if (extras != null)
            {
                this.jid = extras.getString("JID");
                this.isLanguageChanged = extras.getBoolean("extrasChangeLanguage", false);
                this.systemData = new ExtendedBlock(extras.getByteArray("systemData"));
                this.playbackData = extras.getLong("extrasPlayBackData");
                this.titleName = extras.getString("titleName");
            }

            // The model name comes from the roster entry for the jid. If it is blank, the serial
            // field of the system data block is used instead.
            this.selectedModel = RosterManager.getInstance().getModelName(this.jid);
            if (NetworkUtils.isBlank(this.selectedModel))
            {
                this.selectedModel = this.systemData.readString(ExtendedBlock.serialField);
            }

            StringBuilder builder = new StringBuilder("initData mSelectedModel = ");
            builder.append(this.selectedModel);
            LogManager.onLogStop();
            this.isPlaybackTimeOut = false;

            // Seconds of the recording, taken from the stream info for this id before the player
            // is initialised. The label, the percent and the end checks all depend on it.
            streamDuration = playbackController.getStreamInfo(String.valueOf(playbackData)).getDuration();
            this.playbackController.initUser(this.jid, this.streamSource);
            this.playbackController.initPlayer(this, String.valueOf(this.playbackData));
            
            builder = new StringBuilder("mStreamDuration = ");
            builder.append(streamDuration);
            LogManager.onLogStop();
            LogManager.onLogStop();
            this.rendererView = (RendererView)this.findViewById(R.id.playbackRendererView);
            // The controller draws into this view. initAudioFocus and waitForRenderer later rely
            // on the same view.
            this.playbackController.setRendererView(this.rendererView);
            this.topLayout = (LinearLayout)this.findViewById(R.id.playbackTopLayout);
            this.bottomLayout = (LinearLayout)this.findViewById(R.id.playbackBottomLayout);
            this.titleView = (TextView)this.findViewById(R.id.titleTextView);
            // The bottom bar starts hidden, and each tap on the renderer shows or hides it.
            this.bottomLayout.setVisibility(View.GONE);

             // Keep the bottom layout below the status bar
             final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.bottomLayout.getLayoutParams());
             // Posted to the decor view, so the margin is applied after onCreate returns. Its top
             // margin equals the status bar height from UserPreferences.
             this.getWindow().getDecorView().post(new Runnable() {
                 @Override
                 public final void run()
                 {
                     int statusHeight = UserPreferences.getStatusBarHeight(getApplicationContext());
                     params.setMargins(0, statusHeight, 0, 0); // Left, Top, Right, Bottom
                     bottomLayout.setLayoutParams(params);
                 }
             });

            this.currentTimeView = (TextView)this.findViewById(R.id.playbackCurrentTimeTextView);
            this.totalTimeView = (TextView)this.findViewById(R.id.playbackTotalTimeTextView);
            this.checkBox = (CheckBox)this.findViewById(R.id.playbackCheckBox);
            // Check box toggles stop (checked) and resume (unchecked). See checkedChangeListener.
            this.checkBox.setOnCheckedChangeListener(checkedChangeListener);
            this.checkBox.setVisibility(View.GONE);
            this.controlLayout = (RelativeLayout)this.findViewById(R.id.playImageCallBackLayout);
            this.seekBar = (SeekBar)this.findViewById(R.id.playbackSeekBar);
            // Disabled until the first timer tick of a run enables it, so a seek cannot be made
            // before playback is under way.
            this.seekBar.setEnabled(false);
            setControllerVisible(false);
            // Consumes every touch on the control area, so those touches do not reach the
            // renderer's show/hide handler.
            this.controlLayout.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public final boolean onTouch(View view, MotionEvent event)
                {
                    return true;
                }
            });

            this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
                {
                    LogManager.onLogStart();
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar)
                {
                    LogManager.onLogStart();
                    isSeeking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar)
                {
                    // Time a restart is given before the timeout shows the disconnect dialog.
                    // waitForRenderer cancels the timeout once the renderer draws.
                    final int timeoutMs = 25000;
                    LogManager.onLogStart();
                    isSeeking = false;
                    boolean enabled;
                    if (seekBar != null)
                    {
                        enabled = seekBar.isEnabled();
                    }
                    else
                    {
                        enabled = false;
                    }

                    // A seek acts only when no message dialog is up and the bar is enabled.
                    // Disabling the bar at once blocks a second seek until the next run's first
                    // tick.
                    if((!isMessageDialogShowing()) && (enabled))
                    {
                        if(seekBar != null)
                        {
                            seekBar.setEnabled(false);
                        }

                        // Percent to ms: for a 120 s stream at progress 25, 1000 * 120 * 25 / 100
                        // gives 30000 ms.
                        saveTime = ((long)(1000.0D * streamDuration * seekBar.getProgress() / 100.0D));
                        StringBuilder saveTimeBuilder = new StringBuilder("onStopTrackingTouch mSaveTime = ");
                        saveTimeBuilder.append(saveTime);
                        LogManager.onLogStart();
                        LogManager.onLogStart();
                        try
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public final void run()
                                {
                                    // The check box stays disabled during the restart. The first
                                    // timer tick enables it again.
                                    checkBox.setEnabled(false);

                                    isRestart = true;
                                    // Cancelling the progress dialog gives up the restart:
                                    // playback is torn down and the activity goes back.
                                    showProgressDialogWithCancel(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public final void onCancel(DialogInterface dialog){
                                            tearDownPlayback();
                                            onBackPressed();
                                        }
                                    });

                                    startTimeOutWithProgress(timeoutMs, new TimeOutListener()
                                    {
                                        @Override
                                        public void onTimeOut()
                                        {
                                            LogManager.onLogStop();
                                            showDisconnectDialog();
                                        }
                                    }, false);

                                    StringBuilder builder = new StringBuilder("mStreamDuration = ");
                                    builder.append(streamDuration);
                                    builder.append("   ,  mSaveTime = ");
                                    builder.append(saveTime);
                                    LogManager.onLogStart();
                                    // A seek to the very end does not restart. For a 120 s stream,
                                    // progress 100 gives 120000 ms, which is not below 120000, so
                                    // isFinished is set and the next onPlaybackFinished shows the
                                    // end dialog.
                                    if (saveTime >= streamDuration * 1000.0D)
                                    {
                                        isFinished = true;
                                        isPlaying = true;
                                        isRestart = false;
                                        tearDownPlayback();
                                        return;
                                    }

                                    // When the controller reports a stop and playback was not
                                    // stopped by the check box, only teardown happens here.
                                    // isRestart is still true, so onPlaybackFinished performs the
                                    // restart from saveTime.
                                    boolean stopped = playbackController.stopPlayback();
                                    if ((!isPlaying) && (stopped))
                                    {
                                        tearDownPlayback();
                                        return;
                                    }

                                    // Otherwise the restart happens here: flags are cleared, focus
                                    // is requested again, the renderer wait starts the new timer,
                                    // and startPlayback converts saveTime from ms to seconds.
                                    tearDownPlayback();
                                    isRestart = false;
                                    isPlaying = false;
                                    if (seekBar != null)
                                    {
                                        seekBar.setEnabled(false);
                                    }

                                    initAudioFocus();
                                    waitForRenderer();
                                    startPlayback(saveTime);
                                }
                            });
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }

                    }

                    StringBuilder progressBuilder = new StringBuilder("mPlayBackSeekBar.getProgress() = ");
                    progressBuilder.append(seekBar.getProgress());
                    LogManager.onLogStart();
                }
            });

            // Looks the view up again if the first lookup gave null, before the touch listener is
            // attached to it.
            if (rendererView == null)
            {
                this.rendererView = (RendererView) this.findViewById(R.id.playbackRendererView);
            }

            if (topLayout != null)
            {
                // Consumes touches on the top bar so they do not reach the renderer.
                topLayout.setOnTouchListener(new View.OnTouchListener()
                {
                    @Override
                    public final boolean onTouch(View view, MotionEvent event)
                    {
                        return true;
                    }
                });
            }

            rendererView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public final boolean onTouch(View view, MotionEvent event)
                {
                    if (event != null)
                    {
                        int action = event.getAction();
                        // Action 0 (ACTION_DOWN) is ignored. Action 1 (ACTION_UP) toggles the
                        // bottom bar, the controls and the status bar.
                        switch (action)
                        {
                            case 0: {
                                break;
                            }
                            case 1: {
                                if(bottomLayout != null)
                                {
                                    boolean isSelected = bottomLayout.getVisibility() == View.VISIBLE ? true : false;
                                    if(!isSelected)
                                    {
                                        // FLAG_FORCE_NOT_FULLSCREEN brings the status bar back
                                        // while the controls are shown, and it is cleared again
                                        // when they hide.
                                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                                        titleView.setText(titleName);
                                        bottomLayout.setVisibility(View.VISIBLE);
                                        setControllerVisible(true);
                                        // The check box is offered only while the renderer is
                                        // drawing or after the check box has stopped playback, so
                                        // it can resume.
                                        if ((rendererView.isDrawing()) || (isPlaying))
                                        {
                                            setCheckBoxVisible(true);
                                        }
                                    }
                                    else
                                    {
                                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                                        bottomLayout.setVisibility(View.GONE);
                                        setControllerVisible(false);
                                        setCheckBoxVisible(false);
                                    }
                                }


                            }
                        }

                    }

                return true;
                }
            });

            this.initViews();

            try
            {
                IntentFilter localeFilter = new IntentFilter();
                localeFilter.addAction("android.intent.action.LOCALE_CHANGED");
                // Registered here and unregistered in onDestroy, so a locale change is noticed for
                // the activity's whole life.
                this.registerReceiver(this.localeReceiver, localeFilter);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // A launch carrying the locale-change mark ends straight in the error dialog instead
            // of playing.
            if (isLanguageChanged)
            {
                showDisconnectDialog();
            }

            // The duration is rounded to whole seconds and shown as MM:SS. A 7.6 s stream gives
            // 00:08 and a 75.0 s stream gives 01:15.
            int seconds = (int)Math.round(streamDuration);
            // Minutes get a leading zero only below 10. A 6000 s stream shows 100:00.
            String minutes = ((seconds / 60) < 10 ? "0" : "") + String.valueOf(seconds / 60) + ":";
            seconds = seconds % 60;

            if (currentTimeView != null)
            {
                this.currentTimeView.setText("00:00");
            }

            String totalTime;
            // Seconds are padded to two digits: 5 becomes "05" and 15 stays "15".
            if (seconds >= 10)
            {
                totalTime = minutes+String.valueOf(seconds);
            }
            else
            {
                totalTime = minutes+"0"+String.valueOf(seconds);
            }

            if (totalTimeView != null)
            {
                this.totalTimeView.setText(totalTime);
            }
            initAudioFocus();

            // The wait, which also creates the progress timer, starts only when the view is not
            // already drawing. Then startPlayback(0.0) asks the controller to play from 0 s.
            if ((rendererView != null) && (!rendererView.isDrawing()) )
            {
                waitForRenderer();
            }
            startPlayback(0.0D);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        LogManager.onLogStart();
        this.isForceStop = false;

        try
        {
            if (playerController == null)
            {
                playerController = StreamBufferItem.getInstance();
            }
            if (playbackThread == null)
            {
                playbackThread = new AudioStreamThread();
            }
            if ((wakeLock != null) && (!wakeLock.isHeld()))
            {
                wakeLock.acquire();
            }

            try
            {
                ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(5222);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            try
            {
                // Unregistering first avoids a double registration. unregisterReceiver throws when
                // the receiver is not registered, and that exception is ignored here.
                unregisterReceiver(this.screenReceiver);
            }
            catch (Exception e){
            }

            try
            {
                IntentFilter screenFilter = new IntentFilter("android.intent.action.SCREEN_ON");
                screenFilter.addAction("android.intent.action.SCREEN_OFF");
                this.registerReceiver(this.screenReceiver, screenFilter);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            Configuration configuration = getResources().getConfiguration();
            // Resizes the renderer and sets portrait mode before playback resumes.
            applyLayoutConfig(configuration);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            if (this.audioManager != null)
            {
                // Undoes the mute set by the ringing handler in CallStateListener.
                this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause()
    {
        LogManager.onLogStart();

        try
        {
            Configuration configuration = Resources.getSystem().getConfiguration();
            onConfigurationChanged(configuration);

            // Leaving because the screen turned off or locked stops playback and marks a force
            // stop, so a later showDisconnectDialog shows the generic error.
            if ((NetworkUtils.isScreenOff(this)) || (NetworkUtils.isKeyguardLocked(this)))
            {
                tearDownPlayback();
                this.isForceStop = true;
            }
        }
        catch (Exception e)
        {
            try
            {
                e.printStackTrace();
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onStop()
    {
        LogManager.onLogStart();
        // isForceStop is set before showDisconnectDialog below, so leaving the screen shows MESSAGE_ERROR4.
        // saveTime goes back to 0 for the next start.
        this.isForceStop = true;
        this.isPlaying = false;
        this.saveTime = 0L;

        try
        {
            if ((wakeLock != null) && (wakeLock.isHeld()))
            {
                wakeLock.release();
                LogManager.onLogStart();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try
        {
            this.unregisterReceiver(this.screenReceiver);
        }
        catch (Exception e)
        {
            try
            {
                e.printStackTrace();
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }

        try
        {
            LogManager.onLogStart();

            // Shown only if no dialog is up. showErrorDialog repeats that check and also tears
            // playback down.
            if (!isMessageDialogShowing())
            {
                showDisconnectDialog();
            }

            // Full teardown, then the progress dialog is closed so none stays up while the
            // activity is hidden.
            tearDownPlayback();
            closeProgressDialog();

            try
            {
                System.gc();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            LogManager.onLogStart();

            try
            {
                if (rendererView != null)
                {
                    // The renderer is released last, after the controller reset inside
                    // tearDownPlayback.
                    rendererView.release();
                    rendererView.clearFocus();
                    rendererView.destroyDrawingCache();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        LogManager.onLogStart();

        try
        {
            ((TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE)).listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
            try
            {
                unregisterReceiver(localeReceiver);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }

            dismissMessageDialog();
        }
        catch (Exception e)
        {
                e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        // When DeviceTypeHelper.isTablet() is true, the system configuration is used instead of
        // the one passed in, for both the renderer size and portrait mode.
        if (DeviceTypeHelper.isTablet()){
            applyLayoutConfig(Resources.getSystem().getConfiguration());
        }
        else {
            applyLayoutConfig(configuration);
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onBackPressed()
    {
        // onStartPlayback reads this flag before starting the audio thread.
        this.isBackPressed = true;
        super.onBackPressed();
    }

    private void startPlayback(double startTime)
    {
        double phoneRecordingStartTime = startTime / 1000.0D;
        StringBuilder builder = new StringBuilder("=====startPlayback startTime = ");
        builder.append(startTime);
        builder.append("  ,  phoneRecordingStartTime = ");
        builder.append(phoneRecordingStartTime);
        LogManager.onLogStart();
        if (this.playbackController != null)
        {
            // The player is initialised again before every start, because tearDownPlayback resets the
            // controller between runs.
            this.playbackController.initPlayer(this, String.valueOf(this.playbackData));
            this.playbackController.startPlayback(phoneRecordingStartTime);
            return;
        }

        LogManager.flushLog();
    }

    private void setControllerVisible(boolean visible)
    {
        if (this.controlLayout != null)
        {
            this.controlLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    final void setCheckBoxVisible(boolean visible)
    {
        if (this.checkBox != null)
        {
            this.checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    final void initAudioFocus()
    {
        try
        {
            if (rendererView == null)
            {
                LogManager.flushLog();
                return;
            }
            rendererView.restartDrawThread();

            this.audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
            try
            {
                this.audioManager.abandonAudioFocus(this.audioFocusListener);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            this.audioManager.requestAudioFocus(this.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private void cancelTimer()
    {
        if (this.timerTask != null)
        {
            this.timerTask.cancel();
            this.timerTask = null;
        }
    }

    private void stopPlayback()
    {
        if (this.playerController != null)
        {
            playerController.bufferEnabled = false;
        }
        if (this.audioManager != null)
        {
            try
            {
                this.audioManager.abandonAudioFocus(this.audioFocusListener);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        try
        {
            if (this.playbackThread != null)
            {
                this.playbackThread.muted = false;
                playbackThread.running = false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // The thread reference is dropped even if the flag writes throw, so onStartPlayback
            // always gets a fresh thread.
            this.playbackThread = null;
        }

        if (this.playbackThread != null)
        {
            this.playbackThread.muted = false;
        }

        try
        {
            if (this.audioManager != null)
            {
                LogManager.onLogStart();
                this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
            else
            {
                LogManager.flushLog();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void interruptRenderThread()
    {
        if (this.rendererThread != null)
        {
            this.rendererThread.interrupt();
            this.rendererThread = null;
        }
    }

    final void waitForRenderer()
    {
        LogManager.onLogStart();
        interruptRenderThread();
        this.rendererThread = new Thread(new Runnable()
        {
            @Override
            public final void run()
            {
                try
                {
                    if (rendererView == null)
                    {
                        rendererView = (RendererView) findViewById(R.id.playbackRendererView);
                    }
                    // If the view is null the loop ends at once, and the UI step below still runs.
                    while ((rendererView != null) && (!rendererView.isDrawing()))
                    {
                        try
                        {
                            Thread.sleep(100L);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                            return;
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public final void run()
                        {
                            LogManager.onLogStart();
                            cancelTimeOutAndProgress();
                            // The position starts at the run's offset, so the check box can save
                            // it even before the first tick.
                            currentTime = saveTime;
                            if (bottomLayout != null)
                            {
                                boolean visible = bottomLayout.getVisibility() == View.VISIBLE;
                                setControllerVisible(visible);
                                setCheckBoxVisible(visible);
                            }
                            if ((seekBar != null) && (isRestart))
                            {
                                // After a restart the seek bar is enabled one second later. The
                                // first tick can also enable it.
                                seekBar.postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            PlaybackActivity.this.seekBar.setEnabled(true);
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 1000L);
                            }
                            isPlaying = false;
                            isRestart = false;
                            cancelTimeOutAndProgress();
                            PlaybackActivity.this.cancelTimer();
                            // Timer length is duration minus one second, truncated, plus the 6000
                            // ms base. A 75.6 s stream gives 74 s, so 74000 + 6000 = 80000 ms.
                            double realTimeOut = streamDuration - 1.0D;
                            long timeoutSeconds = (long)realTimeOut;
                            StringBuilder timeoutBuilder = new StringBuilder("TimerThread realTimeOut = ");
                            timeoutBuilder.append(streamDuration);
                            timeoutBuilder.append(" ");
                            timeoutBuilder.append(timeoutSeconds);
                            LogManager.onLogStart();
                            timerTask = new PlaybackTimerTask();
                            timerTask.durationMs = (int)(timeoutSeconds * 1000L);
                            PlaybackTimerTask task = timerTask;
                            task.setTimeout(task.durationMs + task.baseTimeoutMs);

                            StringBuilder startBuilder = new StringBuilder("Thread Start Play mCurrentTime = ");
                            startBuilder.append(rendererView.getCurrentPlayTime() / 1000L);
                            LogManager.onLogStop();

                            timerTask.callback = new PlaybackTimerCallback()
                            {
                                @Override
                                public final void onTick()
                                {
                                    // Ticks come from the timer's background loop, so the update
                                    // is posted to the UI thread.
                                    runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            try
                                            {
                                                if (rendererView != null)
                                                {
                                                    if (timerTask != null)
                                                    {
                                                        // Position and percent: a renderer time of 15000 ms
                                                        // plus a saveTime of 30000 gives 45000. For a 120 s
                                                        // stream, 45000 * 100 / 120000 gives 37 in integer
                                                        // division.
                                                        currentTime = rendererView.getCurrentPlayTime();
                                                        int max = seekBar.getMax();
                                                        currentTime +=saveTime;
                                                        int percent = (int)(currentTime * 100L / (long) (streamDuration * 1000.0D));

                                                        StringBuilder updateBuilder = new StringBuilder("setUpdateCallback() mCurrentTime = ");
                                                        updateBuilder.append(currentTime);
                                                        updateBuilder.append(", mSaveTime = ");
                                                        updateBuilder.append(saveTime);
                                                        updateBuilder.append(", timeOut = ");
                                                        updateBuilder.append(max);
                                                        updateBuilder.append(", percent = ");
                                                        updateBuilder.append(percent);
                                                        LogManager.onLogStop();

                                                        if ((seekBar != null) && (isSeeking==false))
                                                        {
                                                            seekBar.setMax(100);
                                                            seekBar.setProgress(percent);
                                                        }

                                                        StringBuilder playBuilder = new StringBuilder("Play mCurrentTime = ");
                                                        playBuilder.append(currentTime);
                                                        playBuilder.append(", mSaveTime = ");
                                                        playBuilder.append(saveTime);
                                                        playBuilder.append(", timeOut = ");
                                                        playBuilder.append(max);
                                                        LogManager.onLogStop();

                                                        if (lastTime != currentTime)
                                                        {
                                                            lastTime = currentTime;
                                                        }

                                                        // The first tick of a run re-enables the seek bar
                                                        // and check box that the restart paths disabled.
                                                        if ((seekBar != null) && (!seekBar.isEnabled()))
                                                        {
                                                            runOnUiThread(new Runnable()
                                                            {
                                                                @Override
                                                                public void run()
                                                                {
                                                                    seekBar.setEnabled(true);
                                                                }
                                                            });
                                                        }

                                                        if ((checkBox != null) && (!checkBox.isEnabled()))
                                                        {
                                                            runOnUiThread(new Runnable()
                                                            {
                                                                @Override
                                                                public void run()
                                                                {
                                                                    checkBox.setEnabled(true);
                                                                }
                                                            });
                                                        }
                                                        // Reaching 100 percent ends the run. The timer
                                                        // stops, the bar is pinned at its maximum and
                                                        // disabled, and isPlaybackTimeOut makes showDisconnectDialog
                                                        // pick DISCONNECT_DIALOG unless a force stop is set.
                                                        boolean finished = percent >= 100;
                                                        // The position comes from the renderer, so 100
                                                        // percent can be reached before the timer's own
                                                        // timeout.
                                                        if (finished)
                                                        {
                                                            timerTask.cancel();
                                                            timerTask.cancel();
                                                            if (seekBar != null){
                                                                int seekMax =seekBar.getMax();
                                                                seekBar.setProgress(seekMax);
                                                                seekBar.setEnabled(false);
                                                            }
                                                            isPlaybackTimeOut = true;
                                                            showDisconnectDialog();
                                                        }
                                                    }

                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }

                                @Override
                                public final void onTimeout()
                                {
                                    timerTask.cancel();
                                    if (seekBar != null){
                                        int seekMax =seekBar.getMax();
                                        seekBar.setProgress(seekMax);
                                        seekBar.setEnabled(false);
                                    }
                                    isPlaybackTimeOut = true;
                                    showDisconnectDialog();
                                }
                            };
                            // The timer starts only after its length and callback are set, because
                            // doInBackground calls the callback from its first tick.
                            timerTask.start();
                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        rendererThread.start();
    }

    /**
     * Reacts to call states: idle is only logged; ringing marks a force stop, mutes music and
     * shows the error dialog; off-hook unmutes music.
     */
    final class CallStateListener extends PhoneStateListener
    {
        @Override
        public final void onCallStateChanged(int state, String incomingNumber)
        {
            if (state == TelephonyManager.CALL_STATE_IDLE)
            {
                StringBuilder builder = new StringBuilder("PhoneState STATE_IDLE : Incoming number ");
                builder.append(incomingNumber);
                LogManager.onLogStop();

            }
            else if (state == TelephonyManager.CALL_STATE_RINGING)
            {
                StringBuilder builder = new StringBuilder("PhoneState STATE_RINGING : Incoming number ");
                builder.append(incomingNumber);
                LogManager.onLogStop();
                // Set before showDisconnectDialog so the generic error is shown, not the end-of-playback
                // dialog.
                PlaybackActivity.this.isForceStop = true;

                try
                {
                    if (audioManager != null)
                    {
                        PlaybackActivity.this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    }
                    showDisconnectDialog();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (state == TelephonyManager.CALL_STATE_OFFHOOK)
            {
                StringBuilder builder = new StringBuilder("PhoneState STATE_OFFHOOK : Incoming number ");
                builder.append(incomingNumber);
                LogManager.onLogStop();
                try
                {
                    if (audioManager != null)
                    {
                        PlaybackActivity.this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Gives the renderer the display width and height, and sets portraitMode on the shared buffer
     * item from the configuration's orientation.
     */
    private void applyLayoutConfig(Configuration configuration){
        try
        {
            if (rendererView != null)
            {
                int width = getWindowManager().getDefaultDisplay().getWidth();
                int height = getWindowManager().getDefaultDisplay().getHeight();
                StringBuilder statusBuilder = new StringBuilder("setConfiguration() NetworkUtils.getStatusBarHeight(this) = ");
                statusBuilder.append(NetworkUtils.getStatusBarHeight(this));
                LogManager.onLogStart();
                StringBuilder navigationBuilder = new StringBuilder("setConfiguration() NetworkUtils.getNavigationBarHeight(this) = ");
                navigationBuilder.append(NetworkUtils.getNavigationBarHeight(this));
                LogManager.onLogStart();
                int statusBarHeight = NetworkUtils.getStatusBarHeight(this);
                int navigationBarHeight = NetworkUtils.getNavigationBarHeight(this);
                int sdk = Build.VERSION.SDK_INT;
                // On API 11 to 13 without a navigation bar the status bar is taken off the display height
                int displayHeight = sdk >= 11 && sdk <= 13 && statusBarHeight > 0 && navigationBarHeight == 0 ? height - NetworkUtils.getStatusBarHeight(this) : height;
                rendererView.setDisplaySize(width, displayHeight);
            }

            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                playerController.portraitMode = true;
            }
            else
            {
                playerController.portraitMode = false;
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Background timer for one playback run. The callback is null until waitForRenderer sets it,
     * and the timeout is the stream length plus baseTimeoutMs.
     */
    final class PlaybackTimerTask extends BackgroundTask
    {
        PlaybackTimerTask()
        {
            super(null);
            // Extra margin in ms added to the stream-based duration when the timeout is set.
            this.baseTimeoutMs = 6000;
            // Stays -1 until waitForRenderer sets the run length in ms.
            this.durationMs = -1;
            this.callback = null;
        }

        int baseTimeoutMs;
        int durationMs;
        PlaybackTimerCallback callback;

        @Override
        public final void onPreExcute()
        {
            return;
        }

        @Override
        public final int doInBackground()
                throws InterruptedException
        {
            while (true)
            {
                Thread.sleep(500L);
                if(callback!=null)
                    this.callback.onTick();
                if(isCancel())
                    return 202;
                if(isTimeout())
                    return 203;
            }
        }

        @Override
        public final void onTimeout()
        {
            if (callback != null)
            {
                callback.onTimeout();
            }
        }

        @Override
        public final void onCancelled()
        {
        }

        @Override
        public final Object onPostExcute(int result)
        {
            return null;
        }
    }

    /**
     * Links the timer task to the activity: onTick runs every 500 ms and onTimeout when the
     * timer's timeout passes.
     */
    interface PlaybackTimerCallback
    {
        void onTick();
        void onTimeout();
    }

    private BroadcastReceiver localeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Marks the intent. A launch that carries this mark ends in showDisconnectDialog (see onCreate).
            if (intent.getAction().equals("android.intent.action.LOCALE_CHANGED"))
            {
                Intent currentIntent = getIntent();
                currentIntent.putExtra("extrasChangeLanguage", true);
                setIntent(currentIntent);
                LogManager.onLogStart();
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked)
        {
            StringBuilder checkedBuilder = new StringBuilder("isChecked = ");
            checkedBuilder.append(isChecked);
            LogManager.onLogStart();
            if (isChecked)
            {
                boolean stopped = playbackController.stopPlayback();
                if (stopped)
                {
                    // When the controller reports a stop, a timeout is armed, and it shows the
                    // disconnect dialog if nothing clears it.
                    startTimeOut(new TimeOutListener()
                    {
                        @Override
                        public void onTimeOut()
                        {
                            LogManager.onLogStop();
                            showDisconnectDialog();
                        }
                    });
                }
                isPlaying = true;
                if (seekBar != null)
                {
                    seekBar.setEnabled(false);
                }
                tearDownPlayback();

                // Saves the position for resuming: a currentTime of 45000 ms later becomes
                // startPlayback(45000), which is 45 s.
                saveTime = currentTime;
            }
            else
            {
                LogManager.onLogStart();
                try
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run()
                        {
                            checkBox.setEnabled(false);
                            isRestart = true;
                            showProgressDialogWithCancel(new DialogInterface.OnCancelListener() {
                                @Override
                                public final void onCancel(DialogInterface dialog){

                                    tearDownPlayback();
                                    onBackPressed();
                                }
                            });
                            startTimeOutWithProgress(25000, new TimeOutListener()
                            {
                                @Override
                                public void onTimeOut()
                                {
                                    LogManager.onLogStop();
                                    showDisconnectDialog();
                                }
                            }, false);
                            StringBuilder builder = new StringBuilder("mStreamDuration = ");
                            builder.append(streamDuration);
                            builder.append("   ,  mSaveTime = ");
                            builder.append(saveTime);
                            LogManager.onLogStart();
                            // Resuming from the end does not restart. isFinished makes
                            // onPlaybackFinished show the end dialog.
                            if (saveTime >= streamDuration * 1000.0D)
                            {
                                isFinished = true;
                                isPlaying = true;
                                isRestart = false;
                                tearDownPlayback();
                                return;
                            }

                            boolean stoppedPlayback = playbackController.stopPlayback();
                            // If the check box had stopped playback or the controller did not
                            // report a stop, the restart happens here. Otherwise only teardown
                            // runs, and onPlaybackFinished restarts because isRestart is still
                            // true.
                            if ((isPlaying) || (!stoppedPlayback))
                            {
                                tearDownPlayback();
                                isRestart = false;
                                isPlaying = false;
                                if (seekBar != null)
                                {
                                    seekBar.setEnabled(false);
                                }
                                initAudioFocus();

                                waitForRenderer();
                                startPlayback(saveTime);
                                return;
                            }
                            tearDownPlayback();
                        }
                    });
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            LogManager.onLogStart();
        }
    };

    private BroadcastReceiver screenReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            try
            {
                StringBuilder builder = new StringBuilder("ScreenReceiver : ");
                builder.append(intent.getAction());
                LogManager.onLogStart();

                if (intent.getAction().equals("android.intent.action.SCREEN_OFF"))
                {
                    if ((NetworkUtils.isScreenOff(PlaybackActivity.this)) || (NetworkUtils.isKeyguardLocked(PlaybackActivity.this)))
                    {
                        // The force stop makes showDisconnectDialog pick the generic error.
                        PlaybackActivity.this.isForceStop = true;
                        try
                        {
                            showDisconnectDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public final void showDisconnectDialog() {
        // Picks the closing message. DISCONNECT_DIALOG appears only when the run timed out and
        // there was no force stop; every other combination shows MESSAGE_ERROR4. The check box is
        // disabled first, so no resume can start meanwhile.
        try {
            StringBuilder builder = new StringBuilder("DISCONNECT_DIALOG isForceStop = ");
            builder.append(isForceStop);
            builder.append("  , isPlaybackTimeOut = ");
            builder.append(isPlaybackTimeOut);
            builder.append("   , isRestart = ");
            builder.append(isRestart);
            LogManager.onLogStart();

            if(checkBox!=null)
            {
                checkBox.setEnabled(false);
            }

            if ((!isForceStop) && (isPlaybackTimeOut))
            {
                showErrorDialog(R.string.DISCONNECT_DIALOG);
                return;
            }
            showErrorDialog(R.string.MESSAGE_ERROR4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showErrorDialog(final int resId){

        LogManager.onLogStart();

        if (isMessageDialogShowing())
        {
            return;
        }

        try {
            cancelTimeOutAndProgress();
            runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    showMessageDialog(getString(resId), new DialogCallback() {
                        @Override
                        public final void onClick(){
                            finish();
                        }
                        @Override
                        public final void onDismiss() {

                        }
                        @Override
                        public final void onCancel() {
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Queued after the dialog runnable, so teardown runs once the dialog has been shown.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                tearDownPlayback();
            }
        });

    }

    @Override
    public void onStartPlayback(double timeInSecond)
    {
        StringBuilder builder = new StringBuilder("onStartPlayback()");
        builder.append("   \t\tmSaveTime = ");
        builder.append(saveTime);
        builder.append("   , startTime = ");
        builder.append(timeInSecond);
        LogManager.onLogStart();
        // timeInSecond is in seconds and saveTime in ms, so 12.5 becomes 12500.
        this.saveTime = ((long)(1000.0D * timeInSecond));
        // stopPlayback always leaves playbackThread null, so the else branch below creates and
        // starts a fresh thread.
        stopPlayback();

        try
        {
            if (!this.isBackPressed)
            {
                if (this.isBackPressed)
                {
                    stopPlayback();
                    return;
                }
                try
                {
                    if (this.playbackThread != null)
                    {
                        if (!this.playbackThread.isAlive())
                        {
                            this.playbackThread.start();
                            return;
                        }
                    }
                    else
                    {
                        this.playbackThread = new AudioStreamThread();
                        this.playbackThread.start();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlaybackFinished(boolean isErrorOccurred)
    {
        StringBuilder builder = new StringBuilder("playbackFinished() isErrorOccured = ");
        builder.append(isErrorOccurred);
        LogManager.onLogStart();
        try
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public final void run()
                {
                    if (isFinished)
                    {
                        isFinished = false;
                        isRestart = false;
                        isPlaying = false;
                        // Marking the timeout makes showDisconnectDialog pick DISCONNECT_DIALOG
                        // unless a force stop is set.
                        isPlaybackTimeOut = true;
                        PlaybackActivity.this.showDisconnectDialog();
                    }
                    else
                    {
                        if (isRestart)
                        {
                            isPlaying = false;
                            if (seekBar != null)
                            {
                                seekBar.setEnabled(false);
                            }

                            isRestart = false;
                            PlaybackActivity.this.initAudioFocus();
                            PlaybackActivity.this.waitForRenderer();
                            PlaybackActivity.this.startPlayback(saveTime);

                        }
                        else
                        {
                            cancelTimeOutAndProgress();
                        }

                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    final void tearDownPlayback()
    {
        stopPlayback();
        interruptRenderThread();
        this.cancelTimer();

        if (playbackController != null)
        {
            playbackController.reset();
        }
    }

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.play_back_layout;
    }
}
