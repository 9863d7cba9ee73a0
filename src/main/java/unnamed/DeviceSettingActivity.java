/*
 * Shows and edits one device's settings. It reads the device configuration through an
 * IpcRequestManager, fills in the nickname, the mic and speaker bars and the option boxes, and
 * sends back only the values the user changed. onCreate binds the views, then waits for the
 * version checker's callback before queueing read requests; on BN models an XMPP GET for the
 * encryption state comes first. Each block listener stores its reply in the shared DataManager,
 * and a result of 1 runs applyConfigToViews, which also records the saved* baseline. On save,
 * hasChanges compares the views against that baseline, the new values are written into the same
 * DataManager blocks and the request manager is started again. The device's password reply then
 * drives saveSettings: one step per call (rename, encryption toggle, key storage), then the queued
 * writes resume and finishSave runs on result 0.
 */
package unnamed;

import unnamed.XmppControlService.ControlAction;
import unnamed.XmppResponse.XmppErrorCode;

import com.cysatro.android.mycontrol.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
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

import java.util.ArrayList;

/**
 * 디바이스 설정 페이지 액티비티
 */
public class DeviceSettingActivity extends BaseDeviceActivity {
    static final String TAG = DeviceSettingActivity.class.getSimpleName();

    /**
     * Same object as this, set in onCreate; the anonymous listeners use it as the Context for
     * dialogs, inflation and string lookups.
     */
    Activity activity = null;
    private DeviceSettingActivity self = null;

    EditText nicknameEdit = null;
    SeekBar speakerSeekBar = null;
    SeekBar micSeekBar = null;
    CheckBox echoCancelCheckBox = null;
    CheckBox videoOptionCheckBox = null;
    CheckBox savePasswordCheckBox = null;
    private LinearLayout passwordLayout = null;
    CheckBox encryptCheckBox = null;
    private LinearLayout micLayout = null;
    private TextView versionText = null;
    private TextView statusText = null;
    private Button saveButton = null;
    /**
     * Comes from the "privateKey" intent extra. passwordListener compares it with the password the
     * device reports, every XMPP control command carries it, changePassword replaces it, and
     * onBackPressed hands it on.
     */
    String privateKey = "";
    private String firmwareVersion = "";
    /**
     * The last new password that passed every dialog check; it is set back to "" when the new and
     * confirm entries differ.
     */
    String newPassword = "";
    private LinearLayout speakerLayout = null;
    private LinearLayout audioLayout = null;
    CheckBox micBoostCheckBox = null;
    private LinearLayout boostLayout = null;
    CheckBox routeCheckBox = null;
    private LinearLayout routeLayout = null;
    private LinearLayout videoLayout = null;
    private LinearLayout voiceLayout = null;

    /**
     * Comes from the "JID" intent extra. initViews builds no DataManager or request manager when
     * it is blank, and the roster, the preferences and all requests are keyed on it.
     */
    String jid = "";
    /**
     * Looked up from xmppManager by jid. NetworkUtils.isBnModel on this value picks which blocks
     * are read and written and which rows are shown.
     */
    String modelCode = "";

    /**
     * finishSave overwrites it with the trimmed edit text after a successful save, so a later save
     * only renames again if the text changes.
     */
    String originalNickname = ""; //기존 닉네임
    /**
     * Baseline values set by applyConfigToViews after a load and by finishSave after a save;
     * hasChanges compares the live views against them to decide what to queue.
     */
    private int savedSpeakerProgress = 0;
    private int savedMicProgress = 0;
    private boolean savedEchoCancel = false;
    private boolean savedSavePassword = false;
    /**
     * Stays false until applyConfigToViews finishes. passwordListener uses it to tell the first
     * load (keep the label) from a save (continue with saveSettings).
     */
    private boolean configLoaded = false;

    private boolean savedMicBoost = false;
    private boolean savedRoute = false;
    private boolean savedVideoOption = false;

    /**
     * The encryption state the device last confirmed, either from the GET in onCreate or from a
     * successful ON/OFF command; hasChanges compares the checkbox against it.
     */
    boolean encryptEnabled = false;

    /**
     * Set by changePassword so that the next finishSave only clears it instead of copying the view
     * values into the baseline; handleTimeout also clears it.
     */
    boolean skipNextSave = false;

    private Button backButton = null;

    /**
     * Created once in initViews with the block listeners below. start() takes a list of pairs plus
     * the DataManager, and the overall result comes back through controlStatusListener.
     */
    IpcRequestManager configManager = null;
    /**
     * Shared store of device blocks: the listeners replace its fields with received blocks, the
     * save handler edits those blocks in place, and configManager.start sends from them.
     */
    DataManager deviceConfig = null;
    /**
     * onResume dismisses it and drops the reference if it is still showing.
     */
    private Dialog popupDialog = null;
    /**
     * Write list for one save. The save handler clears it, and hasChanges always adds (1, 25)
     * first, so more than one entry means at least one write was queued.
     */
    ArrayList<IntPair> pendingItems = new ArrayList<IntPair>();


    /**
     * XmppControlService singleton, used for the GET of the encryption state and for the ON/OFF
     * commands.
     */
    XmppControlService controlClient = null;
    /**
     * Both flags are set by hasChanges. saveSettings clears each one as it handles that step, so
     * each re-entry moves on to the next step.
     */
    boolean encryptChanged = false;
    boolean nicknameChanged = false;

    /**
     * Runs in four separate try blocks so that a failure in one still lets the later ones run:
     * intent and service setup, view binding and model-based visibility, initial values,
     * listeners, and finally the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            this.activity = this;
            this.self = this;
            this.configLoaded = false;

            // Without an intent, privateKey, jid and modelCode keep their empty defaults.
            if (this.getIntent() != null) {
                this.privateKey = this.getIntent().getStringExtra("privateKey");
                this.jid = this.getIntent().getStringExtra("JID");

                this.modelCode = this.xmppManager.getModelName(this.jid);
            }

            if (this.controlClient == null) {
                this.controlClient = XmppControlService.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.setContentView(R.layout.activity_device_setting);

            this.nicknameEdit = (EditText) this.findViewById(R.id.edittext_my_name);
            this.speakerSeekBar = (SeekBar) this.findViewById(R.id.seekbar_speaker);
            this.micSeekBar = (SeekBar) this.findViewById(R.id.seekbar_mic);
            this.savePasswordCheckBox = (CheckBox) this.findViewById(R.id.checkbox_save_password);
            this.versionText = (TextView) this.findViewById(R.id.textview_version_info);
            this.passwordLayout = (LinearLayout) this.findViewById(R.id.item_change_password);
            this.encryptCheckBox = (CheckBox) this.findViewById(R.id.checkbox_password_encryption);
            this.micLayout = (LinearLayout) this.findViewById(R.id.item_mic_level);
            this.backButton = (Button) findViewById(R.id.btn_cancel);
            this.saveButton = (Button) this.findViewById(R.id.btn_save);
            this.statusText = (TextView) this.findViewById(R.id.textview_product_status);


            this.speakerLayout = (LinearLayout) this.findViewById(R.id.item_speaker);

            this.echoCancelCheckBox = (CheckBox) this.findViewById(R.id.checkbox_echo);
            this.audioLayout = (LinearLayout) this.findViewById(R.id.item_audio);
            // The optional rows start hidden. Only the BN check below shows some of them again,
            // and no branch here ever shows boostLayout.
            this.audioLayout.setVisibility(View.GONE);
            this.micBoostCheckBox = (CheckBox) this.findViewById(R.id.checkbox_wdr);
            this.boostLayout = (LinearLayout) this.findViewById(R.id.item_boost);
            this.boostLayout.setVisibility(View.GONE);
            this.routeCheckBox = (CheckBox) this.findViewById(R.id.checkbox_route);
            this.routeLayout = (LinearLayout) this.findViewById(R.id.item_route);
            this.routeLayout.setVisibility(View.GONE);
            this.videoOptionCheckBox = (CheckBox) this.findViewById(R.id.checkbox_video_option);
            this.videoLayout = (LinearLayout) this.findViewById(R.id.item_video_option);
            this.videoLayout.setVisibility(View.GONE);
            this.voiceLayout = (LinearLayout) this.findViewById(R.id.item_voice_list);
            this.voiceLayout.setVisibility(View.GONE);


            // BN models show the audio, route, video-option and voice rows.
            boolean isBn = NetworkUtils.isBnModel(this.modelCode);
            if (isBn) {
                this.audioLayout.setVisibility(View.VISIBLE);
                this.routeLayout.setVisibility(View.VISIBLE);
                this.videoLayout.setVisibility(View.VISIBLE);
                this.voiceLayout.setVisibility(View.VISIBLE);
            }
            // Per-model overrides that run after the BN block: the listed models hide the audio
            // row again, and E6110BN also hides the speaker row.
            DeviceModels.Model model = NetworkUtils.findModel(this.modelCode);
            switch (model) {
                case MODEL_SNH_E6411BN:
                case MODEL_SNH_E6440BN:
                case MODEL_SNH_C6440BN:
                    if (null != this.audioLayout) {
                        this.audioLayout.setVisibility(View.GONE);
                    }
                    break;

                case MODEL_SNH_C6111BN:
                case MODEL_SNH_C6112BN:
                    if (null != this.audioLayout) {
                        this.audioLayout.setVisibility(View.GONE);
                    }
                    break;

                case MODEL_SNH_E6110BN:
                    // MODEL_SNH_E6110BN 스피커 미사용 뷰들 모두 숨김 처리
                    if (null != this.speakerLayout) {
                        this.speakerLayout.setVisibility(View.GONE);
                    }
                    if (null != this.audioLayout) {
                        this.audioLayout.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {

            // The roster nickname is both the field's starting text and the baseline that
            // hasChanges compares against.
            this.originalNickname = this.xmppManager.getRosterInfo(this.jid).getNickName();
            this.nicknameEdit.setText(this.originalNickname);
            this.nicknameEdit.setPrivateImeOptions("defaultInputmode=spanish;");

            // The mic bar runs from 0 to 3 and the speaker bar from 0 to 10. The speaker listener
            // below keeps the speaker bar at 1 or more.
            this.micSeekBar.setMax(3);
            this.speakerSeekBar.setMax(10);

            this.micSeekBar.incrementProgressBy(1);
            this.speakerSeekBar.incrementProgressBy(1);
            this.statusText.setVisibility(View.INVISIBLE);

            // The checkbox and its baseline both start from whether a key is already stored for
            // the bare JID, so leaving the box alone does not count as a change.
            boolean hasPrivateKey = UserPreferences.hasPrivateKey(this, RosterManager.getBareJid(this.jid));
            this.savePasswordCheckBox.setChecked(hasPrivateKey);
            this.savedSavePassword = hasPrivateKey;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            this.nicknameEdit.setFilters(NetworkUtils.textFilters);
            this.speakerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Any change that lands on 0 is pushed back to 1, so the speaker value written
                    // on save is between 1 and 10.
                    if (speakerSeekBar.getProgress() == 0) {
                        speakerSeekBar.setProgress(1);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });


            // Opens the change-password dialog. On success it closes the dialog and calls
            // changePassword with the new password.
            this.passwordLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    final View view = View.inflate(activity, R.layout.layout_device_password_edit, null);
                    final EditText currentPasswordEdit = (EditText) view.findViewById(R.id.edittext_password_current);
                    final EditText newPasswordEdit = (EditText) view.findViewById(R.id.edittext_password_new);
                    final EditText validatePasswordEdit = (EditText) view.findViewById(R.id.edittext_password_validate);
                    currentPasswordEdit.setFilters(NetworkUtils.keyFilters);
                    newPasswordEdit.setFilters(NetworkUtils.keyFilters);
                    validatePasswordEdit.setFilters(NetworkUtils.keyFilters);
                    final CheckBox ckBox = (CheckBox) view.findViewById(R.id.checkbox_password_show);
                    final Button confirmButton = (Button) view.findViewById(R.id.btn_confirm);
                    final Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);

                    // A single checkbox toggles whether all three password fields show their text.
                    ckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            LogManager.onLogStop();

                            NetworkUtils.setPasswordVisible(currentPasswordEdit, isChecked);
                            NetworkUtils.setPasswordVisible(newPasswordEdit, isChecked);
                            NetworkUtils.setPasswordVisible(validatePasswordEdit, isChecked);
                        }
                    });
                    builder.setView(view);
                    // The window attributes are changed after show() so that the dialog spans the
                    // full screen width.
                    final AlertDialog dialog = builder.show();
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    dialog.getWindow().setAttributes(params);

                    confirmButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String currentPasswordText = currentPasswordEdit.getText().toString().trim();
                            String newPasswordText = newPasswordEdit.getText().toString().trim();
                            String validatePasswordText = validatePasswordEdit.getText().toString().trim();
                            // The current password is checked against the label that
                            // passwordListener stored in deviceConfig.userData during the first
                            // load.
                            String actualPassword = deviceConfig.userData.readString(LabelBlock.labelField);

                            // Checks run in this order and stop at the first failure, which shows
                            // a toast and usually moves focus to the field at fault; the dialog
                            // stays open.
                            if (currentPasswordText.equals("")) {
                                ToastUtil.prepare(activity, activity.getString(R.string.fail_input_current_password), Toast.LENGTH_SHORT);
                                ToastUtil.show();
                                currentPasswordEdit.requestFocus();
                            } else if (!currentPasswordText.equals(actualPassword)) {
                                ToastUtil.prepare(activity, activity.getString(R.string.fail_mismatch_current_password), Toast.LENGTH_SHORT);
                                ToastUtil.show();
                                currentPasswordEdit.requestFocus();
                            } else if (newPasswordText.equals("")) {
                                ToastUtil.prepare(activity, activity.getString(R.string.fail_input_new_password), Toast.LENGTH_SHORT);
                                ToastUtil.show();
                                newPasswordEdit.requestFocus();
                            } else if (validatePasswordText.equals("")) {
                                ToastUtil.prepare(activity, activity.getString(R.string.fail_validate_password), Toast.LENGTH_SHORT);
                                ToastUtil.show();
                                validatePasswordEdit.requestFocus();
                            } else if (currentPasswordText.equals(newPasswordText)) {
                                ToastUtil.prepare(activity, activity.getString(R.string.fail_duplicate_new_password), Toast.LENGTH_SHORT);
                                ToastUtil.show();
                                newPasswordEdit.requestFocus();
                            } else if (!newPasswordText.equals(validatePasswordText)) {
                                ToastUtil.prepare(activity, activity.getString(R.string.fail_mismatch_password), Toast.LENGTH_SHORT);
                                ToastUtil.show();
                                newPassword = "";
                            } else {

                                // All checks passed: the dialog closes before the change is sent.
                                newPassword = newPasswordText;
                                dialog.dismiss();
                                changePassword(newPassword);
                            }
                        }
                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });

            this.voiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveTo(VoiceListActivity.class, null);
                }
            });


            // Save flow: check the login, check the name, let hasChanges fill pendingItems and the
            // flags, write the view values into the DataManager blocks, then start the request
            // manager with a timeout.
            this.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When not logged in, the handler only shows a toast and goes to the main tab.
                    boolean connected = DeviceSettingActivity.this.loginManager.isLoggedIn();
                    if (connected) {
                        // The flags and the list are reset first because hasChanges only ever adds
                        // to them.
                        nicknameChanged = false;
                        encryptChanged = false;
                        pendingItems.clear();

                        String nickname = DeviceSettingActivity.this.nicknameEdit.getText().toString().trim();

                        LogManager.onLogStop();
                        if (nickname.trim().equals("")) {
                            ToastUtil.prepare(DeviceSettingActivity.this.getApplicationContext(), DeviceSettingActivity.this.getString(R.string.enter_device_name), Toast.LENGTH_SHORT);
                            ToastUtil.show();
                        } else {
                            // When nothing differs from the baseline, a toast is shown and no
                            // request is sent.
                            if (!hasChanges()) {
                                ToastUtil.prepare(activity, getString(R.string.effect_none), Toast.LENGTH_SHORT);
                                ToastUtil.show();
                            } else {
                                // A changed name goes through the same sequence: its password read leads to saveSettings, which renames first.
                                    try {

                                        // BN models keep mic and speaker in mediaData6410 and the
                                        // check boxes in imageData and recordData.
                                        boolean isBn = NetworkUtils.isBnModel(DeviceSettingActivity.this.modelCode);
                                        if (isBn) {
                                            ExtendedModeBlock micB = DeviceSettingActivity.this.deviceConfig.mediaData6410;
                                            // The 0-3 bar is scaled to a device level. For
                                            // example, progress 2 gives 6, which
                                            // applyConfigToViews maps back to 2 (range 4-7).
                                            // Progress 0 disables the mic and leaves firstMode
                                            // unchanged.
                                            int micValue = DeviceSettingActivity.this.micSeekBar.getProgress() * 3;
                                            micB.setEnabled((micValue != 0));
                                            if ((micValue != 0)) {
                                                micB.setFirstMode(micValue);
                                            }

                                            // The speaker progress is written unscaled.
                                            micB.setSecondMode(DeviceSettingActivity.this.speakerSeekBar.getProgress());
                                            LogManager.onLogStart();
                                            LogManager.onLogStart();
                                            LogManager.onLogStart();


                                            // The echo box is written as IR mode 2 or 0, and
                                            // applyConfigToViews treats any nonzero mode as
                                            // checked. Boost, video option and route each go into
                                            // the flag that applyConfigToViews reads back.
                                            DeviceSettingActivity.this.deviceConfig.recordData.setSecondFlag(DeviceSettingActivity.this.routeCheckBox.isChecked());
                                            DisplaySettings irB = DeviceSettingActivity.this.deviceConfig.imageData;
                                            irB.setNewIrMode((DeviceSettingActivity.this.echoCancelCheckBox.isChecked() ? 2 : 0));
                                            irB.setWdrMode(DeviceSettingActivity.this.micBoostCheckBox.isChecked());
                                            irB.setDateOn(DeviceSettingActivity.this.videoOptionCheckBox.isChecked());
                                        } else {
                                            // Other models store echo in cmosData and mic and
                                            // speaker unscaled in mediaData.
                                            DeviceSettingActivity.this.deviceConfig.cmosData.setFlag(DeviceSettingActivity.this.echoCancelCheckBox.isChecked());

                                            ModeBlock configB = DeviceSettingActivity.this.deviceConfig.mediaData;
                                            configB.setFirstMode(DeviceSettingActivity.this.micSeekBar.getProgress());
                                            configB.setSecondMode(DeviceSettingActivity.this.speakerSeekBar.getProgress());
                                            LogManager.onLogStart();
                                            LogManager.onLogStart();
                                            LogManager.onLogStart();
                                        }

                                        // The whole DataManager is passed along with pendingItems.
                                        // All blocks are written before this call, including those
                                        // whose pairs were not queued.
                                        startTimeOut(timeOutListener);
                                        DeviceSettingActivity.this.configManager.start(pendingItems, DeviceSettingActivity.this.deviceConfig);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                            }
                        }
                    } else {
                        ToastUtil.prepare(DeviceSettingActivity.this.getApplicationContext(), DeviceSettingActivity.this.getString(R.string.fail_connect_server), Toast.LENGTH_SHORT);
                        ToastUtil.show();
                        moveTo(MainTabActivity.class, null);
                    }
                }
            });

            this.backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DeviceSettingActivity.this.onBackPressed();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // initViews has to run before the load so that configManager exists when
            // queueConfigRequests uses it.
            this.initViews();

            this.showProgressDialog();

            // The device is only read once the version checker calls back, with the progress
            // dialog shown in the meantime.
            VersionChecker.getInstance().startTimeout(new TaskCallback() {

                @Override
                public void onComplete(int result_code, Object result_data) {
                    // The model is looked up again from jid inside the callback instead of using
                    // the modelCode field.
                    boolean isBn = NetworkUtils.isBnModel(DeviceSettingActivity.this.xmppManager.getModelName(DeviceSettingActivity.this.jid));
                    if (isBn) {
                        try {
                            // BN models first ask for their encryption state over XMPP. Any
                            // response other than success closes the timeout and the progress
                            // dialog before the switch handles it.
                            controlClient.sendControlCommand(ControlAction.GET, DeviceSettingActivity.this.jid, DeviceSettingActivity.this.privateKey,
                                    new XmppResponseCallback() {
                                        @Override
                                        public void onResponse(XmppResponse response) {
                                            XmppErrorCode errorCode = response.errorCode;
                                            if (errorCode != XmppErrorCode.XmppControlErrorNone) {
                                                DeviceSettingActivity.this.cancelTimeOutAndProgress();
                                            }

                                            switch (errorCode) {
                                                case XmppControlErrorNone:

                                                    // Only "on" or "off" (the lower-case enum names)
                                                    // change the state; a blank or other value leaves
                                                    // the checkbox and baseline as they are.
                                                    String enableString = response.params.getValue("encryption");
                                                    if (!NetworkUtils.isBlank(enableString)) {
                                                        if (enableString.equals(ControlAction.ON.name().toLowerCase())) {
                                                            DeviceSettingActivity.this.setEncryptEnabled(true);
                                                        } else if (enableString.equals(ControlAction.OFF.name().toLowerCase())) {
                                                            DeviceSettingActivity.this.setEncryptEnabled(false);
                                                        }
                                                    }

                                                    // The block reads are queued only after a successful
                                                    // GET.
                                                    DeviceSettingActivity.this.queueConfigRequests(true);
                                                    break;
                                                case XmppControlErrorTimeout:
                                                    DeviceSettingActivity.this.handleTimeout();
                                                    break;
                                                // A permission-denied answer asks the user for the
                                                // device password, and no reads are queued.
                                                case XmppControlErrorPermissionDenied:
                                                    DeviceSettingActivity.this.showChangePasswordDialog();
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Other models skip the XMPP GET and read the blocks straight away.
                        DeviceSettingActivity.this.queueConfigRequests(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the views with the baseline and fills pendingItems, nicknameChanged and
     * encryptChanged as side effects, so callers must clear them first, as the save handler does.
     * For example, on a non-BN model where only the speaker moved from 5 to 7, the list becomes
     * [(1, 25), (0, 38)] and the result is true.
     */
    public final boolean hasChanges() {
        try {
            this.pendingItems.add(new IntPair(1, 25));
            boolean isBn = NetworkUtils.isBnModel(DeviceSettingActivity.this.modelCode);
            if (isBn) {
                if (DeviceSettingActivity.this.originalNickname.equals(DeviceSettingActivity.this.nicknameEdit.getText().toString().trim()) == false) {
                    this.nicknameChanged = true;
                }

                // Mic and speaker share one pair, and the else-if adds it at most once.
                if (this.savedMicProgress != this.micSeekBar.getProgress()) {
                    this.pendingItems.add(new IntPair(0, 38));
                } else if (this.savedSpeakerProgress != this.speakerSeekBar.getProgress()) {
                    this.pendingItems.add(new IntPair(0, 38));
                }

                // On BN models echo, boost and video option share one pair, likewise added at most
                // once.
                if (this.savedEchoCancel != this.echoCancelCheckBox.isChecked()) {
                    this.pendingItems.add(new IntPair(0, 80));
                } else if (this.savedMicBoost != this.micBoostCheckBox.isChecked()) {
                    this.pendingItems.add(new IntPair(0, 80));
                } else if (this.savedVideoOption != this.videoOptionCheckBox.isChecked()) {
                    this.pendingItems.add(new IntPair(0, 80));
                }

                if (this.savedRoute != this.routeCheckBox.isChecked()) {
                    this.pendingItems.add(new IntPair(0, 46));
                }

                // Only BN models compare the encryption box; other models never set
                // encryptChanged.
                if (this.encryptEnabled != this.encryptCheckBox.isChecked()) {
                    this.encryptChanged = true;
                }

                // When only the save-password box changed, this returns true with just (1, 25) in
                // the list. The save then still starts the manager, and the password reply reaches
                // saveSettings, which stores or clears the key.
                if (this.savedSavePassword != this.savePasswordCheckBox.isChecked()) {
                    return true;
                }
            } else {
                if (DeviceSettingActivity.this.originalNickname.equals(DeviceSettingActivity.this.nicknameEdit.getText().toString().trim()) == false) {
                    this.nicknameChanged = true;
                }

                if (this.savedMicProgress != this.micSeekBar.getProgress()) {
                    this.pendingItems.add(new IntPair(0, 38));
                } else if (this.savedSpeakerProgress != this.speakerSeekBar.getProgress()) {
                    this.pendingItems.add(new IntPair(0, 38));
                }

                if (this.savedEchoCancel != this.echoCancelCheckBox.isChecked()) {
                    this.pendingItems.add(new IntPair(0, 154));
                }

                if (this.savedSavePassword != this.savePasswordCheckBox.isChecked()) {
                    return true;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A rename or an encryption toggle alone is enough to save, even with no block write
        // queued.
        if (this.nicknameChanged || this.encryptChanged) {
            return true;
        }

        // The size has to be more than 1 because the first (1, 25) entry is always there.
        return (this.pendingItems != null) && (this.pendingItems.size() > 1);
    }

    @Override
    public final void initViews() {
        if (!NetworkUtils.isBlank(this.jid)) {
            if (this.deviceConfig == null) {
                this.deviceConfig = new DataManager();
            }
            if (this.configManager == null) {
                IpcListenerSet listeners = new IpcListenerSet();
                listeners.onReceiveCmdImageListener = this.audioConfigListener;
                listeners.onReceiveCmdRecordListener = this.videoConfigListener;
                listeners.onReceiveCmdMediaListener = this.mediaConfigListener;
                listeners.onReceiveCmdMediaListener6410 = this.micConfigListener;

                listeners.onReceiveCmdSystemListener = this.speakerConfigListener;
                listeners.onReceiveCmdCmosListener = this.routeConfigListener;

                listeners.onReceiveCmdUserListener = this.passwordListener;

                listeners.onReceiveCmdFirmwareUpgradeListener = this.firmwareListener;
                listeners.onReceiveCmdFirmwareUpgradeListener6410 = this.firmwareListener6xxx;

                this.configManager = new IpcRequestManager(this.controlStatusListener, listeners, this, this.jid);
            }
        }
    }

    /**
     * Every timeout started in this class ends in handleTimeout.
     */
    TimeOutListener timeOutListener = new TimeOutListener() {
        @Override
        public final void onTimeOut() {
            DeviceSettingActivity.this.handleTimeout();
        }
    };

    IpcEventNotifier.Listener ipcEventListener = new IpcEventNotifier.Listener() {
    };

    /**
     * Goes back to the device menu, passing on the JID and the current key, which may have been
     * changed by changePassword.
     */
    @Override
    public void onBackPressed() {
        Bundle data = new Bundle();
        data.putString("JID", this.jid);
        data.putString("privateKey", this.privateKey);
        this.moveTo(DeviceMenuActivity.class, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Closes a popup left showing while the activity was in the background.
        if ((this.popupDialog != null) && this.popupDialog.isShowing()) {
            this.popupDialog.dismiss();
            this.popupDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Ends a save: stops the timeout and the progress dialog and, unless changePassword set
     * skipNextSave, makes the current view values the new baseline. The boost, route and video
     * baselines are updated only on BN models, and encryptEnabled is not touched here. The saved
     * toast shows in both cases.
     */
    final void finishSave() {
        this.cancelTimeOutAndProgress();

        try {
            if (this.skipNextSave) {
                this.skipNextSave = false;
            } else {
                this.originalNickname = this.nicknameEdit.getText().toString().trim();
                this.savedMicProgress = this.micSeekBar.getProgress();
                this.savedSpeakerProgress = this.speakerSeekBar.getProgress();
                this.savedEchoCancel = this.echoCancelCheckBox.isChecked();
                this.savedSavePassword = this.savePasswordCheckBox.isChecked();

                boolean isBn = NetworkUtils.isBnModel(this.modelCode);
                if (isBn) {
                    this.savedMicBoost = this.micBoostCheckBox.isChecked();
                    this.savedRoute = this.routeCheckBox.isChecked();
                    this.savedVideoOption = this.videoOptionCheckBox.isChecked();
                }

            }

            ToastUtil.prepare(this.getApplicationContext(), this.getString(R.string.saved_settings), Toast.LENGTH_SHORT);
            ToastUtil.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the box and the baseline together, so a value reported by the device does not show up
     * as a pending change.
     */
    public final void setEncryptEnabled(boolean result) {
        try {
            this.encryptCheckBox.setChecked(result);
            this.encryptEnabled = result;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changePassword(String password) {
        // The timeout is started before the command is sent, so a missing reply ends in
        // handleTimeout.
        this.startTimeOut(this.timeOutListener);
        try {
            LabelBlock label = this.deviceConfig.userData;
            label.setLabel(password);
            // Keeps the next finishSave() from overwriting the saved baseline.
            this.skipNextSave = true;
            // From here on, passwordListener compares against the new password and control
            // commands carry it.
            this.privateKey = password;
            String command = this.mediaManager.buildLabelCommand(label, this.jid, this.modelCode);
            this.loginManager.sendChat(this.jid, "ipc://".concat(String.valueOf(command)));
            // Update the stored key only when the user had chosen to keep it
            String targetId = RosterManager.getBareJid(this.jid);
            if (UserPreferences.hasPrivateKey(this.getApplicationContext(), targetId)) {
                UserPreferences.savePrivateKey(this.getApplicationContext(), targetId, this.privateKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one step per call, in a fixed order: rename, then encryption toggle, then store the key
     * and resume the queued writes. Each step clears its flag before acting, and its callback
     * calls back in. For example, with both a new name and a toggled box, the first call renames,
     * the presence echo calls again to toggle encryption, and the success response calls a third
     * time to finish.
     */
    private void saveSettings() {
        // The running timeout restarts on each step.
        this.resetTimeOut();
        if (this.nicknameChanged) {
            this.nicknameChanged = false;
            final String nickname = this.nicknameEdit.getText().toString().trim();
            LogManager.onLogStop();
            try {
                boolean connected = this.loginManager.isLoggedIn();
                if (connected) {
                    // The roster's presence listener is swapped out until a presence arrives
                    // carrying the new nickname.
                    final RosterManager.PresenceListener previousListener = this.xmppManager.presenceListener;
                    this.xmppManager.presenceListener = new RosterManager.PresenceListener() {
                        @Override
                        public final void OnPresenceStatus(String jid, String resources, String nickName, String subscription, boolean available, int priority, boolean isDelete) {
                            if (!NetworkUtils.isBlank(nickName)) {
                                if (nickName.equals(nickname)) {
                                    // The previous listener is restored only if this one is still
                                    // installed, so a listener set in the meantime is not
                                    // overwritten.
                                    if (DeviceSettingActivity.this.xmppManager.presenceListener == this) {
                                        DeviceSettingActivity.this.xmppManager.presenceListener = previousListener;
                                    }
                                    // nicknameChanged is already false, so this call moves on to
                                    // the encryption or final step.
                                    DeviceSettingActivity.this.saveSettings();
                                }
                            }
                        }

                        @Override
                        public final void OnAddBuddyState(String jid, String subscription) {

                        }

                        @Override
                        public final void OnRemoveBuddyState(String jid, String subscription) {

                        }

                        @Override
                        public final void OnRecvSubscriptionRequest(String jid) {

                        }
                    };
                    this.xmppManager.changeNickName(this.jid, NetworkUtils.identity(nickname));
                } else {
                    // When not logged in, the chain stops here with a toast.
                    ToastUtil.prepare(this.getApplicationContext(), this.getString(R.string.fail_connect_server), Toast.LENGTH_SHORT);
                    ToastUtil.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (this.encryptChanged) {
            this.encryptChanged = false;

            // The timeout is stopped and the progress dialog shown, because the control service
            // reports its own timeout as XmppControlErrorTimeout.
            this.stopTimeOut(false);
            boolean enabled = this.encryptCheckBox.isChecked();
            try {
                ControlAction cmd = enabled ? ControlAction.ON : ControlAction.OFF;
                this.showProgressDialog();
                this.controlClient.sendControlCommand(cmd, this.jid, this.privateKey, new XmppResponseCallback(){
                    @Override
                    final public void onResponse(XmppResponse response) {
                        XmppErrorCode errorCode = response.errorCode;
                        if (errorCode != XmppErrorCode.XmppControlErrorNone) {
                            DeviceSettingActivity.this.closeProgressDialog();
                        }

                        switch (errorCode) {
                            case XmppControlErrorNone:
                                try {
                                    // Only a successful response moves the encryption baseline to
                                    // the checkbox value.
                                    DeviceSettingActivity.this.encryptEnabled = DeviceSettingActivity.this.encryptCheckBox.isChecked();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                DeviceSettingActivity.this.saveSettings();
                                break;
                            case XmppControlErrorTimeout:
                                DeviceSettingActivity.this.handleTimeout();
                                break;
                            case XmppControlErrorPermissionDenied:
                                DeviceSettingActivity.this.showChangePasswordDialog();
                                break;
                            default:
                                break;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Final step: the key is stored when the box is checked and replaced with ""
            // otherwise.
            String targetId = RosterManager.getBareJid(this.jid);
            if (this.savePasswordCheckBox.isChecked()) {
                UserPreferences.savePrivateKey(this.getApplicationContext(), targetId, this.privateKey);
            } else {
                UserPreferences.savePrivateKey(this.getApplicationContext(), targetId, "");
            }
            IpcRequestManager cm = this.configManager;

            boolean hasPending;
            // passwordListener cancelled the manager before calling here. Any queued writes resume
            // under a fresh timeout and finish through result 0 into finishSave; with none left,
            // the save ends at once.
            if (cm != null) {
                hasPending = cm.hasPending();
            } else {
                hasPending = false;
            }

            if (hasPending) {
                this.stopTimeOut(false);
                this.startTimeOut(this.timeOutListener);
                this.configManager.resume();
            } else {
                this.finishSave();
            }
        }
    }

    /**
     * Shared failure path for timeouts and XMPP timeout responses. It clears skipNextSave, shows
     * the config failure toast and leaves for the main tab.
     */
    private void handleTimeout() {
        try {
            this.skipNextSave = false;
            ToastUtil.prepare(this.getApplicationContext(), this.getString(R.string.fail_config), Toast.LENGTH_SHORT);
            ToastUtil.show();
            this.moveTo(MainTabActivity.class, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the read requests for the first load: five pairs on BN models and four on others,
     * each read with a first value of 1, in the order shown. It needs configManager, so it must
     * run after initViews.
     */
    private void queueConfigRequests(boolean isBnModel) {
        ArrayList<IntPair> checks = new ArrayList<IntPair>();

        if (isBnModel) {
            IntPair encodeIp = new IntPair(1, 80);
            IntPair routeIp = new IntPair(1, 46);
            IntPair micIp = new IntPair(1, 38);
            IntPair firmIp = new IntPair(1, 24);
            IntPair nameIp = new IntPair(1, 25);
            checks.add(encodeIp);
            checks.add(routeIp);
            checks.add(micIp);
            checks.add(firmIp);
            checks.add(nameIp);
        } else {
            IntPair encodeIp = new IntPair(1, 154);
            IntPair micIp = new IntPair(1, 38);
            IntPair firmIp = new IntPair(1, 24);
            IntPair nameIp = new IntPair(1, 25);
            checks.add(encodeIp);
            checks.add(micIp);
            checks.add(firmIp);
            checks.add(nameIp);
        }

        this.startTimeOut(this.timeOutListener);
        this.configManager.start(checks, this.deviceConfig);
    }

    private void applyConfigToViews() {
        try {
            // Runs on result 1, once the queued reads have arrived, and closes the load timeout
            // and the progress dialog.
            this.cancelTimeOutAndProgress();
            boolean isBn = NetworkUtils.isBnModel(this.modelCode);
            if (isBn) {
                ExtendedModeBlock micBlock = deviceConfig.mediaData6410;
                int micEnable = micBlock.readInt(ExtendedModeBlock.enabledField);
                int micSize = micBlock.readInt(ExtendedModeBlock.firstModeField);
                int speakerSize = micBlock.readInt(ExtendedModeBlock.secondModeField);
                LogManager.onLogStop();
                LogManager.onLogStop();
                LogManager.onLogStop();
                LogManager.onLogStop();

                // Map the device's mic level onto the 0-3 seek bar range
                if (micEnable == 0) {
                    micSize = 0;
                } else {
                    // For example, device level 6 becomes 2 and 9 becomes 3. A level above 10
                    // falls to the default branch and becomes 3, while 0 or a negative value
                    // becomes 0.
                    switch (micSize) {
                        case 1:
                        case 2:
                        case 3:
                            micSize = 1;
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            micSize = 2;
                            break;
                        case 8:
                        case 9:
                        case 10:
                            micSize = 3;
                            break;
                        default:
                            if (micSize <= 0 || micSize < 10) {
                                micSize = 0;
                            } else {
                                micSize = 3;
                            }
                            break;
                    }
                }

                LogManager.onLogStart();

                // The baseline is set along with the bars, so the loaded values do not count as
                // changes.
                this.savedMicProgress = micSize;
                this.savedSpeakerProgress = speakerSize;
                this.micSeekBar.setProgress(micSize);
                this.speakerSeekBar.setProgress(speakerSize);
                DisplaySettings irB = deviceConfig.imageData;
                // Echo counts as on for any nonzero IR mode, which matches the 2/0 the save
                // handler writes.
                boolean echoChecked = irB.getNewIrMode() != 0;
                this.savedEchoCancel = echoChecked;
                this.echoCancelCheckBox.setChecked(echoChecked);
                boolean micBoostChecked = irB.isWdrMode();
                this.micBoostCheckBox.setChecked(micBoostChecked);
                this.savedMicBoost = micBoostChecked;
                DualFlagBlock m = deviceConfig.recordData;
                boolean routeChecked = false;
                // When no record block was received, route shows as off.
                if (m != null) {
                    routeChecked = m.isSecondFlag();
                }
                this.routeCheckBox.setChecked(routeChecked);
                this.savedRoute = routeChecked;
                boolean videoOptionChecked = irB.isDateOn();
                this.videoOptionCheckBox.setChecked(videoOptionChecked);
                this.savedVideoOption = videoOptionChecked;
            } else {

                // Other models read unscaled mic and speaker values from mediaData and echo from
                // cmosData.
                ModeBlock f = deviceConfig.mediaData;
                int micSize = f.readInt(ModeBlock.firstModeField);
                int speakerSize = f.readInt(ModeBlock.secondModeField);

                LogManager.onLogStop();
                LogManager.onLogStop();
                LogManager.onLogStop();

                this.micSeekBar.setProgress(micSize);
                this.speakerSeekBar.setProgress(speakerSize);

                boolean echoChecked = deviceConfig.cmosData.isFlag();
                this.echoCancelCheckBox.setChecked(echoChecked);
                this.savedMicProgress = micSize;
                this.savedSpeakerProgress = speakerSize;
                this.savedEchoCancel = echoChecked;
            }
            ExtendedBlock n = deviceConfig.systemData;
            // The text before the first "_" is shown as the version: "1.2_x" gives "v.1.2", and a
            // name without "_" is shown whole.
            String firmwareName = n.readString(ExtendedBlock.codeField);
            String[] tmp = firmwareName.split("_");
            String rev = tmp[0];

            this.versionText.setText("v." + rev);
            this.firmwareVersion = VersionChecker.getInstance().findVersion(this.modelCode);

            this.statusText.setVisibility(View.INVISIBLE);

            // Set last, so later password replies are treated as part of a save and not as the
            // first load.
            this.configLoaded = true;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each block listener below acts only when filter is 1 and replaces the matching DataManager
     * field with the block it received. applyConfigToViews and the save handler read these fields.
     */
    private RecordListener videoConfigListener = new RecordListener() {
        @Override
        public final void onReceiveCmdRecord(int filter, DualFlagBlock recordData6410) {
            if (filter == 1) {
                try {
                    deviceConfig.recordData = recordData6410;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * When filter is 0, shows the firmware-update-started toast.
     */
    private IpcListenerSet.FirmwareUpgradeListener firmwareListener = new IpcListenerSet.FirmwareUpgradeListener() {
        @Override
        public final void onReceiveCmdStorageFirmwareUpgrade(int filter) {
            if (filter == 0) {
                try {
                    ToastUtil.prepare(DeviceSettingActivity.this.getApplicationContext(),
                            DeviceSettingActivity.this.activity.getResources().getText(R.string.firmware_update_start),
                            Toast.LENGTH_SHORT);
                    ToastUtil.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Same toast for the other firmware listener type, also only when filter is 0.
     */
    private IpcListenerSet.FirmwareUpgrade6xxxListener firmwareListener6xxx = new IpcListenerSet.FirmwareUpgrade6xxxListener() {
        @Override
        public final void onReceiveCmdStorageFirmwareUpgrade6xxx(int filter) {
            if (filter == 0) {
                try {
                    ToastUtil.prepare(DeviceSettingActivity.this.getApplicationContext(),
                            DeviceSettingActivity.this.activity.getResources().getText(R.string.firmware_update_start),
                            Toast.LENGTH_SHORT);
                    ToastUtil.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private MediaListener mediaConfigListener = new MediaListener() {
        @Override
        public final void onReceiveCmdMedia(int filter, ModeBlock config) {
            if (filter == 1) {
                try {
                    deviceConfig.mediaData = config;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private CmosListener routeConfigListener = new CmosListener() {
        @Override
        public final void onReceiveCmdCmos(int filter, SettingsPacket route) {
            if (filter == 1) {
                try {
                    deviceConfig.cmosData = route;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private IpcImageListener audioConfigListener = new IpcImageListener() {
        @Override
        public final void onReceiveCmdImage(int filter, DisplaySettings imageData6410) {
            if (filter == 1) {
                try {
                    deviceConfig.imageData = imageData6410;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private MediaListener6410 micConfigListener = new MediaListener6410() {
        @Override
        public final void onReceiveCmdMedia6410(int filter, ExtendedModeBlock config) {
            if (filter == 1) {
                try {
                    deviceConfig.mediaData6410 = config;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private SystemListener speakerConfigListener = new SystemListener() {
        @Override
        public final void onReceiveCmdSystem(int filter, ExtendedBlock systemData6410) {
            // This stores the block only when filter is 1, and unlike the other listeners it has
            // no try block.
            if (filter != 0 && filter == 1) {
                deviceConfig.systemData = systemData6410;
            }
        }
    };

    /**
     * Checks the device's password against privateKey each time a label arrives with filter 1.
     * This reply decides whether a load or a save may go on.
     */
    private DiscoveryCallback passwordListener = new DiscoveryCallback() {
        @Override
        public final void onReceiveCmdUser(int filter, String usersid, LabelBlock label) {
            if (filter != 0 && filter == 1 && label != null) {
                try {
                    String passwd = label.readString(LabelBlock.labelField);
                    boolean match = DeviceSettingActivity.this.privateKey.equals(passwd);

                    // On a mismatch, the timeout and the progress dialog stop, the password dialog
                    // appears and the queued requests are cancelled.
                    if (!match) {
                        DeviceSettingActivity.this.cancelTimeOutAndProgress();
                        DeviceSettingActivity.this.showChangePasswordDialog();

                        if (DeviceSettingActivity.this.configManager != null) {
                            DeviceSettingActivity.this.configManager.cancel();
                        }
                    } else {
                        // Before the first load completes, a matching label is only kept in
                        // userData so the change-password dialog can check against it. Afterwards
                        // it means a save is in progress: the manager is cancelled and
                        // saveSettings continues.
                        if (DeviceSettingActivity.this.configLoaded) {
                            if (DeviceSettingActivity.this.configManager != null) {
                                DeviceSettingActivity.this.configManager.cancel();
                            }

                            DeviceSettingActivity.this.saveSettings();
                        } else {
                            DeviceSettingActivity.this.deviceConfig.userData = label;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private IpcCallback controlStatusListener = new IpcCallback() {
        @Override
        public final void onResult(int result) {
            // 0 ends a save through finishSave, and 1 ends a load through applyConfigToViews;
            // other values are ignored.
            if (result == 0) {
                DeviceSettingActivity.this.finishSave();
            } else if (result == 1) {
                DeviceSettingActivity.this.applyConfigToViews();
            }

        }
    };

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_device_setting;
    }
}
