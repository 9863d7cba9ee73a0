/*
 * Lists nearby camera access points found by Wi-Fi scans, joins the one the user picks, and then
 * fetches the device's serial, model name and software version over HTTP before moving on to the
 * next setup screen. startWifiScan waits five seconds and then starts a scan. The registered
 * receiver filters the results through isWifiDirectCamera into the list adapter and reselects the
 * earlier choice by SSID. If the phone is already on the chosen network, Connect requests the
 * device info at once. Otherwise it calls connectWifiAp, which adds that network and enables it
 * alone; the receiver's connectivity branch then polls until the link is up and requests the info.
 * The click handlers, the receiver, the timeouts and the background threads share the fields
 * connecting, connectSsid, networkId, connectCamera and serialRequested, which decide which branch
 * runs.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 기기 와이파이 선택/연결 후 Serial 요청 패킷 전송(응답으로 Device 에 대한 모델명, SW 를 얻음)
 */
public class CameraWifiActivity extends BaseDeviceActivity {
    /**
     * The adapter is built over this same list object, so clearing it empties the visible list
     * once notifyDataSetChanged runs. startWifiScan points the field at a new list before each
     * scan.
     */
    ArrayList<WifiNetwork> scanResults = null;
    private Activity activity;

    private ListView listView = null;

    private Button connectButton = null;
    private Button refreshButton = null;
    private Button helpButton = null;

    /**
     * Assigned in startWifiScan's background thread or in onBackPressed. The connect paths and the
     * receiver use it, so they assume a scan has been started first.
     */
    WifiManager wifiManager = null;
    WifiListAdapter adapter = null;

    /**
     * True from the start of a connect attempt until the device info request ends or a timeout
     * fires. While true, scan results are ignored and connectivity changes are handled; while
     * false, the reverse holds.
     */
    boolean connecting = false;
    /**
     * Set by onBackPressed when it tore down a camera network and turned Wi-Fi off, so that onStop
     * calls NetworkUtils.enableWifi once.
     */
    private boolean disconnectOnStop = false;
    /**
     * Ends the polling loop started on connectivity changes. The UI runnable sets it on success
     * and the connect timeout sets it on expiry.
     */
    private boolean connectionDone = false;

    /**
     * Id returned by addNetwork for the camera network, -1 until one is added. Timeouts remove it
     * only when it is not -1, and reconnectWifi leaves it alone.
     */
    int networkId = -1;
    /**
     * SSID being joined. It is empty after startWifiScan and before a retry, and an empty value is
     * contained in every SSID, so the retry check never fires then.
     */
    private String connectSsid = "";
    /**
     * Read from the "wizardType" extra, default 0. When it equals
     * CameraBaseFragment.TYPE_DEMO_CLICK, success leads to VideoPathActivity; otherwise it leads
     * to WifiSetupActivity3.
     */
    int wizardType;

    /**
     * Guards the device info request so that only one polling thread sends it. It is cleared in
     * onResume and on a failed response.
     */
    boolean serialRequested = false;

    static final String TAG = CameraWifiActivity.class.getSimpleName();


    /**
     * Wifi Name 으로 Camera Input str :  "DIRECT-CAM1" Result : True , "TP-LINK" Result : False
     */
    static boolean isWifiDirectCamera(String wifiSsid) {
        "isWifiDirectCamera() wifiSsid = ".concat(String.valueOf(wifiSsid));
        LogManager.onLogStart();

        // An SSID that NetworkUtils.isBlank rejects goes straight to false.
        if (!NetworkUtils.isBlank(wifiSsid)) {
            final String keyword0 = "smartcam";
            final String keyword1 = "DIRECT-";

            // Matching is a case-sensitive substring search, and any SSID containing "smartcam"
            // qualifies with no further checks.
            if (wifiSsid.contains(keyword0))
                return true;

            else if (wifiSsid.contains(keyword1)) {
                // split drops trailing empty strings, so "DIRECT-" alone gives one part and
                // returns false. "DIRECT-CAM1" gives DIRECT and CAM1, and the second part contains
                // "CAM", so the result is true.
                String parts[] = wifiSsid.split("-");
                if (parts.length >= 2) {
                    if (parts[1].contains("CAM"))
                        return true;
                    // Any four-character second segment also qualifies, so "DIRECT-ab12" is
                    // accepted. "DIRECT-AB-CD" has AB as its second part and fails. "TP-LINK"
                    // never gets here because it lacks "DIRECT-".
                    if (parts[1].length() == 4)
                        return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        // The extras may be absent, and wizardType then stays 0.
        Bundle bundle = getIntent().getExtras();
        wizardType = 0;

        if (bundle != null)
            wizardType = bundle.getInt("wizardType");

        // No content view is set here, so these lookups rely on the layout named by
        // getLayoutResourceId being applied during super.onCreate.
        connectButton = (Button) findViewById(R.id.connectBtn);
        refreshButton = (Button) findViewById(R.id.refreshBtn);
        helpButton = (Button) findViewById(R.id.wifi_list_help_button);
        listView = (ListView) findViewById(R.id.listView);

        // Refresh empties the list at once and then schedules a new scan through startWifiScan.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scanResults != null)
                    scanResults.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                startWifiScan();
            }
        });


        // Connect stays disabled until a row is selected, and selectItem is what enables it.
        connectButton.setEnabled(false);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LogManager.onLogStart();
                String wifiWatchDogName = "Unknown";
                boolean wifiWatchdogOn = false;

                // 1. Wifi WatchDog 가 켜져 있으면 설정을 끄라고 함
                wifiWatchDogName = NetworkUtils.getStringFromPackage(CameraWifiActivity.this, "com.android.settings", "wifi_watchdog_connectivity_check", "Unknown");
                // Three settings string names are tried in turn, and the first one the settings
                // package has wins. wifiWatchdogOn becomes true before the call below only when
                // the third lookup succeeds.
                if ("Unknown".equals(wifiWatchDogName)) {
                    wifiWatchDogName = NetworkUtils.getStringFromPackage(CameraWifiActivity.this, "com.android.settings", "wifi_poor_network_detection", "Unknown");
                    if ("Unknown".equals(wifiWatchDogName)) {
                        wifiWatchDogName = NetworkUtils.getStringFromPackage(CameraWifiActivity.this, "com.android.settings", "wifi_enable_watchdog_service", "Unknown");
                        wifiWatchdogOn = !"Unknown".equals(wifiWatchDogName);
                        if ("Unknown".equals(wifiWatchDogName))
                            wifiWatchDogName = "Unknown";
                    }
                }

                String watchdogName = wifiWatchDogName;

                try {
                    // The flag from the lookups is passed as the second argument. Any exception
                    // here counts as the watchdog being off.
                    wifiWatchdogOn = NetworkUtils.isWifiWatchdogEnabled(CameraWifiActivity.this.getApplicationContext(), wifiWatchdogOn);

                } catch (Exception e) {
                    e.printStackTrace();
                    wifiWatchdogOn = false;
                }

                // The warning needs both a watchdog reported as on and a known setting name. The
                // click then ends without connecting, and the dialog's button opens the Wi-Fi
                // settings.
                if (wifiWatchdogOn && !watchdogName.equals("Unknown")) {
                    showMessageDialogWithListener(getString(R.string.alert_message_wifi_watchdog_on, watchdogName), true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NetworkUtils.openWifiSettings(getApplicationContext());
                        }
                    });

                    return;
                }

                // adapter stays null until the first scan that finds a camera network, so no
                // selection is possible before then.
                WifiNetwork network = null;
                if (adapter != null) {
                    network = adapter.getSelectedItem();
                }

                if (null != network) {
                    String currentSsid = wifiManager.getConnectionInfo().getSSID();
                    String selectedSsid = network.ssid;

                    // WifiInfo.getSSID wraps a UTF-8 name in double quotes, so contains is used
                    // instead of equals; the quoted form of DIRECT-CAM1 still contains
                    // DIRECT-CAM1.
                    if (!NetworkUtils.isBlank(currentSsid) && currentSsid.contains(selectedSsid)) {
                        // The phone is already on the chosen network, so the info request goes out
                        // at once. On expiry, this timeout only shows a failure toast.
                        startTimeOut(new TimeOutListener() {
                            @Override
                            public void onTimeOut() {
                                try {
                                    ToastUtil.show(getApplicationContext(), R.string.msg_connect_failed, Toast.LENGTH_LONG);
                                    ToastUtil.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        String connectedSsid = currentSsid;


                        "requestHttpSerial()  connectSsid = ".concat(String.valueOf(connectedSsid));
                        LogManager.onLogStart();

                        String requestUrl;
                        String ip = SessionManager.getInstance().prefs.getString("com.cysatro.android.mycontrol.camera_ap_url", String.format("http://%s", NetworkUtils.getGatewayIp(getApplicationContext())));
                        requestUrl = String.format("%s/information", ip);

                        //Device 에 대한 정보 가져옴 -> Model Name
                        new NetworkClient().get(null, requestUrl, new NetworkResponseHandler() {

                            @Override
                            public void handleMessage(Message msg) {
                                new StringBuilder("requestHttpSerial msg.what = ").append(msg.what);
                                LogManager.onLogStart();
                                try {
                                    // what 0 is handled as success with the body in msg.obj and 1
                                    // as failure. Code 3 and any other code do nothing.
                                    switch (msg.what) {

                                        case 0:
                                            String.valueOf(msg.obj);
                                            LogManager.onLogStart();

                                            String data = String.valueOf(msg.obj);
                                            ValueHolder holder = new ValueHolder();
                                            VersionChecker.getInstance();
                                            // parseDeviceInfo fills the holder. Its fourth, second
                                            // and third fields are read as serial, model name and
                                            // software version.
                                            ValueHolder vh = VersionChecker.parseDeviceInfo(holder, data);
                                            String serial = vh.fourth;
                                            String modelName = vh.second;
                                            String swVersion = vh.third;
                                            new StringBuilder("serial = ").append(serial).append("   , modelName = ").append(modelName);
                                            LogManager.onLogStart();

                                            closeProgressDialog();

                                            // reconnectWifi re-enables the other saved networks
                                            // that enableNetwork(networkId, true) may have
                                            // disabled. Clearing connecting lets later scan
                                            // results update the list again.
                                            reconnectWifi();
                                            connecting = false;

                                            // Starting from the incoming extras keeps wizardType
                                            // and every other extra for the next screen, with the
                                            // four device values added.
                                            Bundle bundle = getIntent().getExtras();
                                            if (bundle == null)
                                                bundle = new Bundle();
                                            bundle.putString("intent_connect_id", connectedSsid);
                                            bundle.putString("intent_serial", serial);
                                            bundle.putString("intent_model_name", modelName);
                                            bundle.putString("intent_sw_version", swVersion);
                                            // The receiver is removed before leaving, so no later
                                            // scan or connectivity broadcast acts on this screen.
                                            unregisterWifiReceiver();

                                            if (wizardType == CameraBaseFragment.TYPE_DEMO_CLICK) {
                                                moveTo(VideoPathActivity.class, bundle);

                                            } else {
                                                moveTo(WifiSetupActivity3.class, bundle);
                                            }
                                            break;

                                        case 1: {
                                            closeProgressDialog();
                                            // Clearing both flags lets a later Connect click start
                                            // a fresh attempt and send the request again.
                                            connecting = false;
                                            serialRequested = false;

                                            try {
                                                ToastUtil.show(getApplicationContext(), R.string.msg_connect_failed, Toast.LENGTH_LONG);
                                                ToastUtil.cancel();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        }
                                        case 3:

                                            break;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // An exception in parsing or navigation cancels the timeout
                                    // and progress rather than leaving them running.
                                    cancelTimeOutAndProgress();
                                }

                            }
                        });
                    } else {
                        // Not on the selected network yet. connectWifiAp starts the
                        // connection, and the toast shows only when there is no usable selection.
                        if (!connectWifiAp()) {
                            ToastUtil.show(getApplicationContext(), getString(R.string.msg_connect_failed), Toast.LENGTH_LONG);
                            ToastUtil.cancel();
                        }
                        // This flag arms the single retry in the receiver's connectivity branch,
                        // and it is set even when no attempt was started.
                        connectCamera = true;
                    }
                } else {
                    // With no selection, connectWifiAp returns false at once, so this path only
                    // shows the failure toast.
                    if (!connectWifiAp()) {
                        ToastUtil.show(getApplicationContext(), getString(R.string.msg_connect_failed), Toast.LENGTH_LONG);
                        ToastUtil.cancel();
                    }
                    connectCamera = true;
                }
            }
        });


        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same three-name lookup as the Connect button. Here it only names the watchdog
                // setting in the help text, and it stays "Unknown" when none of the names exists.
                String wifiWatchdogName = "Unknown";

                wifiWatchdogName = NetworkUtils.getStringFromPackage(CameraWifiActivity.this, "com.android.settings", "wifi_watchdog_connectivity_check", "Unknown");
                if ("Unknown".equals(wifiWatchdogName)) {
                    wifiWatchdogName = NetworkUtils.getStringFromPackage(CameraWifiActivity.this, "com.android.settings", "wifi_poor_network_detection", "Unknown");
                    if ("Unknown".equals(wifiWatchdogName)) {
                        wifiWatchdogName = NetworkUtils.getStringFromPackage(CameraWifiActivity.this, "com.android.settings", "wifi_enable_watchdog_service", "Unknown");
                        if ("Unknown".equals(wifiWatchdogName))
                            wifiWatchdogName = "Unknown";
                    }
                }

                String title = getString(R.string.wifi_list_help_title);
                // The help body and the watchdog paragraph are joined with a blank line between
                // them.
                String message = String.format("%s\n\n%s", getString(R.string.wifi_list_help_body), getString(R.string.wifi_list_help_body_watchdog, wifiWatchdogName));
                String okText = getString(R.string.ok);
                String settingsText = getString(R.string.show_wifi_list);

                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                DialogInterface.OnClickListener settingsListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                        // The Wi-Fi settings screen opens only when some activity resolves the
                        // intent; otherwise the button does nothing.
                        if (NetworkUtils.isIntentResolvable(getApplicationContext(), i)) {
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(i);
                        }
                    }
                };

                try {
                    // Any open alert is closed first. The new dialog is stored in alertDialog so
                    // that a later call can close it.
                    closeAlertDialog();

                    AlertDialog.Builder builder = new AlertDialog.Builder(CameraWifiActivity.this);
                    if (!NetworkUtils.isBlank(title)) {
                        builder.setTitle(title);
                    }
                    if (!NetworkUtils.isBlank(message)) {
                        builder.setMessage(message);
                    }
                    builder.setPositiveButton(okText, okListener);
                    builder.setNegativeButton(settingsText, settingsListener);

                    alertDialog = builder.create();
                    // The dialog is not cancelable, so it closes only through its two buttons.
                    alertDialog.setCancelable(false);
                    alertDialog.show();

                    // 도움말 본문은 왼쪽 정렬
                    ((TextView) alertDialog.findViewById(android.R.id.message)).setGravity(Gravity.LEFT);
                } catch (Exception e) {
                    // Failures while building or styling the dialog are only printed, and the
                    // click has no other effect.
                    e.printStackTrace();
                }
            }
        });


        // The first scan starts here. Its results arrive through the receiver registered in
        // onResume.
        startWifiScan();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each new visit may request the device info again.
        serialRequested = false;

        // Unregistering first avoids a double registration, and the helper swallows the error when
        // nothing is registered.
        unregisterWifiReceiver();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(wifiReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Broadcasts are handled only while the screen is in front, so scans or connections that
        // finish while it is paused are not seen.
        unregisterWifiReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Pairs with onBackPressed: that path turns Wi-Fi off, and this calls
        // NetworkUtils.enableWifi once and then clears the flag.
        if (disconnectOnStop) {
            NetworkUtils.enableWifi(getApplicationContext());

            disconnectOnStop = false;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onBackPressed() {
        // super runs first, so the cleanup below happens while the activity is already finishing.
        super.onBackPressed();

        // wifiManager is still null if the scan thread has not yet run, so it is fetched here.
        if (wifiManager == null)
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null) {
            String currentSsid = wifiManager.getConnectionInfo().getSSID();

            if (!NetworkUtils.isBlank(currentSsid)) {
                // Only camera networks are torn down. Any other current SSID leaves Wi-Fi
                // untouched and disconnectOnStop false.
                if (currentSsid.contains("smartcam")) {

                    disconnectOnStop = true;

                    try {
                        // The current network is rewritten as an open config and then
                        // disconnected. Each of the three steps has its own try, so a failure in
                        // one does not skip the rest.
                        WifiConfiguration connectWifiConfig = NetworkUtils.createOpenWifiConfig(currentSsid, 0);
                        wifiManager.updateNetwork(connectWifiConfig);
                        wifiManager.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Every saved network whose SSID contains "smartcam" is removed, not just
                        // the current one. A null list from getConfiguredNetworks ends in the
                        // catch.
                        List<WifiConfiguration> mWifiConfiguration = wifiManager.getConfiguredNetworks();
                        Iterator<WifiConfiguration> mIterator = mWifiConfiguration.iterator();
                        String name;

                        while (mIterator.hasNext()) {
                            WifiConfiguration mWifiConfig = mIterator.next();
                            name = mWifiConfig.SSID;

                            if (name.contains("smartcam")) {
                                wifiManager.removeNetwork(mWifiConfig.networkId);
                                "disconnectCameraWifi remove name = ".concat(String.valueOf(name));
                                LogManager.onLogStop();

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (wifiManager != null) {
                            // Wi-Fi is switched off last, and onStop turns it back on because
                            // disconnectOnStop is set.
                            wifiManager.setWifiEnabled(false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (currentSsid.contains("DIRECT-")) {

                    // Same three steps as the branch above, except that the config is rewritten as
                    // WPA with the password "smartcam" and removal matches "DIRECT-".
                    disconnectOnStop = true;

                    try {
                        WifiConfiguration connectWifiConfig = NetworkUtils.createWpaWifiConfig(currentSsid, 0, "smartcam");
                        wifiManager.updateNetwork(connectWifiConfig);
                        wifiManager.disconnect();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        List<WifiConfiguration> mWifiConfiguration = wifiManager.getConfiguredNetworks();
                        Iterator<WifiConfiguration> mIterator = mWifiConfiguration.iterator();
                        String name;

                        while (mIterator.hasNext()) {
                            WifiConfiguration mWifiConfig = mIterator.next();
                            name = mWifiConfig.SSID;

                            if (name.contains("DIRECT-")) {
                                wifiManager.removeNetwork(mWifiConfig.networkId);
                                "disconnectCameraWifi remove name = ".concat(String.valueOf(name));
                                LogManager.onLogStop();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (wifiManager != null) {
                            wifiManager.setWifiEnabled(false);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }


    /**
     * One filtered scan entry, copied from a ScanResult by the receiver only when its SSID passes
     * isWifiDirectCamera.
     */
    final class WifiNetwork {
        String ssid;
        int level;
        String capabilities;
    }


    /**
     * Shows the filtered networks and tracks one selected index. It holds the same list object as
     * scanResults, so changes to that list appear after notifyDataSetChanged. A new adapter is
     * made after each scan that has results, which resets the selection.
     */
    final class WifiListAdapter extends ArrayAdapter<WifiNetwork> {
        private ArrayList<WifiNetwork> items;
        private final LayoutInflater inflater;
        private final int layoutResId;
        /**
         * -1 means nothing is selected. The index is not adjusted when the list shrinks, and
         * getSelectedItem copes with that.
         */
        private int selectedIndex = -1;

        public WifiListAdapter(Context context, ArrayList<WifiNetwork> data) {
            super(context, R.layout.item_wifi_list, data);

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutResId = R.layout.item_wifi_list;
            items = data;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            if (items == null)
                return 0;

            return items.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The selected row always gets a freshly inflated view, because a recycled view may
            // carry the white-on-black style set below. Other rows reuse convertView.
            if (convertView == null || selectedIndex == position) {
                convertView = inflater.inflate(layoutResId, parent, false);
            }

            WifiNetwork data = items.get(position);
            RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.item_wifi_bg);
            TextView textView = (TextView) convertView.findViewById(R.id.item_wifi_list_ssid);
            textView.setText(data.ssid);

            // Unselected rows are painted white text on black, while the selected row keeps the
            // layout's own colors, which marks it.
            if (selectedIndex == position) {
                // nothing to do .
            } else {
                textView.setTextColor(Color.WHITE);
                rl.setBackgroundColor(Color.BLACK);

            }

            // The listener captures this row's position and is set again on every bind, so a
            // recycled view selects the row it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(position);
                }
            });

            return convertView;
        }


        public void selectItem(int position) {
            try {
                selectedIndex = position;

                // Selecting any row enables Connect, and notifyDataSetChanged redraws the list so
                // the highlight moves.
                connectButton.setEnabled(true);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns null when nothing is selected or the index is past the end. If selectedIndex is
         * 2 after the list was cleared, items.get(2) throws and the catch yields null.
         */
        public WifiNetwork getSelectedItem() {
            try {
                if (selectedIndex < 0) {
                    return null;
                }
                return (items.get(selectedIndex));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Supplies the layout that holds connectBtn, refreshBtn, the help button and listView.
     */
    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_camera_wifi;
    }


    /**
     * 1. WiFi-Scan 시작 2. WiFi-Scan 완료될시 리스트에 표시 3. Device wifi 선택 후 Connect 클릭시 비밀번호
     * 자동입력한 채로 연결(open - no Password 인지  , WPA - password "smartcam") 4. Connect 에 성공할시(인터넷 연결여부
     * 상관없음) Serial 요청 패킷 전송(응답으로 Device 에 대한 모델명, SW 를 얻음) 5. Serial 성공시
     * 다음 화면으로 이동
     */
    final void startWifiScan() {
        // Delay in milliseconds before the scan. The sleep and the scan run on a background
        // thread, not the UI thread.
        int WifiScanDelayTime = 5000;
        // Clearing connectSsid makes the receiver's retry check match any SSID until connectWifiAp
        // sets it again.
        connectSsid = "";

        // Connect stays disabled until the new results are listed and a row is selected again.
        if (connectButton != null)
            connectButton.setEnabled(false);

        // This listener does nothing on expiry. The receiver calls cancelTimeOutAndProgress once
        // camera networks are found.
        startTimeOut(new TimeOutListener() {
            @Override
            public void onTimeOut() {

            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(WifiScanDelayTime);

                    // The old list belongs to the adapter, so it is cleared on the UI thread. The
                    // field then points at a new list, which the receiver fills.
                    if (scanResults != null && scanResults.size() > 0) {
                        final ArrayList<WifiNetwork> oldResults = scanResults;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                oldResults.clear();
                                if (adapter != null)
                                    adapter.notifyDataSetChanged();
                            }
                        });
                        scanResults = null;
                    }

                    scanResults = new ArrayList<WifiNetwork>();
                    // startScan's results come back as SCAN_RESULTS_AVAILABLE_ACTION to the
                    // receiver, which also reads wifiManager set here.
                    wifiManager = (WifiManager) getApplicationContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    wifiManager.startScan();
                } catch (Exception e) {
                    // An interrupted sleep or a failed scan is only printed, and no scan is
                    // started.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * True after a Connect click that had to start a connection. The connectivity branch clears it
     * when it retries.
     */
    boolean connectCamera = false;


    /**
     * Joins the selected network and reports whether a selection with a non-blank SSID existed. It
     * returns true even when that SSID contains neither "smartcam" nor "DIRECT-"; nothing is
     * started then and connecting is unchanged.
     */
    final boolean connectWifiAp() {
        WifiNetwork network = null;
        if (adapter != null) {
            network = adapter.getSelectedItem();
        }

        if (null != network) {

            String connectSsid = network.ssid;

            if (!NetworkUtils.isBlank(connectSsid)) {

                // SSIDs containing "smartcam" are joined as open networks, and "DIRECT-" ones go
                // through connectWithPassword.
                if (connectSsid.contains("smartcam")) {

                    // On expiry the attempt is abandoned: the added network is removed, and
                    // reconnectWifi re-enables the other saved networks.
                    startTimeOut(new TimeOutListener() {
                        @Override
                        public void onTimeOut() {
                            LogManager.onLogStart();

                            connecting = false;

                            if (wifiManager != null) {
                                if (networkId != -1) {
                                    wifiManager.disconnect();
                                    wifiManager.removeNetwork(networkId);
                                    reconnectWifi();
                                }
                            }

                            ToastUtil.show(getApplicationContext(), getString(R.string.msg_connect_failed), Toast.LENGTH_LONG);
                            ToastUtil.cancel();
                        }
                    });

                    "connectWifiAp ssid = ".concat(String.valueOf(connectSsid));
                    LogManager.onLogStart();

                    try {
                        // The parameter shadows the field, so this. is needed for the receiver to
                        // see the target SSID.
                        this.connectSsid = connectSsid;

                        // Disconnecting first drops the current link before the camera network is
                        // added.
                        wifiManager.disconnect();
                        WifiConfiguration open = NetworkUtils.createOpenWifiConfig(connectSsid, 999999);

                        // addNetwork returns -1 on failure, and the timeout cleanup is then
                        // skipped.
                        networkId = wifiManager.addNetwork(open);

                        new StringBuilder("connectWifiAp mNetworkId = ").append(networkId);
                        LogManager.onLogStart();

                        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
                        // Each other network's priority is set to 1 on the config objects in the
                        // returned list.
                        for (WifiConfiguration config : configurations) {
                            if (config.networkId != networkId) {
                                config.priority = 1;
                            }

                            new StringBuilder("connectWifiAp config.SSID = ").append(config.SSID)
                                    .append(" , config.status = ").append(config.status)
                                    .append(", config.priority = ").append(config.priority);
                            LogManager.onLogStart();
                        }

                        // With disableOthers true, every other saved network is disabled, so the
                        // phone can only join the camera. reconnectWifi undoes this.
                        wifiManager.enableNetwork(networkId, true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Set even if a step above threw, so the receiver handles connectivity changes
                    // and ignores scan results from now on.
                    connecting = true;
                }

                else if (connectSsid.contains("DIRECT-")) {
                    // Unlike the open branch, connecting is set before the connection is started.
                    connecting = true;
                    connectWithPassword(connectSsid, "smartcam");
                }

                return true;
            }
        }

        return false;
    }


    /**
     * Handles the two actions registered in onResume. Scan results rebuild the camera list only
     * while not connecting. Connectivity changes are handled only while connecting: they start
     * polling for a usable link and then request the device info.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            LogManager.onLogStart();
            new StringBuilder("intent.getAction() = ").append(intent.getAction());
            LogManager.onLogStart();

            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

                // Ignoring scans during a connection keeps the list and the selected index stable.
                if (connecting)
                    return;

                int position = -1;
                try {
                    connectButton.setEnabled(false);

                    // The SSID selected before the rescan is kept so the same network can be
                    // selected again in the new list.
                    String previousItemSsid = "";

                    if (adapter != null) {
                        WifiNetwork item = adapter.getSelectedItem();
                        if (null != item) {
                            previousItemSsid = item.ssid;
                        }
                    }


                    // The list is emptied first, so a scan with no camera networks leaves the view
                    // empty.
                    if (scanResults != null && scanResults.size() > 0) {
                        scanResults.clear();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }

                    List<ScanResult> scanResult = null;
                    if (wifiManager != null)
                        scanResult = wifiManager.getScanResults();

                    if (scanResult != null) {
                        for (ScanResult sr : scanResult) {
                            String ssid = sr.SSID;
                            int level = sr.level;
                            String capabilities = sr.capabilities;

                            if (isWifiDirectCamera(ssid)) {
                                WifiNetwork sw = new WifiNetwork();
                                sw.ssid = ssid;
                                sw.level = level;
                                sw.capabilities = capabilities;

                                scanResults.add(sw);
                                // Records the new index of the earlier choice. With DIRECT-AB12
                                // selected and a scan of TP-LINK, DIRECT-CAM1 and DIRECT-AB12, the
                                // list is DIRECT-CAM1, DIRECT-AB12 and position is 1. If an SSID
                                // appears twice, the later index wins.
                                if (ssid.equals(previousItemSsid)) {
                                    position = scanResults.size() - 1;
                                }
                            }
                        }

                    }

                    LogManager.onLogStart();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only a non-empty result ends the scan timeout and installs a new adapter, whose
                // selection starts at -1.
                if (scanResults != null && scanResults.size() > 0) {
                    cancelTimeOutAndProgress();

                    adapter = new WifiListAdapter(CameraWifiActivity.this, scanResults);
                    listView.setAdapter(adapter);
                }

                // position is set only when results exist, so adapter is the new one here, and
                // selectItem enables Connect again.
                if (position >= 0) {
                    adapter.selectItem(position);
                }


            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Connectivity changes outside a connect attempt are ignored.
                if (!connecting)
                    return;

                try {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                    String CONNECTED_SSID;
                    // A null SSID becomes empty so that the contains checks below cannot throw.
                    if (wifiInfo.getSSID() == null)
                        CONNECTED_SSID = "";
                    else
                        CONNECTED_SSID = wifiInfo.getSSID();

                    new StringBuilder("mNetworkId  = ").append(networkId).append("  , wifiInfo.getNetworkId() = ")
                            .append(wifiInfo.getNetworkId());
                    LogManager.onLogStop();
                    new StringBuilder("mConnectSsid  = ").append(connectSsid).append("  , CONNECTED_SSID = ").append(CONNECTED_SSID)
                            .append("  ,isConnectCamera = ").append(connectCamera);
                    LogManager.onLogStop();

                    // This retry runs only when the connect button found the phone off the
                    // selected network (connectCamera is true) and the SSID now reported is not
                    // the target. It clears connectCamera so it happens once per click.
                    // connectSsid is blanked first and connectWifiAp sets it again.
                    if (!CONNECTED_SSID.contains(connectSsid) && connectCamera) {
                        LogManager.onLogStop();

                        connectCamera = false;
                        connectSsid = "";
                        connectWifiAp();
                    }

                    // Either camera keyword in the reported SSID counts as joined. Any other SSID
                    // only flushes the log below.
                    if (CONNECTED_SSID != null && (CONNECTED_SSID.contains("smartcam") || CONNECTED_SSID.contains("DIRECT-"))) {

                        // Cancels the connect timeout started in connectWifiAp or
                        // connectWithPassword, so it cannot tear down the network that just came
                        // up.
                        stopTimeOut(false);

                        // Each matching broadcast starts its own polling thread, and
                        // serialRequested lets only one of them send the request.
                        final Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // Reset at the start, so this loop runs until success or until the
                                // timeout below sets it.
                                connectionDone = false;

                                while (!connectionDone) {

                                    try {
                                        String connectedSsid = wifiManager.getConnectionInfo().getSSID();
                                        "connectSsid  =  ".concat(String.valueOf(connectedSsid));
                                        LogManager.onLogStart();

                                        // A camera SSID is not enough: the thread waits until
                                        // NetworkUtils.isWifiConnected also reports a connection,
                                        // checking once a second.
                                        if (NetworkUtils.isWifiConnected(getApplicationContext())) {
                                            if (connectedSsid.contains("smartcam") || connectedSsid.contains("DIRECT-")) {

                                                // The check and the set happen under the activity
                                                // lock, so two threads that reach this point
                                                // together cannot both send.
                                                synchronized (CameraWifiActivity.this) {
                                                    if (serialRequested)
                                                        return;

                                                    serialRequested = true;
                                                }

                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Ends the loop. stopTimeOut then cancels the
                                                        // timeout that was started after this thread, so
                                                        // that timeout cannot remove the network.
                                                        connectionDone = true;

                                                        stopTimeOut(false);
                                                        // The Handler is created on the UI thread, so the
                                                        // request runs there 7000 ms later.
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                "requestHttpSerial()  connectSsid = ".concat(String.valueOf(connectedSsid));
                                                                LogManager.onLogStart();

                                                                String requestUrl;
                                                                // Same address rule as the Connect button path: the
                                                                // preference if set, otherwise the gateway IP.
                                                                String ip = SessionManager.getInstance().prefs.getString("com.cysatro.android.mycontrol.camera_ap_url", String.format("http://%s", NetworkUtils.getGatewayIp(getApplicationContext())));
                                                                requestUrl = String.format("%s/information", ip);

                                                                //Device 에 대한 정보 가져옴 -> Model Name
                                                                new NetworkClient().get(null, requestUrl, new NetworkResponseHandler() {

                                                                    @Override
                                                                    public void handleMessage(Message msg) {
                                                                        new StringBuilder("requestHttpSerial msg.what = ").append(msg.what);
                                                                        LogManager.onLogStart();
                                                                        try {
                                                                            // Same handling as the already-connected path:
                                                                            // success parses the info and moves on, and failure
                                                                            // resets the flags so another attempt can send
                                                                            // again.
                                                                            switch (msg.what) {

                                                                                case 0:
                                                                                    String.valueOf(msg.obj);
                                                                                    LogManager.onLogStart();

                                                                                    String data = String.valueOf(msg.obj);
                                                                                    ValueHolder holder = new ValueHolder();
                                                                                    VersionChecker.getInstance();
                                                                                    ValueHolder vh = VersionChecker.parseDeviceInfo(holder, data);
                                                                                    String serial = vh.fourth;
                                                                                    String modelName = vh.second;
                                                                                    String swVersion = vh.third;
                                                                                    new StringBuilder("serial = ").append(serial).append("   , modelName = ").append(modelName);
                                                                                    LogManager.onLogStart();

                                                                                    closeProgressDialog();

                                                                                    reconnectWifi();
                                                                                    connecting = false;

                                                                                    Bundle bundle = getIntent().getExtras();
                                                                                    if (bundle == null)
                                                                                        bundle = new Bundle();
                                                                                    // connectedSsid was read by the polling thread
                                                                                    // through getSSID, so it may keep the surrounding
                                                                                    // quotes.
                                                                                    bundle.putString("intent_connect_id", connectedSsid);
                                                                                    bundle.putString("intent_serial", serial);
                                                                                    bundle.putString("intent_model_name", modelName);
                                                                                    bundle.putString("intent_sw_version", swVersion);
                                                                                    unregisterWifiReceiver();

                                                                                    if (wizardType == CameraBaseFragment.TYPE_DEMO_CLICK)
                                                                                        moveTo(VideoPathActivity.class, bundle);
                                                                                    else
                                                                                        moveTo(WifiSetupActivity3.class, bundle);

                                                                                    break;

                                                                                case 1: {
                                                                                    closeProgressDialog();
                                                                                    connecting = false;
                                                                                    serialRequested = false;

                                                                                    try {
                                                                                        ToastUtil.show(getApplicationContext(), R.string.msg_connect_failed, Toast.LENGTH_LONG);
                                                                                        ToastUtil.cancel();
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                    break;
                                                                                }
                                                                                case 3:

                                                                                    break;
                                                                            }

                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                            cancelTimeOutAndProgress();
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }, 7000);
                                                    }
                                                });

                                                return;
                                            }
                                        }


                                        // Polls once a second. An interrupt from the timeout ends
                                        // the loop, and so does any other exception.
                                        Thread.sleep(1000);

                                    } catch (InterruptedException e) {
                                        break;

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                            }
                        });

                        thread.start();

                        // If this timeout fires before success, it stops the polling and removes
                        // the added network when the phone is still on a camera SSID. It also
                        // shows the failure toast and interrupts the thread.
                        startTimeOut(new TimeOutListener() {
                            @Override
                            public void onTimeOut() {
                                try {
                                    connectionDone = true;
                                    String connectedSsid = wifiManager.getConnectionInfo().getSSID();

                                    if (connectedSsid.contains("smartcam") || connectedSsid.contains("DIRECT-")) {
                                        if (networkId != -1) {
                                            wifiManager.disconnect();
                                            wifiManager.removeNetwork(networkId);
                                            reconnectWifi();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    ToastUtil.show(getApplicationContext(), getString(R.string.msg_connect_failed), Toast.LENGTH_LONG);
                                    ToastUtil.cancel();
                                    thread.interrupt();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        "BroadcastReceiver connect Fail cunnectSsid = ".concat(String.valueOf(CONNECTED_SSID));
                        // Neither keyword matched, so the connect timeout from connectWifiAp or
                        // connectWithPassword keeps running.
                        LogManager.flushLog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
     * Ignoring it lets onResume, onPause and the success paths call this in any order.
     */
    final void unregisterWifiReceiver() {
        try {
            unregisterReceiver(wifiReceiver);
        } catch (Exception e) {
            // to ignore
        }
    }


    /**
     * Same steps as the open-network branch of connectWifiAp, but with a WPA config.
     * connectSsid and networkId are updated for the receiver and the timeout.
     */
    private void connectWithPassword(String connectSsid, String pw) {
        new StringBuilder("connectWifiAp ssid = ").append(connectSsid).append(", password = ").append(pw);
        LogManager.onLogStart();

        startTimeOut(new TimeOutListener() {
            @Override
            public void onTimeOut() {
                LogManager.onLogStart();

                connecting = false;

                if (wifiManager != null) {
                    if (networkId != -1) {
                        wifiManager.disconnect();
                        wifiManager.removeNetwork(networkId);
                        reconnectWifi();
                    }
                }

                ToastUtil.show(getApplicationContext(), getString(R.string.msg_connect_failed), Toast.LENGTH_LONG);
                ToastUtil.cancel();
            }
        });

        try {
            this.connectSsid = connectSsid;

            WifiConfiguration wpa;
            wifiManager.disconnect();
            // pw is "smartcam" when called from connectWifiAp.
            wpa = NetworkUtils.createWpaWifiConfig(connectSsid, 999999, pw);

            networkId = wifiManager.addNetwork(wpa);

            new StringBuilder("connectWifiAp mNetworkId = ").append(networkId).append("  , ssid = ").append(connectSsid);
            LogManager.onLogStart();

            List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
            for (WifiConfiguration config : configurations) {
                if (config.networkId != networkId) {
                    config.priority = 1;
                }

                new StringBuilder("connectWifiAp config.SSID = ").append(config.SSID)
                        .append(" , config.status = ").append(config.status)
                        .append(", config.priority = ").append(config.priority);
                LogManager.onLogStart();
            }

            // disableOthers is true here as in connectWifiAp, and reconnectWifi re-enables the
            // rest.
            wifiManager.enableNetwork(networkId, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-enables every saved network except networkId without disabling others, then calls
     * reconnect so the phone can rejoin one of them. The camera network's own state is left
     * unchanged, and a null configured list is not caught here.
     */
    final void reconnectWifi() {
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration config : configurations) {
            if (networkId == config.networkId) {
                // don't touch it .
            } else {
                wifiManager.enableNetwork(config.networkId, false);
            }
        }

        if (wifiManager != null) {
            wifiManager.reconnect();
        }
    }


}
