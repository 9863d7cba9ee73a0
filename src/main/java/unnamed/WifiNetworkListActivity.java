/*
 * Lists the Wi-Fi access points that a remote device reports, lets the user switch its Wi-Fi on or
 * off, rescan, and pick or type a network and password, then sends that configuration to the
 * device named by JID. Every exchange is asynchronous. requestNetworkConfig or applyNetworkConfig
 * records mPendingAction, starts a timeout and sends a numbered request through mediaManager. The
 * listeners registered in initViews store each reply in configData and either send the next
 * request or call onConfigLoaded, which acts on mPendingAction and then resets it.
 * NetworkUtils.isBnModel(target) chooses between two request chains, and a timeout returns to
 * MainTabActivity.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.priveria.shc.data.RosterInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The activity is its own OnCheckedChangeListener, so the Wi-Fi check box reports to
 * onCheckedChanged. onCreate wires the toggle row, the list taps, the buttons and the
 * model-specific hiding.
 */
public class WifiNetworkListActivity extends BaseDeviceActivity
    implements OnCheckedChangeListener{
  private static final String logTag = WifiNetworkListActivity.class.getSimpleName();


  private LinearLayout mToggleRow;
  ListView mNetworkList;
  CheckBox mWifiSwitch;

  /**
   * Wizard mode from the launching intent. The two auto wizard types hide the title bar and send
   * Back to MainTabActivity instead of DeviceMenuActivity.
   */
  int mWizardType;

  String selectedSsid;
  String JID;
  String PrivateKey;

  /**
   * Values of mPendingAction. They tell onConfigLoaded whether a finished reply chain completes a
   * first load, a rescan or a network add; ACTION_NONE means nothing is outstanding.
   */
  private final int ACTION_NONE = -1;
  private final int ACTION_NETWORK_LOAD = 0;
  private final int ACTION_NETWORK_SCAN = 1;
  private final int ACTION_NETWORK_ADD = 2;


  /**
   * Rows shown by mNetworkList. populateNetworkList rebuilds securedValues and ssidList alongside
   * it, so index i of each describes the same row, with the joined network at index 0 when it is
   * present.
   */
  private final ArrayList<NetworkItem> networkItems = new ArrayList<NetworkItem>();
  int[] securedValues = null;
  String[] ssidList = null;
  /**
   * Indexed by a securedValues entry: 0 picks the open icon and 1 the locked one.
   */
  private final int[] lockIconList = { R.drawable.wifi_security_open, R.drawable.wifi_security_locked };
  /**
   * Indexed by AccessPoint.signalLevel, so only levels 0 to 3 have an icon.
   */
  private final int[] signalIconList = { R.drawable.ic_wifi_1, R.drawable.ic_wifi_2,
      R.drawable.ic_wifi_3, R.drawable.ic_wifi_4 };



  private Button addNetworkButton = null;
  private Button scanNetworkButton = null;



  private Handler mHandler = null;


  /**
   * Set before each request and read by onConfigLoaded when the reply chain ends, which then
   * resets it to ACTION_NONE.
   */
  int mPendingAction = ACTION_NONE;


  private RosterInfo cameraInfo = null;

  /**
   * Model name of the device, looked up from JID. It selects the request chain, the configData
   * blocks that are read, and which models hide the toggle or sort by signal.
   */
  String target = "";

  /**
   * Stays false until the first onConfigLoaded. While it is false, onCheckedChanged only updates
   * the buttons, so the setChecked made during the first load sends no request.
   */
  private boolean init = false;

  /**
   * Spinner position in the add-network dialog, used to index R.array.wireless_auth_list. Position
   * 0 hides the password, 1 allows 5 to 26 characters and 2 allows 8 to 64.
   */
  int selectedAuth = 0;

  /**
   * Runs when a started timeout runs out before it is cancelled. It shows a no-response toast and
   * leaves for MainTabActivity.
   */
  TimeOutListener timeOutCallback = new TimeOutListener() {

    @Override
    public void onTimeOut() {
      ToastUtil.show(getApplicationContext(), getString(R.string.toast_no_responce_from_camera), Toast.LENGTH_SHORT);
      ToastUtil.cancel();
      moveTo(MainTabActivity.class, null);
    }
  };


  @Override
  public void onCreate(Bundle savedInstanceState) {
    Bundle bundle = getIntent().getExtras();
    if ( bundle != null) {
      // Without extras the wizard type defaults to 10000. Both 10002 and 10003 hide the title bar
      // here, before super.onCreate adds the content view (a window feature is refused after
      // that), and make Back return to MainTabActivity.
      mWizardType = bundle.getInt("wizardType", CameraBaseFragment.TYPE_WIZARD_NONE);
    } else {
      mWizardType = CameraBaseFragment.TYPE_WIZARD_NONE;
    }
    if ( mWizardType == CameraBaseFragment.TYPE_WIZARD_AUTO_ADD_CAMERA || mWizardType == CameraBaseFragment.TYPE_WIZARD_AUTO) {

      requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    super.onCreate(savedInstanceState);
    init = false;


    // JID and privateKey from the launching intent are forwarded on Back and to WifiSetupActivity.
    if ( getIntent() != null) {
      JID = getIntent().getStringExtra("JID");
      PrivateKey = getIntent().getStringExtra("privateKey");
    }

    // A failed lookup is only printed and leaves target as its initial empty value, which the
    // blank check below treats like no answer.
    try {
      target = RosterManager.getInstance().getModelName(JID);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Without a model name no request chain can be chosen, so the activity leaves for
    // MainTabActivity, but the rest of onCreate still runs.
    if (NetworkUtils.isBlank(target)) {
      ToastUtil.show(getApplicationContext(), R.string.toast_no_responce_from_camera, Toast.LENGTH_LONG);
      ToastUtil.cancel();
      moveTo(MainTabActivity.class, null);
    }

    mToggleRow = (LinearLayout)findViewById(R.id.wifiToggle);
    mWifiSwitch = (CheckBox)findViewById(R.id.wifiSwitch);
    mWifiSwitch.setOnCheckedChangeListener(this);

    if (mNetworkList == null) {
      mNetworkList = (ListView)findViewById(R.id.deviceList);
    }
    // The list stays hidden until populateNetworkList fills it with at least one access point.
    mNetworkList.setVisibility(View.GONE);

    // Tapping anywhere on the row flips the check box, and the check box in turn calls
    // onCheckedChanged.
    mToggleRow.setOnClickListener(new OnClickListener(){
      @Override
      public void onClick(View v) {
        mWifiSwitch.setChecked(!mWifiSwitch.isChecked());
      }
    });

    // Maps a tapped row to a dialog. Open networks get a yes/no confirmation and locked ones a
    // password dialog. A row whose id equals the number of access points, one past the last, opens
    // the add-network dialog.
    mNetworkList.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        boolean secured = false;
        try {

          int numOfAP = securedValues.length;
          // The adapter's row id is matched against securedValues indexes, while the position i
          // indexes ssidList directly.
          int position = (int)mNetworkList.getItemIdAtPosition(i);
          String selectedSSid = (String)mNetworkList.getItemAtPosition(i);

          if ( securedValues != null) {
            for (int index_securedValues = 0; index_securedValues < numOfAP; index_securedValues++) {

              if ( position == index_securedValues) {
                // secured becomes true when the entry is 0, which is the open case. For example,
                // with securedValues {1, 0}, a tap on row 1 sets it true and leads to
                // showOpenNetworkDialog.
                secured = securedValues[index_securedValues] == 0;
              }
            }
          }

          // Kept in the field so that onConfigLoaded can pass the chosen name to WifiSetupActivity
          // after an add.
          selectedSsid = ssidList[i];
          Dialog dialog;
          if ( numOfAP == position) {
            // add new network
            dialog = createAddWifiDialog();
            dialog.show();
          } else {
            if ( secured) {
              showOpenNetworkDialog(selectedSSid);
            } else {
              dialog = createApPasswordDialog(selectedSSid);
              dialog.show();
            }
          }
        } catch (Exception e) {
          // Any exception in this handler is only printed, and the tap then does nothing.
          e.printStackTrace();
        }

      }
    });

    // These models hide the Wi-Fi toggle: drop the row's background and click handling and hide the check box.
    switch ( NetworkUtils.findModel(target)) {
      case MODEL_SNH_E6110BN:
        case MODEL_SNH_C6111BN:
        case MODEL_SNH_C6112BN:


          if ( mToggleRow != null) {
            mToggleRow.setBackgroundColor(Color.TRANSPARENT);
            mToggleRow.setOnClickListener(null);
          }
          if ( mWifiSwitch != null) {
            mWifiSwitch.setVisibility(CheckBox.INVISIBLE);
          }

        break;
      default:
        break;
    }


    // Both buttons start disabled, and onCheckedChanged enables them to match the Wi-Fi switch.
    addNetworkButton = (Button)findViewById(R.id.addNetworkButton);
    addNetworkButton.setEnabled(false);
    scanNetworkButton = (Button)findViewById(R.id.scanNetworkButton);
    scanNetworkButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        // Rescans. The reply chain ends in onConfigLoaded under ACTION_NETWORK_SCAN, which refills
        // the list.
        requestNetworkConfig(true);
      }
    });
    scanNetworkButton.setEnabled(false);


    addNetworkButton.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        createAddWifiDialog().show();
      }
    });


    // Runs on the main thread to start WifiSetupActivity once onConfigLoaded sees that an add has
    // completed. Message 100 carries the chosen SSID in obj.
    mHandler = new Handler() {

      @Override
      public void handleMessage(Message msg) {

        switch (msg.what) {
          case 100:

            String ssid = (String)msg.obj;

            Bundle bundle = new Bundle();
            bundle.putInt("wizardType", mWizardType);
            bundle.putString("extras_ssid", ssid);
            bundle.putString("JID", JID);
            bundle.putString("privateKey", PrivateKey);

            // The token keys come from the wired-setting reply of the Bn chain and stay null on
            // the other chain.
            bundle.putString("prevWiredSettingTokenKey", prevWiredTokenKey);
            bundle.putString("prevWirelessSettingTokenKey", prevWirelessTokenKey);
            moveTo(WifiSetupActivity.class, bundle);
          break;

        }
      }
    };

    // First load. The reply chain ends in onConfigLoaded under ACTION_NETWORK_LOAD, which sets the
    // switch and fills the list.
    requestNetworkConfig(false);
  }


  /**
   * Id 1 gives a loading progress dialog that the user can't cancel; any other id returns null.
   */
  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog = null;
    switch (id) {

      case 1:
        dialog = new ProgressDialog(this);
        ((ProgressDialog)dialog).setMessage(getString(R.string.common_loading));
        dialog.setCancelable(false);
        break;
    }
    return dialog;
  }


  /**
   * Maps a security label to the form the device expects. Bn models get a digit by substring,
   * tested in order OPEN, WEP, WPA: "WPA2PSK" gives "2", "WEP" gives "1", and anything containing
   * OPEN or nothing known gives "0". Other models use exact labels: "WPA/WPA2 PSK" becomes "WPA",
   * "None" becomes "OPEN", and any other label is returned trimmed but otherwise unchanged.
   */
  final String changeSecurityMode(String selectedAuth) {
    String modeSecurity = selectedAuth.trim();

    if (NetworkUtils.isBnModel(target)) {

      if (modeSecurity.contains("OPEN")) {
        modeSecurity = "0";
      } else if (modeSecurity.contains("WEP")) {
        modeSecurity = "1";
      } else if (modeSecurity.contains("WPA")) {
        modeSecurity = "2";
      } else {
        modeSecurity = "0";
      }
    } else {

      if (modeSecurity.trim().equals("None")) {
        modeSecurity = "OPEN";
      } else if (modeSecurity.trim().equals("WEP")) {
        modeSecurity = "WEP";
      } else if (modeSecurity.trim().equals("WPA/WPA2 PSK")) {
        modeSecurity = "WPA";
      }
    }
    return modeSecurity;
  }

  /**
   * Builds a dialog for typing an SSID and choosing a security type and password. On OK it
   * converts the spinner label with changeSecurityMode and calls applyNetworkConfig. A fresh
   * dialog is built on each call, and selectedAuth is reset to 0 to match the spinner's first
   * item.
   */
  public final Dialog createAddWifiDialog() {
    final Dialog dialog;

    dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    LayoutInflater factory = LayoutInflater.from(this);

    View eventView = factory.inflate(R.layout.dialog_add_new_wifi, null);
    dialog.setContentView(eventView);

    final EditText ssid = (EditText)eventView.findViewById(R.id.add_new_wifi_ssid_edit);
    Spinner auth = ((Spinner)eventView.findViewById(R.id.mSpinner_wireless_auth));

    final TextView sv_pw_txt = ((TextView)eventView.findViewById(R.id.TextView_wireless_setting_login_pw2));
    final EditText sv_pw_edit = ((EditText)eventView.findViewById(R.id.EditText_wireless_setting_login_pw2));
    final Button okButton = ((Button)eventView.findViewById(R.id.Button3));
    Button cancelButton = ((Button)eventView.findViewById(R.id.Button_warning_cancel));

    final CheckBox showApPasswordCheckBox = ((CheckBox)eventView.findViewById(R.id.showApPasswordCheckBox_3));

    sv_pw_txt.setVisibility(View.GONE);
    sv_pw_edit.setVisibility(View.GONE);
    sv_pw_edit.setHint(getString(R.string.wireless_setting_psk));
    selectedAuth = 0;
    ArrayAdapter<CharSequence> mAdapter = ArrayAdapter.createFromResource(this,
        R.array.wireless_auth_list, android.R.layout.simple_spinner_item);
    mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    auth.setAdapter(mAdapter);

    // The password text starts visible, and the check box switches its visibility after that.
    NetworkUtils.setPasswordVisible(sv_pw_edit, true);
    showApPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        NetworkUtils.setPasswordVisible(sv_pw_edit, isChecked);
      }
    });

    auth.setOnItemSelectedListener(new OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Each selection clears the password and unchecks the show box, then sets the length rules
        // for the new type.
        selectedAuth = i;
        sv_pw_edit.setText("");
        showApPasswordCheckBox.setChecked(false);
        switch (i) {
          case 0:
            // Position 0 needs no password, so OK is enabled at once and the field is hidden.
            okButton.setEnabled(true);
            sv_pw_edit.setFilters(NetworkUtils.createLengthFilters(0));
            sv_pw_txt.setVisibility(View.GONE);
            sv_pw_edit.setVisibility(View.GONE);

            showApPasswordCheckBox.setVisibility(View.GONE);
            break;

          case 1:
            okButton.setEnabled(false);
            // WEP-style entry allows at most 26 characters, and OK becomes enabled at 5: 4
            // characters keep it disabled, 5 enable it.
            sv_pw_edit.setFilters(NetworkUtils.createLengthFilters(26));
            // A new watcher is added each time this case is selected. Earlier watchers stay
            // attached and run in the order they were added, so the one added last sets the final
            // OK state.
            sv_pw_edit.addTextChangedListener(new TextWatcher() {
              @Override
              public void beforeTextChanged(CharSequence s, int start, int count, int after) {

              }

              @Override
              public void onTextChanged(CharSequence s, int start, int before, int count) {

              }

              @Override
              public void afterTextChanged(Editable s) {

                String templength = s.toString();
                int length = templength.length();
                okButton.setEnabled(length >= 5);
              }
            });
            sv_pw_txt.setVisibility(View.VISIBLE);
            sv_pw_edit.setVisibility(View.VISIBLE);

            showApPasswordCheckBox.setVisibility(View.VISIBLE);
            break;

          case 2:
            okButton.setEnabled(false);
            // WPA-style entry allows at most 64 characters, and OK becomes enabled at 8.
            sv_pw_edit.setFilters(NetworkUtils.createLengthFilters(64));
            sv_pw_edit.addTextChangedListener(new TextWatcher() {
              @Override
              public void beforeTextChanged(CharSequence s, int start, int count, int after) {

              }

              @Override
              public void onTextChanged(CharSequence s, int start, int before, int count) {

              }

              @Override
              public void afterTextChanged(Editable s) {

                String templength = s.toString();
                int length = templength.length();
                okButton.setEnabled(length >= 8);
              }
            });
            sv_pw_txt.setVisibility(View.VISIBLE);
            sv_pw_edit.setVisibility(View.VISIBLE);

            showApPasswordCheckBox.setVisibility(View.VISIBLE);

            break;
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {
        System.out.println("onNothingSelected");
      }
    });

    okButton.setText(getString(R.string.dialog_yes));
    okButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

        // Nothing is sent unless loginManager reports a session.
        if ( !loginManager.isLoggedIn()) {
          ToastUtil.show(getApplicationContext(), getString(R.string.camconf_login_required), Toast.LENGTH_SHORT);
          ToastUtil.cancel();
          return;
        }


        String _ssid = ssid.getText().toString().trim();
        // selectedAuth must still match the spinner position here, because createAddWifiDialog resets it to
        // 0 on every call.
        String _secured = getResources().getStringArray(R.array.wireless_auth_list)[selectedAuth];
        String _pw = sv_pw_edit.getText().toString().trim();
        new StringBuilder("ShowApPasswordDialog _ssid = ").append(_ssid).append(" _secured = ").append(_secured)
            .append(" _pw = ").append(_pw);
        LogManager.logDebug();

        if (!_ssid.equals("")) {
          // An empty password is rejected only while the field is shown. At position 0 the field
          // is GONE, so an empty password is accepted.
          if (sv_pw_txt.getVisibility() != View.GONE && (sv_pw_txt.getVisibility() != View.VISIBLE
              || _pw.equals(""))) {
            ToastUtil.show(getApplicationContext(), getString(R.string.wireless_setting_psk), Toast.LENGTH_SHORT);
            ToastUtil.cancel();
            return;
          } else {

            NetworkUtils.hideKeyboard(WifiNetworkListActivity.this, sv_pw_edit);

            // The label read from the array is converted only after the checks, so
            // applyNetworkConfig receives the device form, for example "2" or "WPA".
            _secured = changeSecurityMode(_secured);

            // Stored for onConfigLoaded, which forwards it to WifiSetupActivity once the add
            // completes.
            selectedSsid = _ssid;
            NetworkUtils.hideKeyboard(WifiNetworkListActivity.this, sv_pw_edit);

            // dismiss rather than cancel, so the cancel listener does not run and TaskMonitor
            // stays disabled while the add is in progress.
            dialog.dismiss();

            // Every caller in this class passes "1" as _apntech.
            applyNetworkConfig("1", _secured, _ssid, _pw);

          }
        } else {
          ToastUtil.show(getApplicationContext(), getString(R.string.common_ssid_is_blank), Toast.LENGTH_SHORT);
          ToastUtil.cancel();
          return;
        }

      }
    });

    cancelButton.setText(getString(R.string.dialog_no));
    cancelButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.cancel();
      }
    });

    // When the dialog shows, TaskMonitor is turned off, the SSID field is cleared and the soft
    // keyboard is requested after a 300 ms delay.
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {

      @Override
      public void onShow(DialogInterface dialog) {

        // keep the taskMonitor disabled while the dialog is shown
        TaskMonitor.getInstance().enabled = false;

        ssid.setText("");

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

          @Override
          public void run() {
            inputMgr.showSoftInput(ssid, InputMethodManager.SHOW_IMPLICIT);
          }
        }, 300);
      }
    });

    // Cancelling by the button or by Back turns TaskMonitor on again and hides the keyboard.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

      @Override
      public void onCancel(DialogInterface dialog) {
        // re-enabled taskMonitor
        TaskMonitor.getInstance().enabled = true;
        NetworkUtils.hideKeyboard(WifiNetworkListActivity.this, sv_pw_edit);
      }

    });
    return dialog;
  }

  /**
   * Adopts the new intent and looks up the model name again for the current JID. It then sets the
   * switch from the Wi-Fi flag in the stored list of that chain; with no model name the switch is
   * unchecked.
   */
  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    boolean enabled = false;

    try {
      target = RosterManager.getInstance().getModelName(JID);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if ( !NetworkUtils.isBlank(target)) {
      if (NetworkUtils.isBnModel(target)) {
        enabled = configData.wifiList6410.readInt(WifiList6410.contactListOffsetV3) == 1;

      } else {
        enabled = (configData.wifiList.readInt(WifiList.contactListOffset) == 1) ? true : false;

      }
    }
    // setChecked goes through onCheckedChanged when the state changes, so once init is true this
    // can send a request.
    mWifiSwitch.setChecked(enabled);
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();

  }



  @Override
  public int getLayoutResourceId() {
    return R.layout.activity_wifi_network_list;
  }

  /**
   * Rebuilds networkItems, securedValues and ssidList from the access point list of the active
   * chain, with the entry whose SSID equals currentSSID placed first. For example, list A, B, C
   * with currentSSID B gives rows B, A, C; with no match the order stays A, B, C. An empty list
   * clears networkItems but leaves the list view's adapter and visibility as they were.
   */
  private void populateNetworkList(String currentSSID) {

    ArrayList<AccessPoint> list = null;

    if (NetworkUtils.isBnModel(target)) {
      list = configData.wifiList6410.readNetworks();
    } else {
      list = configData.wifiList.readNetworks();
    }
    int items = list.size();


    // Sized to the list, so both arrays hold one entry per row.
    securedValues = new int[items];
    ssidList = new String[items];

    networkItems.clear();

    if (items > 0) {

      int currentConnectSsidIndex = -1;
      int addCurrentConnectSsidCount = -1;
      int icon;
      for ( AccessPoint vi : list) {
        new StringBuilder("NetworkItem prev SSID, LEVEL ==> ").append(vi.ssid).append(", ").append(vi.signal);
        LogManager.onLogStart();
      }
      // These three models sort by signal, strongest first, before the joined network is pulled to
      // the front.
      switch (NetworkUtils.findModel(target)) {

        case MODEL_SNH_E6411BN:
        case MODEL_SNH_E6440BN:
        case MODEL_SNH_C6440BN:


            Collections.sort(list, new Comparator() {
              @Override
              public int compare(Object o1, Object o2) {
                AccessPoint i1 = (AccessPoint)o1;
                AccessPoint i2 = (AccessPoint)o2;
                // Sorts in descending order. Comparing signal 80 with signal 40 returns 40 - 80,
                // which is negative, so 80 comes first.
                return i2.signal - i1.signal;
              }

            });
          break;
      }
      for (int i = 0; i < items; i++) {
        AccessPoint versionInfo = list.get(i);
        // add current connect wireless network first.
        if (versionInfo.ssid.equals(currentSSID)) {
          // The SSID has just matched, so this always picks 0xFF08C3EB, the colour that marks the
          // joined network; other rows get 0xFFFFFFFF.
          icon =(versionInfo.ssid.equals(currentSSID)) ? 0xFF08C3EB:0xFFFFFFFF;
          String auth = versionInfo.security;

          boolean matchSecured = false;

          // Any security text containing WPA or WEP counts as locked (1). Anything else, for
          // example "OPEN" or "", counts as open (0).
          if ( auth.trim().contains("WPA") || auth.trim().contains("WPA2")|| auth.trim().contains("WEP")) {
            matchSecured = true;
          } else {
            matchSecured = false;
          }

          securedValues[0] = matchSecured ? 1 : 0;
          ssidList[0] = versionInfo.ssid;

          // signalIconList has four entries, so versionInfo.signalLevel must be 0–3 or this line throws.
          networkItems.add(new NetworkItem(versionInfo.ssid, icon, this.lockIconList[securedValues[0]], signalIconList[versionInfo.signalLevel]));
          currentConnectSsidIndex = i;
          // Setting the count to 0 reserves slot 0, so the loop below fills from index 1. Without
          // a match the count stays -1 and filling starts at 0.
          addCurrentConnectSsidCount = 0;
          break;
        }
      }

      for (int i = 0; i < items; i++) {
        // Skips only the entry already placed first. A currentConnectSsidIndex of -1 matches no
        // index.
        if ( i != currentConnectSsidIndex) {
          AccessPoint versionInfo = list.get(i);
          String auth = versionInfo.security;

          boolean matchSecured = false;

          if ( auth.trim().contains("WPA") || auth.trim().contains("WPA2")
              || auth.trim().contains("WEP")) {
            matchSecured = true;
          } else {
            matchSecured = false;
          }

          addCurrentConnectSsidCount++;
          securedValues[addCurrentConnectSsidCount] = matchSecured ? 1 : 0;
          ssidList[addCurrentConnectSsidCount] = list.get(i).ssid;

          // Here only a second entry with the same SSID as currentSSID gets the highlight colour.
          icon =(versionInfo.ssid.equals(currentSSID)) ? 0xFF08C3EB:0xFFFFFFFF;
          networkItems.add(new NetworkItem(versionInfo.ssid, icon, this.lockIconList[securedValues[addCurrentConnectSsidCount]], signalIconList[list.get(i).signalLevel]));
        }
      }


      NetworkListAdapter adapter = new NetworkListAdapter(this, networkItems);
      for (NetworkItem networkItem : networkItems) {
        new StringBuilder("NetworkItem SSID ==> ").append(networkItem.ssid);
        LogManager.onLogStart();
      }
      // Reached only when there is at least one row.
      mNetworkList.setAdapter(adapter);
      mNetworkList.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Keeps the scan and add buttons in step with the switch, then, once init is set, acts on the
   * change. Bn models write the flag into configData.wiredSetting and send it on a worker thread
   * under a timeout, and the reply goes to onWifiSwitchStateChanged. Other models rescan when the
   * switch is turned on and only hide the list when it is turned off, sending nothing.
   */
  @Override
  public void onCheckedChanged(CompoundButton button, final boolean isChecked) {

    if ( scanNetworkButton != null) {
      scanNetworkButton.setEnabled(isChecked);
    }
    addNetworkButton.setEnabled(isChecked);
    if ( !init) {
      return;
    }
    if (NetworkUtils.isBnModel(target)) {
      // Started before the thread, so a missing reply leads back to MainTabActivity.
      startTimeOut(timeOutCallback);
      Thread t = new Thread(new Runnable() {
        @Override
        public void run() {
          FlagBlock fb = configData.wiredSetting;
          // wiredSetting is the block that wiredSettingListener stored during loading; it is sent
          // back with only the flag changed here.
          fb.setEnabled(isChecked);
          mediaManager.sendRequest(fb, JID);
        }
      });
      t.start();
    } else {
      if (isChecked) {
        requestNetworkConfig(true);
      } else {
        mNetworkList.setVisibility(View.GONE);
      }
    }
  }

  /**
   * The auto wizard types go back to MainTabActivity. Otherwise DeviceMenuActivity receives the
   * same JID and privateKey.
   */
  @Override
  public void onBackPressed() {
    if ( mWizardType == CameraBaseFragment.TYPE_WIZARD_AUTO_ADD_CAMERA || mWizardType == CameraBaseFragment.TYPE_WIZARD_AUTO) {
      moveTo(MainTabActivity.class, null);

    } else {
      Bundle bundle = new Bundle();
      bundle.putString("JID", JID);
      bundle.putString("privateKey", PrivateKey);

      new StringBuilder("onBackPressed() mPrivateKey = ").append(PrivateKey);
      LogManager.onLogStart();
      moveTo(DeviceMenuActivity.class, bundle);
    }
  }

  /**
   * Records whether the reply is a load or a scan, starts a timeout of 20000 and sends the first
   * request of the chain: 1008 for Bn models, 15 otherwise. With a blank target nothing is sent,
   * and only the timeout can end the wait.
   */
  private void requestNetworkConfig(boolean scannable) {
    LogManager.onLogStart();
    startTimeOutWithDuration(20000, timeOutCallback);
    if ( scannable) {
      mPendingAction = ACTION_NETWORK_SCAN;
    } else {
      mPendingAction = ACTION_NETWORK_LOAD;
    }
    if( !NetworkUtils.isBlank(target) ){

    if( NetworkUtils.isBnModel(target) ){
      LogManager.onLogStart();
      mediaManager.sendRequest(1008, 0, JID);
      return;
    }
    mediaManager.sendRequest(15, 0, JID);
    }

  }

  /**
   * Asks for confirmation before joining an open network. The yes label sits on the negative
   * button and the no label on the positive one. Yes sends the open security mode with an empty
   * password, and both buttons turn TaskMonitor back on.
   */
  private void showOpenNetworkDialog(final String selectedSSID) {
    try {

      // This flag turns off taskMonitor while AlertDialog is running
      TaskMonitor.getInstance().enabled = false;
      AlertDialog.Builder builder;

      builder = new AlertDialog.Builder(this);
      builder.setTitle(selectedSSID).setIcon(R.drawable.ic_launcher)
          .setNegativeButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

              // Turn on taskMonitor again if Yes button is pressed
              TaskMonitor.getInstance().enabled = true;

                // The value passed as the security mode: "0" on Bn models and "OPEN" otherwise,
                // the same values changeSecurityMode yields for open networks.
                String ssid = NetworkUtils.isBnModel(target) ? "0" : "OPEN";

                applyNetworkConfig("1", ssid, selectedSSID, "");
            }
          })
          .setPositiveButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Turn on taskMonitor again if No button is pressed
              TaskMonitor.getInstance().enabled = true;
            }
          });
      AlertDialog alert = builder.create();
      alert.show();

      // Runs after the dialog is already showing; any exception here is only printed.
      TextView textView = (TextView)alert.findViewById(android.R.id.message);
      textView.setGravity(Gravity.CENTER);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the password dialog for an access point from the stored list. It finds that SSID's
   * security, converts it with changeSecurityMode and sets length rules from the result. OK sends
   * the SSID, that mode and the typed password through applyNetworkConfig.
   */
  private Dialog createApPasswordDialog(final String selectedSsid) {
    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    LayoutInflater factory = LayoutInflater.from(this);
    ArrayList<AccessPoint> tempList = null;

    View eventView = factory.inflate(R.layout.common_dialog_set_password, null);
    dialog.setContentView(eventView);

    eventView.findViewById(R.id.cm_set_password_title);
    final EditText apPasswordEditText = ((EditText)eventView.findViewById(R.id.EditText_wireless_setting_login_pw));
    apPasswordEditText.setHint(getString(R.string.common_authentication_password));
    final Button okButton = ((Button)eventView.findViewById(R.id.Button_warning_finish));
    okButton.setText(getString(R.string.dialog_yes));

    Button cancelButton = ((Button)eventView.findViewById(R.id.cm_set_password_cancel));
    cancelButton.setText(getString(R.string.dialog_no));

    NetworkUtils.setPasswordVisible(apPasswordEditText, true);
    CheckBox showApPasswordCheckBox = (CheckBox)eventView.findViewById(R.id.showApPasswordCheckBox_2);

    // TaskMonitor is turned off as soon as the dialog is built and again in onShow; within this
    // dialog only cancelling turns it back on.
    TaskMonitor.getInstance().enabled = false;

    if (NetworkUtils.isBnModel(target)) {
      if (configData.wifiList6410 != null) {
        tempList = configData.wifiList6410.readNetworks();
      }
    } else {
      if (configData.wifiList != null) {
        tempList = configData.wifiList.readNetworks();
      }
    }

    String foundAuth = "";
    // The first matching SSID wins. If none matches, auth stays empty and no length limit or
    // watcher is set.
    for (AccessPoint vi : tempList) {
      if (selectedSsid.equals(vi.ssid)) {
        foundAuth = changeSecurityMode(vi.security);
        break;
      }
    }
    final String auth = foundAuth;

    if (!NetworkUtils.isBlank(auth)) {
      new StringBuilder("showApPasswordDialog  apName = ").append(selectedSsid).append(",  psk = ").append(auth);
      LogManager.onLogStart();

      // Covers both forms, "WEP" from other models and "1" from Bn models, and allows 5 to 26
      // characters. "WPA" or "2" allows 8 to 64.
      if (auth.contains("WEP") || auth.contains("1")) {
        apPasswordEditText.setFilters(NetworkUtils.createLengthFilters(26));
        apPasswordEditText.addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {

          }

          @Override
          public void afterTextChanged(Editable s) {

            String templength = s.toString();
            int length = templength.length();
            okButton.setEnabled(length >= 5);
          }
        });
      } else if (auth.contains("WPA") || auth.contains("2")) {

        apPasswordEditText.setFilters(NetworkUtils.createLengthFilters(64));
        apPasswordEditText.addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {

          }

          @Override
          public void afterTextChanged(Editable s) {

            String templength = s.toString();
            int length = templength.length();
            okButton.setEnabled(length >= 8);
          }
        });
      }
    }
    okButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

        if ( !loginManager.isLoggedIn()) {
          ToastUtil.show(getApplicationContext(), getString(R.string.camconf_login_required), Toast.LENGTH_SHORT);
          ToastUtil.cancel();
          return;
        }
        // Only a blank password is refused here; the length rules act through the OK button's
        // enabled state set by the watchers.
        if ( !NetworkUtils.isBlank(apPasswordEditText.getText().toString())) {

          NetworkUtils.hideKeyboard(WifiNetworkListActivity.this, apPasswordEditText);
          try {
            // dismiss rather than cancel, so the cancel listener is skipped and TaskMonitor stays
            // off during the apply.
            dialog.dismiss();

            NetworkUtils.hideKeyboard(WifiNetworkListActivity.this, apPasswordEditText);

            applyNetworkConfig("1", auth, selectedSsid, apPasswordEditText.getText().toString());
          } catch (Exception e) {
            e.printStackTrace();
          }

        } else {
          ToastUtil.show(getApplicationContext(), getString(R.string.wireless_setting_psk), Toast.LENGTH_SHORT);
          ToastUtil.cancel();
          return;
        }
      }
    });

    cancelButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

        dialog.cancel();
      }
    });

    dialog.setOnShowListener(new DialogInterface.OnShowListener() {

      @Override
      public void onShow(DialogInterface dialog) {

        // keep the taskMonitor disabled while the dialog is shown
        TaskMonitor.getInstance().enabled = false;
        apPasswordEditText.setText("");
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          InputMethodManager inputMgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

          @Override
          public void run() {
            inputMgr.showSoftInput(apPasswordEditText, InputMethodManager.SHOW_IMPLICIT);
          }
        }, 300);
      }
    });

    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

      @Override
      public void onCancel(DialogInterface dialog) {

        // re-enabled taskMonitor after the dialog is canceled
        TaskMonitor.getInstance().enabled = true;
        NetworkUtils.hideKeyboard(WifiNetworkListActivity.this, apPasswordEditText);
      }
    });

    showApPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        NetworkUtils.setPasswordVisible(apPasswordEditText, isChecked);
      }
    });

    return dialog;
  }

  /**
   * Sends the chosen network to the device under ACTION_NETWORK_ADD and a timeout. The reply chain
   * ends in onConfigLoaded, which moves on to WifiSetupActivity. Bn models fill
   * configData.extensionData and other models fill configData.wirelessConfig; both blocks come
   * from earlier replies, so a load must have completed first.
   */
  private void applyNetworkConfig(final String _apntech,final String _secured,final String _ssid,final String _pw) {

    mPendingAction = ACTION_NETWORK_ADD;

    startTimeOut(timeOutCallback);

    try {

      if (NetworkUtils.isBnModel(target)) {

        TextBlock txtData = configData.extensionData;
        // The title carries the wireless token key saved from the wired-setting reply.
        txtData.setTitle(prevWirelessTokenKey);
        // The Bn security mode must be a digit, as changeSecurityMode and showOpenNetworkDialog
        // produce. Anything else throws here, the exception is printed, and nothing is sent while
        // the timeout keeps running.
        txtData.setLevel(Integer.parseInt(_secured.trim()));
        txtData.setContent(_ssid);
        txtData.setFooter(_pw);


        new StringBuilder("IPCNetworkIfExtensionData6410 setSecurityMode = ").append(_secured.trim());
        LogManager.onLogStart();
        "IPCNetworkIfExtensionData6410 setSsid = ".concat(String.valueOf(_ssid));
        LogManager.onLogStart();
        "IPCNetworkIfExtensionData6410 setSecurityPsk = ".concat(String.valueOf(_pw));
        LogManager.onLogStart();

        mediaManager.sendRequest(txtData, JID);
      } else {

        UserInfoBlock config = configData.wirelessConfig;

        config.activate();
        // For the other models, name holds _apntech, note the SSID, detail the password and code
        // the security mode. onConfigLoaded later reads the joined SSID from this same note field.
        config.setName(_apntech);
        config.setNote(_ssid);
        config.setDetail(_pw);
        config.setCode(_secured);
        config.reset();

        new StringBuilder("configData.getCurrentApSSID() = ")
            .append(config.readString(UserInfoBlock.noteField));
        LogManager.onLogStart();
        new StringBuilder("configData.getCurrentApPassword() = ")
            .append(config.readString(UserInfoBlock.detailField));
        LogManager.onLogStart();
        new StringBuilder("configData.getNetworkSecure() = ")
            .append(config.readString(UserInfoBlock.codeField));
        LogManager.onLogStart();
        "apName = ".concat(String.valueOf(_ssid));
        LogManager.onLogStart();
        "pw = ".concat(String.valueOf(_pw));
        LogManager.onLogStart();
        mediaManager.sendRequest(config, JID);

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Token keys read from the Bn wired-setting reply. applyNetworkConfig writes the wireless key
   * into extensionData, and both keys are passed to WifiSetupActivity.
   */
  String prevWiredTokenKey = null;
  String prevWirelessTokenKey = null;

  /**
   * Holds the latest reply blocks of both chains; initViews creates it if it is absent.
   */
  DataManager configData = null;
  /**
   * Bn raw block: with filter 1 it is stored and the chain ends in onConfigLoaded, which reads its
   * payload as the joined SSID on a load.
   */
  private Dot11Listener6xxx extensionListener = new Dot11Listener6xxx(){

    @Override
    public void onReceiveCmdDot11(int filter, RawBlock dot11Data6410) {
      if( filter == 1){
        String logTag = WifiNetworkListActivity.logTag;
        LogManager.onLogStart();
        configData.extensionRaw = dot11Data6410;
        onConfigLoaded();
      }
    }
  };

  /**
   * Bn extension data: filter 1 stores it and sends a request carrying the wireless token key,
   * filter 0 ends the chain in onConfigLoaded, and other filters are ignored.
   */
  private ExtensionDataListener extensionDataListener = new ExtensionDataListener(){

    @Override
    public void onReceiveCmdIfEx6410(int filter, TextBlock ifExData6410) {

      if( filter != 0){
        if( filter == 1){

          LogManager.onLogStart();

          configData.extensionData = ifExData6410;
          String logTag = WifiNetworkListActivity.logTag;
          LogManager.onLogStart();
          mediaManager.sendRequest(JID, prevWirelessTokenKey);
        }
        return;
      }
      onConfigLoaded();
    }
  };

  /**
   * Bn access point list: filter 1 stores it and sends request 1009; other filters are ignored.
   */
  private WifiList6410Listener wifiList6410Listener = new WifiList6410Listener(){

    @Override
    public void onReceiveCmdWireless6410(int filter, WifiList6410 wirelessData6410) {
      if( filter == 1){
        LogManager.onLogStart();
        configData.wifiList6410 = wirelessData6410;

        String logTag = WifiNetworkListActivity.logTag;
        LogManager.onLogStart();
        mediaManager.sendRequest(1009, 0, JID);
      }      return;
    }
  };





  /**
   * Access point list of the other chain: filter 1 stores it and ends the chain in onConfigLoaded.
   */
  private WifiListListener wifiListListener = new WifiListListener(){

    @Override
    public void onReceiveCmdWireless(int filter, WifiList wirelessData) {
      if( filter == 1){
        configData.wifiList = wirelessData;

        onConfigLoaded();
      }      return;
    }
  };


  /**
   * Bn wired setting: filter 1 stores the block, saves both token keys from it and sends request
   * 1010. Filter 0 goes to onWifiSwitchStateChanged, and other filters are ignored.
   */
  private NetworkListener6xxx wiredSettingListener = new NetworkListener6xxx(){

    @Override
    public void onReceiveCmdNetwork6410(int filter, FlagBlock networkData6410) {
      if( filter != 0){
        if( filter == 1){
          LogManager.onLogStart();

          configData.wiredSetting = networkData6410;
          prevWiredTokenKey = networkData6410.readString( FlagBlock.altNameField);
          prevWirelessTokenKey = networkData6410.readString( FlagBlock.altNoteField);
          String logTag = WifiNetworkListActivity.logTag;
          LogManager.onLogStart();
          mediaManager.sendRequest(1010, 0, JID);
        }
        return;
      }
      onWifiSwitchStateChanged();
    }
  };

  /**
   * Wireless config of the other chain: filter 1 stores it and sends request 151, and filter 0
   * ends the chain in onConfigLoaded.
   */
  private NetworkListener wirelessConfigListener = new NetworkListener(){

    @Override
    public void onReceiveCmdNetwork(int filter, UserInfoBlock networkData) {
      switch( filter){
        case 1:

          configData.wirelessConfig = networkData;
          mediaManager.sendRequest(151, 0, JID);
        break;
        case 0:

          onConfigLoaded();
        break;
      }
    }
  };

  /**
   * Creates configData if needed and registers every listener above with callbackRegistry for this
   * activity. Replies reach the handlers above only after this registration.
   */
  @Override
  public final void initViews(){
    if( configData == null ){
      configData = new DataManager();
    }

    IpcListenerSet listeners = new IpcListenerSet();
    listeners.onReceiveCmdNetworkListener = wirelessConfigListener;
    listeners.onReceiveCmdNetworkListener6410 = wiredSettingListener;
    listeners.onReceiveCmdWirelessListener = wifiListListener;
    listeners.onReceiveCmdWirelessListener6410 = wifiList6410Listener;
    listeners.onReceiveCmdIfExListener6410 = extensionDataListener;
    listeners.onReceiveCmdDot11Listener6410 = extensionListener;
    callbackRegistry.setIceCallback( this, listeners);
  }



  /**
   * Ends a request chain. It cancels the timeout and progress, reads whether Wi-Fi is on and the
   * joined SSID from the chain's block, then acts on mPendingAction. A load sets the switch, which
   * sends nothing because init is still false on the first load, and fills the list when Wi-Fi is
   * on. A scan refills the list, and an add hands the SSID to mHandler.
   */
  private void onConfigLoaded(){
    LogManager.onLogStart();


    cancelTimeOutAndProgress();

    boolean isActive = false;
    String currentSelectedSSId = "";
    if( NetworkUtils.isBnModel(target)){
      isActive = configData.wiredSetting.isEnabled();
      currentSelectedSSId = configData.wiredSetting.readString(FlagBlock.noteField);
    }else{
      isActive = configData.wirelessConfig.isActive();
      currentSelectedSSId = configData.wirelessConfig.readString(UserInfoBlock.noteField);
    }

    switch( mPendingAction ){
      case ACTION_NETWORK_LOAD:
        mWifiSwitch.setChecked(isActive);
        if( isActive ){
          addNetworkButton.setEnabled(true);
          if( NetworkUtils.isBnModel(target)){
            String token = "";
            try {
               // On a load, the Bn joined SSID comes from the raw block's payload. A failure
               // leaves it "", so no row is highlighted.
               token = configData.extensionRaw.readString(RawBlock.payloadField);
            } catch (Exception e) {
            }
              if (isActive) {
                populateNetworkList(token.trim());  // ssid
              } else {
                populateNetworkList("");
              }
          }else{
            if (isActive) {
              populateNetworkList(currentSelectedSSId);  // ssid
            } else {
              populateNetworkList("");
            }
          }
        }else{
          addNetworkButton.setEnabled(false);
        }
      break;
      case ACTION_NETWORK_SCAN:

        if( NetworkUtils.isBnModel(target) ){
          String content = "";
          try {
            // On a scan, the Bn joined SSID comes from extensionData's content instead, again ""
            // on failure.
            content = configData.extensionData.readString(TextBlock.contentField);
          } catch (Exception e) {
          }
          if ( isActive) {
            populateNetworkList(content.trim());
          } else {
            populateNetworkList("");
          }
        }else{
          if ( isActive) {
            populateNetworkList(currentSelectedSSId);
          } else {
            populateNetworkList("");
          }
        }

     break;
      case ACTION_NETWORK_ADD:
        Message addNetwrokMessage = new Message();
        addNetwrokMessage.what = 100;
        // selectedSsid is set by the row tap or by the add dialog before applyNetworkConfig runs.
        addNetwrokMessage.obj = selectedSsid;
        mHandler.sendMessage(addNetwrokMessage);
      break;
      default:
        // A reply with no action pending only closes the progress dialog.
        closeProgressDialog();
      break;
    }

    // Reset so that a later reply with nothing pending falls into the default case. Setting init
    // here lets later switch changes send requests.
    mPendingAction = ACTION_NONE;

    init = true;
  }

  /**
   * Runs after a Bn switch-change reply. If the switch is on it rescans; if it is off it hides the
   * list and stops the timeout started in onCheckedChanged.
   */
  private void onWifiSwitchStateChanged(){

    boolean enabled = mWifiSwitch.isChecked();
    if (enabled) {
      requestNetworkConfig(true);
    } else {
      mNetworkList.setVisibility(View.GONE);
      cancelTimeOutAndProgress();
    }
  }
}
