/*
 * Settings screen for push-alert preferences kept in UserPreferences. loadPreferences reads the
 * stored values into boolean fields, bindViews looks up the checkboxes, and applyPreferences
 * copies the fields onto them; onCreate runs these with listeners attached in between, and
 * onResume runs all three again. Each listener writes its change back straight away. The master
 * box enables or disables the alert boxes, and the silent box is derived from sound and vibrate
 * rather than stored. A button opens a dialog whose negative choice starts a Wi-Fi setup or scan
 * screen.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;

public class PushSettingsActivity extends BaseDeviceActivity {
	
	static final String TAG = PushSettingsActivity.class.getSimpleName();

	/**
	 * Set to this in loadPreferences and used as the context in every listener, so loadPreferences
	 * must run before any listener can fire.
	 */
	Activity activity = null;
	private CheckBox pushCheck = null;
	private CheckBox masterCheck = null;
	CheckBox soundCheck = null;
	CheckBox vibrateCheck = null;
	CheckBox silentCheck = null;
	CheckBox hideContentCheck = null;
	CheckBox previewCheck = null;
	private CheckBox lockCheck = null;
	private LinearLayout hiddenPanel = null;
	private LinearLayout clickableRow = null;
	/**
	 * These cached values are filled by loadPreferences and consumed by applyPreferences and the
	 * master enable logic in onCreate.
	 */
	private boolean pushEnabled = false;
	private boolean masterEnabled = false;
	private boolean hideContentOn = false;
	private boolean previewOn = false;
	private boolean soundOn = false;
	private boolean vibrateOn = false;
	AlertDialog dialog = null;
	private boolean lockOn = false;
	/**
	 * Looked up in loadPreferences rather than bindViews.
	 */
	private Button clearButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Any exception, such as a missing view, is printed and swallowed, leaving the screen only
		// partly wired.
		try {
			loadPreferences();
			bindViews();

			pushCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public final void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					// Checking also marks the user as logged in; unchecking only clears the
					// auto-login flag.
					UserPreferences.setLoginAuto(activity, isChecked);
					if (isChecked) {
						UserPreferences.setLoggedIn(activity);
					}
				}
			});

			masterCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public final void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					// The preview box is enabled only when master is on and hide-content is
					// checked; for example, master on with hide-content off leaves preview
					// disabled.
					UserPreferences.setUsePushAlert(activity, isChecked);
					if (isChecked == true) {
						LogManager.logLevel();
						soundCheck.setEnabled(true);
						vibrateCheck.setEnabled(true);
						silentCheck.setEnabled(true);
						hideContentCheck.setEnabled(true);
						if (hideContentCheck.isChecked()) {
							previewCheck.setEnabled(true);
						} else {
							previewCheck.setEnabled(false);
						}
					} else {
						LogManager.logLevel();
						soundCheck.setEnabled(false);
						vibrateCheck.setEnabled(false);
						silentCheck.setEnabled(false);
						hideContentCheck.setEnabled(false);
						previewCheck.setEnabled(false);
					}
				}
			});

			soundCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public final void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					// Checking sound clears silent; unchecking it sets silent only if vibrate is
					// also off. For example, with vibrate off, unchecking sound checks silent,
					// whose listener then sets sound and vibrate to false, which are already
					// false.
					if (isChecked) {
						UserPreferences.setUsePushSound(activity,
								Boolean.valueOf(isChecked));
						silentCheck.setChecked(false);
					} else {
						UserPreferences.setUsePushSound(activity,
								Boolean.valueOf(isChecked));
						if (!vibrateCheck.isChecked()) {
							silentCheck.setChecked(true);
						}
					}
					new StringBuilder("[push] sound = ").append(UserPreferences
							.getUsePushSound(activity, Boolean.TRUE));
					LogManager.logLevel();
					new StringBuilder("[push] vibrate = ").append(UserPreferences
							.getUsePushVibrate(activity, Boolean.FALSE));
					LogManager.logLevel();
				}
			});

			vibrateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public final void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					// Mirrors the sound listener: vibrate on clears silent, and vibrate off checks
					// silent only when sound is off too.
					if (isChecked) {
						UserPreferences.setUsePushVibrate(activity,
								Boolean.valueOf(isChecked));
						silentCheck.setChecked(false);
					} else {
						UserPreferences.setUsePushVibrate(activity,
								Boolean.valueOf(isChecked));
						if (!soundCheck.isChecked()) {
							silentCheck.setChecked(true);
						}
					}
					new StringBuilder("[push] sound = ").append(UserPreferences
							.getUsePushSound(activity, Boolean.TRUE));
					LogManager.logLevel();
					new StringBuilder("[push] vibrate = ").append(UserPreferences
							.getUsePushVibrate(activity, Boolean.FALSE));
					LogManager.logLevel();
				}
			});

			silentCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public final void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					// Silent is never stored; checking it unchecks sound and vibrate, whose own
					// listeners save false. Unchecking it with vibrate off turns sound back on,
					// and the sound listener saves true.
					if (isChecked) {
						soundCheck.setChecked(false);
						vibrateCheck.setChecked(false);
					} else if (!vibrateCheck.isChecked()) {
						soundCheck.setChecked(true);
					}
					new StringBuilder("[push] sound = ").append(UserPreferences
							.getUsePushSound(activity, Boolean.TRUE));
					LogManager.logLevel();
					new StringBuilder("[push] vibrate = ").append(UserPreferences
							.getUsePushVibrate(activity, Boolean.FALSE));
					LogManager.logLevel();
				}
			});

			hideContentCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public final void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					// Preview can only be toggled while this box is checked.
					UserPreferences.setUsePopupAlert(activity,
							Boolean.valueOf(isChecked));
					if (isChecked == true) {
						previewCheck.setEnabled(true);
					} else {
						previewCheck.setEnabled(false);
					}
				}
			});

			previewCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public final void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					UserPreferences.setUsePopupAlertOnScreenOff(activity,
							Boolean.valueOf(isChecked));
				}
			});

			lockCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public final void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					UserPreferences.setUsePopupLiveHqMode(activity, isChecked);
				}
			});

			clickableRow.setOnClickListener(new View.OnClickListener() {

				public final void onClick(View v) {

					Bundle bundle = new Bundle();
					bundle.putInt("fromType", 1);
					moveTo(MediaListActivity.class, bundle);
				}
			});

			clearButton.setOnClickListener(new View.OnClickListener() {

				public final void onClick(View v) {

					final PushSettingsActivity settings = PushSettingsActivity.this;
					// TaskMonitor is disabled while the dialog is up and re-enabled by the dismiss
					// listener below.
					TaskMonitor
							.getInstance().enabled = false;
					AlertDialog.Builder builder = new AlertDialog.Builder(settings);
					String strMessage = settings.getString(R.string.cm_roster_empty)
							+ "\n\n"
							+ settings.getString(R.string.cm_roster_add_hint);
					builder.setMessage(strMessage);
					settings.dialog = builder
							.setPositiveButton(
									settings.getString(R.string.maintenance_button),
									new DialogInterface.OnClickListener() {

										// Does nothing beyond the button's default dismissal,
										// which runs the dismiss listener.
										public final void onClick(DialogInterface dialogInterface, int which) {
										}
									})
							.setNegativeButton(
									settings.getString(R.string.cm_later),
									new DialogInterface.OnClickListener() {

										public final void onClick(DialogInterface dialogInterface, int which) {

											// Writes TYPE_WIZARD_NONE into this activity's own
											// intent, then starts WifiSetupActivity2 when Wi-Fi is
											// connected, otherwise WifiScanActivity, each passed
											// TYPE_CAMERA_LIST_OFF_CAMERA_CLICK.
											Intent intent = settings.getIntent();
											Bundle extras = intent.getExtras();
											if (extras == null) {
												extras = new Bundle();
											}
											extras.putInt("wizardType", CameraBaseFragment.TYPE_WIZARD_NONE);
											intent.putExtras(extras);
											settings.setIntent(intent);
											Bundle bundle = new Bundle();
											bundle.putInt("wizardType", CameraBaseFragment.TYPE_CAMERA_LIST_OFF_CAMERA_CLICK);
											if (NetworkUtils.isWifiConnected(settings.getApplicationContext())) {
												settings.moveTo(WifiSetupActivity2.class, bundle);
												return;
											}
											settings.moveTo(WifiScanActivity.class, bundle);
										}
									})
							.create();
					settings.dialog
							.setOnDismissListener(new DialogInterface.OnDismissListener() {

								public final void onDismiss(DialogInterface dialogInterface) {

									TaskMonitor.getInstance().enabled = true;
								}
							});
					settings.dialog.show();
					((TextView) settings.dialog.findViewById(android.R.id.message))
							.setGravity(Gravity.CENTER);
					// Clearing the field does not close the dialog that is already showing.
					settings.dialog = null;
				}
			});
			// Listeners are already attached, so each setChecked here that changes a box fires its
			// listener and writes the same value back.
			applyPreferences();
			if (masterEnabled) {
				masterCheck.setChecked(true);
			} else
				masterCheck.setChecked(false);
			// Sets the starting enabled state with the same rules as the master listener, which
			// does not fire when the checked state does not change.
			if (masterEnabled) {
				LogManager.logLevel();
				soundCheck.setEnabled(true);
				vibrateCheck.setEnabled(true);
				silentCheck.setEnabled(true);
				hideContentCheck.setEnabled(true);
				if (hideContentCheck.isChecked() == true) {
					previewCheck.setEnabled(true);
				} else {
					previewCheck.setEnabled(false);
				}
			} else {
				LogManager.logLevel();
				soundCheck.setEnabled(false);
				vibrateCheck.setEnabled(false);
				silentCheck.setEnabled(false);
				hideContentCheck.setEnabled(false);
				previewCheck.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {

		// Instead of finishing, back navigates to the tab screen with no extras, so it opens on
		// its first tab.
		moveTo(MainTabActivity.class, null);
	}

	/**
	 * Defaults when nothing is stored: sound on; vibrate, hide-content, preview and live-HQ off.
	 */
	private void loadPreferences() {

		activity = this;
		pushEnabled = UserPreferences.isLoginAuto(activity);
		masterEnabled = UserPreferences.isUsePushAlert(activity);
		hideContentOn = UserPreferences.getUsePopupAlert(activity,
				Boolean.valueOf(false));
		previewOn = UserPreferences.getUsePopupAlertOnScreenOff(activity,
				Boolean.valueOf(false));
		soundOn = UserPreferences.getUsePushSound(activity,
				Boolean.valueOf(true));
		vibrateOn = UserPreferences.getUsePushVibrate(activity,
				Boolean.valueOf(false));
		lockOn = UserPreferences.getUsePopupLiveHqMode(activity,
				Boolean.valueOf(false));
		clearButton = ((Button) this.findViewById(R.id.push_setup_button));
	}

	private void bindViews() {

		pushCheck = (CheckBox) this.findViewById(R.id.push_auto_login_check);
		masterCheck = (CheckBox) this.findViewById(R.id.push_master_check);
		soundCheck = (CheckBox) this.findViewById(R.id.push_sound_check);
		vibrateCheck = (CheckBox) this.findViewById(R.id.push_vibrate_check);
		silentCheck = (CheckBox) this.findViewById(R.id.push_silent_check);
		hideContentCheck = (CheckBox) this.findViewById(R.id.push_hide_content_check);
		previewCheck = (CheckBox) this.findViewById(R.id.push_preview_check);
		lockCheck = (CheckBox) this.findViewById(R.id.push_live_hq_check);
		hiddenPanel = (LinearLayout) this.findViewById(R.id.push_hidden_panel);
		// This panel is hidden every time views are bound.
		hiddenPanel.setVisibility(View.GONE);
		clickableRow = (LinearLayout) this.findViewById(R.id.push_media_row);
		soundCheck.setText(R.string.ms_push_sound);
		vibrateCheck.setText(R.string.ms_push_vibrate);
		silentCheck.setText(R.string.ms_push_silent);
		hideContentCheck.setText(R.string.ms_push_hide_content);
		previewCheck.setText(R.string.ms_push_preview);
	}

	/**
	 * Push, sound and vibrate are only ever checked here, never unchecked; lock, hide-content,
	 * preview and master are set both ways.
	 */
	private void applyPreferences() {
		
		if (pushEnabled) {
			pushCheck.setChecked(true);
		}
		if (soundOn) {
			soundCheck.setChecked(true);
		}
		if (vibrateOn) {
			vibrateCheck.setChecked(true);
		}
		// Silent is shown checked only when both stored values are false.
		if (soundOn == false && vibrateOn == false) {
			silentCheck.setChecked(true);
		}
		lockCheck.setChecked(lockOn);
		hideContentCheck.setChecked(hideContentOn);
		previewCheck.setChecked(previewOn);
		if (masterEnabled) {
			masterCheck.setChecked(true);
		} else
			masterCheck.setChecked(false);
	}

	@Override
	public void onResume() {

		// onResume also follows onCreate, so on first display the load, bind and apply steps run
		// twice.
		super.onResume();
		try {
			loadPreferences();
			bindViews();
			applyPreferences();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getLayoutResourceId() {

		return R.layout.activity_push_settings;
	}
}
