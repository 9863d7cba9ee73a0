/*
 * Shows and edits one camera's general settings: name, mic and speaker levels, night vision, WDR,
 * SD card overwrite, date display, status LED, the saved key and the firmware version.
 * loadComponents runs the setup steps in a fixed order; outside app mode, initAction waits for
 * VersionChecker, reads the LED over XMPP for BN models, then starts an IpcRequestManager read
 * whose listeners store blocks in mDataManager until the manager's callback calls refreshUi. Apply
 * runs isChanged to build the write list and the flags, optionally renames through the server,
 * writes the blocks in setIpcRequestUpdate, and finishes through the requestUpdate chain. Timeouts
 * and a key mismatch end the flow with a dialog or by leaving the screen.
 */
package com.cysatro.android.mycontrol.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.components.VeriSwitch;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;
import com.priveria.shc.data.RosterInfo;

import java.util.ArrayList;

import unnamed.LogManager;
import unnamed.NetworkUtils;
import unnamed.ApiCallbacks;
import unnamed.Analytics;
import unnamed.ConnectionFactory;
import unnamed.ExtendedBlock;
import unnamed.RosterManager;
import unnamed.DataManager;
import unnamed.IpcImageListener;
import unnamed.RecordListener;
import unnamed.MediaListener;
import unnamed.MediaListener6410;
import unnamed.SystemListener;
import unnamed.CmosListener;
import unnamed.DiscoveryCallback;
import unnamed.DualFlagBlock;
import unnamed.LabelBlock;
import unnamed.TaskCallback;
import unnamed.DisplaySettings;
import unnamed.ErrorMessages;
import unnamed.ExtendedModeBlock;
import unnamed.FlagBlock;
import unnamed.InstallationStore;
import unnamed.IntPair;
import unnamed.IpcCallback;
import unnamed.IpcListenerSet;
import unnamed.IpcRequestManager;
import unnamed.ModeBlock;
import unnamed.DeviceModels;
import unnamed.Navigator;
import unnamed.UserPreferences;
import unnamed.ResultCallback;
import unnamed.SettingsPacket;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.TimeOutListener;
import unnamed.VersionChecker;
import unnamed.XmppControlService;
import unnamed.XmppResponse;
import unnamed.XmppResponseCallback;

/**
 * Settings screen for one camera, chosen by the JID and key passed as fragment arguments. The
 * views, the mDataManager blocks and the baseline "Init" fields are shared by the load path and
 * the apply path.
 */
public class CameraConfigGeneralFragment extends CameraBaseFragment implements View.OnClickListener {

    /**
     * Argument key whose value initData copies into mPrivateKey; the JID is read from the "JID"
     * key of the same bundle.
     */
    public static final String EXTRAS_PRIVATE_KEY = "privateKey";
    private static final String TAG = CameraConfigGeneralFragment.class.getSimpleName();
    /**
     * Mic seek bar maximum and scale factor. For BN models the bar position is multiplied by 3
     * before it is written, so position 2 becomes mic value 6, and getIPCMicDataToViewIndex maps 6
     * back to position 2.
     */
    private static final int MIC_VALUE_RATE = 3;
    /**
     * Each annotated field is filled by ButterKnife from the layout id in its annotation. Only
     * initUI's model switch checks them for null; everything else uses them directly.
     */
    @BindView(R.id.tv_camera_general_subheader_name)
    VeriEditText mEtName;
    @BindView(R.id.tv_firmware_current_version)
    VeriTextView mTv_firmware_current_version;
    @BindView(R.id.btn_apply)
    PrimaryButton mBtn_apply;
    @BindView(R.id.btn_cancel)
    SecondaryButton mBtn_cancel;
    @BindView(R.id.tv_firmware_latest_version)
    TextView mTvNewVersion;
    @BindView(R.id.voice_record_recycler_view_button)
    LinearLayout mVoiceRecordLinearLayout;
    @BindView(R.id.ll_wdr)
    LinearLayout mLl_wdr;
    @BindView(R.id.ll_sdcard_overwrite)
    LinearLayout mLl_sdcard_overwrite;
    @BindView(R.id.swc_wdr)
    VeriSwitch mChk_wdr;
    @BindView(R.id.swc_sdcard_overwrite)
    VeriSwitch mChk_sdcard_overwrite;
    @BindView(R.id.ll_camera_general_change_camera_password)
    LinearLayout mLl_change_camera_password;
    /**
     * Switch deciding whether the camera key is kept in UserPreferences under the bare JID;
     * requestUpdate applies its state after a successful save.
     */
    @BindView(R.id.switch_camera_password)
    VeriSwitch mChkCameraPassword;
    @BindView(R.id.ll_display_date)
    LinearLayout mLl_display_date;
    @BindView(R.id.swc_display_date)
    VeriSwitch mChk_display_date;
    @BindView(R.id.ll_confirm_firmware)
    LinearLayout mLl_confirm_firmware;
    @BindView(R.id.ll_status_led)
    LinearLayout mLl_status_led;
    @BindView(R.id.chk_status_led)
    VeriSwitch mChk_status_led;
    @BindView(R.id.ll_night_vision)
    LinearLayout mLl_night_vision;
    @BindView(R.id.chk_night_vision)
    VeriSwitch mChk_night_vision;
    /**
     * Range 0..3 (max set to MIC_VALUE_RATE in initUIData); position 0 means the mic is disabled
     * on BN models.
     */
    @BindView(R.id.sb_mic)
    SeekBar mSbMic;
    /**
     * Max is 5 for C6415 models and 10 for the others; the listener in initEvent keeps it from
     * resting at 0.
     */
    @BindView(R.id.sb_speaker)
    SeekBar mSbSpeaker;
    /**
     * Key sent with each XMPP LED request and compared against the label in each user block reply;
     * sendPrivateKey replaces it with the new key before the camera answers.
     */
    private String mPrivateKey = "";
    /**
     * Version VersionChecker reports for this model, filled by refreshUi.
     */
    private String mNewFirmwareVersion = "";
    /**
     * New key taken from the dialog when the new and confirm fields match; it is cleared when they
     * differ.
     */
    private String mNewPrivateKey = "";
    private String mJid = "";
    private String mModelName = "";
    /**
     * Baseline fields: refreshUi fills them from the camera, updateRefreshUI resets them to the
     * widgets after a save, and isChanged compares the widgets against them.
     */
    private String mInitalName = "";
    private int mInitSpeaker = 0;
    private int mInitMic = 0;
    private boolean isInitIsNightVision = false;
    private boolean isInitIsSavePassword = false;
    /**
     * False until refreshUi finishes a camera load. After that, a matching user reply in
     * userListener ends a write round and calls requestUpdate instead of storing the block.
     */
    private boolean isRunActivity = false;
    private boolean isInitIsWdr = false;
    private boolean isInitIsSDCardOverWrite = false;
    private boolean isInitIsDisplayDate = false;
    private boolean isInitIsStatusLED = false;
    /**
     * Set by sendPrivateKey so the next updateRefreshUI skips the baseline snapshot and the saved
     * message once; handleTimeOut clears it.
     */
    private boolean isChangePrivateKey = false;
    /**
     * Set by isChanged when the LED switch differs from its baseline. requestUpdate clears it and
     * sends the LED over XMPP, since the LED is not in the IPC write list.
     */
    private boolean isChangeLED = false;
    /**
     * Set by isChanged when the trimmed name differs; requestUpdate clears it and starts
     * changeName.
     */
    private boolean isChangeNickName = false;


    /**
     * Created once in initCallback. It runs the read round from getRequest and the write round
     * from setIpcRequestUpdate, and reports through mIpcRequestCallBack.
     */
    private IpcRequestManager mIpcRequestManager = null;
    /**
     * Holds the latest blocks stored by the listeners; setIpcRequestUpdate edits these same blocks
     * before writing them back.
     */
    private DataManager mDataManager = null;
    private Dialog mFirmwareDialog = null;
    /**
     * Entries for the next write round. Apply clears it, and isChanged always adds IntPair(1, 25)
     * first, so a size above 1 means at least one setting entry was added.
     */
    private ArrayList<IntPair> mUpdateHeaderDataList = new ArrayList<>();


    /**
     * Shared XMPP service, taken from XmppControlService.getInstance() in initData; used for the
     * LED get and set requests.
     */
    private XmppControlService mXmppControlService = null;


    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_camera_config_general_ip_camera;
    }

    /**
     * The order is required: initData sets mJid and mModelName, which initUI, initUIData and
     * initCallback read, and initCallback must create mIpcRequestManager before initAction's read
     * round. An exception stops the remaining steps and is only printed.
     */
    @Override
    public void loadComponents() {
        try {
            initData();
            initUI();
            initUIData();
            initEvent();
            initPopup();
            initCallback();

            // App mode never contacts the camera; refreshUi fills fixed values instead.
            if (InstallationStore.isAppMode()) {
                refreshUi();
            } else {
                initAction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 카메라 설정과 관련된 데이터를 초기화한다.
     */
    private void initData() {
        // Clears isRunActivity so replies during this load are stored rather than treated as the
        // end of a save.
        try {
            isRunActivity = false;
            Bundle bundle = getArguments();
            // With no arguments mJid stays empty, and initCallback then returns without creating
            // the request manager.
            if (bundle != null) {
                mPrivateKey = bundle.getString(EXTRAS_PRIVATE_KEY);
                mJid = bundle.getString("JID");
                // The model name from the roster drives every BN, C6415 and per-model branch in
                // this class.
                mModelName = mRosterManager.getModelName(mJid);
            }
            if (mXmppControlService == null) {
                mXmppControlService = XmppControlService.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /***
     * UI 레이아웃들에 대해 초기화를 진행하는 부분이다.
     */
    private void initUI() {
        try {
            // Button
            mBtn_apply.setText(R.string.RCH_Btn_Apply_017);

            // All optional rows are hidden first, then shown by model. The SD card overwrite row
            // is set to GONE here and no branch in this method sets it visible.
            mLl_wdr.setVisibility(View.GONE);
            mLl_sdcard_overwrite.setVisibility(View.GONE);
            mLl_display_date.setVisibility(View.GONE);
            mLl_status_led.setVisibility(View.GONE);
            mVoiceRecordLinearLayout.setVisibility(View.GONE);

            // BN models show the WDR, date and LED rows; the voice record row is shown too, except
            // on C6415 models.
            if (NetworkUtils.isBnModel(mModelName)) {
                mLl_wdr.setVisibility(View.VISIBLE);
                mLl_display_date.setVisibility(View.VISIBLE);
                mLl_status_led.setVisibility(View.VISIBLE);
                if (!NetworkUtils.isC6415Model(mModelName)) {
                    mVoiceRecordLinearLayout.setVisibility(View.VISIBLE);
                }
            }
            DeviceModels.Model model = NetworkUtils.findModel(mModelName);
            // App mode shows every optional row and treats the model as P6410BN. That model
            // reaches the switch's default case, so nothing is hidden again.
            if (InstallationStore.isAppMode()) {
                mLl_wdr.setVisibility(View.VISIBLE);
                mLl_display_date.setVisibility(View.VISIBLE);
                mLl_status_led.setVisibility(View.VISIBLE);
                mVoiceRecordLinearLayout.setVisibility(View.VISIBLE);
                model = DeviceModels.Model.MODEL_SNH_P6410BN;
            }

            // Per-model exceptions applied after the BN rules: the C611x and the listed 64xx
            // models lose the WDR row, and E6110BN loses both WDR and night vision.
            switch (model) {

                case MODEL_SNH_C6112BN:
                case MODEL_SNH_C6111BN:
                    if (mLl_wdr != null) {
                        mLl_wdr.setVisibility(View.GONE);
                    }
                    break;
                case MODEL_SNH_E6110BN:
                    if (mLl_night_vision != null) {
                        mLl_night_vision.setVisibility(View.GONE);
                    }
                    if (mLl_wdr != null) {
                        mLl_wdr.setVisibility(View.GONE);
                    }
                    break;
                case MODEL_SNH_E6411BN:
                case MODEL_SNH_E6440BN:
                case MODEL_SNH_C6440BN:
                    if (mLl_wdr != null) {
                        mLl_wdr.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both branches set the same bar limits and load the saved key state. They differ only in the
     * name source: a fixed string in app mode, or the roster nickname, which becomes the name
     * baseline.
     */
    private void initUIData() {
        try {
            if (InstallationStore.isAppMode()) {
                setSubheaderLabel(getResources().getString(R.string.TXT_CS_ISA_04));
                mEtName.setInputText(getResources().getString(R.string.TXT_CS_ISA_04));
                // Mic max equals MIC_VALUE_RATE, giving positions 0..3.
                mSbMic.setMax(MIC_VALUE_RATE);
                if (NetworkUtils.isC6415Model(mModelName)) {
                    mSbSpeaker.setMax(5);
                } else {
                    mSbSpeaker.setMax(10);
                }
                // incrementProgressBy adds 1 to the current progress, so both bars start at 1
                // until refreshUi sets the camera values.
                mSbMic.incrementProgressBy(1);
                mSbSpeaker.incrementProgressBy(1);
                mTvNewVersion.setVisibility(View.INVISIBLE);
                // The bare JID is the UserPreferences key; whether a key is stored for it sets
                // both the switch and its baseline.
                final String jid = RosterManager.getBareJid(mJid);
                boolean savePassword = UserPreferences.hasPrivateKey(getContext(), jid);
                mChkCameraPassword.setChecked(savePassword);
                isInitIsSavePassword = savePassword;
            } else {
                // The roster nickname is the baseline isChanged compares against and the name
                // Apply would change.
                RosterInfo info = mRosterManager.getRosterInfo(mJid);
                mInitalName = info.getNickName();
                setSubheaderLabel(mInitalName);
                mEtName.setInputText(mInitalName);
                mSbMic.setMax(MIC_VALUE_RATE);
                if (NetworkUtils.isC6415Model(mModelName)) {
                    mSbSpeaker.setMax(5);
                } else {
                    mSbSpeaker.setMax(10);
                }
                mSbMic.incrementProgressBy(1);
                mSbSpeaker.incrementProgressBy(1);
                mTvNewVersion.setVisibility(View.INVISIBLE);

                final String jid = RosterManager.getBareJid(mJid);
                boolean savePassword = UserPreferences.hasPrivateKey(getContext(), jid);
                mChkCameraPassword.setChecked(savePassword);
                isInitIsSavePassword = savePassword;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEvent() {
        try {
            // Whenever the speaker bar reaches 0, by drag or by setProgress, it is pushed back to
            // 1. The nested setProgress(1) fires this listener again with 1, which stops the loop.
            mSbSpeaker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (mSbSpeaker.getProgress() == 0) {
                        mSbSpeaker.setProgress(1);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // Opens a key change dialog with current, new and confirm fields, all limited by
            // NetworkUtils.keyFilters.
            mLl_change_camera_password.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getContext());
                    View cameraa_password = View.inflate(getContext(),
                            R.layout.view_popup_password, null);

                    final EditText currentPasswordField = (EditText) cameraa_password
                            .findViewById(R.id.current_password);

                    final EditText newPasswordField = (EditText) cameraa_password
                            .findViewById(R.id.new_password);

                    final EditText confirmPasswordField = (EditText) cameraa_password
                            .findViewById(R.id.confirm_password);

                    currentPasswordField.setFilters(NetworkUtils.keyFilters);
                    newPasswordField.setFilters(NetworkUtils.keyFilters);
                    confirmPasswordField.setFilters(NetworkUtils.keyFilters);

                    CheckBox show_password = (CheckBox) cameraa_password
                            .findViewById(R.id.show_password);

                    Button btn_OK = (Button) cameraa_password
                            .findViewById(R.id.btn_ok);
                    Button btn_Remove = (Button) cameraa_password
                            .findViewById(R.id.btn_remove);

                    // One checkbox toggles plain text display for all three fields together.
                    show_password
                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    LogManager.debug();
                                    NetworkUtils.setPasswordVisible(currentPasswordField, isChecked);
                                    NetworkUtils.setPasswordVisible(newPasswordField, isChecked);
                                    NetworkUtils.setPasswordVisible(confirmPasswordField, isChecked);
                                }
                            });

                    builder.setView(cameraa_password);

                    // The width is changed after show(), on the window of the dialog that was just
                    // shown, so it fills the screen horizontally.
                    final AlertDialog dialog = builder.show();

                    WindowManager.LayoutParams params = dialog.getWindow()
                            .getAttributes();
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    dialog.getWindow().setAttributes(params);

                    // The checks run in order and the first failure wins. The order is: empty
                    // current, current not equal to the stored label, empty new, empty confirm,
                    // new equal to current, then new versus confirm. For example, current "abc"
                    // with new "abc" stops at the "not changed" toast. Only a matching new and
                    // confirm closes the dialog and sends.
                    btn_OK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String currentPassword = currentPasswordField.getText().toString()
                                    .trim();
                            String changePassword = newPasswordField.getText().toString()
                                    .trim();
                            String reConfirmPassword = confirmPasswordField.getText()
                                    .toString().trim();
                            // The stored label comes from the user block that userListener stored
                            // during load, which sendPrivateKey later relabels in place.
                            String privateKey = mDataManager.userData.readString(LabelBlock.labelField);

                            if (currentPassword.equals("")) {
                                ToastUtils.create(getContext(),
                                        getString(R.string.RCH_Txt_Empty_Old_PW),
                                        Toast.LENGTH_SHORT);
                                ToastUtils.show();
                                currentPasswordField.requestFocus();
                            } else if (!currentPassword.equals(privateKey)) {
                                // A wrong current key is reported through notifyMessage, while the
                                // empty-field cases use toasts.
                                notifyMessage(getString(R.string.RCH_Txt_Invalid_Old_PW));
                                currentPasswordField.requestFocus();
                            } else if (changePassword.equals("")) {
                                ToastUtils.create(getContext(),
                                        getString(R.string.RCH_Txt_Empty_New_PW),
                                        Toast.LENGTH_SHORT);
                                ToastUtils.show();
                                newPasswordField.requestFocus();
                            } else if (reConfirmPassword.equals("")) {
                                ToastUtils.create(getContext(),
                                        getString(R.string.RCH_Txt_Empty_Retype_PW),
                                        Toast.LENGTH_SHORT);
                                ToastUtils.show();
                                confirmPasswordField.requestFocus();
                            } else if (currentPassword.equals(changePassword)) {
                                ToastUtils.create(getContext(),
                                        getString(R.string.RCH_Txt_PW_Not_Change),
                                        Toast.LENGTH_SHORT);
                                ToastUtils.show();
                                newPasswordField.requestFocus();

                            } else if (changePassword
                                    .equals(reConfirmPassword)) {
                                // The dialog is dismissed before sending, and sendPrivateKey
                                // starts its own timeout check.
                                mNewPrivateKey = changePassword;
                                dialog.dismiss();
                                sendPrivateKey(mNewPrivateKey);
                            } else {
                                ToastUtils.create(getContext(),
                                        getString(R.string.RCH_Txt_Not_Match_New_PW),
                                        Toast.LENGTH_SHORT);
                                ToastUtils.show();
                                // On a mismatch the dialog stays open and the pending new key is
                                // dropped.
                                mNewPrivateKey = "";
                            }
                        }
                    });
                    // This button only closes the dialog; nothing is sent.
                    btn_Remove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            });

            // Opens the voice setup screen on the back stack, so Back returns here.
            mVoiceRecordLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_VOICE_SETUP, null);
                }
            });

            // Apply checks, in order: app mode, login, empty name, then any change. Only then does
            // it start a save, going through the server first when the name changed.
            mBtn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // App mode reports success without writing anything.
                    if (InstallationStore.isAppMode()) {
                        notifyMessage(getString(R.string.RCH_Txt_DataSaved));
                        return;
                    }

                    // When not logged in, the screen reports a communication error and leaves for
                    // the dashboard.
                    if (!mLoginManager.isLoggedIn()) {
                        notifyMessage(getString(R.string.RC_TXT_Communication_Error));
                        Navigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.DASHBOARD, null);
                        return;
                    }

                    // The flags and the list are reset before isChanged rebuilds them. Otherwise
                    // entries from an earlier press would stay and the size check in isChanged
                    // would count them.
                    isChangeNickName = false;
                    isChangeLED = false;
                    mUpdateHeaderDataList.clear();

                    if (mEtName.getInputText().trim().trim().equals("")) {
                        notifyMessage(getString(R.string.RCH_Txt_Dialog_Input_Name));
                        return;
                    }

                    // isChanged also fills mUpdateHeaderDataList and the nickname and LED flags
                    // that setIpcRequestUpdate and requestUpdate use.
                    if (!isChanged()) {
                        notifyMessage(getString(R.string.RC_Msg_Data_Not_Changed));
                        return;
                    }

                    // A changed name goes to the server first; sendUpdName calls
                    // setIpcRequestUpdate only after a non-null response.
                    if (!mInitalName.equals(mEtName.getInputText().trim())) {
                        sendUpdName();
                        return;
                    }
                    setIpcRequestUpdate();
                }
            });

            mBtn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the LED on/off command over XMPP during a save. On success, the LED baseline is
     * updated and requestUpdate continues with the remaining steps. Any other code closes the
     * progress dialog first; a timeout leaves the screen, and a permission denial asks for the
     * key.
     */
    private void requestLedOnOff(boolean isOn) {
        try {
            XmppControlService.ControlAction action = isOn ? XmppControlService.ControlAction.ON : XmppControlService.ControlAction.OFF;
            showProgressDialog();
            mXmppControlService.requestLed(action, mJid, mPrivateKey, new XmppResponseCallback() {
                @Override
                public void onResponse(XmppResponse response) {

                    XmppResponse.XmppErrorCode code = response.errorCode;
                    if (code != XmppResponse.XmppErrorCode.XmppControlErrorNone) {
                        closeProgressDialog();
                    }
                    switch (code) {
                        case XmppControlErrorNone:
                            setStatusChangedLed();
                            requestUpdate();
                            break;
                        case XmppControlErrorTimeout:
                            handleTimeOut();
                            break;
                        case XmppControlErrorPermissionDenied:
                            showChangePasswordDialog();
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Click handling is attached to each view in initEvent instead.
     */
    @Override
    public void onClick(View v) {

    }

    ConnectionFactory.ResponseListener ledListener = new ConnectionFactory.ResponseListener() {
    };

    /**
     * Continues a save one step per call, each step calling back here when done. Example with a
     * new name and a toggled LED: the IPC write ends in userListener, which calls here; changeName
     * runs; the matching presence calls here; requestLedOnOff runs; its success calls here; then
     * the key preference is saved and the pending requests resume or updateRefreshUI ends the
     * save.
     */
    private void requestUpdate() {
        resetTimeOutCheck();

        // Each flag is cleared before its step starts, so the re-entry from that step's callback
        // moves on to the next step.
        if (isChangeNickName) {
            isChangeNickName = false;
            changeName(mEtName.getInputText().trim());
            return;
        }

        if (isChangeLED) {
            isChangeLED = false;
            // The IPC timeout is stopped while the LED request is out; the XMPP callback reports
            // its own timeout code.
            stopTimeOut(false);
            requestLedOnOff(mChk_status_led.isChecked());
            return;
        }

        // When the switch is checked the current key, including one just changed, is stored;
        // otherwise an empty string is stored in its place.
        final String jid = RosterManager.getBareJid(mJid);
        if (mChkCameraPassword.isChecked()) {
            UserPreferences.savePrivateKey(getContext(), jid, mPrivateKey);
        } else {
            UserPreferences.savePrivateKey(getContext(), jid, "");
        }

        // Requests the manager still holds are resumed under a fresh timeout check; with none left
        // the save ends in updateRefreshUI.
        boolean isHasPending = mIpcRequestManager != null ? mIpcRequestManager.hasPending() : false;
        if (isHasPending) {
            stopTimeOut(false);
            startTimeOutCheck(mOnTimeOutListener);
            mIpcRequestManager.resume();
        } else {
            updateRefreshUI();
        }
    }

    /**
     * Copies the widget values into the mDataManager blocks, then starts the write round with the
     * list isChanged built. The timeout check is armed before start.
     */
    public void setIpcRequestUpdate() {
        try {

            if (NetworkUtils.isBnModel(mModelName)) {
                ExtendedModeBlock extendedBlock = mDataManager.mediaData6410;
                // Example: position 0 gives mic 0, which disables the mic and leaves the old first
                // mode in place; position 3 gives 9 and enables it.
                int mic = mSbMic.getProgress() * MIC_VALUE_RATE;
                extendedBlock.setEnabled(mic != 0);
                if (mic != 0) {
                    extendedBlock.setFirstMode(mic);
                }
                // A speaker value of 0 is written as 1, matching the bar listener's lower limit.
                int speaker = mSbSpeaker.getProgress();
                if (speaker == 0) {
                    speaker = 1;
                }
                extendedBlock.setSecondMode(speaker);

                LogManager.info();
                "(mSb_mic.getProgress() * MIC_VALUE_RATE) = ".concat(String.valueOf(mic));
                LogManager.info();
                new StringBuilder("mSb_speaker.getProgress() = ").append(mSbSpeaker.getProgress());
                LogManager.info();

                mDataManager.recordData.setSecondFlag(mChk_sdcard_overwrite.isChecked());

                DisplaySettings displaySettings = mDataManager.imageData;
                // Night vision on is written as IR mode 2 and off as 0; refreshUi reads any
                // non-zero mode back as on.
                displaySettings.setNewIrMode(mChk_night_vision.isChecked() ? 2 : 0);
                displaySettings.setWdrMode(mChk_wdr.isChecked());
                displaySettings.setDateOn(mChk_display_date.isChecked());

            } else {
                // Non-BN models get the raw bar positions with no scaling, and night vision goes
                // to the cmos block flag.
                mDataManager.cmosData.setFlag(mChk_night_vision.isChecked());
                ModeBlock modeBlock = mDataManager.mediaData;
                modeBlock.setFirstMode(mSbMic.getProgress());
                modeBlock.setSecondMode(mSbSpeaker.getProgress());

                LogManager.info();
                new StringBuilder("mSb_mic.getProgress() = ").append(mSbMic.getProgress());
                LogManager.info();
                new StringBuilder("mSb_speaker.getProgress() = ").append(mSbSpeaker.getProgress());
                LogManager.info();
            }
            startTimeOutCheck(mOnTimeOutListener);
            mIpcRequestManager.start(mUpdateHeaderDataList, mDataManager);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whether anything differs from the baseline. As a side effect it fills
     * mUpdateHeaderDataList and sets isChangeNickName and isChangeLED.
     */
    public boolean isChanged() {

        try {
            // This entry is added on every call, and getRequest also reads IntPair(1, 25) in both
            // of its lists.
            IntPair pair = new IntPair(1, 25);
            mUpdateHeaderDataList.add(pair);
            if (NetworkUtils.isBnModel(mModelName)) {
                if (!mInitalName.equals(mEtName.getInputText().trim())) {
                    isChangeNickName = true;
                }
                // A mic or speaker difference adds a single IntPair(0, 38) entry; the else-if
                // stops a second one being added when both differ.
                if (mInitMic != mSbMic.getProgress()) {
                    pair = new IntPair(0, 38);
                    mUpdateHeaderDataList.add(pair);
                } else if (mInitSpeaker != mSbSpeaker.getProgress()) {
                    pair = new IntPair(0, 38);
                    mUpdateHeaderDataList.add(pair);
                }
                // A difference in night vision, WDR or date display adds one IntPair(0, 80) entry
                // at most.
                if (isInitIsNightVision != mChk_night_vision.isChecked()) {
                    pair = new IntPair(0, 80);
                    mUpdateHeaderDataList.add(pair);
                } else if (isInitIsWdr != mChk_wdr.isChecked()) {
                    pair = new IntPair(0, 80);
                    mUpdateHeaderDataList.add(pair);
                } else if (isInitIsDisplayDate != mChk_display_date.isChecked()) {
                    pair = new IntPair(0, 80);
                    mUpdateHeaderDataList.add(pair);
                }
                if (isInitIsSDCardOverWrite != mChk_sdcard_overwrite.isChecked()) {
                    pair = new IntPair(0, 46);
                    mUpdateHeaderDataList.add(pair);
                }

                // The LED only raises a flag; requestUpdate sends it over XMPP later.
                if (isInitIsStatusLED != mChk_status_led.isChecked()) {
                    isChangeLED = true;
                }
                // This check runs after all the others, so the list and flags are already complete
                // when it returns early.
                if (isInitIsSavePassword != mChkCameraPassword.isChecked()) {
                    return true;
                }
            } else {
                if (!mInitalName.equals(mEtName.getInputText().trim())) {
                    isChangeNickName = true;
                }

                if (mInitMic != mSbMic.getProgress()) {
                    pair = new IntPair(0, 38);
                    mUpdateHeaderDataList.add(pair);
                } else if (mInitSpeaker != mSbSpeaker.getProgress()) {
                    pair = new IntPair(0, 38);
                    mUpdateHeaderDataList.add(pair);
                }
                // Non-BN night vision uses IntPair(0, 154), the same number getRequest(false)
                // reads.
                if (isInitIsNightVision != mChk_night_vision.isChecked()) {
                    pair = new IntPair(0, 154);
                    mUpdateHeaderDataList.add(pair);
                }
                if (isInitIsSavePassword != mChkCameraPassword.isChecked()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: on a BN camera with only SD overwrite toggled, the list is [(1, 25), (0, 46)],
        // so its size is 2 and the result is true.
        if (isChangeNickName) {
            return true;
        } else if (isChangeLED) {
            return true;
        } else if (mUpdateHeaderDataList != null && mUpdateHeaderDataList.size() > 1) {
            return true;
        }
        return false;
    }

    /**
     * Starts the load once VersionChecker's timeout callback arrives. The model name is read again
     * from the roster, and state and obj are not used.
     */
    private void initAction() {
        showProgressDialog();
        VersionChecker.getInstance().startTimeout(new TaskCallback<Integer>() {
            @Override
            public void onComplete(int state, Integer obj) {
                String modelName = mRosterManager.getModelName(mJid);

                // BN models read the LED first, and requestGetLedOnOff then issues
                // getRequest(true).
                if (NetworkUtils.isBnModel(modelName)) {
                    requestGetLedOnOff();
                } else {
                    getRequest(false);
                }
            }
        });
    }

    /**
     * Reads the LED over XMPP, then starts the BN read round. A "led" value matching neither the
     * ON nor the OFF value, or a blank one, leaves the switch as it is, but the read round still
     * starts. A timeout leaves the screen and a denial asks for the key.
     */
    private void requestGetLedOnOff() {
        try {
            XmppControlService.ControlAction action = XmppControlService.ControlAction.GET;
            mXmppControlService.requestLed(action, mJid, mPrivateKey, new XmppResponseCallback() {
                @Override
                public void onResponse(XmppResponse response) {
                    XmppResponse.XmppErrorCode code = response.errorCode;
                    if (code != XmppResponse.XmppErrorCode.XmppControlErrorNone) {
                        stopTimeOut();
                    }
                    switch (code) {
                        case XmppControlErrorNone:
                            String ledValue = response.params.getValue("led");
                            if (!StringUtils.isBlank(ledValue)) {
                                if (ledValue.equals(XmppControlService.ControlAction.ON.value)) {
                                    setStatusLed(true);
                                } else if (ledValue.equals(XmppControlService.ControlAction.OFF.value)) {
                                    setStatusLed(false);
                                }
                            }
                            getRequest(true);
                            break;
                        case XmppControlErrorTimeout:
                            handleTimeOut();
                            break;
                        case XmppControlErrorPermissionDenied:
                            showChangePasswordDialog();
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the read list: BN reads 80, 46, 38, 24 and 25, and other models read 154, 38, 24 and
     * 25. The replies reach the listeners, and mIpcRequestCallBack then calls refreshUi.
     */
    private void getRequest(boolean ui) {
        ArrayList<IntPair> reqList = new ArrayList<IntPair>();
        if (ui) {
            IntPair pair = new IntPair(1, 80);
            IntPair pair1 = new IntPair(1, 46);
            IntPair pair2 = new IntPair(1, 38);
            IntPair pair3 = new IntPair(1, 24);
            IntPair pair4 = new IntPair(1, 25);

            reqList.add(pair);
            reqList.add(pair1);
            reqList.add(pair2);
            reqList.add(pair3);
            reqList.add(pair4);
        } else {
            IntPair pair = new IntPair(1, 154);
            IntPair pair1 = new IntPair(1, 38);
            IntPair pair2 = new IntPair(1, 24);
            IntPair pair3 = new IntPair(1, 25);

            reqList.add(pair);
            reqList.add(pair1);
            reqList.add(pair2);
            reqList.add(pair3);
        }
        startTimeOutCheck(mOnTimeOutListener);
        mIpcRequestManager.start(reqList, mDataManager);
    }

    /**
     * Used for every timeout here. It clears the key-change flag so the next save is not skipped,
     * shows "camera unreachable" and moves to the camera list.
     */
    private void handleTimeOut() {
        try {
            isChangePrivateKey = false;
            notifyMessage(getString(R.string.camconf_camera_unreachable));
            Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_LIST, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a JID. The data manager and the request manager are each created only
     * once, and every IPC listener of this screen is registered in the set passed to the request
     * manager.
     */
    @Override
    public void initCallback() {
        if (StringUtils.isBlank(mJid)) {
            return;
        }
        if (mDataManager == null) {
            mDataManager = new DataManager();
        }
        if (mIpcRequestManager == null) {
            IpcListenerSet listenerSet = new IpcListenerSet();
            listenerSet.onReceiveCmdImageListener = imageListener;
            listenerSet.onReceiveCmdRecordListener = recordListener;
            listenerSet.onReceiveCmdMediaListener = mediaListener;
            listenerSet.onReceiveCmdMediaListener6410 = mediaListener6xxx;
            listenerSet.onReceiveCmdSystemListener = systemListener;
            listenerSet.onReceiveCmdCmosListener = cmosListener;
            listenerSet.onReceiveCmdUserListener = userListener;
            listenerSet.onReceiveCmdFirmwareUpgradeListener = firmwareListener;
            listenerSet.onReceiveCmdFirmwareUpgradeListener6410 = firmwareListener6xxx;
            mIpcRequestManager = new IpcRequestManager(mIpcRequestCallBack, listenerSet, getActivity(), mJid);
        }
    }

    private void sendPrivateKey(String newKey) {
        startTimeOutCheck(mOnTimeOutListener);
        try {
            LabelBlock user = mDataManager.userData;
            user.setLabel(newKey);
            // The flag makes the save end quietly in updateRefreshUI. mPrivateKey is replaced
            // before the reply, so userListener checks the reply against the new key.
            isChangePrivateKey = true;
            mPrivateKey = newKey;
            String data = mXmppIPC.buildLabelCommand(user, mJid, mModelName);
            mLoginManager.sendChat(mJid, "ipc://" + data);

            final String jid = RosterManager.getBareJid(mJid);
            // The stored key is replaced only when one is already stored for this JID; saving is
            // not enabled here.
            if (UserPreferences.hasPrivateKey(getActivity().getApplicationContext(), jid)) {
                UserPreferences.savePrivateKey(getActivity().getApplicationContext(), jid, mPrivateKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every IPC timeout in this class goes through handleTimeOut.
     */
    private TimeOutListener mOnTimeOutListener = new TimeOutListener() {

        @Override
        public void onTimeOut() {
            handleTimeOut();
        }
    };

    /***
     * IPC Image listener
     */
    private IpcImageListener imageListener = new IpcImageListener() {
        // Filter 1 replaces imageData, which refreshUi and setIpcRequestUpdate read; 0 and other
        // filters are ignored.
        @Override
        public void onReceiveCmdImage(int filter, DisplaySettings imageData6410) {
            switch (filter) {
                case 0:
                    break;
                case 1:
                    try {
                        mDataManager.imageData = imageData6410;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Filter 1 replaces recordData; refreshUi treats a null recordData as SD overwrite off.
     */
    private RecordListener recordListener = new RecordListener() {
        @Override
        public void onReceiveCmdRecord(int filter, DualFlagBlock recordData6410) {
            switch (filter) {
                case 0:
                    break;
                case 1:
                    try {
                        mDataManager.recordData = recordData6410;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /***
     * IPC Mics listener
     */
    private MediaListener mediaListener = new MediaListener() {
        // Filter 1 replaces mediaData, the non-BN mic and speaker block.
        @Override
        public void onReceiveCmdMedia(int filter, ModeBlock media) {
            switch (filter) {
                case 0:
                    break;
                case 1:
                    try {
                        mDataManager.mediaData = media;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /***
     * IPC Mics listener
     */
    private MediaListener6410 mediaListener6xxx = new MediaListener6410() {
        // Filter 1 replaces mediaData6410, the BN block with the enabled, mic and speaker fields.
        @Override
        public void onReceiveCmdMedia6410(int filter, ExtendedModeBlock media) {
            switch (filter) {
                case 0:
                    break;
                case 1:
                    try {
                        mDataManager.mediaData6410 = media;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /***
     * IPC System Listener
     */
    private SystemListener systemListener = new SystemListener() {
        // Filter 1 replaces systemData, whose code field refreshUi shows as the firmware version.
        @Override
        public void onReceiveCmdSystem(int filter, ExtendedBlock systemData6410) {
            switch (filter) {
                case 0:
                    break;
                case 1:
                    mDataManager.systemData = systemData6410;
                    break;
                default:
                    break;
            }
        }
    };

    /***
     * IPC Video Listener
     */
    private CmosListener cmosListener = new CmosListener() {
        // Filter 1 replaces cmosData, whose flag is non-BN night vision.
        @Override
        public void onReceiveCmdCmos(int filter, SettingsPacket cmos) {
            switch (filter) {
                case 0:
                    break;
                case 1:
                    try {
                        mDataManager.cmosData = cmos;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /***
     * IPC User Listener
     */
    private DiscoveryCallback userListener = new DiscoveryCallback() {
        // A reply whose label differs from mPrivateKey stops the timeout, asks for the key and
        // cancels the manager. A matching reply after load cancels the rest of the round and
        // continues the save through requestUpdate. During load the block is kept for the dialog's
        // key check. A null block is ignored.
        @Override
        public void onReceiveCmdUser(int filter, String usersid, LabelBlock user) {
            switch (filter) {
                case 0:
                    break;
                case 1:
                    if (user == null) {
                        return;
                    }
                    try {
                        String privateKey = user.readString(LabelBlock.labelField);
                        if (!mPrivateKey.equals(privateKey)) {
                            stopTimeOut();
                            showChangePasswordDialog();
                            if (mIpcRequestManager != null) {
                                mIpcRequestManager.cancel();
                            }
                        } else {
                            if (isRunActivity) {
                                if (mIpcRequestManager != null) {
                                    mIpcRequestManager.cancel();
                                }
                                requestUpdate();
                            } else {
                                mDataManager.userData = user;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Filter 0 shows the firmware update toast; other filters do nothing.
     */
    private IpcListenerSet.FirmwareUpgradeListener firmwareListener = new IpcListenerSet.FirmwareUpgradeListener() {
        @Override
        public void onReceiveCmdStorageFirmwareUpgrade(int filter) {
            switch (filter) {
                case 0:
                    try {
                        ToastUtils.create(getContext(), getActivity().getResources().getText(R.string.RC_Msg_Update_Fota), Toast.LENGTH_SHORT);
                        ToastUtils.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Same handling as firmwareListener for the 6xxx callback: filter 0 shows the toast.
     */
    private IpcListenerSet.FirmwareUpgrade6xxxListener firmwareListener6xxx = new IpcListenerSet.FirmwareUpgrade6xxxListener() {
        @Override
        public void onReceiveCmdStorageFirmwareUpgrade6xxx(int filter) {
            switch (filter) {
                case 0:
                    try {
                        ToastUtils.create(getContext(), getActivity().getResources().getText(R.string.RC_Msg_Update_Fota), Toast.LENGTH_SHORT);
                        ToastUtils.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    break;
                default:
                    break;
            }
        }
    };


    /***
     * IPC Data Response Listener
     */
    private IpcCallback mIpcRequestCallBack = new IpcCallback() {

        // Result 0 ends a write round in updateRefreshUI and result 1 ends a read round in
        // refreshUi; other values are ignored.
        @Override
        public void onResult(int result) {
            switch (result) {
                case 0:
                    updateRefreshUI();
                    break;
                case 1:
                    refreshUi();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Used by requestUpdate for a changed name. When not logged in it shows an error and returns,
     * so the save goes no further.
     */
    private void changeName(final String name) {
        LogManager.debug();
        try {
            if (!mLoginManager.isLoggedIn()) {
                notifyMessage(getString(R.string.RC_TXT_Communication_Error));
                return;
            }

            // Replaces the roster manager's only presence listener until presence reports exactly
            // the new name. Then the previous listener is put back and the chain continues if the
            // screen is still shown. Other presence updates are ignored.
            final RosterManager.PresenceListener previousListener = mRosterManager.presenceListener;
            mRosterManager.presenceListener = new RosterManager.PresenceListener() {
                @Override
                public void OnPresenceStatus(String jid, String resources, String nickName, String subscription, boolean available, int priority, boolean isDelete) {
                    if (!StringUtils.isBlank(nickName)) {
                        if (nickName.equals(name)) {
                            // The earlier listener is put back only if this one is still
                            // installed, so a listener set by other code in the meantime is not
                            // overwritten.
                            if (mRosterManager.presenceListener == this) {
                                mRosterManager.presenceListener = previousListener;
                            }
                            // If the fragment is detached, the listener is still removed but the
                            // chain stops.
                            if (getActivity() != null) {
                                requestUpdate();
                            }
                        }
                    }
                }

                @Override
                public void OnRecvSubscriptionRequest(String jid) {
                }

                @Override
                public void OnAddBuddyState(String jid, String subscription) {
                }

                @Override
                public void OnRemoveBuddyState(String jid, String subscription) {
                }
            };
            // The listener is installed before the change is sent, so the presence update that
            // follows cannot arrive first.
            mRosterManager.changeNickName(mJid, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * 카메라의 현재 설정값을 보여주는 화면을 갱신시킨다.
     */
    private void refreshUi() {
        try {
            if (InstallationStore.isAppMode()) {
                // App mode fills fixed sample values and a firmware string resource, and does not
                // set isRunActivity.
                int micProgress = 5;
                mInitMic = micProgress;
                mInitSpeaker = micProgress;
                mSbMic.setProgress(micProgress);
                mSbSpeaker.setProgress(micProgress);

                isInitIsNightVision = true;
                mChk_night_vision.setChecked(true);
                mChk_wdr.setChecked(true);
                isInitIsWdr = true;
                mChk_sdcard_overwrite.setChecked(true);
                isInitIsSDCardOverWrite = true;
                mChk_display_date.setChecked(false);
                isInitIsDisplayDate = false;

                String version = getResources().getString(R.string.sc877_firmware_version);
                mTv_firmware_current_version.setText(String.format("v.%s", version));
                mTvNewVersion.setVisibility(View.INVISIBLE);
            } else {
                // The read round is done, so its timeout check is stopped.
                stopTimeOut();
                boolean mic;
                int init_mic;
                int init_speaker;

                if (NetworkUtils.isBnModel(mModelName)) {
                    ExtendedModeBlock base = mDataManager.mediaData6410;
                    int micEnable = base.readInt(ExtendedModeBlock.enabledField);
                    int micSize = base.readInt(ExtendedModeBlock.firstModeField);
                    int speakerSize = base.readInt(ExtendedModeBlock.secondModeField);
                    LogManager.debug();
                    "micEnable ==> ".concat(String.valueOf(micEnable));
                    LogManager.debug();
                    "micSize ==> ".concat(String.valueOf(micSize));
                    LogManager.debug();
                    "speakerSize ==> ".concat(String.valueOf(speakerSize));
                    LogManager.debug();
                    // Example: enabled 1 with mic 6 gives position 2; enabled 0 gives 0 whatever
                    // the mic field holds.
                    init_mic = micEnable == 0 ? 0 : getIPCMicDataToViewIndex(micSize);
                    "micSize ==> ".concat(String.valueOf(init_mic));
                    LogManager.info();
                    // The speaker value is used directly as the bar position, with no scaling.
                    init_speaker = speakerSize;

                    mInitMic = init_mic;
                    mInitSpeaker = init_speaker;
                    mSbMic.setProgress(init_mic);
                    mSbSpeaker.setProgress(init_speaker);

                    DisplaySettings display = mDataManager.imageData;
                    mic = display.getNewIrMode() != 0;
                    isInitIsNightVision = mic;
                    mChk_night_vision.setChecked(mic);

                    boolean wdr = display.isWdrMode();
                    mChk_wdr.setChecked(wdr);
                    isInitIsWdr = wdr;

                    boolean sdcard_overwrite = mDataManager.recordData != null ? mDataManager.recordData.isSecondFlag() : false;
                    mChk_sdcard_overwrite.setChecked(sdcard_overwrite);
                    isInitIsSDCardOverWrite = sdcard_overwrite;

                    boolean display_date = display.isDateOn();
                    mChk_display_date.setChecked(display_date);
                    isInitIsDisplayDate = display_date;

                } else {
                    SettingsPacket values = mDataManager.cmosData;
                    ModeBlock mMode = mDataManager.mediaData;
                    int micValue = mMode.readInt(ModeBlock.firstModeField);
                    int speaker = mMode.readInt(ModeBlock.secondModeField);
                    LogManager.debug();
                    "mediaMic = ".concat(String.valueOf(micValue));
                    LogManager.debug();
                    "mediaSpeaker = ".concat(String.valueOf(speaker));
                    LogManager.debug();

                    mSbMic.setProgress(micValue);
                    mSbSpeaker.setProgress(speaker);
                    boolean nightVisionOn = values.isFlag();
                    mChk_night_vision.setChecked(nightVisionOn);
                    mInitMic = micValue;
                    mInitSpeaker = speaker;
                    isInitIsNightVision = nightVisionOn;
                }

                // Only the part before the first "_" is shown; for example, a code "1.2.3_x"
                // displays as "v.1.2.3".
                String firmwareVersion = mDataManager.systemData.readString(ExtendedBlock.codeField);
                String[] data = firmwareVersion.split("_");
                firmwareVersion = data[0];

                mTv_firmware_current_version.setText(String.format("v.%s", firmwareVersion));
                mNewFirmwareVersion = VersionChecker.getInstance().findVersion(mModelName);
                mTvNewVersion.setVisibility(View.INVISIBLE);
                // From here on, a matching user reply marks the end of a save instead of load
                // data.
                isRunActivity = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 카메라 설정 변경값에 대해 인터페이스를 업데이트 시켜준다.
     */
    private void updateRefreshUI() {
        // A key-change round returns after stopping the timeout, with no snapshot and no message.
        // Otherwise the current widgets become the new baseline, so pressing Apply again without
        // edits reports "not changed".
        stopTimeOut();
        try {
            if (isChangePrivateKey) {
                isChangePrivateKey = false;
                return;
            }

            mInitalName = mEtName.getInputText().trim();
            mInitMic = mSbMic.getProgress();
            mInitSpeaker = mSbSpeaker.getProgress();
            isInitIsNightVision = mChk_night_vision.isChecked();
            isInitIsSavePassword = mChkCameraPassword.isChecked();
            // The WDR, SD overwrite and date baselines are updated only for BN models, the only
            // ones isChanged compares them for.
            if (NetworkUtils.isBnModel(mModelName)) {
                isInitIsWdr = mChk_wdr.isChecked();
                isInitIsSDCardOverWrite = mChk_sdcard_overwrite.isChecked();
                isInitIsDisplayDate = mChk_display_date.isChecked();
            }
            notifyMessage(getString(R.string.RCH_Txt_DataSaved));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called after a successful XMPP LED set, so the next isChanged no longer sees an LED
     * difference.
     */
    public void setStatusChangedLed() {
        try {
            isInitIsStatusLED = mChk_status_led.isChecked();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the LED state from the GET reply, setting the switch and its baseline together.
     */
    public void setStatusLed(boolean value) {
        try {
            mChk_status_led.setChecked(value);
            isInitIsStatusLED = value;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPopup() {
    }

    /**
     * Sends the untrimmed field text, the serial and the old nickname to the camera service. A
     * non-null response continues with setIpcRequestUpdate; a null one does nothing here. An error
     * is reported and logged to analytics.
     */
    public void sendUpdName() {
        showProgress();
        RosterInfo info = mRosterManager.getRosterInfo(mJid);
        App.getDataSource().cameraService.updateCameraName(
                getActivity(),
                info.getSerial(),
                mEtName.getInputText(),
                info.getNickName(),
                new ApiCallbacks.ResponseListener<ServerResponse>() {
                    @Override
                    public void onResponse(final ServerResponse serverResponse) {
                        if (serverResponse != null) {
                            hideProgress();
                            setIpcRequestUpdate();
                            Analytics.getInstance().trackDefaultEvent("Configuration", "Generic_OK", mRosterManager.getRosterInfo(mJid).getSerial(), 0L);
                        }
                    }
                },
                new ApiCallbacks.ErrorListener() {
                    @Override
                    public void onErrorResponse(ErrorResponse error) {
                        hideProgress();
                        Analytics.getInstance().trackDefaultEvent("Configuration", "Generic_KO", mRosterManager.getRosterInfo(mJid).getSerial(), 0L);

                        notifyMessage(ErrorMessages.getMessage(error));
                        if (error != null && !TextUtils.isEmpty(error.getErrorMessage())) {
                            new StringBuilder("DESAVDV OnError Response: ").append(error.getErrorMessage());
                        }
                    }
                });

    }

    // Maps the camera's mic level to the mic seek bar index (0..3).
    private int getIPCMicDataToViewIndex(int micValue) {
        int cMicValue = 0;
        switch (micValue) {
            case 1:
            case 2:
            case 3:
                cMicValue = 1;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                cMicValue = 2;
                break;
            case 8:
            case 9:
            case 10:
                cMicValue = 3;
                break;
            default:
                if (micValue > 0 && micValue >= 10) {
                    cMicValue = 3;
                }
                break;
        }
        return cMicValue;
    }


}
