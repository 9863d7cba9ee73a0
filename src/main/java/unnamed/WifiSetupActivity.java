/*
 * Waits for a device to confirm that it joined the selected Wi-Fi network, then moves the user on.
 * One second after creation a background task polls the network state that the device reports, and
 * each timed-out poll queues the next one through the handler until the model's retry limit is
 * passed. The three listeners registered in initViews store device replies in the shared
 * DataManager, which the poll task and the dialog retry threads read from other threads. On
 * success the code either starts the login flow toward live view or opens the device menu,
 * depending on the wizard type. When the retries run out, a dialog chosen by model appears, and
 * its button repeats the check.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.priveria.shc.main.live.MediaLive;

public class WifiSetupActivity extends BaseDeviceActivity {

	private final String tag = WifiSetupActivity.class.getSimpleName();
	/**
	 * Number of timed-out polls allowed before giving up. getLayoutResourceId sets it per model
	 * (18 for the 1010N, 36 otherwise), so this initializer only holds until then.
	 */
	private int maxTryCount = 36;
	private Handler handler = null;
	private ProgressBar progressBar = null;
	private ViewGroup rootView = null;
	/**
	 * Counts timed-out "get" polls and is never reset in this class, so it covers every poll of
	 * this activity instance.
	 */
	private int tryCount = 0;
	/**
	 * Set in onDestroy and checked in onPostExecute so that a poll finishing after destruction
	 * neither touches views nor starts another poll.
	 */
	private boolean destroyed = false;
	/**
	 * The SSID the device should join, compared with the SSID the device reports. It stays an
	 * empty string until the extras set it.
	 */
	private String selectedSsid = "";

	String privateKey = "";
	String jid = null;
	/**
	 * Both tokens come from the intent. The wireless one is sent with Bn-model requests, and the
	 * wired one is what the retry check compares the reported token against.
	 */
	private String prevWiredToken = null;
	private String prevWirelessToken = null;
	int wizardType;
	private PowerManager.WakeLock wakeLock = null;
	private String selectedModelName = "";

	/**
	 * Holds the latest network, dot11 and interface replies, which the listeners write and the
	 * polling threads read. initViews replaces it with a fresh instance each time it runs.
	 */
	private DataManager networkState = null;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The field default is 0 until readIntentExtras runs below, so this check only sees a value
		// already set on the field.
		if ( wizardType == CameraBaseFragment.TYPE_WIZARD_AUTO_ADD_CAMERA
				|| wizardType == CameraBaseFragment.TYPE_WIZARD_AUTO)
		{
			try {
				// No Title Bar
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// Must run before the model lookup below, because selectedModelName, jid and the
			// tokens all come from the extras.
			readIntentExtras();
			this.rootView = (ViewGroup)findViewById(R.id.cm_wifi_setup_root);
			this.progressBar = (ProgressBar)findViewById(R.id.cm_wifi_setup_progress);

			// The model only picks the background here. For the 1010N it also shows the NVR guide
			// and hides the Ethernet guide, if the layout has them.
			final DeviceModels.Model model = NetworkUtils.findModel(selectedModelName);
			switch (model) {
			case MODEL_SNH_E6110BN:
				this.rootView.setBackgroundResource(R.drawable.cm_bg_wifi_setup_e6110);
					break;
			case MODEL_SNH_1010N:
				this.rootView.setBackgroundResource(R.drawable.cm_bg_wifi_setup_nvr);

				ViewGroup nvrGuideLayout = (ViewGroup)findViewById(R.id.cm_nvr_guide_layout);
				ViewGroup nvrEthGuideLayout = (ViewGroup)findViewById(R.id.cm_nvr_eth_guide_layout);
				if( nvrGuideLayout != null )
					nvrGuideLayout.setVisibility(ViewGroup.VISIBLE);

				if( nvrEthGuideLayout != null )
					nvrEthGuideLayout.setVisibility(ViewGroup.GONE);
				break;
			default:
				this.rootView.setBackgroundResource(R.drawable.cm_bg_wifi_setup);
				break;
			}

			LogManager.onLogStart();
			LogManager.onLogStart();
			this.handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					
					LogManager.onLogStop();
					
					// A new task is created for each message because an AsyncTask instance can be
					// executed only once.
					NetworkPollTask networkPollTask = new NetworkPollTask();
					networkPollTask.execute(new String[] { "get" });
				}
			};
			// Only the first poll waits one second. Later polls are queued by onPostExecute with
			// an immediate message 0.
			this.handler.sendEmptyMessageDelayed(0, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored intent so readIntentExtras reads the new extras, not the ones from the
		// first launch.
		this.setIntent(intent);
		readIntentExtras();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onResume() {

		LogManager.onLogStop();

		super.onResume();
		try {
			// Acquired only once and held until onDestroy, not released in onPause, so the screen
			// stays on at dim level for the whole setup wait.
			if ( this.wakeLock == null ) {
				//WakeLock
				PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
				this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "wakelock");
				this.wakeLock.acquire();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Set before anything else, so a task that completes during teardown already sees the
		// activity as destroyed.
		this.destroyed = true;
		if ( this.handler != null ) {
			// Drops any queued poll message so no new task starts after destruction.
			this.handler.removeCallbacksAndMessages(null);
		}
		try {
			this.progressBar.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			if ( this.wakeLock != null ) {
				this.wakeLock.release();
				this.wakeLock = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private void readIntentExtras() {
		Bundle bundle = this.getIntent().getExtras();
		// With no extras at all the wizard type is TYPE_WIZARD_NONE. A bundle without the
		// wizardType key yields TYPE_WIZARD_AUTO_ADD_CAMERA instead.
		this.wizardType = CameraBaseFragment.TYPE_WIZARD_NONE;
		if (bundle != null) {
			this.wizardType = bundle.getInt("wizardType", CameraBaseFragment.TYPE_WIZARD_AUTO_ADD_CAMERA);
			this.selectedSsid = this.getIntent().getStringExtra("extras_ssid");
			this.jid = this.getIntent().getStringExtra("JID");
			this.privateKey = this.getIntent().getStringExtra("privateKey");

			this.prevWiredToken = this.getIntent().getStringExtra("prevWiredSettingTokenKey");
			this.prevWirelessToken = this.getIntent().getStringExtra("prevWirelessSettingTokenKey");

			RosterManager rosterManager = RosterManager.getInstance();
			// The model name from the roster entry for this JID drives the Bn/non-Bn branching in
			// the poll and the choice of failure dialog.
			this.selectedModelName = rosterManager.getModelName(jid);
		}
	}

	@Override
	public int getLayoutResourceId() {
		LogManager.onLogStart();
		
		// The base class asks for the layout before readIntentExtras has read the model: it is read here from the intent's JID
		final DeviceModels.Model model = NetworkUtils.findModel(RosterManager.getInstance().getModelName(getIntent().getStringExtra("JID")));
		
		// Each poll lasts about 5 seconds, so a limit of 36 allows 37 polls (about 3 minutes) and
		// the 1010N's 18 allows 19 polls (about 95 seconds).
		switch (model) {
    		case MODEL_SNH_E6110BN:
    			this.maxTryCount = 36;
    			return R.layout.cm_wifi_setup_e6110;
    			
    		case MODEL_SNH_1010N:
    			this.maxTryCount = 18;
    			return R.layout.cm_wifi_setup_1010n;
    			
   			default:
   				this.maxTryCount = 36;
   				return R.layout.cm_wifi_setup;
		}
	}
	
	@Override
	public final void initViews() {
		networkState = null;
		// A new DataManager discards replies stored earlier, so any later wait sees only data that
		// arrives after this call.
		networkState = new DataManager();
		IpcListenerSet set = new IpcListenerSet();
		set.onReceiveCmdNetworkListener = networkDataListener;
		set.onReceiveCmdDot11Listener6410 = deviceInfoListener;
		set.onReceiveCmdCurrentInterfaceListener = interfaceListener;
		// Routes the device's network, dot11 and current-interface replies to the three listener
		// fields at the end of the class.
		this.callbackRegistry.setIceCallback(this, set);
	}

	/**
	 * Runs one poll per execution. The first parameter, "get" or "set", comes back as the prefix
	 * of the result string, which onPostExecute splits on "_" into that prefix and "success" or
	 * "timeout".
	 */
	final class NetworkPollTask extends android.os.AsyncTask {

		/**
		 * The counter is checked after it is incremented, so a poll makes 51 checks and 50 sleeps
		 * of 100 ms, about 5 seconds, before timing out.
		 */
		private final int maxPolls = 50;

		@Override
		protected Object doInBackground(Object[] objects) {
			return pollStatus((String[])objects);
		}

		@Override
		public void onPostExecute(Object o) {
			
			final String results = (String) o;
			
			super.onPostExecute(results);
			// A late result after onDestroy is dropped here, which also stops the retry chain.
			if ( destroyed ) {
				return;
			}
			
			try {
				LogManager.onLogStop();
				LogManager.onLogStop();
				
				// For example, "get_timeout" splits into "get" and "timeout".
				String[] resultLog = results.split("_");
				if( resultLog[1].equals("timeout") ) {
					if (resultLog[0].equals("get")) {
						LogManager.onLogStop();
						
						tryCount++;
						// Example: with maxTryCount 36, the 37th timed-out poll raises tryCount to
						// 37, which exceeds the limit and ends the retries.
						if ( (tryCount) > maxTryCount ) {
							// Retry limit reached without confirming the new network
							LogManager.onLogStop();
							
							progressBar.setVisibility(View.GONE);
							
							final DeviceModels.Model model = NetworkUtils.findModel(selectedModelName);
							// For C6111BN and E6110BN the timeout counts as done and the user goes
							// to the main tab. The 6410-family models get a retry that checks the
							// wired token. All other models get an error dialog that rechecks the
							// network data.
							switch (model) {
				    		case MODEL_SNH_C6111BN:
				    		case MODEL_SNH_E6110BN: {
				    			final WifiSetupActivity activity = WifiSetupActivity.this;
				    			activity.showMessageDialogWithListener(activity.getString(R.string.cm_wifi_setup_done), false, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										activity.moveTo(MainTabActivity.class, null);
									}
									
								});
				    			}
								break;
								
							case MODEL_SNH_P6410BN:
							case MODEL_SNH_E6411BN:
							case MODEL_SNH_E6440BN:
							case MODEL_SNH_C6440BN:
								WifiSetupActivity.this.showRetryDialog(WifiSetupActivity.this.getString(R.string.cm_wifi_setup_failed_title), WifiSetupActivity.this.getString(R.string.cm_wifi_setup_failed_message));
				    			break;
				    			
							case MODEL_SNH_1010N:
							case MODEL_SNH_1011N:
							case MODEL_SNH_1011NV:
								WifiSetupActivity.this.showErrorDialog(getString(R.string.cm_wifi_setup_failed_title), getString(R.string.cm_wifi_setup_failed_message));
								break;
								
							default:
								WifiSetupActivity.this.showErrorDialog(getString(R.string.cm_wifi_setup_failed_title), getString(R.string.cm_wifi_setup_failed_message));
				    			break;
				    		}
						} else {
							// Sends an immediate message so the handler starts the next poll on
							// the main thread right away.
							handler.sendEmptyMessage(0);
						}
					} else {
						// A timed-out "set" poll closes the activity only for Bn models; otherwise
						// nothing further happens.
						if ( NetworkUtils.isBnModel(selectedModelName) ) {
							LogManager.onLogStop();
							finish();
						}
					}
				} else if (resultLog[1].equals("success")) {
					progressBar.setVisibility(View.GONE);

					if (resultLog[0].equals("set")) {
						LogManager.onLogStop();

						if ( wizardType == CameraBaseFragment.TYPE_WIZARD_AUTO_ADD_CAMERA
								|| wizardType == CameraBaseFragment.TYPE_WIZARD_AUTO )
						{
			    			// The callback is set before checkNextActivityFull so the certificate
			    			// result reaches certCallback, which picks the next screen.
			    			loginFlowManager.callback = certCallback;
			    			loginFlowManager.checkNextActivityFull(0, jid, privateKey, false, false);
							
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("JID", jid);
							bundle.putString("privateKey", privateKey);
							moveTo(DeviceMenuActivity.class, bundle);
						}
					}

					if (resultLog[0].equals("get")) {

						String alertMessage = getString(R.string.cm_wifi_setup_joined);

						// Auto wizards get the message that leads to live view; other wizard types
						// get the plain joined message.
						if ( wizardType == CameraBaseFragment.TYPE_WIZARD_AUTO_ADD_CAMERA
								|| wizardType == CameraBaseFragment.TYPE_WIZARD_AUTO )
						{
							alertMessage = getString(R.string.cm_wifi_setup_joined_live);
						}

						final String dialogMessage = alertMessage;

						LogManager.onLogStop();

						AlertDialog.Builder alertDialog = new AlertDialog.Builder(WifiSetupActivity.this);
						// Not cancelable, so the only way forward is the continue button, which
						// repeats the success routing of the "set" branch.
						alertDialog.setCancelable(false);
						alertDialog.setMessage(dialogMessage);
						alertDialog.setPositiveButton(getString(R.string.camera_continue), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										if( wizardType == CameraBaseFragment.TYPE_WIZARD_AUTO_ADD_CAMERA || wizardType == CameraBaseFragment.TYPE_WIZARD_AUTO ) {
											loginFlowManager.callback = certCallback;
									        loginFlowManager.checkNextActivityFull(0, jid, privateKey, false, false);
											
										}
										else {
											//Done.. go to the device menu
											Bundle bundle = new Bundle();
											bundle.putString("JID", jid);
											bundle.putString("privateKey", privateKey);
											
											moveTo(DeviceMenuActivity.class, bundle);
										}
									}
						}).create();
						AlertDialog alert = alertDialog.create();
						alert.show();
						// Looked up after show() because the dialog builds its content view when
						// it is shown.
						TextView messageText = (TextView) alert.findViewById(android.R.id.message);
						messageText.setGravity(Gravity.CENTER);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			
			try {
				// Shown on the main thread before the background poll begins, and hidden again on
				// success or final failure.
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onProgressUpdate(Object[] progress) {
			super.onProgressUpdate((Integer[]) progress);
		}

		private String pollStatus(String... objects) {
			try {
				if (objects[0].equals("get")) {
					
					// Bn models are asked with the wireless token through sendRequest; other
					// models get request(15, 0, jid).
					if ( NetworkUtils.isBnModel(selectedModelName) ) {
						mediaManager.sendRequest(jid, prevWirelessToken);
						
					} else {
						mediaManager.request(15, 0, jid);
						
					}
				} else {
					
					if ( NetworkUtils.isBnModel(selectedModelName) ) {
						if ( objects[1].equals("0") ) {
							LogManager.onLogStop();
							
						} else if ( objects[1].equals("1") ) {
							LogManager.onLogStop();
						}
					}
				}

				int i = 0;
				
				boolean isWifi = false;
				String ssId = "";
				
				while (true) {
					
					// The model is checked on every pass, and each pass reads whatever the
					// listeners have stored so far.
					if ( NetworkUtils.isBnModel(selectedModelName) ) {
						
						RawBlock currentDot6410Data = networkState.deviceInfo;
						SerialPacket currentInterfaceData = networkState.interfaceData;
						
						// Both the dot11 info and the interface data must be present before the
						// SSID and token are read.
						if( currentDot6410Data != null && currentInterfaceData != null ) {
							try {
								//6410 - 현재 연결된 SSID가 무엇인지 확인한다.
								ssId = currentDot6410Data.readString(RawBlock.payloadField);
								String token = currentInterfaceData.readString(SerialPacket.serialField);
								// An empty SSID counts as not joined yet, so the loop keeps
								// polling.
								if( !ssId.equals("") ) {
									LogManager.onLogStart();
									
									LogManager.onLogStart();
									
									//연결된 잡이 성공적으로 끝났을때 토큰을 비교해서 되었는지 체크하는 로직이지만...
									if ( ssId.equals(selectedSsid) && token.equals(prevWirelessToken) ) {
										return String.format("%s_success", objects[0]);
									} else {
										return String.format("%s_success", objects[0]);
									}
									
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
					} else {
					
						UserInfoBlock currentNetworkData = networkState.networkData;
						if ( currentNetworkData != null ) {
							try {
								isWifi = currentNetworkData.isActive();
								ssId = currentNetworkData.readString(UserInfoBlock.noteField);
								LogManager.onLogStart();
								
								// A non-Bn model succeeds only when its network block reports
								// active and its SSID equals the selected one ignoring case; for
								// example, "Home" matches "HOME".
								if ( isWifi && selectedSsid.equalsIgnoreCase(ssId) ) {
									return String.format("%s_success", objects[0]);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							LogManager.onLogStop();
						}
					}
					i++;
					if (i > maxPolls) {
						return String.format("%s_timeout", objects[0]);
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failure inside the poll is reported as a timeout, so onPostExecute takes the
				// retry path.
				return String.format("%s_timeout", objects[0]);
			}
		}
	}
	
	/**
	 * Shows a non-cancelable failure dialog whose button rechecks the device on a worker thread.
	 * If no network data arrives, or it arrives with isActive true, the dialog reappears with the
	 * camera-not-found message. If the data arrives inactive, the activity finishes.
	 */
	public final void showErrorDialog(final String title, final String errorMessage) {
		// initViews replaces networkState, so the recheck sees only network data received after
		// this point.
		initViews();

		//실패 Dialog Title
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		final TextView t = new TextView(this);
		// The title uses 40 of left padding and 16 on the other sides, each converted by
		// NetworkUtils.pxToDpActivity.
		final int leftPadding = (int) NetworkUtils.pxToDpActivity(40f, this);
		final int otherPadding = (int) NetworkUtils.pxToDpActivity(16f, this);
		t.setTextAppearance(this, android.R.style.TextAppearance_DialogWindowTitle);
		t.setText(title);
		t.setPadding(leftPadding, otherPadding, otherPadding, otherPadding);
		builder.setCustomTitle(t);
		
		builder.setCancelable(false);
		builder.setMessage(errorMessage);

		builder.setPositiveButton(getString(R.string.camera_continue), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.requestLayout();
				new Thread(new Runnable() {
					public void run() {
						mediaManager.request(15, 0, jid);
						DataManager current = networkState;
						UserInfoBlock currentNetworkData = current.networkData;
						int i = 0;
						boolean isTimeOut = false;

						//Thread.sleep 0.1f * 50step == 5 second wait
						while (true) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							currentNetworkData = networkState.networkData;

							// The flag is set when i reaches 51 before the increment, so with no
							// data the loop ends after 52 sleeps, about 5.2 seconds.
							if (i > 50) {
								isTimeOut = true;
							}

							i++;

							if ((null != currentNetworkData) || isTimeOut) {
								break;
							}
						}

						final String errorMessage = getString(R.string.cm_camera_not_found);

						LogManager.onLogStart();
						if (isTimeOut || null == currentNetworkData) {
							LogManager.onLogStart();
							// The view and dialog calls go through runOnUiThread because this code
							// runs on the worker thread.
							WifiSetupActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									progressBar.setVisibility(View.GONE);
									showErrorDialog(title, errorMessage);
								}
							});
						} else if (null != currentNetworkData) {
							
							// Data still reporting active is treated as not found and shows the
							// dialog again; inactive data ends the activity.
							boolean isDhcpClient = currentNetworkData.isActive();
							LogManager.onLogStart();
							if( isDhcpClient == true ) {
								WifiSetupActivity.this.runOnUiThread(new Runnable() {
									public void run() {
										progressBar.setVisibility(View.GONE);
										showErrorDialog(title, errorMessage);
									}
								});
							} else {
								finish();
							}
						}
					}
				}).start();
			}
		}).create();

		AlertDialog alert =  builder.create();
		alert.show();
		
		TextView messageText = (TextView) alert.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
	}

	/**
	 * Retry dialog for the 6410-family models. Its button resets networkState, sends the
	 * wireless-token request, and waits about 5 seconds for both dot11 and interface data. It
	 * finishes only when the reported token equals the wired token; otherwise it shows this dialog
	 * again.
	 */
	public final void showRetryDialog(final String title, final String errorMessage) {
		initViews();
		
		//실패 Dialog Title
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		final TextView t = new TextView(this);
		final int leftPadding = (int) NetworkUtils.pxToDpActivity(40f, this);
		final int otherPadding = (int) NetworkUtils.pxToDpActivity(16f, this);
		t.setTextAppearance(this, android.R.style.TextAppearance_DialogWindowTitle);
		t.setText(title);
		t.setPadding(leftPadding, otherPadding, otherPadding, otherPadding);
		builder.setCustomTitle(t);

		builder.setMessage(errorMessage);
		builder.setCancelable(false);

		builder.setPositiveButton(getString(R.string.camera_continue), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				progressBar.setVisibility(View.VISIBLE);
				progressBar.requestLayout();

				new Thread(new Runnable() {
					public void run() {
						// Cleared before the request so data stored earlier cannot satisfy the
						// wait below.
						networkState.reset();
						mediaManager.sendRequest(jid, prevWirelessToken);
						int i = 0;
						DataManager current = networkState;
						RawBlock currentDot6410Data = networkState.deviceInfo;
						SerialPacket currentInterfaceData = networkState.interfaceData;
						
						boolean isTimeOut = false;

						//Done - Now Wait 5 Seconds
						//Thread.sleep 0.1f * 50step == 5 second wait
						while (true) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							currentDot6410Data = networkState.deviceInfo;
							currentInterfaceData = networkState.interfaceData;
							
							if (i > 50) {
								isTimeOut = true;
							}
							i++;

							// The loop needs both replies; one alone keeps it waiting until the
							// timeout.
							if (((currentDot6410Data != null) && (currentInterfaceData != null) ) || isTimeOut) {
								break;
							}
						} //end while
						
						final String errorMessage = getString(R.string.cm_camera_not_found);
						
						LogManager.onLogStart();
						if (isTimeOut || null == currentDot6410Data || null == currentInterfaceData) {
							runOnUiThread(new Runnable() {
								public void run() {
									progressBar.setVisibility(View.GONE);
									showRetryDialog(title, errorMessage);
								}
							});
						} else if (null != currentDot6410Data && null != currentInterfaceData ) {
							String token = currentInterfaceData.readString(SerialPacket.serialField);

							// Only a token equal to the wired token from the intent ends the
							// activity; any other value loops back to the retry dialog.
							if( token.equals(prevWiredToken) ) {
								finish();
							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										progressBar.setVisibility(View.GONE);
										showRetryDialog(title, errorMessage);
									}
								});
							}
						}
					}

				}).start();
			}
		}).create();

		AlertDialog alert =  builder.create();
		alert.show();
		
		TextView messageText = (TextView) alert.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);		
	}

	/**
	 * Receives the outcome of checkNextActivityFull started after a successful poll and chooses
	 * the next screen.
	 */
	CertificateCallback certCallback = new CertificateCallback() {
		@Override
		public void onTimeOut(int nextActivity, String jid) {
			LogManager.onLogStart();
			Toast.makeText(getApplicationContext(), getString(R.string.camconf_camera_unreachable), Toast.LENGTH_SHORT).show();
			// On a timeout the user sees a short unreachable message and returns to the main tab.
			WifiSetupActivity.this.moveTo(MainTabActivity.class, null);
		}

		@Override
		public void onSuccess(int nextActivity, String privateKey, String jid, byte[] data) {
			LogManager.onLogStart();
			// Only nextActivity 0 opens MediaLive, passing the returned data as systemData and the
			// wizard type along. Any other value leaves the user on this screen.
			if (nextActivity == 0) {
				try {
					Bundle bundle = new Bundle();
					bundle.putString("privateKey", privateKey);
					bundle.putString("JID", jid);
					//Save System Data
					bundle.putByteArray("systemData", data);
					bundle.putInt("wizardType", WifiSetupActivity.this.wizardType);
					WifiSetupActivity.this.moveTo(MediaLive.class, bundle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onUserStop(int reason, int nextActivity, String jid, byte[] data) {
			LogManager.onLogStart();
			// Reason 8 opens camera registration with initializeCamera set. Reason 9, and any
			// reason other than 8, does nothing.
			switch(reason) {
				case 9: 
					break;
					
				case 8:
					Bundle bundle = new Bundle();
					bundle.putString("JID", jid);
					bundle.putInt("nextActivity", nextActivity);
					bundle.putBoolean("initializeCamera", true);
					bundle.putByteArray("userDataIntentKey", data);
					bundle.putInt("wizardType", WifiSetupActivity.this.wizardType);
					
					WifiSetupActivity.this.moveTo(AddCameraRegistrationActivity.class, bundle);
					break;
			}
		}
	};

	/**
	 * Left empty so the back key cannot leave the setup wait.
	 */
	@Override
	public void onBackPressed() {
	}
	
	/**
	 * Stores network replies only for filter 1; filter 0 and any other value leave networkState
	 * unchanged.
	 */
	private NetworkListener networkDataListener = new NetworkListener() {
		@Override
		public void onReceiveCmdNetwork(int filter, UserInfoBlock data) {

			if( filter == 0 ) {
				return;
			}
			
			else if( filter == 1 ) {
				LogManager.onLogPause();
				networkState.networkData = data;		
			}
		}
	};
	
	/**
	 * For filter 1 it stores the dot11 data and then issues request 1016 for the same JID. The
	 * Bn-model checks also wait for interfaceData, which interfaceListener stores.
	 */
	private Dot11Listener6xxx deviceInfoListener = new Dot11Listener6xxx() {
		@Override
		public void onReceiveCmdDot11(int filter, RawBlock dot11Data6410) {
			if( filter == 0 ) {
				return;
			}
			else if( filter == 1 ) {
				networkState.deviceInfo = dot11Data6410;
				mediaManager.request(1016, 0, jid);
			}
		}
	};
	
	/**
	 * Stores the interface reply only for filter 1. Its token is what the poll and the retry check
	 * compare against the tokens from the intent.
	 */
	private InterfaceListener interfaceListener = new InterfaceListener() {
		@Override
		public void onReceiveCmdCurrentInterface(int filter, SerialPacket currentInterfaceData) {
			if( filter == 0 ) {
				return;
			}
			
			else if( filter == 1 ) {
				networkState.interfaceData = currentInterfaceData;		
			}
		}
	};
}
