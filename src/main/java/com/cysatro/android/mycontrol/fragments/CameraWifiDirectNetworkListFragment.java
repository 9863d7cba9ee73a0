/*
 * Lists the wireless networks that a camera reports over HTTP and sends the chosen network's
 * credentials back to the camera. On load, the fragment reads the camera identity from its
 * arguments and builds two URLs from a stored base URL, falling back to the phone's gateway
 * address. It then GETs the access-point list, which is parsed into ConnectInfo entries shown by
 * the inner adapter. Tapping an entry opens a confirm dialog for open networks or a password
 * dialog otherwise, and the Others button opens a dialog for typing an SSID and picking a security
 * type. Each path ends in requestPutHttpNetwork, which PUTs an XML body. On a success or error
 * response, or when a 30 s local timeout fires, it drops the phone's camera Wi-Fi link and
 * navigates onward with the camera identity.
 */
package com.cysatro.android.mycontrol.fragments;

import unnamed.DeviceModels;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriTextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

import unnamed.AppNavigator;
import unnamed.ConnectInfo;
import unnamed.Constants;
import unnamed.NetworkClient;
import unnamed.NetworkUtils;
import unnamed.NetworkResponseHandler;
import unnamed.TimeOutListener;
import unnamed.VersionChecker;

public class CameraWifiDirectNetworkListFragment extends CameraBaseFragment {
    private static final String TAG = CameraWifiDirectNetworkListFragment.class.getSimpleName();

    /**
     * Used both as the HTTP timeout of the PUT and as the local timeout check armed before it: 30
     * * 1000 = 30000 ms.
     */
    private static final int PUT_CAMERA_HTTP_TIMEOUT = 30 * 1000 ;

    /**
     * Bands for the value shown as signal strength in getView; the checks use strict greater-than,
     * so a value of exactly 80 falls into the middle band, not the full one.
     */
    private static final int WIFI_RSSI_POWER_FULL = 80;
    private static final int WIFI_RSSI_POWER_MIDDLE = 60;
    private static final int WIFI_RSSI_POWER_ROW = 40;

    /**
     * The LOWEST values gate the confirm button through text watchers, and the MAX values feed the
     * input length filter. For example, a 4-character WEP key keeps the button disabled, 5
     * characters enable it, and input stops at 26 characters.
     */
    private static final int WEP_LOWEST_LENGTH = 5;
    private static final int WPA_LOWEST_LENGTH = 8;
    private static final int WEP_MAX_LENGTH = 26;
    private static final int WPA_MAX_LENGTH = 64;

    /**
     * Compared case-insensitively with ConnectInfo.detail, both to route taps and to pick the lock
     * icon.
     */
    private static final String WIFI_OPEN = "open";
    /**
     * Each %s is filled with mBaseHttpUrl in init, so these paths are appended to the camera's
     * base URL.
     */
    private static final String HTTP_WIFI_DIRECT_AP_LIST_URL = "%s/device/network/aplist";
    private static final String HTTP_WIFI_DIRECT_AP_PUT_URL = "%s/device/network";

    /**
     * Filled in init, before initData sends the first request; an empty URL here means init has
     * not run.
     */
    private String mBaseHttpUrl = "";
    private WifiManager mWifiManager = null;
    private String mWifiDirectApListUrl = "";
    private String mWifiDirectApPutUrl = "";
    /**
     * Camera identity taken from the fragment arguments and handed on again in moveToNextActivity.
     */
    private String mSerial;
    private String mModelName;
    private String swVersion;
    @BindView(R.id.listView)
    protected ListView listView = null;
    @BindView(R.id.btnRefresh)
    protected SecondaryButton btnRefresh = null;
    @BindView(R.id.btnOthers)
    protected SecondaryButton btnOthers = null;



    /**
     * Replaced by a freshly parsed list on each successful list response; the current adapter
     * holds this same list object as its items.
     */
    private ArrayList<ConnectInfo> dataList = null;
    private WifiDirectNetworkAdapter mWifiDirectNetworkAdapter = null;

    /**
     * init must run before initData, because the list request uses the URLs that init builds.
     */
    @Override
    public void loadComponents() {
        init();
        initData();
        setSubheaderLabel(getString(R.string.title_wifi_direct_network));
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_wifi_direct_network_list;
    }


    /**
     * requestPutHttpNetwork disables the list while a PUT is pending, so returning to this
     * fragment makes the list tappable again.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            if(listView != null){
                listView.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Wires the list and both buttons, then derives the two camera URLs; the list and buttons are
     * read from view-bound fields, so this must run after binding.
     */
    private void init() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSerial = bundle.getString("intent_serial").toLowerCase();
            mModelName = bundle.getString("intent_model_name");
            swVersion = bundle.getString("intent_sw_version");
        }

        mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // getEntryAt gives null only when the adapter's list is empty, and the click
                    // is then ignored.
                    ConnectInfo connectInfo = mWifiDirectNetworkAdapter.getEntryAt(position);
                    if(connectInfo == null){
                        return;
                    }

                    String security = connectInfo.detail;

                    // A detail of "open" in any case gets a plain confirm with no password; any
                    // other value, including null, goes to the password dialog.
                    if(WIFI_OPEN.equalsIgnoreCase(security)){
                        showAPConnectDialog(connectInfo);
                    }else{
                        showApPasswordDialog(connectInfo);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The adapter was built over the same list object as dataList, so the clears empty the
        // visible rows before the new request is sent; the list stays empty if the new response
        // has no entries.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if(dataList != null){
                    dataList.clear();
                }
                if(mWifiDirectNetworkAdapter != null){
                    mWifiDirectNetworkAdapter.clear();
                }
                requestHttpApList();
            }
        });

        // Opens the manual-entry dialog for a network that is not in the list.
        btnOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showApPasswordDialog();
            }
        });
        String gatewayIP = NetworkUtils.getGatewayIp(getActivity().getApplicationContext());
        mBaseHttpUrl  = unnamed.SessionManager.getInstance().prefs.getString("com.cysatro.android.mycontrol.camera_ap_url", String.format("%s%s", "http://", gatewayIP));
        mWifiDirectApListUrl = String.format(CameraWifiDirectNetworkListFragment.HTTP_WIFI_DIRECT_AP_LIST_URL,mBaseHttpUrl);
        mWifiDirectApPutUrl = String.format(CameraWifiDirectNetworkListFragment.HTTP_WIFI_DIRECT_AP_PUT_URL,mBaseHttpUrl);
    }

    private void initData() {
        requestHttpApList();
    }


    /**
     * Called only when a non-empty list arrives, so a new adapter replaces the old one on each
     * such response.
     */
    private void initAdapter() {
        mWifiDirectNetworkAdapter = new WifiDirectNetworkAdapter(getActivity(), dataList);
        listView.setAdapter(mWifiDirectNetworkAdapter);
    }


    /**
     * Three separate try blocks, so a failure in one step does not skip the others. The sequence
     * is: disconnect, remove every saved network whose SSID contains either marker string, then
     * ask the Wi-Fi service to reassociate.
     */
    private void disconnectCameraWifi() {
        try {
            mWifiManager.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            List<WifiConfiguration> wifiConList = mWifiManager.getConfiguredNetworks();
            for (WifiConfiguration wc : wifiConList) {
                String conSsid = wc.SSID;
                // SSIDs in WifiConfiguration are usually stored in quotes, which is why the check
                // uses contains rather than equals.
                if (conSsid.contains("smartcam") || conSsid.contains("DIRECT-")) {
                    mWifiManager.removeNetwork(wc.networkId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mWifiManager != null) {
                mWifiManager.reassociate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Manual network dialog. Spinner position 0 hides the password and leaves connect enabled, 1
     * applies the WEP length rules and 2 applies the WPA rules, following the order of the
     * security array resource.
     */
    private void showApPasswordDialog(){
        final Dialog dialog = new Dialog(getActivity(), R.style.FullscreenDialog);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View dialogView = layoutInflater.inflate(R.layout.dialog_camera_device_ap_password, null);
        dialog.setContentView(dialogView);
        final EditText text = (EditText) dialogView.findViewById(R.id.cd_dialog_apSsid);
        final Spinner spinner = (Spinner) dialogView.findViewById(R.id.cd_dialog_spinner);
        final VeriTextView veriText = (VeriTextView) dialogView.findViewById(R.id.cd_dialog_message);
        final EditText passwordInput = (EditText) dialogView.findViewById(R.id.cd_dialog_password);
        final PrimaryButton confirmButton = (PrimaryButton) dialogView.findViewById(R.id.button_dialog_confirm);
        final SecondaryButton cancelButton = (SecondaryButton) dialogView.findViewById(R.id.button_dialog_cancel);
        confirmButton.setText(getString(R.string.button_connect));
        // Starting state, matching position 0, before the spinner reports its first selection.
        veriText.setVisibility(View.GONE);
        passwordInput.setVisibility(View.GONE);
        passwordInput.setHint(getString(R.string.title_wifi_direct_Security_WPA));
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getActivity(), R.array.cd_wifi_direct_security_array, android.R.layout.simple_spinner_item
        );

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Starts with the password shown in clear text; the checkbox toggles visibility
        // afterwards.
        NetworkUtils.setPasswordVisible(passwordInput, true);

        final CheckBox showPasswordCheck = (CheckBox) dialogView.findViewById(R.id.cd_dialog_password_visible);
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                NetworkUtils.setPasswordVisible(passwordInput, isChecked);
            }
        });

        spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // The text and the visibility checkbox are reset on every selection, so a
                        // key typed under one security type is not checked against another type's
                        // limits.
                        passwordInput.setText("");
                        showPasswordCheck.setChecked(false);
                        switch (position) {
                            case 0:
                                confirmButton.setEnabled(true);
                                veriText.setVisibility(View.GONE);
                                passwordInput.setVisibility(View.GONE);
                                showPasswordCheck.setVisibility(View.GONE);
                                // A limit of 0 blocks any input while the field is hidden for an
                                // open network.
                                passwordInput.setFilters(NetworkUtils.createLengthFilters(0));
                                break;
                            case 1:
                                confirmButton.setEnabled(false);
                                veriText.setVisibility(View.VISIBLE);
                                passwordInput.setVisibility(View.VISIBLE);
                                showPasswordCheck.setVisibility(View.VISIBLE);
                                passwordInput.setFilters(NetworkUtils.createLengthFilters(WEP_MAX_LENGTH));
                                // Enables connect from 5 characters. For example, "abcd" keeps the
                                // button disabled and "abcde" enables it, while the filter caps
                                // input at 26 characters.
                                passwordInput.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public final void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public final void afterTextChanged(Editable s) {
                                        int length = s.toString().length();
                                        confirmButton.setEnabled(length >= WEP_LOWEST_LENGTH);
                                    }
                                });
                                break;
                            case 2:
                                confirmButton.setEnabled(false);
                                veriText.setVisibility(View.VISIBLE);
                                passwordInput.setVisibility(View.VISIBLE);
                                showPasswordCheck.setVisibility(View.VISIBLE);
                                passwordInput.setFilters(NetworkUtils.createLengthFilters(WPA_MAX_LENGTH));
                                // Same pattern for WPA: connect is enabled from 8 characters and
                                // input is capped at 64.
                                passwordInput.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                    }

                                    @Override
                                    public final void onTextChanged(CharSequence s, int start, int before, int count) {

                                    }

                                    @Override
                                    public final void afterTextChanged(Editable s) {
                                        int length = s.toString().length();
                                        confirmButton.setEnabled(length >= WPA_LOWEST_LENGTH);
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public final void onNothingSelected(AdapterView<?> adapterView) {
                        System.out.println("onNothingSelected");
                    }
                }
        );


        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The SSID is always required, while a password is required only when the password
                // field is visible (WEP or WPA).
                String apSsid = text.getText().toString().trim();
                String selectSpinner = String.valueOf(spinner.getSelectedItem());
                // Converts the spinner label into the security value placed in the XML body.
                String security = getSecurity(selectSpinner);

                String passWord = passwordInput.getText().toString().trim();

                String ll = "ShowApPasswordDialog ssid = " + apSsid + " security = " + selectSpinner + " passWord = " + passWord;

                if (NetworkUtils.isBlank(apSsid)) {
                    notifyMessage(getString(R.string.msg_wifi_direct_ssid));
                    return;
                }

                // Sends when the verification text is hidden (open network) or when it is shown
                // and the password is not blank. The keyboard is hidden before the dialog goes
                // away.
                if ((veriText.getVisibility() == View.GONE)
                        || (veriText.getVisibility() == View.VISIBLE && !NetworkUtils.isBlank(passWord))) {
                    NetworkUtils.hideKeyboard(getActivity(), passwordInput);

                    requestPutHttpNetwork(security, apSsid, passWord);

                    dialog.dismiss();
                    return;
                }

                // Otherwise the dialog stays open and a hint message is shown.
                notifyMessage(getString(R.string.title_wifi_direct_Security_WPA));
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Password dialog for a network picked from the list; the SSID and security come from the
     * entry and are not typed.
     */
    private void showApPasswordDialog(final ConnectInfo ap) {

        final Dialog  dialog = new Dialog(getActivity(), R.style.FullscreenDialog);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View dialogView = layoutInflater.inflate(R.layout.dialog_camera_device_ap_password2,null);
        dialog.setContentView(dialogView);

        final EditText passwordInput = (EditText) dialogView.findViewById(R.id.et_camera_device_ap_password);
        passwordInput.setHint(getString(R.string.password_camera_device));

        final PrimaryButton confirmButton = (PrimaryButton) dialogView.findViewById(R.id.button_dialog_confirm);
        confirmButton.setText(getString(R.string.button_connect));
        // Stays disabled until a watcher added below sees enough characters for the detected
        // security type.
        confirmButton.setEnabled(false);

        final SecondaryButton cancelButton = (SecondaryButton) dialogView.findViewById(R.id.button_dialog_cancel);
        cancelButton.setText(getString(R.string.button_back));

        NetworkUtils.setPasswordVisible(passwordInput, true);
        CheckBox showPasswordCheck = (CheckBox) dialogView.findViewById(R.id.cd_dialog_password_visible_1);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                // The entry's detail string is sent as the security value as-is, without the
                // getSecurity mapping used by the manual dialog.
                String security = ap.detail;
                String networkSsid = ap.message;
                String passWord = passwordInput.getText().toString().trim();
                requestPutHttpNetwork(security, networkSsid, passWord);

                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // cancel, unlike the dismiss used by confirm, fires the cancel listener below,
                // which hides the keyboard.
                dialog.cancel();
            }
        });

        // Clears the field each time the dialog shows, then asks for the soft keyboard 300 ms
        // later through a Handler bound to the current thread's looper.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface arg0) {
                passwordInput.setText("");
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    private InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getApplicationContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);

                    @Override
                    public final void run() {

                        inputMethodManager.showSoftInput(passwordInput, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 300);
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface arg0) {
                NetworkUtils.hideKeyboard(getActivity(), passwordInput);
            }
        });

        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                NetworkUtils.setPasswordVisible(passwordInput, isChecked);
            }
        });


        // Checked in order, WEP first. A detail containing "WEP" or "1" gets WEP limits; otherwise
        // one containing "WPA" or "2" gets WPA limits, so "WPA2-PSK" takes the WPA branch. If the
        // detail is blank or matches neither, no watcher is added and connect stays disabled.
        String security = ap.detail;
        if (!NetworkUtils.isBlank(security)) {
            if (security.contains("WEP") || security.contains("1")){
                passwordInput.setFilters(NetworkUtils.createLengthFilters(WEP_MAX_LENGTH));
                passwordInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public final void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public final void afterTextChanged(Editable s) {
                        int length = s.toString().length();
                        confirmButton.setEnabled(length >= WEP_LOWEST_LENGTH);
                    }
                });
            }else if(security.contains("WPA") || security.contains("2")){
                passwordInput.setFilters(NetworkUtils.createLengthFilters(WPA_MAX_LENGTH));
                passwordInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public final void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public final void afterTextChanged(Editable s) {
                        int length = s.toString().length();
                        confirmButton.setEnabled(length >= WPA_LOWEST_LENGTH);
                    }
                });
            }
        }
        dialog.show();
    }


    /**
     * Confirm dialog for an open network, with the SSID as its title. The OK button, placed in the
     * negative slot, sends an empty password, and Back, in the positive slot, only closes the
     * dialog.
     */
    private void showAPConnectDialog(final ConnectInfo ap) {
        try {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
            alertBuilder.setTitle(ap.message).
                    setIcon(R.drawable.wifi_signal_positive).
                    setNegativeButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String security = ap.detail;
                            String networkSsid = ap.message;
                            String passWord = "";
                            requestPutHttpNetwork(security, networkSsid, passWord);
                            dialog.dismiss();
                        }
                    }).
                    setPositiveButton(R.string.button_back, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing
                        }
                    });

            AlertDialog dialog = alertBuilder.create();
            dialog.show();
            // The dialog's message view is looked up after show(); any exception here is caught by
            // the surrounding try.
            TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
            messageText.setGravity(Gravity.CENTER);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps spinner labels to protocol values: "None" or anything containing "OPEN" gives "OPEN",
     * "WEP" gives "WEP", and "WPA/WPA2 PSK" gives "WPA". Any other label is returned trimmed but
     * otherwise unchanged; for example, " WEP " gives "WEP".
     */
    private String getSecurity(final String security) {
        String wifiSecurity = security.trim();
        if (wifiSecurity.trim().equals("None") || wifiSecurity.contains("OPEN")) {
            wifiSecurity = "OPEN";
        } else if (wifiSecurity.trim().equals("WEP")) {
            wifiSecurity = "WEP";
        } else if (wifiSecurity.trim().equals("WPA/WPA2 PSK")) {
            wifiSecurity = "WPA";
        }

        return wifiSecurity;
    }


    /**
     * Fetches the camera's access-point list with a 20 s HTTP timeout after showing the progress
     * dialog; the result arrives in onResponse as a Message whose what field carries the result
     * code.
     */
    private void requestHttpApList() {

        showProgressDialog();

        NetworkClient httpClient = new NetworkClient(1);
        httpClient.setTimeout( 20 * 1000);
        httpClient.get(null, mWifiDirectApListUrl, new  NetworkResponseHandler () {
            @Override
            public final void onResponse(Message msg) {
                String ll = "requestAddCameara msg.what = " + msg.what;
                try {
                    switch (msg.what) {

                        // Code 0 is success: msg.obj holds the XML text that is parsed into
                        // ConnectInfo entries.
                        case 0:
                            String apListXml = String.valueOf(msg.obj);
                            // The extended flag is true only for the three model constants listed,
                            // and it is passed to the parser with the XML.
                            DeviceModels.Model cameraModel = NetworkUtils.findModel(mModelName);
                            boolean hasExtendedMode = false;
                            switch (cameraModel) {
                                case MODEL_SNH_E6411BN:
                                case MODEL_SNH_E6440BN:
                                case MODEL_SNH_C6440BN:
                                    hasExtendedMode = true;
                            }

                            dataList = VersionChecker.getInstance().parseApList(apListXml, hasExtendedMode);
                            // An empty or null parse keeps the current adapter, which after a
                            // refresh is already empty.
                            if (dataList != null && dataList.size() > 0) {
                                initAdapter();
                            }
                            stopTimeOut();

                            break;

                        // Code 1 is an error: a no-result message is shown.
                        case 1:
                            notifyMessage(getString(R.string.msg_wifi_direct_noresult));
                            stopTimeOut();

                            break;

                        // Code 3, labelled as a timeout in the PUT handler, takes no action here.
                        case 3:

                            break;
                    }
                } catch (Exception e) {
                    // The timeout is stopped even when handling the response throws.
                    e.printStackTrace();
                    stopTimeOut();
                }
            }
        });
    }


    /**
     * Escapes the SSID and password for XML and arms the 30 s timeout, whose expiry moves on
     * exactly as a response would. It then disables the list so no second network can be picked,
     * and PUTs the network XML to the camera.
     */
    private void requestPutHttpNetwork(String security, String ssid, String pw) {

        String ll = "requestPutHttpNetwork() , security = " + security + ", ssid = " + ssid + ", pw = " + pw;
        String ssidStr = getReplacePutHttpNetworkString(ssid);
        String passWordStr = getReplacePutHttpNetworkString(pw);
        startTimeOutCheck(PUT_CAMERA_HTTP_TIMEOUT, new TimeOutListener() {
            @Override
            public final void onTimeOut() {
                try {
                    moveToNextActivity();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        listView.setEnabled(false);

        // The security value is inserted without escaping and DHCP is always requested. For
        // example, SSID "Home", password "a&b" and security "WPA" produce
        // <ssid>Home</ssid><password>a&amp;b</password><security>WPA</security>.
        String xml = String.format("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><Network><selectedNetwork>Wireless</selectedNetwork>" +
                "<wireless><fromDHCP>True</fromDHCP><ssid>%s</ssid><password>%s</password><security>%s</security></wireless></Network>", ssidStr, passWordStr, security);

        // UTF-8 is a charset every Java platform must support, so the checked
        // UnsupportedEncodingException is not expected here.
        StringEntity entity = null;
        try {
            entity = new StringEntity(xml.trim(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        String httpurl = "=====    httpClient.put           mWifiDirectApPutUrl = " + mWifiDirectApPutUrl;

        NetworkClient httpClient = new NetworkClient();
        httpClient.setTimeout(PUT_CAMERA_HTTP_TIMEOUT);
        // The body is sent with content type application/xml and the same 30 s timeout as the
        // local check.
        httpClient.put(getActivity().getApplicationContext(), mWifiDirectApPutUrl, entity, "application/xml", new  NetworkResponseHandler() {
            @Override
            public final void onResponse(Message msg) {
                String ll = "requestPutHttpNetwork msg.what = " + msg.what;
                try {

                    switch (msg.what) {
                        // Both success (0) and error (1) navigate onward and stop the local
                        // timeout, so the outcome of the PUT does not change the next screen.
                        case 0:
                            String tt1 = TAG + " ## ------------------RESULT_SUCCESS------------------- ";
                            String responseBody = String.valueOf(msg.obj);
                            moveToNextActivity();
                            stopTimeOut();
                            break;

                        case 1:
                            tt1 = TAG + " ## ---------------RESULT_ERROR ---------------";
                            moveToNextActivity();
                            stopTimeOut();
                            break;

                        // Cancel (2) and timeout (3) leave the local timeout armed, so its
                        // listener still calls moveToNextActivity after 30 s.
                        case 2:
                            tt1 = TAG + " ## ---------------RESULT_CANCEL ---------------";
                            break;

                        case 3:
                            tt1 = TAG + " ## ---------------RESULT_TIMEOUT ---------------";
                            break;

                        default:
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    stopTimeOut();
                }
            }
        });
    }

    // Escapes XML special characters so the value can be embedded in the request body
    private String getReplacePutHttpNetworkString(String pw) {
        // Surrounding whitespace is trimmed from both the SSID and the password, and a blank or
        // whitespace-only value becomes an empty element.
        String password = pw.trim();
        if (NetworkUtils.isBlank(password)) {
            return "";
        }
        // "&" must be replaced before "<" and ">", or the "&" inside "&lt;" and "&gt;" would be
        // escaped a second time. For example, "a<b&c" becomes "a&lt;b&amp;c".
        if (password.contains("&")) {
            password = password.replace("&", "&amp;");
        }

        if (password.contains("<")) {
            password = password.replace("<", "&lt;");
        }

        if (password.contains(">")) {
            password = password.replace(">", "&gt;");
        }

        return password;
    }


    /**
     * Runs its work through runOnUiThread, so it behaves the same whether called from the timeout
     * listener or from a response handler. It can be reached more than once, from a response and
     * from the timeout, because cancel and timeout results do not stop the timer.
     */
    private void moveToNextActivity() {

        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // The phone's link to the camera network is dropped before navigating away.
                    disconnectCameraWifi();
                    // The fragment's own arguments are reused. The three identity keys are written
                    // back only when they are not blank, with the serial lowercased again.
                    Bundle args = getArguments();
                    if (args == null) {
                        args = new Bundle();
                    }

                    if (!NetworkUtils.isBlank(mSerial)) {
                        args.putString("intent_serial",mSerial.toLowerCase());
                    }
                    if (!NetworkUtils.isBlank(mModelName)) {
                        args.putString("intent_model_name",mModelName);
                    }
                    if (!NetworkUtils.isBlank(swVersion)) {
                        args.putString("intent_sw_version",swVersion);
                    }

                    // Navigates with a back stack entry, so Back returns to this list.
                    AppNavigator.navigateWithBackStack(getActivity(),ViewFactory.ViewId.CAMERA_WIFI_DIRECT_W,args);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Adapter over the parsed ConnectInfo list, using message as the SSID, detail as the security
     * type and retryCount as the signal value.
     */
    final class WifiDirectNetworkAdapter extends ArrayAdapter {
        private final LayoutInflater inflater;
        private final int layoutResourceId;
        private ArrayList<ConnectInfo> items;

        @Override
        public final Object getItem(int position) {
            return getEntryAt(position);
        }

        WifiDirectNetworkAdapter(Context context, ArrayList<ConnectInfo> dataList) {
            super(context, R.layout.item_wifi_list, dataList);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutResourceId = R.layout.item_wifi_list;
            items = dataList;
        }

        /**
         * Returns null only for a null or empty list; an out-of-range position on a non-empty list
         * still throws from ArrayList.get.
         */
        public final ConnectInfo getEntryAt(int position) {
            if (items != null && items.size() > 0) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public final int getCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }

        /**
         * Reuses convertView when given, but looks up the three child views on every call.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(layoutResourceId, parent, false);
            }

            ConnectInfo ap = items.get(position);
            TextView wifiSsid = (TextView) convertView.findViewById(R.id.wifi_ssid);
            ImageView wifiSecurity = (ImageView) convertView.findViewById(R.id.wifi_security);
            ImageView wifiPower = (ImageView) convertView.findViewById(R.id.wifi_signal);

            wifiSsid.setText(ap.message);

            String security = ap.detail;
            // lock_item_normal is used for open networks; lock_item is used for every other value,
            // including null.
            wifiSecurity.setImageResource(security != null && security.equalsIgnoreCase(WIFI_OPEN) ? R.drawable.lock_item_normal : R.drawable.lock_item);

            // Bands: above 80 gives the right icon, 61 to 80 middle, 41 to 60 low, and 40 or less
            // the base wifi_signal icon. For example, 75 gives middle and 40 gives the base icon.
            int rssi = ap.retryCount;
            if (rssi > WIFI_RSSI_POWER_FULL) {
                wifiPower.setImageResource(R.drawable.wifi_signal_right);
            } else if (WIFI_RSSI_POWER_FULL >= rssi && rssi> WIFI_RSSI_POWER_MIDDLE) {
                wifiPower.setImageResource(R.drawable.wifi_signal_middle);
            } else if (WIFI_RSSI_POWER_MIDDLE>= rssi && rssi > WIFI_RSSI_POWER_ROW) {
                wifiPower.setImageResource(R.drawable.wifi_signal_low);
            } else {
                wifiPower.setImageResource(R.drawable.wifi_signal);
            }
            return convertView;
        }
    }
}
