/*
 * Shows and edits a camera's SD-card recording settings (card use, overwrite, continuous
 * recording, alarm quality), its free and total memory, and a format action. On load, a batch of
 * IPC requests goes through IpcRequestManager. The per-command listeners store each reply in the
 * shared DataManager, and mIpcRequestCallBack.onResult decides the next step: refresh the UI, send
 * pending updates, or poll storage while a format runs. Saving compares the widgets with
 * DataManager in isChangeData, which fills mUpdateHeaderDataList; setDataUpdate then writes the
 * widget values back and sends that list. The flags isOffToOn, isRunFormat, isOther6410SetOn and
 * isDataUpdate carry state between these asynchronous callbacks. In app mode, fixed sample values
 * are shown and nothing is sent.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriSwitch;

import java.util.ArrayList;

import unnamed.AppNavigator;
import unnamed.BackgroundTask;
import unnamed.DataManager;
import unnamed.DeviceSettings;
import unnamed.DialogCallback;
import unnamed.EnabledPacket;
import unnamed.IntPair;
import unnamed.IpcCallback;
import unnamed.IpcListenerSet;
import unnamed.DiscoveryCallback;
import unnamed.RecordListener;
import unnamed.StorageListener;
import unnamed.ContinuousListener;
import unnamed.AudioListener;
import unnamed.Motion6xxxListener;
import unnamed.FormatListener;
import unnamed.IpcRequestManager;
import unnamed.LabelBlock;
import unnamed.NamedBlock;
import unnamed.NetworkUtils;
import unnamed.DualFlagBlock;
import unnamed.Session;
import unnamed.TaskCallback;
import unnamed.TaskMonitor;
import unnamed.TimeOutListener;
import unnamed.ToggleValuePacket;
import unnamed.TriggerFlags;

/**
 * Depends on CameraBaseFragment for startTimeOutCheck, stopTimeOut, the dialogs, mRosterManager
 * and mXmppIPC; the butterknife fields are only usable once the view is bound.
 */
public class CameraConfigSdCardSetupFragment extends CameraBaseFragment {

    private static final String TAG = CameraConfigSdCardSetupFragment.class.getSimpleName();

    /**
     * 30000 ms, used for the get and save batches; when it fires, mOnTimeOutListener leaves the
     * screen.
     */
    private static final int IPC_TIME_OUT = 30000; // milli sec
    /**
     * 1 * 60000 = 60000 ms, given to StorageFormatCheckThread.setTimeout; past it the polling loop
     * returns 203 and the timeout dialog is shown.
     */
    private static final int FORMAT_TIME_OUT = 1 * 60000; // 60 sec
    /**
     * Delay of 5000 ms between a set reply and the follow-up get or refresh, scheduled from
     * mIpcRequestCallBack and from the storage listener.
     */
    private static final int SET_RECORD_ON_GET_REQUEST_TIME = 5000;
    // Variables
    private static final String FALSE = "OFF";
    /**
     * These two strings are what getEventOnOffCheck returns.
     */
    private static final String TRUE = "ON";

    /**
     * The values match spinner positions, because initQualitySpinner adds high, middle and low in
     * that order; setQuailityRecord and getQuailityRecord map 0, 1 and 2 to the TriggerFlags
     * third, second and first flags.
     */
    private final int QUALITY_HIGH = 0;
    private final int QUALITY_MIDDLE = 1;
    private final int QUALITY_LOW = 2;

    private final int QUALITY_DEFAULT_DATA = QUALITY_HIGH;
    @BindView(R.id.sdcard_usage_checkbox) VeriSwitch mSdcardUseCheckBox;
    @BindView(R.id.sdcard_usage_relativeLayout) RelativeLayout mSdcardUseRelativeLayout;
    @BindView(R.id.sdcard_free_memory) TextView mFreeMemoryTextView;
    @BindView(R.id.alarm_recording_quality) Spinner mQuailitySpinner;
    @BindView(R.id.continuous_recording_checkbox) VeriSwitch mContinuousRecordingCheckBox;
    @BindView(R.id.overwrite_checkbox) VeriSwitch mOverWriteCheckBox;
    @BindView(R.id.sdcard_status_relativeLayout) RelativeLayout sdActiveLy;
    @BindView(R.id.sdcard_total_memory) TextView mTotalMemoryTextView;
    /**
     * Built once in initCallback and stays null when the JID is blank or in app mode.
     */
    private IpcRequestManager mIpcRequestManager = null;
    private DataManager mDataManager = null;
    /**
     * Commands collected by isChangeData and sent by setDataUpdate; onClick clears it before each
     * save so entries from an earlier save are not resent.
     */
    private ArrayList<IntPair> mUpdateHeaderDataList = new ArrayList<>();
    // ui contents
    private int mQuailityType = QUALITY_DEFAULT_DATA;
    /**
     * Holds the card-present result of the previous refreshUi. Because it starts true, the
     * insert-card dialog can only appear once two refreshes in a row find a stopped status.
     */
    private boolean isSdCardOn = true;
    /**
     * Set when a format starts, either by the format listener with filter 0 or by a status of 5 or
     * 6 while isOffToOn is set. While it is true the polling thread resends the storage request,
     * and refreshUi clears it and reports the end of the format.
     */
    private boolean isRunFormat = false;
    /**
     * Set on save when the use switch is on but the stored status is a stop value. The next
     * successful get then runs isChangeData and setDataUpdate instead of refreshing.
     */
    private boolean isOffToOn = false;


    /**
     * Set in mIpcRequestCallBack after enabling the card on a model that NetworkUtils.isP6410Model
     * rejects. The storage listener then schedules one more full get rather than refreshing on a
     * stop status.
     */
    private boolean isOther6410SetOn = false;

    /**
     * Set by setDataUpdate when it wrote the record data; refreshUi shows the success message once
     * and clears it.
     */
    private boolean isDataUpdate = false;
    /**
     * Read from the fragment arguments in initData; a blank JID makes initCallback build nothing.
     */
    private String mJid;
    private String mPrivateKey;
    private String mModelName;
    // UI Elements
    @BindView(R.id.sdcard_progressbar) ProgressBar mSdcardProgressbar;
    @BindView(R.id.sdcard_button_format) SecondaryButton mSdcardFormatButton;
    // UI Elements
    @BindView(R.id.apply_button) PrimaryButton mApplyButton;

    // UI Elements
    @BindView(R.id.cancel_button) SecondaryButton mCancelButton;

    @BindView(R.id.sdcard_scrollView) ScrollView mScrollView;

    /**
     * At most one instance exists at a time; it is created in getRequestStorageDataLoopThread and
     * cancelled and nulled in clearStorageDataLoopThread.
     */
    private StorageFormatCheckThread mStorageFormatCheckThread = null;

    /**
     * Runs when a request batch gets no answer within the timeout. It shows the default error and
     * goes back to the camera list, and any exception from getString or navigation is only
     * printed.
     */
    private TimeOutListener mOnTimeOutListener = new TimeOutListener() {
        @Override
        public void onTimeOut() {
            try {
                notifyMessage(getString(R.string.error_default_message));
                AppNavigator.navigateWithArgs(getActivity(),
                        ViewFactory.ViewId.CAMERA_LIST, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Starts at 4, a value isStorageStop accepts, so the card counts as stopped until a storage
     * reply arrives. Storage replies update it, and mIpcRequestCallBack forces it to 4 or 1 when
     * the switch is turned off.
     */
    private int mSdCardStatus = 4;
    /**
     * 취소, 적용 및 sdcard 포맷 버튼
     **/
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_sdcard_format) {
                // TaskMonitor is disabled while the format confirmation is open, and both dialog
                // buttons enable it again.
                TaskMonitor.getInstance().enabled = false;
                showDefaultDialog(getString(R.string.msg_confirm_format_card),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TaskMonitor.getInstance().enabled = true;
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TaskMonitor.getInstance().enabled = true;
                                // The label changes before the request is sent; refreshUi sets it
                                // back to label_format.
                                mSdcardFormatButton.setText(getString(R.string.label_formatting));

                                setRequestSdcardFormat();
                            }
                        });
            } else if (id == R.id.btn_cancel) {
                getActivity().onBackPressed();
            } else if (id == R.id.btn_save) {
                // App mode shows the success message without touching DataManager or sending
                // anything.
                if (Session.isAppMode()) {
                    notifyMessage(getString(R.string.msg_sdcard_setting_success));
                    return;
                }
                mUpdateHeaderDataList.clear();
                // isChangeData runs before the branch, so the list is filled even when the
                // off-to-on path below is taken.
                boolean isChange = isChangeData();
                // The switch is on while the status is 1, 2 or 4. Only the storage pair (1,45) is
                // requested first; when it succeeds, onResult(1) sees isOffToOn and sends the
                // update.
                if (mSdcardUseCheckBox.isChecked() && isStorageStop(mSdCardStatus)) {
                    isOffToOn = true;
                    startTimeOutCheck(IPC_TIME_OUT, mOnTimeOutListener);

                    ArrayList<IntPair> requestPair = new ArrayList<>();
                    IntPair pair = new IntPair(1, 45);
                    requestPair.add(pair);

                    mIpcRequestManager.start(requestPair, mDataManager);

                } else if (isChange) {
                    // true 일경우 실제 전송 데이터가 있음.
                    setDataUpdate();

                } else {
                    // Reached when the off-to-on branch was not taken and isChangeData added no
                    // commands.
                    notifyMessage(getString(R.string.error_msg_no_modified));
                }
            }
        }
    };


    /**
     * For replies with filter 1, compares the key in the user reply with the one passed in the
     * arguments. On a mismatch it stops the timeout, cancels the pending requests and asks for the
     * new password; a null mPrivateKey throws inside the try and is only printed. Replies with
     * filter 0 are ignored.
     */
    private DiscoveryCallback onReceiveCmdUserListener =
            new DiscoveryCallback() {
                @Override
                public void onReceiveCmdUser(int filter, String usersid, LabelBlock userData) {
                    if (filter == 0) {

                    } else if (filter == 1) {
                        if (userData != null) {
                            try {
                                String privateKey = userData.readString(LabelBlock.labelField);
                                if (!mPrivateKey.equals(privateKey)) {
                                    stopTimeOut();
                                    mIpcRequestManager.cancel();
                                    showChangePasswordDialog();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            };

    /**
     * Stores every filter-1 record reply, including null, in DataManager.
     */
    private RecordListener mIpcRecordListener = new RecordListener() {

        @Override
        public void onReceiveCmdRecord(int filter, DualFlagBlock recordData6410) {
            if (filter == 0) {

            } else if (filter == 1) {
                if (recordData6410 != null) {
                    new StringBuilder("recordData6410.isOverwrite() = ").append(recordData6410.isSecondFlag());
                }
                mDataManager.recordData = recordData6410;
                // With no record data, or with the first flag off, the screen is refreshed from
                // what has arrived so far and the request manager is cancelled, so the storage
                // status is not waited for.
                if (recordData6410 == null || !recordData6410.isFirstFlag()) {
                    refreshUi();

                    mIpcRequestManager.cancel();
                }
            }
        }
    };

    /**
     * Reacts to each storage status for filter-1 replies. The current status and the off-to-on,
     * format and model flags together decide whether to refresh, wait, poll or do nothing.
     */
    private StorageListener mIpcStorageListener = new StorageListener() {

        @Override
        public void onReceiveCmdStorage(int filter, NamedBlock storageData) {
            if (filter == 0) {

            } else if (filter == 1) {
                mDataManager.sdCardBlock = storageData;

                // The result is only used for the log text below.
                boolean isInSdCard = checkTotalSdCardMemory();
                mSdCardStatus = storageData.readInt(NamedBlock.enabledField);

                new StringBuilder("isInSdCard = ").append(isInSdCard).append(" , sdCardStatus = ")
                        .append(mSdCardStatus);

                switch (mSdCardStatus) {
                    // Any status not listed, such as 3 or 10: unless an off-to-on save is pending,
                    // the record first flag is cleared, the UI refreshed and the manager
                    // cancelled.
                    default:
                        if (isOffToOn) {
                            break;
                        }

                        mSdCardStatus = storageData.readInt(NamedBlock.enabledField);
                        if (mDataManager != null) {
                            mDataManager.recordData.setFirstFlag(false);
                        }

                        refreshUi();

                        mIpcRequestManager.cancel();

                        break;

                    // Statuses 1 and 4. After enabling on a non-P6410 model, the flag is cleared,
                    // pending requests are cancelled and a full getRequest is scheduled 5000 ms
                    // later. The next 1 or 4 then falls through to the plain refresh below.
                    case 1:
                    case 4:
                        if (isOffToOn) {
                            break;
                        }

                        if (isOther6410SetOn) {
                            isOther6410SetOn = false;

                            stopTimeOut(false);

                            mIpcRequestManager.cancel();

                            startTimeOutCheck(SET_RECORD_ON_GET_REQUEST_TIME, new TimeOutListener() {
                                @Override
                                public void onTimeOut() {
                                    getRequest();
                                }
                            }, false, false);

                            break;
                        }

                        mSdCardStatus = storageData.readInt(NamedBlock.enabledField);
                        if (mDataManager != null) {
                            mDataManager.recordData.setFirstFlag(false);
                        }

                        refreshUi();

                        mIpcRequestManager.cancel();

                        break;
                    // Status 2 clears the record first flag and refreshes. It then shows an
                    // attention dialog whose button leaves the screen.
                    case 2:

                        DualFlagBlock recordData = mDataManager.recordData;
                        if (recordData != null) {
                            recordData.setFirstFlag(false);
                        }

                        mIpcRequestManager.cancel();
                        refreshUi();

                        showDefaultDialog(getString(R.string.error_message_notify_att),
                                new DialogCallback() {
                                    @Override
                                    public void onClick() {
                                        getActivity().onBackPressed();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }

                                });
                        break;
                    // Statuses 5 and 6 act only during an off-to-on save. They mark the format as
                    // running and start the polling thread, which keeps requesting storage until a
                    // working status is seen.
                    case 5:
                    case 6:

                        new StringBuilder("STORAGE_FORMAT isOffToOn = ").append(isOffToOn);

                        if (isOffToOn) {
                            isRunFormat = true;

                            // Passing false means that, if a thread already exists, the timeout is
                            // stopped with false instead of the default true.
                            getRequestStorageDataLoopThread(false);

                            mIpcRequestManager.cancel();

                        }

                        break;

                    // Statuses 9, 11 and 13 act only while a format runs, and stop the polling
                    // thread. Note that isStorageWorking accepts 9 and 11 but not 13.
                    case 9:
                    case 11:
                    case 13:
                        if (isRunFormat) {
                            clearStorageDataLoopThread();

                            new StringBuilder("STORAGE_WORKING isOffToOn = ").append(isOffToOn);

                            // During an off-to-on save, the format flag is cleared and the rest is
                            // left to mIpcRequestCallBack.
                            if (isOffToOn) {
                                isRunFormat = false;

                                break;
                            }

                            // isRunFormat is still true here, so unless isDataUpdate is set or the
                            // card is absent, refreshUi shows the format-finished message and
                            // clears the flag.
                            refreshUi();

                            mIpcRequestManager.cancel();
                        }
                        break;
                }

            }
        }
    };

    // check sdcard status
    private void clearStorageDataLoopThread() {
        // Nulling the field after cancel lets the next getRequestStorageDataLoopThread call create
        // a fresh thread.
        if (mStorageFormatCheckThread != null) {
            mStorageFormatCheckThread.cancel();
            mStorageFormatCheckThread = null;
        }
    }

    /**
     * True only while a thread object exists and is still alive. A finished thread that was never
     * cleared returns false here, yet still blocks creation in getRequestStorageDataLoopThread.
     */
    private boolean isRunStorageFormatCheckThread() {
        if (mStorageFormatCheckThread != null && mStorageFormatCheckThread.isAlive()) {
            return true;
        }

        return false;
    }

    /**
     * Called from mIpcRequestCallBack with the default of true.
     */
    private void getRequestStorageDataLoopThread() {
        getRequestStorageDataLoopThread(true);
    }

    /**
     * Does not start a second thread. If one exists, only the timeout is stopped with the given
     * flag; otherwise the timeout is stopped with false and a new thread is started with the
     * 60-second limit.
     */
    private void getRequestStorageDataLoopThread(boolean is6410SetOn) {
        if (mStorageFormatCheckThread != null) {
            new StringBuilder("!mStorageFormatCheckThread.isAlive() = ")
                    .append(!mStorageFormatCheckThread.isAlive());

            stopTimeOut(is6410SetOn);

            return;
        }

        if (mStorageFormatCheckThread == null) {
            stopTimeOut(false);

            mStorageFormatCheckThread = new StorageFormatCheckThread(
                    new TaskCallback<String>() {
                        @Override
                        public void onComplete(int resultCode, String resultObject) {
                            // 203 is the timeout code from doInBackground, and its dialog button
                            // leaves the screen. Other codes, such as 202 on cancel, are ignored.
                            if (resultCode == 203) {
                                closeProgressDialog();
                                showDefaultDialog(getString(R.string.error_timeout),
                                        new DialogCallback() {
                                            @Override
                                            public void onClick() {
                                                getActivity().onBackPressed();
                                            }

                                            @Override
                                            public void onCancel() {

                                            }


                                            @Override
                                            public void onDismiss() {

                                            }
                                        });
                            }
                        }
                    });

            // The limit is set before start so the first isTimeout check already uses it.
            mStorageFormatCheckThread.setTimeout(FORMAT_TIME_OUT);
            mStorageFormatCheckThread.start();

        }
    }

    // sdcard format thread
    final class StorageFormatCheckThread extends BackgroundTask {

        /**
         * Holds only the storage pair (1,45), the same one getRequest and the save path use.
         */
        private ArrayList<IntPair> requestList = null;

        StorageFormatCheckThread(TaskCallback<String> callback) {
            super(callback);
            requestList = new ArrayList<>();
            IntPair pair = new IntPair(1, 45);
            requestList.add(pair);
        }

        @Override
        public void onPreExcute() {
        }

        /**
         * Wakes every 1000 ms and checks cancel (202) before timeout (203). While isRunFormat is
         * true it resends the storage request each tick; when it is false the loop idles until
         * cancelled or timed out. With the 60000 ms limit, that is about 60 ticks.
         */
        @Override
        public int doInBackground() throws InterruptedException {
            while (true) {
                Thread.sleep(1000L);

                if (isCancel()) {
                    return 202;
                }

                if (isTimeout()) {
                    return 203;
                }

                if (isRunFormat) {
                    if (requestList != null && requestList.size() > 0) {
                        // 포맷 시작했기에 무한이 요청.
                        mIpcRequestManager.start(requestList, mDataManager);
                    }
                }
            }
        }

        @Override
        public Object onPostExcute(int result) {
            return null;
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onTimeout() {
        }
    }

    /**
     * 데이터 초기화 함수
     */
    private void initData() {
        // Reads the JID and private key from the arguments, and looks up the model name only for a
        // non-blank JID. Exceptions are printed, leaving the fields null.
        try {
            if (getArguments() != null) {
                mJid = getArguments().getString("JID");
                mPrivateKey =
                        getArguments().getString("privateKey");
            }

            if (!NetworkUtils.isBlank(mJid)) {
                mModelName = mRosterManager.getModelName(mJid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 초기화 함수
     */
    private void initUI() {
        /* Set Subheader Label */
        setSubheaderLabel(mRosterManager.getRosterInfo(mJid).getNickName());

        // The format, cancel and save clicks all go to the shared onClickListener.
        mApplyButton.setText(R.string.label_save_common);

        mSdcardFormatButton.setOnClickListener(onClickListener);
        mCancelButton.setOnClickListener(onClickListener);
        mApplyButton.setOnClickListener(onClickListener);
    }

    /**
     * The default true is passed on to startTimeOutCheck.
     */
    private void getRequest() {
        getRequest(true);
    }

    /**
     * Sends five pairs in one batch under the 30-second timeout, in this order: those named
     * recording, storage, continuous, audioFlags and motionTrigger. Their replies reach the
     * matching listeners, and a failing call, such as a null manager after a blank JID, is only
     * printed.
     */
    private void getRequest(boolean is6410) {
        try {
            startTimeOutCheck(IPC_TIME_OUT, mOnTimeOutListener, is6410);

            ArrayList<IntPair> requestList = new ArrayList<>();

            IntPair recording = new IntPair(1, 46);
            IntPair storage = new IntPair(1, 45);
            IntPair continuous = new IntPair(1, 94);
            IntPair audioFlags = new IntPair(1, 149);
            IntPair motionTrigger = new IntPair(1, 89);

            requestList.add(recording);
            requestList.add(storage);
            requestList.add(continuous);
            requestList.add(audioFlags);
            requestList.add(motionTrigger);

            mIpcRequestManager.start(requestList, mDataManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 1. 고화질, 2. 일반화질, 3. 저화질
    private void initQualitySpinner() {
        // The labels are added in the order of the QUALITY constants, so onItemSelected can store
        // the position directly as mQuailityType.
        CharSequence[] dummy = {
                getString(R.string.label_s_high),
                getString(R.string.label_s_middle),
                getString(R.string.label_s_low)
        };

        ArrayAdapter<CharSequence> adapter =
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, dummy);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        mQuailitySpinner.setAdapter(adapter);
        mQuailitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mQuailityType = position;
            }

        });
    }

    /**
     * Writes the widgets into DataManager and sends the collected commands behind a leading
     * (1,25). For an on/off toggle (switch on with a stop status, or off with status 9 or 11),
     * only the record first flag is set and the list is replaced by a single (0,46). For example,
     * turning the switch off while the status is 9 sends [(1,25),(0,46)].
     */
    private void setDataUpdate() {
        try {
            if (mDataManager != null) {
                TriggerFlags triggerFlags = mDataManager.profileData;
                DualFlagBlock recordData = mDataManager.recordData;
                EnabledPacket continuousData = mDataManager.continuousData;

                boolean isUseSdCard = mSdcardUseCheckBox.isChecked();

                new StringBuilder("setDataUpdate() isUseSdCard = ").append(isUseSdCard)
                        .append(" , mSdCardStatus = ").append(mSdCardStatus);

                if ((isUseSdCard && isStorageStop(mSdCardStatus))
                        || (!isUseSdCard && isStorageWorking(mSdCardStatus))) {
                    // on?off 했을때
                    if (recordData != null) {
                        recordData.setFirstFlag(mSdcardUseCheckBox.isChecked());
                        isDataUpdate = true;
                        mUpdateHeaderDataList.clear();
                        IntPair updateData = new IntPair(0, 46);
                        mUpdateHeaderDataList.add(updateData);
                    }
                } else {
                    // 변경사항 적용시.
                    if (triggerFlags != null) {
                        // The quality flags are rewritten from the spinner only when profile data
                        // exists.
                        setQuailityRecord(mQuailityType);
                    }

                    if (continuousData != null) {
                        continuousData.setEnabled(mContinuousRecordingCheckBox.isChecked());
                    }

                    if (recordData != null) {
                        boolean isUseSdcard = mSdcardUseCheckBox.isChecked();
                        boolean isOverwrite = mOverWriteCheckBox.isChecked();

                        recordData.setFirstFlag(isUseSdcard);
                        // The overwrite flag is written only when the status is not 1, 2 or 4;
                        // otherwise the stored flag is kept.
                        if (!isStorageStop(mSdCardStatus)) {
                            recordData.setSecondFlag(isOverwrite);
                        }
                        isDataUpdate = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // (1,25) goes to index 0 even when the block above threw, so it is always sent first.
        IntPair updateSave = new IntPair(1, 25);
        mUpdateHeaderDataList.add(0, updateSave);

        new StringBuilder("mUpdateHeaderDataList.size() = ").append(mUpdateHeaderDataList.size());
        startTimeOutCheck(IPC_TIME_OUT, mOnTimeOutListener);

        mIpcRequestManager.start(mUpdateHeaderDataList, mDataManager);
    }

    /**
     * Appends to mUpdateHeaderDataList without clearing it, and returns true when the list is
     * non-empty afterwards, so entries from earlier calls count too.
     */
    private boolean isChangeData() {
        try {
            if (mDataManager != null) {
                TriggerFlags triggerFlags = mDataManager.profileData;
                DualFlagBlock recordData = mDataManager.recordData;
                EnabledPacket continuousData = mDataManager.continuousData;


                if (recordData != null) {
                    boolean isUseSdcard = mSdcardUseCheckBox.isChecked();
                    boolean isOverwrite = mOverWriteCheckBox.isChecked();

                    boolean isFirstFlag = recordData.isFirstFlag();
                    boolean isSecondFlag = recordData.isSecondFlag();

                    // Switch off and stored flag off returns false at once, so quality and
                    // continuous changes are not checked or queued in that case.
                    if (!isUseSdcard && !isFirstFlag) {
                        return false;
                    }

                    // At most one (0,46) is added here: for a change of use, a change of
                    // overwrite, or a stop status with use on in both places.
                    if (isUseSdcard != isFirstFlag) {
                        IntPair updateData = new IntPair(0, 46);
                        mUpdateHeaderDataList.add(updateData);
                    } else if (isOverwrite != isSecondFlag) {
                        IntPair updateData = new IntPair(0, 46);
                        mUpdateHeaderDataList.add(updateData);
                    } else if (isStorageStop(mSdCardStatus)) {
                        if (isUseSdcard) {
                            if (isFirstFlag) {
                                IntPair updateData =
                                        new IntPair(0, 46);
                                mUpdateHeaderDataList.add(updateData);
                            }
                        }
                    }
                }

                if (triggerFlags != null) {
                    // Adds (0,36) when the flag for the chosen quality is off. For example,
                    // choosing middle (1) while isSecondOn is false queues the command.
                    switch (mQuailityType) {
                        case QUALITY_HIGH:
                            if (!triggerFlags.isThirdOn()) {
                                IntPair updateData =
                                        new IntPair(0, 36);
                                mUpdateHeaderDataList.add(updateData);
                            }
                            break;
                        case QUALITY_MIDDLE:
                            if (!triggerFlags.isSecondOn()) {
                                IntPair updateData =
                                        new IntPair(0, 36);
                                mUpdateHeaderDataList.add(updateData);
                            }
                            break;
                        case QUALITY_LOW:
                            if (!triggerFlags.isFirstOn()) {
                                IntPair updateData =
                                        new IntPair(0, 36);
                                mUpdateHeaderDataList.add(updateData);
                            }
                            break;
                        default:
                            break;
                    }
                }

                // Adds (0,94) when the continuous switch differs from the stored value.
                if (continuousData != null) {
                    if (continuousData.isEnabled() != mContinuousRecordingCheckBox.isChecked()) {
                        IntPair updateData = new IntPair(0, 94);
                        mUpdateHeaderDataList.add(updateData);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list is created at construction, so only its size decides the result.
        if (mUpdateHeaderDataList != null && mUpdateHeaderDataList.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * A blank JID leaves both managers null. Otherwise DataManager and IpcRequestManager are
     * created once, with every listener field of this fragment wired into the listener set.
     */
    @Override
    public void initCallback() {
        if (NetworkUtils.isBlank(mJid)) {
            return;
        }

        if (mDataManager == null) {
            mDataManager = new DataManager();
        }

        if (mIpcRequestManager == null) {
            IpcListenerSet ipcListeners = new IpcListenerSet();
            ipcListeners.onReceiveCmdUserListener = onReceiveCmdUserListener;
            ipcListeners.onReceiveCmdStorageListener = mIpcStorageListener;
            ipcListeners.onReceiveCmdRecordListener = mIpcRecordListener;
            ipcListeners.onReceiveStorageFormatListener = mStorageFormatListener;
            ipcListeners.onReceiveCmdContinuousListener = mContinuousListener;
            ipcListeners.onReceiveCmdAdListener = adListener;
            ipcListeners.onReceiveCmdVaListener6410 = vaListener6xxx;

            mIpcRequestManager = new IpcRequestManager(mIpcRequestCallBack, ipcListeners, getActivity(), mJid);
        }
    }

    // sdcard 상태를 백분률로 보려줌.
    private void showProgressBarPercent(double freeMemory, double totalMemory) {
        // The used share is (total - free) * 100 / total, cast to int. For example, 12.3 free of
        // 64 gives 80. With 0 and 0, as setDimLayout passes, 0.0 / 0.0 is NaN and the cast gives
        // 0.
        int percentage = (int) ((totalMemory - freeMemory) * 100 / totalMemory);

        try {
            if (mSdcardProgressbar != null) {
                mSdcardProgressbar.setProgress(percentage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three flags are cleared before one is set, so exactly one is on for 0, 1 or 2. Any other
     * value leaves all three off.
     */
    private void setQuailityRecord(int qualityType) {
        try {
            if (mDataManager != null) {
                TriggerFlags triggerFlags = mDataManager.profileData;
                if (triggerFlags != null) {
                    triggerFlags.setThirdOn(0);
                    triggerFlags.setSecondOn(0);
                    triggerFlags.setFirstOn(0);

                    switch (qualityType) {
                        case QUALITY_HIGH:
                            triggerFlags.setThirdOn(1);
                            break;
                        case QUALITY_MIDDLE:
                            triggerFlags.setSecondOn(1);
                            break;
                        case QUALITY_LOW:
                            triggerFlags.setFirstOn(1);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks third, then second, then first, so with several flags on the highest quality wins.
     * With none on, or no data, it returns QUALITY_HIGH.
     */
    private int getQuailityRecord() {
        int currentQuailityType = QUALITY_DEFAULT_DATA;
        try {
            if (mDataManager != null) {
                TriggerFlags triggerFlags = mDataManager.profileData;

                if (triggerFlags != null) {
                    boolean isThirdOn = triggerFlags.isThirdOn();
                    boolean isSecondOn = triggerFlags.isSecondOn();
                    boolean isFirstOn = triggerFlags.isFirstOn();

                    if (isThirdOn) {
                        currentQuailityType = QUALITY_HIGH;
                    } else if (isSecondOn) {
                        currentQuailityType = QUALITY_MIDDLE;
                    } else if (isFirstOn) {
                        currentQuailityType = QUALITY_LOW;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentQuailityType;
    }

    /**
     * False when the total-memory field is 0 or less, or when there is no DataManager. An
     * exception, such as a null sdCardBlock, is printed and leaves the result true.
     */
    private boolean checkTotalSdCardMemory() {
        boolean isInSdCard = true;

        try {
            if (mDataManager != null) {
                int totolMemorySize = mDataManager.sdCardBlock.readInt(NamedBlock.addressField);
                if (totolMemorySize <= 0) {
                    isInSdCard = false;
                }
            } else {
                isInSdCard = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isInSdCard;
    }

    /**
     * Only the dim case does anything: it clears both dependent switches and shows 0 percent and
     * 0.00 for both memory values.
     */
    private void setDimLayout(boolean isDim) {
        if (isDim) {
            mContinuousRecordingCheckBox.setChecked(false);
            mOverWriteCheckBox.setChecked(false);

            // 메모리 상태 초기화.
            showProgressBarPercent(0, 0);

            String secondBarStr = String.format("%.2f", 0.0);
            String totalMemoryStr = String.format("%.2f", 0.0);

            mFreeMemoryTextView.setText(secondBarStr);
            mTotalMemoryTextView.setText(totalMemoryStr);
        }
    }

    // ui refresh.
    private void refreshUi() {
        // Stopping the timeout first keeps a late timeout from firing after a reply was handled.
        stopTimeOut();

        try {
            NamedBlock storageData = mDataManager.sdCardBlock;
            DualFlagBlock recordData = mDataManager.recordData;
            EnabledPacket continuousData = mDataManager.continuousData;
            TriggerFlags triggerFlags = mDataManager.profileData;

            boolean isUseSdcard = false;
            boolean isCanOverwrite = false;

            if (recordData != null) {
                isUseSdcard = recordData.isFirstFlag();
                isCanOverwrite = recordData.isSecondFlag();

                new StringBuilder("isUseSdcard = ").append(isUseSdcard).append(" ,isCanOverwrite = ")
                        .append(isCanOverwrite).append(" ,mSdCardStatus = ").append(mSdCardStatus);
            }

            // Stored use off with status 9 or 11 leaves the widgets untouched; only a pending
            // success message is shown.
            if (!isUseSdcard && isStorageWorking(mSdCardStatus)) {
                if (isDataUpdate) {
                    isDataUpdate = false;
                    notifyMessage(getString(R.string.msg_sdcard_setting_success));
                }

                return;
            }

            // A status of 1, 2 or 4 counts as no card present.
            boolean isInSdcard = !isStorageStop(mSdCardStatus);

            int totalMemoryInt = 0;
            int freeMemoryInt = 0;

            if (storageData != null) {
                int freeMemorySize = storageData.readInt(NamedBlock.portField);
                int totolMemorySize = storageData.readInt(NamedBlock.addressField);

                new StringBuilder("storageData.getStatus() = ").append(storageData.readInt(NamedBlock.enabledField));
                new StringBuilder("totalMemory = ").append(totolMemorySize)
                        .append(" , freeMemory = ").append(freeMemorySize);

                totalMemoryInt = totolMemorySize;
                freeMemoryInt = freeMemorySize;
            }

            boolean isContinuous = false;
            if (continuousData != null) {
                isContinuous = continuousData.isEnabled();
            }

            if (triggerFlags != null) {
                mQuailityType = getQuailityRecord();
                mQuailitySpinner.setSelection(mQuailityType);
            }

            // A stored use flag with no card present is treated as not in use, so the settings
            // panel is hidden.
            if (isUseSdcard && !isInSdcard) {
                isUseSdcard = false;
            }

            showProgressBarPercent(freeMemoryInt, totalMemoryInt);

            // Raw values are divided by 1024.0 and printed with two decimals, so 2048 shows as
            // 2.00.
            String secondBarStr = String.format("%.2f", freeMemoryInt / 1024.0);
            String totalMemoryStr = String.format("%.2f", totalMemoryInt / 1024.0);

            mFreeMemoryTextView.setText(secondBarStr);
            mTotalMemoryTextView.setText(totalMemoryStr);

            // The switches are set from stored data only when the card is in use; otherwise only
            // the panel is hidden and the use switch keeps its state.
            if (isUseSdcard) {
                sdActiveLy.setVisibility(View.VISIBLE);

                mSdcardUseCheckBox.setChecked(isUseSdcard);
                mOverWriteCheckBox.setChecked(isCanOverwrite);
                mContinuousRecordingCheckBox.setChecked(isContinuous);

                new StringBuilder("refreshUi() isUseSdcard = ").append(isUseSdcard)
                        .append("  , isCanOverwrite = ").append(isCanOverwrite)
                        .append("   , isContinuous = ").append(isContinuous);
            } else {
                sdActiveLy.setVisibility(View.GONE);
            }

            mSdcardFormatButton.setEnabled(true);
            mSdcardFormatButton.setText(getString(R.string.label_format));

            new StringBuilder("isSdCardOn = ").append(isSdCardOn).append(" , isInSdCard = ").append(isInSdcard);

            // The insert-card dialog needs a missing card in both this and the previous refresh,
            // and is skipped for status 2, which case 2 already handles with its own dialog.
            if (!isSdCardOn && !isInSdcard) {
                mSdcardUseCheckBox.setChecked(false);

                boolean isNotFormat = false;
                if (mSdCardStatus == 2) {
                    isNotFormat = true;
                }

                if (!isNotFormat) {
                    showDefaultDialog(getString(R.string.msg_insert_sdcard),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                }

            } else {
                // Exactly one message: a pending save wins over the end of a format.
                if (isDataUpdate) {
                    isDataUpdate = false;
                    notifyMessage(getString(R.string.msg_sdcard_setting_success));
                } else if (isRunFormat) {
                    isRunFormat = false;
                    mSdcardFormatButton.setText(getString(R.string.label_format));
                    notifyMessage(getString(R.string.label_is_end_format));
                }
            }

            setDimLayout(!isInSdcard);

            isSdCardOn = isInSdcard;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // request sd format
    private void setRequestSdcardFormat() {
        // Sends (0,50) only when mXmppIPC exists. The format listener then sets isRunFormat, and
        // onResult(0) starts the polling thread.
        try {
            if (mXmppIPC != null) {
                startTimeOutCheck(mOnTimeOutListener);

                ArrayList<IntPair> requestList = new ArrayList<>();
                IntPair intpair = new IntPair(0, 50);
                requestList.add(intpair);

                mIpcRequestManager.start(requestList, mDataManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_camera_config_sdcard_setup;
    }

    /**
     * App mode shows fixed sample values (12.3 free of 64, so 80 percent) and gives the format
     * button no listener. Otherwise initData must run before initUI, which looks up the nickname
     * by JID, and initCallback before getRequest, which needs the manager.
     */
    @Override
    public void loadComponents() {
        if (Session.isAppMode()) {
            setSubheaderLabel(getString(R.string.label_camera_sdcard));

            mApplyButton.setText(R.string.label_save_common);
            sdActiveLy.setVisibility(View.VISIBLE);

            mSdcardUseCheckBox.setChecked(true);
            mContinuousRecordingCheckBox.setChecked(true);
            mOverWriteCheckBox.setChecked(true);

            double freeMemory = 12.3;
            double totalMemory = 64;
            showProgressBarPercent(freeMemory, totalMemory);

            String secondBarStr = String.format("%.2f", freeMemory);
            String totalMemoryStr = String.format("%.2f", totalMemory);

            mFreeMemoryTextView.setText(secondBarStr);
            mTotalMemoryTextView.setText(totalMemoryStr);

            mCancelButton.setOnClickListener(onClickListener);
            mApplyButton.setOnClickListener(onClickListener);
        } else {
            initData();
            initUI();
            initQualitySpinner();

            initCallback();

            getRequest();
        }
    }


    /**
     * 녹화 여부 체크 함수
     *
     * @return 상태 on/off
     */
    private String getEventOnOffCheck() {
        // Returns FALSE when the record first flag is off or the storage status is 1, 2 or 4.
        // Otherwise it returns TRUE when the audio data or the vaData6410 settings are enabled,
        // and FALSE when neither is.
        ToggleValuePacket audioFlags = mDataManager.adData;
        DeviceSettings vmFlags = mDataManager.vaData6410;
        NamedBlock storageData = mDataManager.sdCardBlock;
        DualFlagBlock recordData = mDataManager.recordData;

        if (recordData != null && !recordData.isFirstFlag()) {
            return FALSE;
        }

        if (storageData != null && isStorageStop(storageData.readInt(NamedBlock.enabledField))) {
            return FALSE;
        }

        if (audioFlags != null && audioFlags.isEnabled()) {
            return TRUE;
        }

        if (vmFlags != null && vmFlags.isIpcEnabled()) {
            return TRUE;
        }

        return FALSE;
    }

    /**
     * Listener 변수 함수
     */
    private ContinuousListener mContinuousListener =
            new ContinuousListener() {

                // Only stores the continuous reply for filter 1. refreshUi and isChangeData read
                // it later.
                @Override
                public void onReceiveCmdContinuous(int filter,
                                             EnabledPacket configurationData) {
                    if (filter == 0) {

                    } else if (filter == 1) {
                        mDataManager.continuousData = configurationData;

                        if (configurationData != null) {
                            new StringBuilder("continuousData.isContinuous() = ").append(configurationData.isEnabled());
                        }
                    }
                }
            };

    /**
     * After storing the reply, a TRUE check calls onResult(1) directly and cancels the manager,
     * skipping the remaining replies of the batch.
     */
    private AudioListener adListener = new AudioListener() {
        @Override
        public void onReceiveCmdAd(int filter, ToggleValuePacket adData6410) {
            if (filter == 0) {

            } else if (filter == 1) {

                mDataManager.adData = adData6410;
                if (getEventOnOffCheck() == TRUE) {
                    mIpcRequestCallBack.onResult(1);

                    mIpcRequestManager.cancel();
                }
            }
        }
    };

    /**
     * Only stores the reply for filter 1; getEventOnOffCheck reads it.
     */
    private Motion6xxxListener vaListener6xxx = new Motion6xxxListener() {
        @Override
        public void onReceiveCmdVa6410(int filter, DeviceSettings deviceSettings) {
            if (filter == 0) {

            } else if (filter == 1) {
                mDataManager.vaData6410 = deviceSettings;
            }
        }
    };

    /**
     * Filter 0 marks a format as running; other filters are ignored.
     */
    private FormatListener mStorageFormatListener = new FormatListener() {

        @Override
        public void onReceiveStorageFormat(int filter) {
            if (filter == 0) {
                isRunFormat = true;
            }
        }
    };

    private boolean isStorageFormat(int storageStatus) {
        if (storageStatus == 6 || storageStatus == 5) {
            return true;
        }

        return false;
    }

    /**
     * 1, 2 and 4 count as stopped here; 2 also opens the attention dialog in the storage listener.
     */
    private boolean isStorageStop(int storageStatus) {
        if (storageStatus == 4 || storageStatus == 1 || storageStatus == 2) {
            return true;
        }

        return false;
    }

    /**
     * Only 9 and 11; the storage listener also treats 13 as the end of a format.
     */
    private boolean isStorageWorking(int storageStatus) {
        if (storageStatus == 9 || storageStatus == 11) {
            return true;
        }

        return false;
    }

    /**
     * Result 1 follows a successful batch. It sends the pending off-to-on update, or refreshes
     * unless a format is running. Result 0 starts format polling, schedules a delayed get after
     * enabling, or a delayed refresh after disabling. Other results are ignored.
     */
    private IpcCallback mIpcRequestCallBack = new IpcCallback() {

        @Override
        public void onResult(int result) {
            if (result == 1) {
                new StringBuilder("IpcRequestCallBack  GET isOffToOn = ").append(isOffToOn)
                        .append("  ,  isRunFormat = ").append(isRunFormat);
                isOther6410SetOn = false;

                // isOffToOn stays set on this path; only the result 0 branch below clears it.
                if (isOffToOn) {
                    if (isChangeData()) {
                        setDataUpdate();
                    }
                } else {
                    if (!isRunFormat) {
                        refreshUi();
                    }
                }
            } else if (result == 0) {
                if (isRunFormat) {
                    // The thread is created only when none is alive, so repeated results do not
                    // stack pollers.
                    if (!isRunStorageFormatCheckThread()) {
                        getRequestStorageDataLoopThread();
                    }

                    return;
                }

                boolean isUiUseSdCard = (mSdcardUseCheckBox != null && mSdcardUseCheckBox.isChecked()) ? true
                        : false;

                new StringBuilder("isUiUseSdCard = ").append(isUiUseSdCard).append("  , isOffToOn = ")
                        .append(isOffToOn);

                if (isUiUseSdCard && isOffToOn) {
                    isOffToOn = false;

                    // Only non-P6410 models get the extra full get from the storage listener's 1/4
                    // case.
                    isOther6410SetOn = !NetworkUtils.isP6410Model(mModelName);

                    stopTimeOut(false);
                    startTimeOutCheck(SET_RECORD_ON_GET_REQUEST_TIME, new TimeOutListener() {
                        @Override
                        public void onTimeOut() {
                            getRequest(false);
                        }
                    }, false, false);
                    return;
                }

                if (!isUiUseSdCard) {
                    // No fresh storage reply is fetched, so the status is set by model to 4 or 1.
                    // Both are stop values, so the delayed refreshUi dims the memory area.
                    mSdCardStatus =
                            NetworkUtils.isP6410Model(mModelName) ? 4 : 1;

                    stopTimeOut(false);

                    startTimeOutCheck(SET_RECORD_ON_GET_REQUEST_TIME, new TimeOutListener() {
                        @Override
                        public void onTimeOut() {
                            refreshUi();
                        }
                    }, false, false);

                    return;
                }
                refreshUi();
            }
        }

    };

}
