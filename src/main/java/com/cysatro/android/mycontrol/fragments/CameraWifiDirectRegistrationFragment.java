/*
 * Lets the user pick a camera's Wi-Fi access point from a scan, join it, read the camera's
 * identity over HTTP and then move on to the next registration view. startWifiScan waits five
 * seconds and starts a scan. The receiver, registered from onResume to onPause, turns scan results
 * into WifiDirectCamera rows for WifiDirectAdapter and keeps the previous choice selected. The
 * Next button runs originalProcess or samsungPieProcess, which either queries a camera that is
 * already connected or joins the selected one through setConnectAp and connectWifiAp. Connectivity
 * broadcasts then start a polling thread that calls requestHttpSerial after a delay once the
 * camera link holds. The flags isNextClick, isConnectCamera, isConnected and
 * isConnectApThreadCancel, plus mNetworkId and mConnectSsid, are shared by the UI thread, the
 * receiver, worker threads and the inherited timeout callbacks.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.components.SecondaryButton;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.Session;
import unnamed.ValueHolder;
import unnamed.VersionChecker;
import unnamed.NetworkClient;
import unnamed.NetworkResponseHandler;
import unnamed.TimeOutListener;
import unnamed.ViewNavigator;
import unnamed.NetworkUtils;

/**
 * Relies on inherited helpers (startTimeOutCheck, stopTimeOut, notifyMessage, showDefaultDialog,
 * closeProgressDialog) for timeouts and user messages.
 */
public class CameraWifiDirectRegistrationFragment extends CameraBaseFragment {

    /**
     * Compared with the lower-cased Build.MANUFACTURER. Together with API level P, it sends Next
     * to samsungPieProcess.
     */
    public static final String SAMSUNG_MANUFACTURER = "samsung";

    /* LOGS */
    private static final String TAG = CameraWifiDirectRegistrationFragment.class.getSimpleName();

    /**
     * Default base address when no camera URL is stored in preferences; %s receives the gateway
     * IP.
     */
    public static final String HTTP_URL = "http://%s";
    private static final String HTTP_WIFI_DIRECT_SERIAL_URL = "%s/information";
    /**
     * Passphrase used when joining or forgetting a "DIRECT-" network. "smartcam" networks are
     * handled with open configurations instead.
     */
    private static final String WIFI_DIRECT_PASSWORD_6410 = "smartcam";

    /**
     * Taken from the "wizardType" argument in loadComponents, or 0 when the fragment has no
     * arguments.
     */
    private int mWizard;

    private static final int DELAY_MOVE_TO_NEXT_ACTIVITY = 7000;

    /* MODEL */
    private ArrayList<WifiDirectCamera> mWifiDirectCameraList = null;

    /* UI */
    @BindView(R.id.list)
    protected ListView mListView = null;

    /**
     * Disabled until a row is selected, and disabled again by every new scan.
     */
    @BindView(R.id.btn_next)
    protected SecondaryButton mNextButton = null;

    @BindView(R.id.btn_refresh)
    protected SecondaryButton mRefreshButton = null;

    @BindView(R.id.select_other_network_button)
    protected SecondaryButton mHelpGuideButton = null;

    /**
     * Set lazily on the scan thread or in onBackPressed. The Wi-Fi methods below dereference it
     * directly, so they depend on one of those having run.
     */
    private WifiManager mWifiManager = null;
    /**
     * Replaced by initAdapter after each non-empty scan, so its selection starts empty each time.
     */
    private WifiDirectAdapter mAdapter = null;

    /**
     * True while a chosen camera network is being joined. While it is set, scan results are
     * ignored and connectivity changes are acted on; a success, a failure or a join timeout clears
     * it.
     */
    private boolean isNextClick = false;

    /**
     * Set when onBackPressed turned Wi-Fi off; onStop turns Wi-Fi back on and clears the flag.
     */
    private boolean isDisconnect = false;
    /**
     * Stop flag for the polling loop. The UI callback sets it on success and the polling timeout
     * sets it on expiry.
     */
    private boolean isConnectApThreadCancel = false;

    /**
     * Network id added or reused by connectWifiAp. -1 means none, which makes disconnectWifiAp do
     * nothing.
     */
    private int mNetworkId = -1;
    /**
     * SSID currently being joined, or "" when none. The connectivity handler looks for it inside
     * the connected SSID.
     */
    private String mConnectSsid = "";

    /**
     * Several connectivity broadcasts can each start a polling thread; this flag lets only the
     * first one post the HTTP request. It is cleared in onResume and after a failed request.
     */
    private boolean isConnected = false;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_camera_wifi_direct_registration;
    }

    /**
     * Reads the wizard type, sets the subheader, wires the buttons and starts the first scan.
     */
    @Override
    public void loadComponents() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mWizard = bundle.getInt("wizardType");
        } else {
            mWizard = 0;
        }

        setSubheaderLabel(getString(R.string.mobile_installer_portland_mz_lbl_configuration));

        /* INITIALIZE */
        init();

        startWifiScan();
    }

    /**
     * Resetting isConnected lets a new connectivity broadcast reach the HTTP step again after the
     * screen returns. The receiver is registered here and removed in onPause, so Wi-Fi events are
     * not handled while the fragment is paused.
     */
    @Override
    public void onResume() {
        super.onResume();

        /* INITIALIZE */
        isConnected = false;

        connectBroadCast();
    }

    @Override
    public void onPause() {
        super.onPause();

        diConnectBroadCast();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Restores Wi-Fi that onBackPressed switched off through disconnectCameraWifi.
        if (isDisconnect) {
            NetworkUtils.enableWifi(getActivity().getApplicationContext());
            isDisconnect = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * When leaving while attached to a camera network, forgets that network and turns Wi-Fi off.
     * "smartcam" is checked first, so an SSID such as "DIRECT-AB12" reaches the WPA overload with
     * WIFI_DIRECT_PASSWORD_6410.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (mWifiManager == null) {
            mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }

        if (mWifiManager != null) {
            // WifiInfo.getSSID normally wraps the name in double quotes, which is why contains
            // rather than equals is used throughout.
            final String connectedSsid = mWifiManager.getConnectionInfo().getSSID();
            if (NetworkUtils.isBlank(connectedSsid) == false) {
                if (connectedSsid.contains("smartcam")) {
                    disconnectCameraWifi(connectedSsid);
                } else if (connectedSsid.contains("DIRECT-")) {
                    disconnectCameraWifi(connectedSsid, WIFI_DIRECT_PASSWORD_6410);
                }
            }
        }
    }

    /* INNER CLASS */
    final class WifiDirectAdapter extends ArrayAdapter<WifiDirectCamera> {

        /**
         * cameras is the list object passed in, and selectedPosition -1 means no row is selected.
         */
        private ArrayList<WifiDirectCamera> cameras = null;
        private int selectedPosition = -1;
        private final LayoutInflater inflater;
        private final int itemLayoutId;

        WifiDirectAdapter(Context context, ArrayList<WifiDirectCamera> arrayList) {
            super(context, R.layout.network_signal_item, arrayList);

            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.itemLayoutId = R.layout.network_signal_item;

            this.cameras = arrayList;
        }

        @Override
        public int getCount() {
            // The list can be null before the first scan has created one, so a null list counts as
            // empty.
            if (cameras == null) {
                return 0;
            }
            return cameras.size();
        }

        /**
         * Reuses convertView when one is given and shows the SSID. Each row's click selects the
         * row's position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(itemLayoutId, parent, false);
            }

            final WifiDirectCamera camera = cameras.get(position);
            RelativeLayout row = (RelativeLayout) convertView.findViewById(R.id.mobile_installer_selector_item);
            TextView textView = (TextView) convertView.findViewById(R.id.text_selector);

            textView.setText(camera.ssid);

            // Colour and background are the same in both branches; only the typeface differs, bold
            // for the selected row and normal otherwise.
            if (selectedPosition == position) {
                textView.setTextColor(Color.BLACK);
                textView.setTypeface(null, Typeface.BOLD);
                row.setBackgroundColor(getActivity().getResources().getColor(R.color.indent_wash));
            } else {
                textView.setTextColor(Color.BLACK);
                textView.setTypeface(null, Typeface.NORMAL);
                row.setBackgroundColor(getActivity().getResources().getColor(R.color.indent_wash));
            }

            // The listener is replaced on every bind, so a recycled view always selects the
            // position it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedPosition(position);
                }
            });

            return convertView;
        }

        /**
         * Stores the choice, enables Next and redraws so the bold row moves. Row clicks call it,
         * and so does the scan handler to restore an earlier choice.
         */
        public void setSelectedPosition(int position) {
            try {
                selectedPosition = position;

                mNextButton.setEnabled(true);

                notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns null when nothing is selected. It also returns null when the stored position no
         * longer fits the list: for example, position 3 after a rescan shrank the list to two rows
         * makes get throw, and the exception is caught.
         */
        public WifiDirectCamera getSelectedCamera() {
            try {
                if (selectedPosition < 0) {
                    return null;
                }

                return cameras.get(selectedPosition);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Row data for one matching scan result: the SSID shown in the list, plus the level and
     * capabilities copied from ScanResult.
     */
    final class WifiDirectCamera {
        String ssid;
        int signalLevel;
        String capabilities;
    }

    /* INITIALIZE */
    private void init() {

        // Empties the shown list at once and then rescans; rows come back only when a new
        // scan-results broadcast arrives.
        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mWifiDirectCameraList != null) {
                    mWifiDirectCameraList.clear();
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }

                startWifiScan();
            }
        });

        mNextButton.setEnabled(false);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Samsung devices on API level 28 exactly take samsungPieProcess, which adds a
                // mobile data check; every other device takes originalProcess.
                if (Build.MANUFACTURER.toLowerCase().contains(SAMSUNG_MANUFACTURER) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.P)) {
                    samsungPieProcess();
                } else {
                    originalProcess();
                }
                // The analytics event is sent after either process, whatever its outcome, with
                // value 1 and the current mobile data state. A failure while gathering that state
                // is reported as a separate error event.
                try {
                    boolean isMobileNetworkReady = isMobileNetworkReady(getContext());
                    Analytics.getInstance().trackDefaultEvent("WifiDCameras_" + Session.getCountryCode(), "WifiDirectSetup", "Manufacturer:" + Build.MANUFACTURER + " Model : " + Build.MODEL + " isMobileNetworkReady = " + isMobileNetworkReady, 1L);
                } catch (Exception e) {
                    Analytics.getInstance().trackDefaultEvent("Cameras_" + Session.getCountryCode(), "WifiDirectSetup", "ERROR exception :" + e.getMessage(), 1L);
                }
            }
        });

        mHelpGuideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries three lookups against the com.android.settings package in order and keeps
                // the first result other than the "Unknown" default. The result, or "Unknown",
                // goes into the dialog body.
                String whyIsPoor = NetworkUtils.getStringFromPackage(getActivity(),
                        "com.android.settings",
                        "wifi_watchdog_connectivity_check",
                        "Unknown");
                if ("Unknown".equals(whyIsPoor)) {
                    whyIsPoor = NetworkUtils.getStringFromPackage(getActivity(),
                            "com.android.settings",
                            "wifi_poor_network_detection",
                            "Unknown");
                    if ("Unknown".equals(whyIsPoor)) {
                        whyIsPoor = NetworkUtils.getStringFromPackage(getActivity(),
                                "com.android.settings",
                                "wifi_enable_watchdog_service",
                                "Unknown");
                        if ("Unknown".equals(whyIsPoor)) {
                            whyIsPoor = "Unknown";
                        }
                    }
                }

                showDefaultDialog(getString(R.string.connect_not_to_internet_title),
                        String.format("%s\n\n%s", getString(R.string.dialog_information), getString(R.string.connect_not_to_internet_body, whyIsPoor)),
                        getString(R.string.btn_dismiss),
                        getString(R.string.wifi_direct_btn_network_configuration),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The positive button opens the system Wi-Fi settings only when
                                // some activity resolves the intent; otherwise the click does
                                // nothing.
                                final Intent i = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                if (NetworkUtils.isIntentResolvable(getActivity().getApplicationContext(), i)) {
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(i);
                                }
                            }
                        });
            }
        });

    }

    /**
     * Clearing mConnectSsid and disabling Next start a fresh selection. The listener given to this
     * timeout does nothing on expiry, and the scan handler stops the timeout once at least one
     * camera is found.
     */
    private void startWifiScan() {
        mConnectSsid = "";

        /* INITIALIZE */
        if (mNextButton != null) {
            mNextButton.setEnabled(false);
        }

        startTimeOutCheck(new TimeOutListener() {
            @Override
            public void onTimeOut() {

            }
        });

        // A worker thread keeps the five-second wait off the UI thread. The list swap is posted
        // back because the adapter reads the list there, while startScan is called from the
        // worker.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The scan starts 5 seconds after this call. The list is replaced on the UI
                    // thread and the current adapter, which holds the old (now cleared) list, is
                    // told; it only sees the new list once initAdapter runs.
                    Thread.sleep(5 * 1000);

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A fresh empty list is created even when the old one was empty or
                            // null, so the scan handler has a list to add to.
                            if (mWifiDirectCameraList != null && mWifiDirectCameraList.size() > 0) {
                                mWifiDirectCameraList.clear();
                                mWifiDirectCameraList = null;
                            }

                            mWifiDirectCameraList = new ArrayList<>();
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });

                    // Scan results arrive later as SCAN_RESULTS_AVAILABLE_ACTION in mReceivers;
                    // nothing is read here.
                    mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    mWifiManager.startScan();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();

    }

    /**
     * Builds a new adapter over the current list, which drops any previous selection; the scan
     * handler restores it when the same SSID is still present.
     */
    private void initAdapter() {
        mAdapter = new WifiDirectAdapter(getActivity(), mWifiDirectCameraList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Returns false when no row is selected or the SSID is blank. Otherwise it starts joining the
     * network and sets isNextClick. The list holds only SSIDs that passed isWifiDirectCamera, so
     * one of the two branches matches.
     */
    private boolean setConnectAp() {

        String ssid = "";
        WifiDirectCamera camera;

        if (mAdapter != null) {
            camera = mAdapter.getSelectedCamera();
        } else {
            camera = null;
        }

        if (camera == null) {
            return false;
        }

        ssid = camera.ssid;
        if (NetworkUtils.isBlank(ssid)) {
            return false;
        }

        // The receiver runs on the main thread, as this code does, so isNextClick is set before
        // any resulting connectivity broadcast is handled, whichever order the two lines take.
        if (ssid.contains("smartcam")) {
            connectWifiAp(ssid);

            isNextClick = true;
        } else if (ssid.contains("DIRECT-")) {

            isNextClick = true;

            connectWifiAp(ssid, WIFI_DIRECT_PASSWORD_6410);
        }

        return true;
    }

    /**
     * Called on back press. Rewrites the open network entry, drops the connection, forgets every
     * saved network whose SSID contains "smartcam" and turns Wi-Fi off. isDisconnect is set first
     * so onStop turns Wi-Fi back on. Each step has its own try, so one failure does not skip the
     * rest.
     */
    private void disconnectCameraWifi(String ssid) {
        isDisconnect = true;

        try {
            WifiConfiguration wifiConfig = NetworkUtils.createOpenWifiConfig(ssid, 0);

            mWifiManager.updateNetwork(wifiConfig);
            mWifiManager.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();
            for (WifiConfiguration config : configurations) {
                if (config.SSID.contains("smartcam")) {
                    mWifiManager.removeNetwork(config.networkId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mWifiManager != null) {
                mWifiManager.setWifiEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * WPA counterpart for "DIRECT-" networks: builds the entry with the given password and forgets
     * every saved network whose SSID contains "DIRECT-".
     */
    private void disconnectCameraWifi(String ssid, String password) {
        isDisconnect = true;
        try {
            WifiConfiguration wifiConfig = NetworkUtils.createWpaWifiConfig(ssid, 0, password);

            mWifiManager.updateNetwork(wifiConfig);
            mWifiManager.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();
            for (WifiConfiguration config : configurations) {
                if (config.SSID.contains("DIRECT-")) {
                    mWifiManager.removeNetwork(config.networkId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mWifiManager != null) {
                mWifiManager.setWifiEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* CONNECT BROADCAST STATUS */
    private BroadcastReceiver mReceivers = new BroadcastReceiver() {

        // Registered without a handler, so it runs on the main thread and can touch views and the
        // flags directly.
        @Override
        public void onReceive(Context context, final Intent intent) {
            /* WIFI 상태 변경 */
            Log.d(TAG, "intent.getAction() = " + intent.getAction());

            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

                // While a camera is being joined, new scan results must not rebuild the list or
                // drop the selection that setConnectAp reads on a retry.
                if (isNextClick) {
                    return;
                }

                // ssid holds the previously selected row's SSID, and index its position in the
                // rebuilt list, or -1 when it is gone.
                String ssid = "";
                int index = -1;
                try {
                    // Disabled during the rebuild; it is enabled again only if the earlier
                    // selection is found.
                    mNextButton.setEnabled(false);

                    if (mAdapter != null) {
                        WifiDirectCamera camera = mAdapter.getSelectedCamera();
                        if (camera != null) {
                            ssid = camera.ssid;
                        }
                    }

                    if (mWifiDirectCameraList != null && mWifiDirectCameraList.size() > 0) {
                        mWifiDirectCameraList.clear();
                    }

                    List<ScanResult> wifiResults = null;
                    if (mWifiManager != null) {
                        wifiResults = mWifiManager.getScanResults();
                    }
                    Log.d(TAG, "DESAVDV results: " + wifiResults);


                    if (wifiResults != null) {
                        for (ScanResult result : wifiResults) {

                            String _ssid = result.SSID;
                            int signal = result.level;
                            String capabilities = result.capabilities;

                            // For example, results "DIRECT-AB12", "Home" and "x-smartcam" give two
                            // rows, and if "x-smartcam" was selected before, index becomes 1.
                            if (isWifiDirectCamera(_ssid)) {
                                WifiDirectCamera camera = new WifiDirectCamera();
                                camera.ssid = _ssid;
                                camera.signalLevel = signal;
                                camera.capabilities = capabilities;

                                mWifiDirectCameraList.add(camera);

                                if (_ssid.equals(ssid)) {
                                    index = mWifiDirectCameraList.size() - 1;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only a non-empty list stops the scan timeout and replaces the adapter. An empty
                // scan leaves the old adapter showing the cleared list and lets the timeout run.
                if (mWifiDirectCameraList != null && mWifiDirectCameraList.size() > 0) {
                    stopTimeOut();

                    initAdapter();
                }

                if (index >= 0) {
                    mAdapter.setSelectedPosition(index);
                }

            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                // Connectivity changes only matter after Next has started a join.
                if (!isNextClick) {
                    return;
                }

                try {

                    WifiInfo wifiInfo = mWifiManager.getConnectionInfo();

                    String CONNECTED_SSID = "";
                    if (wifiInfo.getSSID() == null) {
                        CONNECTED_SSID = "";
                    } else {
                        CONNECTED_SSID = wifiInfo.getSSID();
                    }

                    Log.d(TAG, "mNetworkId  = " + mNetworkId + "  , wifiInfo.getNetworkId() = " + wifiInfo.getNetworkId());
                    Log.d(TAG, "mConnectSsid  = " + mConnectSsid + "  , CONNECTED_SSID = " + CONNECTED_SSID + "  ,isConnectCamera = " + isConnectCamera);

                    /* 카메라 등록에서 다른 와이파이 연결됀경우 */
                    if (!CONNECTED_SSID.contains(mConnectSsid) && isConnectCamera) {
                        // NOT connected
                        isConnectCamera = false;

                        // When the phone settles on another network while a camera join is
                        // pending, setConnectAp runs again and sets mConnectSsid anew. Clearing
                        // isConnectCamera limits this to one retry per Next press. With
                        // mConnectSsid empty, the contains test always succeeds, so no retry
                        // happens.
                        mConnectSsid = "";

                        setConnectAp();
                    }

                    if (CONNECTED_SSID == null) {
                        return;
                    }

                    /* 카메라와 연결됀 경우 */
                    if (CONNECTED_SSID.contains("smartcam") || CONNECTED_SSID.contains("DIRECT-")) {

                        // Suspends the join timeout while the polling thread below confirms the
                        // link.
                        stopTimeOut(false);

                        // Each broadcast on a camera SSID starts its own thread. Every thread
                        // checks once per second that Wi-Fi is connected to a camera SSID.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                isConnectApThreadCancel = false;
                                while (isConnectApThreadCancel == false) {
                                    try {
                                        final String connectedSsid = mWifiManager.getConnectionInfo().getSSID();

                                        if (NetworkUtils.isWifiConnected(getActivity().getApplicationContext())) {
                                            if (connectedSsid.contains("smartcam") || connectedSsid.contains("DIRECT-")) {
                                                if (isConnected) {
                                                    // Another thread has already handled this
                                                    // connection.
                                                    return;
                                                }
                                                isConnected = true;
                                                getActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        isConnectApThreadCancel = true;
                                                        stopTimeOut(false);

                                                        // The serial request is sent
                                                        // DELAY_MOVE_TO_NEXT_ACTIVITY (7000 ms) after the
                                                        // camera link is first seen, unless the screen was
                                                        // left by then, and the timeout was already stopped
                                                        // above.
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (getActivity() != null) {
                                                                    requestHttpSerial(connectedSsid);
                                                                }
                                                            }
                                                        }, DELAY_MOVE_TO_NEXT_ACTIVITY);
                                                    }
                                                });
                                                break;
                                            }
                                        }

                                        // Waits a second between checks; an interrupt from the
                                        // timeout below ends the loop through the
                                        // InterruptedException branch.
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

                        // A new timeout covers the polling phase. On expiry it stops polling,
                        // leaves the camera network if still on it, reports the error and
                        // interrupts this thread.
                        startTimeOutCheck(new TimeOutListener() {
                            @Override
                            public void onTimeOut() {
                                try {

                                    isConnectApThreadCancel = true;

                                    String connectedSsid = mWifiManager.getConnectionInfo().getSSID();

                                    if (connectedSsid.contains("smartcam") || connectedSsid.contains("DIRECT-")) {
                                        disconnectWifiAp();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    notifyMessage(getString(R.string.wifi_direct_camera_ldesc_installer_status_error_dialog));

                                    thread.interrupt();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Unregisters first so a repeated onResume does not register the same receiver twice.
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * caught in diConnectBroadCast.
     */
    private void connectBroadCast() {
        diConnectBroadCast();

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            getActivity().registerReceiver(mReceivers, filter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void diConnectBroadCast() {
        try {
            getActivity().unregisterReceiver(mReceivers);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* http 컨넥션 */
    private void requestHttpSerial(final String ssid) {

        String whipAddress = NetworkUtils.getGatewayIp(getActivity().getApplicationContext());
        String httpAddress = unnamed.SessionManager.getInstance().prefs.getString("com.cysatro.android.mycontrol.camera_ap_url", String.format(HTTP_URL, whipAddress));
        final String url = String.format(HTTP_WIFI_DIRECT_SERIAL_URL, httpAddress);

        NetworkClient http = new NetworkClient();

        http.get(null, url, new NetworkResponseHandler() {
            @Override
            public void handleMessage(Message msg) {
                Log.d(TAG, "requestHttpSerial msg.what = " + msg.what);

                try {
                    // Case 0 treats msg.obj as the response body, case 1 is handled as a failure
                    // and case 3 does nothing. Other codes are ignored.
                    switch (msg.what) {

                        case 0: {

                            CharSequence response = "";
                            response = String.valueOf(msg.obj);

                            String body = String.valueOf(msg.obj);

                            ValueHolder deviceInfo = new ValueHolder();

                            VersionChecker.getInstance();
                            // The serial is read from the holder's fourth field, the model name
                            // from second and the software version from third.
                            deviceInfo = VersionChecker.parseDeviceInfo(deviceInfo, body);

                            String serial = deviceInfo.fourth;
                            String modelName = deviceInfo.second;
                            String swVersion = deviceInfo.third;

                            Log.d(TAG, "serial = " + serial + "   , modelName = " + modelName);

                            closeProgressDialog();

                            // Re-enables the other saved networks that enableNetwork with
                            // disableOthers true switched off while joining.
                            enableOtherAp();

                            // Clearing isNextClick stops the receiver from acting on later
                            // connectivity changes.
                            isNextClick = false;

                            // The fragment's own arguments bundle is reused, so the next view also
                            // receives wizardType. Without arguments a new bundle is used.
                            Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
                            // The SSID stored here is the connected SSID as returned by getSSID in
                            // the caller.
                            bundle.putString("intent_connect_id", ssid);

                            bundle.putString("intent_serial", serial);
                            bundle.putString("intent_model_name", modelName);
                            bundle.putString("intent_sw_version", swVersion);

                            // Removed before navigating so that a late broadcast does not act on
                            // this fragment.
                            diConnectBroadCast();

                            ViewNavigator.navigateTo(getActivity(), ViewFactory.ViewId.CAMERA_WIFI_DIRECT_N, bundle);

                            break;
                        }
                        case 1: {
                            // Resets isNextClick and isConnected so that pressing Next again can
                            // repeat the whole join and request.
                            closeProgressDialog();

                            isNextClick = false;

                            /*
                             *
                             * try again state
                             *
                             * */
                            isConnected = false;

                            try {
                                notifyMessage(getString(R.string.wifi_direct_camera_ldesc_installer_status_error_dialog));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;
                        }
                        case 3: {

                            break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    // A parsing or navigation exception stops the running timeout instead of
                    // leaving it to fire.
                    stopTimeOut();
                }
            }
        });
    }

    /**
     * Joins an open network. It first starts a timeout that, on expiry, clears isNextClick,
     * removes the added network and reports an error. It then records the SSID, drops the current
     * connection, adds an entry built with 999999 and enables it.
     */
    private void connectWifiAp(String ssid) {

        startTimeOutCheck(new TimeOutListener() {
            @Override
            public void onTimeOut() {

                Log.d(TAG, "connectWifiAp onTimeOut");
                isNextClick = false;

                if (mWifiManager != null) {
                    disconnectWifiAp();
                }
                notifyMessage(getString(R.string.wifi_direct_camera_ldesc_installer_status_error_dialog));
            }
        });

        try {
            mConnectSsid = ssid;

            mWifiManager.disconnect();

            WifiConfiguration wifiConfig = NetworkUtils.createOpenWifiConfig(ssid, 999999);

            mNetworkId = mWifiManager.addNetwork(wifiConfig);

            Log.d(TAG, "connectWifiAp mNetworkId = " + mNetworkId);

            List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();
            for (WifiConfiguration config : configurations) {
                // Every other returned entry is given priority 1, and each entry is logged.
                if (config.networkId != mNetworkId) {
                    config.priority = 1;
                }
                Log.d(TAG, "connectWifiAp config.SSID = " + config.SSID + ", config.status = " + config.status + ", config.priority = " + config.priority);
            }

            // disableOthers true disables every other saved network and asks Wi-Fi to connect to
            // this one; enableOtherAp undoes the disabling later.
            mWifiManager.enableNetwork(mNetworkId, true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * WPA variant. It reuses a saved entry whose SSID equals the built entry's SSID rather than
     * adding a duplicate, and otherwise adds the entry built with the password and 999999.
     */
    private void connectWifiAp(String ssid, String password) {
        Log.d(TAG, "connectWifiAp ssid = " + ssid);
        startTimeOutCheck(new TimeOutListener() {
            @Override
            public void onTimeOut() {
                Log.d(TAG, "connectWifiAp onTimeOut");
                isNextClick = false;

                if (mWifiManager != null) {
                    disconnectWifiAp();
                }
                notifyMessage(getString(R.string.wifi_direct_camera_ldesc_installer_status_error_dialog));
            }
        });

        try {
            mConnectSsid = ssid;

            mWifiManager.disconnect();

            WifiConfiguration wifiConfig = NetworkUtils.createWpaWifiConfig(ssid, 999999, password);

            List<WifiConfiguration> savedConfigs = mWifiManager.getConfiguredNetworks();
            WifiConfiguration savedConfig = null;

            for (int i = 0; i < savedConfigs.size(); i++) {
                Log.d(TAG, "DESAVDV ssid from stored wifi: " + savedConfigs.get(i).SSID);
                if (wifiConfig.SSID.equals(savedConfigs.get(i).SSID)) {
                    savedConfig = savedConfigs.get(i);
                    break;
                }
            }

            if (savedConfig != null) {
                mNetworkId = savedConfig.networkId;
            } else {
                mNetworkId = mWifiManager.addNetwork(wifiConfig);
            }

            Log.d(TAG, "connectWifiAp mNetworkId = " + mNetworkId + "  , ssid = " + ssid);

            List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();
            for (WifiConfiguration config : configurations) {
                if (config.networkId != mNetworkId) {
                    config.priority = 1;
                }
                Log.d(TAG, "connectWifiAp config.SSID = " + config.SSID + ", config.status = " + config.status + ", config.priority = " + config.priority);
            }

            Log.d(TAG, "DESAVDV enabling network: " + mNetworkId);
            mWifiManager.enableNetwork(mNetworkId, true);
            Log.d(TAG, "DESAVDV enabled network: " + mNetworkId);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing until connectWifiAp has recorded an id. Otherwise it drops and forgets that
     * network, then lets the phone return to its other saved networks.
     */
    private void disconnectWifiAp() {
        if (mNetworkId != -1) {
            mWifiManager.disconnect();
            mWifiManager.removeNetwork(mNetworkId);

            enableOtherAp();
        }
    }

    /**
     * Enables every saved network except the camera one, without disabling others, then asks the
     * manager to reconnect.
     */
    private void enableOtherAp() {
        List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();
        for (WifiConfiguration config : configurations) {
            if (mNetworkId != config.networkId) {
                mWifiManager.enableNetwork(config.networkId, false);
            }
        }

        if (mWifiManager != null) {
            mWifiManager.reconnect();
        }
    }

    /**
     * Accepts any SSID containing "smartcam". A "DIRECT-" SSID passes when the part after the
     * first dash contains "CAM" or is four characters long: "DIRECT-AB12" is accepted, "DIRECT-AB"
     * is rejected, and "DIRECT-" splits to one part and is rejected. "FOO-DIRECT-AB12" is rejected
     * because its second part is "DIRECT".
     */
    private boolean isWifiDirectCamera(String ssid) {

        if (NetworkUtils.isBlank(ssid)) {
            return false;
        }

        if (ssid.contains("smartcam")) {
            return true;

        } else if (ssid.contains("DIRECT-")) {
            String[] data = ssid.split("-");
            if (data.length < 2) {
                return false;
            }
            if (data[1].contains("CAM")) {
                return true;
            } else if (data[1].length() == 4) {
                return true;
            }
        }

        return false;
    }

    /**
     * Handles Next. It stops with a dialog when a Wi-Fi watchdog setting is reported on and named.
     * Otherwise it queries an already connected camera directly or starts joining the selected
     * one.
     */
    private void originalProcess() {
        boolean isWifiWatchdog = false;

        String whyIsPoor = NetworkUtils.getStringFromPackage(getActivity(),
                "com.android.settings",
                "wifi_watchdog_connectivity_check",
                "Unknown");
        if ("Unknown".equals(whyIsPoor)) {
            whyIsPoor = NetworkUtils.getStringFromPackage(getActivity(),
                    "com.android.settings",
                    "wifi_poor_network_detection",
                    "Unknown");
            if ("Unknown".equals(whyIsPoor)) {
                whyIsPoor = NetworkUtils.getStringFromPackage(getActivity(),
                        "com.android.settings",
                        "wifi_enable_watchdog_service",
                        "Unknown");
                // isWifiWatchdog is true only when the first two lookups found nothing and the
                // third found a value.
                isWifiWatchdog = !"Unknown".equals(whyIsPoor);
            }
        }

        boolean isWifiWhyIsPoor = false;
        try {
            isWifiWhyIsPoor = NetworkUtils.isWifiWatchdogEnabled(getActivity().getApplicationContext(), isWifiWatchdog);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // With the watchdog reported on and a name found, the dialog offers the Wi-Fi settings and
        // no join is attempted.
        if (isWifiWhyIsPoor && !whyIsPoor.equals("Unknown")) {
            showDefaultDialog(
                    getString(R.string.why_is_poor_title, whyIsPoor),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NetworkUtils.openWifiSettings(getActivity().getApplicationContext());
                        }
                    });
            return;
        }


        WifiDirectCamera camera = null;
        if (mAdapter != null) {
            camera = mAdapter.getSelectedCamera();
        }

        if (camera != null) {

            final String connectedSsid = mWifiManager.getConnectionInfo().getSSID();
            String ssid = camera.ssid;

            if (NetworkUtils.isBlank(connectedSsid) == false) {
                // If the phone is already on the selected network, for example connected
                // "DIRECT-AB12" in quotes against row DIRECT-AB12, the HTTP request goes out at
                // once. Its timeout only shows the error, and isNextClick stays false, so
                // connectivity broadcasts are not acted on in this path.
                if (connectedSsid.contains(ssid)) {
                    startTimeOutCheck(new TimeOutListener() {
                        @Override
                        public void onTimeOut() {
                            try {
                                notifyMessage(getString(R.string.wifi_direct_camera_ldesc_installer_status_error_dialog));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    requestHttpSerial(connectedSsid);

                    return;
                }
            }
        }

        // Fails only when no row is selected or the selected SSID is blank.
        if (setConnectAp() == false) {
            notifyMessage(getString(R.string.wifi_direct_camera_ldesc_installer_status_error_dialog));
        }

        // Set even when setConnectAp failed; it enables the single retry in the connectivity
        // handler.
        isConnectCamera = true;
    }

    /**
     * True after Next has started a join; the connectivity handler clears it when it retries
     * setConnectAp.
     */
    private boolean isConnectCamera = false;


    /**
     * Runs the same three lookups as originalProcess. Returns the found name, possibly "Unknown",
     * only when isWifiWatchdogEnabled reports true, and null otherwise.
     */
    private String getWhyIsPoor() {
        boolean isWifiWatchdog = false;

        String whyIsPoor = NetworkUtils.getStringFromPackage(getActivity(),
                "com.android.settings",
                "wifi_watchdog_connectivity_check",
                "Unknown");
        if ("Unknown".equals(whyIsPoor)) {
            whyIsPoor = NetworkUtils.getStringFromPackage(getActivity(),
                    "com.android.settings",
                    "wifi_poor_network_detection",
                    "Unknown");
            if ("Unknown".equals(whyIsPoor)) {
                whyIsPoor = NetworkUtils.getStringFromPackage(getActivity(),
                        "com.android.settings",
                        "wifi_enable_watchdog_service",
                        "Unknown");
                isWifiWatchdog = !"Unknown".equals(whyIsPoor);
            }
        }

        boolean isWifiWhyIsPoor = false;
        try {
            isWifiWhyIsPoor = NetworkUtils.isWifiWatchdogEnabled(getActivity().getApplicationContext(), isWifiWatchdog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isWifiWhyIsPoor ? whyIsPoor : null;
    }

    /**
     * Variant for Samsung on API level 28. After the watchdog check, it also stops with a dialog
     * pointing to data usage settings when a SIM is ready and mobile data is on. Otherwise it logs
     * that state with value 0 and continues like originalProcess.
     */
    private void samsungPieProcess() {
        // Always true when called from Next, which requires API level P exactly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                String whyIsPoor = getWhyIsPoor();

                if (whyIsPoor != null && !whyIsPoor.equals("Unknown")) {
                    showDefaultDialog(
                            getString(R.string.why_is_poor_title, whyIsPoor),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    NetworkUtils.openWifiSettings(getActivity().getApplicationContext());
                                }
                            });
                    return;
                } else {
                    boolean isMobileNetworkReady = isMobileNetworkReady(getContext());

                    if (isMobileNetworkReady) {
                        showDefaultDialog(
                                getString(R.string.why_is_poor_title_samsung_pie),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        NetworkUtils.openDataUsageSettings(getActivity().getApplicationContext());
                                    }
                                });
                        return;
                    } else {
                        Analytics.getInstance().trackDefaultEvent("Cameras_" + Session.getCountryCode(), "WifiDirectSetup", "Manufacturer:" + Build.MANUFACTURER + " Model : " + Build.MODEL + " isMobileNetworkReady = " + isMobileNetworkReady, 0L);
                    }
                }
            } catch (Exception e) {
                // An exception during these checks is logged and the flow continues to the join
                // below.
                Analytics.getInstance().trackDefaultEvent("Cameras_" + Session.getCountryCode(), "WifiDirectSetup", "ERROR exception :" + e.getMessage(), 0L);
            }
        }

        WifiDirectCamera camera = null;
        if (mAdapter != null) {
            camera = mAdapter.getSelectedCamera();
        }

        if (camera != null) {

            final String connectedSsid = mWifiManager.getConnectionInfo().getSSID();
            String ssid = camera.ssid;

            if (NetworkUtils.isBlank(connectedSsid) == false) {
                if (connectedSsid.contains(ssid)) {
                    startTimeOutCheck(new TimeOutListener() {
                        @Override
                        public void onTimeOut() {
                            try {
                                notifyMessage(getString(R.string.wifi_direct_camera_ldesc_installer_status_error_dialog));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    requestHttpSerial(connectedSsid);

                    return;
                }
            }
        }

        if (!setConnectAp()) {
            notifyMessage(getString(R.string.wifi_direct_camera_ldesc_installer_status_error_dialog));
        }

        isConnectCamera = true;
    }

    /**
     * True only with a ready SIM and the global "mobile_data" setting at 1. A missing setting
     * counts as 1, and any exception yields false.
     */
    private boolean isMobileNetworkReady(Context context) {
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY &&
                    Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1) == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
