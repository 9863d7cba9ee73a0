package com.cysatro.android.mycontrol.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.bluetooth.BluetoothLeService;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogManager;
import unnamed.NetworkUtils;
import unnamed.BleUuids;
import unnamed.ConnectInfo;
import unnamed.Navigator;
import unnamed.StringUtils;
import unnamed.StringHelper;

/**
 * 단말의 WIFI AP정보를 읽는다.
 * 단말의 AP와 선택된 WIFI AP를 설정한다.
 */
public class CameraConnectAPBluetoothFragment extends CameraBaseFragment {

    private static final String TAG = CameraConnectAPBluetoothFragment.class.getSimpleName();

    private static final String FRAGMENT_TAG_COUNT_DOWN_POPUP = "count_down_popup";
    private static final String FRAGMENT_TAG_ALREADY_REGISTRATION_CAMERA = "already_registration_camera";
    private static final String FRAGMENT_TAG_SUCCESS_REGISTRATION_CAMERA = "success_registration_camera";
    private static final String FRAGMENT_TAG_REGISTRATION_FAIL = "registration_fail";
    private static final String FRAGMENT_TAG_REGISTRATION_STOP = "registration_stop";
    private static final String FRAGMENT_TAG_PASSWORD_INPUT = "password_input";
    private static final String FRAGMENT_TAG_OTHER_WIFI_INPUT = "other_wifi_input";
    /**
     * Security label that marks a network with no password; it is compared, ignoring case, against
     * ConnectInfo.detail in the list click handler and in the row view.
     */
    private static final String WIFI_OPEN = "open";
    /**
     * 블루투스 GATT 관련 상수
     */
    private final int HANDLER_DISCOVER_SERVICE_TIMEOUT = 11;
    /**
     * HANDLER_CHECK_CAMERA is only removed from the queue and handled as a no-op; together with
     * the codes around it these are the what values mHandler switches on, so they must stay
     * distinct.
     */
    private final int HANDLER_CHECK_CAMERA = 12;
    private final int HANDLER_SHOW_CAMERA_DISCONNECTED = 14;
    private final int HANDLER_GET_DEVICE_INFO = 15;
    /**
     * Milliseconds to wait for the services-discovered broadcast, counted from the 300 ms delayed
     * step in discoverServices, so the dialog can stay up for about 15.3 seconds before the
     * timeout closes it.
     */
    private final long DISCOVER_SERVICE_TIMEOUT = 15000;
    /**
     * Milliseconds after a successful readValue on the device-info characteristic before
     * HANDLER_GET_DEVICE_INFO closes the progress dialog; ACTION_DATA_DEVICE_INFO cancels it if
     * the reply comes first.
     */
    private final long GET_DEVICE_INFO_TIMEOUT = 15000;
    /**
     * WIFI 암호 관련 제한 값.
     */
    private static final int WPA_LOWEST_LENGTH = 8;
    /**
     * The MAX values become input length filters and the LOWEST values are the length at which
     * confirm is enabled; e.g. a 7-character WPA password keeps confirm disabled and 8 characters
     * enable it.
     */
    private static final int WPA_MAX_LENGTH = 64;
    private static final int WEP_LOWEST_LENGTH = 5;
    private static final int WEP_MAX_LENGTH = 26;
    /**
     * WIFI SIGNAL 관련 stepping 값.
     */
    private static final int WIFI_RSSI_POWER_FULL = 80;
    /**
     * Thresholds used by WifiApAdapter.getView on the parsed R value: above 80 is full, 61 to 80
     * middle, 41 to 60 row, and 40 or less the lowest icon.
     */
    private static final int WIFI_RSSI_POWER_MIDDLE = 60;
    private static final int WIFI_RSSI_POWER_ROW = 40;
    /**
     * 인텐트 결과 구분 값
     */
    private static final int requestCodeSmartNetwork = 27;
    /**
     * Request code passed to startActivityForResult when the system Wi-Fi settings screen is
     * opened.
     */
    private static final int requestCodeWifiSetup = 29;
    /**
     * BLUETOOTH / WIFI 관련 변수
     */
    private BluetoothLeService mBluetoothLeService;
    /**
     * Bluetooth address from the fragment arguments; used to get the remote device when the
     * service has no GATT yet.
     */
    private String mDeviceAddress;
    /**
     * Starts as the intent_model_name argument and is replaced by the Model field once device info
     * is read.
     */
    private String mModelName;
    /**
     * Set to true once the camera answers the Wi-Fi settings write; after that, the disconnect
     * broadcast caused by closing the service no longer reports a disconnected camera.
     */
    private boolean isSetCameraAp;

    private ConnectInfo mConnectNetworkInfo;
    /**
     * Camera serial, empty until device info is read. While empty, discovery and refresh read
     * device info before scanning; once set they go straight to the scan. It is stored trimmed and
     * lower-cased and passed to the next screen.
     */
    private String mSerial = "";
    /**
     * 공유기 정보 변수
     */
    private ArrayList<ConnectInfo> mNetworkInfoList = null;
    /**
     * Adapter over mNetworkInfoList; initAdapter recreates it each time a non-empty scan result
     * replaces the list.
     */
    private WifiApAdapter mWifiApAdapter = null;
    /**
     * Characteristics grouped per discovered GATT service and rebuilt on every services-discovered
     * broadcast; the three UUID lookups search it in order and return the first match.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<>();

    /**
     * Widget 변수
     */
    @BindView(R.id.listView)
    protected ListView listView = null;
    @BindView(R.id.btnRefresh)
    protected SecondaryButton btnRefresh = null;
    @BindView(R.id.btnOthers)
    protected SecondaryButton btnOthers = null;

    /**
     * Collects the Wi-Fi scan JSON chunk by chunk. Its length is the offset written to the camera
     * for the next chunk, so it must be reset to empty before a new scan starts.
     */
    private String mWifiListFromJson = "";

    /**
     * 블루투스 gatt service connection
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // initialize must succeed before any connect or discovery; if it fails nothing more
            // happens and no progress dialog is shown.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                return;
            } else if (mBluetoothLeService.gatt == null) {
                // The camera picked in the list is connected first; ACTION_GATT_CONNECTED then discovers its services.
                mBluetoothLeService.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mDeviceAddress));
            } else {
                // The service already holds a GATT connection, so services are discovered directly
                // without waiting for ACTION_GATT_CONNECTED.
                discoverServices();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (mBluetoothLeService != null) {
                // The GATT is closed while the reference is still available, and only then is the
                // field cleared.
                mBluetoothLeService.close(true);
            }
            mBluetoothLeService = null;
        }
    };

    /**
     * 블루투스 gatt update receiver
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                discoverServices();
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED_START".equals(action)) {
                // Shown as soon as a disconnect begins; the disconnected handling or a timeout
                // message closes it later.
                showProgressDialog();
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                // Once the camera has taken the Wi-Fi settings, the service is closed on purpose
                // and the fragment navigates away, so this disconnect is expected and not
                // reported.
                if (isSetCameraAp) {
                    return;
                }
                // Cancels the discovery timeout and reports the disconnect 300 ms later through
                // HANDLER_SHOW_CAMERA_DISCONNECTED, which also closes the progress dialog.
                mHandler.removeMessages(HANDLER_DISCOVER_SERVICE_TIMEOUT);
                mHandler.sendEmptyMessageDelayed(HANDLER_SHOW_CAMERA_DISCONNECTED, 300);
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                mHandler.removeMessages(HANDLER_DISCOVER_SERVICE_TIMEOUT);
                // Replaced, not appended to, so characteristics from an earlier discovery do not
                // linger; if the service has no GATT the list stays empty and every characteristic
                // lookup returns null.
                mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
                List<BluetoothGattService> gattServices = mBluetoothLeService.gatt != null
                        ? mBluetoothLeService.gatt.getServices() : new ArrayList<BluetoothGattService>();
                for (BluetoothGattService gattService : gattServices) {
                    List<BluetoothGattCharacteristic> gattCharacteristics =
                            gattService.getCharacteristics();
                    ArrayList<BluetoothGattCharacteristic> charas =
                            new ArrayList<BluetoothGattCharacteristic>();

                    // Loops through available Characteristics.
                    for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                        charas.add(gattCharacteristic);
                    }
                    mGattCharacteristics.add(charas);
                }

                // Same branching as the refresh button: without a serial, device info is read
                // first and its broadcast starts the scan; with a serial, the buffer is reset and
                // the scan starts at offset 0.
                if (StringHelper.isNullOrEmpty(mSerial)) {
                    getDeviceInfo();
                } else {
                    mWifiListFromJson = "";
                    setWifiScan();
                }
            } else if ("com.example.bluetooth.le.ACTION_DATA_DEVICE_INFO".equals(action)) {
                // The timeout is cancelled before parsing, so even an unparsable reply stops the
                // timer.
                mHandler.removeMessages(HANDLER_GET_DEVICE_INFO);
                try {
                    Bundle extras = intent.getExtras();
                    String data = null;
                    if (extras != null) {
                        data = extras.getString("com.example.bluetooth.le.EXTRA_DATA", "null");
                    }
                    // A missing extra leaves data null, and a missing Model or SerialNumber key
                    // makes getString throw; each such failure goes to the catch, which only
                    // closes the dialog and leaves mSerial unchanged.
                    JSONObject jObj = new JSONObject(data);
                    mModelName = jObj.getString("Model");
                    // Trimmed and lower-cased so the stored serial has one form before it is
                    // handed to the next screen.
                    mSerial = jObj.getString("SerialNumber").trim().toLowerCase();
                    mWifiListFromJson = "";
                    // Starts the chunked scan from offset 0 now that the serial is known.
                    setWifiScan();

                } catch (Exception e) {
                    closeProgressDialog();
                }
            } else if ("com.example.bluetooth.le.ACTION_DATA_TIMEOUT".equals(action)) {
                // The service reports a data timeout; only the progress dialog is closed and no
                // retry is made.
                closeProgressDialog();
            } else if ("com.example.bluetooth.le.ACTION_DATA_WIFI_SCAN_READ".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (null != bundle) {
                    String data = bundle.getString("com.example.bluetooth.le.EXTRA_DATA", null);
                    // A non-empty chunk is appended, and setWifiScan writes the new buffer length
                    // as the next offset; e.g. after two 20-character chunks the camera is asked
                    // for offset 40.
                    if (!StringHelper.isNullOrEmpty(data)) {
                        // 아직 eos가 안보내진경우
                        mWifiListFromJson += data;
                        setWifiScan();
                    } else {
                        // 완료 eos가 보내진경우
                        mWifiListFromJson = mWifiListFromJson.replaceAll("(^\\p{Z}+|\\p{Z}+$)", "");
                        // Sorted by signal, strongest first; a malformed buffer yields an empty
                        // list instead of an exception.
                        mNetworkInfoList = getNetworkInfoListParserFromJsonString(mWifiListFromJson, true);
                        // The adapter is rebuilt only when networks were found; for an empty
                        // result the adapter bound earlier stays in place and is only refreshed.
                        if ((mNetworkInfoList != null) && (mNetworkInfoList.size() > 0)) {
                            initAdapter();
                        }
                        mWifiApAdapter.notifyDataSetChanged();
                        closeProgressDialog();
                    }
                }
            } else if ("com.example.bluetooth.le.ACTION_DATA_WIFI_SCAN_WRITE".equals(action)) {
                // The offset write has completed, so the next chunk is read; it arrives as
                // ACTION_DATA_WIFI_SCAN_READ.
                getWifiScan();
            } else if ("com.example.bluetooth.le.ACTION_DATA_WIFI_INFO".equals(action)) {
                // Set before closing so the disconnect broadcast that follows is ignored.
                isSetCameraAp = true;
                mBluetoothLeService.close(true);
                // Navigates with mSerial, so the serial read earlier is what the next screen gets.
                moveToBluetoothReady();
            }
        }
    };

    /**
     * Bound to the main looper, so timeout and disconnect handling run on the main thread and can
     * touch dialogs and views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_CHECK_CAMERA:
                    break;
                case HANDLER_SHOW_CAMERA_DISCONNECTED:
                    // Clears pending timeouts so they do not fire again after the disconnect is
                    // handled.
                    removeMessages(HANDLER_CHECK_CAMERA);
                    removeMessages(HANDLER_DISCOVER_SERVICE_TIMEOUT);
                    closeProgressDialog();
                    showCameraDisconnected();
                    break;
                case HANDLER_GET_DEVICE_INFO:
                    // Device info did not arrive within GET_DEVICE_INFO_TIMEOUT; the dialog is
                    // closed and the user can retry with refresh.
                    closeProgressDialog();
                    break;
                case HANDLER_DISCOVER_SERVICE_TIMEOUT:
                    // Discovery did not report within DISCOVER_SERVICE_TIMEOUT; closing the dialog
                    // is the only action.
                    closeProgressDialog();
            }
        }
    };

    @Override
    public void loadComponents() {
        // Order matters: init reads the arguments and wires listeners, initData creates the
        // network list and binds the service, and initUI builds the adapter on that list, so it
        // must run after initData.
        init();
        initData();
        setSubheaderLabel(getString(R.string.device_registration_network_title));
        initUI();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_camera_connect_ap_bluetooth;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The receiver is registered only between onResume and onPause; unregistering one that
            // is not registered throws, and that exception is swallowed here and in onDestroy.
            getActivity().unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (null != listView) {
                listView.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registered on every resume to pair with the unregister in onPause; BLE broadcasts sent
        // while paused are not received.
        getActivity().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    private void init() {
        // intent_address must be present for the first connect, since getRemoteDevice is called
        // with it when the service has no GATT.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mDeviceAddress = bundle.getString("intent_address");
            mModelName = bundle.getString("intent_model_name");
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // getNetworkInfo returns null only when the adapter's list is empty, and then
                    // the click is ignored.
                    ConnectInfo ssInfo = mWifiApAdapter.getNetworkInfo(position);
                    if (ssInfo == null) {
                        return;
                    }
                    // Open networks go to a connect confirmation without a password; any other
                    // security label opens the password dialog with that network's length rules.
                    if (WIFI_OPEN.equalsIgnoreCase(ssInfo.detail)) {
                        showAPConnectDialog(ssInfo);
                    } else {
                        showApPasswordDialog(ssInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both are cleared because after an empty scan the adapter can hold a different
                // list than mNetworkInfoList; when both share one list, the second clear finds it
                // already empty.
                if (mNetworkInfoList != null)
                    mNetworkInfoList.clear();

                if (mWifiApAdapter != null)
                    mWifiApAdapter.clear();

                // Unless all three characteristics were found, discovery runs again and the scan
                // waits for its broadcast.
                if (!isServiceDiscovered()) {
                    discoverServices();
                    return;
                }
                if (StringHelper.isNullOrEmpty(mSerial)) {
                    getDeviceInfo();
                } else {
                    mWifiListFromJson = "";
                    setWifiScan();
                }
            }
        });

        btnOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual entry for a network that is not in the scan list.
                showApPasswordDialog();
            }
        });
    }

    private void initData() {
        // Starts empty so the adapter built in initUI has a list before any scan result.
        mNetworkInfoList = new ArrayList<ConnectInfo>();

        Intent connectIntent = new Intent(getActivity(), BluetoothLeService.class);
        // Binding starts the connect flow in mServiceConnection; onDestroy undoes it with
        // unbindService.
        getActivity().bindService(connectIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void initUI() {
        initAdapter();
    }

    /**
     * Row adapter for the parsed networks: message is shown as the SSID, detail picks the lock
     * icon and retryCount, which holds the parsed signal value, picks the signal icon.
     */
    final class WifiApAdapter extends ArrayAdapter {
        private final LayoutInflater inflater;
        private final int layoutResId;
        /**
         * The same list object that is passed to the ArrayAdapter constructor; getCount and
         * getNetworkInfo read this reference directly.
         */
        private ArrayList<ConnectInfo> networkInfos;

        /**
         * Returns the ConnectInfo row through getNetworkInfo, so an empty list gives null.
         */
        @Override
        public final Object getItem(int position) {
            return getNetworkInfo(position);
        }

        WifiApAdapter(Context context, ArrayList<ConnectInfo> networkInfos) {
            super(context, R.layout.listview_ap, networkInfos);
            inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            layoutResId = R.layout.listview_ap;
            this.networkInfos = networkInfos;
        }

        public final ConnectInfo getNetworkInfo(int position) {
            // Null for an empty list; a position outside a non-empty list still throws from
            // ArrayList.get.
            if (networkInfos != null && networkInfos.size() > 0) {
                return networkInfos.get(position);
            }
            return null;
        }

        @Override
        public final int getCount() {
            return (networkInfos == null ? 0 : networkInfos.size());
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row view and inflates only when none is given.
            if (convertView == null) {
                convertView = inflater.inflate(layoutResId, parent, false);
            }
            ConnectInfo connectInfo = networkInfos.get(position);

            TextView wifiNameText = (TextView) convertView.findViewById(R.id.txtApName);
            ImageView wifiLockImg = (ImageView) convertView.findViewById(R.id.imgLock);
            ImageView wifiSignalImg = (ImageView) convertView.findViewById(R.id.imgSignal);

            wifiNameText.setText(connectInfo.message);

            // A null detail shows the locked icon.
            if (connectInfo.detail != null && connectInfo.detail.equalsIgnoreCase(WIFI_OPEN)) {
                wifiLockImg.setImageResource(R.drawable.ic_unlock);
            } else {
                wifiLockImg.setImageResource(R.drawable.ic_lock);
            }

            /** 와이파이 파워에 따른 wifi power icon 설정. */
            int signalPow = connectInfo.retryCount;
            int imageResource;
            // Example: 75 fails the first test and passes 80 >= 75 > 60, so the middle icon is
            // used; exactly 80 is also middle and 81 is full.
            if (signalPow > WIFI_RSSI_POWER_FULL) {
                imageResource = R.drawable.ic_wifi_full;
            } else if ((WIFI_RSSI_POWER_FULL >= signalPow) && (signalPow > WIFI_RSSI_POWER_MIDDLE)) {
                imageResource = R.drawable.ic_wifi_middle;
            } else if ((WIFI_RSSI_POWER_MIDDLE >= signalPow) && (signalPow > WIFI_RSSI_POWER_ROW)) {
                imageResource = R.drawable.ic_wifi_row;
            } else {
                imageResource = R.drawable.ic_wifi_very_row;
            }
            wifiSignalImg.setImageResource(imageResource);

            return convertView;
        }

    }

    private void initAdapter() {
        // Wraps whatever list mNetworkInfoList refers to now; called again after a scan replaces
        // the list.
        mWifiApAdapter = new WifiApAdapter(getActivity(), mNetworkInfoList);
        listView.setAdapter(mWifiApAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (null != mBluetoothLeService) {
            // Closes the GATT, unbinds and drops the receiver; unbinding depends on the bind made
            // in initData.
            mBluetoothLeService.close(true);
        }

        mBluetoothLeService = null;
        getActivity().unbindService(mServiceConnection);

        try {
            getActivity().unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * BLE Device information
     */
    private void getDeviceInfo() {
        // Each BLE step shows the progress dialog and then waits 300 ms on mHandler before
        // touching the characteristic.
        showProgressDialog();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Null when discovery has not found the device-info UUID, and then the dialog just
                // closes.
                BluetoothGattCharacteristic characteristic = getDeviceInfoCharacteristic();
                if (null != characteristic) {
                    if (null != mBluetoothLeService) {
                        // false means the read was not started and no reply will come, so the
                        // dialog closes at once; otherwise a timeout is armed that
                        // ACTION_DATA_DEVICE_INFO cancels.
                        if (!mBluetoothLeService.readValue(characteristic)) {
                            closeProgressDialog();
                        } else {
                            mHandler.sendEmptyMessageDelayed(HANDLER_GET_DEVICE_INFO, GET_DEVICE_INFO_TIMEOUT);
                        }
                    } else {
                        closeProgressDialog();
                    }
                    return;
                }
                closeProgressDialog();
            }
        }, 300);
    }

    /**
     * BLE Wifi scanresult read
     */
    private void getWifiScan() {
        // Runs after an offset write succeeds; the chunk it reads comes back in
        // ACTION_DATA_WIFI_SCAN_READ, which either writes the next offset or finishes the scan.
        showProgressDialog();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BluetoothGattCharacteristic characteristic = getWifiScanCharacteristic();
                if (null != characteristic) {
                    // Unlike getDeviceInfo, no timeout message is armed for this read.
                    if (!mBluetoothLeService.readValue(characteristic)) {
                        closeProgressDialog();
                    }
                    return;
                }
                closeProgressDialog();
            }
        }, 300);
    }

    /**
     * BLE Wifi scan request
     */
    private void setWifiScan() {
        // The scan is a write/read loop driven by mWifiListFromJson: its current length is written
        // as a decimal string, the write broadcast calls getWifiScan, and each non-empty chunk
        // read calls this again.
        showProgressDialog();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BluetoothGattCharacteristic characteristic = getWifiScanCharacteristic();
                if (null != characteristic) {
                    // Example: a fresh scan writes "0"; after a 120-character chunk has been
                    // appended, the next write is "120".
                    int offset = mWifiListFromJson.length();
                    mBluetoothLeService.writeValue(characteristic, String.valueOf(offset));
                } else {
                    closeProgressDialog();
                }
            }
        }, 300);
    }

    /**
     * BLE WIFI AP SET
     */
    private void setCameraAp(String ssid, String passWord, String auth) {

        // Any label containing wpa2, in any case, is sent as WPA; other labels such as WEP or OPEN
        // pass through unchanged.
        if (auth.toLowerCase().contains("wpa2")) {
            auth = "WPA";
        }

        // Without the Wi-Fi info characteristic nothing is written and no popup is shown.
        BluetoothGattCharacteristic characteristic = getWifiInfoCharacteristic();
        if (null != characteristic) {
            showCountdownPopup();

            JSONObject jObj = new JSONObject();
            try {
                // Open networks leave out the Password key; e.g. WPA2-PSK gives SSID, SecurityMode
                // WPA and Password, while OPEN gives only SSID and SecurityMode. The test ignores
                // case but auth is sent in its own case.
                if (auth.toLowerCase().equals("open")) {
                    jObj.put("SSID", ssid);
                    jObj.put("SecurityMode", auth);

                } else {
                    jObj.put("SSID", ssid);
                    jObj.put("SecurityMode", auth);
                    jObj.put("Password", passWord);
                }
                // The camera's reply arrives as ACTION_DATA_WIFI_INFO, which closes the service
                // and moves to the ready screen.
                mBluetoothLeService.writeValue(characteristic, jObj.toString());

            } catch (JSONException e) {

            }
        }

    }

    /**
     * mHandler 를 통한 WifiGattService checking 중지.
     */
    private void stopCheckCamera() {
        mHandler.removeMessages(HANDLER_CHECK_CAMERA);
    }

    private void changeTextWatcher(String auth) {
    }

    /**
     * wpa2 is checked before wpa because any label containing wpa2 also contains wpa; e.g.
     * "WPA/WPA2" gives WPA2, "wep" gives WEP, and anything else, including an empty string, gives
     * OPEN.
     */
    private String getWifiSecurity(String wifiString) {
        String wifiSecurity = "OPEN";
        String wifiInfo = wifiString.toLowerCase();
        if (wifiInfo.contains("wpa2")) {
            wifiSecurity = "WPA2";
        } else if (wifiInfo.contains("wpa")) {
            wifiSecurity = "WPA";
        } else if (wifiInfo.contains("wep")) {
            wifiSecurity = "WEP";
        } else {
            wifiSecurity = "OPEN";
        }
        return wifiSecurity;
    }

    private void showRegistrationFail() {
        stopCheckCamera();
    }

    private void moveToConnect() {
    }

    /**
     * blue tooth view 로 이동.
     */
    private void moveToBluetoothReady() {
        // The next screen receives only the serial, under the serial key.
        Bundle bundle = new Bundle();
        bundle.putString("serial", this.mSerial);
        Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_BLUETOOTH_READY, bundle);
    }

    private void moveToSmartNetworkGuide() {
    }

    private boolean checkAvailableNetworkInfo(String country, String wifiSecurity, String auth) {
        return false;
    }

    private void showCameraDisconnected() {
    }

    /**
     * Wifi 설정화면 호출.
     */
    public void showAdvancedWifiIfAvailable() {
        Intent intent;

        // From KitKat on, the standard Wi-Fi settings action is used; older versions use the IP
        // settings action string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        } else {
            intent = new Intent("android.settings.WIFI_IP_SETTINGS");
        }

        // The activity is started only when some activity can handle the intent; otherwise nothing
        // happens.
        if (NetworkUtils.isIntentResolvable(getActivity(), intent)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(intent, requestCodeWifiSetup);
        }
    }

    private void showCountdownPopup() {
    }

    private void showSuccessRegistrationCameraPopup() {

    }

    private void showOtherWifiInputPopup() {

    }

    private void showAlreadyRegistrationCameraPopup() {

    }

    private void showPasswordInputPopup() {

    }

    private void showRegistrationStop() {
    }

    public PopupWindow popupWindowDogs(int layout) {
        return null;
    }

    /**
     * 수신할 GATT 브로드캐스트 액션 정의.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        // Lists the nine actions that mGattUpdateReceiver handles; an action must be added here as
        // well as in the receiver, or it is never delivered.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED_START");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_DEVICE_INFO");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_TIMEOUT");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_WIFI_INFO");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_WIFI_SCAN_READ");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_WIFI_SCAN_WRITE");

        return intentFilter;
    }

    /**
     * BLE discovery service
     */
    private void discoverServices() {
        showProgressDialog();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timeout is armed only after the 300 ms delay and is cancelled by the
                // services-discovered or disconnected broadcast; if the service or GATT is
                // missing, only this timeout closes the dialog.
                mHandler.sendEmptyMessageDelayed(HANDLER_DISCOVER_SERVICE_TIMEOUT, DISCOVER_SERVICE_TIMEOUT);
                if (mBluetoothLeService != null && mBluetoothLeService.gatt != null) {
                    mBluetoothLeService.gatt.discoverServices();
                    LogManager.logDebug();
                }
            }
        }, 300);
    }

    /**
     * Json parsing WIFIINFO
     */
    public ArrayList<ConnectInfo> getNetworkInfoListParserFromJsonString(String json, boolean filter) {
        // Input is a JSON array of objects with S as SSID, M as security label and R as a signal
        // value given as a string.
        ArrayList<ConnectInfo> list = new ArrayList<>();
        JSONArray jArray;
        try {
            jArray = new JSONArray(json);

            int length = jArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    JSONObject jObject = jArray.getJSONObject(i);

                    String ssid = jObject.getString("S");
                    String security = jObject.getString("M");
                    // R must be a string that holds an integer; an entry with a missing key or a
                    // non-numeric R is skipped by the inner catch without affecting the rest.
                    int signalStrength = Integer.parseInt(jObject.getString("R"));
                    ConnectInfo info = new ConnectInfo();
                    // The array index goes into errorCode, and the ConnectInfo fields are reused:
                    // message holds the SSID, retryCount the signal and detail the security label.
                    info.errorCode = i;
                    info.message = ssid;
                    info.retryCount = signalStrength;
                    info.detail = security;
                    list.add(info);
                } catch (Exception e) {
                }
            }
        } catch (JSONException e) {
        }
        // With filter set, entries are sorted by signal, highest first; e.g. R values 40, 90, 65
        // come out as 90, 65, 40. A string that is not a JSON array yields an empty list.
        if (filter) {
            Collections.sort(list, new Comparator<ConnectInfo>() {
                @Override
                public int compare(ConnectInfo ntInfo1, ConnectInfo ntInfo2) {
                    return ntInfo2.retryCount - ntInfo1.retryCount;
                }
            });
        }
        return list;
    }

    private BluetoothGattCharacteristic getDeviceInfoCharacteristic() {
        // Searches every service and returns the first characteristic whose UUID matches
        // BleUuids.serviceUuid, ignoring case, or null before any discovery.
        for (ArrayList<BluetoothGattCharacteristic> gattCharacteristics : mGattCharacteristics) {
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                if (gattCharacteristic.getUuid().toString().equalsIgnoreCase(BleUuids.serviceUuid)) {
                    return gattCharacteristic;
                }
            }
        }

        return null;
    }

    private BluetoothGattCharacteristic getWifiScanCharacteristic() {
        // Same first-match search for BleUuids.writeUuid; this one characteristic is both written
        // with offsets and read for scan chunks.
        for (ArrayList<BluetoothGattCharacteristic> gattCharacteristics : mGattCharacteristics) {
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                if (gattCharacteristic.getUuid().toString().equalsIgnoreCase(BleUuids.writeUuid)) {
                    return gattCharacteristic;
                }
            }
        }

        return null;
    }

    private BluetoothGattCharacteristic getWifiInfoCharacteristic() {
        // Same search for BleUuids.notifyUuid; setCameraAp writes the network JSON to it.
        for (ArrayList<BluetoothGattCharacteristic> gattCharacteristics : mGattCharacteristics) {
            for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                if (gattCharacteristic.getUuid().toString().equalsIgnoreCase(BleUuids.notifyUuid)) {
                    return gattCharacteristic;
                }
            }
        }

        return null;
    }

    private boolean isServiceDiscovered() {
        // True only when all three lookups succeed, so refresh reruns discovery if any one is
        // missing.
        boolean deviceinfo = (getDeviceInfoCharacteristic() != null);
        boolean scan = (getWifiScanCharacteristic() != null);
        boolean ap = (getWifiInfoCharacteristic() != null);
        return (deviceinfo && scan && ap);
    }

    private void showApPasswordDialog() {
        // Dialog for a network typed by hand: an SSID, a security type from a spinner and a
        // password whose length rules follow the chosen type.
        final Dialog dialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        final LayoutInflater dialogInflater = LayoutInflater.from(getActivity());
        View dialogContentView = dialogInflater.inflate(R.layout.layout_security_type_password, null);
        dialog.setContentView(dialogContentView);

        final EditText connectionApEditText = (EditText) dialogContentView.findViewById(R.id.connect_ap);
        final Spinner securityTypeSpinner = (Spinner) dialogContentView.findViewById(R.id.spinner_security);
        final VeriTextView guideEdit = (VeriTextView) dialogContentView.findViewById(R.id.passwd_guide);
        final EditText passWordEditText = (EditText) dialogContentView.findViewById(R.id.password);
        final PrimaryButton btnConfirm = (PrimaryButton) dialogContentView.findViewById(R.id.btnConfirm);
        final SecondaryButton btnCancel = (SecondaryButton) dialogContentView.findViewById(R.id.btnCancel);

        btnConfirm.setText(getString(R.string.ok));

        // Hidden until a secured type is selected.
        guideEdit.setVisibility(View.GONE);
        passWordEditText.setVisibility(View.GONE);
        passWordEditText.setHint(getString(R.string.password));

        ArrayAdapter<CharSequence> securityTypeSpinnerAdapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.security_types, android.R.layout.simple_spinner_item);
        securityTypeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        securityTypeSpinner.setAdapter(securityTypeSpinnerAdapter);

        // The password starts visible; the checkbox toggles it afterwards, and each type change
        // unchecks it.
        NetworkUtils.setPasswordVisible(passWordEditText, true);
        final CheckBox passCheck = (CheckBox) dialogContentView.findViewById(R.id.password_visible);
        passCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NetworkUtils.setPasswordVisible(passWordEditText, isChecked);
            }
        });

        securityTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the type clears the password and the checkbox, so text typed under
                // other length rules is not kept.
                passWordEditText.setText("");
                passCheck.setChecked(false);

                // Positions follow R.array.security_types: 0 needs no password and enables confirm
                // at once, 1 uses the WEP limits of 5 to 26 characters, and 2 the WPA limits of 8
                // to 64.
                switch (position) {
                    case 0:
                        btnConfirm.setEnabled(true);
                        guideEdit.setVisibility(View.GONE);
                        passWordEditText.setVisibility(View.GONE);
                        passCheck.setVisibility(View.GONE);
                        // A length filter of 0 keeps the hidden field empty.
                        passWordEditText.setFilters(NetworkUtils.createLengthFilters(0));
                        break;
                    case 1:
                        btnConfirm.setEnabled(false);
                        guideEdit.setVisibility(View.VISIBLE);
                        passWordEditText.setVisibility(View.VISIBLE);
                        passCheck.setVisibility(View.VISIBLE);
                        passWordEditText.setFilters(NetworkUtils.createLengthFilters(WEP_MAX_LENGTH));
                        passWordEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                int length = s.toString().length();
                                // Example: 4 characters keep confirm disabled and 5 enable it; the
                                // filter stops input at 26.
                                if (length >= WEP_LOWEST_LENGTH) {
                                    btnConfirm.setEnabled(true);
                                } else {
                                    btnConfirm.setEnabled(false);
                                }
                            }
                        });
                        break;
                    case 2:
                        btnConfirm.setEnabled(false);
                        guideEdit.setVisibility(View.VISIBLE);
                        passWordEditText.setVisibility(View.VISIBLE);
                        passCheck.setVisibility(View.VISIBLE);
                        passWordEditText.setFilters(NetworkUtils.createLengthFilters(WPA_MAX_LENGTH));
                        passWordEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                int length = s.toString().length();
                                // Example: 7 characters keep confirm disabled and 8 enable it; the
                                // filter stops input at 64.
                                if (length >= WPA_LOWEST_LENGTH) {
                                    btnConfirm.setEnabled(true);
                                } else {
                                    btnConfirm.setEnabled(false);
                                }
                            }
                        });
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                System.out.println("onNothingSelected");

            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String ssid = connectionApEditText.getText().toString().trim();
                String security = String.valueOf(securityTypeSpinner.getSelectedItem());
                // Maps the spinner label to the value sent to the camera.
                String auth = getSecurity(security);
                String passWord = passWordEditText.getText().toString().trim();

                // A blank SSID is rejected with a message and the dialog stays open.
                if (StringUtils.isBlank(ssid)) {
                    notifyMessage(getString(R.string.wrong_network_info));
                    return;
                }

                // Whenever the guide is not GONE, which means a secured type is selected, a blank
                // password is rejected; an INVISIBLE guide is rejected as well.
                if ((guideEdit.getVisibility() != View.GONE) && (guideEdit.getVisibility() != View.VISIBLE || StringUtils.isBlank(passWord))) {
                    notifyMessage(getString(R.string.password));
                    return;
                }
                // The keyboard is hidden before the settings are sent and the dialog closes.
                NetworkUtils.hideKeyboard(CameraConnectAPBluetoothFragment.this.getActivity(), passWordEditText);
                setCameraAp(ssid, passWord, auth);
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Example: "None" or any label containing OPEN gives OPEN, "WEP" gives WEP and "WPA/WPA2 PSK"
     * gives WPA; any other label comes back trimmed but otherwise unchanged.
     */
    private String getSecurity(String wifiSecurity) {
        String auth = wifiSecurity.trim();
        if (auth.trim().equals("None") || auth.contains("OPEN")) {
            auth = "OPEN";
        } else if (auth.trim().equals("WEP")) {
            auth = "WEP";
        } else if (auth.trim().equals("WPA/WPA2 PSK")) {
            auth = "WPA";
        }

        return auth;
    }

    /**
     * Password dialog for a scanned network; the SSID and security label come from the row and
     * only the password is typed.
     */
    private void showApPasswordDialog(final ConnectInfo ssInfo) {
        final Dialog dialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
        final LayoutInflater dialogInflater = LayoutInflater.from(getActivity());
        final View dialogContentView = dialogInflater.inflate(R.layout.layout_security_password, null);
        dialog.setContentView(dialogContentView);

        final EditText passWordEditText = (EditText) dialogContentView.findViewById(R.id.ap_password);
        passWordEditText.setHint(getString(R.string.guide_enter_the_password));
        final PrimaryButton btnConfirm = (PrimaryButton) dialogContentView.findViewById(R.id.btnConfirm);
        btnConfirm.setText(getString(R.string.ok));
        // Stays disabled until a length watcher below enables it; if the security label matches
        // neither rule set, no watcher is added and confirm stays disabled.
        btnConfirm.setEnabled(false);
        final SecondaryButton btnCancel = (SecondaryButton) dialogContentView.findViewById(R.id.btnCancel);
        btnCancel.setText(getString(R.string.cancel));

        NetworkUtils.setPasswordVisible(passWordEditText, true);
        final CheckBox passCheck = (CheckBox) dialogContentView.findViewById(R.id.ap_password_visible);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw security label from the scan is passed on, and setCameraAp turns any
                // wpa2 label into WPA.
                String security = ssInfo.detail;
                String ssid = ssInfo.message;
                String passWord = passWordEditText.getText().toString().trim();
                setCameraAp(ssid, passWord, security);
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel, not dismiss, so the cancel listener runs and hides the keyboard.
                dialog.cancel();
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Clears any text and asks for the soft keyboard 300 ms after the dialog appears.
                passWordEditText.setText("");
                new Handler().postDelayed(new Runnable() {

                    final InputMethodManager inputMethodManager =
                            (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                    @Override
                    public void run() {
                        inputMethodManager.showSoftInput(passWordEditText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 300);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                NetworkUtils.hideKeyboard(CameraConnectAPBluetoothFragment.this.getActivity(), passWordEditText);
            }
        });
        passCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NetworkUtils.setPasswordVisible(passWordEditText, isChecked);
            }
        });

        String security = ssInfo.detail;
        if (!StringUtils.isBlank(security)) {
            // WEP, or a label containing 1, gets the WEP limits; this test comes first, so a label
            // containing both 1 and 2 is treated as WEP.
            if (security.contains("WEP") || security.contains("1")) {
                passWordEditText.setFilters(NetworkUtils.createLengthFilters(WEP_MAX_LENGTH));
                passWordEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        int length = s.toString().length();
                        if (length >= WEP_LOWEST_LENGTH) {
                            btnConfirm.setEnabled(true);
                        } else {
                            btnConfirm.setEnabled(false);
                        }
                    }
                });
            } else if (security.contains("WPA") || security.contains("2")) {
                // Reached for labels containing WPA or 2 but neither WEP nor 1, e.g. WPA2-PSK.
                passWordEditText.setFilters(NetworkUtils.createLengthFilters(WPA_MAX_LENGTH));
                passWordEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        int length = s.toString().length();
                        if (length >= WPA_LOWEST_LENGTH) {
                            btnConfirm.setEnabled(true);
                        } else {
                            btnConfirm.setEnabled(false);
                        }
                    }
                });
            }
        }

        dialog.show();

    }

    /**
     * Confirmation for an open network: the button labelled connect is the negative button and
     * sends an empty password, while the cancel button only closes the dialog.
     */
    private void showAPConnectDialog(final ConnectInfo ssInfo) {
        try {
            AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
            ad.setTitle(ssInfo.message)
                    .setIcon(R.drawable.ic_wifi_connection)
                    .setNegativeButton(R.string.connect, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String security = ssInfo.detail;
                            String ssid = ssInfo.message;
                            setCameraAp(ssid, "", security);  // 접속 시도
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
            AlertDialog dialog = ad.create();
            dialog.show();

            // Centers the message text; any exception from building the dialog or from this lookup
            // is caught and printed.
            TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
            messageView.setGravity(Gravity.CENTER);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
