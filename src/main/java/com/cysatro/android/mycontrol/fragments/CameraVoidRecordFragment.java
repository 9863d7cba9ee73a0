package com.cysatro.android.mycontrol.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;

import unnamed.Analytics;
import unnamed.BackgroundTask;
import unnamed.LogManager;
import unnamed.NetworkUtils;
import unnamed.Session;
import unnamed.TimeOutListener;
import unnamed.VoiceRecorder;

/**
 * Records, plays and names one voice slot, chosen by the index argument. A new recording goes to a
 * temporary index (mDummyIndex) until Apply saves it to mVoiceIndex.
 */
public class CameraVoidRecordFragment extends CameraBaseFragment {

	private static final String TAG = CameraVoidRecordFragment.class.getSimpleName();

	// 보이스 인덱스 번호(0~9), 작업지의 이름, 빈 식별자.
	public static final String EXTRAS_VOICE_INDEX = "voiceIndex";
	public static final String EXTRAS_VOICE_NAME = "voiceName";
	public static final String EXTRAS_VOICE_EMPTY = "voiceEmpty";
	public static final String EXTRAS_FROM_PREV_ACTIVITY = "from";
	public static final String EXTRAS_BUNDLE_MEDIA_LIVE = "bundleMediaLive";

	/**
	 * In seconds. It caps the displayed time and bounds the recording timer.
	 */
	private static final int MAX_RECORDING_TIME = 30;	// 최대 녹음 가능 시간.

	@BindView(R.id.img_btn_stop_and_rec)
	protected ImageButton mStopAndRecordImageButton;
	@BindView(R.id.img_btn_play)
	protected ImageButton mPlayImageButton;
	@BindView(R.id.txt_total_time)
	protected TextView mTotalTimeTextView;
	@BindView(R.id.txt_current_time)
	protected TextView mCurrentTimeTextView;
	@BindView(R.id.edit_voice_name)
	protected EditText mVoiceNameEditText;
	@BindView(R.id.btn_rec_text)
	protected TextView mRecordTextView;
	@BindView(R.id.btn_apply)
	protected PrimaryButton mBtnApply;
	@BindView(R.id.btn_cancel)
	protected SecondaryButton mBtnCancel;
	@BindView(R.id.img_recording)
	protected ImageView mRecordImageView;

	private static final String RESET_COUNT = "0";

	// VOICE PLAY MANAGER
	private VoiceRecorder mVoicePlayManager = null;

	// 전달 받은 데이터는 보이스 파일의 인덱스 번호(0 ~ 9), 보이스 파일 이름, 보이스 파일 존재 유무
	private int mVoiceIndex = -1;
	// 새로 녹음한 음성의 임시 인덱스.
	private int mDummyIndex = -1;
	private String mPrevActivity = null;
	private String mVoiceName = null;
	// 보이스 파일 빈값 식별.
	private boolean isEmpty = false;
	// 녹음 시작 또는 중지 처리 중 여부.
	private boolean isRecordingOrStopping = false;

	// 녹음이 끝나는 시간을 측정하기 위한 백그라운드 쓰레드.
	private RecordTimerTask mTimerThread = null;

	@Override
	public void loadComponents() {
		// 데이터를 로드한다.
		mVoicePlayManager = VoiceRecorder.getInstance();

		// 데이터를 읽어온다.
		getExtrasData();

		// 초기화 실행
		initUI();
		// 데이터를 화면에 적용
		setData();
	}

	@Override
	public void onPause() {
		try {
			// 화면이 멈추기 전에 Playing 또는 Recording을 멈춘다.
			if (mStopAndRecordImageButton.isSelected()) {
				// Runs the same stop path as a user tap. The lock and button are then reset here
				// so the screen is not left locked when it resumes.
				mStopAndRecordImageButton.performClick();
				mStopAndRecordImageButton.setEnabled(true);
				isRecordingOrStopping = false;
			}
			if (mPlayImageButton.isSelected()) {
				mPlayImageButton.performClick();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 현재 진행 중인 Recording, Playing을 정지시킨다.
		if (mVoicePlayManager != null) {
			mVoicePlayManager.stopPlayback();
			mVoicePlayManager.startOrStopRecording(false, null);
		}

		super.onPause();
	}

	// 사용자가 클릭한 아이템 번호(0~9)와 파일 이름, 파일 존재 유무를 전달 받는다.
	private void getExtrasData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Defaults to 0 if the argument is missing.
			mVoiceIndex = bundle.getInt(EXTRAS_VOICE_INDEX);
			mPrevActivity = bundle.getString(EXTRAS_FROM_PREV_ACTIVITY);
			isEmpty = bundle.getBoolean(EXTRAS_VOICE_EMPTY);
			if (isEmpty) {
				mVoiceName = "";
			} else {
				mVoiceName = bundle.getString(EXTRAS_VOICE_NAME);
			}
		}
	}

	// 백 버튼을 눌렀을 경우 호출 된다.
	@Override
	public void onBackPressed() {
		stopTimerThread();
		if (mVoicePlayManager != null) {
			mVoicePlayManager.stopPlayback();
			mVoicePlayManager.startOrStopRecording(false, null);
			// Discards the unsaved temporary recording, if any.
			mVoicePlayManager.deleteVoice(mDummyIndex);
		}
		LogManager.flushLog();
	}

	// 초기화
	private void initUI() {
		mDummyIndex = -1;
		mRecordTextView.setText(R.string.camera_setup_voice_tap_record);
		// 상단바 액션바 타이틀에 보여줄 메세지 처리한다.
		setSubheaderLabel(getString(R.string.camera_unit_home_voice));
		mBtnApply.setText(getString(R.string.validator_connection_version_ok_button));
	}

	// 데이터를 화면에 적용만 시키는 부분인데 로직들이 포함된다.
	private void setData() {
		// 음성 파일 이름 표시.
		if (!NetworkUtils.isBlank(mVoiceName) && mVoiceNameEditText != null) {
			mVoiceNameEditText.setText(mVoiceName);
		}

		// 총 녹음 가능 시간.
		if (mTotalTimeTextView != null) {
			mTotalTimeTextView.setText(String.valueOf(MAX_RECORDING_TIME));
		}

		// 현재 시간.
		if (mCurrentTimeTextView != null) {
			int totalTime = 0;
			String currentTime = RESET_COUNT;
			if (isEmpty) {
				currentTime = RESET_COUNT;
			} else {
				// An existing slot shows its stored duration, truncated to whole seconds.
				totalTime = (int) mVoicePlayManager.getDuration(mVoiceIndex);
				currentTime = String.valueOf("" + totalTime);
			}
			mCurrentTimeTextView.setText(currentTime);
		}

		// 기본: 녹음 기능 사용할 수 있게.
		mRecordImageView.setSelected(false);

		// PLAY 버튼 활성화 비활성화 결정.
		if (mPlayImageButton != null) {
			mPlayImageButton.setEnabled(!isEmpty);
		}

		// 플레이 버튼 Listener.
		mPlayImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A selected play button means playback is running, so this tap stops it.
				boolean isPlayButtonSelected = mPlayImageButton.isSelected();
				// 재생 중이 아닐 때에만 STOP/RECORD 버튼을 비활성화한다.
				mStopAndRecordImageButton.setEnabled(isPlayButtonSelected);
				// 현재 상태 반전.
				mPlayImageButton.setSelected(!isPlayButtonSelected);

				// 더미 인덱스 값이 범위 안에 있다면(녹음된 상태라면)
					int playIndex = mVoiceIndex;
					// The temporary recording is played only when its index is above 0. Otherwise
					// the saved slot plays.
					if (mDummyIndex > 0) {
						playIndex = mDummyIndex;
					}

					// 재생 중이면 재생을 멈춘다.
					if (isPlayButtonSelected) {
						int duration = (int) mVoicePlayManager.getDuration(playIndex);
						mCurrentTimeTextView.setText(String.valueOf(duration));
						mTotalTimeTextView.setText(String.valueOf(MAX_RECORDING_TIME));
						mRecordTextView.setText(R.string.camera_setup_voice_tap_record);
						// 기존 음성을 중단한다.
						mVoicePlayManager.stopPlayback();
						stopTimer();

					// 재생중이지 않으면.
					} else {
						// 재생 시작.
						int duration = (int) mVoicePlayManager.getDuration(playIndex);
						mRecordTextView.setText(R.string.camera_stop_voice_tv);
						mCurrentTimeTextView.setText("0");
						mTotalTimeTextView.setText(String.valueOf(duration));
						// 음성을 재생한다.
						mVoicePlayManager.playVoice(playIndex);

						// 재생 시간이 0이면 최소 1초로 타이머를 실행한다.
						int runTime = duration * 1000;
						if (runTime == 0) {
							runTime = 1000;
						}
						// 재생 시간을 측정하는 쓰레드 (모드 1: 재생)
						startTimer(1, runTime);
					}
			}
		});

		// STOP/RECORD 버튼 Listener.
		mStopAndRecordImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogManager.logDebug();
				// 녹음 시작 또는 중지 처리 중에는 이 버튼이 동작이 되지 않게 한다.
				if (isRecordingOrStopping) {
					return;
				}
				isRecordingOrStopping = true;

				// 녹음 중지 버튼 또는 녹음 버튼.
				boolean isRecordButtonSelected = mStopAndRecordImageButton.isSelected();
				// 이미지 등의 상태 변화.
				mStopAndRecordImageButton.setSelected(!isRecordButtonSelected);
				// 녹음중이면 플레이 버튼은 비활성화
				mPlayImageButton.setEnabled(isRecordButtonSelected);
				mRecordImageView.setSelected(!isRecordButtonSelected);

				// 녹음 중지 버튼 누른 경우.
				if (isRecordButtonSelected) {
					LogManager.flushLog();
					showProgressDialog();
					// 응답이 반드시 와야 한다.
					startTimeOutCheck(new TimeOutListener() {
						@Override
						public void onTimeOut() {
						}
					}, false);

					// 녹음 중지 버튼 텍스트 녹음 중지 다시 녹음으로.
					mRecordTextView.setText(R.string.camera_setup_voice_tap_record);
					mVoicePlayManager.startOrStopRecording(false, new VoiceRecorder.FinishListener() {
						@Override
						public void onFinished() {
							if (getActivity() == null) {
								return;
							}
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// 실제 녹음 시간을 가져와서 표시한다.
									// 실행 되는 쓰레드를 종료한다.
									stopTimer();
									// The length of the temporary recording, capped at 30.
									int currentTime = (int) mVoicePlayManager.getDuration(mDummyIndex);
									if (currentTime > MAX_RECORDING_TIME) {
										currentTime = MAX_RECORDING_TIME;
									}
									mCurrentTimeTextView.setText(String.valueOf(currentTime));

									// 1초 이후에 버튼 동작을 다시 허용한다.
									startTimeOutCheck(1000, new TimeOutListener() {
										@Override
										public void onTimeOut() {
											isRecordingOrStopping = false;
										}
									}, false);
								}
							});
						}
					});

					// 녹음 버튼 누른 경우.
				} else {
					// Requires 105906176 bytes (101 MiB) free. The early return must clear the
					// lock, or the button would stay dead.
					if (!NetworkUtils.hasEnoughSpace(105906176L)) {
						showDefaultDialog(getString(R.string.recording_not_enough_space),
								// 확인 버튼 클릭.
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								});
						isRecordingOrStopping = false;
						return;
					}
					// STOP/RECORD 버튼 비활성화, APPLY 버튼 비활성화.
					mStopAndRecordImageButton.setEnabled(false);
					mBtnApply.setEnabled(false);
					// 현재 시간 표시 초기화.
					mCurrentTimeTextView.setText(RESET_COUNT);
					// 타이머 쓰레드를 실행한다. (모드 0: 녹음, 최대 녹음 시간에 대한 데이터 계산).
					startTimer(0, (MAX_RECORDING_TIME + 1) * 1000);
					// 녹음 중지 텍스트 녹음 중으로.
					mRecordTextView.setText(R.string.stop_record_action);
					LogManager.flushLog();

					// 더미 음성 녹음 시작.
					mDummyIndex = mVoicePlayManager.startRecording();

					// 총 시간은 그대로 표시.
					mTotalTimeTextView.setText(String.valueOf(MAX_RECORDING_TIME));
				}
				// After a record tap that passes the space check, the slot counts as non-empty, so
				// Apply can enable.
				isEmpty = false;
			}
		});

		// 음성 이름 입력 실시간 체크.
		mVoiceNameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Apply needs a non-blank name and a recording.
				boolean enabled = (mVoiceNameEditText.getText().toString().trim().length() > 0);
				// 적용 버튼 Disable 관리.
				// 음성 파일 이력이 있어야 활성화.
				mBtnApply.setEnabled(enabled && !isEmpty);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 적용 버튼 Listener.
		mBtnApply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mVoicePlayManager != null) {
					// Stops any recording first. Saving and naming happen in the finish callback,
					// both keyed by mVoiceIndex.
					mVoicePlayManager.startOrStopRecording(false, new VoiceRecorder.FinishListener() {
						@Override
						public void onFinished() {
							// 데이터 저장한다. (저장은 음성 인덱스의 번호에 맞게끔)
							mVoicePlayManager.saveVoice(mVoiceIndex);
							String voiceName = mVoiceNameEditText.getText().toString().trim();
							// 음성이름 설정한다.
							mVoicePlayManager.setVoiceName(mVoiceIndex, voiceName);

							final Activity activity = getActivity();
							if (activity == null) {
								return;
							}
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// 저장이 끝나면 이전 화면으로 이동한다.
									activity.onBackPressed();
									if (Session.getCurrentInstallation() != null) {
										Analytics.getInstance().trackDefaultEvent("Cameras_" + Session.getCountryCode(),
												"Voice Record Complete",
												"Voice Record Complete:" + Session.getCurrentInstallation().getNumber(),
												1L);
									}

								}
							});
						}
					});
					if (Session.getCurrentInstallation() != null)
						Analytics.getInstance().trackDefaultEvent("Cameras_" + Session.getCountryCode(), "Voice Record Accept clicked",
								"Voice Record Accept Installation:" + Session.getCurrentInstallation().getNumber(), 1L);
				}
			}
		});
		// 음성 수정이 아닌 최초 녹음 실행시 저장 버튼을 비 활성화 한다.
		mBtnApply.setEnabled(!isEmpty);

		// 취소 버튼 Listener.
		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 이전 화면으로 이동한다.
				getActivity().onBackPressed();
				if (Session.getCurrentInstallation() != null)
					Analytics.getInstance().trackDefaultEvent("Cameras_" + Session.getCountryCode(), "Voice Record Cancel clicked",
							"Voice Record Cancel Installation:" + Session.getCurrentInstallation().getNumber(), 1L);
			}
		});
	}

	// 음성을 재생하거나 녹음 할때 최대 녹음 시간을 측정하기 위한 BACKGROUND TASK 시작.
	// mode 0: 녹음, mode 1: 재생.
	private void startTimer(int mode, int timeout) {
		// Only one timer runs at a time; an older one is cancelled first.
		stopTimerThread();
		mTimerThread = new RecordTimerTask();
		mTimerThread.mode = mode;
		mTimerThread.setTimeout(timeout);
		mTimerThread.start();
	}

	// 백그라운드 쓰레드 정지.
	private void stopTimer() {
		stopTimerThread();
	}

	// 음성을 재생하거나 녹음 할때 최대 녹음 시간을 측정하기 위한 BACKGROUND TASK 정지.
	private void stopTimerThread() {
		if (mTimerThread != null) {
			// After cancel, doInBackground sees isCancel and returns 202.
			mTimerThread.cancel();
			mTimerThread = null;
		}
	}

	// 녹음 또는 재생 시간을 측정하는 백그라운드 작업.
	final class RecordTimerTask extends BackgroundTask {

		// 0: 녹음, 1: 재생.
		int mode = 0;

		RecordTimerTask() {
			super(null);
		}

		@Override
		public void onTimeout() {
			try {
				String currentTime = mTotalTimeTextView.getText().toString();
				mCurrentTimeTextView.setText(currentTime);

				if (mode == 0) {
					mStopAndRecordImageButton.performClick();
				} else if (mode == 1) {
					mPlayImageButton.performClick();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int doInBackground() {
			int curRecordingTime = 0;
			try {
				while (true) {
					// 시간 적용
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Skips the update once the task is cancelled.
							if (isCancel()) {
								return;
							}

							int time = 0;
							boolean buttonEnabled = false;
							if (mode == 0) {
								time = (int) mVoicePlayManager.getRecordingDuration();
							} else {
								time = getRemainTimeInt();
							}
							if (time >= MAX_RECORDING_TIME) {
								time = MAX_RECORDING_TIME;
							}

							LogManager.flushLog();

							// 녹음 중이고 녹음 버튼이 비활성화되어 있을 때에만
							if (mStopAndRecordImageButton.isSelected() && !mStopAndRecordImageButton.isEnabled()
									&& time > 0) {
								buttonEnabled = (mVoiceNameEditText.getText().toString().trim().length() > 0) ? true : false;
								mBtnApply.setEnabled(buttonEnabled);
								mStopAndRecordImageButton.setEnabled(true);
								isRecordingOrStopping = false;
							}
							mCurrentTimeTextView.setText(String.valueOf(time));
						}
					});

					if (mode == 0) {
						curRecordingTime = (int) mVoicePlayManager.getRecordingDuration();
					} else {
						curRecordingTime = getRemainTimeInt();
					}
					LogManager.flushLog();

					// 204 means the maximum time was reached, 202 cancelled or failed, and 203
					// timed out. Only 204 triggers onTimeout from onPostExcute.
					if (mode == 0 && curRecordingTime >= MAX_RECORDING_TIME) {
						return 204;
					} else if (isCancel()) {
						return 202;
					} else if (isTimeout()) {
						return 203;
					}
					// Polls every 500 ms.
					Thread.sleep(500);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return 202;
			}
		}

		@Override
		public void onPreExcute() {

		}

		@Override
		public Object onPostExcute(int result) {
			// 최대 시간에 도달한 경우
			if (result == 204) {
				onTimeout();
			}
			return null;
		}

		@Override
		public void onCancelled() {

		}
	}


	@Override
	public int getLayoutResourceId() {
		return R.layout.view_fragment_camera_setup_voice_record;
	}
}
