/*
 * Lets the user view and change the Wi-Fi network a camera uses, talking to the camera through
 * mXmppIPC commands and the six reply listeners registered in initCallback. loadComponents reads
 * the arguments and model, wires the views and sends the opening query. The listeners store each
 * reply in mDataManager and then either send the next command or call refreshUI. refreshUI
 * dispatches on mHttpResultType: a GET or SELECT result redraws the access point list through
 * drawAPlist, while a SET result posts to mHandler, which opens the setup-complete screen. The two
 * password dialogs and the open-network dialog all end in requestAPSet, and each request method
 * starts the base class timeout that refreshUI stops. Models for which NetworkUtils.isBnModel is
 * true use the 6xxx data blocks and commands; all others use the older ones.
 */
package com.cysatro.android.mycontrol.fragments;

import unnamed.DeviceModels;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriSwitch;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.priveria.shc.data.RosterInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import unnamed.Analytics;
import unnamed.AppNavigator;
import unnamed.Session;
import unnamed.NetworkItem;
import unnamed.NetworkListAdapter;
import unnamed.TimeOutListener;
import unnamed.DataManager;
import unnamed.TaskMonitor;
import unnamed.Constants;
import unnamed.AccessPoint;
import unnamed.UserInfoBlock;
import unnamed.FlagBlock;
import unnamed.RawBlock;
import unnamed.TextBlock;
import unnamed.WifiList;
import unnamed.WifiList6410;
import unnamed.NetworkUtils;
import unnamed.IpcListenerSet;
import unnamed.NetworkListener;
import unnamed.WifiListListener;
import unnamed.NetworkListener6xxx;
import unnamed.WifiList6410Listener;
import unnamed.ExtensionDataListener;
import unnamed.Dot11Listener6xxx;

/**
 * Also acts as the checked-change listener of the enable switch, which setCheckBoxListener
 * attaches; see onCheckedChanged.
 */
public class CameraConfigNetworkFragment extends CameraBaseFragment implements CompoundButton.OnCheckedChangeListener {

    private static final int DIALOG_TASKING = 1;

    /**
     * Both dialogs cap WEP passwords at WEP_MAX_LENGTH characters with an input filter, and enable
     * Connect only from WEP_LOWEST_LENGTH characters up.
     */
    private static final int WEP_LOWEST_LENGTH = 5;

    private static final int WEP_MAX_LENGTH = 26;

    /**
     * WPA passwords follow the same pattern: they are capped at 64 characters and Connect is
     * enabled from 8 characters up.
     */
    private static final int WPA_LOWEST_LENGTH = 8;

    private static final int WPA_MAX_LENGTH = 64;
    /**
     * These four values do several jobs. They are the states of mHttpResultType, the filter codes
     * the reply listeners switch on, and the second argument of every sendCommand call. GET (0)
     * and SELECT (1) are also reused as plain indexes; for example, SELECT picks the locked icon
     * from getSecurityResource.
     */
    private static final int HTTP_RESULT_TYPE_GET = 0;
    private static final int HTTP_RESULT_TYPE_SELECT = HTTP_RESULT_TYPE_GET + 1;
    private static final int HTTP_RESULT_TYPE_SET = HTTP_RESULT_TYPE_SELECT + 1;
    private static final int HTTP_RESULT_TYPE_NONE = -1;
    /**
     * mHandler turns this message code into navigation to the setup-complete screen, and msg.obj
     * carries the SSID.
     */
    private static final int HANDLER_MOVE_NETWORK_SETUP_COMPLETE = 100;
    private static final String TAG = CameraConfigNetworkFragment.class.getSimpleName();

    /**
     * Backs the ListView adapter. drawAPlist clears and refills it in display order.
     */
    private final ArrayList<NetworkItem> oNetworkProfile = new ArrayList<>();

    private String mJid;
    private String mPrivateKey;
    private String mSelectedSSid;
    private int mWizardType;
    /**
     * Parallel to mSSIDList and to the rows drawAPlist builds: entry i is 0 for an open network
     * and 1 for a secured one. Both arrays are null until the first drawAPlist, and the row click
     * handler reads them.
     */
    private int[] mSecurityOpenArray = null;
    private String[] mSSIDList = null;
    /**
     * Index 0 is the open icon and index 1 the locked icon, so a secured flag of 0 or 1 picks the
     * icon directly.
     */
    private final int[] getSecurityResource = new int[]{R.drawable.wifi_security_open, R.drawable.wifi_security_locked};
    /**
     * Indexed 0 to 3 by AccessPoint.signalLevel; the demo row uses index 3.
     */
    private final int[] getSignalResource = new int[]{R.drawable.wifi_signal_0, R.drawable.wifi_signal_1, R.drawable.wifi_signal_2,
            R.drawable.wifi_signal_3};

    @BindView(R.id.network_layout)
    RelativeLayout mNetwork_layout;

    @BindView(R.id.network_layout_CheckBox)
    VeriSwitch mNetwork_layout_CheckBox;

    @BindView(R.id.network_layout_list)
    ListView mNetwork_layout_list;

    @BindView(R.id.mIPCCamera_Network_Button_Others)
    SecondaryButton mBtnOthers;

    @BindView(R.id.mIPCCamera_Network_CMD_Refresh)
    SecondaryButton mBtnRefresh = null;

    /**
     * Created in initNetwork; setHttpCompleteUISetType posts the navigation message through it.
     */
    private Handler mHandler = null;
    /**
     * Both tokens are read from the wired-setting block when the 6xxx wired-setting reply arrives,
     * and both are forwarded to the setup-complete screen. The wireless token is also sent back
     * with sendRequest and becomes the title of the extension block in requestAPSet. For other
     * models they stay null.
     */
    private String mPrevWiredSettingToken = null;
    private String mPrevWirelessSettingToken = null;

    private DataManager mDataManager = null;
    /**
     * Chooses how refreshUI applies the next reply. requestGetAndSelect and requestAPSet set it,
     * and refreshUI resets it to NONE. A reply that arrives with no request pending therefore only
     * closes the progress dialog.
     */
    private int mHttpResultType = HTTP_RESULT_TYPE_NONE;
    private RosterInfo mRosterInfo = null;
    /**
     * Stays empty if the roster lookup throws. initData then leaves the screen, and
     * requestGetAndSelect sends nothing while the name is blank.
     */
    private String mModelName = "";

    /**
     * False until the first refreshUI completes. While it is false, onCheckedChanged only updates
     * the buttons, so the setChecked call made while applying the first reply sends no new
     * request.
     */
    private boolean isFirstRun = false;

    /**
     * Spinner position chosen in the manual-entry dialog. It is reset to 0 each time that dialog
     * is built and read when Connect is pressed.
     */
    int secured_pos_dialog = 0;

    /**
     * Passed to every startTimeOutCheck call here. When it fires, it reports the camera as
     * unreachable and returns to the camera list.
     */
    private TimeOutListener mOnTimeOutListener = new TimeOutListener() {
        @Override
        public final void onTimeOut() {
            notifyMessage(getString(R.string.camconf_camera_unreachable));
            AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.CAMERA_LIST, null);
        }
    };

    /**
     * Older-model network reply. A SELECT-filter reply stores the network settings block and asks
     * for command 151. A GET-filter reply goes straight to refreshUI, which reads networkData.
     */
    private NetworkListener networkListener = new NetworkListener() {
        @Override
        public final void onReceiveCmdNetwork(int filter, UserInfoBlock configData) {
            switch(filter) {
                case HTTP_RESULT_TYPE_GET:
                    refreshUI();
                    break;
                case HTTP_RESULT_TYPE_SELECT:
                    mDataManager.networkData = configData;
                    mXmppIPC.sendCommand(151, HTTP_RESULT_TYPE_GET, mJid);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Older-model scan reply. On SELECT it stores the scan list and calls refreshUI, which draws
     * the list through drawAPlist; GET replies are ignored.
     */
    private WifiListListener wirelessListener = new WifiListListener() {
        @Override
        public final void onReceiveCmdWireless(int filter, WifiList wirelessData) {
            switch(filter) {
                case HTTP_RESULT_TYPE_GET:

                    break;
                case HTTP_RESULT_TYPE_SELECT:
                    mDataManager.wifiList = wirelessData;
                    refreshUI();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 6xxx wired-setting reply. On SELECT it stores the block, keeps both previous-setting tokens
     * and asks for command 1010. On GET, setHttpCompleteUICheckBox decides from the switch whether
     * to query the list again.
     */
    private NetworkListener6xxx networkListener6xxx = new NetworkListener6xxx() {
        @Override
        public final void onReceiveCmdNetwork6410(int filter, FlagBlock networkData6410) {
            switch(filter) {
                case HTTP_RESULT_TYPE_GET:
                    setHttpCompleteUICheckBox();
                    break;
                case HTTP_RESULT_TYPE_SELECT:
                    mDataManager.wiredSetting = networkData6410;
                    mPrevWiredSettingToken = networkData6410.readString(FlagBlock.altNameField);
                    mPrevWirelessSettingToken = networkData6410.readString(FlagBlock.altNoteField);
                    mXmppIPC.sendCommand(1010, HTTP_RESULT_TYPE_GET, mJid);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 6xxx scan reply. On SELECT it stores the scan list and asks for command 1009; GET replies
     * are ignored.
     */
    private WifiList6410Listener wirelessListener6xxx = new WifiList6410Listener() {
        @Override
        public final void onReceiveCmdWireless6410(int filter, WifiList6410 wirelessData6410) {
            switch(filter) {
                case HTTP_RESULT_TYPE_GET:

                    break;
                case HTTP_RESULT_TYPE_SELECT:
                    mDataManager.wifiList6410 = wirelessData6410;
                    mXmppIPC.sendCommand(1009, HTTP_RESULT_TYPE_GET, mJid);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 6xxx extension reply. On SELECT it stores the block whose content
     * setHttpCompleteUISelectType uses as the current SSID, then sends the previous wireless token
     * through sendRequest. On GET it calls refreshUI.
     */
    private ExtensionDataListener ifExListener6xxx = new ExtensionDataListener() {
        @Override
        public final void onReceiveCmdIfEx6410(int filter, TextBlock ifExData6410) {
            switch(filter) {
                case HTTP_RESULT_TYPE_GET:
                    refreshUI();
                    break;
                case HTTP_RESULT_TYPE_SELECT:
                    mDataManager.extensionData = ifExData6410;
                    mXmppIPC.sendRequest(mJid, mPrevWirelessSettingToken);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 6xxx device-info reply. On SELECT it stores the block whose payload setHttpCompleteUIGetType
     * uses as the current SSID, then calls refreshUI.
     */
    private Dot11Listener6xxx dot11Listener6xxx = new Dot11Listener6xxx() {
        @Override
        public final void onReceiveCmdDot11(int filter, RawBlock dot11Data6410) {
            switch(filter) {
                case HTTP_RESULT_TYPE_GET:

                    break;
                case HTTP_RESULT_TYPE_SELECT:
                    mDataManager.deviceInfo = dot11Data6410;
                    refreshUI();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_camera_config_network;
    }

    @Override
    public void loadComponents() {

        if (Session.isAppMode()) {
            // No checked-change listener is attached yet, so checking the switch here sends
            // nothing.
            mNetwork_layout_CheckBox.setChecked(true);
            setSubheaderLabel(getString(R.string.camconf_network_settings));
            // The demo row uses the same highlight color as the current network in drawAPlist, the
            // locked icon (index 1) and the top signal icon.
            oNetworkProfile.add(new NetworkItem(getString(R.string.camconf_demo_network),
                    -16202773, getSecurityResource[HTTP_RESULT_TYPE_SELECT], getSignalResource[3]));
            NetworkListAdapter adapter = new NetworkListAdapter(getContext(), oNetworkProfile);
            for (NetworkItem networkItem : oNetworkProfile) {
                new StringBuilder("NetworkItem SSID ==> ").append(networkItem.ssid);
            }
            mNetwork_layout_list.setAdapter(adapter);
            mNetwork_layout_list.setVisibility(View.VISIBLE);
            return;
        }

        initData();
        init();
        initUI();
        initEvent();
        initNetwork();

        requestGetAndSelect(false);
    }

    /**
     * Both buttons start disabled. onCheckedChanged enables them once the switch turns on,
     * including when the first reply turns it on.
     */
    private void initUI() {
        mBtnOthers.setEnabled(false);

        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                requestGetAndSelect(true);
            }
        });
        mBtnRefresh.setEnabled(false);
        setSubheaderLabel(mRosterManager.getRosterInfo(mJid).getNickName());
    }

    /**
     * Reads the camera JID and private key from the arguments and looks up the model name. If no
     * name is found, it logs an analytics event, reports the camera unreachable and navigates to
     * the camera list. loadComponents still runs the remaining init steps afterwards.
     */
    private void initData() {

        isFirstRun = false;
        if(getArguments() != null) {
            mJid = getArguments().getString("JID");
            mPrivateKey = getArguments().getString("privateKey");
        }

        try {
            mModelName = mRosterManager.getModelName(mJid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(NetworkUtils.isBlank(mModelName)) {
            Analytics.getInstance().trackDefaultEvent("Configuration", "Network_communication_KO", mRosterManager.getRosterInfo(mJid).getSerial(), 0L);
            notifyMessage(getString(R.string.camconf_camera_unreachable));
            AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.CAMERA_LIST, null);
        }
    }

    /**
     * The Others button opens the manual-entry dialog, stretched to the full width.
     */
    private void initEvent() {

        mBtnOthers.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Dialog dialog = showApPasswordDialog();
                // The attributes are applied after show() so they replace
                // those the window gets when shown.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.show();
                dialog.getWindow().setAttributes(layoutParams);
            }
        });
    }

    /**
     * new Handler() binds to the looper of the thread that calls initNetwork, so the navigation
     * runs on that thread whichever thread posts the message.
     */
    private void initNetwork() {
        mHandler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                if(msg.what == HANDLER_MOVE_NETWORK_SETUP_COMPLETE) {
                    String _ssid = (String) msg.obj;

                    Bundle bundle = new Bundle();
                    // The bundle carries everything the setup-complete screen is given here,
                    // including both previous-setting tokens, which are null for older models.
                    bundle.putInt("wizardType", mWizardType);
                    bundle.putString("extras_ssid", _ssid);
                    bundle.putString("JID", mJid);
                    bundle.putString("privateKey", mPrivateKey);
                    bundle.putString("prevWiredSettingTokenKey", mPrevWiredSettingToken);
                    bundle.putString("prevWirelessSettingTokenKey", mPrevWirelessSettingToken);

                    AppNavigator.navigateWithBackStack((BaseActivity)getActivity(), ViewFactory.ViewId.CAMERA_NETWORK_SETUP_COMPLETE, bundle);
                }
            }
        };
    }

    /**
     * Reads the wizard type, with TYPE_WIZARD_NONE as the default. It then attaches the switch
     * listener, hides the list until a reply arrives and makes the whole row toggle the switch.
     */
    private void init() {
        Bundle extras = getArguments();
        if(extras != null) {
            mWizardType = extras.getInt("wizardType", TYPE_WIZARD_NONE);
        } else {
            mWizardType = TYPE_WIZARD_NONE;
        }

        setCheckBoxListener();
        mNetwork_layout_list.setVisibility(View.GONE);

        mNetwork_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Toggling goes through setChecked, so onCheckedChanged runs just as it does for a
                // direct tap.
                mNetwork_layout_CheckBox.setChecked(!mNetwork_layout_CheckBox.isChecked());
            }
        });

        // Chooses which dialog to open from the arrays drawAPlist filled, where pos is the
        // adapter's item id for the row. Example: with three networks and row 1 secured, size is 3
        // and pos 1 gives isOpen false, so the password dialog for that SSID opens. A pos equal to
        // size opens the manual-entry dialog instead. Any exception, such as the arrays still
        // being null, is caught and printed.
        mNetwork_layout_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    int size = mSecurityOpenArray.length, pos = (int) mNetwork_layout_list.getItemIdAtPosition(position);
                    String apName = (String) mNetwork_layout_list.getItemAtPosition(position);
                    boolean isOpen = false;
                    if(mSecurityOpenArray != null) {
                        for(int i = HTTP_RESULT_TYPE_GET; i < size; ++i) {
                            if(pos == i) {
                                isOpen = mSecurityOpenArray[i] == 0;
                            }
                        }
                    }

                    // The selected SSID is looked up by row position, while the open flag is
                    // looked up by item id.
                    mSelectedSSid = mSSIDList[position];
                    if(size == pos) {
                        Dialog dialog = showApPasswordDialog();
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.copyFrom(dialog.getWindow().getAttributes());
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        dialog.show();
                        dialog.getWindow().setAttributes(layoutParams);
                    }
                    else if(isOpen) {
                        showAPConnectDialog(apName);
                    } else {
                        Dialog dialog = showApPasswordDialog(apName);
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                        layoutParams.copyFrom(dialog.getWindow().getAttributes());
                        // Unlike the manual-entry dialog, this password dialog fills the height as
                        // well as the width.
                        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        dialog.show();
                        dialog.getWindow().setAttributes(layoutParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // On these four models the switch is hidden and the row no longer toggles it, so the
        // network cannot be turned off from this screen.
        DeviceModels.Model model = NetworkUtils.findModel(mModelName);
        switch(model) {
            case MODEL_SNH_C6415BN:
            case MODEL_SNH_E6110BN:
            case MODEL_SNH_C6111BN:
            case MODEL_SNH_C6112BN:
                if(mNetwork_layout != null) {
                    mNetwork_layout.setBackgroundColor(0x0);
                    mNetwork_layout.setOnClickListener(null);
                }
                if(mNetwork_layout_CheckBox != null) {
                    mNetwork_layout_CheckBox.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void initCallback() {
        if(mDataManager == null) {
            mDataManager = new DataManager();
        }

        IpcListenerSet receiveChatManager = new IpcListenerSet();
        receiveChatManager.onReceiveCmdNetworkListener = networkListener;
        receiveChatManager.onReceiveCmdNetworkListener6410 = networkListener6xxx;
        receiveChatManager.onReceiveCmdWirelessListener = wirelessListener;
        receiveChatManager.onReceiveCmdWirelessListener6410 = wirelessListener6xxx;
        receiveChatManager.onReceiveCmdIfExListener6410 = ifExListener6xxx;
        receiveChatManager.onReceiveCmdDot11Listener6410 = dot11Listener6xxx;
        mReceiveChatManager.setIceCallback(getActivity(), receiveChatManager);
    }

    private void setCheckBoxListener() {
        this.mNetwork_layout_CheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Rebuilds the list from the stored scan for the current model, marking term as the current
     * network. Example: a scan of A, B, C with term B gives rows B, A, C, with B highlighted and
     * mSSIDList set to [B, A, C]. With no match, index stays -1 and the scan order is kept. An
     * empty scan clears oNetworkProfile and returns without touching the adapter.
     */
    private void drawAPlist(String term) {
        ArrayList tableArray;
        if(NetworkUtils.isBnModel(mModelName)) {
            tableArray = mDataManager.wifiList6410.readNetworks();
        } else {
            tableArray = mDataManager.wifiList.readNetworks();
        }

        int tableArraySize = tableArray.size();
        // The arrays are sized to the full scan, so the two loops below together write exactly
        // tableArraySize rows.
        mSecurityOpenArray = new int[tableArraySize];
        mSSIDList = new String[tableArraySize];
        oNetworkProfile.clear();
        if(tableArraySize <= 0) {
            return;
        }

        Iterator tableArrayIt = tableArray.iterator();
        while (tableArrayIt.hasNext()) {
            AccessPoint version = (AccessPoint) tableArrayIt.next();
            new StringBuilder("NetworkItem prev SSID, LEVEL ==> ").append(version.ssid).append(", ").append(version.signal);
        }

        DeviceModels.Model model = NetworkUtils.findModel(mModelName);
        switch(model) {
            case MODEL_SNH_E6411BN:
            case MODEL_SNH_E6440BN:
            case MODEL_SNH_C6440BN:
                // Sorts strongest signal first. Example: signals -40 and -70 give -70 - (-40) =
                // -30, so the -40 entry comes first. Other models keep the order the camera sent.
                Collections.sort(tableArray, new Comparator() {
                    public final int compare(Object o1, Object o2) {
                        AccessPoint profile1 = (AccessPoint) o1;
                        AccessPoint profile2 = (AccessPoint) o2;
                        return profile2.signal - profile1.signal;
                    }
                });

                break;
            default:
                break;
        }

        // The AP matching the current SSID goes first, the others follow in list order.
        int currentIndex = -1;
        int index = -1;
        for (int i = 0; i < tableArraySize; i++) {
            AccessPoint version = (AccessPoint) tableArray.get(i);
            String ssid = version.ssid;
            // Only the first AP with the current SSID moves to the top. A later duplicate is
            // placed by the second loop but still gets the highlight color.
            if (currentIndex < 0 && ssid.equals(term)) {
                int color = ssid.equals(term) ? -16202773 : Color.BLACK;
                String security = version.security;
                int secured;
                // Security text containing WPA or WEP counts as secured (1); anything else,
                // including empty text, counts as open (0).
                if (!security.trim().contains("WPA") && !security.trim().contains("WPA2") && !security.trim().contains("WEP")) {
                    secured = 0;
                } else {
                    secured = 1;
                }
                mSSIDList[0] = ssid;
                mSecurityOpenArray[0] = secured;
                // version.signalLevel indexes the four-entry signal array, so it must be 0 to 3.
                oNetworkProfile.add(new NetworkItem(ssid, color, getSecurityResource[secured], getSignalResource[version.signalLevel]));
                currentIndex = i;
                index = 0;
            }
        }

        for (int i = 0; i < tableArraySize; i++) {
            if (i != currentIndex) {
                AccessPoint version = (AccessPoint) tableArray.get(i);
                String security = version.security;
                int secured;
                if (!security.trim().contains("WPA") && !security.trim().contains("WPA2") && !security.trim().contains("WEP")) {
                    secured = 0;
                } else {
                    secured = 1;
                }
                // index is 0 if a current AP was placed and -1 otherwise, so pre-incrementing puts
                // the first remaining AP at 1 or 0.
                index++;
                mSecurityOpenArray[index] = secured;
                mSSIDList[index] = version.ssid;
                int color = version.ssid.equals(term) ? -16202773 : Color.BLACK;
                oNetworkProfile.add(new NetworkItem(version.ssid, color, getSecurityResource[secured], getSignalResource[version.signalLevel]));
            }
        }

        NetworkListAdapter adapter = new NetworkListAdapter(this.getContext(), oNetworkProfile);
        for (NetworkItem networkItem : oNetworkProfile) {
            new StringBuilder("NetworkItem SSID ==> ").append(networkItem.ssid);
        }

        mNetwork_layout_list.setAdapter(adapter);
        mNetwork_layout_list.setVisibility(View.VISIBLE);
    }

    /**
     * Confirms joining an open network. The negative button is labelled Connect and the positive
     * one Cancel. Both re-enable TaskMonitor, which stays disabled while the dialog is up. Connect
     * sends an empty password with the open security value the model expects: "0" for 6xxx models
     * and "OPEN" otherwise, matching getSecurity.
     */
    private void showAPConnectDialog(final String ssid) {
        try {
            TaskMonitor.getInstance().enabled = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(ssid).setIcon(R.drawable.ic_wifi_ap).setNegativeButton(getString(R.string.camconf_connect), new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int id) {
                    TaskMonitor.getInstance().enabled = true;
                    String secured = NetworkUtils.isBnModel(mModelName) ? "0" : "OPEN";
                    requestAPSet("1", secured, ssid, "");
                }
            }).setPositiveButton(getString(R.string.camconf_cancel), new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int id) {
                    TaskMonitor.getInstance().enabled = true;
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
            textView.setGravity(Gravity.CENTER);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Password dialog for a network from the scan list. It finds the first AP with this SSID in
     * the stored scan and converts its security text with getSecurity. It then sets the length
     * rules: WEP ("WEP" or "1") allows 5 to 26 characters, and WPA ("WPA" or "2") allows 8 to 64.
     * An open value adds no rule. Connect calls requestAPSet with the converted security, the SSID
     * and the typed password.
     */
    private Dialog showApPasswordDialog(final String ssid) {
        final Dialog dialog = new Dialog(this.getContext(), R.style.BaseDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = LayoutInflater.from(this.getActivity());
        View apConnectView = layoutInflater.inflate(R.layout.dialog_camera_ap_connect, null);
        dialog.setContentView(apConnectView);
        apConnectView.findViewById(R.id.layout_ap_password);
        final EditText mApName = apConnectView.findViewById(R.id.apName);
        mApName.setHint(getString(R.string.camconf_network_password_hint));
        final PrimaryButton confirmButton = apConnectView.findViewById(R.id.btn_ap_connect);
        confirmButton.setText(getString(R.string.camconf_connect));
        SecondaryButton cancelButton = apConnectView.findViewById(R.id.btn_ap_cancel);
        cancelButton.setText(getString(R.string.camconf_cancel));
        NetworkUtils.setPasswordVisible(mApName, true);
        CheckBox showPasswordBox = apConnectView.findViewById(R.id.chk_show_ap_password);
        // A one-element array lets the value found in the loop below be read inside the anonymous
        // listeners, which can only capture final variables.
        final String[] psk = new String[]{""};
        // TaskMonitor stays disabled while a dialog is open; the cancel listener re-enables it.
        TaskMonitor.getInstance().enabled = false;
        ArrayList tableArray = null;

        if(NetworkUtils.isBnModel(mModelName)) {
            WifiList6410 contacts = mDataManager.wifiList6410;
            if(contacts != null) {
                tableArray = contacts.readNetworks();
            }
        } else {
            WifiList contacts = mDataManager.wifiList;
            if(contacts != null) {
                tableArray = contacts.readNetworks();
            }
        }

        Iterator tableArrayIt = tableArray.iterator();
        while(tableArrayIt.hasNext()) {
            AccessPoint version = (AccessPoint)tableArrayIt.next();
            if(ssid.equals(version.ssid)) {
                psk[0] = this.getSecurity(version.security);
                break;
            }

        }
        if(!NetworkUtils.isBlank(psk[0])) {
            new StringBuilder("showApPasswordDialog  apName = ").append(ssid).append(",  psk = ").append(psk[0]);

            // Both kinds of check are needed because getSecurity returns "1" or "2" for 6xxx
            // models but "WEP" or "WPA" for others. Unmapped text such as "WPA2 PSK" from an older
            // model still reaches the WPA branch by containing "WPA".
            if(psk[0].contains("WEP") || psk[0].contains("1")) {
                mApName.setFilters(NetworkUtils.createLengthFilters(WEP_MAX_LENGTH));
                mApName.addTextChangedListener(new TextWatcher() {
                    public final void afterTextChanged(Editable editable) {
                        confirmButton.setEnabled(editable.toString().length() >= WEP_LOWEST_LENGTH);
                    }

                    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    public final void onTextChanged(CharSequence s, int start, int before, int count) {

                    }
                });

            } else if(psk[0].contains("WPA") || psk[0].contains("2")) {
                mApName.setFilters(NetworkUtils.createLengthFilters(WPA_MAX_LENGTH));
                mApName.addTextChangedListener(new TextWatcher() {
                    public final void afterTextChanged(Editable editable) {
                        confirmButton.setEnabled(editable.toString().length() >= WPA_LOWEST_LENGTH);
                    }

                    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    public final void onTextChanged(CharSequence s, int start, int before, int count) {

                    }
                });
            }
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Nothing is sent unless the user is logged in, and the dialog stays open.
                if(!mLoginManager.isLoggedIn()) {
                    notifyMessage(getString(R.string.camconf_login_required));
                    return;
                }

                if(!NetworkUtils.isBlank(mApName.getText().toString())) {
                    NetworkUtils.hideKeyboard(getActivity(), mApName);
                    try {
                        // dismiss() does not invoke the cancel listener, so TaskMonitor stays
                        // disabled after a confirmed connect.
                        dialog.dismiss();
                        NetworkUtils.hideKeyboard(getActivity(), mApName);
                        requestAPSet("1", psk[0], ssid, mApName.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    notifyMessage(getString(R.string.camconf_enter_password));
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                dialog.cancel();
            }
        });

        // Each time the dialog is shown, TaskMonitor is disabled again, the field is cleared and
        // the soft keyboard is requested 300 ms later through a new Handler.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public final void onShow(DialogInterface dialog) {
                TaskMonitor.getInstance().enabled = false;
                mApName.setText("");
                (new Handler()).postDelayed(new Runnable() {
                    InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getApplicationContext().getSystemService("input_method");
                    public final void run() {
                        inputMethodManager.showSoftInput(mApName, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 300L);
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public final void onCancel(DialogInterface dialog) {
                TaskMonitor.getInstance().enabled = true;
                NetworkUtils.hideKeyboard(getActivity(), mApName);
            }
        });

        showPasswordBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NetworkUtils.setPasswordVisible(mApName, isChecked);
            }
        });

        return dialog;
    }

    // Maps a scanned security description to the value the camera model expects.
    private String getSecurity(String securityMode) {
        // For 6xxx models the result is a numeric code, tested in this order: text containing OPEN
        // gives "0", WEP gives "1", WPA gives "2", and anything else gives "0". For other models,
        // the exact strings "None", "WEP" and "WPA/WPA2 PSK" map to OPEN, WEP and WPA, and any
        // other text is returned trimmed but unchanged. Example: "WPA2 PSK" stays "WPA2 PSK".
        // requestAPSet parses the 6xxx code as an int.
        String returnValue = securityMode.trim();

        if(NetworkUtils.isBnModel(mModelName)) {
            if(returnValue.contains("OPEN")) {
                returnValue = "0";
            } else if(returnValue.contains("WEP")) {
                returnValue = "1";
            } else if(returnValue.contains("WPA")) {
                returnValue = "2";
            } else {
                returnValue = "0";
            }
        } else {
            if(securityMode.trim().equals("None")) {
                returnValue = "OPEN";
            } else if(securityMode.trim().equals("WEP")) {
                returnValue = "WEP";
            } else if(securityMode.trim().equals("WPA/WPA2 PSK")) {
                returnValue = "WPA";
            }
        }

        return returnValue;
    }

    /**
     * Manual-entry dialog for a network that is not in the list. The user types an SSID and picks
     * a security type from the wifi_security_types spinner. Position 0 hides the password field
     * and enables Connect. Positions 1 and 2 show the field with the WEP (5 to 26) or WPA (8 to
     * 64) length rules. Connect converts the spinner text with getSecurity, records the SSID and
     * calls requestAPSet.
     */
    public Dialog showApPasswordDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.BaseDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View apConnectView = layoutInflater.inflate(R.layout.dialog_camera_ap_password, null);
        dialog.setContentView(apConnectView);
        final EditText ssid = apConnectView.findViewById(R.id.textview_ap_name);
        final Spinner secured = apConnectView.findViewById(R.id.spinner_ap_secured);
        final VeriTextView hint = apConnectView.findViewById(R.id.textview_ap_password_hint);
        final EditText pw = apConnectView.findViewById(R.id.textview_ap_password);
        final PrimaryButton btn_connect = apConnectView.findViewById(R.id.btn_ap_connect);
        SecondaryButton button_disconnect = apConnectView.findViewById(R.id.btn_ap_cancel);
        hint.setVisibility(View.GONE);
        pw.setVisibility(View.GONE);
        secured_pos_dialog = HTTP_RESULT_TYPE_GET;
        ArrayAdapter<CharSequence> areaAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.wifi_security_types, android.R.layout.simple_spinner_item);
        areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        secured.setAdapter(areaAdapter);
        NetworkUtils.setPasswordVisible(pw, true);
        final CheckBox password_check = apConnectView.findViewById(R.id.chk_ap_password_visible);
        secured.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                secured_pos_dialog = position;
                // Changing the type clears the password and hides it again, so the length check
                // restarts from an empty field.
                pw.setText("");
                password_check.setChecked(false);

                switch(position) {
                    case 0:
                        btn_connect.setEnabled(true);
                        pw.setFilters(NetworkUtils.createLengthFilters(0));
                        hint.setVisibility(View.GONE);
                        pw.setVisibility(View.GONE);
                        password_check.setVisibility(View.GONE);
                        break;
                    case 1:
                        btn_connect.setEnabled(false);
                        pw.setFilters(NetworkUtils.createLengthFilters(WEP_MAX_LENGTH));
                        pw.addTextChangedListener(new TextWatcher() {
                            public final void afterTextChanged(Editable editable) {
                                btn_connect.setEnabled(editable.toString().length() >= WEP_LOWEST_LENGTH);
                            }

                            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            public final void onTextChanged(CharSequence s, int start, int before, int count) {

                            }
                        });
                        hint.setVisibility(View.VISIBLE);
                        pw.setVisibility(View.VISIBLE);
                        password_check.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        btn_connect.setEnabled(false);
                        pw.setFilters(NetworkUtils.createLengthFilters(WPA_MAX_LENGTH));
                        pw.addTextChangedListener(new TextWatcher() {
                            public final void afterTextChanged(Editable editable) {
                                btn_connect.setEnabled(editable.toString().length() >= WPA_LOWEST_LENGTH);
                            }

                            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            public final void onTextChanged(CharSequence s, int start, int before, int count) {

                            }
                        });
                        hint.setVisibility(View.VISIBLE);
                        pw.setVisibility(View.VISIBLE);
                        password_check.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            public final void onNothingSelected(AdapterView<?> parent) {
                System.out.println("onNothingSelected");
            }
        });

        btn_connect.setText(getString(R.string.camconf_connect));
        btn_connect.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View arg0) {
                if(!mLoginManager.isLoggedIn()) {
                    notifyMessage(getString(R.string.camconf_login_required));
                    return;
                }

                // The analytics event is logged before the input is validated, so it is logged
                // even when the checks below stop the connect.
                Analytics.getInstance().trackDefaultEvent("Configuration", "Network_update_OK", mRosterManager.getRosterInfo(mJid).getSerial(), 0L);
                String _ssid = ssid.getText().toString().trim();
                // The spinner's text at the chosen position, not the position itself, goes through
                // getSecurity. The mode sent therefore depends on the array's wording.
                String _secured = getResources().getStringArray(R.array.wifi_security_types)[secured_pos_dialog];
                String _pw = pw.getText().toString().trim();
                new StringBuilder("ShowApPasswordDialog _ssid = ").append(_ssid).append(" _secured = ").append(_secured).append(" _pw = ").append(_pw);
                if(!_ssid.equals("")) {
                    // This dialog only sets hint to GONE or VISIBLE, so this check rejects an
                    // empty password only for types 1 and 2, where the field is shown.
                    if(hint.getVisibility() != View.GONE && (hint.getVisibility() != View.VISIBLE || _pw.equals(""))) {
                        notifyMessage(getString(R.string.camconf_enter_password));
                        return;
                    }

                    NetworkUtils.hideKeyboard(getActivity(), pw);
                    String securityMode = getSecurity(_secured);
                    // setHttpCompleteUISetType later passes this SSID to the setup-complete
                    // screen.
                    mSelectedSSid = _ssid;
                    NetworkUtils.hideKeyboard(getActivity(), pw);
                    dialog.dismiss();
                    requestAPSet("1", securityMode, _ssid, _pw);
                } else {
                    notifyMessage(getString(R.string.camconf_enter_network_name));
                    return;
                }
            }
        });

        button_disconnect.setText(getString(R.string.camconf_cancel));
        button_disconnect.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                dialog.cancel();
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public final void onShow(DialogInterface dialog) {
                TaskMonitor.getInstance().enabled = false;
                ssid.setText("");
                (new Handler()).postDelayed(new Runnable() {
                    InputMethodManager im = (InputMethodManager) getActivity().getApplicationContext().getSystemService("input_method");
                    public final void run() {
                        im.showSoftInput(ssid, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 300L);
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public final void onCancel(DialogInterface dialog) {
                TaskMonitor.getInstance().enabled = true;
                NetworkUtils.hideKeyboard(getActivity(), pw);
            }
        });

        password_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                NetworkUtils.setPasswordVisible(pw, isChecked);
            }
        });

        return dialog;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if(this.mBtnRefresh != null) {
            this.mBtnRefresh.setEnabled(isChecked);
        }

        this.mBtnOthers.setEnabled(isChecked);
        if(!this.isFirstRun) {
            return;
        }

        if(NetworkUtils.isBnModel(mModelName)) {
            this.requestSetEnable(isChecked);
            return;
        }

        if(isChecked) {
            this.requestGetAndSelect(true);
        } else {
            this.mNetwork_layout_list.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on a GET wired-setting reply for 6xxx models. If the switch is on, it starts a fresh
     * query, whose own reply stops the timeout. If the switch is off, it hides the list and stops
     * the timeout directly.
     */
    private void setHttpCompleteUICheckBox() {
        if(this.mNetwork_layout_CheckBox.isChecked()) {
            this.requestGetAndSelect(true);
        } else {
            this.mNetwork_layout_list.setVisibility(View.GONE);
            this.stopTimeOut();
        }
    }

    /**
     * Stops the timeout, reads the enabled flag and current SSID from the model's settings block,
     * and applies them according to the pending request type. It then clears the request type and
     * sets isFirstRun. After this, a reply with no pending request only closes the progress
     * dialog, and switch changes send requests.
     */
    private void refreshUI() {

        this.stopTimeOut();
        boolean enabled;
        String apName;

        if(NetworkUtils.isBnModel(mModelName)) {
            // These blocks are filled by the SELECT replies: wiredSetting for 6xxx models,
            // networkData otherwise.
            enabled = this.mDataManager.wiredSetting.isEnabled();
            apName = this.mDataManager.wiredSetting.readString(FlagBlock.noteField);
        } else {
            enabled = this.mDataManager.networkData.isActive();
            apName = this.mDataManager.networkData.readString(UserInfoBlock.noteField);
        }

        switch(this.mHttpResultType) {
            case HTTP_RESULT_TYPE_GET:
                this.setHttpCompleteUIGetType(enabled, apName);
                break;
            case HTTP_RESULT_TYPE_SELECT:
                this.setHttpCompleteUISelectType(enabled, apName);
                break;
            case HTTP_RESULT_TYPE_SET:
                this.setHttpCompleteUISetType(enabled, apName);
                break;
            default:
                closeProgressDialog();
                break;
        }

        this.mHttpResultType = HTTP_RESULT_TYPE_NONE;
        this.isFirstRun = true;
    }

    /**
     * Applies the first reply. It sets the switch to the camera's state, which runs
     * onCheckedChanged while isFirstRun is still false, so only the buttons change. When the
     * network is on, the list is drawn with the current SSID, taken from the device-info payload
     * for 6xxx models and from networkData otherwise. If the payload read throws, the SSID stays
     * empty and no row is highlighted.
     */
    private void setHttpCompleteUIGetType(boolean powerOn, String apName) {
        this.mNetwork_layout_CheckBox.setChecked(powerOn);
        if(powerOn) {
            this.mBtnOthers.setEnabled(true);
            if(NetworkUtils.isBnModel(this.mModelName)) {
                String payload = "";
                try {
                    payload = this.mDataManager.deviceInfo.readString(RawBlock.payloadField);
                } catch (Exception ignored) {

                }

                if(powerOn) {
                    this.drawAPlist(payload.trim());
                } else {
                    this.drawAPlist("");
                }
            } else {
                if(powerOn) {
                    this.drawAPlist(apName);
                } else {
                    this.drawAPlist("");
                }
            }
        } else {
            this.mBtnOthers.setEnabled(false);
        }
    }

    /**
     * Redraws the list after a refresh without touching the switch. For 6xxx models the current
     * SSID comes from the extension block's content.
     */
    private void setHttpCompleteUISelectType(boolean powerOn, String apName) {
        if(NetworkUtils.isBnModel(this.mModelName)) {
            String payload = "";
            try {
                payload = this.mDataManager.extensionData.readString(TextBlock.contentField);
            } catch (Exception ignored) {

            }

            if(powerOn) {
                this.drawAPlist(payload.trim());
            } else {
                this.drawAPlist("");
            }

        } else if(powerOn) {
            this.drawAPlist(apName);
        } else {
            this.drawAPlist("");
        }
    }

    /**
     * Hands the chosen SSID to mHandler, which opens the setup-complete screen. The two parameters
     * are not used.
     */
    private void setHttpCompleteUISetType(boolean powerOn, String apName) {
        Message msg = new Message();
        msg.what = HANDLER_MOVE_NETWORK_SETUP_COMPLETE;
        msg.obj = mSelectedSSid;
        mHandler.sendMessage(msg);
    }

    /**
     * Starts the default timeout, then changes the enabled flag on the stored wired-setting block
     * and sends the block on a new thread. The block must already have been stored by an earlier
     * reply.
     */
    private void requestSetEnable(final boolean enabled) {
        this.startTimeOutCheck(this.mOnTimeOutListener);
        (new Thread(new Runnable() {
            public final void run() {
                FlagBlock config = mDataManager.wiredSetting;
                config.setEnabled(enabled);
                mXmppIPC.sendNetworkConfig6xxx(config, mJid);
            }
        })).start();
    }

    /**
     * Sends the network to join. Callers pass "1" as code, the security value as name, the SSID as
     * note and the password as detail. For 6xxx models the extension block gets the previous
     * wireless token as title and the security as an int level, so name must be a numeric string
     * such as "2". A non-numeric name throws NumberFormatException, which is caught and printed
     * while the timeout keeps running. Other models activate networkData and copy the four values
     * into it.
     */
    private void requestAPSet(String code, String name, String note, String detail) {
        // The next refreshUI opens the completion screen instead of
        // redrawing the list.
        this.mHttpResultType = HTTP_RESULT_TYPE_SET;
        this.startTimeOutCheck(this.mOnTimeOutListener);

        try {
            if (NetworkUtils.isBnModel(mModelName)) {
                TextBlock ifExDataBlock6xxx = mDataManager.extensionData;
                ifExDataBlock6xxx.setTitle(this.mPrevWirelessSettingToken);
                ifExDataBlock6xxx.setLevel(Integer.parseInt(name.trim()));
                ifExDataBlock6xxx.setContent(note);
                ifExDataBlock6xxx.setFooter(detail);
                new StringBuilder("IPCNetworkIfExtensionData6410 setSecurityMode = ").append(name.trim());
                mXmppIPC.sendIfExtensionConfig6xxx(ifExDataBlock6xxx, mJid);
            } else {
                UserInfoBlock config = mDataManager.networkData;
                config.activate();
                config.setName(code);
                config.setNote(note);
                config.setDetail(detail);
                config.setCode(name);
                config.reset();
                new StringBuilder("configData.getCurrentApSSID() = ").append(config.readString(UserInfoBlock.noteField));
                new StringBuilder("configData.getCurrentApPassword() = ").append(config.readString(UserInfoBlock.detailField));
                new StringBuilder("configData.getNetworkSecure() = ").append(config.readString(UserInfoBlock.codeField));
                mXmppIPC.sendNetworkConfig(config, mJid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a 20000 ms timeout, records which kind of result to expect and sends the opening
     * query: command 1008 for 6xxx models, 15 for all others. With a blank model name the timeout
     * is still started but nothing is sent.
     */
    private void requestGetAndSelect(boolean select) {
        this.startTimeOutCheck(20000, this.mOnTimeOutListener);
        if(select) {
            // refreshUI reads this
            // to choose how the reply is applied.
            this.mHttpResultType = HTTP_RESULT_TYPE_SELECT;
        } else {
            this.mHttpResultType = HTTP_RESULT_TYPE_GET;
        }

        if(NetworkUtils.isBlank(this.mModelName)) {
            return;
        }

        if (NetworkUtils.isBnModel(this.mModelName)) {
            mXmppIPC.sendCommand(1008, HTTP_RESULT_TYPE_GET, this.mJid);
        } else {
            mXmppIPC.sendCommand(15, HTTP_RESULT_TYPE_GET, this.mJid);
        }
    }
}
