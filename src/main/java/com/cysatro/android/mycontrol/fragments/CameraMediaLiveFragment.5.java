package com.cysatro.android.mycontrol.fragments;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.priveria.shc.main.live.RendererView;
import java.util.HashMap;
import unnamed.BackgroundTask;
import unnamed.TaskCallback;
import unnamed.DataManager;
import unnamed.Constants;
import unnamed.SettingsPacket;
import unnamed.DeviceSettings;
import unnamed.FlagSettings;
import unnamed.ZoomControl;
import unnamed.CallViewCallback;
import unnamed.MediaPlayer;
import unnamed.LiveMediaSession;
import unnamed.RtspStreamSession;
import unnamed.PhoneRecordController;
import unnamed.StreamProfile;
import unnamed.RoiSelector;
import unnamed.SwipeDetector;
import unnamed.RelayUiListener;
import unnamed.StreamBufferItem;
import unnamed.RtspClient;
import unnamed.NetworkUtils;

public class CameraMediaLiveFragment extends CameraBaseFragment 
implements View.OnClickListener, CallViewCallback, RelayUiListener {

	private static final String TAG = CameraMediaLiveFragment.class.getSimpleName();

	//Layout View
	@BindView(R.id.camera_option_layout)
	protected LinearLayout mOptionLayout;
	@BindView(R.id.live_player_surface_view)
	protected RendererView mRendererView;
	@BindView(R.id.live_timer_counter)
	protected TextView mTimerCounter;
	@BindView(R.id.title_frame)
	protected LinearLayout mTitleLayout;

	@BindView(R.id.roi_layout)
	protected LinearLayout mRoiLayout;

	@BindView(R.id.video_codec)
	protected TextView mVideoCodecTextView;
	@BindView(R.id.audio_codec)
	protected TextView mAudioCodecTextView;
	@BindView(R.id.resolution)
	protected TextView mResolutionTextView;
	@BindView(R.id.fps)
	protected TextView mFramerateTextView;
	
	//Popup 
	private PopupWindow mPopupBrightness;
	private PopupWindow mPopupInfo;
	private ViewGroup mPopupInfoLayout;
	private PopupWindow mPopupMusic;

	private PopupWindow mPopupFlip = null;
	//mediaPlayer
	private MediaPlayer mMediaPlayer = null;
	//profile
	private StreamProfile mProfileInfo 		= null;
	private RtspClient mTransportRtspPacket 	= null;
	private AudioManager mAudioManager 		= null; 
	private ZoomControl mZoomControl 		= null;
	private RoiSelector mRegionOfInterest 	= null;
	private StreamBufferItem mStreamBufferItem 		= null;
	private PhoneCallListener mPhoneListener 	= null;
	private SwipeDetector mSwipeManager 	= null;
	private PhoneRecordController mPhoneRecordingFileManager = null;
	private PhoneRecordTimerTask mPhoneRecordTimerThread = null;
	private DataManager mDataManager 		= null;
	private DeviceSettings mROIData		= null;
	private Thread mLoadingThread 		= null; 
	//CounterThread
	private CounterThread mXmppCounterThread 	= null;
	private String mSelectedModel 			= null;
	private String mPrivateKey 				= null;
	private String mJid 					= null;
	private String mCameraName	                = null;
	private boolean isSupportTurn		= false;
	private boolean isBackPressed 		= false;
	private boolean isForceStop 		= false;
	//For Phone Record
	private boolean isPhoneRecordStopable 	= false;
	public  boolean isPhoneRecording 		= false;
	private HashMap<BottomMenuItem, ImageView> mBottomMenuMap = null;
	private RoiRequestStatus mROIRequestStatusEnum = null;
	private AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {

		}
	};

	/**
	 * Which ROI request is pending; NONE means a reply is not treated as ROI data.
	 */
	enum RoiRequestStatus {
		SET, GET, NONE
	}

	enum FlipMode {
		FLIP_NORMAL 		(2131297074), 
		FLIP_WIDTH 			(2131297075), 
		FLIP_HEIGHT 		(2131297076), 
		FLIP_WIDTH_HEIGHT 	(2131297077);
		private int resId;
		FlipMode(int rId) {resId = rId;}
	}

	/**
	 * Each item maps to its button view id and keys mBottomMenuMap.
	 */
	public enum BottomMenuItem {
		PHONE_RECORD 	(R.id.phone_record_button),
		RECORD 			(R.id.record_button),
		CLOUD 			(R.id.cloud_button),
		CAPTURE 		(R.id.capture_button),
		IR_LED 			(R.id.ir_led_button),
		TWO_WAY 		(R.id.two_way_button),
		HQ 				(R.id.camera_hq_button),
		MUSIC 			(R.id.music_button),
		BRIGHTNESS 		(R.id.brightness_button),
		FLIP 			(R.id.flip_button),
		ROI 			(R.id.camera_roi_button),
		VOICE_PLAY 		(R.id.voice_play_button),
		INFO 			(R.id.info_button),
		NEXT 			(R.id.next_button),
		PREV 			(R.id.prev_button);

		public int resId;

		BottomMenuItem(int rId) {resId = rId;}
	}

	//PhoneRecordTimerTask
	final class PhoneRecordTimerTask extends BackgroundTask {
		PollListener callback = null;
		public PhoneRecordTimerTask() {
			super(null);
		}

		@Override
		public void onPreExcute() {
		}

		@Override
		public int doInBackground() throws InterruptedException {
			// Ticks every 500 ms, and onTick runs before the cancel check, so one more tick can
			// fire after cancel. Returns 202 when cancelled and 203 on timeout.
			while (true) {
				Thread.sleep(500);
				if(this.callback != null) {
					this.callback.onTick();
				}
				if (this.isCancel()) {
					return 202; // cancelled
				}

				if (this.isTimeout()) {
					return 203; // timed out
				}
			}
		}

		@Override
		public Object onPostExcute(int result) {
			return null;
		}

		@Override
		public void onCancelled() {
		}

		@Override
		public void onTimeout() {
		}

	}
	
	final class IrLedTimer extends BackgroundTask {
		
		IrLedTimer(TaskCallback<String> callback) {
			super(callback);
		}
		
		@Override
		public void onPreExcute() {
		}
		
		@Override
		public int doInBackground() {
			
			try {
				while (true) {
					// Cancel and timeout are noticed only every 15 s. An interrupt or other
					// exception also returns 202, the same as cancel.
					Thread.sleep(15000);
					if (this.isCancel()) {
						return 202; // cancelled
					}
					
					if (this.isTimeout()) {
						return 203; // timed out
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
		
		@Override
		public void onCancelled() {
		}
		
		@Override
		public void onTimeout() {
		}
		
	}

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
		
	private void registerPhoneStateListener() {
	    TelephonyManager telephony = (TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE); 
	    telephony.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	/**
	 * Passing the same listener with LISTEN_NONE removes it; a different instance would leave the
	 * first one registered.
	 */
	private void unRegisterPhoneStateListener() {
	    TelephonyManager telephony = (TelephonyManager) getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE); 
	    telephony.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
	}
	
	//ProfileInfo
	private void setProfile() {
		mProfileInfo = new StreamProfile(getActivity(), mSelectedModel);
		mProfileInfo.playbackMode = false;
		mTransportRtspPacket.mediaInfo = mProfileInfo;
		if(mRendererView != null) {
			mRendererView.setProfileInfo(mProfileInfo);
		} 
	}
	
	
	/**
	 * Call after setProfile, since both session types are built with mProfileInfo. The model check
	 * is a substring match.
	 */
	private void start() {
        if(mSelectedModel.contains(Constants.CameraModel.MODEL_SNH_1010N.modelName)) {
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
	 * Unregistering first keeps repeated calls from registering the receiver twice. The exception
	 * thrown when it was not registered is ignored.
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

	private void removeNotification() {
		try {
	        NotificationManager notificationManager = (NotificationManager)getActivity().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
	        notificationManager.cancel(5222);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Releasing focus held by the same listener before requesting it again keeps a single request.
	 * Volume keys then control the music stream.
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
	 * Each popup is dropped after dismiss, so later show paths build a new one.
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

	private void onPauseSub() {
		try {
			
			if(isShowingTwoWayPopup()) {
				requestEventNotiOn(false, false);
			}
			
			// With useAltAddress false, the next connection starts without the alternate address.
			mTransportRtspPacket.useAltAddress = false;
			
			clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the stream first, then turns event notifications off if a two-way or voice popup is
	 * up. Transport started and ready are reset so a later start does not see stale state.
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
	 * Order matters: stop the timeout, leave relay mode, tear down (non-TURN only) and reset zoom.
	 * Then set HQ, disable buffering, lock the option menu and reset the profile. Last, restart
	 * the player; checkLoadingThread unlocks the UI once frames are drawn again.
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
				mProfileInfo.hqModeOn = isHqMode;
			}
			new StringBuilder("changeProfile mProfileInfo.isHqModeOn() = ").append(mProfileInfo.hqModeOn);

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
					// Drawing is switched off after the restart, and checkLoadingThread polls
					// isDrawing to detect the new stream.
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
	 * text colours stay off until the first frame arrives. An interrupt during sleep is caught
	 * inside the loop and does not end it. The thread exits only when drawing starts, the renderer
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
						} catch (Exception e) {
							e.printStackTrace();
						}

						if(isBackPressed) {
							return;
						}
					}

					// If the fragment is detached, getActivity() returns null. The exception is
					// caught below and loadingCompleteCallback is skipped.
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
	 * When isPhoneRecordStopable is false, the current file is deleted instead of kept. The button
	 * reset is posted to the UI thread because this may run off it.
	 */
	private void clearPhoneRecording() {
		isPhoneRecording = false;
		if (mPhoneRecordingFileManager != null) {
			if(mPhoneRecordingFileManager.recording) {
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
	 * Runs on the UI thread once the first frame is drawn. The ROI branch keeps fullscreen flags
	 * cleared and the title hidden; the other branch re-enables the option menu and swipe.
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
				// Posted so the renderer has been laid out and getWidth and getHeight are
				// non-zero. The size is set before the position, and mROIData is applied once and
				// then dropped.
				mRendererView.post(new Runnable() {
					@Override
					public void run() {
						mRegionOfInterest.setImageSize(
							mProfileInfo.videoWidth, mProfileInfo.videoHeight,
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
	 * True shows option_layout_first and hides option_layout_roi; false does the reverse. Nothing
	 * changes if either view is missing.
	 */
	private void showBottomLayoutFirst(boolean isRoiMode) {
		if(mOptionLayout == null) {
			return;
		}
		
		View firstLayout = (View)mOptionLayout.findViewById(R.id.option_layout_first);
		View roiLayout = (View)mOptionLayout.findViewById(R.id.option_layout_roi);
		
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
				// Shown 55 dp above the bottom edge. measure(0, 0) measures the layout
				// unconstrained, and the background image is then sized to the content.
				mPopupInfo.showAtLocation(mOptionLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int)NetworkUtils.dpToPxActivity(55, getActivity()));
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

	/**
	 * Example: a 1280 by 720 profile at 30 frames shows "1280x720" and "30fps".
	 */
	private void updateInfo() {
		try {

			String video_frame_width = "" + mProfileInfo.videoWidth;
			String video_frame_height = "" + mProfileInfo.videoHeight;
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
	 * "H264" is shown as "H.264"; other names pass through unchanged.
	 */
	private String getVideoCodecText() {
		String videoCodec = mProfileInfo.videoCodec;
		if (videoCodec.equals("H264"))
			videoCodec = "H.264";
		return videoCodec;
	}


	/**
	 * TURN sessions report TCP. Non-TURN sessions ask the player, and UDP over mobile data shows "
	 * -". A missing codec also shows "  -", and PCMU is shown as G.711.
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
	 * Setting ROI status to NONE keeps the coming reply from being handled as an ROI reply. The
	 * popup opens before the current flip state is requested.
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
	 * The request id differs by model family, matching the split in changeFlipMode.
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

}
