package com.cysatro.android.mycontrol.fragments;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.priveria.shc.main.live.RendererView;
import java.util.HashMap;

import unnamed.DeviceTypeHelper;
import unnamed.Analytics;
import unnamed.InstallationStore;
import unnamed.TimeoutAsyncTask;
import unnamed.ResultCallback;
import unnamed.DialogCallback;
import unnamed.TimeOutListener;
import unnamed.NetworkState;
import unnamed.RecordFlags;
import unnamed.NamedBlock;
import unnamed.DeviceSettings;
import unnamed.ResponseHandler2;
import unnamed.MessageCallback;
import unnamed.StreamProfile;
import unnamed.RoiSelector;
import unnamed.RelayUiListener;
import unnamed.MediaLiveController;
import unnamed.StreamBufferItem;
import unnamed.RtspClient;
import unnamed.AudioStreamThread;
import unnamed.RecordPlayThread;
import unnamed.XmppControlService;
import unnamed.IpcFacade;

public class CameraMediaLiveFragment extends CameraBaseFragment implements View.OnClickListener, ResponseHandler2, RelayUiListener
{
    private static final String TAG = CameraMediaLiveFragment.class.getSimpleName();
    @BindView(2131296571)
    protected RelativeLayout mExtraOptionsLayout;
    private boolean firstVisit;
    @BindView(2131297380)
    protected LinearLayout mOptionLayout;
    @BindView(2131296305)
    protected RendererView mRendererView;
    @BindView(2131296335)
    protected TextView mTimerCounter;
    @BindView(2131297786)
    protected LinearLayout mTitleLayout;
    private VoiceListAdapter mVoiceAdapter = null;
    
    private MessageCallback mMediaPlayer = null;
    private MediaLiveController mXmppRelayPlayer = null;
    private StreamProfile mProfileInfo = null;
    private RtspClient mTransportRtspPacket = null;
    private AudioStreamThread mAudioStreamThread = null;
    private PowerManager.WakeLock mWakeLock = null;
    private AudioManager mAudioManager = null;
    private RecordPlayThread mRecordPlayThread = null;
    private RoiSelector mRegionOfInterest = null;
    private StreamBufferItem mStreamBufferItem = null;
    private PhoneCallListener mPhoneListener = null;
    private AudioRecord mAudioRecord = null;
    private NetworkState mDataManager = null;
    private DeviceSettings mROIData = null;
    private CounterThread mXmppCounterThread = null;
    private XmppControlService mXmppControlService = null;
    private String mSelectedModel = null;
    private String mPrivateKey = null;
    private String mJid = null;
    private int mSelectedVoiceIndex = -1;
    private boolean isNewIntent = false;
    private boolean isSupportTurn = false;
    private boolean isBackPressed = false;
    private boolean isCheckCmdUser = false;
    private boolean isAlreadyShowPopup = false;
    private boolean isForceStop = false;
    private boolean isCaptureClick = false;
    private boolean isChangeLocale = false;
    private HashMap<BottomMenuItem, ImageView> mBottomMenuMap = null;
    private HashMap<BottomMenuItem, Boolean> mBottomMenuEnableMap = null;
    public Fragment currentFragment = null;
    private RoiRequestStatus mROIRequestStatusEnum = null;
    private IpcFacade.RecordListener mIpcRecordListener = new IpcFacade.RecordListener() {
        @Override
        public final void onRecordReceived(final int result, final RecordFlags recordFlags) {
            String s = CameraMediaLiveFragment.TAG;
            // Only result 1 is acted on. Any other result leaves recordInfo unchanged and sends no
            // command.
            if (result != 0 && result == 1) {
                CameraMediaLiveFragment.this.mDataManager.recordInfo = recordFlags;
                CameraMediaLiveFragment.this.mXmppIPC.sendCommand(45, 0, CameraMediaLiveFragment.this.mJid);
            }
        }
    };
    private IpcFacade.StorageListener mIpcStorageListener = new IpcFacade.StorageListener() {
        @Override
        public final void onStorageReceived(final int result, final NamedBlock storageInfo) {
            String s = CameraMediaLiveFragment.TAG;
            // Only result 1 stores the storage info and triggers the REC information update.
            if (result != 0 && result == 1) {
                CameraMediaLiveFragment.this.mDataManager.storageInfo = storageInfo;
                CameraMediaLiveFragment.this.onReceivedRECInfomation();
            }
        }
    };
    
    @Override
    public void loadComponents() {
        this.currentFragment = this;
        this.mPhoneListener = new PhoneCallListener();
        this.firstVisit = true;
        // Type 10 is a screen-bright wake lock. It is only acquired in onResume and released in
        // onStop.
        this.mWakeLock = ((PowerManager)this.getActivity().getApplicationContext().getSystemService("power")).newWakeLock(10, "MyHomeApp");
        // Any exception thrown by an init step skips the remaining steps and start(), but the
        // phone state listener below is still registered. The early return on a locale change is
        // the only path that skips that registration.
        Label_0106: {
            try {
                this.isNewIntent = false;
                this.initData();
                this.initUIMain();
                this.initPopup();
                this.initUIOption();
                this.initEventMain();
                this.initCallback();
                this.setProfile();
                this.registerChangeLocale();
                Analytics.getInstance().trackEvent("Cameras_" + InstallationStore.getCountryCode(), "MediaLive_" + this.mSelectedModel, InstallationStore.getCurrentInstallation().getNumber(), 0L);
                if (this.isChangeLocale) {
                    this.showDisconnectDialog();
                    return;
                }
                // When both flags are set, sendCmdUser() replaces start(), and the break jumps
                // straight to registering the phone state listener.
                if (this.isSupportTurn && this.isCheckCmdUser) {
                    this.sendCmdUser();
                    break Label_0106;
                }
                this.start();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            this.registerPhoneStateListener();
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        if (this.isNewIntent) {
            this.closeDefualtDialog();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        this.isForceStop = false;
        // On later visits the disconnect dialog is shown unless a new intent arrived. The rest of
        // resume still runs in both cases. firstVisit is set true again by loadComponents().
        Label_0036: {
            if (!this.firstVisit) {
                try {
                    if (!this.isNewIntent) {
                        this.showDisconnectDialog();
                    }
                    break Label_0036;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    break Label_0036;
                }
            }
            this.firstVisit = false;
        }
        try {
            // The shared clients are fetched only when still null, so a resume keeps the instances
            // it already holds.
            if (this.mTransportRtspPacket == null) {
                this.mTransportRtspPacket = RtspClient.getInstance();
            }
            if (this.mStreamBufferItem == null) {
                this.mStreamBufferItem = StreamBufferItem.getInstance();
            }
            if (this.mAudioStreamThread == null) {
                this.mAudioStreamThread = new AudioStreamThread();
            }
            if (this.mXmppControlService == null) {
                this.mXmppControlService = XmppControlService.getInstance();
            }
            // PowerManager wake locks are reference-counted by default. Each acquire here is
            // matched by the single release in onStop, which only runs while the lock is held.
            if (this.mWakeLock != null) {
                this.mWakeLock.acquire();
            }
            this.removeNotification();
            if (this.mTimerCounter != null) {
                this.mTimerCounter.setVisibility(8);
            }
            this.startRendering();
            this.registerScreenReciver();
            final Configuration configuration = this.getResources().getConfiguration();
            Configuration configuration2;
            // Tablets take the system-wide configuration rather than this fragment's resources.
            // onConfigurationChanged makes the same choice, so both paths lay out alike.
            if (DeviceTypeHelper.isTablet()) {
                configuration2 = Resources.getSystem().getConfiguration();
            }
            else {
                configuration2 = configuration;
            }
            this.setConfiguration(configuration2);
            // While the renderer is not drawing yet, the option menu stays disabled and the
            // loading check runs.
            if (this.mRendererView != null && !this.mRendererView.isDrawing()) {
                this.setTotalOptionMenuEnable(false);
                this.checkLoadingThread();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        try {
            if (this.mAudioManager != null) {
                // Unmutes STREAM_MUSIC, which sendVoice(true) mutes while sending.
                this.mAudioManager.setStreamMute(3, false);
            }
        }
        catch (Exception ex3) {
            ex3.printStackTrace();
        }
        // Cleared after the resume steps, so the checks above still see the new-intent state.
        this.isNewIntent = false;
    }
    
    @Override
    public void onBackPressed() {
        try {
            if (this.isShowVoicePopup()) {
                this.closeVoicePlayList(true, true);
                return;
            }
            if (this.isShowingTwoWayPopup()) {
                this.clickTwoWay();
                return;
            }
            if (this.mOptionLayout != null && this.mOptionLayout.getVisibility() == 0) {
                this.showTotalOptionMenu(false);
                this.mTitleLayout.setVisibility(8);
                this.getActivity().getWindow().clearFlags(2048);
                return;
            }
            if (this.mRegionOfInterest != null && this.mRegionOfInterest.enabled) {
                this.mRegionOfInterest.reset();
                this.mRegionOfInterest.enabled = false;
                this.setRoiMode(false);
                this.showTotalOptionMenu(false);
                if (this.mProfileInfo != null) {
                    this.changeProfile(false);
                }
                return;
            }
            // Set before teardown so startAudio() will not start a new audio thread once the user
            // is leaving.
            this.isBackPressed = true;
            if (this.mMediaPlayer != null) {
                this.mMediaPlayer.stop();
            }
            this.stopTimeOut(false);
            this.clear();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public void onPause() {
        try {
            this.pauseAction();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public void onStop() {
        this.setScreenVisibility(true);
        this.setScreenVisibility(true);
        // Read by isForceStop() and showROIConnectFailDialog. onResume sets it back to false.
        this.isForceStop = true;
        try {
            if (this.mWakeLock != null && this.mWakeLock.isHeld()) {
                this.mWakeLock.release();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            this.stopAction();
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
        super.onStop();
    }
    
    @Override
    public void onDestroy() {
        this.setScreenVisibility(true);
        try {
            this.unRegisterPhoneStateListener();
            this.unregisterChangeLocale();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }
    
    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        Configuration configuration2;
        if (DeviceTypeHelper.isTablet()) {
            configuration2 = Resources.getSystem().getConfiguration();
        }
        else {
            configuration2 = configuration;
        }
        // Applied before the super call so the layout follows the chosen configuration.
        this.setConfiguration(configuration2);
        super.onConfigurationChanged(configuration);
    }
    
    @Override
    public void setOptionMenuKeepEnable(final BottomMenuItem key, final boolean b) {
        try {
            if (this.mBottomMenuMap == null) {
                this.mBottomMenuMap = new HashMap<>();
            }
            if (this.mBottomMenuMap != null && this.mBottomMenuEnableMap != null && this.mBottomMenuMap.containsKey(key)) {
                this.mBottomMenuEnableMap.put(key, b);
                final ImageView imageView = this.mBottomMenuMap.get(key);
                if (imageView != null) {
                    imageView.setEnabled(b);
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Removes only the stored enable state. The ImageView's current enabled flag is left as it is.
     */
    @Override
    public void clearOptionMenuKeepEnable(final BottomMenuItem bottomMenuItem) {
        try {
            if (this.mBottomMenuEnableMap != null && this.mBottomMenuMap.containsKey(bottomMenuItem)) {
                this.mBottomMenuEnableMap.remove(bottomMenuItem);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public boolean isForceStop() {
        return this.isForceStop;
    }
    
    @Override
    public void startXmppRelay() {
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (CameraMediaLiveFragment.this.mBottomMenuMap != null) {
                        final ImageView imageView = CameraMediaLiveFragment.this.mBottomMenuMap.get(BottomMenuItem.HQ);
                        if (imageView != null) {
                            imageView.setSelected(false);
                        }
                    }
                    CameraMediaLiveFragment.this.setOptionMenuKeepEnable(BottomMenuItem.ROI, false);
                    CameraMediaLiveFragment.this.setOptionMenuKeepEnable(BottomMenuItem.VOICE_PLAY, false);
                    CameraMediaLiveFragment.this.setOptionMenuKeepEnable(BottomMenuItem.HQ, false);
                    CameraMediaLiveFragment.this.mXmppRelayPlayer = new MediaLiveController(CameraMediaLiveFragment.this.getActivity(), CameraMediaLiveFragment.this.mJid, CameraMediaLiveFragment.this.mPrivateKey, CameraMediaLiveFragment.this.mProfileInfo, CameraMediaLiveFragment.this);
                    // The controller gets this fragment as its listener, so relay events come back
                    // through the overridden callbacks here.
                    CameraMediaLiveFragment.this.mXmppRelayPlayer.connect();
                    CameraMediaLiveFragment.this.sendVoice(false);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
    
    @Override
    public void startTurnRelay() {
        if (this.getActivity() != null) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        CameraMediaLiveFragment.this.startTimeOutCheck(20000, new TimeOutListener() {
                            @Override
                            public final void onTimeOut() {
                                CameraMediaLiveFragment.this.clear();
                            }
                        }, false);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
    
    @Override
    public void startAudio() {
        // Clears the previous audio first so that repeated calls leave at most one audio thread
        // running.
        this.clearAudio();
        try {
            new StringBuilder("mProfileInfo.isAudioEnabled() = ").append(this.mProfileInfo.hasAudio());
            if (!this.isBackPressed && this.mProfileInfo != null && this.mProfileInfo.hasAudio()) {
                this.runAudioThread();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public void setRelayDelayed() {
        if (this.mXmppCounterThread != null) {
            this.mXmppCounterThread.disConnCount = 0;
            this.mXmppCounterThread.xmppCount = 60;
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        CameraMediaLiveFragment.this.notifyMessage(CameraMediaLiveFragment.this.getString(2131689646));
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }
    
    @Override
    public void showDisconnectDialog() {
        try {
            new StringBuilder("DISCONNECT_DIALOG isForceStop = ").append(this.isForceStop);
            this.showDisconnectDialog(2131689515);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public void showChangePasswordDialog() {
        super.showChangePasswordDialog();
    }
    
    @Override
    public void showROIConnectFailDialog() {
        // Guards against stacking dialogs. The flag is set before the dialog is shown and reset in
        // all three dialog callbacks, so a later failure can show the dialog again.
        if (this.isAlreadyShowPopup) {
            new StringBuilder("showROIConnectFailDialog isAlreadyDisconnect = ").append(this.isAlreadyShowPopup).append(", fail showPopup!!");
            return;
        }
        // After onStop has set isForceStop, or while logged out, this falls through to the plain
        // disconnect dialog instead of the ROI failure dialog.
        if (!this.isForceStop && this.mLoginManager.isConnected()) {
            this.isAlreadyShowPopup = true;
            try {
                // Read before clear(false) runs, so the message and the later onClick layout reset
                // reflect whether video was drawing before the stream was cleared.
                final boolean b = this.mRendererView != null && this.mRendererView.isDrawing();
                this.clear(false);
                this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        String string;
                        if (b) {
                            string = CameraMediaLiveFragment.this.getString(2131690623);
                        }
                        else {
                            string = CameraMediaLiveFragment.this.getString(2131690403);
                        }
                        CameraMediaLiveFragment.this.showDefaultDialog(string, new DialogCallback() {
                            @Override
                            public final void onCancel() {
                                CameraMediaLiveFragment.this.isAlreadyShowPopup = false;
                            }
                            
                            @Override
                            public final void onClick() {
                                if (CameraMediaLiveFragment.this.mMediaPlayer != null) {
                                    CameraMediaLiveFragment.this.setRoiMode(false);
                                    CameraMediaLiveFragment.this.changeProfile(false);
                                    if (b) {
                                        CameraMediaLiveFragment.this.showBottomLayoutFirst(true);
                                        CameraMediaLiveFragment.this.showTotalOptionMenu(false);
                                        CameraMediaLiveFragment.this.mTitleLayout.setVisibility(8);
                                        CameraMediaLiveFragment.this.mExtraOptionsLayout.setVisibility(8);
                                        CameraMediaLiveFragment.this.getActivity().getWindow().clearFlags(2048);
                                    }
                                }
                                CameraMediaLiveFragment.this.isAlreadyShowPopup = false;
                            }
                            
                            @Override
                            public final void onDismiss() {
                                CameraMediaLiveFragment.this.isAlreadyShowPopup = false;
                            }
                        });
                    }
                });
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }
        this.showDisconnectDialog();
    }
    
    /**
     * true starts a new RecordPlayThread for each send session and mutes STREAM_MUSIC. false
     * interrupts that thread, releases the AudioRecord and unmutes. Calling it with false when
     * nothing is sending is harmless because every step is null-checked.
     */
    private void sendVoice(final boolean sending) {
        if (this.mAudioStreamThread != null) {
            this.mAudioStreamThread.sending = sending;
        }
        try {
            if (this.mAudioManager != null) {
                this.mAudioManager.setStreamMute(3, sending);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        if (sending) {
            (this.mRecordPlayThread = new RecordPlayThread(this.mAudioStreamThread, this.mMediaPlayer, this, this.isSupportTurn)).configure(this.getAudioRecordMinBufferSize(), this.mAudioRecord);
            this.mRecordPlayThread.start();
        }
        else {
            try {
                if (this.mRecordPlayThread != null) {
                    this.mRecordPlayThread.interrupt();
                    this.mRecordPlayThread = null;
                }
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
            try {
                if (this.mAudioRecord != null) {
                    this.mAudioRecord.release();
                    this.mAudioRecord = null;
                }
            }
            catch (Exception ex3) {
                ex3.printStackTrace();
            }
        }
    }
    
    @Override
    public void checkNetworkStatus(final String s, final String s2, final String s3) {
        try {
            this.mTransportRtspPacket.setNetworkStatus(s, s2, s3);
            this.startAudio();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public void checkPrivacyMode() {
        try {
            this.clear(false);
            this.showPrivacyAlertDialog();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public void startTimeOutCheck(final TimeOutListener listener, final boolean b) {
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                CameraMediaLiveFragment.this.startTimeOutCheck(15000, listener, b);
            }
        });
    }
    
    @Override
    public void audioSendStopped() {
        this.mSelectedVoiceIndex = -1;
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (CameraMediaLiveFragment.this.mVoiceAdapter != null) {
                        CameraMediaLiveFragment.this.mVoiceAdapter.notifyDataSetChanged();
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
    
    /**
     * While the voice popup is open, any click only closes it. While a capture is in progress,
     * clicks are ignored.
     */
    private boolean isNotWorkClickEvent() {
        if (this.isShowVoicePopup()) {
            this.closeVoicePlayList(true, true);
            return true;
        }
        return this.isCaptureClick;
    }

    public void clickRoiAction() {
        if (this.mRegionOfInterest != null) {
            final ImageView v = this.mBottomMenuMap.get(BottomMenuItem.ROI);
            if (v != null) {
                v.setSelected(true);
            }
            // Manual and phone recording are cleared before ROI data is requested. The HQ toggle
            // in onClick clears them in the same way.
            this.clearManualRecord();
            this.clearPhoneRecording();
            this.mRegionOfInterest.reset();
            this.mRegionOfInterest.requestRoiData(this.mJid, new RoiSelector.RoiResultListener() {
                @Override
                public final void onRoiResult(final DeviceSettings mrOIData, final int n) {
                    // Code 1001 is handled as failure: the timeout stops, the ROI button is
                    // deselected and a message is shown. Any other code turns ROI mode on, keeps
                    // the returned settings and requests the flip state.
                    if (n != 1001) {
                        CameraMediaLiveFragment.this.mROIRequestStatusEnum = RoiRequestStatus.GET;
                        if (CameraMediaLiveFragment.this.mRegionOfInterest != null) {
                            CameraMediaLiveFragment.this.mRegionOfInterest.enabled = true;
                            CameraMediaLiveFragment.this.mROIData = mrOIData;
                        }
                        CameraMediaLiveFragment.this.getRequestFlip();
                    }
                    else {
                        CameraMediaLiveFragment.this.stopTimeOut();
                        if (v != null) {
                            v.setSelected(false);
                        }
                        try {
                            CameraMediaLiveFragment.this.notifyMessage(CameraMediaLiveFragment.this.getString(2131689490));
                        }
                        catch (IllegalStateException ex) {
                            String s = CameraMediaLiveFragment.TAG;
                            ex.getMessage();
                        }
                    }
                }
            });
        }
    }
    
    @Override
    public void onClick(final View p0) {
        if (this.isNotWorkClickEvent()) {
            return;
        }
        final int id = p0.getId();
        // These ids are the same values as the BottomMenuItem resIds. 2131297019 is the only id
        // here without a menu item, and it also calls updateInfo().
        if (id == 2131296505) {
            this.clickGeneralRecord();
        }
        else if (id == 2131296507) {
            this.clickRecord();
        }
        else if (id == 2131296508) {
            this.clickCloud();
        }
        else if (id == 2131296487) {
            this.setCapture();
        }
        else if (id == 2131296499) {
            this.setIrLed();
        }
        else if (id == 2131296517) {
            this.clickTwoWay();
        }
        else if (id == 2131296573) {
            new StringBuilder("onClick btnHq mProfileInfo.isHqModeOn() = ").append(this.mProfileInfo.useAltMode);
            if (this.mProfileInfo != null) {
                // Toggles between the normal and the alternate profile.
                this.changeProfile(!this.mProfileInfo.useAltMode);
            }
            this.clearManualRecord();
            this.clearPhoneRecording();
        }
        else if (id == 2131296500) {
            this.clickMusic();
        }
        else if (id == 2131296572) {
            this.clickBrightness();
        }
        else if (id == 2131296575) {
            this.clickFlip();
        }
        else if (id == 2131296511) {
            // Without a remembered ROI preference a dialog is shown first instead of starting ROI.
            if (InstallationStore.isRememberRoi()) {
                this.clickRoiAction();
            }
            else {
                this.getRoiRememberDialog();
            }
        }
        else if (id == 2131296518) {
            if (this.isShowVoicePopup()) {
                this.closeVoicePlayList(true, true);
            }
            else {
                this.showPopupVoicePlay();
                if (InstallationStore.getCurrentInstallation() != null) {
                    final String number = InstallationStore.getCurrentInstallation().getNumber();
                    Analytics.getInstance().trackEvent("Cameras_" + InstallationStore.getCountryCode(), "Voice Play clicked", "Voice Play Installation:" + String.valueOf(number), 1L);
                }
            }
        }
        else if (id == 2131296497) {
            if (this.mBottomMenuMap != null) {
                final ImageView imageView = this.mBottomMenuMap.get(BottomMenuItem.INFO);
                if (imageView != null) {
                    imageView.setSelected(true);
                }
            }
            this.updateInfo();
        }
        else if (id == 2131297019) {
            this.updateInfo();
        }
        else if (id == 2131296503) {
            this.showBottomLayoutFirst(false);
        }
        else if (id == 2131296504) {
            this.showBottomLayoutFirst(true);
        }
    }
    
    /**
     * resId holds the id of the bottom-bar view for each item. onClick dispatches on the same
     * values.
     */
    public enum BottomMenuItem
    {
        PHONE_RECORD(2131296505),
        RECORD(2131296507),
        CLOUD(2131296508),
        CAPTURE(2131296487),
        IR_LED(2131296499),
        TWO_WAY(2131296517),
        HQ(2131296573),
        MUSIC(2131296500),
        BRIGHTNESS(2131296572),
        FLIP(2131296575),
        ROI(2131296511),
        VOICE_PLAY(2131296518),
        INFO(2131296497),
        NEXT(2131296503),
        PREV(2131296504);
        
        public int resId;
        
        private BottomMenuItem(final int resId) {
            this.resId = resId;
        }
    }
    
    enum RoiRequestStatus {
        SET, 
        GET, 
        NONE;
    }
    
    enum FlipMode {
        FLIP_NORMAL(2131297074), 
        FLIP_WIDTH(2131297075), 
        FLIP_HEIGHT(2131297076), 
        FLIP_WIDTH_HEIGHT(2131297077);
        
        private int resId;
        
        private FlipMode(final int resId) {
            this.resId = resId;
        }
    }
    
    // Checks every 15 seconds until the task is cancelled (202) or has timed out (203).
    final class IrLedTimer extends TimeoutAsyncTask
    {
        IrLedTimer(final ResultCallback<String> resultCallback) {
            super(resultCallback);
        }
    
        /**
         * Sleeps before the first check, so the earliest result comes after 15 s. An interrupt or
         * any other exception returns 202, the same code as a cancel.
         */
        @Override
        public final int doInBackground() {
            try {
                do {
                    String s = TAG;
                    Thread.sleep(15000L);
                    if (this.isCancel()) {
                        return 202;
                    }
                } while (!this.isTimeout());
                return 203;
            }
            catch (InterruptedException ex) {
            }
            catch (Exception ex2) {
                ex2.printStackTrace();
            }
            return 202;
        }
    
        @Override
        public final void onCancelled() {
        }
    
        @Override
        public final Object onPostExcute(final int n) {
            return null;
        }
    
        @Override
        public final void onPreExcute() {
        }
    
        @Override
        public final void onTimeout() {
        }
    }
}
