/*
 * Records, plays back and saves one VoiceRecorder slot, whose index, name and empty flag arrive as
 * intent extras from the voice list or from MediaLive. One record button switches between starting
 * a take, whose index from startRecording is kept in recordIndex, and stopping it. The play button
 * plays recordIndex when it is above zero and voiceIndex otherwise. RecordTimerTask polls elapsed
 * or remaining time every 500 ms, updates the counter and buttons, and clicks the active button
 * itself once the time reaches 30. Save stops recording and stores the take in voiceIndex with the
 * typed name, while back and cancel pass recordIndex to deleteVoice.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.priveria.shc.main.live.MediaLive;

public class VoiceRecordActivity extends BaseDeviceActivity {
	private static final String logTag = VoiceRecordActivity.class.getSimpleName();
	private VoiceRecorder voiceManager = null;

	private ImageView recordIcon = null;
	private TextView statusText = null;
	private TextView countText = null;
	private TextView limitText = null;
	private ImageButton recordButton = null;
	private ImageButton playButton = null;
	private Button saveButton = null;
	private Button cancelButton = null;
	
	private EditText nameEdit = null;
	
	private RecordTimerTask timerTask = null;
	
	/** voice index */
	private int voiceIndex = -1;
	/**
	 * Index returned by startRecording for the current take; -1 until a take is started after the
	 * last bind.
	 */
	private int recordIndex = -1;
	private String from = null;
	private String voiceName = null;
	/**
	 * True while the slot has no recording; the first accepted record tap clears it, which allows
	 * Save to be enabled.
	 */
	private boolean voiceEmpty = false;
	
	/**
	 * Set by each accepted record tap and cleared when a stop has finished or a new take has run
	 * at least one second, so taps in between are ignored.
	 */
	private boolean busy = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		voiceManager = VoiceRecorder.getInstance();
		
		readIntentExtras();
		bindViews();
		bindListeners();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		// setIntent comes first so that readIntentExtras reads the new extras.
		setIntent(intent);
		super.onNewIntent(intent);
		readIntentExtras();
		bindViews();
		bindListeners();
	}

	@Override
	public void onPause() {
		try {
			// performClick runs the same toggle as a user tap; afterwards the record button is
			// enabled and busy cleared directly, without waiting for the finish callback.
			if (recordButton.isSelected()) {
				recordButton.performClick();
				recordButton.setEnabled(true);
				busy = false;
			}
			if (playButton.isSelected()) {
				playButton.performClick();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		if (voiceManager != null) {
			voiceManager.stopPlayback();
			// The recorder is told to stop with no listener whatever state the buttons show.
			voiceManager.startOrStopRecording(false, null);
		}
		super.onPause();
	}
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_voice_record;
	}
	
	private void readIntentExtras() {
		final Bundle b = getIntent().getExtras();
		if (b != null) {
			voiceIndex = b.getInt("voiceIndex");
			from = b.getString("from");
			voiceEmpty = b.getBoolean("voiceEmpty");
			// An empty slot gets a blank name, so bindListeners leaves the name field as it is.
			voiceName = (voiceEmpty == true) ? "" : b.getString("voiceName");
		}

	}
	
	private void bindViews() {
		// With no take, playback falls back to voiceIndex until a new recording is started.
		recordIndex = -1; // 초기화 중요!!
		recordIcon = (ImageView) findViewById(R.id.imageview_record_icon);
		statusText = (TextView) findViewById(R.id.textview_record_status);
		statusText.setText(R.string.voice_record_stop);

		countText = (TextView) findViewById(R.id.textview_record_count);
		limitText = (TextView) findViewById(R.id.textview_record_limit);
		recordButton = (ImageButton) findViewById(R.id.imagebutton_stop_and_record);
		playButton = (ImageButton) findViewById(R.id.imagebutton_play);
		nameEdit = (EditText) findViewById(R.id.edittext_record_name);
		saveButton = (Button) findViewById(R.id.button_popup_confirm);
		cancelButton = (Button) findViewById(R.id.button_popup_cancel);
	}
	
	private void bindListeners() {
		if (!NetworkUtils.isBlank(voiceName) && nameEdit != null) {
			nameEdit.setText(voiceName);
		}
		if (limitText != null) {
			limitText.setText("30");
		}
		if (countText != null) {
			// The counter starts at the saved slot's length, truncated to whole seconds (12.7
			// shows 12); an empty slot shows 0.
			final float duration = (voiceEmpty == true) ? 0.0f : voiceManager.getDuration(voiceIndex);
			countText.setText(String.valueOf((int) duration));
		}
		recordIcon.setSelected(false);
		
		if (playButton != null) {
			playButton.setEnabled(!voiceEmpty);
		}
		playButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isPlaying is the state before this tap; record is enabled only when the tap
				// stops playback.
				final boolean isPlaying = playButton.isSelected();
				recordButton.setEnabled(isPlaying);
				playButton.setSelected(!isPlaying);
				final int playIndex = (recordIndex > 0) ? recordIndex : voiceIndex;
				if (isPlaying == true) {
					// stop
					final int duration = (int) voiceManager.getDuration(playIndex);
					countText.setText(String.valueOf(duration));
					limitText.setText("30");
					statusText.setText(R.string.voice_record_stop);
					voiceManager.stopPlayback();
					cancelTimer();
				} else {
					// play
					final int duration = (int) voiceManager.getDuration(playIndex);
					statusText.setText(R.string.voice_record_playing);
					countText.setText("0");
					limitText.setText(String.valueOf(duration));
					voiceManager.playVoice(playIndex);
					// Timer length in ms, at least 1000: a 7-second voice gives 7000, and a voice
					// under one second gives 1000.
					int delay = duration * 1000;
					if (delay == 0) {
						delay = 1000;
					}
					cancelTimer();
					timerTask = new RecordTimerTask();
					timerTask.mode = 1;
					timerTask.setTimeout(delay);
					timerTask.start();
				}
			}
		});
		recordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String msg = "mStopAndRecordImageButton onClick!! " + busy;
				LogManager.info();
				
				if (busy == true) {
					return;
				}
				
				busy = true;
				
				// isStop is true when a recording is running, so this tap stops it.
				final boolean isStop = recordButton.isSelected();
				recordButton.setSelected(!isStop); // toggle
				playButton.setEnabled(isStop); // toggle
				recordIcon.setSelected(!isStop); // toggle
				
				if (isStop == true) {
					// toggle state is STOP
					LogManager.onLogStart();

					showProgressDialog();
					
					startTimeOutCheck(new TimeOutListener() {

						@Override
						public void onTimeOut() {
						}
					}, false);

					statusText.setText(R.string.voice_record_stop);
					
					voiceManager.startOrStopRecording(false, new VoiceRecorder.FinishListener() {
						
						@Override
						public void onFinished() {
							// 녹음 종료시 callback
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									cancelTimer();
									// The counter shows the take's length capped at 30 (a
									// 34-second reading shows 30); after a 1000 ms progress wait,
									// busy is cleared.
									final int duration = (int) voiceManager.getDuration(recordIndex);
									final int timeout = 1000; // last interval
									int count = duration;
									if (count > 30) {
										count = 30;
									}
									countText.setText(String.valueOf(count));
									startTimeOutWithProgress(timeout, new TimeOutListener() {
										
										@Override
										public void onTimeOut() {
											busy = false;
										}
									}, false);
								}
							});
						}
					});

				} else {
					// toggle state is RECORD
					if (NetworkUtils.hasEnoughSpace(105906176L) == false) {
						showMessageDialogWithListener(getString(R.string.not_enough_space), true, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								return;
							}
						});
						busy = false;
						return;// check free space
					}
					
					// Record and Save stay disabled until the timer sees at least one second
					// recorded, and the timer then enables them again.
					recordButton.setEnabled(false);
					saveButton.setEnabled(false);
					countText.setText("0");

					cancelTimer();
					timerTask = new RecordTimerTask();
					timerTask.mode = 0;
					// The timeout is one second longer than the 30-second cap checked in
					// doInBackground, so on a full-length take the cap is reached first.
					timerTask.setTimeout(31 * 1000);
					timerTask.start();
					
					statusText.setText(R.string.voice_record_do);

					LogManager.onLogStart();
					
					recordIndex = voiceManager.startRecording();
					limitText.setText("30");
				}
				// Any record tap that gets this far marks the slot as non-empty, so typing a name
				// can now enable Save.
				voiceEmpty = false;
			}
		});
		
		nameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				boolean mode = (nameEdit.getText().toString().trim().length() > 0);
				// Save needs a non-blank trimmed name and a slot that is not empty.
				saveButton.setEnabled((mode == true) && (!voiceEmpty));
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (voiceManager != null) {
					// 저장 버튼에 의해 녹음 중지!!
					voiceManager.startOrStopRecording(false, new VoiceRecorder.FinishListener() {
						
						@Override
						public void onFinished() {
							// The slot is written inside the recorder's finish callback, so the
							// stop completes first; only the return to the previous screen is
							// posted to the UI thread.
							voiceManager.saveVoice(voiceIndex);
							final String voiceName = nameEdit.getText().toString().trim();
							voiceManager.setVoiceName(voiceIndex, voiceName);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									onBackPressed();
								}
							});
						}
					});
				}
			}
		});
		saveButton.setEnabled(!voiceEmpty);
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	private void cancelTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		cancelTimer();
		if (voiceManager != null) {
			voiceManager.stopPlayback();
			voiceManager.startOrStopRecording(false, null);// for safe
			// Back, Cancel and the return after saving all pass recordIndex to deleteVoice, which
			// drops the temporary take.
			voiceManager.deleteVoice(recordIndex);
		}
		// Going back to MediaLive reuses the "bundleMediaLive" bundle from the extras with
		// checkCmdUser set; any other from value uses default back handling.
		if (NetworkUtils.isBlank(from) == false && MediaLive.class.getSimpleName().equals(from)) {
			LogManager.onLogStart();
			
			final Bundle b = getIntent().getExtras().getBundle("bundleMediaLive");
			b.putBoolean("checkCmdUser", true);
			moveTo(MediaLive.class, b);
		} else {
			LogManager.onLogStart();
			super.onBackPressed();
		}
	}
	
	final class RecordTimerTask extends BackgroundTask {

		/**
		 * Mode 0 times a recording and clicks record at the end; mode 1 times playback and clicks
		 * play.
		 */
		int mode = 0;

		@Override
		public final void onTimeout() {
			try {
				// The counter is set to the limit text: "30" for recording, or the voice's length
				// for playback.
				final String count = limitText.getText().toString();
				countText.setText(count);

				switch (mode) {
				case 0:
					recordButton.performClick();
					break;

				case 1:
					playButton.performClick();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		RecordTimerTask() {
			super(null);

		}

		@Override
		public void onPreExcute() {
		}

		@Override
		public int doInBackground() {
			try {
				while (true) {

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Updates posted after a cancel change nothing.
							if (isCancel()) {
								return;
							}

							int currentTime = 0;

							switch (mode) {
							case 0:
								final float currentTimeF = voiceManager.getRecordingDuration();
								currentTime = (int) currentTimeF;
								break;

							case 1:
								// In playback mode the counter shows getRemainTimeInt from the
								// BackgroundTask base.
								final float remainTime = getRemainTimeInt();
								currentTime = (int) remainTime;
								break;
							}
							if (currentTime >= 30) {
								currentTime = 30;
							}
							String msg = "UI thread run time = " + currentTime;
							LogManager.onLogStart();

							// The first tick with at least one second recorded enables record
							// again, sets Save from the name field and clears busy.
							if (recordButton.isSelected() && recordButton.isEnabled() == false && currentTime > 0) {
								boolean mode = (nameEdit.getText().toString().trim().length() > 0);
								saveButton.setEnabled(mode);

								recordButton.setEnabled(true);
								busy = false;
							}
							countText.setText(String.valueOf(currentTime));
						}
					});

					// The same time is read again on the worker thread to decide whether the loop
					// ends.
					int currentTime = 0;
					switch (mode) {
					case 0:
						final float currentTimeF = voiceManager.getRecordingDuration();
						currentTime = (int) currentTimeF;
						break;

					case 1:
						final float remainTime = getRemainTimeInt();
						currentTime = (int) remainTime;
						break;
					}
					String msg = "thread run time = " + currentTime;
					LogManager.onLogStart();
					
					// Reaching 30 returns 204, the only result onPostExcute acts on; cancel
					// returns 202 and timeout returns 203, and neither causes a click.
					if (currentTime >= 30) {
						return 204;
					}

					if (isCancel()) {
						return 202;
					}

					if (isTimeout()) {
						return 203;
					}

					Thread.sleep(500);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An exception ends the loop with 202, so no automatic click follows.
			return 202;
		}

		@Override
		public void onCancelled() {
			// we don't use this one.
		}

		@Override
		public Object onPostExcute(final int result) {
			if (result == 204) {
				onTimeout();
			}
			return null;
		}
	}
}
