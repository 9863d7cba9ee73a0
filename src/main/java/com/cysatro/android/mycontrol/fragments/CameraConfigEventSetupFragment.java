/*
 * Runs the camera screen that turns push alarms, motion detection and audio detection on or off
 * and sets each detector's sensitivity. Outside app mode it reads the camera's current settings
 * through an IpcRequestManager, and listener objects store each received block in a shared
 * DataManager. When the request callback reports a result, refreshUI copies those blocks into the
 * switches and seek bars and snapshots them. On apply, isChanged compares the controls with the
 * snapshot to build a list of blocks to send, and requestUpdate or requestUpdate6xxx writes the
 * control values back into the DataManager before sending. A timeout listener is armed before each
 * request; if it fires, an error is shown and the app returns to the camera list.
 */
package com.cysatro.android.mycontrol.fragments;

import unnamed.DeviceModels;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriSwitch;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.priveria.shc.data.RosterInfo;

import java.util.ArrayList;

import unnamed.Analytics;
import unnamed.AppNavigator;
import unnamed.Constants;
import unnamed.DataManager;
import unnamed.IntPair;
import unnamed.IpcCallback;
import unnamed.IpcListenerSet;
import unnamed.DiscoveryCallback;
import unnamed.MotionListener;
import unnamed.Motion6xxxListener;
import unnamed.AudioListener;
import unnamed.AlarmListener;
import unnamed.VideoListener;
import unnamed.CmosListener;
import unnamed.IpcRequestManager;
import unnamed.LabelBlock;
import unnamed.ActivePacket;
import unnamed.ModeBlock;
import unnamed.ExtendedModeBlock;
import unnamed.DeviceSettings;
import unnamed.FlagSettings;
import unnamed.PowerFlag;
import unnamed.TaskMonitor;
import unnamed.LogManager;
import unnamed.NetworkUtils;
import unnamed.Session;
import unnamed.SettingsPacket;
import unnamed.TimeOutListener;
import unnamed.ToggleBlock;
import unnamed.ToggleValuePacket;

public class CameraConfigEventSetupFragment extends CameraBaseFragment
{
    private final static String TAG = CameraConfigEventSetupFragment.class.getSimpleName();
    private final static int DIALOG_TASKING = 1;
    /**
     * Indexed by audio seek bar progress minus one, so progress 1 sends 100 and progress 5 sends
     * 20; getAudioValue turns these values back into progress.
     */
    private final static int[] AUDIO_DETECTION_TABLE_6410 = { 100, 80, 60, 40, 20};
    private final static int[] AUDIO_DETECTION_TABLE_6440 = { 95, 59, 20, 12,  6};

    //Initial State
    private boolean mInitIsPushAlarm = false;
    /**
     * These fields, together with mInitIsPushAlarm above, hold the control state as last reported
     * by the camera. refreshUI writes them after filling the controls, and isChanged compares the
     * live controls against them.
     */
    private boolean mInitMotionDetection = false;
    private int mInitMotionValue = 0;
    private boolean mInitAudioDection = false;
    private int mInitAudioValue = 0;

    @BindView(R.id.chk_push_alarm)    VeriSwitch mChk_push_alarm;
    @BindView(R.id.label_movement_detection)    VeriTextView mLabel_movement_detection;

    @BindView(R.id.chk_motion_detection) VeriSwitch mChk_motion_detection;
    @BindView(R.id.sb_motion_detection) SeekBar mSb_motion_detection;
    @BindView(R.id.chk_audio_detection) VeriSwitch mChk_audio_detection;
    @BindView(R.id.sb_audio_detection) SeekBar mSb_audio_detection;
    @BindView(R.id.btn_apply) PrimaryButton mBtn_apply;
    @BindView(R.id.btn_cancel) SecondaryButton mBtn_cancel;

    /**
     * True from initData until the first refreshUI, which keeps the initial read from showing the
     * "applied" message and success analytics that later refreshes show.
     */
    private boolean isFirstRun = false;

    private String mPrivateKey = "";
    private String mJid = "";


    /**
     * Reused for each apply: it is cleared, filled by isChanged with one (0, id) pair per changed
     * block, then given a (1, 25) pair at the front by the update methods.
     */
    private ArrayList<IntPair> mUpdateHeaderDataList = new ArrayList<IntPair>();
    private IpcRequestManager mIpcRequestManager = null;
    private DataManager mDataManager = null;

    private RosterInfo mRosterInfo = null;
    private String mModelName = "";

    // control
    private boolean isPinSetting = false;
    private boolean isAuthUrlGetting = false;



    @Override
    public int getLayoutResourceId()
    {
        return R.layout.fragment_setting_camera_config_event_setup;
    }

    /**
     * initData must run before the other init steps because they use mJid, mModelName and
     * mRosterInfo, and initCallback must run before getRequest because getRequest uses the request
     * manager and DataManager it creates.
     */
    @Override
    public void loadComponents()
    {

        // App mode only sets both detectors on at progress 50 and wires the buttons, so no
        // DataManager or request manager is created there; the apply handler returns before it
        // could use them.
        if(Session.isAppMode())
        {
            setSubheaderLabel(getString(R.string.txtLabelHomeCome));
            mBtn_apply.setText(R.string.txtButtonElementSave);
            mChk_motion_detection.setEnabled(true);
            mChk_audio_detection.setEnabled(true);
            mSb_motion_detection.setEnabled(true);
            mSb_audio_detection.setEnabled(true);

            mChk_motion_detection.setChecked(true);
            mChk_audio_detection.setChecked(true);
            mSb_motion_detection.setProgress(50);
            mSb_audio_detection.setProgress(50);

            initEvent();
        }
        else
        {
            initData();
            // initData has already shown an error and navigated to the camera list, so the rest of
            // setup is skipped.
            if ( mRosterInfo == null ) {
                return;
            }
            initUI();
            initUIData();
            initEvent();
            initCallback();
            getRequest();
        }


    }



    /**
     * Fired by the base class's timeout check armed in getRequest and the update methods. It
     * records a failed change, shows the generic error and leaves for the camera list.
     */
    private TimeOutListener mOnTimeOutListener = new TimeOutListener() {

        @Override
        public void onTimeOut() {
            Analytics.getInstance()
            .trackDefaultEvent("Configuration", "EventSetup_changed_KO",mRosterManager.getRosterInfo(mJid).getSerial(), 0);
            notifyMessage(getString(R.string.txt_error_response_rccg));
            AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.CAMERA_LIST, null);
        }

    };
    /**
     * Sets isFirstRun so that the refresh after the initial read stays silent. It reads the
     * "privateKey" and "JID" arguments and looks up the roster entry and model name from the JID.
     */
    private void initData()
    {
        Bundle extras = getArguments();
        isFirstRun = true;

        if ( extras != null ) {
            mPrivateKey = extras.getString("privateKey");
            mJid = extras.getString("JID");

            mRosterInfo = mRosterManager.getRosterInfo(mJid);

            mModelName = mRosterManager.getModelName(mJid);


        }

        // This covers both missing arguments and a JID the roster manager does not know.
        if ( mRosterInfo == null ) {
            notifyMessage(getString(R.string.txt_error_response_rccg));
            AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.CAMERA_LIST, null);
        }

    }

    private void initUI()
    {
        setSubheaderLabel(mRosterManager.getRosterInfo(mJid).getNickName());
        mBtn_apply.setText(R.string.txtButtonElementSave);

        // On C6415 models the label above the seek bar is replaced with the movement detection
        // text.
        if(NetworkUtils.isC6415Model(mModelName)) {
            //음성조절 -> 움직임 조절로 변경
            mLabel_movement_detection.setText(R.string.txt_camera_config_movement_detection);
        }
        mChk_motion_detection.setEnabled(true);
        mChk_audio_detection.setEnabled(true);
        LogManager.onLogStart();
        mSb_motion_detection.setEnabled(true);
        LogManager.onLogStart();
        mSb_audio_detection.setEnabled(true);

        NetworkUtils.findModel(mModelName);

        mChk_push_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }

    /**
     * With a maximum of 5 and the listeners in initEventSeekBar raising 0 to 1, both bars stay in
     * the range 1 to 5, which the update methods and refreshUI rely on when they subtract or add
     * one.
     */
    private void initUIData()
    {
        try {
            if(NetworkUtils.isBnModel(mModelName))
            {
                mSb_motion_detection.setMax(5);
            }
            else
            {
                mSb_motion_detection.setMax(5);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        mSb_audio_detection.setMax(5);

    }

    /**
     * Releases the DataManager created in initCallback. The null check covers app mode and early
     * exits, where it was never created.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mDataManager != null) {
            mDataManager.release();
            mDataManager = null;
        }

    }

    /**
     * The apply handler checks its cases in order: app mode, authority, then whether anything
     * changed, and it sends an update only when all of them pass.
     */
    private void initEvent()
    {
        initEventSeekBar();

        mBtn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In app mode there is no camera connection, so the handler only shows the applied
                // message.
                if(Session.isAppMode())
                {
                    notifyMessage(getString(R.string.txt_msg_event_set_applied_camera));
                    return;
                }

                // Without authority, the failure is recorded with the camera's serial and nothing
                // is sent.
                if (!mLoginManager.hasAuthority())
                {
                    Analytics.getInstance()
                    .trackDefaultEvent("Configuration", "EventSetup_changed_KO",mRosterManager.getRosterInfo(mJid).getSerial(), 0);
                    notifyMessage(getString(R.string.txt_camera_config_no_have_authority));
                    return;
                }

                // isChanged appends to this list, so it is cleared first; otherwise pairs from an
                // earlier apply would be sent again.
                mUpdateHeaderDataList.clear();
                if(!isChanged()) {
                    notifyMessage(getString(R.string.txt_msg_event_apply_that_nothing_changed));
                } else {
                    //상태업데이트
                    if(mRosterInfo != null) {
                        // Builds one "_ON" or "_OFF" suffix per switch in the order push, motion,
                        // audio. For example, push on, motion off and audio on gives
                        // "ActiveEvents_ON_OFF_ON_" followed by the model name.
                        String  rl = "";
                        if(mChk_push_alarm.isChecked()) {
                            rl += "_ON";
                        }else{
                            rl += "_OFF";
                        }
                        if(mChk_motion_detection.isChecked()) {
                            rl += "_ON";
                        }else{
                            rl += "_OFF";
                        }
                        if(mChk_audio_detection.isChecked()) {
                            rl += "_ON";
                        }else{
                            rl += "_OFF";
                        }
                        Analytics.getInstance()
                        .trackDefaultEvent("Cameras_"+Session.getCountryCode(),"ActiveEvents"+rl+"_"+mModelName, Session.getCurrentInstallation().getNumber(), 0);

                        // BN models store their settings in xmppData, vaData6410 and adData, and
                        // other models store them in googleData and vaData, so each group has its
                        // own update method.
                        if(NetworkUtils.isBnModel(mModelName))
                            requestUpdate6xxx();
                        else
                            requestUpdate();
                    }

                }

            }
        });

        mBtn_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Both listeners raise a progress of 0 to 1. The setProgress call inside onProgressChanged
     * triggers the listener once more with 1, which then does nothing.
     */
    private void initEventSeekBar()
    {
        try {
            mSb_motion_detection.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    LogManager.onLogStart();

                    if (mSb_motion_detection.getProgress() == 0) mSb_motion_detection.setProgress(1);


                }
            });

            mSb_audio_detection.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    LogManager.onLogStart();

                    if (seekBar.getProgress() == 0) seekBar.setProgress(1);


                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Does nothing without a JID. Each listener stored in the IpcListenerSet writes its received
     * block into mDataManager, which is created here and later passed to every start call.
     */
    @Override
    public void initCallback()
    {
        if(NetworkUtils.isBlank(mJid))
            return;

        // The manager is only built once, so a second call keeps the existing manager and
        // DataManager.
        if ( mIpcRequestManager == null ) {

            mDataManager = new DataManager();

            IpcListenerSet config = new IpcListenerSet();
            config.onReceiveCmdUserListener = onReceiveCmdUserListener;
            config.onReceiveCmdVaListener = vaListener;
            config.onReceiveCmdVaListener6410 = vaListener6xxx;
            config.onReceiveCmdAdListener = adListener;
            config.onReceiveCmdXmppConfigListener = xmppConfigListener;
            config.onReceiveCmdVideoListener = videoListener;
            config.onReceiveCmdCmosListener = cmosListener;

            // mIpcRequestCallBack receives the overall result of each start call, and refreshUI or
            // stopTimeOut are reached from there.
            mIpcRequestManager = new IpcRequestManager(mIpcRequestCallBack, config, getActivity(), mJid);
        }
    }

    /**
     * Compares the stored private key with the label field of the received user block. On a
     * mismatch it stops the pending timeout so that the timeout listener does not navigate away
     * while the password dialog is shown.
     */
    private DiscoveryCallback onReceiveCmdUserListener = new DiscoveryCallback() {

        @Override
        public void onReceiveCmdUser(int filter, String usersid, LabelBlock userData) {

            switch (filter) {

                // Only filter 1 is handled here and in the other listeners below; any other filter
                // value leaves the data untouched.
                case 1:

                    if (userData != null) {

                        // The camera's key no longer matches the stored one
                        if (!mPrivateKey.equals((userData.readString(LabelBlock.labelField)))) {
                            stopTimeOut();
                            showChangePasswordDialog();
                        }

                    }
                    break;
            }
        }
    };

    /**
     * Stores the non-BN motion and audio block that refreshUI reads and requestUpdate writes back.
     */
    private MotionListener vaListener =  new MotionListener() {

        @Override
        public void onReceiveCmdVa(int filter, ToggleBlock motionBlock) {
            switch (filter) {

                case 1:

                    mDataManager.vaData = motionBlock;

                    break;
            }

        }
    };

    /**
     * Stores the BN motion block; refreshUI reads its pointer count and requestUpdate6xxx writes
     * it back.
     */
    private Motion6xxxListener vaListener6xxx =  new Motion6xxxListener() {

        @Override
        public void onReceiveCmdVa6410(int filter, DeviceSettings deviceSettings) {
            switch (filter) {

                case 1:

                    mDataManager.vaData6410 = deviceSettings;

                    break;
            }

        }
    };

    /**
     * Stores the audio block whose value field refreshUI turns into seek bar progress through
     * getAudioValue.
     */
    private AudioListener adListener = new AudioListener() {

        @Override
        public void onReceiveCmdAd(int filter, ToggleValuePacket adData6410) {
            switch (filter) {

                case 1:

                    mDataManager.adData = adData6410;

                    break;
            }
        }
    };

    /**
     * Stores the push alarm flag read by the BN and C6415 branches of refreshUI and written by
     * requestUpdate6xxx.
     */
    private AlarmListener xmppConfigListener = new AlarmListener() {

        @Override
        public void onReceiveCmdXmppConfig(int filter, PowerFlag xmppData6410) {

            switch (filter) {

                case 1:

                    mDataManager.xmppData = xmppData6410;

                    break;
            }
        }
    };

    /**
     * Registered in the listener set, but the received video data is not kept.
     */
    private VideoListener videoListener = new VideoListener() {

        @Override
        public void onReceiveCmdVideo(int filter, FlagSettings videoData6410) {

        }
    };



    /**
     * Keeps the received settings packet in the DataManager; nothing in this screen reads it back.
     */
    private CmosListener cmosListener = new CmosListener() {

        @Override
        public void onReceiveCmdCmos(int filter, SettingsPacket cmosData) {
            switch (filter) {

                case 1:
                    try {
                        mDataManager.settingsPacket = cmosData;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            TaskMonitor.getInstance().enabled = true;
        }
    };





    /**
     * Called once a start call completes. A result of 1 or 0 normally leads to refreshUI, which
     * both stops the timeout and redraws the controls; other result values do nothing here.
     */
    IpcCallback mIpcRequestCallBack = new IpcCallback() {

        @Override
        public void onResult(int result) {
            try {


                switch (result) {

                    case 1:

                        LogManager.onLogStart();

                        // While this flag is set, a result of 1 only stops the timeout, and the
                        // controls are not refreshed.
                        if(isAuthUrlGetting) {

                            stopTimeOut();
                        }else {
                            refreshUI();
                        }
                        break;

                    case 0:

                        LogManager.onLogStart();

                        // For result 0 with this flag set, the timeout is stopped and the flag is
                        // cleared, so the next result 0 refreshes the UI again.
                        if(isPinSetting) {

                            stopTimeOut();
                            isPinSetting = false;

                        }else{
                            refreshUI();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Each result code carries a semicolon-separated string in its own extra. A missing extra, too
     * few fields or a non-numeric field throws, and the exception is printed, leaving any fields
     * already set in place. super is always called afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        try {

            if(resultCode == 100) {

                // For example, "1;3;0;2" enables the block, sets mode 3, clears the flag and sets
                // the alternate flag to 2. Each field is trimmed before parsing.
                String[] flag = data.getStringExtra("alarm").split(";");
                int active = Integer.parseInt(flag[0].trim());

                mDataManager.vaData.setEnabled(active == 1);
                mDataManager.vaData.setMode(Integer.parseInt(flag[1].trim()));
                mDataManager.vaData.setFlag(Integer.parseInt(flag[2].trim()) == 1);
                mDataManager.vaData.setAltFlag(Integer.parseInt(flag[3].trim()));

            } else if(resultCode == 200) {

                String[] mode = data.getStringExtra("media").split(";");
                int firstMode = Integer.parseInt(mode[0].trim());
                int secondMode = Integer.parseInt(mode[1].trim());

                if (mRosterInfo != null) {

                    if(NetworkUtils.isBnModel(mModelName)) {

                        ExtendedModeBlock extendBlock = mDataManager.mediaData6410;

                        // On BN models a first mode of 0 only disables the block and keeps the
                        // stored first mode; any other value enables it and stores that value.
                        boolean isEnabled = firstMode != 0;
                        extendBlock.setEnabled(isEnabled);

                        if (isEnabled) {
                            extendBlock.setFirstMode(firstMode);
                        }

                        extendBlock.setSecondMode(secondMode);
                    } else {
                        // On other models both modes are stored as given, including a first mode
                        // of 0.
                        ModeBlock modeBlock = mDataManager.mediaData;

                        modeBlock.setFirstMode(firstMode);
                        modeBlock.setSecondMode(secondMode);
                    }
                }
            }  else if(resultCode == 300) {

                String youtubeMode = data.getStringExtra("youtube");
                String[] youtubeInfo;
                boolean YoutubeState = false;
                String YoutubeId = "";
                String YoutubePasswd = "";
                youtubeInfo = youtubeMode.split(";");
                // The first field is parsed before the length check, so a blank or non-numeric
                // state throws even when the other fields are missing.
                YoutubeState = Integer.parseInt(youtubeInfo[0].trim()) == 1;

                // With fewer than three fields, such as "1", the state is still applied but both
                // strings are set to empty.
                if (youtubeInfo != null && youtubeInfo.length >= 3) {
                    YoutubeId = youtubeInfo[1].trim();
                    YoutubePasswd = youtubeInfo[2].trim();
                }

                mDataManager.youtubeData.setEnabled(YoutubeState);
                mDataManager.youtubeData.setFirstName(YoutubeId);
                mDataManager.youtubeData.setSecondName(YoutubePasswd);

            } else if(resultCode == 400) {

                String picasaMode = data.getStringExtra("picasa");
                String[] picasaInfo;
                boolean picaseState = false;
                String picaseId = "";
                String picasePasswd = "";
                picasaInfo = picasaMode.split(";");
                picaseState = Integer.parseInt(picasaInfo[0].trim()) == 1;

                // As with the "youtube" extra, fewer than three fields leaves the name and value
                // empty while the state from the first field is still set.
                if (picasaInfo != null && picasaInfo.length >= 3) {
                    picaseId = picasaInfo[1].trim();
                    picasePasswd = picasaInfo[2].trim();
                }

                mDataManager.picasaData.setEnabled(picaseState);
                mDataManager.picasaData.setName(picaseId);
                mDataManager.picasaData.setValue(picasePasswd);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * 설정 화면 리프레쉬용 카메라 정보 요청
     */
    private void getRequest() {

        // Arms the timeout before sending. It is stopped by refreshUI, by the flag cases of the
        // request callback, or by a key mismatch in the user listener.
        startTimeOutCheck(mOnTimeOutListener);
        LogManager.onLogStart();

        // Each pair asks for one block to be read; first value 1 here, while isChanged uses 0 for
        // the pairs it adds. BN models read 89, 149 and 1001, the same ids isChanged marks for BN
        // updates. Other models read 89, 155 and 156.
        ArrayList<IntPair> dataList = new ArrayList<IntPair>();

        if(NetworkUtils.isBnModel(mModelName)){

            dataList.add(new IntPair(1, 89));
            dataList.add(new IntPair(1, 149));
            dataList.add(new IntPair(1, 1001));

        }else{

            dataList.add(new IntPair(1, 89));
            dataList.add(new IntPair(1, 155));
            dataList.add(new IntPair(1, 156));

        }

        DeviceModels.Model cameraModel = NetworkUtils.findModel(mModelName);

        // Every model except these two also reads block 1003.
        switch (cameraModel) {
            case MODEL_SNH_E6440BN:
            case MODEL_SNH_E6411BN:

                break;

            default:

                dataList.add(new IntPair(1, 1003));
                break;

        }

        // The listeners fill mDataManager as the blocks arrive, and the overall result then comes
        // back through mIpcRequestCallBack.
        mIpcRequestManager.start(dataList, mDataManager);

    }



    /**
     * Requires vaData in mDataManager, which vaListener stores during the initial read. Motion
     * progress is sent as is, from 1 to 5, while audio progress is sent minus one.
     */
    private void requestUpdate() {

        mDataManager.googleData.setActive(mChk_push_alarm.isChecked());

        mDataManager.vaData.setEnabled(mChk_motion_detection.isChecked());
        mDataManager.vaData.setMode(mSb_motion_detection.getProgress());

        mDataManager.vaData.setFlag(mChk_audio_detection.isChecked());
        // Audio progress 1 to 5 becomes 0 to 4; refreshUI adds the one back when it reads this
        // field.
        mDataManager.vaData.setAltFlag(mSb_audio_detection.getProgress() - 1);

        // The (1, 25) pair is placed ahead of the changed-block pairs from isChanged before the
        // list is sent.
        IntPair pair = new IntPair(1,25);
        mUpdateHeaderDataList.add(0,pair);

        startTimeOutCheck(mOnTimeOutListener);
        mIpcRequestManager.start(mUpdateHeaderDataList, mDataManager);
    }

    private void requestUpdate6xxx() {

        // A failure while filling these fields is logged and reported, and no update is sent.
        try {
            mDataManager.xmppData.setEnabled(mChk_push_alarm.isChecked());

            mDataManager.vaData6410.setMotionEnabled(mChk_motion_detection.isChecked());
            // Motion progress 1 to 5 is stored as pointer count 0 to 4; refreshUI adds one back.
            mDataManager.vaData6410.setPointerCount(mSb_motion_detection.getProgress() - 1);
            mDataManager.vaData6410.setPowerEnabled(mChk_audio_detection.isChecked());
            mDataManager.vaData6410
                    .setThreshold(mSb_audio_detection.getProgress() - 1);
            mDataManager.adData.setEnabled(mChk_audio_detection.isChecked());
            // For example, audio progress 3 stores threshold 2 and looks up table index 2, giving
            // 60. getAudioValue(60) returns 3, so the next refresh shows the same progress.
            mDataManager.adData.setValue(AUDIO_DETECTION_TABLE_6410[mSb_audio_detection.getProgress() - 1]);
            LogManager.onLogStart();
        } catch(Exception e){
            e.printStackTrace();
            notifyMessage(getString(R.string.txt_error_response_rccg));
            return;
        }

        // This runs only when every field above was written, because a failure returns from the
        // catch block.
        IntPair pair = new IntPair(1,25);
        mUpdateHeaderDataList.add(0,pair);

        startTimeOutCheck(mOnTimeOutListener);
        mIpcRequestManager.start(mUpdateHeaderDataList, mDataManager);
    }

    /**
     * Fills the controls from whichever blocks the listeners stored, then records the snapshot
     * that isChanged compares against.
     */
    private void refreshUI() {
        LogManager.onLogStart();

        // Stopped first so that the timeout listener cannot fire after a successful result.
        stopTimeOut();

        try {
            // The track drawable is applied once, on the refresh that follows the initial read.
            if (isFirstRun) {
                setSeekBarUI();
            }
            // C6415 models are checked before the BN test, and both branches read the same three
            // blocks in the same way.
            if(NetworkUtils.isC6415Model(mModelName)) {
                PowerFlag powerFlag = mDataManager.xmppData;

                if (powerFlag != null) {
                    boolean isPowerEnabled = powerFlag.isEnabled();
                    mChk_push_alarm.setChecked(isPowerEnabled);
                }

                DeviceSettings deviceSettings = mDataManager.vaData6410;

                if (deviceSettings != null) {

                    boolean isActive = deviceSettings.isIpcEnabled();
                    mChk_motion_detection.setChecked(isActive);
                    int pointerCnt =  deviceSettings.getPointerCount();
                    // A stored pointer count of 0 to 4 shows as progress 1 to 5.
                    mSb_motion_detection.setProgress((pointerCnt) + 1);
                }

                ToggleValuePacket toggleValuePacket = mDataManager.adData;

                if (toggleValuePacket != null) {
                    boolean isEnabled = false;
                    // The stored value is mapped back to progress, and anything that maps to 0 or
                    // less is shown as 1. For example, 120 gives 6 - 6 = 0, which becomes 1.
                    int value =    getAudioValue(toggleValuePacket.readInt(ToggleValuePacket.valueField));
                    if (value <= 0) value = 1;

                    isEnabled = toggleValuePacket.isEnabled();
                    mChk_audio_detection.setChecked(isEnabled);
                    mSb_audio_detection.setProgress(value);
                }

                // process Init status for checking change.
                mInitIsPushAlarm = mChk_push_alarm.isChecked();
                mInitMotionDetection = mChk_motion_detection.isChecked();
                mInitMotionValue = mSb_motion_detection.getProgress();
                mInitAudioDection = mChk_audio_detection.isChecked();
                mInitAudioValue = mSb_audio_detection.getProgress();

            } else if(NetworkUtils.isBnModel(mModelName)) {

                PowerFlag powerFlag = mDataManager.xmppData;

                if (powerFlag != null) {
                    boolean isPowerEnabled = powerFlag.isEnabled();
                    mChk_push_alarm.setChecked(isPowerEnabled);
                }

                DeviceSettings deviceSettings = mDataManager.vaData6410;

                if (deviceSettings != null) {

                    boolean isActive = deviceSettings.isIpcEnabled();
                    mChk_motion_detection.setChecked(isActive);
                    int pointerCnt =  deviceSettings.getPointerCount();
                    mSb_motion_detection.setProgress((pointerCnt) + 1);
                }

                ToggleValuePacket toggleValuePacket = mDataManager.adData;

                if (toggleValuePacket != null) {
                    boolean isEnabled = false;
                    int value =    getAudioValue(toggleValuePacket.readInt(ToggleValuePacket.valueField));
                    if (value <= 0) value = 1;

                    isEnabled = toggleValuePacket.isEnabled();
                    mChk_audio_detection.setChecked(isEnabled);
                    mSb_audio_detection.setProgress(value);
                }

                // process Init status for checking change.
                mInitIsPushAlarm = mChk_push_alarm.isChecked();
                mInitMotionDetection = mChk_motion_detection.isChecked();
                mInitMotionValue = mSb_motion_detection.getProgress();
                mInitAudioDection = mChk_audio_detection.isChecked();
                mInitAudioValue = mSb_audio_detection.getProgress();

            } else {
                // Other models keep the push flag in googleData and both detectors in one vaData
                // block.
                ActivePacket active = mDataManager.googleData;

                if (active != null) {
                    boolean isActive = active.isActive();
                    mChk_push_alarm.setChecked(isActive);
                }

                ToggleBlock motionBlock = mDataManager.vaData;

                if (motionBlock != null) {

                    boolean isEnabled = motionBlock.isEnabled();
                    String MoveSense =  "" + motionBlock.readInt(ToggleBlock.modeField);
                    boolean isFlag = motionBlock.isFlag();
                    String VoiceSense = "" + motionBlock.readInt(ToggleBlock.altFlagField);

                    mChk_motion_detection.setChecked(isEnabled);
                    mChk_audio_detection.setChecked(isFlag);
                    // Each int is turned into a string, stripped of whitespace and parsed back.
                    // The mode field becomes motion progress directly, and the alternate flag plus
                    // one becomes audio progress, so an alternate flag of 2 shows as 3.
                    mSb_motion_detection.setProgress(Integer.parseInt(MoveSense.replaceAll("\\p{Space}", "")));
                    mSb_audio_detection.setProgress(Integer.parseInt(VoiceSense.replaceAll("\\p{Space}", "")) + 1);

                }

                // process Init status for checking change.
                mInitIsPushAlarm = mChk_push_alarm.isChecked();
                mInitMotionDetection = mChk_motion_detection.isChecked();
                mInitMotionValue = mSb_motion_detection.getProgress();
                mInitAudioDection = mChk_audio_detection.isChecked();
                mInitAudioValue = mSb_audio_detection.getProgress();

            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        // An exception in any branch above is printed and skips the rest of that branch, including
        // the snapshot, but this message and the isFirstRun update still run.
        if (!isFirstRun) {
            Analytics.getInstance()
            .trackDefaultEvent("Configuration", "EventSetup_changed_OK",mRosterManager.getRosterInfo(mJid).getSerial(), 0);
            notifyMessage(getString(R.string.txt_msg_event_set_applied_camera));
        }

        isFirstRun = false;
    }


    /**
     * The current left and right padding are read before each drawable swap so that only the top
     * and bottom padding change to 1.
     */
    private void setSeekBarUI() {
        int paddingLeft = 0, paddingRight = 0;
        Drawable drawable = null;

        paddingLeft = mSb_audio_detection.getPaddingLeft();
        paddingRight = mSb_audio_detection.getPaddingRight();

        drawable = getResources().getDrawable(R.drawable.track);
        mSb_audio_detection.setProgressDrawable(drawable); // progress indicator
        mSb_audio_detection.setPadding(paddingLeft, 1, paddingRight, 1);

        paddingLeft = mSb_motion_detection.getPaddingLeft();
        paddingRight = mSb_motion_detection.getPaddingRight();

        drawable = getResources().getDrawable(R.drawable.track);
        mSb_motion_detection.setProgressDrawable(drawable); // progress indicator
        mSb_motion_detection.setPadding(paddingLeft, 1, paddingRight, 1);
    }

    /**
     * Appends one (0, id) pair for each changed block to mUpdateHeaderDataList and returns true if
     * any were added. Any exception is printed, and the return value then reflects only the pairs
     * added before it.
     */
    private boolean isChanged()
    {

        try {
            // On BN models each control group has its own block: push alarm 1001, motion 89 and
            // audio 149. The else-if in each group adds at most one pair even if both the switch
            // and the value changed.
            if(NetworkUtils.isBnModel(mModelName)) {
                if (mInitIsPushAlarm != mChk_push_alarm.isChecked()) {
                    IntPair pair = new IntPair(0, 1001);
                    mUpdateHeaderDataList.add(pair);
                }

                // If the switch changed, the value check is skipped; it would add the same pair.
                if (mInitMotionDetection != mChk_motion_detection.isChecked()) {
                    IntPair pair = new IntPair(0, 89);
                    mUpdateHeaderDataList.add(pair);
                } else if (mInitMotionValue != mSb_motion_detection.getProgress()) {
                    IntPair pair = new IntPair(0, 89);
                    mUpdateHeaderDataList.add(pair);
                }

                if (mInitAudioDection != mChk_audio_detection.isChecked()) {
                    IntPair pair = new IntPair(0, 149);
                    mUpdateHeaderDataList.add(pair);
                } else if (mInitAudioValue != mSb_audio_detection.getProgress()) {
                    IntPair pair = new IntPair(0, 149);
                    mUpdateHeaderDataList.add(pair);
                }
            } else {
                // On other models push alarm maps to 155. Motion and audio share block 89, and the
                // single else-if chain means at most one 89 pair is added, however many of the
                // four controls changed.
                if (mInitIsPushAlarm != mChk_push_alarm.isChecked()) {
                    IntPair pair = new IntPair(0, 155);
                    mUpdateHeaderDataList.add(pair);
                }

                if (mInitMotionDetection != mChk_motion_detection.isChecked()) {
                    IntPair pair = new IntPair(0, 89);
                    mUpdateHeaderDataList.add(pair);
                } else if (mInitMotionValue != mSb_motion_detection.getProgress()) {
                    IntPair pair = new IntPair(0, 89);
                    mUpdateHeaderDataList.add(pair);
                } else if (mInitAudioDection != mChk_audio_detection.isChecked()) {
                    IntPair pair = new IntPair(0, 89);
                    mUpdateHeaderDataList.add(pair);
                } else if (mInitAudioValue != mSb_audio_detection.getProgress()) {
                    IntPair pair = new IntPair(0, 89);
                    mUpdateHeaderDataList.add(pair);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //업데이트 list 들를 리턴
        return mUpdateHeaderDataList != null && mUpdateHeaderDataList.size() > 0;
    }

    /**
     * Converts a stored audio value to seek bar progress, with (int) truncating toward zero. The
     * table values map exactly: 100 gives 1, 60 gives 3 and 20 gives 5. In-between values such as
     * 95 give 6 - 4.75 = 1.25, which becomes 1. A value of 0 gives 6, which is above the seek
     * bar's maximum of 5.
     */
    private int getAudioValue(int value) {
        return (int)(6 - value/20f);
    }

}
