/*
 * Shows one day's recorded camera events from storage as a list and a timeline, and opens playback
 * for a chosen event. loadComponents reads the day, camera id and event type from the arguments
 * and wires the views. It then registers one of two record-search listeners, chosen by model, and
 * sends the first search request under the TIMELINE_TIME_OUT timer. The listener requests further
 * pages until the expected total is covered, turns the collected start and end times into
 * TimeRange entries in the static mTimeList, and sets mCurrentCalendar to the first start. The
 * picker, timeline, arrow buttons and list all move or read that one position. Playback goes
 * through mLiveCertificateMgr, whose callback builds the bundle for the player view.
 */
package com.cysatro.android.mycontrol.fragments;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.priveria.shc.main.playback.SearchTimeLineView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TreeMap;

import unnamed.AgendaAdapter;
import unnamed.Analytics;
import unnamed.AppNavigator;
import unnamed.TimeOutListener;
import unnamed.TimeRecordBlock;
import unnamed.AltTimeRecordBlock;
import unnamed.DayRangeBlock;
import unnamed.DayRangeBlockExt;
import unnamed.CertificateCallback;
import unnamed.TimeUpdateListener;
import unnamed.TimeRange;
import unnamed.ToastUtil;
import unnamed.NetworkUtils;
import unnamed.CloudRecordService;
import unnamed.IpcListenerSet;
import unnamed.RecordSearchDetailListener;
import unnamed.RecordSearchDetail6415Listener;

/**
 * Implements TimeUpdateListener so the timeline, registered in initTimeLine, can report a new
 * position in seconds of the day through onUpdateTime.
 */
public class CameraEventSdListFragment extends CameraBaseFragment implements TimeUpdateListener {
    private static final String TAG = CameraEventSdListFragment.class.getSimpleName();
    /**
     * Bundle key for the event type read into mOptionType; its value picks the event token sent in
     * each search request.
     */
    public static final String EXTRAS_EVENT_STATUS = "extrasEventStatus";
    /**
     * Bundle key for the number of records expected for the day; the record listeners divide it by
     * MAX_PAGE_RESULT_COUNT to know how many pages to request.
     */
    public static final String EXTRAS_EVENT_TOTAL_DATA_COUNT = "extrasEventTotalDataCount";
    /**
     * Passed to startTimeOutCheck before each search request; if no final page arrives in time,
     * onTimeOutListener shows an error and leaves the screen.
     */
    private static final int TIMELINE_TIME_OUT = 30000;

    /**
     * Static, so the list outlives any single fragment instance. onBackPressed and onUserStop set
     * it to null, and the listeners and initData recreate it. getPlayTime and
     * getPlayTimePosition read it without a null check, so they must run only while it is
     * populated. getSearchEvent returns null while it is null or empty.
     */
    public static ArrayList<TimeRange> mTimeList = new ArrayList<TimeRange>();

    @BindView(R.id.textCurrentDate)
    protected TextView mCurrentDateTextView;

    @BindView(R.id.textEventTime)
    protected TextView mEventTimeTextView;

    @BindView(R.id.imageButtonPlay)
    protected ImageButton mPlayImageButton;

    @BindView(R.id.imageButtonPrevEvent)
    protected Button mPrevEventButton;

    @BindView(R.id.buttonNextEvent)
    protected Button mNextEventButton;

    @BindView(R.id.timeView)
    protected SearchTimeLineView mTimeView;

    @BindView(R.id.listEvents)
    protected ListView mListEvents;

    /**
     * Holds the raw year.month.day argument until initData reformats it as dd.MM.yyyy for
     * mCurrentDateTextView.
     */
    private String mCurrentDate = null;
    /**
     * The same day as yyyy.MM.dd, put under extrasDate in every playback bundle.
     */
    private String mCurrentDateToSend = null;
    private String mJid = null;
    private String mPrivateKey = null;
    private String mModelName = null;

    /**
     * Current playback position. It is set from the first range start with milliseconds zeroed,
     * then moved only through changeTime, which keeps its date and replaces hour, minute and
     * second. getPlayTimePosition, getPlayTime and moveEventArrow match ranges by exact
     * millisecond equality with it, so a position between range starts matches none.
     */
    private GregorianCalendar mCurrentCalendar;
    /**
     * At most one picker is kept; a new click dismisses the previous one before opening another.
     */
    private TimePickerDialog mTimePickerDialog = null;


    /**
     * Singleton taken in initCallback and used to send every search request, so it must be set
     * before getRequestRecordDetailEvent runs; loadComponents ensures this by its call order.
     */
    private CloudRecordService mXmppIPC = null;
    /**
     * Year, month and day parsed from the date argument. mMonth is handed to Date as a zero-based
     * month, so getPlayTime adds one when printing it; a stored 4 prints as 05.
     */
    private int mYear = 0;
    private int mMonth = 0;
    private int mDay = 0;
    /**
     * Page of the record search currently requested.
     */
    private int mPageNumber = 1;

    /**
     * Event type from the arguments; getRequestRecordDetailEvent maps it to a model-specific event
     * token, and AgendaAdapter receives it as well.
     */
    private int mOptionType = 0;
    /**
     * Records per page. With mTotalDataCount 1700, 1700 / 800 is 2 with remainder 100, so the
     * listeners compute 3 pages and request pages 2 and 3 after the first.
     */
    public static final int MAX_PAGE_RESULT_COUNT = 800;

    /**
     * Expected record count for the day. With 0 or a missing argument the page count is 0, which
     * is not greater than mPageNumber 1, so the first reply is treated as the last.
     */
    private int mTotalDataCount = 0;

    /**
     * Passed to loadRecords for every page and to collectTimes on the last one; nothing in this
     * class clears it between pages or searches.
     */
    final TreeMap<Long, TimeRange> mSortMap = new TreeMap<Long, TimeRange>();

    /**
     * Created in initUI with an empty list and refilled by refreshUI; item clicks read rows from
     * it by position.
     */
    AgendaAdapter mAdapter = null;
    /**
     * Replaced in initData by the parsed day at local midnight and handed to AgendaAdapter.
     */
    Date date = new Date();

    // -------- TIME PICKER --------//
    private static final int START_TIME_NONE = -1;

    /**
     * 선택된 시간 보여줌.
     */
    private TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Log.e(TAG, "== onTimeSetListener hourOfDay = " + hourOfDay + "   ,minute = " + minute);

            // Snaps the pick to a recorded range. With ranges 10:00:00-10:05:00 and
            // 11:00:00-11:02:00, picking 10:03 returns the 10:00:00 start, while 10:30 falls in no
            // range and shows the not-found toast.
            GregorianCalendar searchEvent = getSearchEvent(hourOfDay, minute, 0);

            if (searchEvent != null) {
                int h = searchEvent.get(GregorianCalendar.HOUR_OF_DAY);
                int m = searchEvent.get(GregorianCalendar.MINUTE);
                int s = searchEvent.get(GregorianCalendar.SECOND);

                // Must run before getPlayTime. It sets mCurrentCalendar to the matched range's
                // start, and getPlayTime finds its range by comparing against mCurrentCalendar.
                // Seconds are taken from the range start, so the range is matched there.
                changeTime(h, m, s);

                // Continuing the example, getPlayTime(10, 3) finds the range starting at 10:00:00
                // and returns strings ending in T100300Z and T100500Z, so playback begins at the
                // picked minute rather than at the range start.
                String[] startTimeAndEndTime = getPlayTime(hourOfDay, minute);
                String playbackStartTime = null;
                String playbackEndTime = null;

                if (startTimeAndEndTime != null && startTimeAndEndTime.length > 1) {
                    playbackStartTime = startTimeAndEndTime[0];
                    playbackEndTime = startTimeAndEndTime[1];
                }

                // The two-argument overload looks up the list index itself once the certificate
                // check succeeds.
                playPlaybackLive(playbackStartTime, playbackEndTime);
            } else {
                // No recorded range contains the picked time, so the position is not moved and no
                // playback starts.
                ToastUtil.makeToast(getActivity().getApplicationContext(), getString(R.string.error_not_found_match_time), Toast.LENGTH_LONG);
                ToastUtil.prepare();
                ToastUtil.show();
            }
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only these four ids are handled; a click from any other view does nothing.
            switch (v.getId()) {
                case R.id.fragment_search_play_image_button:  //play
                    clickPlayButton();
                    break;
                case R.id.fragment_camera_event_list_current_time_text_view:
                    /**
                     * 시간 설정 TimePickerDlalog 노출
                     */
                    int hourOfDay = 0;
                    int minute = 0;
                    if (mCurrentCalendar != null) {
                        hourOfDay = mCurrentCalendar.get(GregorianCalendar.HOUR_OF_DAY);
                        minute = mCurrentCalendar.get(GregorianCalendar.MINUTE);
                    }

                    if (mTimePickerDialog != null) {
                        mTimePickerDialog.dismiss();
                        mTimePickerDialog = null;
                    }


                    // The last argument selects 24-hour display, matching the zero-padded HH:mm:ss
                    // text written by setTimeTextView.
                    mTimePickerDialog = new TimePickerDialog(CameraEventSdListFragment.this.getActivity(), onTimeSetListener, hourOfDay, minute, true);
                    mTimePickerDialog.setTitle(null);
                    mTimePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mPopupManager.enabled = true;
                        }
                    });
                    mTimePickerDialog.show();
                    // mPopupManager stays disabled while the picker is open; the dismiss listener
                    // re-enables it, and it also runs when a later click dismisses this dialog
                    // before opening the next.
                    mPopupManager.enabled = false;
                    break;
                case R.id.fragment_search_next_event_button:
                    moveEventArrow(true);
                    break;
                case R.id.fragment_search_prev_event_button:
                    moveEventArrow(false);
                    break;
            }
        }
    };

    @Override
    public void loadComponents() {
        // Order matters: initData fills the id, model and date that initUI, initCallback and the
        // request read, and initCallback registers the listener before the request whose reply it
        // handles is sent.
        initData();
        initUI();
        initTimeLine();
        initCallback();
        getRequestRecordDetailEvent(mOptionType);
    }


    @Override
    public void onBackPressed() {
        // Clears and drops the shared static list when leaving the screen; initData or the next
        // final page of a search recreate it.
        if (mTimeList != null) {
            mTimeList.clear();
            mTimeList = null;
        }
    }

    private void initData() {
        try {
            // Paging restarts at page 1 and the shared list is emptied before the new day's
            // results arrive.
            mPageNumber = 1;
            if (mTimeList == null) {
                mTimeList = new ArrayList<TimeRange>();
            } else {
                mTimeList.clear();
            }

            Bundle bundle = getArguments();

            if (bundle != null) {
                mJid = bundle.getString("JID");
                mPrivateKey = bundle.getString("privateKey");

                mOptionType = bundle.getInt(EXTRAS_EVENT_STATUS);
                mTotalDataCount = bundle.getInt(EXTRAS_EVENT_TOTAL_DATA_COUNT);
                mCurrentDate = bundle.getString("extrasDate");

                // The date argument must be year.month.day with numeric parts; a missing argument
                // or bad part throws, is caught below and printed, and leaves the fields not yet
                // reached at their earlier values. split takes a regex, so the dot is escaped; an
                // unescaped dot would match every character.
                String[] splitCurrentDate = mCurrentDate.split("\\.");
                mYear = Integer.parseInt(splitCurrentDate[0]);
                mMonth = Integer.parseInt(splitCurrentDate[1]);
                mDay = Integer.parseInt(splitCurrentDate[2]);
                // Date counts years from 1900, hence the subtraction; this one object feeds both
                // formatted strings below and the adapter.
                date = new Date(mYear - 1900, mMonth, mDay);


                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
                SimpleDateFormat dateformatJava = new SimpleDateFormat("dd.MM.yyyy");
                mCurrentDate = dateformatJava.format(date);
                mCurrentDateToSend = sdf.format(date);
            }

            // The model name decides which search protocol and listener initCallback and
            // getRequestRecordDetailEvent use; it stays null when the id is blank.
            if (NetworkUtils.isBlank(mJid) == false) {
                mModelName = mRosterManager.getModelName(mJid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        // Needs a roster entry for mJid, because its nickname here and its serial below are read
        // without a null check.
        setSubheaderLabel(mRosterManager.getRosterInfo(mJid).getNickName());
        if (NetworkUtils.isBlank(mCurrentDate) == false) {
            mCurrentDateTextView.setText(mCurrentDate);
        }
        mEventTimeTextView.setOnClickListener(onClickListener);
        mPlayImageButton.setOnClickListener(onClickListener);
        mPrevEventButton.setOnClickListener(onClickListener);
        mNextEventButton.setOnClickListener(onClickListener);
        // The adapter starts empty; refreshUI hands it mTimeList once the last page of results has
        // arrived.
        mAdapter = new AgendaAdapter(this, date, mOptionType);
        mAdapter.init(getActivity(), new ArrayList<TimeRange>());
        mListEvents.setAdapter(mAdapter);
        Analytics.getInstance().trackDefaultEvent("playback",
                "SD_ListEvents_OK",
                mRosterManager.getRosterInfo(mJid).getSerial(), 1);
        // A tapped row opens playback for that list position with no explicit start or end time,
        // so the player gets only extrasPlayBackPlayPosition to locate the event.
        mListEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                int serv = mAdapter.getItem(position).startTime.get(GregorianCalendar.HOUR_OF_DAY);
                int serm = mAdapter.getItem(position).startTime.get(GregorianCalendar.MINUTE);
                int sers = mAdapter.getItem(position).startTime.get(GregorianCalendar.SECOND);

                int erv = mAdapter.getItem(position).endTime.get(GregorianCalendar.HOUR_OF_DAY);
                int erm = mAdapter.getItem(position).endTime.get(GregorianCalendar.MINUTE);
                int ers = mAdapter.getItem(position).endTime.get(GregorianCalendar.SECOND);

                playPlaybackLive(null, null, position);

            }
        });
    }

    private void initTimeLine() {
        // The timeline reports the user's moves back through onUpdateTime.
        mTimeView.setITimeLineCallBack(this);
    }

    @Override
    public void initCallback() {
        if (mXmppIPC == null) {
            mXmppIPC = CloudRecordService.getInstance();
        }

        IpcListenerSet tmpCallback = new IpcListenerSet();

        // Only one of the two listener fields is filled, chosen by the same isC6415Model test that
        // getRequestRecordDetailEvent uses to pick the request, so each request type has its
        // matching listener registered.
        if (NetworkUtils.isC6415Model(mModelName)) {
            tmpCallback.onReceiveCmdRecordSearchDetail6415Listener = OnReceiveCmdRecordSearchDetail6415Listener;
        } else {
            tmpCallback.onReceiveCmdRecordSearchDetailListener = onReceiveCmdRecordSearchDetailListener;
        }
        mReceiveChatManager.setIceCallback(getActivity(), tmpCallback);
    }

    public void refreshUI() {
        // Hands the current ranges to both the timeline and the list, then redraws the position
        // and time text through changeTime.
        mTimeView.setTimeLineDataList(mTimeList);
        mAdapter.setList(mTimeList);
        mAdapter.notifyDataSetChanged();
        mListEvents.setVisibility(View.VISIBLE);
        mListEvents.requestLayout();
        int initH = 0;
        int initM = 0;
        int initS = 0;
        // Keeps the position at the first range's start stored by the listener, or 00:00:00 when
        // no position is loaded.
        if (mCurrentCalendar != null) {
            initH = mCurrentCalendar.get(GregorianCalendar.HOUR_OF_DAY);
            initM = mCurrentCalendar.get(GregorianCalendar.MINUTE);
            initS = mCurrentCalendar.get(GregorianCalendar.SECOND);
        }
        changeTime(initH, initM, initS);
    }

    private void getRequestRecordDetailEvent(int optionType) {
        Log.i(TAG, "year = " + mYear + " ,month = " + mMonth + " , day = " + mDay);

        // Both blocks are built but only one is filled and sent, chosen by isC6415Model. Either
        // block covers just the day from initData; the page number goes in through setChannel and
        // the event token through setLevel, as the log lines read back.
        DayRangeBlock searchData = new DayRangeBlock();
        DayRangeBlockExt searchData6415 = new DayRangeBlockExt();
        // Default token. In the 6415 branch an optionType outside 0 to 3 keeps it, while the other
        // two branches map such a value to 3 through their default case.
        int eventToken = 13;


        if (NetworkUtils.isC6415Model(mModelName) == false) {
            searchData.setStartDate(mYear, mMonth, mDay);
            searchData.setEndDate(mYear, mMonth, mDay);

            // In the older protocol options 1 and 2 give the same token for every model, while
            // options 0 and 3 give different tokens for FHD and other models.
            if (NetworkUtils.isFhdModel(mModelName) == true) {
                switch (optionType) {

                    case 0:
                        eventToken = 9;
                        break;
                    case 1:
                        eventToken = 3;
                        break;
                    case 2:
                        eventToken = 7;
                        break;
                    case 3:
                        eventToken = 8;
                        break;
                    default:
                        eventToken = 3;
                        break;
                }

            } else {
                switch (optionType) {
                    case 0:
                        eventToken = 10;
                        break;
                    case 1:
                        eventToken = 3;
                        break;
                    case 2:
                        eventToken = 7;
                        break;
                    case 3:
                        eventToken = 9;
                        break;
                    default:
                        eventToken = 3;
                        break;
                }

            }
        } else {
            searchData6415.setModel(mModelName);

            searchData6415.setStartDate(mYear, mMonth, mDay);
            searchData6415.setEndDate(mYear, mMonth, mDay);

            switch (optionType) {
                case 0:
                    eventToken = 10;
                    break;
                case 1:
                    eventToken = 13;
                    break;
                case 2:
                    eventToken = 5;
                    break;
                case 3:
                    eventToken = 12;
                    break;
            }
        }

        if (NetworkUtils.isC6415Model(mModelName)) {

            searchData6415.setChannel(mPageNumber);
            searchData6415.setLevel(eventToken);
            Log.i(TAG, "searchData.getPageNo() = " + searchData6415.readInt(DayRangeBlockExt.channelField));
            Log.i(TAG, "getEventToken = " + searchData6415.readInt(DayRangeBlockExt.levelField));
        } else {
            searchData.setChannel(mPageNumber);
            searchData.setLevel(eventToken);
            Log.i(TAG, "searchData.getPageNo() = " + searchData.readInt(DayRangeBlock.channelField));
            Log.i(TAG, "getEventToken = " + searchData.readInt(DayRangeBlock.levelField));
        }
        // The timer starts before the request is sent, so a reply that never arrives still ends
        // the wait; each intermediate page stops it and the next call here starts a fresh one.
        startTimeOutCheck(TIMELINE_TIME_OUT, onTimeOutListener);

        if (NetworkUtils.isC6415Model(mModelName)) {
            mXmppIPC.requestRecordSearchDetail6415(searchData6415, mJid);
        } else {
            mXmppIPC.requestRecordSearchDetail(searchData, mJid);
        }
    }

    private TimeOutListener onTimeOutListener = new TimeOutListener() {
        @Override
        public void onTimeOut() {
            // Runs only when no final page arrived in time; nothing happens once the fragment is
            // detached, since getActivity is then null.
            if (getActivity() != null) {
                ToastUtil.makeToast(getActivity().getApplicationContext(), getString(R.string.error_not_operating_smp), Toast.LENGTH_LONG);
                ToastUtil.show();
                getActivity().onBackPressed();
            }
        }
    };

    //6410
    private RecordSearchDetailListener onReceiveCmdRecordSearchDetailListener = new RecordSearchDetailListener() {
        @Override
        public void onReceiveCmdRecordSearchDetail(int filter, TimeRecordBlock recordSearchData) {
            // Only filter 1 is handled. Any other code leaves the list and the running timer as
            // they are, so the timeout listener fires after 30 s.
            if (filter == 0) {
            } else if (filter == 1) {
                if (recordSearchData != null) {

                    // Every page's block is loaded into the same mSortMap, which is not cleared
                    // between pages, and collectTimes reads that map only after the last page.
                    recordSearchData.loadRecords(mSortMap);

                    if (mTimeList == null) {
                        mTimeList = new ArrayList<TimeRange>();
                    }

                    /**
                     * 특정 날짜에 데이타 수가 800개가 넘으면 다시 xmpp 쏴줌.
                     */

                    int resultCount = 0;
                    resultCount = recordSearchData.readInt(TimeRecordBlock.recordCountField);
                    // Ceiling division: the remainder check adds a page for a partial last one, so
                    // 1600 records give exactly 2 pages and 1601 give 3.
                    int pageCount = mTotalDataCount / MAX_PAGE_RESULT_COUNT;
                    if (mTotalDataCount % MAX_PAGE_RESULT_COUNT > 0) {
                        pageCount++;
                    }
                    Log.i(TAG, "resultCount = " + resultCount + " , mTotalDataCount = " + mTotalDataCount + " , totalPageCount = " + pageCount + " , mPageNumber = " + mPageNumber);
                    // More pages are expected: stop the timer, advance the page counter and
                    // request the next page; the list and UI stay untouched until the final page.
                    if (pageCount > mPageNumber) {
                        stopTimeOut(false);

                        mPageNumber = mPageNumber + 1;
                        getRequestRecordDetailEvent(mOptionType);
                        return;
                    } else {
                        // Resetting to 1 lets a later search start again from the first page.
                        mPageNumber = 1;

                        if (mSortMap == null) {
                            return;
                        }

                        Log.i(TAG, "mSortMap.size() = " + mSortMap.size());
                        recordSearchData.collectTimes(mSortMap);
                        ArrayList<GregorianCalendar> startTimes = recordSearchData.startTimes;
                        ArrayList<GregorianCalendar> endTimes = recordSearchData.endTimes;

                        // Range i pairs startTimes[i] with endTimes[i], so endTimes must hold at
                        // least as many entries as startTimes; a pair with a null side is skipped.
                        if (startTimes != null && endTimes != null && !startTimes.isEmpty()) {
                            //년월일
                            GregorianCalendar startTime = startTimes.get(0);
                            if ((mCurrentCalendar != null)) {
                                mCurrentCalendar = null;
                            }
                            // A fresh calendar at the first start with milliseconds zeroed,
                            // because position matching compares whole milliseconds against the
                            // range starts.
                            mCurrentCalendar = new GregorianCalendar();
                            mCurrentCalendar.set(startTime.get(GregorianCalendar.YEAR), startTime.get(GregorianCalendar.MONTH), startTime.get(GregorianCalendar.DAY_OF_MONTH), startTime.get(GregorianCalendar.HOUR_OF_DAY), startTime.get(GregorianCalendar.MINUTE), startTime.get(GregorianCalendar.SECOND));
                            mCurrentCalendar.set(GregorianCalendar.MILLISECOND, 0);

                            for (int i = 0; i < startTimes.size(); i++) {

                                GregorianCalendar start = startTimes.get(i);
                                GregorianCalendar end = endTimes.get(i);

                                if (start != null && end != null) {
                                    TimeRange TimeRange = new TimeRange();
                                    TimeRange.startTime = start;
                                    TimeRange.endTime = end;
                                    // Entries are appended; the list is emptied in initData, not
                                    // here.
                                    mTimeList.add(TimeRange);
                                }
                            }
                        }
                    }
                }
                // Runs for every filter 1 reply that ends the paging, including a null block, so
                // the UI is refreshed and the timer stopped even when nothing was loaded.
                refreshUI();
                stopTimeOut();
            }
        }
    };


    //C6415
    private RecordSearchDetail6415Listener OnReceiveCmdRecordSearchDetail6415Listener = new RecordSearchDetail6415Listener() {

        @Override
        public void onReceiveCmdRecordSearchDetail6415(int filter, AltTimeRecordBlock recordSearchData) {
            // Mirrors the 6410 listener for the 6415 block type: only filter 1 is handled, with
            // the same paging rule, the same position reset and the same list building, and any
            // other code leaves the timer running.
            if (filter == 0) {

            } else if (filter == 1) {
                if (recordSearchData != null) {

                    recordSearchData.loadRecords(mSortMap);

                    if (mTimeList == null) {
                        mTimeList = new ArrayList<TimeRange>();
                    }

                    /**
                     * 특정 날짜에 데이타 수가 800개가 넘으면 다시 xmpp 쏴줌.
                     */

                    int resultCount = 0;
                    resultCount = recordSearchData.readInt(AltTimeRecordBlock.recordCountField);

                    int pageCount = mTotalDataCount / MAX_PAGE_RESULT_COUNT;
                    if (mTotalDataCount % MAX_PAGE_RESULT_COUNT > 0) {
                        pageCount++;
                    }

                    Log.i(TAG, "resultCount = " + resultCount + " , mTotalDataCount = " + mTotalDataCount + " , totalPageCount = " + pageCount + " , mPageNumber = " + mPageNumber);
                    if (pageCount > mPageNumber) {
                        stopTimeOut(false);

                        mPageNumber = mPageNumber + 1;
                        getRequestRecordDetailEvent(mOptionType);
                        return;
                    } else {
                        mPageNumber = 1;

                        if (mSortMap == null) {
                            return;
                        }

                        Log.i(TAG, "mSortMap.size() = " + mSortMap.size());
                        // As in the other listener, ranges are read only after the final page,
                        // from the map every page was loaded into.
                        recordSearchData.collectTimes(mSortMap);
                        ArrayList<GregorianCalendar> startTimes = recordSearchData.startTimes;
                        ArrayList<GregorianCalendar> endTimes = recordSearchData.endTimes;

                        if (startTimes != null && endTimes != null && !startTimes.isEmpty()) {
                            //년월일
                            GregorianCalendar startTime = startTimes.get(0);
                            if ((mCurrentCalendar != null)) {
                                mCurrentCalendar = null;
                            }
                            mCurrentCalendar = new GregorianCalendar();
                            // Milliseconds are zeroed here too, so the exact comparisons in
                            // getPlayTimePosition, getPlayTime and moveEventArrow can match this
                            // start.
                            mCurrentCalendar.set(startTime.get(GregorianCalendar.YEAR), startTime.get(GregorianCalendar.MONTH), startTime.get(GregorianCalendar.DAY_OF_MONTH), startTime.get(GregorianCalendar.HOUR_OF_DAY), startTime.get(GregorianCalendar.MINUTE), startTime.get(GregorianCalendar.SECOND));
                            mCurrentCalendar.set(GregorianCalendar.MILLISECOND, 0);

                            for (int i = 0; i < startTimes.size(); i++) {


                                GregorianCalendar start = startTimes.get(i);
                                GregorianCalendar end = endTimes.get(i);

                                if (start != null && end != null) {
                                    TimeRange TimeRange = new TimeRange();
                                    TimeRange.startTime = start;
                                    TimeRange.endTime = end;
                                    mTimeList.add(TimeRange);
                                }
                            }
                        }
                    }
                }
                // The UI refresh and timer stop run even when the block was null.
                refreshUI();
                stopTimeOut();
            }
        }
    };

    private GregorianCalendar getSearchEvent(int currentHour, int currentMin, int currentSec) {
        // Builds the picked time on the day of the first range and returns the start of the first
        // range containing it, both ends inclusive, or null when the list is empty or no range
        // contains it. The returned calendar is the list's own object, so callers only read it.
        GregorianCalendar currentCal = new GregorianCalendar();
        /**
         * 날짜 정보 setting
         */
        if (mTimeList == null || mTimeList.isEmpty()) {
            return null;
        }
        GregorianCalendar startCal = mTimeList.get(0).startTime;
        currentCal.set(startCal.get(GregorianCalendar.YEAR), startCal.get(GregorianCalendar.MONTH), startCal.get(GregorianCalendar.DAY_OF_MONTH), currentHour, currentMin, currentSec);

        long mSelectedEvent = currentCal.getTimeInMillis();

        // Ranges are checked in list order, so where ranges overlap the earlier one wins.
        for (int i = 0; i < mTimeList.size(); i++) {
            TimeRange TimeRange = mTimeList.get(i);
            GregorianCalendar start = TimeRange.startTime;
            GregorianCalendar end = TimeRange.endTime;

            long startTime = start.getTimeInMillis();
            long endTime = end.getTimeInMillis();

            if (startTime <= mSelectedEvent && mSelectedEvent <= endTime) {
                return start;
            }
        }
        return null;
    }

    /**
     * 시간 변경
     */
    private void changeTime(int hourOfDay, int minute, int second) {
        // The text always updates, but the calendar and timeline only once a position exists. Only
        // hour, minute and second are replaced, so the date stays that of the first loaded range.
        Log.i(TAG, "hourOfDay = " + hourOfDay + " ,minute = " + minute + " ,second = " + second);

        setTimeTextView(hourOfDay, minute, second);

        if (mCurrentCalendar != null) {
            mCurrentCalendar.set(GregorianCalendar.HOUR_OF_DAY, hourOfDay);
            mCurrentCalendar.set(GregorianCalendar.MINUTE, minute);
            mCurrentCalendar.set(GregorianCalendar.SECOND, second);

            mTimeView.setTimeAndDraw(mCurrentCalendar);
        }
    }

    /**
     * 선택된 시간 보여줌.
     */
    private void setTimeTextView(int hourOfDay, int minute, int second) {
        Log.i(TAG, "setTimeTextView()   hourOfDay = " + hourOfDay + " ,minute = " + minute);

        if (mEventTimeTextView != null) {
            // Pads each part to two digits: 9, 5, 0 shows as 09:05:00. Nothing is written while
            // the view is unbound.
            String mHour = (hourOfDay < 10) ? "0" + String.valueOf(hourOfDay) : String.valueOf(hourOfDay);
            String mMin = (minute < 10) ? "0" + String.valueOf(minute) : String.valueOf(minute);
            String mSec = (second < 10) ? "0" + String.valueOf(second) : String.valueOf(second);
            mEventTimeTextView.setText(mHour + ":" + mMin + ":" + mSec);
        }
    }

    private void clickPlayButton() {
        // Plays from the current position without explicit times; the list index is found when the
        // certificate check succeeds.
        playPlaybackLive(null, null);
    }

    // -------- TIME PICKER --------//


    private void moveEventArrow(boolean isNext) {

        // Steps to the neighbouring range only when the position sits exactly on a range start, as
        // after loading, a pick or an earlier arrow move; after a timeline drag between starts
        // nothing matches and nothing happens. A null entry or start met before the match ends the
        // search, and a null mCurrentCalendar throws inside the try and is printed.
        try {
            if (mTimeList != null) {
                for (int i = 0; i < mTimeList.size(); i++) {
                    TimeRange item = mTimeList.get(i);
                    if (item == null) {
                        return;
                    }

                    GregorianCalendar startGc = item.startTime;
                    if (startGc == null) {
                        return;
                    }

                    long arrowHour = mCurrentCalendar.getTimeInMillis();
                    long itemHour = startGc.getTimeInMillis();

                    Log.i(TAG, "arrowHour = " + arrowHour + " ,itemHour = " + itemHour);
                    if (arrowHour == itemHour) {

                        int position = i;

                        if (isNext) {
                            position = i + 1;
                            Log.i(TAG, "mTimeList.size() = " + mTimeList.size() + " ,position = " + position);
                            // Wrapping with 3 ranges: next from index 2 gives 3, reset to 0;
                            // previous from index 0 gives -1, set to 2.
                            if (mTimeList.size() == position) {
                                position = 0;
                            }
                        } else {
                            position = i - 1;
                            if (position < 0) {
                                position = mTimeList.size() - 1;
                            }
                        }

                        TimeRange newArrowItem = mTimeList.get(position);
                        if (newArrowItem == null) {
                            return;
                        }

                        GregorianCalendar newArrowGc = newArrowItem.startTime;
                        if (newArrowGc == null) {
                            return;
                        }

                        int h = newArrowGc.get(GregorianCalendar.HOUR_OF_DAY);
                        int m = newArrowGc.get(GregorianCalendar.MINUTE);
                        int s = newArrowGc.get(GregorianCalendar.SECOND);

                        changeTime(h, m, s);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpdateTime(int second) {
        // Splits seconds of the day: 3725 gives 1 hour with 125 left, then 2 minutes and 5
        // seconds, shown as 01:02:05 and stored in mCurrentCalendar through changeTime.
        int h = second / 3600;
        second = second - h * 3600;
        int m = second / 60;
        second = second - m * 60;

        changeTime(h, m, second);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.layout_camera_events_sd_list;
    }

    private void playPlaybackLive(final String liveStartTime, final String liveEndTime, final int position) {

        // Replaces the certificate manager's single callback before starting the check, so the
        // result reaches only the latest request's callback; with no manager nothing happens.
        if (mLiveCertificateMgr != null) {
            mLiveCertificateMgr.callback = new CertificateCallback() {

                @Override
                public void onTimeOut(int nextActivity, String jid) {
                    if (getActivity() != null) {
                        ToastUtil.makeToast(getActivity().getApplicationContext(), getString(R.string.error_not_operating_smp), Toast.LENGTH_SHORT);
                        ToastUtil.show();
                    }

                    // Only this overload records the failed-open analytics event on timeout.
                    Analytics.getInstance().trackDefaultEvent("playback",
                            "SD_OpenVideo_KO",
                            mRosterManager.getRosterInfo(mJid).getSerial(), 1);
                }

                @Override
                public void onSuccess(int nextActivity, String privateKey, String jid, byte[] data) {
                    try {
                        Analytics.getInstance().trackDefaultEvent("playback",
                                "SD_OpenVideo_OK",
                                mRosterManager.getRosterInfo(mJid).getSerial(), 1);
                        Bundle bundle = new Bundle();
                        bundle.putString("privateKey", privateKey);
                        bundle.putString("JID", jid);
                        bundle.putBoolean("modePlayback", true);
                        bundle.putByteArray("systemData", data);
                        // The list position captured when the row was tapped, not one recomputed
                        // from the current time.
                        bundle.putInt("extrasPlayBackPlayPosition", position);
                        bundle.putString("extrasDate", mCurrentDateToSend);

                        // Times go into the bundle only when both are non-blank; the list path
                        // passes nulls, so only the position reaches the player.
                        if ((NetworkUtils.isBlank(liveStartTime) == false) && (NetworkUtils.isBlank(liveEndTime) == false)) {
                            /**
                             * player activity에서 사용할 start time, end time allocation을 대입.
                             */
                            Log.i(TAG, "== playback bundle playbackStartTime = " + liveStartTime + "   ,playbackEndTime = " + liveEndTime);

                            bundle.putString("playbackStartTime", liveStartTime);
                            bundle.putString("playbackEndTime", liveEndTime);
                        }

                        AppNavigator.startView(getActivity(), ViewFactory.ViewId.CAMERA_EVENT_SD_PLAY, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUserStop(int reason, int nextActivity, String jid, byte[] data) {
                    if (mTimeList != null) {
                        // A user stop drops the shared list as onBackPressed does, before the
                        // change-password dialog is shown.
                        mTimeList.clear();
                        mTimeList = null;
                    }
                    showChangePasswordDialog();
                }

            };

            // The check uses mJid and the stored mPrivateKey, while onSuccess puts the key and id
            // it receives into the bundle.
            mLiveCertificateMgr.checkNextActivityWithKey(0, mJid, mPrivateKey);
        }
    }

    private void playPlaybackLive(final String liveStartTime, final String liveEndTime) {

        if (mLiveCertificateMgr != null) {
            // Same flow as the positional overload, except that onTimeOut records no analytics and
            // the list position comes from mCurrentCalendar at the moment the check succeeds.
            mLiveCertificateMgr.callback = new CertificateCallback() {

                @Override
                public void onTimeOut(int nextActivity, String jid) {
                    if (getActivity() != null) {
                        ToastUtil.makeToast(getActivity().getApplicationContext(), getString(R.string.error_not_operating_smp), Toast.LENGTH_SHORT);
                        ToastUtil.show();
                    }
                }

                @Override
                public void onSuccess(int nextActivity, String privateKey, String jid, byte[] data) {
                    try {
                        // -1 when the current position is not exactly on a range start, such as
                        // after a timeline drag.
                        int playPosition = getPlayTimePosition();
                        Bundle bundle = new Bundle();
                        bundle.putString("privateKey", privateKey);
                        bundle.putString("JID", jid);
                        bundle.putBoolean("modePlayback", true);
                        bundle.putByteArray("systemData", data);
                        bundle.putInt("extrasPlayBackPlayPosition", playPosition);
                        bundle.putString("extrasDate", mCurrentDateToSend);

                        if ((NetworkUtils.isBlank(liveStartTime) == false) && (NetworkUtils.isBlank(liveEndTime) == false)) {
                            /**
                             * player activity에서 사용할 start time, end time allocation을 대입.
                             */
                            Log.i(TAG, "== playback bundle playbackStartTime = " + liveStartTime + "   ,playbackEndTime = " + liveEndTime);

                            bundle.putString("playbackStartTime", liveStartTime);
                            bundle.putString("playbackEndTime", liveEndTime);
                        }

                        AppNavigator.startView(getActivity(), ViewFactory.ViewId.CAMERA_EVENT_SD_PLAY, bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onUserStop(int reason, int nextActivity, String jid, byte[] data) {
                    if (mTimeList != null) {
                        mTimeList.clear();
                        mTimeList = null;
                    }

                    showChangePasswordDialog();
                }
            };

            mLiveCertificateMgr.checkNextActivityWithKey(0, mJid, mPrivateKey);
        }
    }

    private int getPlayTimePosition() {
        // Returns the index of the first range whose start equals the current position to the
        // millisecond, or -1 when none does or no position exists.
        int position = -1;
        for (int i = 0; i < mTimeList.size(); i++) {
            TimeRange TimeRange = mTimeList.get(i);
            GregorianCalendar startGc = TimeRange.startTime;
            if ((mCurrentCalendar != null && startGc != null)
                    && (mCurrentCalendar.getTimeInMillis() == startGc.getTimeInMillis())) {
                position = i;
                return position;
            }
        }

        return position;
    }

    private String[] getPlayTime(int selectHour, int selectMin) {
        // Returns start and end strings made of year, month, day, T, hours, minutes, seconds and
        // Z, every part after the year padded to two digits. Both times come from the range whose
        // start equals mCurrentCalendar; when none matches they stay 00:00:00, apart from the
        // start override below.
        int sh = 0;
        int sm = 0;
        int ss = 0;
        int eh = 0;
        int em = 0;
        int es = 0;
        for (int i = 0; i < mTimeList.size(); i++) {
            TimeRange TimeRange = mTimeList.get(i);
            GregorianCalendar startGc = TimeRange.startTime;
            if ((mCurrentCalendar != null && startGc != null)
                    && (mCurrentCalendar.getTimeInMillis() == startGc.getTimeInMillis())) {

                // 선액된 시간이 속한 startTime ~ endTime 가장 가까운시간

                GregorianCalendar start = TimeRange.startTime;
                GregorianCalendar end = TimeRange.endTime;

                sh = start.get(GregorianCalendar.HOUR_OF_DAY);
                sm = start.get(GregorianCalendar.MINUTE);
                ss = start.get(GregorianCalendar.SECOND);

                eh = end.get(GregorianCalendar.HOUR_OF_DAY);
                em = end.get(GregorianCalendar.MINUTE);
                es = end.get(GregorianCalendar.SECOND);

                break;
            }
        }

        String month = null;
        String day = mDay < 10 ? "0" + mDay : String.valueOf(mDay);
        int sTem = mMonth + 1;
        if (sTem < 10) {
            month = "0" + String.valueOf(sTem);
        } else {
            month = String.valueOf(sTem);
        }

        String startHour = null;
        String startMinute = null;
        String startSeconds = null;
        if (sh < 10) {
            startHour = "0" + String.valueOf(sh);
        } else {
            startHour = String.valueOf(sh);
        }

        if (sm < 10) {
            startMinute = "0" + String.valueOf(sm);
        } else {
            startMinute = String.valueOf(sm);
        }

        if (ss < 10) {
            startSeconds = "0" + String.valueOf(ss);
        } else {
            startSeconds = String.valueOf(ss);
        }

        String strTime = "%s%s%sT%s%s%sZ";
        // A selectHour other than START_TIME_NONE overrides only the start: a pick of 10:03 gives
        // 100300, while the end keeps the matched range's end.
        if (selectHour != START_TIME_NONE) {
            startHour = (selectHour < 10) ? "0" + selectHour : String.valueOf(selectHour);
            startMinute = (selectMin < 10) ? "0" + selectMin : String.valueOf(selectMin);
            startSeconds = "00";
        }

        String endHour = null;
        String endMinute = null;
        String endSeconds = null;
        if (eh < 10) {
            endHour = "0" + String.valueOf(eh);
        } else {
            endHour = String.valueOf(eh);
        }

        if (em < 10) {
            endMinute = "0" + String.valueOf(em);
        } else {
            endMinute = String.valueOf(em);
        }

        if (es < 10) {
            endSeconds = "0" + String.valueOf(es);
        } else {
            endSeconds = String.valueOf(es);
        }

        // mYear is printed as parsed, without padding; month and day come from the initData
        // fields, not from the matched range.
        String startTime = String.format(strTime, mYear, month, day, startHour, startMinute, startSeconds);
        String endTime = String.format(strTime, mYear, month, day, endHour, endMinute, endSeconds);

        String[] startTimeAndEndTime = {startTime, endTime};
        return startTimeAndEndTime;
    }
}
