/*
 * Plays back one recorded phone event for a camera by driving PhoneRecordController into a
 * RendererView, with pause, resume and seek handled by stopping the controller and starting it
 * again from a saved millisecond offset (mSaveTime). Once the renderer starts drawing, a
 * background thread triggers loadingCompleteCallback, which starts a TimerThread whose ticks move
 * the seek bar and elapsed-time label and end playback at 100 percent. The controller calls back
 * through PlaybackListener: onStartPlayback records the real start offset, and onPlaybackFinished
 * uses the isRestart and isMoveLastSeekBar flags to choose between restarting, showing the end
 * dialog or only stopping the timeout. Lifecycle callbacks, phone-call, screen and locale
 * receivers all converge on showDisconnectDialog and clear, which stop audio, the threads and the
 * controller. The recording can also be muxed into an mp4 under a HomeVideos folder and shared
 * through a FileProvider Uri.
 */
package com.cysatro.android.mycontrol.fragments;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.dialogs.CamerasDownloadingDialog;
import com.priveria.shc.main.live.RendererView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.NetworkUtils;
import unnamed.Analytics;
import unnamed.DeviceTypeHelper;
import unnamed.ExtendedBlock;
import unnamed.PhoneRecordController;
import unnamed.PlaybackListener;
import unnamed.ScreenAwakeHelper;
import unnamed.StreamBufferItem;
import unnamed.StreamProfile;
import unnamed.StringUtils;
import unnamed.StringHelper;
import unnamed.TaskMonitor;
import unnamed.TimeOutListener;
import unnamed.TimeoutAsyncTask;
import unnamed.UserPreferences;
import unnamed.MediaItem;
import unnamed.AudioStreamThread;

/**
 * Fragment that hosts event playback and acts as the controller's PlaybackListener; most of its
 * mutable fields are flags read across UI callbacks, timer ticks and controller callbacks.
 */
public class CameraPhoneEventPlaybackFragment extends CameraBaseFragment implements PlaybackListener {

	private static final String TAG = CameraPhoneEventPlaybackFragment.class.getSimpleName();
	public static final String EXTRAS_PLAY_BACK_DATA = "extrasPlayBackData";
	public static final String EXTRAS_PLAY_BACK_START_TIME = "playbackStartTime";
	public static final String EXTRAS_PLAY_BACK_END_TIME = "playbackEndTime";
	public static final String EXTRAS_TITLE_NAME = "titleName";
	public static final String EXTRAS_CHANGE_LANGUAGE = "extrasChangeLanguage";

	/**
	 * Progress is clamped to this value before it reaches the muxing dialog, and reaching it
	 * counts as a successful mux.
	 */
	final private static int MAX_PROGRESS = 100;
	/**
	 * Message codes posted to mProgressHandler by the muxing callback so that dialog updates
	 * happen on the handler's thread.
	 */
	private static final int PROGRESS_UPDATE = 0;
	private static final int PROGRESS_FINISH = 1;

	@BindView(R.id.segment_end_time)
	protected TextView mEndTimeTextView;
	@BindView(R.id.fragment_camera_media_live_option_layout)
	protected LinearLayout mOptionLayout;
	@BindView(R.id.fragment_camera_live_pause_btn)
	protected CheckBox mPauseAndPlayCheckBox;
	@BindView(R.id.fragment_camera_play_back_progress_bar_layout)
	protected RelativeLayout mPlayBackProgressbarRelativeLayout;
	@BindView(R.id.fragment_camera_play_back_seek_bar)
	protected SeekBar mPlayBackSeekBar;
	@BindView(R.id.avRendererView2)
	protected RendererView mRendererView;
	@BindView(R.id.segment_start_time)
	protected TextView mStartTimeTextView;
	@BindView(R.id.fragment_camera_media_live_title_layout)
	protected RelativeLayout mTitleLayout;
	@BindView(R.id.share_bt)
	protected ImageButton shareButton;

	/**
	 * Created lazily by showMuxingDialog and reused on later share requests.
	 */
	private CamerasDownloadingDialog mMuxingProgressDialog;
	/**
	 * Percent from the last onProgress call, written by the muxing callback and read by
	 * mProgressHandler.
	 */
	private int mProgress;
	/**
	 * Deserialized from the "videoNfo" argument; its timestamp names the output mp4 and it is the
	 * muxer's input.
	 */
	private MediaItem phoneRecordInfo;

	private CallStateListener mPhoneListener = null;
	private PowerManager.WakeLock mWakeLock = null;

	private StreamBufferItem mStreamBufferItem = null;
	private AudioManager mAudioManager = null;
	private StreamProfile mProfileInfo = null;
	private AudioStreamThread mAudioStreamThread = null;
	private Thread mLoadingThread = null;
	private TimerThread mTimerThread = null;

	private ExtendedBlock mSystemData = null;
	private String mSelectedModel = null;
	private String mCameraName = null;
	private String mJid = null;
	/**
	 * Identifier of the recording, passed as a decimal string to getStreamInfo and initPlayer.
	 */
	private long mSelectPhoneRecordDirName = 0;
	/**
	 * Set by onStop, screen-off, lock and ringing, and cleared in onResume; when set,
	 * showDisconnectDialog picks the interrupted message instead of the timeout one.
	 */
	private boolean isForceStop = false;
	/**
	 * Set when playback reaches its end, so showDisconnectDialog can pick the timeout message.
	 */
	private boolean isPlaybackTimeOut = false;
	private boolean isChangeLocale = false;
	/**
	 * True while the user drags the seek bar, so timer ticks do not overwrite the thumb position.
	 */
	private boolean isSeekBarTouch = false;
	/**
	 * True while paused; restart then restarts playback immediately instead of waiting for
	 * onPlaybackFinished.
	 */
	private boolean isPlayPause = false;
	/**
	 * Set by restart and read by loadingCompleteCallback, which re-enables the seek bar, and by
	 * onPlaybackFinished, which starts playback again from mSaveTime.
	 */
	private boolean isRestart = false;
	/**
	 * Set when a seek targets the end or beyond, so onPlaybackFinished shows the end dialog
	 * instead of restarting.
	 */
	private boolean isMoveLastSeekBar = false;
	/**
	 * Once set, startAudio and runAudioThread no longer start the audio thread.
	 */
	private boolean isBackPressed = false;
	/**
	 * Path of the last successfully muxed mp4, shared when muxing finishes.
	 */
	public String fileMuxedPath = "";

	/**
	 * Length of the recording in seconds; it is multiplied by 1000 wherever it is compared with
	 * the millisecond positions.
	 */
	private double mStreamDuration = 0.0;
	private PhoneRecordController mPhoneRecordingFileManager = null;
	/**
	 * Absolute position in ms: the renderer's play time plus mSaveTime.
	 */
	private long mCurrentTime = 0;
	/**
	 * Offset in ms that the current run started from; pause, seek and onStartPlayback set it, and
	 * restart resumes from it.
	 */
	private long mSaveTime = 0;
	private long mPrevTime = 0;

	/**
	 * Checked means pause: stop the controller, start a disconnect timeout only when stopPlayback
	 * reports true, lock the seek bar and tear playback down. Unchecked means resume through
	 * restart.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				if (mPhoneRecordingFileManager.stopPlayback()) {
					startTimeOutCheck(new TimeOutListener() {
						@Override
						public void onTimeOut() {
							showDisconnectDialog();
						}
					});
				}
				isPlayPause = true;

				if (mPlayBackSeekBar != null) {
					mPlayBackSeekBar.setEnabled(false);
				}

				clear(true);
				// Remembers the paused position so the unchecked branch's restart resumes there.
				mSaveTime = mCurrentTime;
			} else {
				restart();
			}
		}
	};

	/**
	 * Pauses playback first, then either offers to mux the recording or, when the mp4 for this
	 * event's timestamp and camera name already exists, shares it directly.
	 */
	View.OnClickListener shareVideoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isPlayPause) {
				// performClick toggles the box to checked, which runs the pause branch of
				// onCheckedChangeListener.
				mPauseAndPlayCheckBox.performClick();
			}

			if (!fileExists(filePath(new Date(phoneRecordInfo.timestamp), mCameraName))) {
				onClickSendGallery(v);
			} else {
				shareFile(filePath(new Date(phoneRecordInfo.timestamp), mCameraName));
			}
		}
	};

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_camera_phone_event_playback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenAwakeHelper.keepScreenOn(getActivity(), 10);
	}

	/**
	 * The order matters: initData loads the ids and mStreamDuration that the UI set-up,
	 * setPlayTime and startPlayback use. The loading thread is started only when the renderer is
	 * not yet drawing. An exception skips the rest of the first block, but the phone listener is
	 * still registered in its own try.
	 */
	@Override
	public void loadComponents() {

		mPhoneListener = new CallStateListener();
		// Only created here; onResume and startMuxing acquire it, and onStop and the muxing finish
		// release it.
		mWakeLock = ((PowerManager) getActivity().getApplicationContext().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "HomeVideos");

		try {
			initData();
			initUIMain();
			initPopupPlaybackProgressBar();
			initEventMain();
			initCallback();
			registerChangeLocale();

			// When the arguments flag a locale change, playback is torn down at once through the
			// disconnect path.
			if(isChangeLocale) {
				showDisconnectDialog();
			}

			setPlayTime();
			startRendering();

			// Waits in the background for the first drawn frame and then runs
			// loadingCompleteCallback on the UI thread.
			if(mRendererView != null && !mRendererView.isDrawing()){
				checkLoadingThread();
			}
			startPlayback();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			registerPhoneStateListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isForceStop = false;
		try {
			// stopAudio nulls the audio thread, so a fresh one is created here for runAudioThread
			// to start.
			if(mStreamBufferItem == null){
				mStreamBufferItem = StreamBufferItem.getInstance();
			}

			if(mAudioStreamThread == null){
				mAudioStreamThread = new AudioStreamThread();
			}

			// A WakeLock is reference counted by default, so each acquire here or in startMuxing
			// needs its own release. onStop and PROGRESS_FINISH each release once, and only when
			// it is held; a resume after a pause without a stop therefore takes it only when not held.
			if(mWakeLock != null && !mWakeLock.isHeld()) {
				mWakeLock.acquire();
			}

			removeNotification();
			registerScreenReciver();
			// Resizes the renderer and reapplies fullscreen for the current orientation.
			setConfiguration(getResources().getConfiguration());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if(mAudioManager != null) {
				// Undoes the mute that a ringing call may have set.
				mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		try {
			pauseAction();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		// Restores non-fullscreen, flags the stop as forced and drops the pause state and offset,
		// so the next run starts from zero.
		setScreenVisibility(true);
		isForceStop = true;
		isPlayPause = false;
		mSaveTime = 0;
		try {
			if(mWakeLock != null && mWakeLock.isHeld()) {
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

	@Override
	public void onDestroy() {
		// Releases the phone and locale listeners registered in loadComponents; the screen
		// receiver is unregistered earlier, in stopAction.
		ScreenAwakeHelper.allowScreenOff(getActivity());
		setScreenVisibility(true);
		try {
			unRegisterPhoneStateListener();
			unregisterChangeLocale();
			closeDefualtDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// On tablets, the system configuration replaces the one passed in before the layout is
		// recomputed.
		Configuration configuration = newConfig;

		if (DeviceTypeHelper.isTablet()) {
			configuration =Resources.getSystem().getConfiguration();
		}
		setConfiguration(configuration);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setScreenVisibility(true);
		// Set after super so that later audio starts through startAudio or runAudioThread are
		// blocked.
		isBackPressed = true;
	}

	private void initData() {
		isBackPressed = false;
		mStreamBufferItem = StreamBufferItem.getInstance();
		mPhoneRecordingFileManager = PhoneRecordController.getInstance();
		PhoneRecordController.init(getActivity().getApplicationContext());
		// Makes the controller report start and finish back to this fragment through
		// onStartPlayback and onPlaybackFinished.
		mPhoneRecordingFileManager.playbackListener = this;

		Bundle bundleExtras = getArguments();
		if (bundleExtras != null) {
			mJid = bundleExtras.getString("JID");
			isChangeLocale = bundleExtras.getBoolean(EXTRAS_CHANGE_LANGUAGE, false);
			byte[] bSystemData = bundleExtras.getByteArray("systemData");
			mSystemData = new ExtendedBlock(bSystemData);
			mSelectPhoneRecordDirName = bundleExtras.getLong(EXTRAS_PLAY_BACK_DATA);
			mCameraName = bundleExtras.getString(EXTRAS_TITLE_NAME);
			phoneRecordInfo = (MediaItem) bundleExtras.getSerializable("videoNfo");
		}
		// Model name comes from the roster for this JID, with the serial field of the system data
		// block as a fallback when it is empty.
		mSelectedModel = mRosterManager.getModelName(mJid);
		if (StringUtils.isEmpty(mSelectedModel)) {
			mSelectedModel = mSystemData.readString(ExtendedBlock.serialField);
		}
		isPlaybackTimeOut = false;
		// The duration is looked up by the recording id and drives the end label, the percent
		// conversions and the timer length.
		mStreamDuration = mPhoneRecordingFileManager.getStreamInfo(String.valueOf(mSelectPhoneRecordDirName)).getDuration();

		mPhoneRecordingFileManager.initUser(mJid, mProfileInfo);
		mPhoneRecordingFileManager.initPlayer(getActivity(), String.valueOf(mSelectPhoneRecordDirName));
	}

	private void initUIMain() {
		Analytics.getInstance().trackDefaultEvent("playback", "Phone_Show_OK", mRosterManager.getRosterInfo(mJid).getSerial(), 1L);

		// The controller draws into the same view that the timer later queries for
		// getCurrentPlayTime.
		mPhoneRecordingFileManager.setRendererView(mRendererView);
		mTitleLayout.setVisibility(View.VISIBLE);
		setSubheaderLabel(mCameraName);
		setStatusBarHeight();

		mPauseAndPlayCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);

		shareButton.setOnClickListener(shareVideoListener);
	}

	/**
	 * The seek bar stays disabled until loading completes or a tick enables it. The progress bar
	 * layout consumes all touches so they never reach the renderer's show/hide toggle.
	 */
	private void initPopupPlaybackProgressBar() {
		mPlayBackSeekBar.setEnabled(false);
		showPlayBackProgressBar(true);

		mPlayBackProgressbarRelativeLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		mPlayBackSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isSeekBarTouch = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isSeekBarTouch = false;
				boolean isSeekBarEnable = false;

				if(mPlayBackSeekBar != null && mPlayBackSeekBar.isEnabled()) {
					isSeekBarEnable = true;
				}

				if(!isShowDefualtDialog() && isSeekBarEnable) {
					if (mPlayBackSeekBar != null) {
						mPlayBackSeekBar.setEnabled(false);
					}
					// With a 60.0 s stream and progress 25, this gives 60000*25/100 = 15000 ms.
					mSaveTime =  convertPercentToTime(mPlayBackSeekBar.getProgress());

					restart();
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
	}

	/**
	 * Falls back to a view lookup when binding left the renderer null. The option layout swallows
	 * touches, and a tap on the video toggles the title bar and progress bar.
	 */
	private void initEventMain() {
		if (mRendererView == null) {
			mRendererView = (RendererView) getView().findViewById(R.id.avRendererView2);
		}

		if(mOptionLayout != null) {
			mOptionLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}

		mRendererView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event != null) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							break;
						// Only the finger-up action toggles, so a single tap flips visibility
						// once.
						case MotionEvent.ACTION_UP:
							if(mTitleLayout != null) {
								boolean isTitleBarVisible = (mTitleLayout.getVisibility() == View.VISIBLE ? true : false);

								if(isTitleBarVisible == false) {
									setSubheaderLabel(mCameraName);
									mTitleLayout.setVisibility(View.VISIBLE);
									showPlayBackProgressBar(true);

									if(mRendererView.isDrawing() || isPlayPause) {
										showPauseAndPlayCheckBox(true);
									}
								} else {
									// Hiding the bars also drops the forced non-fullscreen flag so
									// the window can go fullscreen.
									getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
									mTitleLayout.setVisibility(View.GONE);
									showPlayBackProgressBar(false);
									showPauseAndPlayCheckBox(false);
								}
							}

							break;
					}
				}

				return true;
			}
		});
	}

	private void setStatusBarHeight() {
		// Copies the title bar's current params and applies the status-bar margin in a posted
		// runnable, after the decor view has been laid out.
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

	private void setPlayTime() {

		// Rounds to whole seconds and shows minutes and seconds, each padded to two digits. 7.6
		// gives "00:08" and 75.0 gives "01:15".
		int streamDuration = (int) Math.round(mStreamDuration);
		String endTime = (streamDuration / 60 < 10 ? "0" : "") + streamDuration / 60 + ":";
		streamDuration %= 60;
		if (streamDuration >= 10) {
			endTime += String.valueOf(streamDuration);
		} else {
			endTime += "0" + String.valueOf(streamDuration);
		}

		setStartAndEndTime("00:00", endTime);
	}

	private void startPlayback() {
		startPlayback(0);
	}

	/**
	 * startTime is in ms and the controller takes seconds, so 15000 becomes 15.0. The player is
	 * initialised again before every start.
	 */
	private void startPlayback(final double startTime) {
		double phoneRecordingStartTime = startTime / 1000;

		if (mPhoneRecordingFileManager != null) {
			mPhoneRecordingFileManager.initPlayer(getActivity(), String.valueOf(mSelectPhoneRecordDirName));
			mPhoneRecordingFileManager.startPlayback(phoneRecordingStartTime);
		}
	}

	/**
	 * Call-state changes go to CallStateListener; unRegisterPhoneStateListener passes LISTEN_NONE
	 * to stop them.
	 */
	private void registerPhoneStateListener() {
		((TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private void unRegisterPhoneStateListener() {
		((TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * Reapplies the system configuration. Playback is torn down and marked force-stopped only if
	 * the device is locked or the screen is off, so an ordinary pause leaves it running.
	 */
	private void pauseAction() {
		try {
			onConfigurationChanged(Resources.getSystem().getConfiguration());

			if(NetworkUtils.isKeyguardLocked(getActivity()) || NetworkUtils.isScreenOff(getActivity())) {
				clear();
				isForceStop = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unregisters the screen receiver registered in onResume, runs the disconnect path unless a
	 * default dialog is already up, clears again, closes the progress dialog and releases the
	 * renderer's surface.
	 */
	private void stopAction() {
		try {
			getActivity().unregisterReceiver(brScreenReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if(!isShowDefualtDialog()) {
				showDisconnectDialog();
			}

			clear(false);
			closeProgressDialog();

			try {
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}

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
	 * Registered in loadComponents and unregistered in onDestroy, so it lives for the whole
	 * fragment.
	 */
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

	private void showPauseAndPlayCheckBox(boolean isShowFlag) {
	}

	private void showPlayBackProgressBar(boolean isShowFlag) {
		if(mPlayBackProgressbarRelativeLayout != null) {
			mPlayBackProgressbarRelativeLayout.setVisibility((isShowFlag ? View.VISIBLE : View.GONE));
		}
	}

	/**
	 * Dismisses a notification by its fixed id whenever the fragment resumes.
	 */
	private void removeNotification() {
		try {
			((NotificationManager) getActivity().getApplicationContext().getSystemService("notification")).cancel(5222);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restarts the renderer's draw thread and reclaims music-stream audio focus; focus held with
	 * the same listener is dropped first because this runs again on every restart.
	 */
	private void startRendering() {
		try {
			if (mRendererView == null)
				return;

			mRendererView.restartDrawThread();

			mAudioManager = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

			try {
				mAudioManager.abandonAudioFocus(afChangeListener);
			} catch (Exception e) {
				e.printStackTrace();
			}

			mAudioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unregisters first so repeated onResume calls do not register twice; unregisterReceiver
	 * throws when the receiver is not registered, and that exception is ignored here.
	 */
	private void registerScreenReciver() {
		try {
			try {
				getActivity().unregisterReceiver(brScreenReceiver);
			} catch (Exception e) {

			}
			IntentFilter intentFilter = new IntentFilter("android.intent.action.SCREEN_ON");
			intentFilter.addAction("android.intent.action.SCREEN_OFF");
			getActivity().registerReceiver(brScreenReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancels the tick task and drops the reference; tick runnables check for null, so late ticks
	 * do nothing.
	 */
	private void clearPlaybackTimerThread() {
		if(mTimerThread != null) {
			mTimerThread.cancel();
			mTimerThread = null;
		}
	}

	/**
	 * Runs on the UI thread once the renderer draws. It syncs the position to the start offset,
	 * matches the bars to the title bar, re-enables seeking one second later only after a restart,
	 * and replaces any previous timer with a new one.
	 */
	private void loadingCompleteCallback(){
		stopTimeOut();

		mCurrentTime = mSaveTime;

		if(mTitleLayout != null) {
			boolean isTitleBarVisible = (mTitleLayout.getVisibility() == View.VISIBLE ? true : false);
			showPlayBackProgressBar(isTitleBarVisible);
			showPauseAndPlayCheckBox(isTitleBarVisible);
		}

		if(mPlayBackSeekBar != null && isRestart) {
			mPlayBackSeekBar.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						mPlayBackSeekBar.setEnabled(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 1000);
		}

		isPlayPause = false;
		isRestart = false;

		stopTimeOut();
		clearPlaybackTimerThread();

		// A 60.5 s stream gives 59, so durationSeconds is 59000 and setTimeout gets 59000 + 6000 =
		// 65000.
		long timeOut = (long) (mStreamDuration - 1);

		mTimerThread = new TimerThread();
		mTimerThread.durationSeconds = (int)(timeOut*1000);
		mTimerThread.setTimeout(mTimerThread.durationSeconds + mTimerThread.graceSeconds);
		mTimerThread.callback = new TimerCallback() {
			@Override
			public void onTick() {
				// onTick is invoked from the task's background loop, so view work is posted to the
				// UI thread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if(mRendererView != null && mTimerThread != null) {
								mCurrentTime = mRendererView.getCurrentPlayTime();
								int timeOut = mPlayBackSeekBar.getMax();
								// The renderer counts from where this run started. With mSaveTime
								// 15000 and renderer time 4000, the position is 19000 ms, which is
								// 31 percent of a 60 s stream.
								mCurrentTime = mCurrentTime + mSaveTime;
								int percent = convertTimeToPercent(mCurrentTime);

								if (mPlayBackSeekBar != null && !isSeekBarTouch) {
									// The maximum is reset to 100 so the thumb scale matches
									// convertTimeToPercent.
									mPlayBackSeekBar.setMax(100);
									mPlayBackSeekBar.setProgress(percent);
								}
								if (mPrevTime != mCurrentTime) {
									mPrevTime = mCurrentTime;
								}

								// mCurrentTime/1000 is integer division, so it already truncates.
								// 9999 ms shows as "00:09" and 75000 ms as "01:15".
								int streamDuration = Math.round(mCurrentTime/1000);
								String playTime = (streamDuration / 60 < 10 ? "0" : "") + streamDuration / 60 + ":";
								streamDuration %= 60;

								if (streamDuration >= 10) {
									playTime += String.valueOf(streamDuration);
								} else {
									playTime += "0" + String.valueOf(streamDuration);
								}

								mStartTimeTextView.setText(playTime);


								// The first tick after a restart re-enables the seek bar and pause
								// box that restart and pause disabled.
								if (mPlayBackSeekBar != null && !mPlayBackSeekBar.isEnabled()) {
									getActivity().runOnUiThread(new Runnable() {

										@Override
										public void run() {
											mPlayBackSeekBar.setEnabled(true);
										}
									});
								}

								if (mPauseAndPlayCheckBox != null && !mPauseAndPlayCheckBox.isEnabled()) {
									getActivity().runOnUiThread(new Runnable() {

										@Override
										public void run() {
											mPauseAndPlayCheckBox.setEnabled(true);
										}
									});
								}

								// play end
								boolean isPlayEnd = false;

								// Playback ends by percent rather than by the controller, because
								// the timer task's own timeout is set 6000 beyond the duration.
								if(percent >= 100) {
									isPlayEnd = true;
								}

								if(isPlayEnd) {
									mTimerThread.cancel();
									playTimeOutUi();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			@Override
			public void onFinished() {
				playTimeOutUi();
			}
		};
		mTimerThread.start();
	}

	/**
	 * Position as a whole percent of the duration, truncated: 19000 ms of 60.0 s gives
	 * 1900000/60000 = 31.
	 */
	private int convertTimeToPercent(long time) {
		long streamDuration = (long) (mStreamDuration*1000);
		int percent = (int) ((time*100)/streamDuration);
		return percent;
	}

	/**
	 * Inverse of convertTimeToPercent, truncated to ms: 31 percent of 60.0 s gives 18600.
	 */
	private long convertPercentToTime(int percent) {
		double streamDuration = mStreamDuration*1000;
		long time = (long) ((streamDuration*percent)/100);
		return time;
	}

	/**
	 * Signals the audio thread to stop through its running flag and drops the reference, so
	 * runAudioThread builds a new thread next time; sendVoice(false) then unmutes the music
	 * stream.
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
				mAudioStreamThread.muted = false;
				mAudioStreamThread.running = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			mAudioStreamThread = null;
		}

		sendVoice(false);
	}

	/**
	 * Sets the same mute state on the audio thread and on the music stream.
	 */
	private void sendVoice(boolean mute) {
		if (mAudioStreamThread != null) {
			mAudioStreamThread.muted = mute;
		}

		try {
			if(mAudioManager != null) {
				mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts an existing thread that is not alive, or creates and starts one; nothing starts once
	 * back has been pressed.
	 */
	private void runAudioThread() {

		if(isBackPressed) {
			clearAudio();
			return ;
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

	private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {
		}
	};

	/**
	 * Stops the shared stream buffer's running flag before the audio thread, which is also told to
	 * stop.
	 */
	public void clearAudio() {
		if(mStreamBufferItem != null) {
			mStreamBufferItem.isRunning = false;
		}
		stopAudio();
	}

	private void clearCheckLoadingThread() {
		if(mLoadingThread != null) {
			mLoadingThread.interrupt();
			mLoadingThread = null;
		}
	}

	/**
	 * Polls every 100 ms until the renderer draws. An interrupt from clearCheckLoadingThread ends
	 * it without calling back; otherwise it hands off to loadingCompleteCallback on the UI thread.
	 */
	private void checkLoadingThread(){
		clearCheckLoadingThread();

		mLoadingThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if(mRendererView == null) {
						mRendererView = (RendererView) getActivity().findViewById(R.id.avRendererView2);
					}

					while(mRendererView != null && !mRendererView.isDrawing()){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							return;
						}catch (Exception e) {
							e.printStackTrace();
						}
					}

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
	 * In portrait the renderer gets the display height minus status and navigation bars, for
	 * example 2340 - (63 + 126) = 2151. Landscape uses the full size and goes fullscreen.
	 */
	private void setConfiguration(Configuration newConfig) {
		try {
			if(mRendererView != null) {
				View mainContainer = getView().findViewById(R.id.container);
				Display display = getActivity().getWindowManager().getDefaultDisplay();
				Point outSize = new Point();

				display.getSize(outSize);
				int streamWidth = outSize.x;
				int streamHeight = outSize.y;
				int statusBarHeight = NetworkUtils.getStatusBarHeight(getActivity());

				if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					int deviceHeight = streamHeight - (statusBarHeight + ((MainActivity)getActivity()).getNavigationBarHeight());
					mRendererView.setDisplaySize(streamWidth, deviceHeight);
				} else {
					mRendererView.setDisplaySize(streamWidth, streamHeight);
				}
			}

			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				mStreamBufferItem.portraitMode = true;
				setScreenVisibility(true);

			} else {
				mStreamBufferItem.portraitMode = false;
				setScreenVisibility(false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops audio, the loading thread and the timer, then resets the controller; every pause,
	 * stop, timeout and dialog path ends here.
	 */
	private void clear(boolean i) {
		clearAudio();
		clearCheckLoadingThread();
		clearPlaybackTimerThread();

		if(mPhoneRecordingFileManager != null) {
			mPhoneRecordingFileManager.reset();
		}
	}

	/**
	 * Runs on the UI thread: it locks the pause box, shows a cancellable progress dialog and arms
	 * a 25000 timeout. A target at or past the end takes the end-of-playback path. Paused
	 * playback, or a failed stop, restarts at once. Otherwise playback is cleared and
	 * onPlaybackFinished restarts it, since isRestart is still set.
	 */
	private void restart() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mPauseAndPlayCheckBox.setEnabled(false);
					isRestart = true;
					showProgressDialog(new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dialog) {
							clear();
							onBackPressed();
						}
					});
					startTimeOutCheck(25000, new TimeOutListener() {
						@Override
						public void onTimeOut() {
							showDisconnectDialog();
						}
					}, false);
					// With a 60.0 s stream, a seek to 100 percent gives 60000, which meets 60000
					// and takes this branch.
					if(mSaveTime >= (mStreamDuration*1000)) {
						isMoveLastSeekBar = true;
						isPlayPause = true;
						isRestart = false;
						clear();
					} else {
						boolean success = mPhoneRecordingFileManager.stopPlayback();
						if(isPlayPause || success == false ) {
							clear(true);
							isRestart = false;
							isPlayPause = false;

							if (mPlayBackSeekBar != null) {
								mPlayBackSeekBar.setEnabled(false);
							}

							startRendering();
							checkLoadingThread();
							startPlayback(mSaveTime);
						} else {
							clear();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setStartAndEndTime(String startTime, String endTime) {
		if(mStartTimeTextView != null) {
			mStartTimeTextView.setText(startTime);
		}

		if(mEndTimeTextView != null) {
			mEndTimeTextView.setText(endTime);
		}
	}

	/**
	 * Cancels ticking, fills the seek bar, locks it and flags a timeout so the disconnect path
	 * picks the timeout message.
	 */
	private void playTimeOutUi() {
		mTimerThread.cancel();

		if (mPlayBackSeekBar != null) {
			int timeOut = mPlayBackSeekBar.getMax();
			mPlayBackSeekBar.setProgress(timeOut);
			mPlayBackSeekBar.setEnabled(false);
		}

		isPlaybackTimeOut = true;
		showDisconnectDialog();
	}

	/**
	 * Always stops audio first, so only one audio thread runs at a time.
	 */
	private void startAudio() {
		clearAudio();
		try {
			if(!isBackPressed) {
				runAudioThread();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The controller reports where it actually started, so ticks add renderer time to that offset:
	 * 14.5 s becomes 14500 ms.
	 */
	@Override
	public void onStartPlayback(double timeInSecond) {
		mSaveTime = (long) (timeInSecond * 1000);
		startAudio();
	}

	/**
	 * Locks the pause box and picks the message: timeout only when playback ran out without a
	 * forced stop, and interrupted otherwise.
	 */
	public void showDisconnectDialog() {
		try {
			if(mPauseAndPlayCheckBox != null) {
				mPauseAndPlayCheckBox.setEnabled(false);
			}

			if(!isForceStop && isPlaybackTimeOut) {
				showDisconnectDialog(R.string.camconf_playback_timeout);
			} else {
				showDisconnectDialog(R.string.camconf_playback_interrupted);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Does nothing while a default dialog is showing; otherwise it cancels the pending timeout and
	 * clears playback on the UI thread.
	 */
	public void showDisconnectDialog(final int resId) {
		if(isShowDefualtDialog()) {
			return ;
		}

		try {
			stopTimeOut();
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


	public void clear() {
		clear(true);
	}

	/**
	 * Called by the controller when a run ends. After a seek to the end it shows the end dialog;
	 * during a restart it starts again from mSaveTime; otherwise it only stops the timeout.
	 */
	@Override
	public void onPlaybackFinished(boolean isFinished) {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(isMoveLastSeekBar){
						isMoveLastSeekBar = false;
						isRestart = false;
						isPlayPause = false;
						isPlaybackTimeOut = true;
						showDisconnectDialog();
					} else if(isRestart) {
						isPlayPause = false;
						if (mPlayBackSeekBar != null) {
							mPlayBackSeekBar.setEnabled(false);
						}
						isRestart = false;
						startRendering();
						checkLoadingThread();
						startPlayback(mSaveTime);
					} else {
						stopTimeOut();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Muxer progress arrives as a fraction, so 0.42 becomes 42 percent, and is forwarded to the
	 * handler.
	 */
	private PhoneRecordController.MuxingCallback mOnMuxingListener = new PhoneRecordController.MuxingCallback() {
		@Override
		public void onProgress(double progress) {
			mProgress = (int) (progress * 100);
			mProgressHandler.sendEmptyMessage(PROGRESS_UPDATE);
		}

		@Override
		public void onFinished(String mp4FileName, double progress) {
			int intProgress = (int) (progress * 100);
			if(intProgress >= 100) {
				String yyyyMMdd = StringHelper.formatDate(new Date(phoneRecordInfo.timestamp));
				StringBuilder dirPath = new StringBuilder();
				dirPath.append(NetworkUtils.getExternalStorageDirPath());
				dirPath.append(File.separator);
				dirPath.append("HomeVideos");
				String homeVideosPath = dirPath.toString();
				dirPath.append(File.separator);
				dirPath.append(yyyyMMdd);
				String datedPath = dirPath.toString();

				File dir = new File(homeVideosPath);
				if (!dir.exists()) {
					dir.mkdir();
				}

				File datedDir = new File(datedPath);
				if (!datedDir.exists()) {
					datedDir.mkdir();
				}

				String filpath = filePath(new Date(phoneRecordInfo.timestamp), mCameraName);
				NetworkUtils.moveFile(mp4FileName, filpath);
				NetworkUtils.scanMediaFile(getActivity().getApplicationContext(), filpath);
				CameraPhoneEventPlaybackFragment.this.fileMuxedPath = filpath;
			} else {
				NetworkUtils.deleteFiles(mp4FileName, true);
			}
			mProgressHandler.sendEmptyMessage(PROGRESS_FINISH);
		}
	};

	/**
	 * Muxing starts only when no progress dialog is up, the fragment is not being removed, the
	 * controller is not already muxing and free space passes the check.
	 */
	private void onClickSendGallery(View view) {

		if (!isShowingProgressDialog() && !isRemoving() && !mPhoneRecordingFileManager.muxing) {
			if (!NetworkUtils.hasEnoughSpace(157286400L)) {
				notifyMessage(getString(R.string.camconf_not_enough_space));
				return ;
			}
			showMuxingDialog();
		}
	}

	/**
	 * The wake lock keeps the screen on during muxing and is released by PROGRESS_FINISH.
	 */
	public void startMuxing(){
		mPhoneRecordingFileManager.initMuxer(phoneRecordInfo, mOnMuxingListener);
		mPhoneRecordingFileManager.startMuxing();
		if(mWakeLock != null ) {
			mWakeLock.acquire();
		}
	}

	private Handler mProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case PROGRESS_UPDATE:
					if(mProgress >= MAX_PROGRESS){
						mMuxingProgressDialog.setProgress(MAX_PROGRESS);
					} else {
						mMuxingProgressDialog.setProgress(mProgress);
					}
					break;
				case PROGRESS_FINISH:
					mMuxingProgressDialog.dismiss();
					// Success is judged by the last percent stored by onProgress, because
					// onFinished keeps its own percent local.
					if (mProgress >= MAX_PROGRESS) {
						if(fileMuxedPath != null && !fileMuxedPath.trim().equals("")) {
							shareFile(fileMuxedPath);
						}
					} else {
						notifyMessage(getString(R.string.camconf_share_failed));
					}

					if(mWakeLock != null && mWakeLock.isHeld()) {
						mWakeLock.release();
					}
					break;
			}
		}
	};

	/**
	 * Turns TaskMonitor off until the dialog is dismissed. Accepting starts muxing and switches
	 * the dialog to its progress view.
	 */
	private void showMuxingDialog() {
		TaskMonitor.getInstance().enabled = false;

		if(mMuxingProgressDialog == null){
			mMuxingProgressDialog = new CamerasDownloadingDialog(getActivity());
			mMuxingProgressDialog.setCancelable(false);
		}
		mMuxingProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				TaskMonitor.getInstance().enabled = true;
			}
		});

		if(mMuxingProgressDialog.isShowing() == false){
			mMuxingProgressDialog.show();

			mMuxingProgressDialog.setAcceptListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startMuxing();
					mMuxingProgressDialog.showProgress();
				}
			});
			mMuxingProgressDialog.setCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mMuxingProgressDialog.dismiss();
				}
			});
		}
	}

	/**
	 * With storage permission granted, it shares the file as video/mp4 through a FileProvider
	 * content Uri, with the camera name as text. The chooser is started from the application
	 * context and so needs NEW_TASK. Otherwise the first fragment shows a message whose action
	 * opens this app's settings page.
	 */
	public void shareFile(String path) {

		if (App.getApplication().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("video/mp4");

			Uri photoURI = FileProvider.getUriForFile(App.getApplication(), "com.cysatro.android.mycontrol.provider",new File(path));
			intent.putExtra(Intent.EXTRA_STREAM, photoURI);
			intent.putExtra(Intent.EXTRA_TEXT, mCameraName);

			App.getApplication().startActivity(Intent.createChooser(intent, "Share").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} else {
			((BaseFragment) getActivity().getSupportFragmentManager().getFragments().get(0)).notifyMessage(getString(R.string.camconf_storage_permission), getString(R.string.camconf_settings), new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", App.getApplication().getPackageName(), null));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(intent);
				}
			});
		}
	}

	public boolean fileExists(String path){
		File file = new File(path);
		if(file.exists())
			return true;
		else return false;
	}


	/**
	 * A camera named "Front Door" at 14:05:09 gives HomeVideos/<formatted
	 * date>/Front_Door_14_05_09.mp4. If formatting throws, the date folder and time are dropped.
	 */
	public String filePath(Date date, String camera) {

		String dirPath = NetworkUtils.getExternalStorageDirPath() +  File.separator + "HomeVideos";
		String filePath;

		try {
			String yyyyMMdd = StringHelper.formatDate(date);

			String fileName = camera.replace(" ", "_") + "_" + ((date!=null)?(new SimpleDateFormat("HH:mm:ss").format(date)):"").replace(":","_") + ".mp4";
			filePath = dirPath + File.separator + yyyyMMdd + File.separator + fileName;
		} catch (Exception e) {
			e.printStackTrace();
			filePath = dirPath + File.separator + camera.replace(" ", "_") + ".mp4";
		}
		return filePath;
	}

	/**
	 * true leaves fullscreen and shows the action bar; false enters fullscreen and hides it.
	 */
	public void setScreenVisibility(Boolean fullscreen) {
		if (!fullscreen) {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			((MainActivity)getActivity()).hideActionBar();
		} else {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			((MainActivity)getActivity()).showActionBar();
		}
	}

	/**
	 * Ringing forces a stop, mutes music and runs the disconnect path; answering unmutes; idle
	 * does nothing.
	 */
	final class CallStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			if (state == TelephonyManager.CALL_STATE_IDLE) {
			} else if (state == TelephonyManager.CALL_STATE_RINGING) {
				isForceStop = true;

				try {
					if(mAudioManager != null) {
						mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
					}

					showDisconnectDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				try {
					if(mAudioManager != null) {
						mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only a screen-off broadcast with the device locked or the screen off forces a stop;
	 * screen-on is received but ignored.
	 */
	private final BroadcastReceiver brScreenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				/**
				 * 잠금화면 이동 및 진입
				 */
				if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					if(NetworkUtils.isKeyguardLocked(getActivity()) || NetworkUtils.isScreenOff(getActivity())) {
						isForceStop = true;
						try {
							showDisconnectDialog();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Marks the activity's intent with EXTRAS_CHANGE_LANGUAGE; loadComponents reads the same key
	 * from the fragment arguments.
	 */
	private BroadcastReceiver changeLocaleDetector = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				Intent mIntent = getActivity().getIntent();
				mIntent.putExtra(EXTRAS_CHANGE_LANGUAGE, true);
				getActivity().setIntent(mIntent);
			}
		}
	};

	/**
	 * Repeating tick task for playback progress. durationSeconds is set from the stream length
	 * times 1000, and graceSeconds (6000) is added to it for the task's timeout.
	 */
	final class TimerThread extends TimeoutAsyncTask {

		int graceSeconds = 3000*2;
		int durationSeconds = -1;

		TimerCallback callback = null;

		public TimerThread() {
			super(null);
		}

		@Override
		public void onTimeout() {
			if (callback != null) {
				callback.onFinished();
			}
		}

		@Override
		public void onPreExcute() {
		}

		// Ticks every 500 ms until cancelled (202) or timed out (203)
		@Override
		public int doInBackground() throws InterruptedException {

			while (true) {

				Thread.sleep(500);

				if (callback != null) {
					callback.onTick();
				}

				// Cancellation is checked after the tick, so one more tick can run after cancel();
				// tick runnables tolerate this by checking mTimerThread.
				if (isCancel())
					return 202;

				if (isTimeout())
					return 203;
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

	/**
	 * onTick is called every loop pass and onFinished only when the task times out.
	 */
	interface TimerCallback {

		void onFinished();
		void onTick();
	}

}
