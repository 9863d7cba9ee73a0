/*
 * Runs a screen for adding a camera. While Wi-Fi is connected it binds a UPnP discovery service
 * and collects discovered cameras whose manufacturer matches and that are not already in the
 * roster. It shows them in a list, and picking an entry fills the serial field. A handler polls
 * once a second with message 100 until the list has items or 30 polls pass; on timeout it reports
 * failure, unbinds the service and shows a dialog. The add button checks the serial's length,
 * login state and roster, then posts a registration check whose answer RegisterCameraHandler turns
 * into connectToCamera; discoveryCallback then forwards the received data to
 * AddCameraRegistrationActivity.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.priveria.shc.data.RosterInfo;
import com.priveria.shc.upnp.CustomUpnpService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CameraSearchActivity extends BaseDeviceActivity implements View.OnClickListener {

	/**
	 * Used as a prefix in the wizard-type log text built by discoveryCallback.
	 */
	static final String TAG = CameraSearchActivity.class.getSimpleName();

	/**
	 * Found in initFromIntent; onResume sets a new adapter on it each time Wi-Fi is connected, and
	 * the polling handler reads that adapter to decide whether discovery has results.
	 */
	private ListView listView;
	private ProgressBar progressBar;
	// Manufacturer name of the cameras that are listed.
	private final String manufacturer = "samsung"; //$NON-NLS-1$
	/**
	 * Holds the serial the user types or picks from the list; the add button and both
	 * discovery-callback branches read it lower-cased.
	 */
	private EditText serialInput = null;

	/**
	 * Read from the starting intent's extras, defaulting to the auto-add type, and passed on
	 * unchanged to the registration screen.
	 */
	private int wizardType;

	// External "data" variables
	private Map<String, CameraItem> cameraMap = null;
	// Handlers
	private Handler searchHandler = null;
	/**
	 * Number of polls since the last onResume. Above 30 the search counts as failed, and the
	 * search dialog's dismiss listener restarts polling only while it is 30 or less.
	 */
	private int searchCount = 0;

	/**
	 * Non-null only between the bind in onResume and unbindUpnpService, which uses null to mean
	 * already unbound.
	 */
	private MediaServiceBinder upnpConnection;
	/**
	 * Rebuilt on every Wi-Fi onResume from the map's current contents; addCameraHandler swaps its
	 * list as cameras arrive.
	 */
	private CameraListAdapter adapter;
	private UpnpListener upnpListener = new UpnpListener();

	// Views
	private TextView statusTitle = null;
	private TextView statusMessage = null;

	private RelativeLayout rootLayout = null;
	private PopupWindow popupWindow = null;
	private LinearLayout popupView = null;
	private Button cancelButton = null;
	/**
	 * Set by discoveryCallback from the user id and forwarded to the registration screen.
	 */
	private String modelName;

	// Data manager
	private DataManager registrationData = null;

	/**
	 * Set by the layout listener and by hardware-keyboard configuration changes. While true, a
	 * timed-out search skips unbinding and the dialog.
	 */
	private boolean keyboardVisible = false;
	/**
	 * Kept so that setListeners can remove the previous listener before adding a new one when
	 * onNewIntent runs it again.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = null;

	/**
	 * Receives message 101 carrying a CameraItem from UpnpListener and runs on the thread that
	 * created the activity, so the map and adapter change only there. Keying by serial means a
	 * camera reported twice replaces its earlier entry instead of being listed twice. The list is
	 * rebuilt from the map in HashMap order, so entries can reorder as cameras arrive.
	 */
	private Handler addCameraHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			// Messages with another code, or arriving before initFromIntent created the map, are
			// ignored.
			if ((msg.what == 101) && (cameraMap != null)) {
				try {
					CameraItem cameraData = (CameraItem) msg.obj;
					cameraMap.put(cameraData.getSerial(), cameraData);

					if (adapter != null) {
						ArrayList<CameraItem> listData = new ArrayList<CameraItem>();
						Set<String> set = cameraMap.keySet();
						for (String serial : set) {
							listData.add(cameraMap.get(serial));
						}

						// The adapter's list is replaced rather than changed in place, and
						// notifyDataSetChanged makes the list view redraw.
						adapter.cameraData = listData;
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Do not dim the screen while the application is running
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Order matters. initFromIntent finds listView and progressBar and creates cameraMap, and
		// bindViews finds rootLayout and cancelButton before setListeners uses them.
		// initSearchHandler must run before showOfflineMessage, which sends message 100.
		initFromIntent();
		bindViews();
		setPopupWindow();
		setListeners();
		initSearchHandler();
		showOfflineMessage();
	}

	@Override
	public void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes getIntent return the new intent, so initFromIntent reads its extras. The
		// same setup as onCreate then runs again, creating a new map and a new search handler.
		setIntent(intent);

		initFromIntent();
		bindViews();
		setPopupWindow();
		setListeners();
		initSearchHandler();
		showOfflineMessage();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Registers the discovery callback again on every resume, whether or not Wi-Fi is up.
		initViews();

		try {
			// Without Wi-Fi nothing is bound and no polling starts here; showOfflineMessage
			// handles that case at creation.
			if (NetworkUtils.isWifiConnected(this)) {
				progressBar.setVisibility(View.VISIBLE);

				statusTitle.setText(this.getString(R.string.SC_1_CAMERA_REGISTRATION));
				statusMessage.setText(this.getString(R.string.SC_1_REGISTERING));

				LogManager.onLogStart();
				// Seeds the new adapter from whatever the map holds, which is empty on the first
				// resume and after unbindUpnpService has cleared it.
				ArrayList<CameraItem> listData = new ArrayList<CameraItem>();
				Set<String> set = cameraMap.keySet();
				for (String serial : set) {
					listData.add(cameraMap.get(serial));
				}
				adapter = new CameraListAdapter(this, listData);

				// BIND_AUTO_CREATE starts the service if needed. Binding and unbinding both go
				// through the application context, so the connection is registered and released on
				// the same context.
				upnpConnection = new MediaServiceBinder(upnpListener);
				this.getApplicationContext().bindService(new Intent(this, CustomUpnpService.class), upnpConnection.connection, BIND_AUTO_CREATE);
				listView.setAdapter(adapter);

				// Make the handler start checking if the adapter has any data.
				searchCount = 0;
				// The first poll runs one second later, and each poll that still finds the list
				// empty schedules the next one.
				searchHandler.sendEmptyMessageDelayed(100, 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onPause() {
		super.onPause();

		try {
			// This mirrors the Wi-Fi condition under which onResume bound the service and started
			// polling, and also covers a service still bound after Wi-Fi dropped.
			if ((upnpConnection != null) || NetworkUtils.isWifiConnected(this)) {
				// Make the handler stop.
				searchHandler.removeMessages(100);

				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
				// Also nulls upnpConnection and clears the map, so the next onResume starts a
				// fresh binding and an empty list.
				unbindUpnpService();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the status views and the cancel button.
	 */
	private void bindViews() {
		// Views
		rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
		statusTitle = (TextView) findViewById(R.id.status_title);
		statusMessage = (TextView) findViewById(R.id.status_message);

		// Buttons
		cancelButton = ((Button) findViewById(R.id.cancel_button));
	}

	/**
	 * Creates the popup window and its dismiss handler.
	 */
	private void setPopupWindow() {
		try {
			// The popup is focusable, and with a background drawable set it closes on an outside
			// touch; tapping its cancel layout also closes it.
			popupView = (LinearLayout) View.inflate(this, R.layout.popupview_3, null);
			popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);

			// Layouts
			final LinearLayout popupLayout = (LinearLayout) popupView.findViewById(R.id.popup_cancel_layout);
			popupLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(final View v) {
					popupWindow.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set Listeners.
	 */
	private void setListeners() {
		// Cancel button
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(final View v) {
				// Closing the screen triggers onPause, which stops polling and unbinds when a
				// connection or Wi-Fi is present.
				finish();
			}
		});

		if (keyboardLayoutListener != null) {
			rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
		}
		keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public final void onGlobalLayout() {
				Rect r = new Rect();
				rootLayout.getWindowVisibleDisplayFrame(r);

				// Example: a 1920-pixel root view whose visible frame runs from 60 to 1100 gives
				// keypadHeight 1920 - 1040 = 880. At density 3 the limit is 300, so the keyboard
				// counts as open.
				int screenHeight = rootLayout.getRootView().getHeight();

				// r.bottom is the position above soft keypad or device button.
				// if keypad is shown, the r.bottom is smaller than that before.
				int keypadHeight = screenHeight - (r.bottom - r.top);

				// The 100 dp margin keeps status and navigation bars from being read as a
				// keyboard.
				if (keypadHeight > 100 * getResources().getDisplayMetrics().density) {
					// keyboard is opened
					keyboardVisible = true;
				} else {
					// keyboard is closed
					keyboardVisible = false;
				}
			}
		};
		// Runs on every global layout pass of the root layout's tree, so keyboardVisible follows
		// the visible frame as it changes.
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
	}

	/**
	 * Initiate the search handler.
	 */
	private void initSearchHandler() {
		// Created again on every onCreate and onNewIntent; code 100 is the only message it
		// handles. Each poll increments searchCount and then either ends the search or schedules
		// itself one second later.
		searchHandler = new Handler() {
			@Override
			public final void handleMessage(final Message msg) {
				super.handleMessage(msg);
				if (msg.what == 100) {
					try {
						new StringBuilder().append("HANDLER_SEARCH_ITEM mSearchCount = ").append(searchCount); //$NON-NLS-1$
						LogManager.onLogStart();
						++searchCount;

						// A non-empty adapter ends the search, whatever the map holds at this
						// moment.
						if (!listView.getAdapter().isEmpty()) {
							searchHandler.removeMessages(100);

							if (progressBar != null) {
								progressBar.setVisibility(View.GONE);
							}

							// The map can be empty while the adapter is not, because
							// unbindUpnpService clears only the map; that case shows the failure
							// title.
							if (cameraMap.size() > 0) {
								statusTitle.setText(CameraSearchActivity.this.getString(R.string.SC_1_FOUND_A_CAMERA_SERIAL));
							} else {
								statusTitle.setText(CameraSearchActivity.this.getString(R.string.SC_1_REGISTER_FAILED));
							}
						} else {
							// 30 seconds
							if (searchCount > 30) {
								// Example: polls are one second apart starting one second after
								// onResume, so the 31st poll, about 31 seconds in, is the first to
								// reach here.
								statusTitle.setText(CameraSearchActivity.this.getString(R.string.SC_1_REGISTER_FAILED));
								statusMessage.setText(CameraSearchActivity.this.getString(R.string.SC_1_CAN_NOT_FIND_SERIAL));

								searchHandler.removeMessages(100);
								progressBar.setVisibility(View.GONE);

								// While the keyboard is up the service stays bound and no dialog
								// appears. searchCount stays above 30, so later dialog dismissals
								// do not restart polling.
								if (!keyboardVisible) {
									unbindUpnpService();
									showSearchDialog();
								}
							} else {
								// Still empty and at most 30 polls so far, so schedule the next
								// poll.
								searchHandler.sendEmptyMessageDelayed(100, 1000);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	/**
	 * Creates the registration data if needed and runs the discovery task.
	 */
	@Override
	public final void initViews() {
		if (registrationData == null) {
			registrationData = new DataManager();
		}

		try {
			// Each call registers a fresh listener set, with this activity, whose user-command
			// listener is discoveryCallback.
			IpcListenerSet discoveryTask = new IpcListenerSet();
			discoveryTask.onReceiveCmdUserListener = discoveryCallback;
			callbackRegistry.setIceCallback(this, discoveryTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showOfflineMessage() {
		try {
			// Acts only when Wi-Fi is down: it shows the failure texts and the search dialog, then
			// sends one immediate poll.
			if (!NetworkUtils.isWifiConnected(this)) {
				progressBar.setVisibility(View.GONE);

				statusTitle.setText(CameraSearchActivity.this.getString(R.string.SC_1_REGISTER_FAILED));
				statusMessage.setText(CameraSearchActivity.this.getString(R.string.SC_1_CAN_NOT_FIND_SERIAL));

				showSearchDialog();
				searchHandler.sendEmptyMessage(100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void initFromIntent() {
		try {
			Bundle extras = getIntent().getExtras();

			if (extras != null) {
				// The default covers extras without the key, and a missing bundle gets the same
				// default.
				wizardType = extras.getInt("wizardType", CameraBaseFragment.TYPE_WIZARD_AUTO_ADD_CAMERA);
			} else {
				wizardType = CameraBaseFragment.TYPE_WIZARD_AUTO_ADD_CAMERA;
			}

			// xmppManager is used later by connectToCamera, the add button and UpnpListener's
			// roster filter. The fresh map created next drops any cameras found for a previous
			// intent.
			xmppManager = RosterManager.getInstance();
			// Initiate data
			cameraMap = new HashMap<String, CameraItem>();

			// Initiate views
			TextView viewTitle = (TextView) findViewById(R.id.general_title);
			ImageView backButton = (ImageView) findViewById(R.id.image_action_back);
			serialInput = (EditText) findViewById(R.id.input_serial);
			Button addCameraButton = (Button) findViewById(R.id.button_add_camera);
			listView = ((ListView) findViewById(R.id.camera_list));
			progressBar = ((ProgressBar) findViewById(R.id.camera_progress));

			// Set listener for views
			backButton.setOnClickListener(this);
			addCameraButton.setOnClickListener(this);

			// onClick tells the two buttons apart by these tags and unboxes them, so any view
			// given this listener needs an Integer tag.
			backButton.setTag(R.id.image_action_back);
			addCameraButton.setTag(R.id.button_add_camera);

			viewTitle.setText(getString(R.string.SC_1_ENTER_CAMERA_DETAILS));
			serialInput.setText("");
			serialInput.setHint(getString(R.string.SC_1_SERIAL_NUMBER));
			// Start the keyboard in English input mode
			serialInput.setPrivateImeOptions("defaultInputmode=english;"); //$NON-NLS-1$
			serialInput.setFilters(NetworkUtils.usernameFilters);
			addCameraButton.setText(getString(R.string.SC_1_ADD_CAMERA));

			// Stays visible until a poll ends the search, showOfflineMessage runs or onPause hides
			// it.
			progressBar.setVisibility(View.VISIBLE);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
					// Picking a listed camera only copies its trimmed serial into the input;
					// registration still needs the add button.
					CameraItem item = (CameraItem) parent.getAdapter().getItem(position);
					String serial = item.getSerial().trim();
					serialInput.setText(serial);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the private key for the camera with the given serial.
	 */
	public final boolean connectToCamera(final String serial) {
		try {
			String jid = xmppManager.findJidInRoster(serial);
			String uri = "ipc://" + mediaManager.makeAddress(25, 1, jid); //$NON-NLS-1$
			loginManager.sendChat(jid, uri);

			new StringBuilder().append("=====requestPrivateKey=====   serial = ").append(serial); //$NON-NLS-1$
			LogManager.onLogStart();

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any exception is printed and reported as false.
		return false;
	}

	/**
	 * Called when a view is being clicked.
	 *
	 * @param v The view that has been clicked.
	 */
	@Override
	public void onClick(final View v) {
		// The tag set in initFromIntent identifies the button.
		int viewTag = (Integer) v.getTag();

		// Back button
		if (viewTag == R.id.image_action_back) {
			LogManager.onLogStart();
			if (searchHandler != null) {
				// Polling stops while the dialog is open; dismissing it sends a new poll if
				// searchCount is 30 or less.
				searchHandler.removeMessages(100);
			}
			showSearchDialog();
		}
		// Add Camera button
		else if (viewTag == R.id.button_add_camera) {
			LogManager.onLogStart();
			try {
				// Serials shorter than 15 characters are rejected with a dialog showing the
				// serial-number hint text; a 14-character entry, for example, stops here.
				if (serialInput.getText().length() < 15) {
					showMessageDialog(getString(R.string.SC_1_SERIAL_NUMBER));
				} else {
					if (loginManager.isLoggedIn()) {
						// This lower-cased serial goes to the roster check and the response
						// handler, while the server request uses a trimmed, lower-cased copy.
						String serial = serialInput.getText().toString().toLowerCase();

						// isExist holds the negation of isBuddyExist, so the request below runs
						// only for a serial absent from the roster.
						boolean isExist = !xmppManager.isBuddyExist(serial);

						new StringBuilder().append("Add Camera Serial isExist ==> ").append(!isExist); //$NON-NLS-1$
						LogManager.onLogStart();

						if (isExist) {
							LogManager.onLogStart();
							// The timeout starts before the request. timeoutListener shows a
							// try-later dialog if it fires first, and RegisterCameraHandler or
							// discoveryCallback stop it through cancelTimeOutAndProgress.
							startTimeOut(timeoutListener);
							// Ask the server whether this serial is already registered.
							NetworkClient client = new NetworkClient();
							RequestParams params = new RequestParams();
							// The request body is the CHECK_USER; command followed by the serial.
							params.add("data", //$NON-NLS-1$
								new StringBuilder("CHECK_USER;") //$NON-NLS-1$
									.append(serialInput.getText().toString().trim().toLowerCase()).toString());
							// The endpoint comes from shared preferences, with a built-in
							// fallback.
							String url = SessionManager.getInstance().prefs.getString("com.cysatro.android.mycontrol.camera_regist_url", "https://www-eu01.camera-service.example/web/scripts/ajax/ajax_regist.jsp"); //$NON-NLS-1$
							new StringBuilder().append("url = ").append(url); //$NON-NLS-1$
							LogManager.onLogStart();
							// The answer arrives later in RegisterCameraHandler, which keeps the
							// lower-cased serial for connectToCamera.
							client.post(url, params, new RegisterCameraHandler(this, serial));
						} else {
							showMessageDialog(getString(R.string.SC_1_SERIAL_ALREADY_EXIST));
						}
					} else {
						// Message shown while the login manager is not connected
						showMessageDialog(getString(R.string.camconf_login_required));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Display message in dialog.
	 *
	 * @param message The String to be displayed in the dialog.
	 */
	final void showMessageDialog(final String message) {
		// Cancel and OK both only close the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(CameraSearchActivity.this);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		builder.setMessage(message).setPositiveButton(R.string.C_0_OK,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		AlertDialog alert = builder.create();
		alert.show();
		// The message view exists only after show(), so the centering has to come after it.
		TextView textView = (TextView) alert.findViewById(android.R.id.message);
		textView.setGravity(Gravity.CENTER);
	}

	/**
	 * Once unbound (the search timed out), upnpConnection is null and a second call does nothing.
	 * It clears the map but leaves the adapter's list as it is.
	 */
	private void unbindUpnpService() {
		// Called from onPause and from a poll that timed out.
		LogManager.onLogStart();
		if (upnpConnection == null) return;
		upnpConnection.unbind();
		this.getApplicationContext().unbindService(upnpConnection.connection);
		cameraMap.clear();
		upnpConnection = null;
	}

	private void showSearchDialog() {
		// Shows a fixed message layout; OK only dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View messageView = View.inflate(this, R.layout.message_view_2, null);
		builder.setView(messageView);
		builder.setPositiveButton(getString(R.string.C_0_OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// no need to action, just dismiss
			}
		}).create();
		AlertDialog serverListDialog = builder.create();
		serverListDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Any dismissal, by OK or otherwise, restarts polling at once unless the search
				// has already timed out. The back-button path relies on this to resume polling
				// after stopping it.
				if ((searchCount <= 30) && (searchHandler != null)) {
					searchHandler.sendEmptyMessage(100);
				}
			}
		});

		serverListDialog.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// A hardware keyboard opening or closing overrides the layout-based guess; the undefined
		// state leaves keyboardVisible unchanged.
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
			keyboardVisible = true;
		} else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			keyboardVisible = false;
		}
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.add_camera_view;
	}

	/**
	 * Discovery task callback.
	 */
	private DiscoveryCallback discoveryCallback = new DiscoveryCallback() {
		@Override
		public final void onReceiveCmdUser(final int filter, final String usersid, final LabelBlock labelBlock) {
			LogManager.onLogStart();
			
			// Only filter 1 does any work; other filters just log.
			switch (filter) {
			case 0:
				LogManager.onLogStart();
				break;

			case 1:
				LogManager.onLogStart();
				// The label block stays in registrationData, and its raw bytes go into the bundle
				// below.
				registrationData.userData = labelBlock;
				try {
					// The model name is the second slash-separated part of the user id: a user id
					// of the form "a/b" gives "b". One without a slash throws and leaves the name
					// empty.
					CameraSearchActivity.this.modelName = usersid.split("\\/")[1]; //$NON-NLS-1$
				} catch (Exception e) {
					CameraSearchActivity.this.modelName = ""; //$NON-NLS-1$
					e.printStackTrace();
				}

				// A blank label field marks a camera with no registration yet. Both branches build
				// the same bundle and differ only in the newCamera flag.
				if (NetworkUtils.isBlank(labelBlock.readString(LabelBlock.labelField))) {
					Bundle bundle = new Bundle();
					// The camera has not been registered. 
					bundle.putBoolean("newCamera", true);
					new StringBuilder().append(TAG).append("    WIZARD_TYPE = ").append(wizardType); //$NON-NLS-1$
					LogManager.onLogStart();
					// Stops the timeout started by the add button before leaving this screen.
					cancelTimeOutAndProgress();
					Bundle uiBundle = new Bundle();
					uiBundle.putAll(bundle);
					uiBundle.putByteArray("userDataIntentKey", registrationData.userData.data); //$NON-NLS-1$
					// The serial is read again from the input field, lower-cased, and the field is
					// cleared after moving on.
					uiBundle.putString("serial", serialInput.getText().toString().toLowerCase()); //$NON-NLS-1$
					uiBundle.putString("modelName", CameraSearchActivity.this.modelName); //$NON-NLS-1$
					uiBundle.putInt("whereActivity", 1001); //$NON-NLS-1$
					uiBundle.putInt("wizardType", wizardType); //$NON-NLS-1$
					moveTo(AddCameraRegistrationActivity.class, uiBundle);
					// Clear the text field.
					serialInput.setText("");
				} else {
					Bundle bundle = new Bundle();
					// The camera has already been registered.
					bundle.putBoolean("newCamera", false);
					new StringBuilder().append(TAG).append("    WIZARD_TYPE = ").append(wizardType); //$NON-NLS-1$
					LogManager.onLogStart();
					cancelTimeOutAndProgress();
					Bundle uiBundle = new Bundle();
					uiBundle.putAll(bundle);
					uiBundle.putByteArray("userDataIntentKey", registrationData.userData.data); //$NON-NLS-1$
					uiBundle.putString("serial", serialInput.getText().toString().toLowerCase()); //$NON-NLS-1$
					uiBundle.putString("modelName", CameraSearchActivity.this.modelName); //$NON-NLS-1$
					uiBundle.putInt("whereActivity", 1001); //$NON-NLS-1$
					uiBundle.putInt("wizardType", wizardType); //$NON-NLS-1$
					moveTo(AddCameraRegistrationActivity.class, uiBundle);
					// Clear the text field.
					serialInput.setText("");
				}
			default:
				break;
			}
		}
	};

	/**
	 * Fires if the timeout started by the add button runs out before cancelTimeOutAndProgress
	 * stops it.
	 */
	private TimeOutListener timeoutListener = new TimeOutListener() {
		@Override
		public final void onTimeOut() {
			showMessageDialog(getString(R.string.C_0_PLEASE_TRY_LATER));
		}
	};

	/**
	 * Receives discovery events from the bound service. Only onDeviceAdded acts; the remote-device
	 * events just log.
	 */
	public final class UpnpListener extends UpnpEventListener {
		
		// When the camera dis/connects
		@Override
		public final void onRemoteDeviceAdded(UpnpDevice device) {
			new StringBuilder().append("remoteDeviceAdded device = ").append(device.getDisplayString()) //$NON-NLS-1$
				.append(", ").append(device.details.serialNumber); //$NON-NLS-1$
			LogManager.onLogStart();
		}

		@Override
		public final void onRemoteDeviceRemoved(UpnpDevice device) {
			new StringBuilder().append("remoteDeviceRemoved device = ").append(device.getDisplayString()) //$NON-NLS-1$
				.append(", ").append(device.details.serialNumber); //$NON-NLS-1$
			LogManager.onLogStart();
		}

		@Override
		public final void onDeviceAdded(final UpnpDevice device) {
			new StringBuilder().append("UPNP deviceAdded () ").append(device.getDisplayString()) //$NON-NLS-1$
				.append(", ").append(device.details.serialNumber); //$NON-NLS-1$
			LogManager.onLogStop();

			try {
				new StringBuilder().append("UPNP manufacturer = ").append(device.details.manufacturerDetails.manufacturer.trim()); //$NON-NLS-1$
				LogManager.onLogStop();

				// Drops devices whose manufacturer, trimmed and lower-cased, does not start with
				// the manufacturer field.
				if (!device.details.manufacturerDetails.manufacturer.trim().toLowerCase().startsWith(manufacturer)) {
					return;
				}

				String serial = device.details.serialNumber;
				if (!NetworkUtils.isBlank(serial)) {
					new StringBuilder().append("UPNP deviceDiscovered serial = ").append(serial); //$NON-NLS-1$
					LogManager.onLogStart();
				}

				// A device without model details or a model number throws here and is dropped
				// through the catch below.
				String modelNo = device.details.modelDetails.modelNumber.trim();
				new StringBuilder().append("UPNP deviceDiscovered modelNumber = ").append(modelNo); //$NON-NLS-1$
				LogManager.onLogStop();

				// Show only non-registered cameras in the search results
				ArrayList<RosterInfo> rosterInfoList = xmppManager.getRosterInfoList();
				boolean isFiltered = false;
				for (RosterInfo info : rosterInfoList) {
					if (info.getSerial().trim().compareToIgnoreCase(device.details.serialNumber) == 0) {
						isFiltered = true;
						new StringBuilder().append("UPNP deviceDiscovered Filtered : Registered Camera(").append(info.getModelName()) //$NON-NLS-1$
							.append(", ").append(info.getSerial()).append(")"); //$NON-NLS-1$ //$NON-NLS-2$
						LogManager.onLogStart();
						break;
					}
				}

				if (isFiltered) {
					return;
				}

				// Unknown model numbers give null and are skipped. Known models outside the cases
				// below fall to default and are skipped as well.
				DeviceModels.Model model = NetworkUtils.findModel(modelNo);

				if (model == null) {
					return;
				}

				// Each listed model maps to its top-view image. The item is sent as message 101 so
				// that addCameraHandler updates the map and the list on its own thread.
				switch (model) {
					case MODEL_SNH_C6440BN:
					case MODEL_SNH_C6430BN:
					case MODEL_SNH_E6440BN:
					case MODEL_SNH_C6415BN: {
						CameraItem item = new CameraItem(device, R.drawable.img_spc_topview);
						Message msg = new Message();
						msg.what = 101;
						msg.obj = item;
						addCameraHandler.sendMessage(msg);
						break;
					}

					case MODEL_SNH_1010N: {
						CameraItem item = new CameraItem(device, R.drawable.img_snh_1010n_topview);
						Message msg = new Message();
						msg.what = 101;
						msg.obj = item;
						addCameraHandler.sendMessage(msg);
						break;
					}

					case MODEL_SNH_1011N:
					case MODEL_SNH_1011NV: {
						CameraItem item = new CameraItem(device, R.drawable.img_snh_1011n_topview);
						Message msg = new Message();
						msg.what = 101;
						msg.obj = item;
						addCameraHandler.sendMessage(msg);
						break;
					}

					case MODEL_SNH_E6110BN: {
						CameraItem item = new CameraItem(device, R.drawable.img_eye_topview);
						Message msg = new Message();
						msg.what = 101;
						msg.obj = item;
						addCameraHandler.sendMessage(msg);
						break;
					}

					case MODEL_SNH_P6410BN: {
						CameraItem item = new CameraItem(device, R.drawable.img_dome_topview);
						Message msg = new Message();
						msg.what = 101;
						msg.obj = item;
						addCameraHandler.sendMessage(msg);
						break;
					}

					case MODEL_SNH_E6411BN: {
						CameraItem item = new CameraItem(device, R.drawable.img_micro_topview);
						Message msg = new Message();
						msg.what = 101;
						msg.obj = item;
						addCameraHandler.sendMessage(msg);
						break;
					}

					default:
						break;
				}
			} 
			catch (NullPointerException npe) {
				npe.printStackTrace();
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
