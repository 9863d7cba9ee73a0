/*
 * Shows and edits a device's storage settings: whether recording uses the SD card, overwrite,
 * continuous mode and a three-way trigger mode. The device's JID and key come from the intent.
 * initViews builds one DataManager (stateData) and one IpcRequestManager; requestSettings then
 * sends a batch of requests. The listeners store each reply in a stateData field, and ipcCallback
 * decides what follows once a batch reports result 0 or 1. refreshUi copies stateData into the
 * widgets. On save, queueChangedSettings compares the widgets with stateData, and setDataUpdate
 * writes widget values back into stateData and sends the queued pairs. The flags switchingOn,
 * formatRunning, retryPending and dataChanged, plus sdCardStatus, carry the state between these
 * callbacks.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Extends BaseDeviceActivity, whose timeout, dialog and navigation helpers (startTimeOut*,
 * beginTimeOut, stopTimeOut, showMessageDialog, moveTo) drive every network step here; all
 * listeners are instance fields, so they share this activity's fields directly.
 */
public class StorageSettingsActivity extends BaseDeviceActivity {

    private static final String TAG = StorageSettingsActivity.class.getSimpleName();

    private String jid;
    private String privateKey;
    /**
     * Holds the model name that RosterManager returns for the JID, not a file path; it is only
     * passed to NetworkUtils.isP6410Model, and stays null when the JID is blank.
     */
    private String storagePath;

    private View contentView;
    private ScrollView scrollView;
    private CheckBox useSdCardCheckBox;
    private CheckBox continuousCheckBox;
    private CheckBox overwriteCheckBox;
    private TextView freeMemoryText;
    private TextView totalMemoryText;
    private Spinner modeSpinner;
    private Button actionButton;
    private Button backButton;
    private Button saveButton;
    private ProgressBar progressBar;
    private TextView hintText;
    private TextView statusText;
    private RelativeLayout storageLayout;
    private TextView infoText;
    private LinearLayout optionsLayout;
    private RelativeLayout titleLayout;

    private final int idleStatus = 0;
    /**
     * readyStatus and formatStatus are final ints with constant initializers, so they count as
     * constant expressions and can serve as case labels in storageListener's switch on
     * sdCardStatus.
     */
    private final int readyStatus = 1;
    private final int formatStatus = 2;
    private final int nullStatus = 0;
    /**
     * Spinner index 0, 1 or 2; the spinner listener writes it, and refreshUi overwrites it from
     * getTriggerMode.
     */
    int selectedMode;
    /**
     * Last storage status taken from a storage reply, or set by ipcCallback to 4 or 1. It starts
     * at 4, which isStorageReady counts in its group, until the first reply arrives.
     */
    private int sdCardStatus = 4;
    /**
     * Stores the isInSdCard value from the previous refreshUi. It starts true, so the first
     * refresh cannot take the branch that unticks the SD-card box and shows the no-card dialog.
     */
    private boolean sdCardOn = true;
    /**
     * Set by formatListener (filter 0) or by storage status 5/6 while switchingOn. Cleared in
     * storageListener's 9/11/13 path while switchingOn, or by refreshUi when it shows the format
     * success toast.
     */
    private boolean formatRunning = false;
    /**
     * Set when save starts the enable path. While it is true, storage replies with status 1, 4 or
     * an unlisted status return early, and ipcCallback result 1 sends the queued changes.
     */
    private boolean switchingOn = false;
    /**
     * Set after an enable batch for non-P6410 models. The next storage reply with status 1 or 4
     * consumes it and schedules a fresh requestSettings; ipcCallback result 1 clears it.
     */
    private boolean retryPending = false;
    /**
     * Tells refreshUi to show the save success toast once; setDataUpdate sets it and refreshUi
     * clears it.
     */
    private boolean dataChanged = false;

    private IpcRequestManager requestController = null;
    private DataManager stateData = null;
    /**
     * Non-null from startFormatCheck until stopFormat runs; it stays set even after the task ends
     * by itself.
     */
    private PollTask formatCheckThread = null;
    /**
     * Filled by queueChangedSettings and setDataUpdate, and handed to requestController.start as is.
     */
    private ArrayList<IntPair> pendingRequests = new ArrayList<>();

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_storage_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras and the model lookup sit in one try block; a failure only prints the trace, so
        // the activity still builds its views with whatever jid and privateKey were read.
        super.onCreate(savedInstanceState);

        try {
            if (getIntent() != null) {
                jid = getIntent().getStringExtra("JID");
                privateKey = getIntent().getStringExtra("privateKey");
            }

            // storagePath is looked up only for a non-blank JID.
            if (!NetworkUtils.isBlank(jid)) {
                storagePath = RosterManager.getInstance().getModelName(jid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        contentView = findViewById(R.id.contentLayout);
        scrollView = (ScrollView) findViewById(R.id.sv_device_camera_settings);
        useSdCardCheckBox = (CheckBox) findViewById(R.id.checkbox_use_sdcard);
        continuousCheckBox = (CheckBox) findViewById(R.id.checkbox_continuous);
        overwriteCheckBox = (CheckBox) findViewById(R.id.checkbox_overwrite);
        freeMemoryText = (TextView) findViewById(R.id.tv_sd_memory);
        totalMemoryText = (TextView) findViewById(R.id.tv_total_memory);
        modeSpinner = (Spinner) findViewById(R.id.sp_mode);
        actionButton = (Button) findViewById(R.id.btn_action);
        backButton = (Button) findViewById(R.id.btn_back);
        saveButton = (Button) findViewById(R.id.btn_save);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        hintText = (TextView) findViewById(R.id.tv_hint);
        storageLayout = (RelativeLayout) findViewById(R.id.rl_storage);
        optionsLayout = (LinearLayout) findViewById(R.id.ll_sd_mode);
        statusText = (TextView) findViewById(R.id.tv_sd_status);
        infoText = (TextView) findViewById(R.id.tv_storage_info);

        // These visibilities are forced here whatever the layout XML declares.
        storageLayout.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
        optionsLayout.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);

        actionButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        // contentLayout's id matches no case in clickListener, so taps on the overlay do nothing.
        // Because it has a click listener it is clickable and consumes those taps, so the views
        // beneath it do not get them.
        contentView.setOnClickListener(clickListener);

        // The order must match the index mapping used in queueChangedSettings, setDataUpdate and
        // getTriggerMode.
        CharSequence[] leds = {
                getString(R.string.mode_normal),
                getString(R.string.mode_long),
                getString(R.string.mode_manual)
        };

        // The closed spinner uses the platform simple item layout; the dropdown rows use
        // item_spinner.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, leds);
        adapter.setDropDownViewResource(R.layout.item_spinner);
        modeSpinner.setAdapter(adapter);
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The user's choice is only recorded here; it reaches the device on save through
                // queueChangedSettings and setDataUpdate.
                StorageSettingsActivity.this.selectedMode = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // initViews must run first, since it creates stateData and requestController. With a blank
        // JID both stay null, and the exception from start is caught in requestSettings.
        initViews();
        requestSettings(true);
    }

    /**
     * Navigates to DeviceMenuActivity with the JID and key instead of calling super, so back
     * always returns to the device menu with the identity it needs.
     */
    @Override
    public void onBackPressed() {
        Bundle data = new Bundle();
        data.putString("JID", jid);
        data.putString("privateKey", privateKey);
        moveTo(DeviceMenuActivity.class, data);
    }

    /**
     * Starts the 30000 timeout before sending, then sends five pairs whose first value is 1. With
     * a blank JID, requestController is null and start throws, but the timeout is already running,
     * so timeoutCallback later moves to MainTabActivity.
     */
    private void requestSettings(boolean showProgress) {
        try {
            LogManager.onLogStop();
            startTimeOutWithProgress(30000, timeoutCallback, showProgress);
            ArrayList<IntPair> commands = new ArrayList<IntPair>();
            commands.add(new IntPair(1, 46));
            commands.add(new IntPair(1, 45));
            commands.add(new IntPair(1, 94));
            commands.add(new IntPair(1, 149));
            commands.add(new IntPair(1, 89));
            requestController.start(commands, stateData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares each widget with the matching stateData block and appends a pair for every
     * difference. It only appends and never clears, so the caller must clear pendingRequests first
     * if earlier entries should not count.
     */
    private boolean queueChangedSettings() {
        try {
            if (stateData != null) {
                TriggerFlags triggerData = stateData.profileData;
                DualFlagBlock recordData = stateData.recordData;
                EnabledPacket continuousData = stateData.continuousData;

                if (recordData != null) {
                    boolean useSdcard = useSdCardCheckBox.isChecked();
                    boolean canOverwrite = overwriteCheckBox.isChecked();
                    boolean prevUseSdcard = recordData.isFirstFlag();
                    boolean prevCanOverwrite = recordData.isSecondFlag();

                    // With the box unticked both before and after, the method returns false at
                    // once, so mode and continuous differences are not queued. On save this leads
                    // to the no-change toast even if only the spinner moved.
                    if (!useSdcard && !prevUseSdcard) {
                        return false;
                    } else if (useSdcard != prevUseSdcard) {
                        IntPair cmd = new IntPair(0, 46);
                        pendingRequests.add(cmd);
                    } else if (canOverwrite != prevCanOverwrite) {
                        IntPair cmd = new IntPair(0, 46);
                        pendingRequests.add(cmd);
                    } else if (isStorageReady(sdCardStatus) && (useSdcard && prevUseSdcard)) {
                        IntPair cmd = new IntPair(0, 46);
                        pendingRequests.add(cmd);
                    }
                }

                if (triggerData != null) {
                    // Spinner index 0 maps to the third flag, 1 to the second and 2 to the first;
                    // (0, 36) is queued when the flag for the chosen index is not already on.
                    switch (selectedMode) {
                        case 0:
                            if (!triggerData.isThirdOn()) {
                                IntPair cmd = new IntPair(0, 36);
                                pendingRequests.add(cmd);
                            }
                            break;
                        case 1:
                            if (!triggerData.isSecondOn()) {
                                IntPair cmd = new IntPair(0, 36);
                                pendingRequests.add(cmd);
                            }
                            break;
                        case 2:
                            if (!triggerData.isFirstOn()) {
                                IntPair cmd = new IntPair(0, 36);
                                pendingRequests.add(cmd);
                            }
                            break;
                    }
                }

                if (continuousData != null) {
                    if (continuousData.isEnabled() != continuousCheckBox.isChecked()) {
                        IntPair cmd = new IntPair(0, 94);
                        pendingRequests.add(cmd);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // True when the list holds any entry, including ones appended before this call.
        return pendingRequests != null && pendingRequests.size() > 0;
    }

    /**
     * Shared by requestSettings, format, save and setDataUpdate. It shows the send error toast,
     * calls ToastUtil.cancel right away, and leaves for MainTabActivity with no extras.
     */
    private final TimeOutListener timeoutCallback = new TimeOutListener() {
        @Override
        public void onTimeOut() {
            try {
                ToastUtil.show(getApplicationContext(), getString(R.string.error_text_send_cmd), Toast.LENGTH_SHORT);
                ToastUtil.cancel();
                moveTo(MainTabActivity.class, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_action:
                    // TaskMonitor stays disabled while the confirm dialog is open; both dialog
                    // listeners turn it back on, so every way out through a button restores it.
                    TaskMonitor.getInstance().enabled = false;
                    showConfirmDialog(getString(R.string.alert_format_title), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TaskMonitor.getInstance().enabled = true;
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TaskMonitor.getInstance().enabled = true;
                            // The label changes before sending; refreshUi later sets it back to
                            // format_sd_card.
                            actionButton.setText(getString(R.string.data_format));
                            try {
                                // With no controller, meaning a blank JID, nothing is sent and no
                                // timeout starts.
                                if (requestController != null) {
                                    startTimeOut(timeoutCallback);
                                    ArrayList<IntPair> commands = new ArrayList<IntPair>();
                                    commands.add(new IntPair(0, 50));
                                    requestController.start(commands, stateData);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    break;
                case R.id.btn_back:
                    onBackPressed();
                    break;
                case R.id.btn_save:
                    // Must be cleared before queueChangedSettings, which only appends.
                    pendingRequests.clear();
                    boolean updateNeeded = queueChangedSettings();

                    // The enable path when the box is ticked and sdCardStatus is 1, 2 or 4. Only
                    // (1, 45) is sent now, and the entries just queued wait in pendingRequests
                    // until ipcCallback sees result 1 with switchingOn set.
                    if (useSdCardCheckBox.isChecked() && isStorageReady(sdCardStatus)) {
                        switchingOn = true;
                        startTimeOutWithDuration(30000, timeoutCallback);
                        ArrayList<IntPair> commands = new ArrayList<IntPair>();
                        commands.add(new IntPair(1, 45));
                        requestController.start(commands, stateData);
                    } else if (updateNeeded) {
                        setDataUpdate();
                    } else {
                        ToastUtil.show(StorageSettingsActivity.this, getString(R.string.data_no_changed), Toast.LENGTH_SHORT);
                        ToastUtil.cancel();
                    }
                    break;
            }
        }
    };

    /**
     * Copies widget values into the stateData blocks, puts (1, 25) at the front of pendingRequests
     * and sends the whole list under a 30000 timeout. The send runs even if stateData is null or
     * the try block fails, with whatever the list holds.
     */
    private void setDataUpdate() {
        try {
            if (stateData != null) {
                DualFlagBlock recordFlags = stateData.recordData;
                final EnabledPacket continuousPacket = stateData.continuousData;
                final TriggerFlags triggerFlags = stateData.profileData;
                boolean useSdcard = useSdCardCheckBox.isChecked();
                LogManager.onLogStart();

                // && binds tighter than ||, so this reads (ticked and status 1/2/4) or (unticked
                // and status 9/11). In that case the list is replaced by a single (0, 46) and mode
                // or continuous changes are dropped. Example: box ticked, status 4 gives [(1, 25),
                // (0, 46)].
                if (useSdcard && isStorageReady(sdCardStatus) || !useSdcard && isStorageBusy(sdCardStatus)) {
                    if (recordFlags != null) {
                        recordFlags.setFirstFlag(useSdCardCheckBox.isChecked());
                        dataChanged = true;
                        pendingRequests.clear();
                        IntPair cmd = new IntPair(0, 46);
                        pendingRequests.add(cmd);
                    }
                } else {
                    // triggerFlags and stateTriggerData are both read from stateData.profileData,
                    // so this edits the same object.
                    if (triggerFlags != null) {
                        int selectedIndex = selectedMode;
                        try {
                            if (stateData != null) {
                                TriggerFlags stateTriggerData = stateData.profileData;
                                if (stateTriggerData != null) {
                                    // All three flags are cleared before one is set, so exactly
                                    // one is on afterwards. Example: selectedMode 1 leaves only
                                    // the second flag set, which getTriggerMode reads back as 1.
                                    stateTriggerData.setThirdOn(0);
                                    stateTriggerData.setSecondOn(0);
                                    stateTriggerData.setFirstOn(0);

                                    switch (selectedIndex) {
                                        case 0:
                                            stateTriggerData.setThirdOn(1);
                                            break;
                                        case 1:
                                            stateTriggerData.setSecondOn(1);
                                            break;
                                        case 2:
                                            stateTriggerData.setFirstOn(1);
                                            break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (continuousPacket != null) {
                        continuousPacket.setEnabled(continuousCheckBox.isChecked());
                    }

                    if (recordFlags != null) {
                        boolean nextUseSdCard = useSdCardCheckBox.isChecked();
                        boolean nextCanOverwrite = overwriteCheckBox.isChecked();
                        recordFlags.setFirstFlag(nextUseSdCard);

                        // The overwrite flag is written only when sdCardStatus is outside 1, 2 and
                        // 4; otherwise the stored value is kept.
                        if (isStorageReady(sdCardStatus)) {
                        } else {
                            recordFlags.setSecondFlag(nextCanOverwrite);
                        }

                        dataChanged = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        IntPair cmd = new IntPair(1, 25);
        // Index 0 makes (1, 25) go out ahead of every queued change.
        pendingRequests.add(0, cmd);
        LogManager.onLogStart();
        startTimeOutWithDuration(30000, timeoutCallback);
        requestController.start(pendingRequests, stateData);
    }

    /**
     * Only filter 1 is handled. It compares the key from the intent with the label field of the
     * reply; on a mismatch it stops the timeout and progress, cancels the running batch and asks
     * for the password to be changed.
     */
    private final DiscoveryCallback passwordListener = new DiscoveryCallback() {
        @Override
        public void onReceiveCmdUser(int filter, String usersid, LabelBlock userData) {
            switch (filter) {
                case 0:
                    break;
                case 1:
                    if (userData == null)
                        return;

                    try {
                        String ipcUserPass = userData.readString(LabelBlock.labelField);
                        if (!privateKey.equals(ipcUserPass)) {
                            cancelTimeOutAndProgress();
                            requestController.cancel();
                            showChangePasswordDialog();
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
     * Stores the record block for filter 1, even a null one. If the first flag is set, it returns
     * and leaves the batch running. Otherwise it refreshes the screen and cancels the remaining
     * requests.
     */
    private final RecordListener recordListener = new RecordListener() {
        @Override
        public void onReceiveCmdRecord(int filter, final DualFlagBlock recordData6410) {
            LogManager.onLogStart();

            switch (filter) {
                case 0:
                    break;
                case 1:
                    if (recordData6410 != null) {
                        LogManager.onLogStart();
                    } else {
                        LogManager.flushLog();
                    }

                    stateData.recordData = recordData6410;

                    if (recordData6410 != null && recordData6410.isFirstFlag()) {
                        return;
                    }

                    refreshUi();
                    requestController.cancel();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the storage block and reads its status into sdCardStatus, then branches on that
     * status. Only filter 1 does anything.
     */
    private final StorageListener storageListener = new StorageListener() {
        @Override
        public void onReceiveCmdStorage(int filter, NamedBlock storageData) {
            LogManager.onLogStart();

            switch (filter) {
                case 0:
                    break;
                case 1:
                    stateData.sdCardBlock = storageData;
                    boolean isInSdCard = hasStorageSpace();
                    sdCardStatus = storageData.readInt(NamedBlock.STATUS);
                    LogManager.onLogStop();

                    switch (sdCardStatus) {
                        // Status 1 or 4. While switchingOn the reply is ignored. A pending retry
                        // is consumed by cancelling the batch and calling requestSettings(true)
                        // after 5000. Otherwise the status is replaced by the block's default, the
                        // first flag is cleared and the screen refreshes.
                        case readyStatus:
                        case 4:
                            if (switchingOn) {
                                return;
                            }

                            if (retryPending) {
                                retryPending = false;
                                stopTimeOut(false);
                                requestController.cancel();
                                beginTimeOut(5000, new TimeOutListener() {
                                    @Override
                                    public void onTimeOut() {
                                        requestSettings(true);
                                    }
                                }, false, false);
                                return;
                            }

                            sdCardStatus = storageData.getDefaultStatus();

                            if (stateData != null) {
                                DualFlagBlock recordFlags = stateData.recordData;
                                recordFlags.setFirstFlag(false);
                            }
                            refreshUi();
                            requestController.cancel();
                            break;
                        case formatStatus:
                            // Status 2 clears the first flag, cancels the batch, refreshes, then
                            // shows an error dialog whose callbacks do nothing.
                            DualFlagBlock recordData = stateData.recordData;
                            if (recordData != null) {
                                recordData.setFirstFlag(false);
                            }
                            requestController.cancel();
                            refreshUi();
                            showMessageDialog(getString(R.string.sd_card_error), new DialogCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onClick() {
                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                            break;
                        case 5:
                        // Status 5 or 6 matters only on the enable path. It marks a format as
                        // running, starts the poll task and cancels the batch, so PollTask keeps
                        // sending (1, 45).
                        case 6:
                            LogManager.onLogStart();
                            if (switchingOn) {
                                formatRunning = true;
                                startFormatCheck(false);
                                requestController.cancel();
                            }
                            break;
                        case 9:
                        case 11:
                        // Status 9, 11 or 13 ends a running format by stopping the poll. On the
                        // enable path it only clears formatRunning and waits. Otherwise
                        // formatRunning is still true when refreshUi runs, so refreshUi can show
                        // the format success toast if no earlier branch there applies.
                        case 13:
                            if (formatRunning) {
                                stopFormat();
                                LogManager.onLogStart();
                                if (switchingOn) {
                                    formatRunning = false;
                                    return;
                                }

                                refreshUi();
                                requestController.cancel();
                            }
                            break;
                        default:
                            // Any other status follows the same steps as status 1 or 4, without
                            // the retry check.
                            if (switchingOn) {
                                return;
                            }

                            sdCardStatus = storageData.getDefaultStatus();

                            if (stateData != null) {
                                DualFlagBlock recordFlags = stateData.recordData;
                                recordFlags.setFirstFlag(false);
                            }
                            refreshUi();
                            requestController.cancel();
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the continuous block for filter 1, even a null one; queueChangedSettings,
     * setDataUpdate and refreshUi read it.
     */
    private final ContinuousListener continuousListener = new ContinuousListener() {
        @Override
        public void onReceiveCmdContinuous(int filter, EnabledPacket configurationData) {
            LogManager.onLogStart();

            switch (filter) {
                case 0:
                    break;
                case 1:
                    stateData.continuousData = configurationData;

                    if (configurationData != null) {
                        LogManager.onLogStart();
                    } else {
                        LogManager.flushLog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the block for filter 1. When getRecordState yields ON, it reports result 1 to
     * ipcCallback directly and cancels the batch.
     */
    private final AudioListener statusListener = new AudioListener() {
        @Override
        public void onReceiveCmdAd(int filter, ToggleValuePacket adData6410) {
            LogManager.onLogStart();
            switch (filter) {
                case 0:
                    break;
                case 1:
                    stateData.adData = adData6410;
                    if (getRecordState() == "ON") {
                        ipcCallback.onResult(1);
                        requestController.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns the text shown in statusText. The checks run in order, and a null block skips its
     * own check. A cleared first flag gives OFF, a status of 1, 2 or 4 gives OFF, then an enabled
     * audio block or an IPC-enabled settings block gives ON. Example: first flag set, status 9,
     * audio off, IPC on gives ON.
     */
    private String getRecordState() {
        ToggleValuePacket audioData = stateData.adData;
        DeviceSettings setData = stateData.vaData6410;
        NamedBlock storageData = stateData.sdCardBlock;
        DualFlagBlock recordData = stateData.recordData;
        String returnMsg = "OFF";
        if (recordData != null) {
            if (recordData.isFirstFlag() == false) {
                return "OFF";
            }
        }

        if (storageData != null) {
            int isInSdCard = storageData.readInt(NamedBlock.STATUS);
            if (isStorageReady(isInSdCard)) {
                return "OFF";
            }
        }

        if (audioData != null) {
            if (audioData.isEnabled() == true) {
                return "ON";
            }
        }

        if (setData != null) {
            if (setData.isIpcEnabled() == true) {
                return "ON";
            }
        }

        return returnMsg;
    }
    /**
     * Stores the settings block that getRecordState checks last.
     */
    private final Motion6xxxListener responseListener = new Motion6xxxListener() {
        @Override
        public void onReceiveCmdVa6410(int filter, DeviceSettings settingData) {
            LogManager.onLogStart();

            switch (filter) {
                case 0:
                    break;
                case 1:
                    stateData.vaData6410 = settingData;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only filter 0 is handled; it marks a format as running, and the storage status replies drive
     * the rest.
     */
    private final FormatListener formatListener = new FormatListener() {
        @Override
        public void onReceiveStorageFormat(int filter) {
            if (filter == 0) {
                formatRunning = true;
            }
        }
    };

    /**
     * Receives a batch outcome from requestController, and result 1 also from statusListener.
     * Result 0 handles format polling and the follow-up to a save. Result 1 sends queued changes
     * on the enable path or refreshes the screen.
     */
    private final IpcCallback ipcCallback = new IpcCallback() {
        @Override
        public void onResult(int result) {
            switch (result) {
                case 0:
                    LogManager.onLogStart();

                    if (formatRunning) {
                        // A task that exists but is no longer alive does not get replaced.
                        // startFormatCheck(true) then only reaches its else branch and calls
                        // stopTimeOut(true).
                        if (formatCheckThread == null || !formatCheckThread.isAlive()) {
                            startFormatCheck(true);
                        }
                        return;
                    }

                    boolean isUiUseSdCard = false;
                    if (useSdCardCheckBox != null) {
                        isUiUseSdCard = useSdCardCheckBox.isChecked();
                    }

                    LogManager.onLogStop();

                    // After the enable batch it clears switchingOn, arms retryPending for
                    // non-P6410 models and re-reads the settings without progress after 5000.
                    if (isUiUseSdCard && switchingOn) {
                        switchingOn = false;
                        retryPending = !NetworkUtils.isP6410Model(storagePath);
                        stopTimeOut(false);
                        beginTimeOut(5000, new TimeOutListener() {
                            @Override
                            public void onTimeOut() {
                                requestSettings(false);
                            }
                        }, false, false);
                    } else if (!isUiUseSdCard) {
                        // With the box unticked, the status is set to the value this model is
                        // expected to report (4 for P6410, otherwise 1), and the screen refreshes
                        // after 5000.
                        sdCardStatus = NetworkUtils.isP6410Model(storagePath) ? 4 : 1;
                        LogManager.onLogStart();

                        stopTimeOut(false);
                        beginTimeOut(5000, new TimeOutListener() {
                            @Override
                            public void onTimeOut() {
                                refreshUi();
                            }
                        }, false, false);
                    } else {
                        refreshUi();
                    }
                    break;
                case 1:
                    LogManager.onLogStart();
                    retryPending = false;
                    // On the enable path this is where the real update goes out. queueChangedSettings appends
                    // to pendingRequests again and setDataUpdate sends the list.
                    if (switchingOn) {
                        if (queueChangedSettings()) {
                            setDataUpdate();
                        }
                        return;
                    }

                    // During a format the screen is left as it is; the storage status replies and
                    // refreshUi end it.
                    if (formatRunning) {
                        return;
                    }

                    refreshUi();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing for a blank JID, so stateData and requestController stay null. Each object is
     * created only once, so later calls reuse the same controller and its seven listeners.
     */
    @Override
    public final void initViews() {
        if (NetworkUtils.isBlank(jid)) {
            return;
        }

        if (stateData == null) {
            stateData = new DataManager();
        }

        if (requestController == null) {
            IpcListenerSet busListeners = new IpcListenerSet();
            busListeners.onReceiveCmdUserListener = passwordListener;
            busListeners.onReceiveCmdStorageListener = storageListener;
            busListeners.onReceiveCmdRecordListener = recordListener;
            busListeners.onReceiveStorageFormatListener = formatListener;
            busListeners.onReceiveCmdContinuousListener = continuousListener;
            busListeners.onReceiveCmdAdListener = statusListener;
            busListeners.onReceiveCmdVaListener6410 = responseListener;
            requestController = new IpcRequestManager(ipcCallback, busListeners, this, jid);
        }
    }

    private void updateProgress(double freeMemory, double totalMemory) {
        // Computes the used share as a whole percent, truncated. Example: free 256, total 1024
        // gives 768 * 100 / 1024 = 75.0, so 75. With both values 0 the result is NaN, and the int
        // cast turns it into 0.
        int freeProgress = (int) ((totalMemory - freeMemory) * 100 / totalMemory);

        try {
            if (progressBar != null) {
                progressBar.setProgress(freeProgress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses setDataUpdate's mapping: third flag gives 0, second gives 1, first gives 2, checked
     * in that order. Index 0 is also the result when no flag is set, the block is null or reading
     * fails.
     */
    private int getTriggerMode() {
        int mode = 0;

        try {
            if (stateData != null) {
                TriggerFlags triggerData = stateData.profileData;
                if (triggerData != null) {
                    boolean thirdOn = triggerData.isThirdOn();
                    boolean secondOn = triggerData.isSecondOn();
                    boolean firstOn = triggerData.isFirstOn();

                    if (thirdOn) {
                        mode = 0;
                    } else if (secondOn) {
                        mode = 1;
                    } else if (firstOn) {
                        mode = 2;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mode;
    }

    /**
     * Returns false only for a null stateData or a total of 0 or less. A null sdCardBlock throws,
     * the exception is caught and the method returns true.
     */
    private boolean hasStorageSpace() {
        try {
            if (stateData == null) {
                return false;
            }

            int totalCheckStatus = stateData.sdCardBlock.readInt(NamedBlock.TOTAL_MEMORY);
            LogManager.onLogStart();
            if (totalCheckStatus <= 0) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Shows or hides the overlay. Showing it also unticks continuous and overwrite and zeroes the
     * bar and both memory texts. String.format uses the default locale, so the decimal separator
     * follows it.
     */
    private void resetDisplay(boolean showContent) {
        if (contentView != null) {
            contentView.setVisibility(showContent ? View.VISIBLE : View.GONE);
        }

        if (showContent) {
            continuousCheckBox.setChecked(false);
            overwriteCheckBox.setChecked(false);
            updateProgress(0, 0);
            String consumedSpace = String.format("%.2f", 0.0);
            String totalSpace = String.format("%.2f", 0.0);
            freeMemoryText.setText(consumedSpace);
            totalMemoryText.setText(totalSpace);
        }
    }

    /**
     * Keeps at most one poll task. The first call stops the current timeout and starts a PollTask
     * limited to 60000. Later calls only call stopTimeOut(enforce).
     */
    private void startFormatCheck(boolean enforce) {
        if (formatCheckThread == null) {
            stopTimeOut(false);
            formatCheckThread = new PollTask(new TaskCallback() {
                @Override
                public void onComplete(int status, Object result) {
                    switch (status) {
                        // 203 is what PollTask.doInBackground returns on timeout; the dialog's
                        // click leaves for DeviceMenuActivity with no extras, and every other
                        // status is ignored.
                        case 203:
                            closeProgressDialog();
                            showMessageDialog(getString(R.string.timeout_text), new DialogCallback() {
                                @Override
                                public void onDismiss() {
                                }

                                @Override
                                public void onClick() {
                                    moveTo(DeviceMenuActivity.class, null);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            break;
                    }
                }
            });

            formatCheckThread.setTimeout(60000);
            formatCheckThread.start();
            LogManager.onLogStart();
        } else {
            LogManager.onLogStart();
            stopTimeOut(enforce);
        }
    }

    /**
     * Reads the field once into a local, cancels that task and clears the field, so the next
     * startFormatCheck creates a new task.
     */
    private void stopFormat() {
        PollTask checkThread = formatCheckThread;
        if (checkThread != null) {
            checkThread.cancel();
            formatCheckThread = null;
        }
    }

    /**
     * Stops the timeout and progress, resizes the overlay, then copies stateData into the widgets.
     * Any exception, such as a null stateData, is caught after the layout step has already been
     * applied.
     */
    private void refreshUi() {
        LogManager.onLogStart();
        cancelTimeOutAndProgress();

        if (scrollView == null) {
            scrollView = (ScrollView) findViewById(R.id.sv_device_camera_settings);
        }
        if (titleLayout == null) {
            titleLayout = (RelativeLayout) findViewById(R.id.rl_title_bar);
        }
        if (contentView == null) {
            contentView = findViewById(R.id.contentLayout);
        }

        // Stretch the content overlay over the area below the title bar
        int top = findViewById(R.id.layout_bottom).getTop();
        // The overlay covers from below the title bar to the larger of the scroll view height and
        // the bottom layout's top. For example, top 1600 and title 120 give a
        // height of 1480 with a 120 top margin.
        int areaHeight = scrollView.getHeight() > top ? scrollView.getHeight() : top;
        // The title height is used both as the top margin and subtracted from the height, so the
        // overlay ends where areaHeight ends.
        int titleHeight = titleLayout.getHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, areaHeight - titleHeight);
        params.setMargins(0, titleHeight, 0, 0);
        contentView.setLayoutParams(params);

        try {
            NamedBlock storageData = stateData.sdCardBlock;
            DualFlagBlock recordData = stateData.recordData;
            EnabledPacket continuousData = stateData.continuousData;
            TriggerFlags triggerData = stateData.profileData;
            String recordState = getRecordState();
            statusText.setText(recordState);

            boolean useSdcard;
            boolean canOverwrite;
            if (recordData != null) {
                useSdcard = recordData.isFirstFlag();
                canOverwrite = recordData.isSecondFlag();
                LogManager.onLogStart();
            } else {
                canOverwrite = false;
                useSdcard = false;
            }

            // Record says not using the card and status is 9 or 11: the overlay is shown with
            // zeroed values, the save toast may appear, and the method returns before the
            // checkboxes, spinner or memory texts are updated.
            if (!useSdcard && isStorageBusy(sdCardStatus)) {
                resetDisplay(true);
                if (dataChanged) {
                    dataChanged = false;
                    ToastUtil.show(this, getString(R.string.data_save_success), Toast.LENGTH_LONG);
                    ToastUtil.cancel();
                }
                return;
            }

            // True when the status is outside 1, 2 and 4; it later decides overlay visibility and
            // is saved into sdCardOn.
            boolean isInSdCard = !isStorageReady(sdCardStatus);
            int freeMemory;
            int totalMemory;
            if (storageData != null) {
                freeMemory = storageData.readInt(NamedBlock.FREE_MEMORY);
                totalMemory = storageData.readInt(NamedBlock.TOTAL_MEMORY);
                LogManager.onLogStart();
                LogManager.onLogStart();
            } else {
                freeMemory = 0;
                totalMemory = 0;
            }

            boolean continuous;
            if (continuousData != null) {
                continuous = continuousData.isEnabled();
                LogManager.onLogStart();
            } else {
                continuous = false;
            }

            if (triggerData != null) {
                selectedMode = getTriggerMode();
                modeSpinner.setSelection(selectedMode);
            }

            // The stored use flag is shown only when the status is outside 1, 2 and 4.
            if (useSdcard && !isInSdCard) {
                useSdcard = false;
            }

            double free = freeMemory;
            double total = totalMemory;
            updateProgress(free, total);
            // Raw values divided by 1024 with two decimals; for example 2048 becomes 2.00.
            String freeSpace = String.format("%.2f", free / 1024.0);
            String totalSpace = String.format("%.2f", total / 1024.0);
            freeMemoryText.setText(freeSpace);
            totalMemoryText.setText(totalSpace);

            // The checkboxes are set only when the card is in use; otherwise the user's current
            // ticks stay, except as resetDisplay below changes them.
            if (useSdcard) {
                useSdCardCheckBox.setChecked(useSdcard);
                overwriteCheckBox.setChecked(canOverwrite);
                continuousCheckBox.setChecked(continuous);
                LogManager.onLogStart();
            }

            actionButton.setEnabled(true);
            actionButton.setText(getString(R.string.format_sd_card));
            LogManager.onLogStart();

            // Both this refresh and the previous one saw status 1, 2 or 4. The SD box is unticked
            // and the no-card dialog is shown unless the status is 2. Only one of these three
            // branches runs per refresh, so a pending toast waits for a later call.
            if (!sdCardOn && !isInSdCard) {
                useSdCardCheckBox.setChecked(false);
                if (sdCardStatus != 2) {
                    showMessageDialogWithListener(getString(R.string.no_sd_card), true, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }
            } else if (dataChanged) {
                dataChanged = false;
                ToastUtil.show(this, getString(R.string.data_save_success), Toast.LENGTH_LONG);
                ToastUtil.cancel();
            } else if (formatRunning) {
                formatRunning = false;
                actionButton.setText(getString(R.string.format_sd_card));
                ToastUtil.show(this, getString(R.string.format_success), Toast.LENGTH_LONG);
                ToastUtil.cancel();
            }

            // When the status is 1, 2 or 4, resetDisplay(true) shows the overlay and replaces the
            // memory figures just written with zeros. Otherwise the overlay is hidden.
            resetDisplay(!isInSdCard);
            sdCardOn = isInSdCard;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Statuses 1, 2 and 4 form one group, tested throughout the screen.
     */
    private static boolean isStorageReady(int status) {
        return status == 4 || status == 1 || status == 2;
    }

    /**
     * Statuses 9 and 11 form the second group, used when the card is switched off and in
     * refreshUi's early return.
     */
    private static boolean isStorageBusy(int status) {
        return status == 9 || status == 11;
    }

    /**
     * Polling task behind format checks. It reads the activity's formatRunning, requestController
     * and stateData from its background loop.
     */
    final class PollTask extends BackgroundTask {
        /**
         * Holds one (1, 45) pair, re-sent on every pass while a format runs.
         */
        private ArrayList<IntPair> pendingCommands = null;

        PollTask(TaskCallback<String> callback) {
            super(callback);
            pendingCommands = new ArrayList<IntPair>();
            pendingCommands.add(new IntPair(1, 45));
        }

        @Override
        public final void onPreExcute() {
        }

        @Override
        public final int doInBackground() throws InterruptedException {
            while (true) {
                // Sleeps one second before each check, so cancel and timeout are noticed at most
                // about a second late.
                Thread.sleep(1000L);

                // Cancel is checked before timeout, so a task that is both cancelled and timed out
                // returns 202.
                if (isCancel()) {
                    return 202;
                }

                if (isTimeout()) {
                    return 203;
                }

                // Sends nothing while no format is running, but keeps looping until it is
                // cancelled or times out.
                if (!formatRunning) {
                    continue;
                }

                if (pendingCommands != null && pendingCommands.size() > 0) {
                    requestController.start(pendingCommands, stateData);
                }
            }
        }

        @Override
        public final Object onPostExcute(int result) {
            return null;
        }

        @Override
        public final void onCancelled() {
        }

        @Override
        public final void onTimeout() {
        }
    }
}
