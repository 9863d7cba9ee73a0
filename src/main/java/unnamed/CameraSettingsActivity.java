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
    static final String TAG13 = CameraSettingsActivity.class.getSimpleName();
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
    private boolean firstLoad = false;
    private WebView authWebView = null;
    private boolean authCompleted = false;
    private boolean passwordChanged = false;
    private String privateKey = "";
    private String jid = "";
    private String firmwareVersion = "";
    private String youtubeAccount = "";
    private String picasaAccount = "";
    private Button cancelButton = null;
    int faceVisibility = View.GONE;
    int alarmVisibility = View.GONE;
    ArrayList<IntPair> pendingChanges = new ArrayList<>();
    IpcRequestManager cameraService = null;
    DataManager settingsState = null;
    RosterInfo rosterInfo = null;
    String modelName = "";

    TimeOutListener timeoutListener = new TimeOutListener() {

        @Override
        public final void onTimeOut() {
            ToastUtil.makeText(CameraSettingsActivity.this.getApplicationContext(), CameraSettingsActivity.this.getString(R.string.text_record_get_config_error), Toast.LENGTH_SHORT);
            ToastUtil.show();
            CameraSettingsActivity.this.moveTo(MainTabActivity.class, null);
        }
    };

    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public final void onDismiss(DialogInterface dialogInterface) {
            CameraSettingsActivity.this.submitButton.setEnabled(true);
            TaskMonitor.getInstance().enabled = true;
        }
    };

    private DiscoveryCallback discoveryCallback = new DiscoveryCallback() {

        @Override
        public final void onReceiveCmdUser(int n, String s, LabelBlock labelBlock) {
            if (n != 0 && n == 1 && labelBlock != null) {
                String field = labelBlock.readString(LabelBlock.labelField);
                if (!CameraSettingsActivity.this.privateKey.equals(field)) {
                    CameraSettingsActivity.this.cancelTimeOutAndProgress();
                    CameraSettingsActivity.this.showChangePasswordDialog();
                }
            }
        }
    };

    private MotionListener motionListener = new MotionListener() {

        @Override
        public final void onReceiveCmdVa(int n, ToggleBlock toggleBlock) {
            if (n != 0 && n == 1) {
                CameraSettingsActivity.this.settingsState.vaData = toggleBlock;
            }
        }
    };

    private Motion6xxxListener motion6xxxListener = new Motion6xxxListener() {

        @Override
        public final void onReceiveCmdVa6410(int n, DeviceSettings deviceSettings) {
            if (n != 0 && n == 1) {
                CameraSettingsActivity.this.settingsState.vaData6410 = deviceSettings;
            }
        }
    };

    private AudioListener audioListener = new AudioListener() {

        @Override
        public final void onReceiveCmdAd(int n, ToggleValuePacket toggleValuePacket) {
            if (n != 0 && n == 1) {
                CameraSettingsActivity.this.settingsState.adData = toggleValuePacket;
            }
        }
    };

    private IceListener.YoutubeConfigListener youtubeConfigListener = new IceListener.YoutubeConfigListener() {

        @Override
        public final void onReceiveCmdYoutube(int n, NameSettings youtubeSettings) {
            String s = CameraSettingsActivity.TAG13;
            StringBuilder sb = new StringBuilder();
            sb.append("OnReceiveCmdYoutubeListener onReceiveCmdYoutube() filter = ");
            sb.append(String.valueOf(n));
            String string = sb.toString();
            LogManager.onLogStart();
            if (n == 0) {
                return;
            }
            if (n == 1) {
                CameraSettingsActivity.this.settingsState.youtubeData = youtubeSettings;
            }
        }
    };

    private PicasaListener configEntryListener = new PicasaListener() {

        @Override
        public final void onReceiveCmdPicasa(int n, ConfigEntry picasaConfig) {
            if (n != 0 && n == 1) {
                CameraSettingsActivity.this.settingsState.picasaData = picasaConfig;
            }
        }
    };

    private AlarmListener alarmListener = new AlarmListener() {

        @Override
        public final void onReceiveCmdXmppConfig(int n, PowerFlag alarmPower) {
            if (n != 0 && n == 1) {
                CameraSettingsActivity.this.settingsState.xmppData = alarmPower;
            }
        }
    };

    private YoutubeListener nameListener = new YoutubeListener() {

        @Override
        public final void onReceiveCmdYoutubeConfig(int n, NameSettings youtubeSettings) {
            if (n != 0) {
                if (n != 1) {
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
        public final void onReceiveCmdVideo(int n, FlagSettings flagSettings) {
        }
    };

    private GoogleListener activeListener = new GoogleListener() {

        @Override
        public final void onReceiveCmdGoogle(int n, ActivePacket active) {
            if (n != 0) {
                if (n != 1) {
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
        public final void onReceiveCmdCmos(int n, SettingsPacket settingsPacket) {
            if (n != 0) {
                if (n != 1) {
                    return;
                }
                try {
                    CameraSettingsActivity.this.settingsState.settingsPacket = settingsPacket;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    private GDriveListener byteListener = new GDriveListener() {

        @Override
        public final void onReceiveCmdGDrive(int n, BytePacket byteSettings) {
            if (n != 0) {
                if (n != 1) {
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

    private GDriveAuthUrlListener blockListener = new GDriveAuthUrlListener() {

        @Override
        public final void onReceiveCmdGDriveAuthUrl(int n, BlockPacket blockSettings) {
            if (n != 0) {
                if (n != 1) {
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

    private GDrivePinListener bufferListener = new GDrivePinListener() {

        @Override
        public final void onReceiveCmdGDrivePin(int n, BufferPacket bufferPacket) {
            if (n == 0) {
                try {
                    CameraSettingsActivity.this.authCompleted = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    };

    IpcCallback ipcCallback = new IpcCallback() {

        @Override
        public final void onResult(int n) {
            try {
                switch (n) {
                    case 0: {
                        LogManager.onLogStart();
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
                        if (!CameraSettingsActivity.this.passwordChanged) {
                            CameraSettingsActivity.applyReceivedSettings(CameraSettingsActivity.this);
                            return;
                        }
                        CameraSettingsActivity.this.cancelTimeOutAndProgress();
                        CameraSettingsActivity.this.passwordChanged = false;
                        if (CameraSettingsActivity.this.settingsState.gDriveAuthUrlData != null) {
                            String variableData = CameraSettingsActivity.this.settingsState.gDriveAuthUrlData.readString(BlockPacket.dataField);
                            if (!NetworkUtils.isBlank(variableData)) {
                                LogManager.onLogStart();
                                // Authorization popup: the web page hands the code back through the "SMARTCAM" interface.
                                BaseDeviceActivity base = CameraSettingsActivity.this;
                                TaskMonitor.getInstance().enabled = false;
                                Activity dialogActivity = CameraSettingsActivity.this;
                                AlertDialog.Builder builder = new AlertDialog.Builder(dialogActivity);
                                View view = dialogActivity.getLayoutInflater().inflate(R.layout.popup_gdrive_auth, null);
                                EditText codeText = (EditText) view.findViewById(R.id.edit_gdrive_code);
                                WebView webView = (WebView) view.findViewById(R.id.webview_gdrive_auth);
                                Button okButton = (Button) view.findViewById(R.id.btn_gdrive_ok);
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
                                WindowManager.LayoutParams attributes = base.gDrivePopupDialog.getWindow().getAttributes();
                                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                                base.gDrivePopupDialog.getWindow().setAttributes(attributes);
                                CameraSettingsActivity.this.authWebView = webView;
                                CameraSettingsActivity.loadAuthUrl(CameraSettingsActivity.this, variableData);
                                String s = CameraSettingsActivity.TAG13;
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
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
    };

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

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle ex = this.getIntent().getExtras();

        this.firstLoad = true;
        if (ex != null) {
            this.privateKey = ex.getString("privateKey");
            this.jid = ex.getString("JID");
            this.firmwareVersion = ex.getString("extrasFirmwareVersion");

            this.rosterInfo = RosterManager.getInstance().getRosterInfo(this.jid);
            this.modelName = RosterManager.getInstance().getModelName2(this.jid);
        }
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
        } catch (Exception ex3) {
            ex3.printStackTrace();
        }

        this.audioSeekBar.setMax(5);
        try {
            this.alarmSeekBar.setOnSeekBarChangeListener(new AlarmSeekListener(this));
            this.audioSeekBar.setOnSeekBarChangeListener(new AudioSeekListener(this));
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }

        this.mediaGroup.setOnClickListener(new MediaGroupClickListener(this));
        this.saveButton.setOnClickListener(new SaveClickListener(this));
        this.cancelButton.setOnClickListener(new CancelClickListener(this));

        this.initViews();

        this.startTimeOut(this.timeoutListener);

        LogManager.onLogStart();
        ArrayList<IntPair> list5 = new ArrayList<>();
        if (NetworkUtils.isBnModel(this.modelName)) {
            list5.add(new IntPair(1, 89));
            list5.add(new IntPair(1, 149));
            list5.add(new IntPair(1, 1001));
        } else {
            list5.add(new IntPair(1, 89));
            list5.add(new IntPair(1, 155));
            list5.add(new IntPair(1, 156));
        }

        DeviceModels.Model model = NetworkUtils.findModel(this.modelName);
        switch (model) {
            case MODEL_SNH_C6111BN:
            case MODEL_SNH_C6112BN:
            case MODEL_SNH_E6411BN:
            case MODEL_SNH_E6440BN:
            case MODEL_SNH_C6440BN:
                break;
            default:
                list5.add(new IntPair(1, 1003));
                break;
        }

        if (this.faceVisibility == View.VISIBLE) {
            list5.add(new IntPair(1, 165));
        }
        this.cameraService.start(list5, this.settingsState);
    }

    @Override
    public final void initViews() {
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

    @Override
    public void onBackPressed() {
        Bundle bundle2 = new Bundle();
        bundle2.putString("JID", this.jid);
        bundle2.putString("privateKey", this.privateKey);
        this.moveTo(DeviceMenuActivity.class, bundle2);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.settingsState != null) {
            this.settingsState.release();
            this.settingsState = null;
        }
    }

    @Override
    public void onActivityResult(int n, int n2, Intent ex) {
        try {
            switch (n2) {
                case 200: {
                    String string = ex.getStringExtra("media");
                    String[] array2 = string.split(";");
                    int n3 = Integer.parseInt(array2[0].trim());
                    int n4 = Integer.parseInt(array2[1].trim());
                    if (this.rosterInfo != null) {
                        if (NetworkUtils.isBnModel(this.modelName)) {
                            ExtendedModeBlock extendedModeBlock = this.settingsState.mediaData6410;
                            boolean b = n3 != 0;
                            extendedModeBlock.setEnabled(b);
                            if (b) {
                                extendedModeBlock.setFirstMode(n3);
                            }
                            extendedModeBlock.setSecondMode(n4);
                        } else {
                            ModeBlock modeBlock = this.settingsState.mediaData;
                            modeBlock.setFirstMode(n3);
                            modeBlock.setSecondMode(n4);
                        }
                    }
                    break;
                }
                case 300: {
                    String string3 = ex.getStringExtra("youtube");
                    String[] array3 = string3.split(";");
                    boolean b3 = Integer.parseInt(array3[0].trim()) == 1;
                    this.settingsState.youtubeData.setEnabled(b3);
                    String string4 = "";
                    String string5 = "";
                    if (array3 != null && array3.length >= 3) {
                        string4 = array3[1].trim();
                        string5 = array3[2].trim();
                    }
                    this.settingsState.youtubeData.setFirstName(string4);
                    this.settingsState.youtubeData.setSecondName(string5);
                    break;
                }
                case 400: {
                    String string6 = ex.getStringExtra("picasa");
                    String[] array4 = string6.split(";");
                    boolean b4 = Integer.parseInt(array4[0].trim()) == 1;
                    this.settingsState.picasaData.setEnabled(b4);
                    String string7 = "";
                    String string8 = "";
                    if (array4 != null && array4.length >= 3) {
                        string7 = array4[1].trim();
                        string8 = array4[2].trim();
                    }
                    this.settingsState.picasaData.setName(string7);
                    this.settingsState.picasaData.setValue(string8);
                    break;
                }
                case 100: {
                    String string9 = ex.getStringExtra("alarm");
                    String[] array5 = string9.split(";");
                    boolean b5 = Integer.parseInt(array5[0].trim()) == 1;
                    this.settingsState.vaData.setEnabled(b5);
                    this.settingsState.vaData.setMode(Integer.parseInt(array5[1].trim()));
                    boolean b6 = Integer.parseInt(array5[2].trim()) == 1;
                    this.settingsState.vaData.setFlag(b6);
                    this.settingsState.vaData.setAltFlag(Integer.parseInt(array5[3].trim()));
                    break;
                }
            }
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
        super.onActivityResult(n, n2, ex);
    }

    // Queues a set command for every setting that differs from the received state; true if any is queued.
    final boolean onFailure() {
        boolean b = false;
        try {
            boolean b2 = this.initialEnabled != this.enableCheckBox.isChecked();
            boolean b3 = this.initialAlarm != this.alarmCheckBox.isChecked();
            boolean b4 = this.initialAlarmLevel != this.alarmSeekBar.getProgress();
            boolean b5 = this.initialAudio != this.audioCheckBox.isChecked();
            boolean b6 = this.initialAudioLevel != this.audioSeekBar.getProgress();
            if (NetworkUtils.isBnModel(this.modelName)) {
                if (b2) {
                    IntPair intPair = new IntPair(0, 1001);
                    this.pendingChanges.add(intPair);
                }
                if (b3) {
                    IntPair intPair2 = new IntPair(0, 89);
                    this.pendingChanges.add(intPair2);
                } else if (b4) {
                    IntPair intPair3 = new IntPair(0, 89);
                    this.pendingChanges.add(intPair3);
                }
                if (b5) {
                    IntPair intPair4 = new IntPair(0, 149);
                    this.pendingChanges.add(intPair4);
                } else if (b6) {
                    IntPair intPair5 = new IntPair(0, 149);
                    this.pendingChanges.add(intPair5);
                }
                if (this.youtubeChecked != this.youtubeCheckBox.isChecked()) {
                    IntPair intPair6 = new IntPair(0, 1002);
                    this.pendingChanges.add(intPair6);
                } else if (!NetworkUtils.isBlank(this.youtubeAccount) && !this.youtubeAccount.equals(this.settingsState.youtubeData.describe())) {
                    IntPair intPair7 = new IntPair(0, 1002);
                    this.pendingChanges.add(intPair7);
                }
            } else {
                if (b2) {
                    IntPair intPair8 = new IntPair(0, 155);
                    this.pendingChanges.add(intPair8);
                }
                if (b3) {
                    IntPair intPair9 = new IntPair(0, 89);
                    this.pendingChanges.add(intPair9);
                } else if (b4) {
                    IntPair intPair10 = new IntPair(0, 89);
                    this.pendingChanges.add(intPair10);
                } else if (b5) {
                    IntPair intPair11 = new IntPair(0, 89);
                    this.pendingChanges.add(intPair11);
                } else if (b6) {
                    IntPair intPair12 = new IntPair(0, 89);
                    this.pendingChanges.add(intPair12);
                }
                if (this.youtubeChecked != this.youtubeCheckBox.isChecked()) {
                    IntPair intPair13 = new IntPair(0, 156);
                    this.pendingChanges.add(intPair13);
                } else if (!this.youtubeAccount.equals(this.settingsState.youtubeData.describe())) {
                    IntPair intPair14 = new IntPair(0, 156);
                    this.pendingChanges.add(intPair14);
                }
            }
            if (this.picasaChecked != this.picasaCheckBox.isChecked()) {
                IntPair intPair15 = new IntPair(0, 1003);
                this.pendingChanges.add(intPair15);
            } else if (!this.picasaAccount.equals(this.settingsState.picasaData.describe())) {
                IntPair intPair16 = new IntPair(0, 1003);
                this.pendingChanges.add(intPair16);
            }
            if (this.faceVisibility == View.VISIBLE && this.initialFace != this.faceCheckBox.isChecked()) {
                IntPair detectionIntPair = new IntPair(0, 165);
                this.pendingChanges.add(detectionIntPair);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (this.pendingChanges != null && this.pendingChanges.size() > 0) {
            b = true;
        }
        return b;
    }

    @Override
    protected Dialog onCreateDialog(int n) {
        ProgressDialog progressDialog = null;
        switch (n) {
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
        try {
            screen.settingsState.xmppData.setEnabled(screen.enableCheckBox.isChecked());
            screen.settingsState.vaData6410.setMotionEnabled(screen.alarmCheckBox.isChecked());
            screen.settingsState.vaData6410.setPointerCount(screen.alarmSeekBar.getProgress() - 1);
            screen.settingsState.vaData6410.setPowerEnabled(screen.audioCheckBox.isChecked());
            screen.settingsState.vaData6410.setThreshold(screen.audioSeekBar.getProgress() - 1);
            screen.settingsState.adData.setEnabled(screen.audioCheckBox.isChecked());
            screen.settingsState.adData.setValue(volumeLevels[screen.audioSeekBar.getProgress() - 1]);
            new StringBuilder("Update audio = ").append(volumeLevels[screen.audioSeekBar.getProgress() - 1]);
            LogManager.onLogStart();
            screen.settingsState.picasaData.setEnabled(screen.picasaCheckBox.isChecked());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        IntPair intPair = new IntPair(1, 25);
        screen.pendingChanges.add(0, intPair);
        screen.startTimeOut(screen.timeoutListener);
        screen.cameraService.start(screen.pendingChanges, screen.settingsState);
    }

    // Copies the controls into the settings of the other models and sends the queued commands.
    static void sendSettings(CameraSettingsActivity screen) {
        screen.settingsState.googleData.setActive(screen.enableCheckBox.isChecked());
        screen.settingsState.vaData.setEnabled(screen.alarmCheckBox.isChecked());
        screen.settingsState.vaData.setMode(screen.alarmSeekBar.getProgress());
        screen.settingsState.vaData.setFlag(screen.audioCheckBox.isChecked());
        screen.settingsState.vaData.setAltFlag(screen.audioSeekBar.getProgress() - 1);
        if (screen.faceVisibility == 0) {
            if (screen.settingsState.youtubeData.isEnabled()) {
                IntPair intPair = new IntPair(0, 156);
                screen.pendingChanges.add(0, intPair);
                screen.settingsState.youtubeData.setEnabled(false);
            }
            if (screen.settingsState.gDriveData != null) {
                BytePacket byteSettings = screen.settingsState.gDriveData;
                int checked = screen.faceCheckBox.isChecked() ? 1 : 0;
                byteSettings.writeInt(BytePacket.flagField, checked);
            }
        }
        try {
            screen.settingsState.youtubeData.setEnabled(screen.youtubeCheckBox.isChecked());
            screen.settingsState.picasaData.setEnabled(screen.picasaCheckBox.isChecked());
        } catch (Exception ex) {
            ex.printStackTrace();
            screen.settingsState.youtubeData.setEnabled(screen.youtubeCheckBox.isChecked());
            screen.settingsState.youtubeData.setFirstName("");
            screen.settingsState.youtubeData.setSecondName("");
            screen.settingsState.picasaData.setEnabled(screen.picasaCheckBox.isChecked());
            screen.settingsState.picasaData.setName("");
            screen.settingsState.picasaData.setValue("");
        }
        IntPair intPair = new IntPair(1, 25);
        screen.pendingChanges.add(0, intPair);
        screen.startTimeOut(screen.timeoutListener);
        screen.cameraService.start(screen.pendingChanges, screen.settingsState);
    }

    // Shows the received settings in the controls and remembers them as the initial state.
    static void applyReceivedSettings(CameraSettingsActivity screen) {
        LogManager.onLogStart();
        screen.cancelTimeOutAndProgress();
        try {
            boolean blank = true;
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
            if (NetworkUtils.isBnModel(screen.modelName)) {
                PowerFlag alarmPower = screen.settingsState.xmppData;
                if (alarmPower != null) {
                    screen.enableCheckBox.setChecked(alarmPower.isEnabled());
                }
                DeviceSettings deviceSettings = screen.settingsState.vaData6410;
                if (deviceSettings != null) {
                    screen.alarmCheckBox.setChecked(deviceSettings.isIpcEnabled());
                    screen.alarmSeekBar.setProgress(deviceSettings.getPointerCount() + 1);
                }
                ToggleValuePacket audioSettings = screen.settingsState.adData;
                if (audioSettings != null) {
                    int n2 = (int) (6.0f - audioSettings.readInt(ToggleValuePacket.valueField) / 20.0f);
                    if (n2 <= 0) {
                        n2 = 1;
                    }
                    screen.audioCheckBox.setChecked(audioSettings.isEnabled());
                    screen.audioSeekBar.setProgress(n2);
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
                screen.picasaAccount = screen.settingsState.picasaData.describe();
                screen.picasaChecked = screen.picasaCheckBox.isChecked();
            } else {
                ActivePacket cameraActive = screen.settingsState.googleData;
                if (cameraActive != null) {
                    screen.enableCheckBox.setChecked(cameraActive.isActive());
                }
                ToggleBlock motionSettings = screen.settingsState.vaData;
                if (motionSettings != null) {
                    boolean a = motionSettings.isEnabled();
                    String string = motionSettings.readString(ToggleBlock.modeField) + "";
                    boolean b = motionSettings.isFlag();
                    String string2 = motionSettings.readString(ToggleBlock.altFlagField) + "";
                    screen.alarmCheckBox.setChecked(a);
                    screen.audioCheckBox.setChecked(b);
                    screen.alarmSeekBar.setProgress(Integer.parseInt(string.replaceAll("\\p{Space}", "")));
                    screen.audioSeekBar.setProgress(Integer.parseInt(string2.replaceAll("\\p{Space}", "")) + 1);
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
        if (!screen.firstLoad) {
            ToastUtil.makeText(screen.getApplicationContext(), screen.getString(R.string.text_setting_setsuccess), Toast.LENGTH_SHORT);
            ToastUtil.show();
        }
        screen.firstLoad = false;
    }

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
