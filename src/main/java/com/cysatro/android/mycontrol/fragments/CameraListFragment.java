/*
 * Shows the current installation's cameras as an expandable list and sends each row's buttons to
 * live view, event recordings, settings, device access or a reconnect flow. Rows come from the
 * roster manager, or from one fixed entry in app mode. updateRoster rebuilds them on resume and
 * whenever the presence listener installed by initCallback reports a change, and onPause removes
 * that listener. Actions on an online camera go through mLiveCertificateMgr with a numeric request
 * type, and mMediaLiveCertificateCallBack maps that same type back to a destination screen. A user
 * stop with reason 8 stores the response in mUserData and asks for confirmation before sending a
 * CAMPSRS session request, and mSystemListener later sends mUserData to the roster JID that
 * matches a reported serial.
 */
package com.cysatro.android.mycontrol.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.dialogs.DisconnectedCameraDialog;
import com.cysatro.android.mycontrol.dialogs.SelectRecordDialog;
import com.cysatro.android.mycontrol.model.Camera;
import com.cysatro.android.mycontrol.model.Installation;
import com.priveria.shc.data.RosterInfo;

import java.util.ArrayList;
import java.util.UUID;

import unnamed.CampsSessionResponseListener;
import unnamed.ExtendedBlock;
import unnamed.CertificateCallback;
import unnamed.CommandRequest;
import unnamed.ConfirmDialog;
import unnamed.DeviceAccessActivity;
import unnamed.DeviceConfig;
import unnamed.NetworkUtils;
import unnamed.DialogHelper;
import unnamed.DialogResultListener;
import unnamed.IdCampsErrorListener;
import unnamed.ArmRequestManager;
import unnamed.InstallationStore;
import unnamed.IpcCallback;
import unnamed.IpcListenerSet;
import unnamed.SystemListener;
import unnamed.DiscoveryCallback;
import unnamed.IpcRequestManager;
import unnamed.Analytics;
import unnamed.Navigator;
import unnamed.DataManager;
import unnamed.RequestListener;
import unnamed.RosterManager;
import unnamed.StringUtils;
import unnamed.TimeOutListener;
import unnamed.LabelBlock;

/**
 * Lifecycle order matters here: initComponents runs initialize, which needs the bound views and
 * the host Activity. onResume then installs the listeners and loads the rows, and onPause removes
 * the presence listener again.
 */
public class CameraListFragment extends CameraBaseFragment {

    /**
     * Value 4 is the request code passed to requestPermissions in selectedItem and tested in
     * onRequestPermissionsResult. Both of those calls write the number 4 directly rather than
     * naming this constant.
     */
    public static final int PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION = 4;
    public static final int PERMISSIONS_REQUEST_CODE_ACCESS_FINE_LOCATION = 5;

    private static final String TAG = CameraListFragment.class.getSimpleName();
    /**
     * Intent extra key under which the record dialog's result carries SEE_CLOUD, SEE_PHONE or
     * SEE_CAMERA. It is the simple class name followed by RESULT, giving CameraListFragmentRESULT.
     */
    public static final String DIALOG_RESULT = TAG+"RESULT";
    private static final int REQUEST_INITIALIZE_PASSWORD = 10001;
    /**
     * Compared with the selected menu item's id in onOptionsItemSelected, so the item whose id is
     * 0 refreshes the roster.
     */
    private static final int MENU_ITEM_REFRESH = 0;

    /**
     * Choices read back in selectedItemRec. A missing extra reads as 0, which matches none of
     * these, so no screen opens.
     */
    public static final int SEE_CLOUD = 1;
    public static final int SEE_PHONE = 2;
    public static final int SEE_CAMERA = 3;

    private AlertDialog mPopupDialog = null;
    /**
     * Rows indexed by position in selectedItem and selectedItemRec. App mode keeps the list the
     * adapter was created with. Otherwise updateRoster points this field at the roster manager's
     * list and gives the adapter a copy.
     */
    private ArrayList<RosterInfo> mRosterInfoList = null;
    /**
     * Index of the first visible row, rewritten on every scroll event by the listener set in
     * initialize.
     */
    private int firstVisibleList = 0;
    private RosterAdapter mCameraListAdapter = null;

    /**
     * Set to this fragment in initialize.
     */
    public CameraListFragment mActivity;

   /**
    * Both bound views are dereferenced in initialize, so binding must have run before
    * initComponents reaches it. The add-camera layout is hidden there.
    */
   @BindView(R.id.myControl_components_poductDetailsListActivity_listview_deviceidList)
   public LinearLayout mBtnAddCamera;
    @BindView(R.id.myControl_components_poductDetailsListActivity_listview_product)
    public ListView mListView;

    /**
     * Created once by initCallback on the first resume and reused on later resumes; the null check
     * there is what stops it being rebuilt.
     */
    private IpcRequestManager mIpcRequestManager = null;
    private DataManager mDataManager = null;
    /**
     * Response block from a reason-8 user stop. The confirm dialog writes a label into it, and
     * mSystemListener later sends it, so these callbacks share it.
     */
    LabelBlock mUserData;
    /**
     * Resolved in initialize from the host Activity's intent. goToWiFiConnection and
     * goToSelectWiFiBluetooth reset it to TYPE_WIZARD_NONE after they navigate.
     */
    private int mWizardType;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_camera_list;
    }


    @Override
    public void initComponents() {
        // Base setup runs first, because initialize uses the bound views. Any exception from
        // initialize is printed and swallowed, which leaves the list without its adapter or
        // listeners.
        super.initComponents();

        try {
            initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadComponents() {
        // Tracked only when a current installation with a number exists. The event category is
        // Cameras_ followed by the country code, for example Cameras_ES for a country code of ES.
        if((InstallationStore.getCurrentInstallation() !=  null) && InstallationStore.getCurrentInstallation().getNumber() != null) {
            Analytics.getInstance().trackDefaultEvent("Cameras_" + InstallationStore.getCountryCode(), "CamerasList", InstallationStore.getCurrentInstallation().getNumber(), 0L);
        }
        setSubheaderLabel(getString(R.string.myControl_IDCamPro_CamerasListActivity_plusButton));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // References are dropped so the roster list, the ListView and the inherited XMPP control
        // are not held after the fragment is destroyed.
        if (null != mPopupDialog) {
            mPopupDialog = null;
        }
        mXmppControl = null;

        mRosterInfoList = null;
        mListView = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Listeners are installed before the roster update, so presence changes that arrive during
        // it also rebuild the list.
        initCallback();

        new StringBuilder("onResume mWizardType = ").append(mWizardType);

        updateRoster();
    }

    @Override
    public void onPause() {
        super.onPause();

        removeCallback();
    }

    /**
     * Receives the results of the checkNextActivity calls started here. Every caller sets this
     * object as the manager's callback just before the call, and nextActivity echoes the request
     * type that was passed in.
     */
    private CertificateCallback mMediaLiveCertificateCallBack = new CertificateCallback(){
        @Override
        public void onSuccess(int nextActivity, final String privateKey, String jid, byte[] data) {
            try {
                // The bundle is built before the switch so every branch forwards the same key, JID
                // and raw system data.
                Bundle args = new Bundle();
                args.putString("privateKey", privateKey);
                args.putString("JID", jid);
                args.putByteArray("systemData", data);
                hideProgress();
                // These request types match the ones passed to checkNextActivity. Type 0
                // comes from selectedItem and type 14 comes from the settings icon. Any other type
                // does nothing beyond hiding the progress.
                switch (nextActivity) {
                    case 0:
                        String name = mRosterManager.getModelName(jid);

                        String version = new ExtendedBlock(data).readString(ExtendedBlock.codeField);

                        new StringBuilder("MediaLiveCertificateCallBack onSuccess    , modelName = ").append(name).append("    , firmwareVersion = ").append(version).append(", prikey:").append(privateKey);

                        // App mode opens the demo viewer instead of the live viewer, and both
                        // receive the same bundle.
                        if(InstallationStore.isAppMode()) {
                            Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_MEDIA_LIVE_DEMO, args);
                        } else {
                            Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_MEDIA_LIVE, args);
                        }
                        break;
                    case 14:
                        Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_CONFIGURATION, args);
                        break;
                    // Type 11 comes from the row icon's click in getView.
                    case 11:
                        moveTo(DeviceAccessActivity.class, args);
                        break;
                    // Type 15 also adds the camera's serial, which is looked up by JID in the
                    // roster manager.
                    case 15:
                        args.putString("serial", mRosterManager.getRosterInfo(jid).getSerial());
                        Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_EVENT_PHONE, args);
                        break;
                }
            } catch (Exception e) {
                // Any exception is printed and ignored. The progress indicator has already been
                // hidden, so the user stays on the list.
                e.printStackTrace();
            }
        }

        @Override
        public void onTimeOut(int nextActivity, String jid) {
            hideProgress();
            // Only live-view requests (type 0) are reported to analytics as a viewer timeout.
            // Every type shows the same generic error message.
            if(nextActivity == 0) {
                Analytics.getInstance().trackDefaultEvent("MediaLive", "Visor_KO_TimeOut", jid, 0L);
            }
            notifyMessage(getString(R.string.message_error_unexpected));
        }

        @Override
        public void onUserStop(int reason, int nextActivity, String jid, byte[] response) {
            hideProgress();
            // Only reason 8 is handled; any other reason just hides the progress indicator.
            switch(reason)
            {
                case 8:
                    // Stored in a field because mSystemListener sends this block once the camera
                    // reports its serial.
                    mUserData = new LabelBlock(response);
                    ConfirmDialog dig = new ConfirmDialog(getActivity(), new DialogResultListener() {
                        @Override
                        public void onResult(Intent data) {
                            // Default label is the first 8 characters of a random UUID, which are
                            // hex digits such as 3f2a9c10. It is replaced below by the stored
                            // camera password whenever that password is not blank.
                            String deviceAccessLabel = UUID.randomUUID().toString().substring(0, 8);
                            Camera camera = null;
                            // The camera is matched by JID in the current installation's camera
                            // list. With no list or no match, the not-installed alert is shown and
                            // nothing is sent.
                            if(InstallationStore.getCurrentInstallation().getCameraList() != null){
                                camera = InstallationStore.getCurrentInstallation().getCameraList().getCameraByjId(jid);
                            }

                            if(null == camera)
                            {
                                DialogHelper.showAlert(getActivity(), getString(R.string.camera_not_installed_title), getString(R.string.camera_not_installed), false);
                                return;
                            }

                            if(null != camera && !camera.getPassword().trim().equals(""))
                            {
                                deviceAccessLabel = camera.getPassword();
                            }

                            mUserData.setLabel(deviceAccessLabel);
                            // The progress indicator is hidden again by either method of the
                            // request listener, which also shows the server's message.
                            showProgress(getString(R.string.cameraalias_bar), getString(R.string.cameracloud_loading_message));
                            ArmRequestManager imageRequestManager = ArmRequestManager.getInstance(getActivity());
                            Installation installation = InstallationStore.getCurrentInstallation();
                            RequestListener requestPasswordChangeCallback = new RequestListener() {
                                @Override
                                public void onRequest(String result, String message) {
                                    hideProgress();
                                    notifyMessage(message);
                                }

                                @Override
                                public void onRequestError(String result, String message) {
                                    hideProgress();
                                    notifyMessage(message);
                                }
                            };
                            String label = mUserData.readString(LabelBlock.labelField);
                            // CAMPSRS command for the current installation and user, with the
                            // matched camera attached to the request.
                            CommandRequest request = new CommandRequest(installation, "CAMPSRS", requestPasswordChangeCallback, InstallationStore.getUserId());
                            request.camera = camera;
                            // Random id under which the pending request is registered
                            int requestId = (int) Math.round(Math.random() * 2.147483647E09);
                            // Math.random is below 1, so the rounded id falls between 0 and
                            // Integer.MAX_VALUE. The same id keys the retry task, the
                            // pendingRequests entry and both session listeners.
                            ArmRequestManager.RetryTask requestTask = imageRequestManager.new RetryTask(requestId);
                            ArmRequestManager.pendingRequests.put(requestId, request);
                            try {
                                // Session request built from the camera's zone, id and password,
                                // plus the label just written to mUserData. Exceptions are printed
                                // and not rethrown.
                                App.getCampsClient().requestSession(imageRequestManager.activity, 1, request.campsCounter, "ProtomSessionId", camera.getZone(), camera.getId(),
                                        label, camera.getPassword(), new CampsSessionResponseListener(imageRequestManager, request, requestTask, requestId), new IdCampsErrorListener(imageRequestManager, requestId));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dig.show();
                    break;
            }
        }
    };

    private void initialize() {

        mActivity = this;
        // Reads the extras of the host Activity's intent, not the fragment's arguments.
        Bundle extras = getActivity().getIntent().getExtras();

        // A zero wizard type becomes TYPE_WIZARD_NONE. When extras exist, their wizardType
        // replaces it, defaulting to TYPE_WIZARD_AUTO_ADD_CAMERA, and an explicit TYPE_WIZARD_NONE
        // is also turned into TYPE_WIZARD_AUTO_ADD_CAMERA.
        if(mWizardType == 0)
            mWizardType = TYPE_WIZARD_NONE;

        if(null != extras) {
            mWizardType = extras.getInt("wizardType", TYPE_WIZARD_AUTO_ADD_CAMERA);
            new StringBuilder("initialize mWizardType = ").append(mWizardType);
            if(mWizardType == TYPE_WIZARD_NONE) {
                mWizardType = TYPE_WIZARD_AUTO_ADD_CAMERA;
            }
        }
        
        // The adapter starts on this empty list. updateRoster fills it in app mode or swaps the
        // adapter's list otherwise.
        mRosterInfoList = new ArrayList<>();
        mCameraListAdapter = new RosterAdapter(getActivity(), mRosterInfoList);
        mListView.setAdapter(mCameraListAdapter);

        // Tapping a row toggles its button bar, and the open icon's activated flag records the
        // open state. getView resets every bound row to closed, so a row scrolled away and back is
        // closed again.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinearLayout mllPlay = (LinearLayout) view.findViewById(R.id.myControl_view_deviceIdItem_linearlayout_btns);
                ImageView mImOpen = (ImageView) view.findViewById(R.id.myControl_components_productListItem_imageview_ordericonopen);
                
                if(mImOpen.isActivated()) {	// 닫기
                	mImOpen.setBackgroundResource(R.drawable.myinfo_ic_calendar_next);
                	mImOpen.setActivated(false);
                	mllPlay.setVisibility(View.GONE);
                }
                else { // 열기
                	mImOpen.setBackgroundResource(R.drawable.myinfo_btn_delete);
                	mImOpen.setActivated(true);
                	mllPlay.setVisibility(View.VISIBLE);
                }
            }
        });

        // Nothing in this fragment makes this layout visible again.
        mBtnAddCamera.setVisibility(View.GONE);
        
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Only records the position; the scroll state callback above is empty.
                firstVisibleList = firstVisibleItem;
            }
        });
    }

    private IpcCallback mIpcRequestCallBack = new IpcCallback() {

        @Override
        public void onResult(int result) {
            try {
                switch(result)
                {
                    case 1:
                        stopTimeOut();
                        break;
                }
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void initCallback() {
        
        new StringBuilder("mRosterManager = ").append(mRosterManager);
        // The IPC manager, its data manager and its empty listener set are created together the
        // first time only.
        if (mIpcRequestManager == null) {
            mDataManager = new DataManager();
            IpcListenerSet config = new IpcListenerSet();
            mIpcRequestManager = new IpcRequestManager(mIpcRequestCallBack, config, getActivity(), null);
        }

        // Reassigned on every resume, replacing whatever listener the roster manager held. Removal
        // and presence events rebuild the list, while added-buddy and subscription-request events
        // do not.
        mRosterManager.presenceListener = new RosterManager.PresenceListener() {
            @Override
            public void OnRemoveBuddyState(String jid, String subscription) {
                new StringBuilder("OnRemoveBuddyState jid = ").append(jid).append(", subscription = ").append(subscription);
                updateRoster();
            }

            @Override
            public void OnPresenceStatus(String jid, String resources, String nickName, String subscription, boolean available, int priority, boolean isDelete) {
                try {
                    new StringBuilder("OnPresenceStatus jid = ").append(jid).append(", resources = ").append(resources).append(", nickName = ").append(nickName).append(", subscriptionState : ").append(subscription).append(", available = ").append(available).append(", priority = ").append(priority).append(", status = ").append(isDelete);
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
                updateRoster();
            }

            @Override
            public void OnAddBuddyState(String jid, String subscription) {
                new StringBuilder("OnAddBuddyState jid = ").append(jid).append(", subscription = ").append(subscription);
            }

            @Override
            public void OnRecvSubscriptionRequest(String jid) {
            }
        };
    }

    private void removeCallback() {
        // Called from onPause so presence events that arrive while paused do not touch the list or
        // its views.
        mRosterManager.presenceListener = null;
    }

    private void refreshRoster() {
        try {
            // Starts a 2000 timeout check whose expiry does nothing. The list itself is only
            // rebuilt when the presence listener calls updateRoster.
            startTimeOutCheck(2000, new TimeOutListener() {

                @Override
                public void onTimeOut() {
                }
            });

            mRosterManager.refreshRosters();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void updateRoster() {
        try {
            // In app mode the list the adapter was built on is reset to a fixed placeholder entry,
            // and the roster manager is not read. Each call leaves exactly one entry.
            if(InstallationStore.isAppMode()) {
                RosterInfo rosterInfo = new RosterInfo("ABCDEFGHIJK@test.com", getString(R.string.mainMenu_cysaTroCamera_dropdown), true);
                mRosterInfoList.clear();
                mRosterInfoList.add(rosterInfo);
                if (mCameraListAdapter != null) {
                    mCameraListAdapter.notifyDataSetChanged();
                }
            } else {
                // The Handler binds to the calling thread's Looper, so the swap runs after the
                // current message and the calling thread must have a Looper.
                new Handler().post(new Runnable() {
                    public void run() {
                        //Update the list
                        mRosterInfoList = mRosterManager.getRosterInfoList();
                        if (mCameraListAdapter != null) {
                            // The adapter gets its own copy, so later changes to the manager's
                            // list do not reach the rows until the next update. mRosterInfoList
                            // still refers to the manager's list.
                            ArrayList<RosterInfo> rosImgList = new ArrayList<>();
                            for (RosterInfo update : mRosterInfoList) {
                                rosImgList.add(update);
                            }
                            mCameraListAdapter.rosterInfos = rosImgList;
                            mCameraListAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts live view for an online row or the reconnect flow for an offline one. The position
     * must lie within mRosterInfoList, and a null list or null entry shows the generic error
     * instead.
     */
    private void selectedItem(int position) {

        if(null == mRosterInfoList || null == mRosterInfoList.get(position))
        {
           notifyMessage(getString(R.string.message_error_unexpected));
            return;
        }

        RosterInfo rosterInfo = mRosterInfoList.get(position);

        Camera camera = null;
        // The camera is looked up by the row's serial. If no installed camera matches, an alert is
        // shown and nothing else happens.
        if(InstallationStore.getCurrentInstallation().getCameraList() != null) {
            camera = InstallationStore.getCurrentInstallation().getCameraList().getCamera(rosterInfo.getSerial());
        }

        if(null == camera) {
            DialogHelper.showAlert(getActivity() , getString(R.string.camera_not_installed_title), getString(R.string.camera_not_installed), false);
            return;
        }

        if(rosterInfo.isAvailable()) {
            // Progress is shown only when a certificate manager exists. The callback then hides it
            // and opens the live screen for request type 0.
            if(mLiveCertificateMgr!= null){
                showProgress(getString(R.string.cameraalias_bar), getString(R.string.cameracloud_loading_message));
                mLiveCertificateMgr.callback = mMediaLiveCertificateCallBack;
                mLiveCertificateMgr.checkNextActivity(0, rosterInfo.getJid());
            }
        } else {
            new DisconnectedCameraDialog(getActivity(), new DialogResultListener() {
                @Override
                public void onResult(Intent data) {
                    // On API 23 and later, fine location must be granted before the Wi-Fi or
                    // Bluetooth selection screen opens. Otherwise it is requested with code 4, and
                    // onRequestPermissionsResult continues the flow.
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 4);
                            return;
                        }
                    }
                    goToSelectWiFiBluetooth();
                }

                @Override
                public void onCancel() {

                }
            }).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Continues only for code 4 with a granted first result. A denial or an empty result array
        // leaves the user on the list.
        if(requestCode == 4 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            goToSelectWiFiBluetooth();
        }
    }

    /**
     * Opens the Wi-Fi Direct screen when Wi-Fi is already connected and the Wi-Fi-on screen
     * otherwise. Both receive the off-camera-click wizard type, and the stored wizard type is then
     * cleared.
     */
    public void goToWiFiConnection() {
        Bundle args = new Bundle();
        args.putInt("wizardType", TYPE_CAMERA_LIST_OFF_CAMERA_CLICK);
        if(NetworkUtils.isWifiConnected(getActivity().getApplicationContext())){
            Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_WIFI_DIRECT_G, args);
        } else {
            Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_WIFI_ON, args);
        }
        mWizardType = TYPE_WIZARD_NONE;
    }
    /**
     * Passes the same wizard type as goToWiFiConnection but always opens the Wi-Fi or Bluetooth
     * selection screen.
     */
    public void goToSelectWiFiBluetooth(){
        Bundle args = new Bundle();
        args.putInt("wizardType", TYPE_CAMERA_LIST_OFF_CAMERA_CLICK);
        Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_SELECT_WIFI_BLUETOOTH, args);
        mWizardType = TYPE_WIZARD_NONE;
    }

    /**
     * Opens the recording picker for a row. Unlike selectedItem, only a null list is checked
     * before indexing.
     */
    private void selectedItemRec(int position_) {

        if(null == mRosterInfoList) {
            notifyMessage(getString(R.string.message_error_unexpected));
            return;
        }
        final RosterInfo rosterInfo = mRosterInfoList.get(position_);

        final SelectRecordDialog dig = new SelectRecordDialog(getActivity(), rosterInfo, new DialogResultListener() {
            @Override
            public void onResult(Intent data) {
                // App mode ignores the row and opens the chosen event screen with an empty bundle.
                if(InstallationStore.isAppMode()) {
                    Bundle args = new Bundle();
                    switch (data.getIntExtra(DIALOG_RESULT, 0)) {
                        case SEE_CLOUD :
                            Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_EVENT_CLOUD, args);
                            break;
                        case SEE_PHONE :
                            Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_EVENT_PHONE, args);
                            break;
                        case SEE_CAMERA :
                            Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_EVENT_SD, args);
                            break;
                    }
                } else {
                    // Outside app mode the row must map by serial to an installed camera before
                    // any screen opens.
                    if(rosterInfo == null) {
                        notifyMessage(getString(R.string.roster_not_found));
                        return;
                    }

                    Camera camera = null;
                    if(InstallationStore.getCurrentInstallation().getCameraList() != null) {
                        camera = InstallationStore.getCurrentInstallation().getCameraList().getCamera(rosterInfo.getSerial());
                    }

                    if(null == camera) {
                        DialogHelper.showAlert(getActivity(), getString(R.string.camera_not_installed_title), getString(R.string.camera_not_installed), false);
                        return;
                    }

                    Bundle b = new Bundle();
                    // Cloud events get only the JID. Phone and SD-card events also get the serial
                    // and the camera password under privateKey.
                    switch (data.getIntExtra(DIALOG_RESULT, 0)) {
                        case SEE_CLOUD :
                            b.putString("JID", rosterInfo.getJid());
                            Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_EVENT_CLOUD, b);
                            break;
                        case SEE_PHONE :
                            b.putString("JID", rosterInfo.getJid());
                            b.putString("serial", rosterInfo.getSerial());
                            if(camera != null) {
                                b.putString("privateKey", camera.getPassword());
                            }
                            Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_EVENT_PHONE, b);
                            break;
                        case SEE_CAMERA :
                            b.putString("JID", rosterInfo.getJid());
                            b.putString("serial", rosterInfo.getSerial());
                            if(camera != null) {
                                b.putString("privateKey", camera.getPassword());
                            }
                            Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_EVENT_SD, b);
                            break;
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dig.show();
    }

    private void successChangePrivateKey(int jid_, final String onDevicePwd, final String jid) {
        stopTimeOut();
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // After the refresh the call still reaches super, so the base class also sees the item.
        switch (item.getItemId()) {
            case MENU_ITEM_REFRESH:
                refreshRoster();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Routes user commands from the chat manager to mUserListenr and system commands to
     * mSystemListener.
     */
    private void initIPCCallBack()
    {

        IpcListenerSet ipcCofig_ = new IpcListenerSet();
        ipcCofig_.onReceiveCmdUserListener = mUserListenr;
        ipcCofig_.onReceiveCmdSystemListener = mSystemListener;

        mReceiveChatManager.setIceCallback(getActivity(), ipcCofig_);
    }

    SystemListener mSystemListener = new SystemListener(){

        @Override
        public void onReceiveCmdSystem(int filter, ExtendedBlock systemData6410) {

            // Filter 1 carries the camera's system data. Its serial finds the roster JID, and
            // mUserData from the last reason-8 stop is sent to that JID. A null block is ignored,
            // as are all other filters.
            switch (filter){

                case 1:{

                    new StringBuilder("onReceiveCmdSystem GET systemData6410 = ").append(systemData6410);
                    if (systemData6410 != null) {
                        String serial = systemData6410.readString(ExtendedBlock.serialField);
                        String model = systemData6410.readString(ExtendedBlock.serialField);
                        String jid = mRosterManager.findJidInRoster(serial);
                        mXmppIPC.sendUserData(mUserData, jid, model, true);
                    }
                    break;}
            }
        }
    };


    DiscoveryCallback mUserListenr = new DiscoveryCallback () {

        @Override
        public void onReceiveCmdUser(int filter, String usersid, LabelBlock userData) {

            // Filter 0 confirms the password change: the timeout check stops and a success message
            // is shown.
            switch (filter){

                case 0:
                    stopTimeOut();
                    notifyMessage(getString(R.string.message_password_changed));
                    break;
            }

        }
    };

    /**
     * Binds roster entries to rows. It reads rosterInfos, which updateRoster replaces, rather than
     * the list handed to ArrayAdapter.
     */
    final class RosterAdapter extends ArrayAdapter<RosterInfo>{

        private final int itemLayoutId;
        private final LayoutInflater inflater;
        private Context context;
        /**
         * Replaced by updateRoster outside app mode, and read by both getCount and getView.
         */
        ArrayList<RosterInfo> rosterInfos;

        RosterAdapter(Context context, ArrayList<RosterInfo> values) {
            super(context, R.layout.view_deviceid_item, values);
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.itemLayoutId = R.layout.view_deviceid_item;
            this.rosterInfos = values;
        }

        @Override
        public int getCount() {
            try {
                // A null list counts as zero rows through the caught exception.
                return rosterInfos.size();
            } catch(Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;
            // Rows are recycled, so all per-row state below is set again on each bind.
            if (view == null) {
                view = inflater.inflate(itemLayoutId, parent, false);
            }

            // Missing or empty data returns the bare row without binding anything.
            if(rosterInfos == null || rosterInfos.isEmpty())
                return view;

            ImageView mImOpen = (ImageView) view.findViewById(R.id.myControl_components_productListItem_imageview_ordericonopen);
            mImOpen.setBackgroundResource(R.drawable.myinfo_ic_calendar_next);
            mImOpen.setActivated(false);
            
            final RosterInfo rosterInfo = rosterInfos.get(position);
            LinearLayout mllPlay = (LinearLayout) view.findViewById(R.id.myControl_view_deviceIdItem_linearlayout_btns);
            mllPlay.setVisibility(View.GONE);
            
            ImageView mImIcon = (ImageView) view.findViewById(R.id.myControl_components_deviceListItem_imageview_deviceIcon);
            
            TextView mTvName = (TextView) view.findViewById(R.id.myControl_components_deviceListItem_textView_deviceName);
            mTvName.setText(rosterInfo.getNickName());
            
            final PrimaryButton mBtnPrimary = (PrimaryButton) view.findViewById(R.id.myControl_components_baseListItem_btn_primaryButton);
            mBtnPrimary.setText(getString(R.string.camera_folders_for_cameras));
            SecondaryButton mBtnSe = (SecondaryButton) view.findViewById(R.id.myControl_components_baseListItem_btn_secondaryButton);
            mBtnSe.setText(getString(R.string.camera_firmware_version_number));
            
            boolean availabe = rosterInfo.isAvailable();
            try {
                // The icon is chosen from the model name. A model not named in the switch keeps
                // the mcl120 default. When findModel gives null or a blank name, the background is
                // left as it was, which on a recycled row is the previous camera's icon.
                DeviceConfig.Model modelType = NetworkUtils.findModel(rosterInfo.getModelName());
                if (modelType != null && !modelType.toString().equals("")) {
                    Drawable img = getResources().getDrawable(R.drawable.cysatro_camera_mcl120);
                    switch (modelType) {
                        case MODEL_SNH_E6110BN:
                            img = getResources().getDrawable(R.drawable.cysatro_camera_mcl201);
                            break;
                        case MODEL_SNH_C6111BN:
                        case MODEL_SNH_C6112BN:
                            img = getResources().getDrawable(R.drawable.cysatro_camera_mcl220);
                            break;
                        case MODEL_SNH_C6440BN:
                        case MODEL_SNH_E6440BN:
                        case MODEL_SNH_C6430BN:
                            img = getResources().getDrawable(R.drawable.cysatro_camera_mcl240);
                            break;
                        case MODEL_SNH_C6415BN:
                            img = getResources().getDrawable(R.drawable.cysatro_camera_mcl230);
                            break;
                        case MODEL_SNH_P6410BN:
                            img = getResources().getDrawable(R.drawable.cysatro_camera_mcl301);
                            break;
                    }
                    mImIcon.setBackground(img);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            
            // A disabled view does not fire clicks, so the device-access request below runs only
            // for online cameras.
            mImIcon.setEnabled(availabe);
            // The icon opens the camera module's device access screen (request type 11).
            mImIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLiveCertificateMgr.callback = mMediaLiveCertificateCallBack;
                    mLiveCertificateMgr.checkNextActivity(11, rosterInfo.getJid());
                }
            });
            RelativeLayout mRelaStatus = (RelativeLayout) view.findViewById(R.id.myControl_components_deviceListItem_relativelayout_status);
            // Offline rows hide the status block and relabel the primary button as reconnect.
            // selectedItem handles that case through the disconnected-camera dialog.
            if(availabe) {
                mRelaStatus.setVisibility(View.VISIBLE);
                mBtnPrimary.setText(getString(R.string.camera_folders_for_cameras));
            } else {
                mRelaStatus.setVisibility(View.GONE);
                mBtnPrimary.setText(getString(R.string.camera_reconnect));
            }

            // The JID is captured so the settings click re-reads the current roster entry at click
            // time, not the one that was bound.
            final String jid = rosterInfo.getJid();

            ImageView mImageSetting = (ImageView) view.findViewById(R.id.myControl_components_deviceListItem_imageview_setting);
            mImageSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(InstallationStore.isAppMode()) {
                        Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_CONFIGURATION, null);
                        return;
                    }

                    RosterInfo info = mRosterManager.getRosterInfo(jid);
                    Camera camera = null;
                    if(info != null && InstallationStore.getCurrentInstallation().getCameraList() != null) {
                        camera = InstallationStore.getCurrentInstallation().getCameraList().getCamera(info.getSerial());
                    }

                    if(null == camera) {
                        DialogHelper.showAlert(getActivity(), getString(R.string.camera_not_installed_title), getString(R.string.camera_not_installed), false);
                        return;
                    }
                    boolean availabe = info != null && info.isAvailable();

                    // Settings open only for an online camera when a certificate manager exists;
                    // otherwise the click does nothing.
                    if (mLiveCertificateMgr != null && availabe) {
                        mLiveCertificateMgr.callback = mMediaLiveCertificateCallBack;
                        mLiveCertificateMgr.checkNextActivityWithFlags(14, jid, null, false);
                    }
                }
            });

            // App mode opens the demo viewer directly. Otherwise the bound position goes to
            // selectedItem, which indexes mRosterInfoList rather than this adapter's copy.
            mBtnPrimary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(InstallationStore.isAppMode()) {
                        Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_MEDIA_LIVE_DEMO, null);
                        return;
                    }
                    selectedItem(position);
                }
            });
            // Opens the recording picker for this row's position.
            mBtnSe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedItemRec(position);
                }
            });

            return view;
        }
    }
}
