/*
 * Shows a settings menu for one camera and, when a row is tapped, has loginFlowManager check the
 * stored key before opening that row's settings screen. The camera JID and key arrive as intent
 * extras, are kept in fields, and are forwarded unchanged to whichever screen opens next,
 * including DeviceAccessActivity on back. The rows are bound again for each intent, and the
 * storage row stays hidden unless the model found for the JID is one of three listed models. The
 * nickname label is refreshed from RosterManager on create, on each new intent and on every
 * resume.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class DeviceMenuActivity extends BaseDeviceActivity implements View.OnClickListener {
	/**
	 * Both rows are kept as fields so showHiddenRow can restyle the extras row and reveal the
	 * hidden row after binding.
	 */
	LinearLayout extraLayout = null;
	LinearLayout hiddenLayout = null;

	/** 사용자 입력 비밀번호 */
	private String privateKey = null;
	/** 카메라 JID */
	private String jid = null;
	/**
	 * Model name that RosterManager returns for the current JID; it stays null if no intent has
	 * carried extras.
	 */
	private String model = null;
	/** 카메라 별칭 표시용 텍스트 뷰 */
	private TextView nameView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Extras are read before views are bound, because bindViews picks the visible rows from
		// the model taken from the JID.
		try {
			readIntentExtras();
			bindViews();
			refreshNickName();
		} catch (Exception e) {
			// Because one try covers all three steps, an exception in any step skips the steps
			// after it; an exception in bindViews, for example, leaves the nickname unset.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Without setIntent, readIntentExtras would keep reading the extras of the intent that created
		// the activity.
		setIntent(intent);
		
		try {
			readIntentExtras();
			bindViews();
			refreshNickName();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back always opens DeviceAccessActivity with the JID and key instead of running the
		// default back behaviour.
		Bundle bundle = new Bundle();
		bundle.putString("JID", jid);
		bundle.putString("privateKey", privateKey);
		
		moveTo(DeviceAccessActivity.class, bundle);
	}
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_settings;
	}

	private void readIntentExtras() {
		final Bundle b = getIntent().getExtras();
		// With no extras, the earlier values are kept, so a new intent without extras reuses the
		// previous JID and key.
		if (b != null) {
			privateKey = b.getString("privateKey");
			jid = b.getString("JID");
			model = RosterManager.getInstance().getModelName(jid);
		}
	}
	
	private void bindViews() {
		nameView = (TextView) findViewById(R.id.textview_camera_name);

		LinearLayout deviceLayout = (LinearLayout) findViewById(R.id.settings_layout_device);
		LinearLayout timeLayout = (LinearLayout) findViewById(R.id.settings_layout_time);
		LinearLayout networkLayout = (LinearLayout) findViewById(R.id.settings_layout_network);
		extraLayout = (LinearLayout) findViewById(R.id.settings_layout_extras);
		hiddenLayout = (LinearLayout) findViewById(R.id.settings_layout_hidden);
		// The row is set to GONE on every bind, so a later intent for a model outside the list
		// hides it again.
		hiddenLayout.setVisibility(View.GONE);
		deviceLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		networkLayout.setOnClickListener(this);
		extraLayout.setOnClickListener(this);
		hiddenLayout.setOnClickListener(this);

		// findModel turns the stored model name into an enum value; the three listed values reveal
		// the storage row, and every other value leaves it hidden.
		DeviceModels.Model model0 = NetworkUtils.findModel(model);
		switch (model0) {
		case MODEL_SNH_P6410BN:
		case MODEL_SNH_E6411BN:
		case MODEL_SNH_E6440BN:
			showHiddenRow();
			break;

		default:
			break;
		}
	}
	
	private void showHiddenRow() {
		// The extras row gets the setting_list_bg_bottom background only while the hidden row is
		// shown below it.
		extraLayout.setBackgroundResource(R.drawable.setting_list_bg_bottom);
		hiddenLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Camera 별칭 갱신
	 */
	private void refreshNickName() {
		try {
			// Any exception during the lookup is caught here, and the label keeps its previous
			// text.
			final String nickName = RosterManager.getInstance().getRosterInfo(jid).getNickName();
			nameView.setText(nickName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			refreshNickName();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(final View v) {
		try {
			
			// A missing login flow, a logged-out session or a blank key each open the
			// change-password dialog instead of navigating.
			if (loginFlowManager == null || loginManager.isLoggedIn() == false) {
				showChangePasswordDialog();
				return;
			}
			if (NetworkUtils.isBlank(privateKey)) {
				showChangePasswordDialog();
				return;
			}

			// add listener
			loginFlowManager.callback = new CertificateCallback() {

				@Override
				public final void onUserStop(int reason, int nextActivity, String jid, byte[] data) {
					showChangePasswordDialog();
				}

				@Override
				public void onTimeOut(int nextActivity, String jid) {
					ToastUtil.show(getApplicationContext(), getString(R.string.camera_offline), Toast.LENGTH_SHORT);
					ToastUtil.dismiss();
				}

				@Override
				public void onSuccess(int nextActivity, String jsObjInfo, String response, byte[] data) {
					// The string read from the reply data is passed to each settings screen as
					// extrasFirmwareVersion.
					final String extrasFirmwareVersion = new ExtendedBlock(data).readString(ExtendedBlock.codeField);
					final Bundle b = new Bundle();
					b.putString("JID", jid);
					b.putString("privateKey", privateKey);
					b.putString("extrasFirmwareVersion", extrasFirmwareVersion);
					
					// v is the row captured from onClick, and its id picks the target; the network
					// row, for example, opens WifiNetworkListActivity.
					switch (v.getId()) {
					case R.id.settings_layout_device:
						moveTo(DeviceSettingActivity.class, b);
						break;
					case R.id.settings_layout_time:
						moveTo(TimeZoneSettingsActivity.class, b);
						break;
					case R.id.settings_layout_network:
						moveTo(WifiNetworkListActivity.class, b);
						break;
					case R.id.settings_layout_extras:
						moveTo(CameraSettingsActivity.class, b);
						break;
					case R.id.settings_layout_hidden:
						moveTo(StorageSettingsActivity.class, b);
						break;
					}
				}
			};
			// call send message
			loginFlowManager.checkNextActivityWithKey(2, jid, privateKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
