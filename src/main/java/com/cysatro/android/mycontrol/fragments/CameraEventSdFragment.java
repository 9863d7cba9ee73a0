/*
 * Shows a month grid of a camera's SD card recordings and lets the user drill from a marked day
 * into one event type. A time search for the shown month marks the days that have recordings.
 * Tapping a marked day starts a chain of record searches, one event type per request: each
 * response stores its count, keeps non-empty types in spinnerDataList and sends the next request,
 * until refreshSpinner enables the type dialog that opens the list screen. On C6415 models,
 * loading first reads the camera's time settings through an IpcRequestManager, and its result
 * callback starts the time search.
 */
package com.cysatro.android.mycontrol.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.components.calendar.VeriCalendarGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import unnamed.Analytics;
import unnamed.AppNavigator;
import unnamed.TimeOutListener;
import unnamed.DataManager;
import unnamed.IpcRequestManager;
import unnamed.IntPair;
import unnamed.BooleanListPacket;
import unnamed.DatePacket;
import unnamed.ConfigPacket;
import unnamed.TimeRecordBlock;
import unnamed.AltTimeRecordBlock;
import unnamed.DayRangeBlock;
import unnamed.DayRangeBlockExt;
import unnamed.ExtendedBlock;
import unnamed.LabelBlock;
import unnamed.NetworkUtils;
import unnamed.CloudRecordService;
import unnamed.IpcCallback;
import unnamed.IpcListenerSet;
import unnamed.TimeSearchListener;
import unnamed.RecordSearchListener;
import unnamed.RecordSearch6415Listener;
import unnamed.SystemListener;
import unnamed.DiscoveryCallback;
import unnamed.DateTimeListener;

/**
 * @desc: 搜索Event 事件
 */
public class CameraEventSdFragment extends CameraBaseFragment {

    private static final String TAG = CameraEventSdFragment.class.getSimpleName();
    /**
     * One cell per grid position for the shown month, rebuilt by setCalendar: leading cells from
     * the previous month, every day of the month, then trailing cells until the size is a multiple
     * of 7.
     */
    private ArrayList<DayInfo> mDayArray = new ArrayList<>();//当前月份clander基本信息
    private CalendarAdapter mCalendarAdapter = null;
    /**
     * Between calls it points at day 7 of the month on screen; setCalendar moves it and returns it
     * there, and the time search, tap handling and record marking all read its YEAR and MONTH.
     */
    private GregorianCalendar mCalendar;
    private DataManager mDataManager = null;
    private String mJid = null;
    private String mPrivateKey = null;
    /**
     * Tapped day as year.month.day with the zero-based Calendar month, passed to the list screen
     * as extrasDate.
     */
    private String mClickDate = null;
    private String mModelName = null;
    /**
     * Event type of the record search in flight; the response handlers read it to know which count
     * they received and which type to ask for next, so only one record search may be outstanding
     * at a time.
     */
    private int mOptionType = 0;
    @BindView(R.id.casdfragment_Calendar_GridView)
    protected VeriCalendarGridView mCalendarGridView;

    @BindView(R.id.casdfragment_Month_TextView)
    protected VeriTextView mMonthTextView;
    @BindView(R.id.casdfragment_movePrevMonth_ImageButton)
    protected ImageView movePrevMonthImageButton;
    @BindView(R.id.casdfragment_moveNextMonth_ImageButton)
    protected ImageView moveNextMonthImageButton;

    /**
     * Day whose record counts are being fetched; getRequestRecordEvent sends nothing while it is
     * null.
     */
    private DayInfo mDayInfo = null;    //点击选中的child bean
    /**
     * Record count per event type from the latest record-search responses, read by the type dialog
     * for the type the user picks.
     */
    private HashMap<Integer, Integer> typeTotalDataCountMap = new HashMap<>();    //总条目数
    /**
     * Label per event type, indexed by the type constants below, so index 0 serves
     * CONTINUOUS_RECORDING and index 5 serves FACE_DETECTION.
     */
    private final int SPINNER_RESOURCE[] = {R.string.sd_playback_event_type, R.string.motion_detection, R.string.audio_detection, R.string.sd_card_recording, R.string.body_detection, R.string.face_detection};
    /**
     * Event type codes, used as SPINNER_RESOURCE indices, typeTotalDataCountMap keys and the
     * extrasEventStatus value; DEFAULT_EVENT marks no selection and no type.
     */
    public static final int CONTINUOUS_RECORDING = 0;
    public static final int MOTION_DETECTION = 1;
    public static final int AUDIO_DETECTION = 2;
    public static final int MANUAL_RECORD = 3;
    public static final int BODY_DETECTION = 4;
    public static final int FACE_DETECTION = 5;
    public static final int DEFAULT_EVENT = -1;
    @BindView(R.id.casdfragment_eventTypeButton)
    protected Button typeButton;
    @BindView(R.id.casdfragment_selectDate)
    protected LinearLayout selectDayInfo;
    @BindView(R.id.casdfragment_selectEvent)
    protected LinearLayout selectDayEvent;
    private IpcRequestManager mIpcRequestManager = null;
    /**
     * Month offsets passed to setCalendar through moveCalendar.
     */
    private final static int MOVE_PREV_MONTH = -1;//前移一月 CalendarGridview
    private final static int MOVE_NEXT_MONTH = 1;//后移一月
    /**
     * Summer-time flag and time zone index from the camera's date-time response; mTimeZoneIndex
     * stays -1 until that response arrives.
     */
    private boolean mIsSummerTime = false;
    private int mTimeZoneIndex = -1;
    /**
     * Time zone name table chosen in setRequest by model and indexed by mTimeZoneIndex.
     */
    private CharSequence[] mCurruentTimeZoneName = null;
    /**
     * Firmware version read from the system response and compared in mIpcRequestCallBack.
     */
    private String mFirmwareVersion = null;


    @Override
    public int getLayoutResourceId() {
        return R.layout.camera_event_sd_fragment;
    }

    @Override
    public void initCallback() {

    }

    @Override
    public void loadComponents() {
        //初始化
        initUI();
        // initData must run before any request: it reads mJid and mModelName, which pick the
        // branch below, and builds the calendar and adapter that the responses update.
        initData();
        // Falls back to the CloudRecordService singleton so the send calls made later have a
        // target.
        if (mXmppIPC == null) {
            mXmppIPC = CloudRecordService.getInstance();
        }
        // C6415 models read the time settings first and start the time search from
        // mIpcRequestCallBack; other models register the SD listeners and search right away.
        if (NetworkUtils.isC6415Model(mModelName)) {
            initCallbackTime();
            getRequest();
        } else {
            initCallbackSD();
            getRequestTimeSearch();
        }
    }

    /**
     * 初始化UI控件
     */
    private void initUI() {
        // The type button stays disabled and the event row hidden until refreshSpinner finds at
        // least one event type for a tapped day.
        typeButton.setEnabled(false);
        selectDayInfo.setVisibility(View.VISIBLE);
        selectDayEvent.setVisibility(View.GONE);
        typeButton.setOnClickListener(onClickListener);
        movePrevMonthImageButton.setOnClickListener(onClickListener);
        moveNextMonthImageButton.setOnClickListener(onClickListener);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mJid = bundle.getString("JID");
            mPrivateKey = bundle.getString("privateKey");
        }
        // The model name drives every model check in this class, so it stays null when no JID was
        // passed.
        if (!NetworkUtils.isBlank(mJid)) {
            mModelName = mRosterManager.getModelName(mJid);
        }
        this.mCalendar = new GregorianCalendar();
        // Pins the calendar to day 7 of the current month; the 7th exists in every month, so later
        // month adds never clamp the day, and setCalendar relies on its weekday for the leading
        // cells.
        mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), 7);
        // Builds mDayArray for the current month without moving it.
        setCalendar(0, 0);
        mCalendarAdapter = new CalendarAdapter(getActivity());
        mCalendarGridView.setAdapter(mCalendarAdapter);
        mCalendarGridView.setOnItemClickListener(onItemClickListener);
        String mNickName = mRosterManager.getRosterInfo(mJid).getNickName();
        Analytics.getInstance().trackDefaultEvent("playback", "SD_EventsCalendar_OK", mRosterManager.getRosterInfo(mJid).getSerial(), 0L);
        setSubheaderLabel(mNickName);
    }

    /**
     * 注册消息接收回调
     */
    protected void initCallbackTime() {
        // Returns without registering anything when no JID is known.
        if (NetworkUtils.isBlank(mJid)) return;
        if (mDataManager == null) {
            mDataManager = new DataManager();
        }
        // Listener set for the time and record search responses; the record listener is picked by
        // model because C6415 models answer with a different block type.
        IpcListenerSet callback = new IpcListenerSet();
        callback.onReceiveCmdTimeSearchListener = onReceiveCmdTimeSearchListener;
        if (NetworkUtils.isC6415Model(mModelName)) {
            callback.onReceiveCmdRecordSearch6415Listener = onReceiveCmdRecordSearch6415Listener;
        } else {
            callback.onReceiveCmdRecordSearchListener = onReceiveCmdRecordSearchListener;
        }
        // The manager is created once, with the system, user and date-time listeners, and its
        // results arrive in mIpcRequestCallBack.
        if (mIpcRequestManager == null) {
            callback.onReceiveCmdSystemListener = systemListener;//系统信息
            callback.onReceiveCmdUserListener = onReceiveCmdUserListener;//用户信息
            callback.onReceiveCmdDateTimeListener = dateTimeListener;//时间信息
            mIpcRequestManager = new IpcRequestManager(mIpcRequestCallBack, callback, getActivity(), mJid);
        }
    }

    /**
     * 注册消息接收回调
     */
    protected void initCallbackSD() {
        // Registers the time and record search listeners through mReceiveChatManager instead of a
        // request manager; on C6415 models it is called from mIpcRequestCallBack once the time
        // settings are done.
        if (NetworkUtils.isBlank(mJid)) return;
        if (mDataManager == null) {
            mDataManager = new DataManager();
        }
        IpcListenerSet callback = new IpcListenerSet();
        callback.onReceiveCmdTimeSearchListener = onReceiveCmdTimeSearchListener;
        if (NetworkUtils.isC6415Model(mModelName)) {
            callback.onReceiveCmdRecordSearch6415Listener = onReceiveCmdRecordSearch6415Listener;
        } else {
            callback.onReceiveCmdRecordSearchListener = onReceiveCmdRecordSearchListener;
        }
        mReceiveChatManager.setIceCallback(getActivity(), callback);
    }

    /**
     * OnClickListener
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.casdfragment_movePrevMonth_ImageButton:
                    moveCalendar(MOVE_PREV_MONTH);
                    break;
                case R.id.casdfragment_moveNextMonth_ImageButton:
                    moveCalendar(MOVE_NEXT_MONTH);
                    break;
                case R.id.casdfragment_eventTypeButton:
                    // The dialog exists only after refreshSpinner found at least one event type;
                    // mPopupManager is disabled while it shows and re-enabled by the dialog's
                    // dismiss listener.
                    if (mEventTypeDialog != null) {
                        mEventTypeDialog.show();
                        mPopupManager.enabled = false;
                    }
                    break;
            }
        }

    };

    /**
     * 移动到上一个月或下一个月
     *
     * @param direction -1 上一月, 1 下一月
     */
    private void moveCalendar(int direction) {
        // Rebuilds the grid for the next or previous month, then asks for the new month's recorded
        // days.
        setCalendar(0, direction);
        mCalendarAdapter.notifyDataSetChanged();
        // Clearing first makes refreshSpinner(DEFAULT_EVENT) take its empty branch, disabling the
        // type button and showing the date row again.
        spinnerDataList.clear();
        refreshSpinner(DEFAULT_EVENT);//-1默认 refresh spinner
        getRequestTimeSearch();
    }

    /**
     * 获取某天指定类型的Event, option 0~5
     *
     * @param option
     */
    private void getRequestRecordEvent(int option) {
        // Stored before the null check so the response handlers attribute the returned count to
        // this type.
        mOptionType = option;
        if (mDayInfo != null) {
            int year = mDayInfo.year;
            int month = mDayInfo.month;
            int day = mDayInfo.day;
            /* 创建一个进行数据交互的对象 */
            DayRangeBlockExt dayRangeBlockExt = new DayRangeBlockExt();
            DayRangeBlock dayRangeBlock = new DayRangeBlock();
            // Only the block matching the model is filled and sent; start and end are the same
            // day, so the search covers that single day.
            if (NetworkUtils.isC6415Model(mModelName)) {
                dayRangeBlockExt.setStartDate(year, month, day);
                dayRangeBlockExt.setEndDate(year, month, day);
            } else {
                dayRangeBlock.setStartDate(year, month, day);
                dayRangeBlock.setEndDate(year, month, day);
            }
            /* 根据拍摄设备类型及当前选中Event类型构建查询参数 */
            int level = 3;

            // Level code sent for the option, chosen by model; any option without its own branch,
            // such as FACE_DETECTION, keeps the starting value 3.
            boolean isFhd = NetworkUtils.isFhdModel(mModelName);
            if (option == CONTINUOUS_RECORDING) {
                level = isFhd ? 9 : 10;
            } else if (option == MOTION_DETECTION) {
                level = 3;
            } else if (option == AUDIO_DETECTION) {
                // Worked example: AUDIO_DETECTION on a C6415 model that is not FHD gives 5; on an
                // FHD model, or any non-C6415 model, it gives 7.
                level = (!isFhd && NetworkUtils.isC6415Model(mModelName)) ? 5 : 7;
            } else if (option == MANUAL_RECORD) {
                // MANUAL_RECORD gives 8 on FHD models, 12 on other C6415 models and 9 otherwise.
                level = isFhd ? 8 : (NetworkUtils.isC6415Model(mModelName) ? 12 : 9);
            } else if (option == BODY_DETECTION) {
                level = 13;
            }

            if (NetworkUtils.isC6415Model(mModelName)) {
                dayRangeBlockExt.setLevel(level);
            } else {
                dayRangeBlock.setLevel(level);
            }
            //超时判断
            startTimeOutCheck(new TimeOutListener() {
                @Override
                public void onTimeOut() {
                    // A missing reply shows an error and tracks a communication failure; the type
                    // chain stops there, because the next request is only sent from a response.
                    notifyMessage(getString(R.string.error_service));
                    Analytics.getInstance().trackDefaultEvent("playback", "SD_EventsCalendar_Comunication_KO", mRosterManager.getRosterInfo(mJid).getSerial(), 0L);
                }
            });
            // C6415 models send the raw extended block through prepareDownload and startDownload
            // and are answered in onReceiveCmdRecordSearch6415Listener; other models are answered
            // in onReceiveCmdRecordSearchListener.
            if (NetworkUtils.isC6415Model(mModelName)) {
                mXmppIPC.prepareDownload(316, 7);
                mXmppIPC.startDownload(dayRangeBlockExt.data, true, mJid);
            } else {
                mXmppIPC.sendRecordSearch(dayRangeBlock, mJid);
            }
        }
    }

    /**
     * 返回Event 获取时间搜索结果集
     */
    private TimeSearchListener onReceiveCmdTimeSearchListener = new TimeSearchListener() {
        @Override
        public void onReceiveCmdTimeSearch(int filter, BooleanListPacket continuousData) {
            try {
                // Only filter 1 carries search results; other filters are ignored.
                switch (filter) {
                    case 0:
                        break;
                    case 1:/*时间搜索指令*/
                        if (continuousData != null) {
                            // One flag per day of the month, index 0 for day 1.
                            ArrayList<Boolean> BooleanList = continuousData.getBooleanList();
                            if (mDayArray != null && mDayArray.size() > 0) {
                                // Cells whose month equals the shown month minus or plus one are
                                // treated as padding and keep hasRecord false; the grid draws the
                                // record dot only for inMonth cells anyway.
                                int lastMonth = mCalendar.get(Calendar.MONTH) - 1;
                                int nextMonth = mCalendar.get(Calendar.MONTH) + 1;
                                for (int i = 0; i < mDayArray.size(); i++) {
                                    DayInfo dayInfo = mDayArray.get(i);
                                    int tempMonth = dayInfo.month;
                                    if (dayInfo != null) {
                                        if (tempMonth != lastMonth && tempMonth != nextMonth) {
                                            // Maps the day number to its flag, e.g. day 15 reads
                                            // index 14; days beyond the list's length keep their
                                            // flag.
                                            int day = dayInfo.day - 1;
                                            if (day >= 0 && day < BooleanList.size()) {
                                                dayInfo.hasRecord = BooleanList.get(day);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        //stop time manager
                        stopTimeOut();
                        // The grid is redrawn even when the packet is null, leaving every day
                        // unmarked because setCalendar reset the flags.
                        mCalendarAdapter.notifyDataSetChanged();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    //spinner 当前数据
    private ArrayList<Integer> spinnerDataList = new ArrayList<>();

    /**
     * 返回Event类型搜索结果集
     */
    private RecordSearchListener onReceiveCmdRecordSearchListener = new RecordSearchListener() {
        @Override
        public void onReceiveCmdRecordSearch(int filter, TimeRecordBlock recordSearchData) {
            // Filter 1 carries a record count for the type in mOptionType; a null block counts as
            // zero.
            switch (filter) {
                case 0:
                    break;
                case 1:
                    /* 处理Event类型获取指令 */
                    int totalCount = 0;
                    if (recordSearchData != null) {
                        totalCount = recordSearchData.readInt(TimeRecordBlock.recordCountField);
                    }
                    // The count is stored even when it is zero, but a type is added to the list
                    // only when it has records.
                    typeTotalDataCountMap.put(mOptionType, totalCount);
                    /* 重新获取各Event类型总条目数并重新获取Event列表 */
                    switch (mOptionType) {
                        case CONTINUOUS_RECORDING://连续录影
                            if (spinnerDataList != null) {
                                if (totalCount > 0) {
                                    spinnerDataList.add(CONTINUOUS_RECORDING);
                                }
                            }
                            getRequestRecordEvent(MOTION_DETECTION);
                            break;
                        case MOTION_DETECTION://动态侦测
                            if (spinnerDataList != null) {
                                if (totalCount > 0) {
                                    spinnerDataList.add(MOTION_DETECTION);
                                }
                            }
                            getRequestRecordEvent(AUDIO_DETECTION);
                            break;
                        case AUDIO_DETECTION://声音侦测
                            if (spinnerDataList != null) {
                                if (totalCount > 0) {
                                    spinnerDataList.add(AUDIO_DETECTION);
                                }
                            }
                            getRequestRecordEvent(MANUAL_RECORD);
                            break;
                        case MANUAL_RECORD://手动录影
                            if (spinnerDataList != null) {
                                if (totalCount > 0) {
                                    spinnerDataList.add(MANUAL_RECORD);
                                }
                            }
                            refreshSpinner(0);//0默认 refresh spinner
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * 返回Event类型搜索结果集
     */
    private RecordSearch6415Listener onReceiveCmdRecordSearch6415Listener = new RecordSearch6415Listener() {
        @Override
        public void onReceiveCmdRecordSearch6415(int filter, AltTimeRecordBlock recordSearchData) {
            // Handled as in onReceiveCmdRecordSearchListener, with the count read from the
            // alternate block.
            switch (filter) {
                case 0:
                    break;
                case 1:
                    /* 处理Event类型获取指令 */
                    int totalCount = 0;
                    if (recordSearchData != null) {
                        totalCount = recordSearchData.readInt(AltTimeRecordBlock.recordCountField);
                    }
                    typeTotalDataCountMap.put(mOptionType, totalCount);
                    /* 重新获取各Event类型总条目数并重新获取Event列表 */
                    switch (mOptionType) {
                        case CONTINUOUS_RECORDING://连续录影
                            if (spinnerDataList != null) {
                                if (totalCount > 0) {
                                    spinnerDataList.add(CONTINUOUS_RECORDING);
                                }
                            }
                            getRequestRecordEvent(BODY_DETECTION);
                            break;
                        case MANUAL_RECORD://手动录影
                            if (spinnerDataList != null) {
                                if (totalCount > 0) {
                                    spinnerDataList.add(MANUAL_RECORD);
                                }
                            }
                            refreshSpinner(0);//0默认 refresh spinner
                            break;
                        case BODY_DETECTION://人体侦测
                            if (spinnerDataList != null) {
                                if (totalCount > 0) {
                                    spinnerDataList.add(BODY_DETECTION);
                                }
                            }
                            getRequestRecordEvent(FACE_DETECTION);
                            break;
                        case FACE_DETECTION://人脸侦测
                            if (spinnerDataList != null) {
                                if (totalCount > 0) {
                                    spinnerDataList.add(FACE_DETECTION);
                                }
                            }
                            getRequestRecordEvent(AUDIO_DETECTION);
                            break;
                        case AUDIO_DETECTION://声音侦测
                            if (spinnerDataList != null) {
                                if (totalCount > 0) {
                                    spinnerDataList.add(AUDIO_DETECTION);
                                }
                            }
                            getRequestRecordEvent(MANUAL_RECORD);
                            break;
                    }
                    break;
            }
        }
    };

    //超时处理  时间格式设置
    private TimeOutListener mOnTimeOutListener = new TimeOutListener() {
        @Override
        public void onTimeOut() {
            // Used for the time-settings requests in getRequest and setRequest; a timeout reports
            // a failed time setup and leaves for the camera list, while the search timeouts only
            // show a message.
            Analytics.getInstance().trackDefaultEvent(
                    "Configuration",
                    "TimeSetup_changed_KO",
                    mRosterManager.getRosterInfo(mJid).getSerial(),
                    0L);
            notifyMessage(getString(R.string.error_service));
            AppNavigator.navigateToAndFinish(getActivity(), ViewFactory.ViewId.CAMERA_LIST, null);
        }
    };

    /**
     * 时间请求结果回调
     */
    IpcCallback mIpcRequestCallBack = new IpcCallback() {
        @Override
        public void onResult(int result) {
            try {
                // Results 0 and 1 both end by registering the SD listeners and starting the month
                // search; result 0 also stops the time-settings timeout first.
                switch (result) {
                    case 0:
                        //stop time manager
                        stopTimeOut();
                        initCallbackSD();
                        getRequestTimeSearch();
                        break;
                    case 1:
                        /**针对该机型固件这里需要做时区判断*/
                        if (mFirmwareVersion.equalsIgnoreCase("2.3_190403")) {
                            if (mIsSummerTime && mTimeZoneIndex > 36 && mTimeZoneIndex < 44) {
                                mTimeZoneIndex = mTimeZoneIndex + 7;
                                mIsSummerTime = false;
                                setRequest();
                                return;
                            }
                        }
                        initCallbackSD();
                        getRequestTimeSearch();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void setRequest() {
        // Arms the same timeout as getRequest, which leaves for the camera list if the camera does
        // not answer.
        startTimeOutCheck(mOnTimeOutListener);
        // P6410 models use their own zone name table; the name written below is the entry at
        // mTimeZoneIndex.
        if (NetworkUtils.isP6410Model(mModelName)) {
            mCurruentTimeZoneName = CameraConfigTimeSetupFragment.TIME_ZONE_NAME_6410;
        } else {
            mCurruentTimeZoneName = CameraConfigTimeSetupFragment.TIME_ZONE_NAME;
        }
        try {
            ConfigPacket packet = mDataManager.timeData;

            // Edits the date-time packet stored by dateTimeListener in place, setting the zone
            // index, its name and mode 1 for summer time or 0 otherwise, so the request manager
            // receives it through mDataManager.
            if (packet != null) {
                packet.setState(mTimeZoneIndex);
                packet.setName(mCurruentTimeZoneName[mTimeZoneIndex].toString());
                packet.setMode(mIsSummerTime == true ? 1 : 0);
            } else {
                // With no stored packet an error is shown and the screen closes to the camera
                // list.
                notifyMessage(getString(R.string.error_service));
                AppNavigator.navigateToAndFinish(getActivity(), ViewFactory.ViewId.CAMERA_LIST, null);
            }

            ArrayList<IntPair> datas = new ArrayList<>();
            new IntPair(1, 25);
            // A single request pair goes out here, against the two pairs getRequest sends.
            IntPair mStc = new IntPair(0, 18);
            datas.add(mStc);//设置时间类型
            mIpcRequestManager.start(datas, mDataManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取时间搜索命令request
     */
    private void getRequestTimeSearch() {
        try {
            // Clears the tapped-day highlight, since the grid is about to be remarked.
            if (mCalendarAdapter != null) {
                mCalendarAdapter.selectedPosition = DEFAULT_EVENT;
            }
            //当前月
            if (mCalendar != null) {
                // The month is Calendar's zero-based value and is sent as is; the reply lands in
                // onReceiveCmdTimeSearchListener.
                int year = mCalendar.get(Calendar.YEAR);
                int month = mCalendar.get(Calendar.MONTH);
                DatePacket dp = new DatePacket();
                dp.setYear(year);
                dp.setMonth(month);
                dp.enable();
                //超时判断
                startTimeOutCheck(new TimeOutListener() {
                    @Override
                    public void onTimeOut() {
                        // A missing reply only shows an error; the days stay unmarked.
                        notifyMessage(getString(R.string.error_service));
                    }
                });
                mXmppIPC.sendTimeSearch(dp, mJid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建当前月份clander基本信息
     */
    private void setCalendar(int amount, int month) {
        // amount shifts the year and month shifts the month; every caller passes amount 0.
        mCalendar.add(Calendar.YEAR, amount);
        mCalendar.add(Calendar.MONTH, month);
        // Month and year label without a day, set only when the view is bound and the text is not
        // blank.
        String month_year = DateUtils.formatDateTime(getActivity(), mCalendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);
        if (mMonthTextView != null && !NetworkUtils.isBlank(month_year)) {
            mMonthTextView.setText(month_year);
        }
        // mDayArray is rebuilt from scratch, so hasRecord marks from the last search are dropped
        // until the next time search answers.
        mDayArray.clear();
        // Weekday of the 7th, which is one weekday before the 1st, so dayOfWeek - 1 leading cells
        // fill a Monday-first row up to the 1st; e.g. a month whose 1st is a Sunday has a Saturday
        // 7th (7) and gets 6 leading cells.
        int dayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK);
        int maxDayOfCurrentMonth = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        /* 添加至array头部位空项['月份' 整月时不显示] */
        mCalendar.add(Calendar.MONTH, -1);
        // The calendar is one month back here, so the previous month's length, year and month are
        // read for the leading cells; across a year boundary they get the prior year.
        int maxDayOfPreviousMonth = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < dayOfWeek - 1; i++) {
            DayInfo dayInfo = new DayInfo();
            dayInfo.year = mCalendar.get(Calendar.YEAR);
            dayInfo.month = mCalendar.get(Calendar.MONTH);
            // Counts back to the previous month's last day: with 31 days and dayOfWeek 7 the six
            // cells are days 26 to 31.
            dayInfo.day = maxDayOfPreviousMonth - dayOfWeek + 2 + i;
            dayInfo.inMonth = false;
            dayInfo.hasRecord = false;
            mDayArray.add(dayInfo);
        }
        /* 添加整月数据 */
        mCalendar.add(Calendar.MONTH, 1);
        // Back on the shown month, one inMonth cell per day, numbered i + 1.
        for (int i = 0; i < maxDayOfCurrentMonth; i++) {
            DayInfo dayInfo = new DayInfo();
            dayInfo.year = mCalendar.get(Calendar.YEAR);
            dayInfo.month = mCalendar.get(Calendar.MONTH);
            dayInfo.day = i + 1;
            dayInfo.inMonth = true;
            dayInfo.hasRecord = false;
            mDayArray.add(dayInfo);
        }
        /* 添加数据尾部位空项['月份']  数据以每行7个单元格展示 */
        mCalendar.add(Calendar.MONTH, 1);
        // Trailing cells belong to the following month and are numbered from 1; e.g. 6 leading
        // cells plus a 30-day month make 36, so days 1 to 6 are added to reach 42.
        int i = 0;
        while (mDayArray.size() % 7 != 0) {
            DayInfo dayInfo = new DayInfo();
            dayInfo.year = mCalendar.get(Calendar.YEAR);
            dayInfo.month = mCalendar.get(Calendar.MONTH);
            dayInfo.day = ++i;
            dayInfo.inMonth = false;
            dayInfo.hasRecord = false;
            mDayArray.add(dayInfo);
        }
        // Returns the calendar to the shown month, still on day 7, which the rest of the class
        // expects.
        mCalendar.add(Calendar.MONTH, -1);
    }

    /**
     * item 点击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                // Ignores positions past the grid.
                if (mCalendarAdapter != null && mCalendarAdapter.getCount() > position) {
                    DayInfo dayInfo = mCalendarAdapter.getDay(position);
                    if (dayInfo == null) {
                        return;
                    }
                    // A padding cell switches month instead of selecting: the tapped date is
                    // compared with the 7th of the shown month, so a previous-month cell such as
                    // the 28th is earlier and moves back, while a next-month cell moves forward.
                    if (dayInfo.month != mCalendar.get(Calendar.MONTH)) {
                        Calendar tempCalendar = Calendar.getInstance();
                        tempCalendar.set(dayInfo.year, dayInfo.month, dayInfo.day);
                        moveCalendar(tempCalendar.getTimeInMillis() > mCalendar.getTimeInMillis() ? MOVE_NEXT_MONTH : MOVE_PREV_MONTH);
                    } else {
                        // Any in-month day is highlighted, but record searches start only when the
                        // time search marked the day.
                        mCalendarAdapter.selectedPosition = position;
                        mCalendarAdapter.notifyDataSetChanged();
                        if (dayInfo.hasRecord) {
                            // The list is emptied before the chain so types found for an earlier
                            // day do not carry over.
                            spinnerDataList.clear();
                            mDayInfo = dayInfo;
                            getRequestRecordEvent(CONTINUOUS_RECORDING);
                        } else {
                            spinnerDataList.clear();
                            refreshSpinner(DEFAULT_EVENT);//-1默认 refresh spinner
                        }
                        // The month part stays zero-based, so the fifteenth of the first month
                        // gives year + ".0.15".
                        mClickDate = dayInfo.year + "." + dayInfo.month + "." + dayInfo.day;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    private void getRequest() {
        // Reads the camera's time settings with two request pairs before any search on C6415
        // models; initCallbackTime must have created mIpcRequestManager first, and results arrive
        // in mIpcRequestCallBack and the listeners set there.
        startTimeOutCheck(mOnTimeOutListener);
        ArrayList<IntPair> datas = new ArrayList<>();
        IntPair mNtp = new IntPair(1, 24);
        IntPair mStc = new IntPair(1, 18);
        datas.add(mNtp);
        datas.add(mStc);//设置时间类型
        mIpcRequestManager.start(datas, mDataManager);
    }

    /**
     * refresh spinner
     */
    private void refreshSpinner(int index) {
        // Ends any pending timeout, so a completed record-search chain and a month change both
        // clear the running check.
        stopTimeOut();
        // index picks which type labels the button; a non-empty list with an index inside it
        // enables the type dialog and shows the event row, otherwise the button is blanked and
        // disabled and the date row returns.
        if (spinnerDataList != null && spinnerDataList.size() > 0 && spinnerDataList.size() > index) {
            int position = spinnerDataList.get(index);
            typeButton.setText(getString(SPINNER_RESOURCE[position]));
            // A new dialog is built on each call so it lists the current types.
            mEventTypeDialog = new EventTypeDialog(getActivity(), spinnerDataList);
            mEventTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    //dismiss 后恢复 mPopupManager
                    mPopupManager.enabled = true;
                }
            });
            typeButton.setEnabled(true);
            selectDayInfo.setVisibility(View.GONE);
            selectDayEvent.setVisibility(View.VISIBLE);
        } else {
            typeButton.setText("");
            typeButton.setEnabled(false);
            selectDayInfo.setVisibility(View.VISIBLE);
            selectDayEvent.setVisibility(View.GONE);
        }
    }

    /**
     * CalendarAdapter Calendar实体定义
     */
    public final class DayInfo {
        int year;
        /**
         * Zero-based, as Calendar.MONTH.
         */
        int month;
        int day;
        /**
         * True only for days of the shown month; padding cells are false.
         */
        boolean inMonth;
        /**
         * Set from the month's time search; drawn as a dot only on in-month cells.
         */
        boolean hasRecord;
    }

    /**
     * @desc: SD卡某一天具体event类型
     */
    EventTypeDialog mEventTypeDialog = null;

    final class EventTypeDialog extends Dialog {
        /**
         * Lists the given event types; picking one relabels the type button through
         * refreshSpinner, opens the SD event list screen for the tapped day with that type and its
         * stored count, then closes.
         */
        EventTypeDialog(Context context, final ArrayList<Integer> items) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.sd_option_layout);
            ListView listView = findViewById(R.id.sdoption_listview);
            listView.setAdapter(new EventTypeAdapter(getActivity(), items));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    if (items != null && items.size() > 0) {
                        //修改自定义的spinner
                        refreshSpinner(position);
                        //given event type
                        int option = items.get(position);
                        Bundle args = new Bundle();
                        args.putString("JID", mJid);
                        args.putString("extrasDate", mClickDate);
                        args.putString("privateKey", mPrivateKey);
                        args.putInt("extrasEventStatus", option);
                        // The map lookup is unboxed to int; it holds a count for each listed type,
                        // because each type is stored in the map before it joins the list.
                        args.putInt("extrasEventTotalDataCount", typeTotalDataCountMap.get(option));
                        AppNavigator.navigateTo(getActivity(), ViewFactory.ViewId.CAMERA_EVENT_SD_LIST, args);
                        dismiss();
                    }
                }
            });
        }
    }

    final class EventTypeAdapter extends ArrayAdapter<Integer> {
        private final LayoutInflater inflater;
        private final int layoutResId;
        private ArrayList<Integer> items;

        EventTypeAdapter(Context context, ArrayList<Integer> items) {
            super(context, R.layout.tx_command_value_item, items);
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.layoutResId = R.layout.tx_command_value_item;
            this.items = items;
        }

        @Override
        public int getCount() {
            // Counts from the held list, 0 when it is null.
            return items == null ? 0 : items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one; each row shows the SPINNER_RESOURCE label for
            // its type code.
            View view = convertView;
            if (null == view) {
                view = inflater.inflate(layoutResId, parent, false);
            }
            int option = items.get(position);
            TextView tv = view.findViewById(R.id.tx_value_item_title);
            tv.setText(getString(SPINNER_RESOURCE[option]));
            return view;
        }
    }

    /**
     * CalendarAdapter
     */
    public final class CalendarAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        //选中位置, -1 为未选中
        int selectedPosition = DEFAULT_EVENT;

        @Override
        public Object getItem(int i) {
            return getDay(i);
        }

        CalendarAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads mDayArray directly, so notifyDataSetChanged must follow any change made by
            // setCalendar or a search response.
            return mDayArray.size();
        }

        public DayInfo getDay(int index) {
            return mDayArray.get(index);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            DayViewHolder dayViewHolder;
            // The holder keeps the views and the inflated text colors so recycled cells can be
            // reset.
            if (null == convertView) {
                LayoutInflater layoutInflater =
                        (LayoutInflater) getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.calendar_gridview_dayitem, parent, false);
                dayViewHolder = new DayViewHolder();
                dayViewHolder.icon = (convertView.findViewById(R.id.dayinfo_imageview));
                dayViewHolder.dateText = (convertView.findViewById(R.id.dayinfo_dataTextView));
                // Saved so an in-month cell reused after showing a padding cell gets its normal
                // colors back.
                dayViewHolder.defaultTextColors = dayViewHolder.dateText.getTextColors();
                convertView.setTag(dayViewHolder);
            } else {
                dayViewHolder = (DayViewHolder) convertView.getTag();
            }
            //默认选中图片隐藏
            dayViewHolder.icon.setSelected(false);
            dayViewHolder.dateText.setSelected(false);
            DayInfo mDayInfo = null;
            if (mDayArray != null) {
                mDayInfo = mDayArray.get(position);
            }
            if (mDayInfo == null) return convertView;
            dayViewHolder.dateText.setText("" + mDayInfo.day);
            //选中时设置选中状态
            if (selectedPosition >= 0 && position == selectedPosition) {
                dayViewHolder.dateText.setSelected(true);
                dayViewHolder.icon.setSelected(true);
            } else {
                dayViewHolder.dateText.setSelected(false);
                dayViewHolder.icon.setSelected(false);
            }
            // Date getters count years from 1900 and months from 0, so the month compares directly
            // with the zero-based DayInfo month.
            Date today = new Date();
            //today 和day 相同加粗    //年需要加上1900
            if (mDayInfo.year == (today.getYear() + 1900) && mDayInfo.month == today.getMonth() && mDayInfo.day == today.getDate()) {
                dayViewHolder.dateText.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                dayViewHolder.dateText.setTypeface(Typeface.DEFAULT);
            }
            //本月日期: 有录像显示标记, 否则透明
            if (mDayInfo.inMonth) {
                // In-month days use the default colors and show the red dot when the time search
                // marked them.
                dayViewHolder.dateText.setTextColor(dayViewHolder.defaultTextColors);
                if (mDayInfo.hasRecord) {
                    dayViewHolder.icon.setBackgroundResource(R.drawable.red_circle_point);
                } else {
                    dayViewHolder.icon.setBackgroundResource(R.color.approx_transparent);
                    dayViewHolder.dateText = (convertView.findViewById(R.id.dayinfo_dataTextView));
                }
            } else {//其它日期透明色
                // Padding cells never show a dot and use the calendar text color.
                dayViewHolder.icon.setBackgroundResource(R.color.approx_transparent);
                dayViewHolder.dateText.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.calendar_text_color));
            }
            return convertView;
        }

        final class DayViewHolder {
            TextView dateText;
            ImageView icon;
            ColorStateList defaultTextColors;
        }
    }

    /**
     * 获取系统信息(固件版本)
     */
    private SystemListener systemListener = new SystemListener() {
        @Override
        public void onReceiveCmdSystem(int filter, ExtendedBlock systemData6410) {
            switch (filter) {
                case 0:
                    break;
                case 1:  /*结果集*/
                    // Stores the system block in mDataManager and reads the firmware version that
                    // mIpcRequestCallBack checks.
                    mDataManager.systemData = systemData6410;
                    mFirmwareVersion = systemData6410.readString(ExtendedBlock.codeField);
                    break;
            }
        }
    };

    /**
     * 用户信息回调
     */
    private DiscoveryCallback onReceiveCmdUserListener = new DiscoveryCallback() {
        @Override
        public void onReceiveCmdUser(int filter, String usersid, LabelBlock userData) {
            switch (filter) {
                case 0:/* 设置Label */
                    break;
                case 1:/* 获取Label */
                    if (userData != null) {
                        try {
                            // Reads the label field from the response; a null block is skipped and
                            // read errors are only logged.
                            String currentLabel = userData.readString(LabelBlock.labelField);
                            boolean isLabel = mPrivateKey.equals(currentLabel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

        }
    };

    /**
     * 时间信息回调
     */
    private DateTimeListener dateTimeListener = new DateTimeListener() {
        @Override
        public void onReceiveCmdDateTime(int filter, ConfigPacket dateTime) {
            switch (filter) {
                case 0: /* request */

                    break;
                case 1: /* response */
                    try {
                        if (dateTime != null) {//判断
                            // Stores the response so setRequest can edit it in place and send it
                            // again.
                            mDataManager.timeData = dateTime;//添加date 时间示例
                            //时区索引
                            ConfigPacket packet = mDataManager.timeData;
                            // The state field holds the time zone index, later used to index the
                            // zone name table.
                            int hour = packet.readInt(ConfigPacket.stateField);
                            //1 夏令; 其他非夏令
                            int mode = packet.readInt(ConfigPacket.modeField);
                            // Mode 1 means summer time; any other value clears the flag.
                            mIsSummerTime = mode == 1 ? true : false;
                            mTimeZoneIndex = hour;
                        } else {
                            // A null response shows an error and leaves for the camera list.
                            notifyMessage(getString(R.string.error_service));
                            AppNavigator.navigateToAndFinish(getActivity(), ViewFactory.ViewId.CAMERA_LIST, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    };


}
