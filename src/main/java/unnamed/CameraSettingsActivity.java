/*
 * Android screen that loads a camera's recording and alarm settings over IPC, shows them in
 * checkboxes and seek bars, and sends back only what the user changed. onCreate binds the views,
 * picks the visible groups and the command list from the model name and firmware, then initViews
 * builds the IpcRequestManager with one listener per command type. Each listener stores its packet
 * in the shared DataManager, and ipcCallback.onResult either copies that state into the controls
 * through applyReceivedSettings or drives the Drive authorization popup. queueChangedSettings
 * compares the controls with the snapshot taken on load, and sendBnSettings or sendSettings writes
 * the controls back into the DataManager before starting the queued commands. A shared timeout
 * runs around each request and returns to the main tab when it fires.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.priveria.shc.data.RosterInfo;

import java.util.ArrayList;

public class CameraSettingsActivity extends BaseDeviceActivity {
    static final String TAG = CameraSettingsActivity.class.getSimpleName();
    /**
     * Audio levels indexed by seek bar progress minus one, so progress 1 sends 100 and progress 5
     * sends 20; applyReceivedSettings inverts this mapping when it reads a level back.
     */
    static final int[] volumeLevels = {100, 80, 60, 40, 20};
    private static final int[] qualityLevels = {95, 59, 20, 12, 6};

    Activity activity = null;
    private Button saveButton = null;
    CheckBox enableCheckBox = null;
    CheckBox alarmCheckBox = null;
    CheckBox audioCheckBox = null;
    private ViewGroup mediaGroup = null;
    private ViewGroup alarmGroup = null;
    CheckBox youtubeCheckBox = null;
    private ViewGroup faceGroup = null;
    CheckBox faceCheckBox = null;
    private Button submitButton = null;
    CheckBox picasaCheckBox = null;
    SeekBar alarmSeekBar = null;
    SeekBar audioSeekBar = null;
    /**
     * Snapshot of the controls taken in applyReceivedSettings; queueChangedSettings compares
     * against these fields to decide which commands to queue.
     */
    private boolean initialEnabled = false;
    private boolean initialAlarm = false;
    private int initialAlarmLevel = 0;
    private boolean initialAudio = false;
    private int initialAudioLevel = 0;
    private String picasaUsername = "";
    private String picasaPassword = "";
    private boolean youtubeChecked = false;
    private boolean initialFace = false;
    private boolean picasaChecked = false;
    /**
     * True until the first applyReceivedSettings finishes; it makes that call restyle the seek
     * bars and suppresses the success toast, which is then shown only after later reloads.
     */
    private boolean firstLoad = false;
    private WebView authWebView = null;
    /**
     * Set by the Drive PIN listener and checked in onResult(0), where it routes the result to
     * closing the authorization popup instead of redisplaying the settings.
     */
    private boolean authCompleted = false;
    /**
     * Set when an authorization URL packet arrives; onResult(1) checks it to open the
     * authorization popup instead of redisplaying the settings, then clears it.
     */
    private boolean passwordChanged = false;
    private String privateKey = "";
    private String jid = "";
    private String firmwareVersion = "";
    private String youtubeAccount = "";
    private String picasaAccount = "";
    private Button cancelButton = null;
    /**
     * View.VISIBLE or View.GONE as decided in onCreate; it also controls whether command 165 is
     * requested, queued or written, so the face setting is only exchanged while its group is
     * shown.
     */
    int faceVisibility = View.GONE;
    int alarmVisibility = View.GONE;
    /**
     * Commands collected by queueChangedSettings; the send methods insert command 25 at the front
     * and hand the whole list to cameraService.start.
     */
    ArrayList<IntPair> pendingChanges = new ArrayList<>();
    IpcRequestManager cameraService = null;
    DataManager settingsState = null;
    RosterInfo rosterInfo = null;
    String modelName = "";

    /**
     * Fires when a started timeout runs out before cancelTimeOutAndProgress is called; it shows
     * the config error toast and leaves for the main tab.
     */
    TimeOutListener timeoutListener = new TimeOutListener() {

        @Override
        public final void onTimeOut() {
            ToastUtil.makeText(CameraSettingsActivity.this.getApplicationContext(), CameraSettingsActivity.this.getString(R.string.text_record_get_config_error), Toast.LENGTH_SHORT);
            ToastUtil.show();
            CameraSettingsActivity.this.moveTo(MainTabActivity.class, null);
        }
    };

    /**
     * Undoes the popup setup on dismissal: the submit button comes back and TaskMonitor is
     * re-enabled, since the popup disabled it before showing.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public final void onDismiss(DialogInterface dialog) {
            CameraSettingsActivity.this.submitButton.setEnabled(true);
            TaskMonitor.getInstance().enabled = true;
        }
    };

    /**
     * Compares the label field of the received user block with the privateKey passed in the
     * intent; on a mismatch it stops the progress and asks for a new password.
     */
    private DiscoveryCallback discoveryCallback = new DiscoveryCallback() {

        @Override
        public final void onReceiveCmdUser(int filter, String usersid, LabelBlock userData) {
            // The check reduces to filter == 1; a null block or any other filter value is ignored.
            if (filter != 0 && filter == 1 && userData != null) {
                String field = userData.readString(LabelBlock.labelField);
                if (!CameraSettingsActivity.this.privateKey.equals(field)) {
                    CameraSettingsActivity.this.cancelTimeOutAndProgress();
                    CameraSettingsActivity.this.showChangePasswordDialog();
                }
            }
        }
    };

    /**
     * Like the other packet listeners below, this stores the received packet in settingsState only
     * when filter is 1, leaving the previous value in place otherwise.
     */
    private MotionListener motionListener = new MotionListener() {

        @Override
        public final void onReceiveCmdVa(int filter, ToggleBlock toggleBlock) {
            if (filter != 0 && filter == 1) {
                CameraSettingsActivity.this.settingsState.vaData = toggleBlock;
            }
        }
    };

    private Motion6xxxListener motion6xxxListener = new Motion6xxxListener() {

        @Override
        public final void onReceiveCmdVa6410(int filter, DeviceSettings deviceSettings) {
            if (filter != 0 && filter == 1) {
                CameraSettingsActivity.this.settingsState.vaData6410 = deviceSettings;
            }
        }
    };

    private AudioListener audioListener = new AudioListener() {

        @Override
        public final void onReceiveCmdAd(int filter, ToggleValuePacket adData6410) {
            if (filter != 0 && filter == 1) {
                CameraSettingsActivity.this.settingsState.adData = adData6410;
            }
        }
    };

    /**
     * Returns early for filter 0 and stores the packet only for filter 1; any other value falls
     * through without a change.
     */
    private IceListener.YoutubeConfigListener youtubeConfigListener = new IceListener.YoutubeConfigListener() {

        @Override
        public final void onReceiveCmdYoutube(int filter, NameSettings youtubeSettings) {
            StringBuilder sb = new StringBuilder();
            sb.append("OnReceiveCmdYoutubeListener onReceiveCmdYoutube() filter = ");
            sb.append(String.valueOf(filter));
            String string = sb.toString();
            LogManager.onLogStart();
            if (filter == 0) {
                return;
            }
            if (filter == 1) {
                CameraSettingsActivity.this.settingsState.youtubeData = youtubeSettings;
            }
        }
    };

    private PicasaListener configEntryListener = new PicasaListener() {

        @Override
        public final void onReceiveCmdPicasa(int filter, ConfigEntry picasaConfig) {
            if (filter != 0 && filter == 1) {
                CameraSettingsActivity.this.settingsState.picasaData = picasaConfig;
            }
        }
    };

    private AlarmListener alarmListener = new AlarmListener() {

        @Override
        public final void onReceiveCmdXmppConfig(int filter, PowerFlag xmppData6410) {
            if (filter != 0 && filter == 1) {
                CameraSettingsActivity.this.settingsState.xmppData = xmppData6410;
            }
        }
    };

    /**
     * Stores into the same youtubeData field as the listener above, so whichever packet arrives
     * last is the one shown and sent.
     */
    private YoutubeListener nameListener = new YoutubeListener() {

        @Override
        public final void onReceiveCmdYoutubeConfig(int filter, NameSettings youtubeSettings) {
            if (filter != 0) {
                if (filter != 1) {
                    return;
                }
                try {
                    CameraSettingsActivity.this.settingsState.youtubeData = youtubeSettings;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    private VideoListener videoListener = new VideoListener() {
        @Override
        public final void onReceiveCmdVideo(int filter, FlagSettings videoData6410) {
        }
    };

    private GoogleListener activeListener = new GoogleListener() {

        @Override
        public final void onReceiveCmdGoogle(int filter, ActivePacket active) {
            if (filter != 0) {
                if (filter != 1) {
                    return;
                }
                try {
                    CameraSettingsActivity.this.settingsState.googleData = active;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    private CmosListener cmosListener = new CmosListener() {

        @Override
        public final void onReceiveCmdCmos(int filter, SettingsPacket cmosData) {
            if (filter != 0) {
                if (filter != 1) {
                    return;
                }
                try {
                    CameraSettingsActivity.this.settingsState.settingsPacket = cmosData;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    private GDriveListener byteListener = new GDriveListener() {

        @Override
        public final void onReceiveCmdGDrive(int filter, BytePacket byteSettings) {
            if (filter != 0) {
                if (filter != 1) {
                    return;
                }
                try {
                    CameraSettingsActivity.this.settingsState.gDriveData = byteSettings;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * Besides storing the packet, this raises passwordChanged so the next onResult(1) opens the
     * authorization popup with the URL read from this packet.
     */
    private GDriveAuthUrlListener blockListener = new GDriveAuthUrlListener() {

        @Override
        public final void onReceiveCmdGDriveAuthUrl(int filter, BlockPacket blockSettings) {
            if (filter != 0) {
                if (filter != 1) {
                    return;
                }
                try {
                    CameraSettingsActivity.this.passwordChanged = true;
                    CameraSettingsActivity.this.settingsState.gDriveAuthUrlData = blockSettings;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * Unlike the other listeners, this acts on filter 0 and only sets authCompleted; the packet
     * itself is not stored.
     */
    private GDrivePinListener bufferListener = new GDrivePinListener() {

        @Override
        public final void onReceiveCmdGDrivePin(int filter, BufferPacket gDrivePinData) {
            if (filter == 0) {
                try {
                    CameraSettingsActivity.this.authCompleted = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    /**
     * Called by the IpcRequestManager with a result code; codes 0 and 1 either display the
     * received settings or continue the Drive authorization flow, and every other code is ignored.
     */
    IpcCallback ipcCallback = new IpcCallback() {

        @Override
        public final void onResult(int result) {
            try {
                switch (result) {
                    case 0: {
                        LogManager.onLogStart();
                        // Without a pending PIN result, result 0 means the settings arrived, so
                        // they are pushed into the controls; otherwise the flag is cleared and the
                        // popup closed.
                        if (!CameraSettingsActivity.this.authCompleted) {
                            CameraSettingsActivity.applyReceivedSettings(CameraSettingsActivity.this);
                            return;
                        }
                        CameraSettingsActivity.this.cancelTimeOutAndProgress();
                        CameraSettingsActivity.this.authCompleted = false;
                        if (CameraSettingsActivity.this.gDrivePopupDialog != null) {
                            CameraSettingsActivity.this.gDrivePopupDialog.dismiss();
                        }
                        return;
                    }
                    case 1: {
                        LogManager.onLogStart();
                        // When no authorization URL arrived, result 1 is treated like a normal
                        // settings response.
                        if (!CameraSettingsActivity.this.passwordChanged) {
                            CameraSettingsActivity.applyReceivedSettings(CameraSettingsActivity.this);
                            return;
                        }
                        CameraSettingsActivity.this.cancelTimeOutAndProgress();
                        CameraSettingsActivity.this.passwordChanged = false;
                        // The popup is built only when the stored packet carries a non-blank URL;
                        // otherwise only the submit button is re-enabled so the user can try
                        // again.
                        if (CameraSettingsActivity.this.settingsState.gDriveAuthUrlData != null) {
                            String variableData = CameraSettingsActivity.this.settingsState.gDriveAuthUrlData.readString(BlockPacket.dataField);
                            if (!NetworkUtils.isBlank(variableData)) {
                                LogManager.onLogStart();
                                // Authorization popup: the web page hands the code back through the "SMARTCAM" interface.
                                BaseDeviceActivity base = CameraSettingsActivity.this;
                                // TaskMonitor stays disabled while the popup is open;
                                // dismissListener turns it back on and re-enables submit.
                                TaskMonitor.getInstance().enabled = false;
                                Activity dialogActivity = CameraSettingsActivity.this;
                                AlertDialog.Builder builder = new AlertDialog.Builder(dialogActivity);
                                View view = dialogActivity.getLayoutInflater().inflate(R.layout.popup_gdrive_auth, null);
                                EditText codeText = (EditText) view.findViewById(R.id.edit_gdrive_code);
                                WebView webView = (WebView) view.findViewById(R.id.webview_gdrive_auth);
                                Button okButton = (Button) view.findViewById(R.id.btn_gdrive_ok);
                                // The OK button starts disabled and the code field cannot be
                                // clicked, so the code has to come through the JavaScript
                                // interface rather than from typing.
                                okButton.setEnabled(false);
                                codeText.setClickable(false);
                                codeText.setLongClickable(false);
                                WebSettings settings = webView.getSettings();
                                settings.setJavaScriptEnabled(true);
                                webView.setWebViewClient(new OAuthWebViewClient(base, variableData));
                                webView.addJavascriptInterface(new TokenJsInterface(base, dialogActivity, codeText, okButton), "SMARTCAM");
                                builder.setView(view);
                                base.gDrivePopupDialog = builder.create();
                                okButton.setOnClickListener(new GDriveTokenClickListener(base, codeText,
                                        CameraSettingsActivity.this.settingsState, CameraSettingsActivity.this,
                                        CameraSettingsActivity.this.timeoutListener, CameraSettingsActivity.this.cameraService));
                                base.gDrivePopupDialog.setOnDismissListener(CameraSettingsActivity.this.dismissListener);
                                base.gDrivePopupDialog.show();
                                // The width is changed on the window of the already shown dialog
                                // so the popup spans the screen width.
                                WindowManager.LayoutParams attributes = base.gDrivePopupDialog.getWindow().getAttributes();
                                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                                base.gDrivePopupDialog.getWindow().setAttributes(attributes);
                                CameraSettingsActivity.this.authWebView = webView;
                                CameraSettingsActivity.loadAuthUrl(CameraSettingsActivity.this, variableData);
                                "Auth Url = ".concat(String.valueOf(variableData));
                                LogManager.onLogStart();
                                return;
                            }
                        }
                        if (CameraSettingsActivity.this.submitButton != null) {
                            LogManager.onLogStart();
                            CameraSettingsActivity.this.submitButton.setEnabled(true);
                        }
                        return;
                    }
                    default: {
                        return;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Disables submit to block repeat taps, starts the shared timeout, then requests the single
     * command 166 with a first value of 1, as the initial loads use.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public final void onClick(View view) {
            if (CameraSettingsActivity.this.submitButton != null) {
                LogManager.onLogStart();
                CameraSettingsActivity.this.submitButton.setEnabled(false);
            }
            CameraSettingsActivity.this.startTimeOut(CameraSettingsActivity.this.timeoutListener);
            ArrayList<IntPair> list = new ArrayList<>();
            list.add(new IntPair(1, 166));
            CameraSettingsActivity.this.cameraService.start(list, CameraSettingsActivity.this.settingsState);
        }
    };

    /**
     * Reads the device identity from the intent extras, binds the views, decides which groups are
     * shown for the model, then requests the current settings; the response is handled by
     * ipcCallback.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle extras = this.getIntent().getExtras();

        // Set before anything else so the first applyReceivedSettings knows it is the initial load
        // and shows no success toast.
        this.firstLoad = true;
        if (extras != null) {
            this.privateKey = extras.getString("privateKey");
            this.jid = extras.getString("JID");
            this.firmwareVersion = extras.getString("extrasFirmwareVersion");

            this.rosterInfo = RosterManager.getInstance().getRosterInfo(this.jid);
            this.modelName = RosterManager.getInstance().getModelName(this.jid);
        }
        // Without roster info for the JID (or without extras at all) the screen cannot load, so it
        // leaves before any view is bound.
        if (this.rosterInfo == null) {
            ToastUtil.makeTextResource(this.getApplicationContext(), R.string.text_record_get_config_error, Toast.LENGTH_LONG);
            ToastUtil.show();
            this.moveTo(MainTabActivity.class, null);
            return;
        }

        this.faceCheckBox = (CheckBox) this.findViewById(R.id.checkbox_face_detection);
        this.faceGroup = this.findViewById(R.id.group_face_detection);
        this.submitButton = this.findViewById(R.id.submit_settings);
        this.submitButton.setOnClickListener(this.submitClickListener);
        this.activity = this;
        this.saveButton = this.findViewById(R.id.save_button);
        this.cancelButton = this.findViewById(R.id.cancel_button);
        this.enableCheckBox = this.findViewById(R.id.enable_checkBox);
        this.alarmCheckBox = this.findViewById(R.id.alarm_checkBox);
        this.audioCheckBox = this.findViewById(R.id.audio_checkBox);
        this.mediaGroup = this.findViewById(R.id.media_group);
        this.alarmGroup = this.findViewById(R.id.alarm_group);
        this.youtubeCheckBox = this.findViewById(R.id.youtube_checkBox);
        this.picasaCheckBox = this.findViewById(R.id.picasa_checkBox);
        this.alarmSeekBar = this.findViewById(R.id.alarm_seekBar);
        this.audioSeekBar = this.findViewById(R.id.audio_seekBar);

        // Face detection is shown only for a 1011 model with newer firmware, and then the alarm
        // group is hidden; otherwise the alarm group is shown only for 1010 or 1011 models. For
        // example, a 1011 with older firmware gets face GONE and alarm VISIBLE.
        if (NetworkUtils.isModel1011(this.modelName)) {
            if (NetworkUtils.isFirmwareVersionNewer(this.firmwareVersion, this.modelName)) {
                this.faceVisibility = View.VISIBLE;
                this.alarmVisibility = View.GONE;
            } else {
                this.faceVisibility = View.GONE;
                if (NetworkUtils.isModel1010Or1011(this.modelName)) {
                    this.alarmVisibility = View.VISIBLE;
                } else {
                    this.alarmVisibility = View.GONE;
                }
            }
        } else {
            this.faceVisibility = View.GONE;
            if (NetworkUtils.isModel1010Or1011(this.modelName)) {
                this.alarmVisibility = View.VISIBLE;
            } else {
                this.alarmVisibility = View.GONE;
            }
        }

        this.faceGroup.setVisibility(this.faceVisibility);
        this.alarmGroup.setVisibility(this.alarmVisibility);

        this.alarmCheckBox.setEnabled(true);
        this.audioCheckBox.setEnabled(true);
        LogManager.onLogStart();
        this.alarmSeekBar.setEnabled(true);
        LogManager.onLogStart();
        this.audioSeekBar.setEnabled(true);

        DeviceModels.Model cameraModel = NetworkUtils.findModel(this.modelName);
        RelativeLayout layout = findViewById(R.id.container23);
        // Both branches hide the container and the media group, so they are hidden for every
        // model.
        switch (cameraModel) {
            case MODEL_SNH_C6112BN:
            case MODEL_SNH_C6440BN:
            case MODEL_SNH_E6411BN:
            case MODEL_SNH_E6440BN:
            case MODEL_SNH_C6111BN:
                layout.setVisibility(View.GONE);
                this.mediaGroup.setVisibility(View.GONE);
                break;
            default:
                layout.setVisibility(View.GONE);
                this.mediaGroup.setVisibility(View.GONE);
                break;
        }

        this.enableCheckBox.setOnCheckedChangeListener(new EnableCheckListener(this));
        try {
            if (NetworkUtils.isBnModel(modelName)) {
                this.alarmSeekBar.setMax(5);
            } else {
                this.alarmSeekBar.setMax(5);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Both seek bars use the range 0 to 5, while the received values are mapped into 1 to 5.
        this.audioSeekBar.setMax(5);
        try {
            this.alarmSeekBar.setOnSeekBarChangeListener(new AlarmSeekListener(this));
            this.audioSeekBar.setOnSeekBarChangeListener(new AudioSeekListener(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        this.mediaGroup.setOnClickListener(new MediaGroupClickListener(this));
        this.saveButton.setOnClickListener(new SaveClickListener(this));
        this.cancelButton.setOnClickListener(new CancelClickListener(this));

        // initViews has to run before the request below because it creates cameraService and
        // settingsState; with a blank JID it creates neither.
        this.initViews();

        // The timeout is started before the request so a device that never answers still sends the
        // user back to the main tab.
        this.startTimeOut(this.timeoutListener);

        LogManager.onLogStart();
        // BN models ask for commands 89, 149 and 1001, the others for 89, 155 and 156; the same
        // codes are reused by queueChangedSettings when changes are queued.
        ArrayList<IntPair> commands = new ArrayList<>();
        if (NetworkUtils.isBnModel(this.modelName)) {
            commands.add(new IntPair(1, 89));
            commands.add(new IntPair(1, 149));
            commands.add(new IntPair(1, 1001));
        } else {
            commands.add(new IntPair(1, 89));
            commands.add(new IntPair(1, 155));
            commands.add(new IntPair(1, 156));
        }

        DeviceModels.Model model = NetworkUtils.findModel(this.modelName);
        // The five listed models skip command 1003; every other model also requests it.
        switch (model) {
            case MODEL_SNH_C6111BN:
            case MODEL_SNH_C6112BN:
            case MODEL_SNH_E6411BN:
            case MODEL_SNH_E6440BN:
            case MODEL_SNH_C6440BN:
                break;
            default:
                commands.add(new IntPair(1, 1003));
                break;
        }

        // Command 165 is requested only while the face group is visible, matching the visibility
        // chosen above.
        if (this.faceVisibility == View.VISIBLE) {
            commands.add(new IntPair(1, 165));
        }
        this.cameraService.start(commands, this.settingsState);
    }

    /**
     * Creates the DataManager and the IpcRequestManager once, wiring every packet listener into
     * the listener set so incoming data lands in settingsState; later calls keep the existing
     * manager.
     */
    @Override
    public final void initViews() {
        // With no JID there is no device to address, so nothing is created and cameraService stays
        // null.
        if (NetworkUtils.isBlank(this.jid)) {
            return;
        }
        if (this.cameraService == null) {
            this.settingsState = new DataManager();
            IpcListenerSet cameraListeners = new IpcListenerSet();
            cameraListeners.onReceiveCmdUserListener = this.discoveryCallback;
            cameraListeners.onReceiveCmdVaListener = this.motionListener;
            cameraListeners.onReceiveCmdVaListener6410 = this.motion6xxxListener;
            cameraListeners.onReceiveCmdAdListener = this.audioListener;
            cameraListeners.onReceiveCmdYoutubeListener = this.youtubeConfigListener;
            cameraListeners.onReceiveCmdPicasaListener = this.configEntryListener;
            cameraListeners.onReceiveCmdXmppConfigListener = this.alarmListener;
            cameraListeners.onReceiveCmdYoutubeConfigListener = this.nameListener;
            cameraListeners.onReceiveCmdVideoListener = this.videoListener;
            cameraListeners.onReceiveCmdGoogleListener = this.activeListener;
            cameraListeners.onReceiveCmdCmosListener = this.cmosListener;
            cameraListeners.onReceiveCmdGDriveListener = this.byteListener;
            cameraListeners.onReceiveCmdGDriveAuthUrlListener = this.blockListener;
            cameraListeners.onReceiveCmdGDrivePinListener = this.bufferListener;
            this.cameraService = new IpcRequestManager(this.ipcCallback, cameraListeners, this, this.jid);
        }
    }

    /**
     * Returns to the device menu with the JID and privateKey so that screen can rebuild its state.
     */
    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putString("JID", this.jid);
        bundle.putString("privateKey", this.privateKey);
        this.moveTo(DeviceMenuActivity.class, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Releases the DataManager and clears the reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.settingsState != null) {
            this.settingsState.release();
            this.settingsState = null;
        }
    }

    /**
     * Applies results from the sub-screens, each passing a semicolon separated string whose result
     * code picks the settings block to update; a missing extra or malformed number throws and is
     * caught, leaving later fields unchanged, and super is still called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (resultCode) {
                // Result 200 carries "first;second". On BN models a first value of 0 disables the
                // block and leaves its first mode untouched; for example "0;2" disables it and
                // sets the second mode to 2.
                case 200: {
                    String media = data.getStringExtra("media");
                    String[] mediaFields = media.split(";");
                    int firstMode = Integer.parseInt(mediaFields[0].trim());
                    int secondMode = Integer.parseInt(mediaFields[1].trim());
                    if (this.rosterInfo != null) {
                        if (NetworkUtils.isBnModel(this.modelName)) {
                            ExtendedModeBlock extendedModeBlock = this.settingsState.mediaData6410;
                            // The enabled state is derived from the first mode, so any non-zero
                            // value both enables the block and becomes its first mode.
                            boolean enabled = firstMode != 0;
                            extendedModeBlock.setEnabled(enabled);
                            if (enabled) {
                                extendedModeBlock.setFirstMode(firstMode);
                            }
                            extendedModeBlock.setSecondMode(secondMode);
                        } else {
                            ModeBlock modeBlock = this.settingsState.mediaData;
                            modeBlock.setFirstMode(firstMode);
                            modeBlock.setSecondMode(secondMode);
                        }
                    }
                    break;
                }
                // Result 300 carries "enabled;first;second", where 1 enables; with fewer than
                // three fields both names are written as empty strings.
                case 300: {
                    String youtube = data.getStringExtra("youtube");
                    String[] youtubeFields = youtube.split(";");
                    boolean youtubeEnabled = Integer.parseInt(youtubeFields[0].trim()) == 1;
                    this.settingsState.youtubeData.setEnabled(youtubeEnabled);
                    String firstName = "";
                    String secondName = "";
                    if (youtubeFields != null && youtubeFields.length >= 3) {
                        firstName = youtubeFields[1].trim();
                        secondName = youtubeFields[2].trim();
                    }
                    this.settingsState.youtubeData.setFirstName(firstName);
                    this.settingsState.youtubeData.setSecondName(secondName);
                    break;
                }
                // Result 400 uses the same "enabled;name;value" layout as the YouTube result,
                // blanking both strings when fewer than three fields arrive.
                case 400: {
                    String picasa = data.getStringExtra("picasa");
                    String[] picasaFields = picasa.split(";");
                    boolean picasaEnabled = Integer.parseInt(picasaFields[0].trim()) == 1;
                    this.settingsState.picasaData.setEnabled(picasaEnabled);
                    String name = "";
                    String value = "";
                    if (picasaFields != null && picasaFields.length >= 3) {
                        name = picasaFields[1].trim();
                        value = picasaFields[2].trim();
                    }
                    this.settingsState.picasaData.setName(name);
                    this.settingsState.picasaData.setValue(value);
                    break;
                }
                // Result 100 needs four fields, for example "1;3;0;2" enables the block with mode
                // 3, flag false and alt flag 2; fewer fields throw and stop after the assignments
                // already made.
                case 100: {
                    String alarm = data.getStringExtra("alarm");
                    String[] alarmFields = alarm.split(";");
                    boolean alarmEnabled = Integer.parseInt(alarmFields[0].trim()) == 1;
                    this.settingsState.vaData.setEnabled(alarmEnabled);
                    this.settingsState.vaData.setMode(Integer.parseInt(alarmFields[1].trim()));
                    boolean flag = Integer.parseInt(alarmFields[2].trim()) == 1;
                    this.settingsState.vaData.setFlag(flag);
                    this.settingsState.vaData.setAltFlag(Integer.parseInt(alarmFields[3].trim()));
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Queues a set command for every setting that differs from the received state; true if any is queued.
    final boolean queueChangedSettings() {
        // Each changed control maps to one command code, and a block shared by two controls is
        // queued at most once.
        boolean queued = false;
        try {
            boolean enabledChanged = this.initialEnabled != this.enableCheckBox.isChecked();
            boolean alarmChanged = this.initialAlarm != this.alarmCheckBox.isChecked();
            boolean alarmLevelChanged = this.initialAlarmLevel != this.alarmSeekBar.getProgress();
            boolean audioChanged = this.initialAudio != this.audioCheckBox.isChecked();
            boolean audioLevelChanged = this.initialAudioLevel != this.audioSeekBar.getProgress();
            // BN models queue 1001 for the enable box, 89 for the alarm box or level, 149 for the
            // audio box or level, and 1002 for YouTube.
            if (NetworkUtils.isBnModel(this.modelName)) {
                if (enabledChanged) {
                    this.pendingChanges.add(new IntPair(0, 1001));
                }
                if (alarmChanged) {
                    this.pendingChanges.add(new IntPair(0, 89));
                } else if (alarmLevelChanged) {
                    this.pendingChanges.add(new IntPair(0, 89));
                }
                if (audioChanged) {
                    this.pendingChanges.add(new IntPair(0, 149));
                } else if (audioLevelChanged) {
                    this.pendingChanges.add(new IntPair(0, 149));
                }
                // A YouTube change counts if the checkbox moved, or if an account was stored on
                // load and the current description differs from it.
                if (this.youtubeChecked != this.youtubeCheckBox.isChecked()) {
                    this.pendingChanges.add(new IntPair(0, 1002));
                } else if (!NetworkUtils.isBlank(this.youtubeAccount) && !this.youtubeAccount.equals(this.settingsState.youtubeData.describe())) {
                    this.pendingChanges.add(new IntPair(0, 1002));
                }
            } else {
                if (enabledChanged) {
                    this.pendingChanges.add(new IntPair(0, 155));
                }
                // On other models alarm and audio settings travel together in block 89, so the
                // else-if chain queues it once whatever combination changed.
                if (alarmChanged) {
                    this.pendingChanges.add(new IntPair(0, 89));
                } else if (alarmLevelChanged) {
                    this.pendingChanges.add(new IntPair(0, 89));
                } else if (audioChanged) {
                    this.pendingChanges.add(new IntPair(0, 89));
                } else if (audioLevelChanged) {
                    this.pendingChanges.add(new IntPair(0, 89));
                }
                if (this.youtubeChecked != this.youtubeCheckBox.isChecked()) {
                    this.pendingChanges.add(new IntPair(0, 156));
                } else if (!this.youtubeAccount.equals(this.settingsState.youtubeData.describe())) {
                    this.pendingChanges.add(new IntPair(0, 156));
                }
            }
            // Picasa is compared by checkbox and by the description captured on load, which
            // onActivityResult can change through result 400.
            if (this.picasaChecked != this.picasaCheckBox.isChecked()) {
                this.pendingChanges.add(new IntPair(0, 1003));
            } else if (!this.picasaAccount.equals(this.settingsState.picasaData.describe())) {
                this.pendingChanges.add(new IntPair(0, 1003));
            }
            // The face setting is considered only while its group is visible, so a hidden checkbox
            // never queues 165.
            if (this.faceVisibility == View.VISIBLE && this.initialFace != this.faceCheckBox.isChecked()) {
                this.pendingChanges.add(new IntPair(0, 165));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The result looks at the whole list, so entries already in it count as well as ones added
        // by this call.
        if (this.pendingChanges != null && this.pendingChanges.size() > 0) {
            queued = true;
        }
        return queued;
    }

    /**
     * Id 1 builds a non-cancelable saving dialog; every other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        ProgressDialog progressDialog = null;
        switch (id) {
            default: {
                return progressDialog;
            }
            case 1: {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(this.getString(R.string.text_config_saving));
                progressDialog.setCancelable(false);
                return progressDialog;
            }
        }
    }

    // Copies the controls into the settings of a BN model and sends the queued commands.
    static void sendBnSettings(CameraSettingsActivity screen) {
        // The assignments share one try block, so an exception stops the remaining ones but the
        // queued commands are still sent.
        try {
            screen.settingsState.xmppData.setEnabled(screen.enableCheckBox.isChecked());
            screen.settingsState.vaData6410.setMotionEnabled(screen.alarmCheckBox.isChecked());
            // The pointer count is stored one below the bar progress, and applyReceivedSettings
            // adds the one back when displaying it.
            screen.settingsState.vaData6410.setPointerCount(screen.alarmSeekBar.getProgress() - 1);
            screen.settingsState.vaData6410.setPowerEnabled(screen.audioCheckBox.isChecked());
            screen.settingsState.vaData6410.setThreshold(screen.audioSeekBar.getProgress() - 1);
            screen.settingsState.adData.setEnabled(screen.audioCheckBox.isChecked());
            // Progress picks the level from volumeLevels, for example progress 2 sends 80; a
            // progress of 0 would index -1 and throw, skipping the Picasa assignment after it.
            screen.settingsState.adData.setValue(volumeLevels[screen.audioSeekBar.getProgress() - 1]);
            new StringBuilder("Update audio = ").append(volumeLevels[screen.audioSeekBar.getProgress() - 1]);
            LogManager.onLogStart();
            screen.settingsState.picasaData.setEnabled(screen.picasaCheckBox.isChecked());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Command 25 is placed at the head of the queue so it runs before the changed-setting
        // commands; the timeout starts before the request as in onCreate.
        screen.pendingChanges.add(0, new IntPair(1, 25));
        screen.startTimeOut(screen.timeoutListener);
        screen.cameraService.start(screen.pendingChanges, screen.settingsState);
    }

    // Copies the controls into the settings of the other models and sends the queued commands.
    static void sendSettings(CameraSettingsActivity screen) {
        // Unlike the BN path, these assignments are outside any try block, so a null packet here
        // throws out of the method before anything is sent.
        screen.settingsState.googleData.setActive(screen.enableCheckBox.isChecked());
        screen.settingsState.vaData.setEnabled(screen.alarmCheckBox.isChecked());
        // The mode takes the raw progress while the alt flag is stored one below it, mirroring how
        // applyReceivedSettings reads them back.
        screen.settingsState.vaData.setMode(screen.alarmSeekBar.getProgress());
        screen.settingsState.vaData.setFlag(screen.audioCheckBox.isChecked());
        screen.settingsState.vaData.setAltFlag(screen.audioSeekBar.getProgress() - 1);
        // faceVisibility of 0 is View.VISIBLE; in that case an enabled YouTube block causes
        // command 156 to be queued at the front and the block disabled, and the face checkbox is
        // written into the Drive flag as 1 or 0.
        if (screen.faceVisibility == 0) {
            if (screen.settingsState.youtubeData.isEnabled()) {
                screen.pendingChanges.add(0, new IntPair(0, 156));
                screen.settingsState.youtubeData.setEnabled(false);
            }
            if (screen.settingsState.gDriveData != null) {
                BytePacket byteSettings = screen.settingsState.gDriveData;
                int checked = screen.faceCheckBox.isChecked() ? 1 : 0;
                byteSettings.writeInt(BytePacket.flagField, checked);
            }
        }
        try {
            // These run after the face branch, so the YouTube enabled state ends up following the
            // checkbox even when the branch above cleared it.
            screen.settingsState.youtubeData.setEnabled(screen.youtubeCheckBox.isChecked());
            screen.settingsState.picasaData.setEnabled(screen.picasaCheckBox.isChecked());
        } catch (Exception ex) {
            // On failure the enabled states are set again and the name and value strings are
            // blanked.
            ex.printStackTrace();
            screen.settingsState.youtubeData.setEnabled(screen.youtubeCheckBox.isChecked());
            screen.settingsState.youtubeData.setFirstName("");
            screen.settingsState.youtubeData.setSecondName("");
            screen.settingsState.picasaData.setEnabled(screen.picasaCheckBox.isChecked());
            screen.settingsState.picasaData.setName("");
            screen.settingsState.picasaData.setValue("");
        }
        // Command 25 is inserted at index 0 after any 156 from the face branch, so it still runs
        // first.
        screen.pendingChanges.add(0, new IntPair(1, 25));
        screen.startTimeOut(screen.timeoutListener);
        screen.cameraService.start(screen.pendingChanges, screen.settingsState);
    }

    // Shows the received settings in the controls and remembers them as the initial state.
    static void applyReceivedSettings(CameraSettingsActivity screen) {
        // Called for every settings response, both on load and after a save; it stops the timeout
        // first, then fills the controls from settingsState and records the initial snapshot used
        // by queueChangedSettings.
        LogManager.onLogStart();
        screen.cancelTimeOutAndProgress();
        try {
            boolean blank = true;
            // On the first load both seek bars get the second style drawable, keeping their side
            // padding and setting top and bottom to 1.
            if (screen.firstLoad) {
                int paddingLeft = screen.audioSeekBar.getPaddingLeft();
                int paddingRight = screen.audioSeekBar.getPaddingRight();
                screen.audioSeekBar.setProgressDrawable(screen.getResources().getDrawable(R.drawable.seekbar_style_2));
                screen.audioSeekBar.setPadding(paddingLeft, 1, paddingRight, 1);
                int paddingLeft2 = screen.alarmSeekBar.getPaddingLeft();
                int paddingRight2 = screen.alarmSeekBar.getPaddingRight();
                screen.alarmSeekBar.setProgressDrawable(screen.getResources().getDrawable(R.drawable.seekbar_style_2));
                screen.alarmSeekBar.setPadding(paddingLeft2, 1, paddingRight2, 1);
            }
            // BN models read the XMPP power flag, the 6410 motion block and the audio packet;
            // other models read the Google, motion and YouTube blocks instead, and both read
            // Picasa.
            if (NetworkUtils.isBnModel(screen.modelName)) {
                PowerFlag alarmPower = screen.settingsState.xmppData;
                if (alarmPower != null) {
                    screen.enableCheckBox.setChecked(alarmPower.isEnabled());
                }
                DeviceSettings deviceSettings = screen.settingsState.vaData6410;
                if (deviceSettings != null) {
                    screen.alarmCheckBox.setChecked(deviceSettings.isIpcEnabled());
                    // The stored pointer count is zero-based, so it is shown one higher; a count
                    // of 0 becomes progress 1.
                    screen.alarmSeekBar.setProgress(deviceSettings.getPointerCount() + 1);
                }
                ToggleValuePacket audioSettings = screen.settingsState.adData;
                if (audioSettings != null) {
                    // Inverts volumeLevels: 100 gives 6 - 5 = 1 and 20 gives 5, while 70 gives 6 -
                    // 3.5 = 2.5, truncated to 2. Results of 0 or below become 1, and a value of 0
                    // gives 6, which the seek bar clamps to its max of 5.
                    int audioLevel = (int) (6.0f - audioSettings.readInt(ToggleValuePacket.valueField) / 20.0f);
                    if (audioLevel <= 0) {
                        audioLevel = 1;
                    }
                    screen.audioCheckBox.setChecked(audioSettings.isEnabled());
                    screen.audioSeekBar.setProgress(audioLevel);
                }
                ConfigEntry picasaConfig = screen.settingsState.picasaData;
                if (picasaConfig != null) {
                    screen.picasaCheckBox.setChecked(picasaConfig.isEnabled());
                    screen.picasaUsername = picasaConfig.readString(ConfigEntry.nameField);
                    screen.picasaPassword = picasaConfig.readString(ConfigEntry.valueField);
                    if (screen.picasaUsername == null || screen.picasaUsername.length() == 0) {
                        screen.picasaUsername = "";
                    }
                    if (screen.picasaPassword == null || screen.picasaPassword.length() == 0) {
                        screen.picasaPassword = "";
                    }
                }
                // The snapshot is taken from the controls after they are set, so
                // queueChangedSettings compares against what the user actually saw.
                screen.initialEnabled = screen.enableCheckBox.isChecked();
                screen.initialAlarm = screen.alarmCheckBox.isChecked();
                screen.initialAlarmLevel = screen.alarmSeekBar.getProgress();
                screen.initialAudio = screen.audioCheckBox.isChecked();
                screen.initialAudioLevel = screen.audioSeekBar.getProgress();
                screen.picasaAccount = screen.settingsState.picasaData.describe();
                screen.picasaChecked = screen.picasaCheckBox.isChecked();
            } else {
                ActivePacket cameraActive = screen.settingsState.googleData;
                if (cameraActive != null) {
                    screen.enableCheckBox.setChecked(cameraActive.isActive());
                }
                ToggleBlock motionSettings = screen.settingsState.vaData;
                if (motionSettings != null) {
                    boolean motionEnabled = motionSettings.isEnabled();
                    // Appending "" turns a null field into the text "null", which parseInt
                    // rejects; the exception skips the rest of the block, including the snapshot
                    // below.
                    String mode = motionSettings.readString(ToggleBlock.modeField) + "";
                    boolean flag = motionSettings.isFlag();
                    String altFlag = motionSettings.readString(ToggleBlock.altFlagField) + "";
                    screen.alarmCheckBox.setChecked(motionEnabled);
                    screen.audioCheckBox.setChecked(flag);
                    screen.alarmSeekBar.setProgress(Integer.parseInt(mode.replaceAll("\\p{Space}", "")));
                    // Whitespace is stripped before parsing, and the alt flag is shown one higher,
                    // matching the minus one written by sendSettings.
                    screen.audioSeekBar.setProgress(Integer.parseInt(altFlag.replaceAll("\\p{Space}", "")) + 1);
                }
                NameSettings youtubeSettings = screen.settingsState.youtubeData;
                if (youtubeSettings != null) {
                    screen.youtubeCheckBox.setChecked(youtubeSettings.isEnabled());
                }
                ConfigEntry picasaConfig = screen.settingsState.picasaData;
                if (picasaConfig != null) {
                    screen.picasaCheckBox.setChecked(picasaConfig.isEnabled());
                    screen.picasaUsername = picasaConfig.readString(ConfigEntry.nameField);
                    screen.picasaPassword = picasaConfig.readString(ConfigEntry.valueField);
                    if (screen.picasaUsername == null || screen.picasaUsername.length() == 0) {
                        screen.picasaUsername = "";
                    }
                    if (screen.picasaPassword == null || screen.picasaPassword.length() == 0) {
                        screen.picasaPassword = "";
                    }
                }
                screen.initialEnabled = screen.enableCheckBox.isChecked();
                screen.initialAlarm = screen.alarmCheckBox.isChecked();
                screen.initialAlarmLevel = screen.alarmSeekBar.getProgress();
                screen.initialAudio = screen.audioCheckBox.isChecked();
                screen.initialAudioLevel = screen.audioSeekBar.getProgress();
                screen.youtubeAccount = screen.settingsState.youtubeData.describe();
                screen.picasaAccount = screen.settingsState.picasaData.describe();
                screen.youtubeChecked = screen.youtubeCheckBox.isChecked();
                screen.picasaChecked = screen.picasaCheckBox.isChecked();
            }
            // The face box is checked only when the Drive flag reads exactly 1, and its state
            // becomes the face snapshot; with no Drive packet both are left unchanged.
            if (screen.faceVisibility == 0) {
                BytePacket byteSettings = screen.settingsState.gDriveData;
                if (byteSettings != null) {
                    if (byteSettings.readInt(BytePacket.flagField) != 1) {
                        blank = false;
                    }
                    screen.faceCheckBox.setChecked(blank);
                    screen.initialFace = screen.faceCheckBox.isChecked();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The success toast appears only on reloads after a save, then the first-load flag is
        // cleared for the next response.
        if (!screen.firstLoad) {
            ToastUtil.makeText(screen.getApplicationContext(), screen.getString(R.string.text_setting_setsuccess), Toast.LENGTH_SHORT);
            ToastUtil.show();
        }
        screen.firstLoad = false;
    }

    /**
     * Loads the authorization URL into the popup's WebView, doing nothing if the popup has not
     * stored a WebView yet.
     */
    static void loadAuthUrl(CameraSettingsActivity screen, String url) {
        WebView webView = screen.authWebView;
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.camera_settings_view;
    }
}
