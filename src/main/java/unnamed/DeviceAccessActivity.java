/*
 * Screen for one device that shows its nickname and four buttons, and routes each button through
 * the login flow to the screen that button opens. readIntentExtras fills the shared jid,
 * privateKey, rosterInfo and mDeviceModel fields from the intent, and onCreate, onNewIntent and
 * onRestart then build the title and views from them. A button click hands a code of 0, 2, 4 or 10
 * to loginFlowManager. authCallback receives the outcome, stores the returned key and opens the
 * matching screen. While the device's roster info is unknown, timeouts send the user back to
 * MainTabActivity with a "not responding" toast.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priveria.shc.data.RosterInfo;
import com.priveria.shc.main.live.MediaLive;

public class DeviceAccessActivity extends BaseDeviceActivity implements View.OnClickListener {

	private static final String TAG = DeviceAccessActivity.class.getSimpleName();

	/**
	 * remove notification
	 */
	private NotificationManager notificationManager = null;

	/**
	 * An instance of Button
	 */
	private Button primaryButton, secondaryButton, thirdButton, settingsButton = null;

	/**
	 * An instance of TextView
	 */
	private TextView mNickname = null;

	/**
	 * Stays null until it is found in RosterManager, parsed from the "rosterInfo" extra or set by
	 * a matching presence update. Several paths treat null as "device not yet known" and start a
	 * timeout.
	 */
	private RosterInfo rosterInfo = null;

	/**
	 * Full JID from the "JID" extra. When roster info is missing, the part after the first slash
	 * is used as the model code.
	 */
	private String jid = "";

	/**
	 * Model code passed to NetworkUtils.findModel in bindNicknameRow and in the menu branch of
	 * authCallback. If neither source yields a code, it keeps its previous value.
	 */
	private String mDeviceModel = null;

	/**
	 * CameraCallManager 接口 使用的变量
	 */
	private String privateKey = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters. The extras must be read before the title is set. bindButtons must run
        // before bindNicknameRow, which uses settingsButton. bindNicknameRow also looks up
        // mNickname, so updateNickname comes last.
        readIntentExtras();

        updateTitle();

        cancelNotification();

        bindButtons();

        bindNicknameRow();

        /* nickname 세팅 */
        updateNickname();
    }

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// readIntentExtras reads getIntent(), so the new intent must be installed first. Otherwise
		// the extras of the earlier intent would be read again.
		setIntent(intent);

        readIntentExtras();

        updateTitle();

        cancelNotification();

        // After the first call the button fields are already set, so only the listeners and tags
        // are applied again.
        bindButtons();

        bindNicknameRow();

        /* nickname 세팅 */
        updateNickname();
	}

	/**
	 * Reads the JID, private key and roster info from the intent extras.
	 */
	private void readIntentExtras() {
		// With no extras at all, every field keeps its previous value.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			jid = extras.getString("JID");
			privateKey = extras.getString("privateKey");

			String rosterInfoStr = extras.getString("rosterInfo");

			// The RosterManager cache is checked first. The JSON extra is parsed only when the
			// cache has no entry, and the parsed result is stored back so later lookups by this
			// JID find it.
			rosterInfo = RosterManager.getInstance().getRosterInfo(jid);

			if (rosterInfo == null && !NetworkUtils.isBlank(rosterInfoStr)) {
				Gson gson = new Gson();
				rosterInfo = gson.fromJson(rosterInfoStr, new TypeToken<RosterInfo>() {}.getType());
				RosterManager.getInstance().putRosterInfo(rosterInfo);
			}

			// Example without roster info: "cam@host/ABC" splits into ["cam@host", "ABC"], so the
			// model code is "ABC". A JID with no slash gives one element, temp[1] throws, the
			// exception is printed, and mDeviceModel is left unchanged.
			if (rosterInfo != null) {
				String modelCode = RosterManager.getInstance().getModelName(jid);
				mDeviceModel = modelCode;
			} else {
				try {
					String[] temp = jid.split("/");
					String modelCode = temp[1];
					mDeviceModel = modelCode;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	@Override
	public final void initViews() {
		// The method only delegates to the base class. Being final, it cannot be overridden
		// further.
		super.initViews();
	}

    @Override
    public final void onPresenceChanged(final String presenceJid, String state, String status, String type, boolean statusChanged, int rsscChanged, boolean firmwareUpdateChanged) {
        super.onPresenceChanged(presenceJid, state, status, type, statusChanged, rsscChanged, firmwareUpdateChanged);

    	// Any exception in the body below is printed and dropped, so the presence callback never
    	// throws after the base call.
    	try {
			// Acts only while roster info is unknown. Once it has been set, later presence changes
			// are handled only by the base class.
			if (rosterInfo == null) {
				new StringBuilder("OnViewPresenceStatus jid = ").append(presenceJid).append(", mJid = ").append(jid);
				LogManager.debug();

				// The isTimeOutRunning check keeps repeated presence events from starting another
				// timeout while one is pending.
				if (!isTimeOutRunning()) {
					startTimeOut(new TimeOutListener() {
						@Override
						public void onTimeOut() {
							moveTo(MainTabActivity.class, null);

							ToastHelper.makeText(getApplicationContext(), R.string.error_device_not_responding, Toast.LENGTH_LONG);
							ToastHelper.show();
						}
					});
				}

				// Matches when the stored JID, its resource stripped, is the presence JID, so "a"
				// matches "a/b". The timeout is cancelled even if setting the title throws.
				if (RosterManager.getBareJid(jid).equals(RosterManager.getBareJid(presenceJid))) {
					// The lookup uses the full presence JID, not the stored one.
					rosterInfo = RosterManager.getInstance().getRosterInfo(presenceJid);

					new StringBuilder("OnViewPresenceStatus mRosterInfo = ").append(rosterInfo);
					LogManager.info();

					try {
						setTitle(rosterInfo.getNickName());
						updateNickname();
					} catch (Exception e) {
						e.printStackTrace();
					}

					cancelTimeOutAndProgress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	private void bindNicknameRow() {
		// Both views may be missing from the layout. Only the label is null-checked, and mNickname
		// is later used by updateNickname inside its own try.
		mNickname = ((TextView) findViewById(R.id.device_setting_nickname_text));
		TextView deviceNicknameTextView = ((TextView) findViewById(R.id.item_textview));

		if (deviceNicknameTextView != null) {
			deviceNicknameTextView.setText(getString(R.string.menu_nickname));
		}

		// Defaults come first: btn_selector background and the menu_nickname label. Some models
		// override both below.
		settingsButton.setBackgroundResource(R.drawable.btn_selector);

		DeviceModels.Model model = NetworkUtils.findModel(mDeviceModel);

		// The first three models hide the nickname border. The next five relabel the row as device
		// information, switch to menu_btn_selector, and fall through to show the border. The last
		// two only show the border. Any other model leaves the border as the layout defines it.
		switch (model) {
			case MODEL_SNH_1010N:
			case MODEL_SNH_1011N:
			case MODEL_SNH_1011NV:
				(findViewById(R.id.device_nickname_border)).setVisibility(View.GONE);
				break;

			case MODEL_SNH_E6110BN:
			case MODEL_SNH_C6111BN:
			case MODEL_SNH_C6112BN:
			case MODEL_SNH_C6440BN:
			case MODEL_SNH_E6440BN:
				if (deviceNicknameTextView != null) {
					deviceNicknameTextView.setText(getString(R.string.device_information));
				}
				settingsButton.setBackgroundResource(R.drawable.menu_btn_selector);
				// falls through

			case MODEL_SNH_P6410BN:
			case MODEL_SNH_E6411BN:
				(findViewById(R.id.device_nickname_border)).setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}
	}

	private void updateNickname() {
    	// Exceptions, such as mNickname not yet bound, are printed and ignored.
    	try {
    		if (rosterInfo != null) {
	    		String nickname = rosterInfo.getNickName();
    			mNickname.setText(nickname);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateTitle() {
		try {
			if (rosterInfo != null) {
				setTitle(rosterInfo.getNickName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// This rereads the intent, which picks up a private key written back by
		// authCallback.onSuccess. Nickname text is not set here. Android calls onResume after
		// onRestart, and onResume sets it when connected.
		readIntentExtras();

		bindNicknameRow();

		updateTitle();
	}

	/**
     * Cancel the notification in the notification tray.
     */
    private void cancelNotification() {
    	if (notificationManager == null) {
	        // Each call fetches the service again, because the field is cleared right after
	        // cancelling.
	        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    	}

        // Removes only the notification posted under id 5222.
        notificationManager.cancel(5222);
        notificationManager = null;
    }

    @Override
    public void onResume() {
    	super.onResume();

        // Three cases. If connected but roster info is unknown, a timeout starts without checking
        // isTimeOutRunning. If connected and roster info is known, the title and nickname are
        // refreshed. If offline, a timeout starts only if none is running.
        if (NetworkState.isConnected()) {
        	if (rosterInfo == null) {
        		startTimeOut(new TimeOutListener() {
    				@Override
    				public void onTimeOut() {
    					moveTo(MainTabActivity.class, null);

    					ToastHelper.makeText(getApplicationContext(), R.string.error_device_not_responding, Toast.LENGTH_LONG);
    					ToastHelper.show();
    				}
        		});
        	} else {
        		try {
        			setTitle(rosterInfo.getNickName());

        			updateNickname();
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        } else {
        	if (!isTimeOutRunning()) {
        		startTimeOut(new TimeOutListener() {
    				@Override
    				public void onTimeOut() {
    					moveTo(MainTabActivity.class, null);

    					ToastHelper.makeText(getApplicationContext(), R.string.error_device_not_responding, Toast.LENGTH_LONG);
    					ToastHelper.show();
    				}
        		});
        	}
        }
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();

        // sessionManager is inherited from the base class. It is cleared here together with this
        // class's own references.
        sessionManager = null;
        primaryButton = null;
        secondaryButton = null;
        thirdButton = null;
        settingsButton = null;
        notificationManager = null;
    }

    @Override
    public void onPause() {
    	super.onPause();
    }

    @Override
    public void onStart() {
    	super.onStart();
    }

    @Override
    public void onStop() {
    	super.onStop();
    }

    private void bindButtons() {
		// Each button is looked up once. Its tag holds its own view id, which onClick reads back
		// to tell the buttons apart.
		if (primaryButton == null)
			primaryButton = (Button) findViewById(R.id.btn_smartphone);
		primaryButton.setOnClickListener(this);
		primaryButton.setTag(R.id.btn_smartphone);

		if (secondaryButton == null)
			secondaryButton = (Button) findViewById(R.id.btn_computer);
		secondaryButton.setOnClickListener(this);
		secondaryButton.setTag(R.id.btn_computer);

		if (thirdButton == null)
			thirdButton = (Button) findViewById(R.id.btn_nvr_tv);
		thirdButton.setOnClickListener(this);
		thirdButton.setTag(R.id.btn_nvr_tv);

		if (settingsButton == null)
			settingsButton = (Button) findViewById(R.id.device_setting_select_btn);
		settingsButton.setOnClickListener(this);
		settingsButton.setTag(R.id.device_setting_select_btn);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.popup_my_camera_setting;
	}

	@Override
	public void onClick(View view) {
		// Codes sent to the login flow: smartphone 0, computer 4, NVR/TV 2, settings 10.
		// authCallback.onSuccess switches on the same codes. The join-NVR-group id is excluded and
		// does nothing.
		final int id = (Integer) view.getTag();

		if (id != R.id.device_setting_join_nvr_group_btn) {
			if (id == R.id.btn_smartphone) {					// Player
				requestNextActivity(0);
			} else if (id == R.id.btn_computer) {
				requestNextActivity(4);
			} else if (id == R.id.btn_nvr_tv) {
				requestNextActivity(2);
			} else if (id == R.id.device_setting_select_btn) {	// Menu
				requestNextActivity(10);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        new StringBuilder("onActivityResult requestCode = ").append(requestCode).append("  ,resultCode = ").append(resultCode);
        LogManager.debug();

        // Only a successful result for request 10001 is handled. The local jid shadows the field
        // and comes from the result extras.
        if (resultCode == Activity.RESULT_OK) {
        	// result of the camera setup started from onUserStop
        	if (requestCode == 10001) {
				Bundle extras = data.getExtras();
				if (extras != null) {

					int nextActivity = extras.getInt("nextActivity");
					String newPrivateKey = extras.getString("privateKey");
					String jid = extras.getString("JID");

					// Any running timeout is replaced by a fresh one covering the addCameraMoveTo
					// step. Other nextActivity values still start the timeout but make no request.
					cancelTimeOutAndProgress();
					startTimeOut(new TimeOutListener() {
						@Override
						public void onTimeOut() {
							moveTo(MainTabActivity.class, null);

							ToastHelper.makeText(getApplicationContext(), R.string.error_device_not_responding, Toast.LENGTH_LONG);
							ToastHelper.show();

						}
					});
					new StringBuilder("successChangePrivateKey privateKey = ").append(newPrivateKey).append(", mNextActivity = ").append(nextActivity);
					LogManager.debug();

					// The received code is passed through unchanged. Only 0, 2, 4 and 10 reach
					// addCameraMoveTo.
					if (nextActivity == 0) {
						addCameraMoveTo(0, newPrivateKey, jid, false);
					} else if(nextActivity == 2) {
						addCameraMoveTo(2, newPrivateKey, jid, false);
					} else if(nextActivity == 4) {
						addCameraMoveTo(4, newPrivateKey, jid, false);
					} else if(nextActivity == 10) {
						addCameraMoveTo(10, newPrivateKey, jid, false);
					}
				}

        	}
        }
	}

    @Override
    public void onBackPressed() {
    	// Back always moves to MainTabActivity instead of returning to the previous screen.
    	moveTo(MainTabActivity.class, null);
    }

    private void requestNextActivity(int nextActivity) {
		try {
			// A request is made only with a login flow manager and a connection. authCallback is
			// installed on every request, so the reply always comes back to this screen.
			if (loginFlowManager != null && NetworkState.isConnected()) {

				loginFlowManager.callback = authCallback;

				// With no known key, only the JID is sent. With a key, the full variant receives
				// the key and the flags true and false.
				if (NetworkUtils.isBlank(privateKey)) {
					loginFlowManager.checkNextActivity(nextActivity, jid);
				} else {
					loginFlowManager.checkNextActivityFull(nextActivity, jid, privateKey, true, false);
				}

			} else {
				// The toast is skipped while a timeout is pending, since this file's timeout
				// listeners show the same message when they fire.
				if (!isTimeOutRunning()) {
					ToastHelper.makeText(getApplicationContext(), R.string.error_device_not_responding, Toast.LENGTH_LONG);
					ToastHelper.show();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Receives the outcome of the login flow started by requestNextActivity. onSuccess routes by
	 * code, onTimeOut and onUserStop handle failures.
	 */
	private CertificateCallback authCallback = new CertificateCallback() {

		@Override
		public void onSuccess(int nextActivity, String privateKey, String jid, byte[] data) {
			// The key is written back into the intent because onRestart rereads it from there
			// through readIntentExtras. Without this, a restart would lose the key.
			final Intent intent = getIntent();
			intent.putExtra("privateKey", privateKey);
			setIntent(intent);

			DeviceAccessActivity.this.privateKey = privateKey;

			// For any code other than 0, 2, 4 or 10, nothing happens after the key is stored.
			switch (nextActivity) {
			case 0:
				try {
	    	        Bundle bundle = new Bundle();
	    	        bundle.putString("privateKey", privateKey);
	    	        bundle.putString("JID", DeviceAccessActivity.this.jid);
	    	        // The field jid is sent, not the callback's jid parameter. The returned data
	    	        // bytes go to MediaLive as "systemData".
	    	        bundle.putByteArray("systemData", data);

					moveTo(MediaLive.class, bundle);
				} catch (Exception e) {
					e.printStackTrace();

					if (!isTimeOutRunning()) {
						ToastHelper.makeText(getApplicationContext(), R.string.error_device_not_responding, Toast.LENGTH_LONG);
						ToastHelper.show();
					}
				}
				return;

			case 2:
				try {
					Intent setupIntent = new Intent(getApplicationContext(), DeviceMenuActivity.class);

					// With CLEAR_TOP and SINGLE_TOP, an existing DeviceMenuActivity in the task
					// has the activities above it cleared and receives the intent in onNewIntent
					// instead of a new instance being created.
					setupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					setupIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

					setupIntent.putExtra("privateKey", privateKey);
					setupIntent.putExtra("JID", DeviceAccessActivity.this.jid);

					startActivity(setupIntent);
				} catch (Exception e) {
					e.printStackTrace();

					if (!isTimeOutRunning()) {
						ToastHelper.makeText(getApplicationContext(), R.string.error_device_not_responding, Toast.LENGTH_LONG);
						ToastHelper.show();
					}
				}
				return;

			case 4:
				try {
					Intent eventListIntent = new Intent(DeviceAccessActivity.this, DeviceListActivity.class);

					eventListIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					eventListIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

					eventListIntent.putExtra("privateKey", privateKey);
					eventListIntent.putExtra("JID", DeviceAccessActivity.this.jid);

					startActivity(eventListIntent);
				} catch (Exception e) {
					e.printStackTrace();

					if (!isTimeOutRunning()) {
						ToastHelper.makeText(getApplicationContext(), R.string.error_device_not_responding, Toast.LENGTH_LONG);
						ToastHelper.show();
					}
				}
				return;

			case 10:
				try {
	    			DeviceModels.Model model = NetworkUtils.findModel(mDeviceModel);

					Intent menuIntent = null;

					// Four listed models and any unlisted model open CameraEventPhoneLogTag. The
					// seven others open MediaListActivity with fromType 0 and, when roster info is
					// known, the serial.
					switch(model) {
					case MODEL_SNH_1010N:
					case MODEL_SNH_1011N:
					case MODEL_SNH_1011NV:
					case MODEL_SNH_P6410BN:
		    			menuIntent = new Intent(getApplicationContext(), CameraEventPhoneLogTag.class);
						break;

					case MODEL_SNH_C6440BN:
					case MODEL_SNH_E6440BN:
					case MODEL_SNH_E6110BN:
					case MODEL_SNH_C6111BN:
					case MODEL_SNH_C6112BN:
					case MODEL_SNH_C6430BN:
					case MODEL_SNH_C6415BN:
						menuIntent = new Intent(getApplicationContext(), MediaListActivity.class);
						menuIntent.putExtra("fromType", 0);
						if (rosterInfo != null) {
							menuIntent.putExtra("serial", rosterInfo.getSerial());
						}
						break;

					default:
						menuIntent = new Intent(getApplicationContext(), CameraEventPhoneLogTag.class);
						break;
					}

					// Every branch above, including default, assigns menuIntent, so it is non-null
					// here.
					menuIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					menuIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					menuIntent.putExtra("privateKey", privateKey);
					menuIntent.putExtra("JID", DeviceAccessActivity.this.jid);

					startActivity(menuIntent);

				} catch (Exception e) {
					e.printStackTrace();

					if (!isTimeOutRunning()) {
						ToastHelper.makeText(getApplicationContext(), R.string.error_device_not_responding, Toast.LENGTH_LONG);
						ToastHelper.show();
					}
				}
				return;
			}
		}

		@Override
		public void onTimeOut(int nextActivity, String jid) {
			// The callback's timeout acts only when no timeout of this activity is pending, and it
			// uses a short toast instead of a long one.
			if (!isTimeOutRunning()) {
				moveTo(MainTabActivity.class, null);

				ToastHelper.makeText(getApplicationContext(), R.string.error_device_not_responding, Toast.LENGTH_SHORT);
				ToastHelper.show();
			}
		}

		@Override
		public void onUserStop(int reason, int nextActivity, String jid, byte[] data) {
			"onUserStop  nextActivity = ".concat(String.valueOf(nextActivity));
			LogManager.debug();

			// With reason 8 and a known private key, a password change is requested. Without a
			// key, camera setup starts and its result returns to onActivityResult with code 10001.
			// Other directions, including 9, do nothing.
			switch (reason) {
			case 8:
				if (!NetworkUtils.isBlank(DeviceAccessActivity.this.privateKey)
						|| !NetworkUtils.isBlank(DeviceAccessActivity.this.privateKey)) {

					/* a private key is already known: ask for a password change */
					showChangePasswordDialog();

				} else {
					// The callback's jid is sent, not the field. onActivityResult expects the
					// result extras to carry nextActivity, privateKey and JID.
					Bundle bundle = new Bundle();
					bundle.putString("JID", jid);
					bundle.putInt("nextActivity", nextActivity);
					bundle.putBoolean("newCamera", false);
					bundle.putBoolean("initializeCamera", true);
					bundle.putByteArray("userDataIntentKey", data);

					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), AddCameraRegistrationActivity.class);
					intent.putExtras(bundle);
					// setFlags replaces any flags on the intent rather than adding to them.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivityForResult(intent, 10001);
				}
				return;

			case 9:
				return;
			}
		}
	};
}
