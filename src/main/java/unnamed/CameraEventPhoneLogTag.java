/*
 * Shows one device's recordings as a month calendar grid. It asks the device which days of the
 * displayed month have records and marks those cells. Tapping a marked day runs four record
 * searches in a chain, one per event status, and the statuses with results are offered in a
 * dialog. Picking one opens the playback search screen. onCreate and onNewIntent bind the views,
 * build dayList through fillCalendar and send the month search; booleanCallback sets the day
 * flags. dayClickListener starts the chain, and recordCallback advances it through the shared
 * filterIndex, statusFilters and resultCounts.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Keeps the JID and privateKey of one device from its launching intent and passes them on to each
 * screen it moves to.
 */
public class CameraEventPhoneLogTag extends BaseDeviceActivity {
    private static final String TAG = CameraEventPhoneLogTag.class.getSimpleName();
    /*****************
     * start 成员变量
     *****************/
    private GridView gridView = null;
    /**
     * At rest this is day 1 of the displayed month. fillCalendar shifts it only for a moment, and
     * the DAY_OF_WEEK of this date sets how many leading cells the grid gets.
     */
    private GregorianCalendar calendar = null;
    private TextView titleView = null;//日历的标题栏
    private Button eventTypeButton = null;//事件类型
    private ImageButton prevButton = null;//上一月
    private ImageButton nextButton = null;//下一月
    private ImageButton prevOverlayButton = null;//上一月
    private ImageButton nextOverlayButton = null;//下一月
    /**
     * Grid cells in display order: the tail of the previous month, every day of the displayed
     * month, then the head of the next month. After fillCalendar its size is a multiple of 7.
     */
    private ArrayList<DayInfo> dayList = new ArrayList();//日历源
    private CalendarAdapter calendarAdapter = null;//日历适配器
    private DataManager sessionHelper = null;
    /**
     * Read from the intent extras in initCalendar and passed on by onBackPressed and by the status
     * dialog.
     */
    private String jid = null;
    private String privateKey = null;
    /**
     * Set on every in-month tap as year.month.day with the zero-based Calendar month. For example,
     * month field 2 and day 15 give "<year>.2.15".
     */
    private String selectedDate = null;
    /**
     * Model name looked up from the JID; startEventQuery passes it to NetworkUtils.isFhdModel to
     * choose query levels.
     */
    private String eventToken = null;
    //事件回调及请求有关
    private int filterIndex = 0;
    /**
     * Day whose events are queried; assigned only when a tapped in-month day has records.
     */
    private CameraEventPhoneLogTag.DayInfo selectedDay = null;
    /**
     * Record count per filter index from the latest query chain, later handed to the playback
     * search as the total.
     */
    private HashMap<Integer, Integer> resultCounts = new HashMap();
    /**
     * Label per filter index: positions 0 to 3 line up with filterIndex and with the values stored
     * in statusFilters.
     */
    private final int[] eventStatusLabels = {R.string.cm_event_status_all, R.string.cm_event_status_new, R.string.cm_event_status_checked, R.string.cm_event_status_unchecked};
    /**
     * Handles a tap on a grid cell. A cell from a neighbouring month turns the page toward it. An
     * in-month cell is selected and, if it has records, starts the status query chain.
     */
    private AdapterView.OnItemClickListener dayClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (calendarAdapter == null || calendarAdapter.getCount() <= position)
                    return;
                DayInfo dayInfo = calendarAdapter.getDay(position);
                if (dayInfo == null)
                    return;

                // For a neighbouring-month cell, its date is compared with the first of the
                // displayed month to pick the direction. For example, a previous month's 30 is
                // earlier, so fillCalendar(-1) runs and that month's data is requested.
                if (dayInfo.month != calendar.get(Calendar.MONTH)) {
                    Calendar c = Calendar.getInstance();
                    c.set(dayInfo.year, dayInfo.month, dayInfo.day);
                    fillCalendar(c.getTimeInMillis() > calendar.getTimeInMillis() ? 1 : -1);
                    calendarAdapter.notifyDataSetChanged();
                    // The filters found for the old day no longer apply, so they are cleared
                    // before the button is blanked.
                    statusFilters.clear();
                    updateEventButton(-1);
                    requestMonthData();
                    return;
                }

                // getView draws the selection from this position, so the adapter is refreshed
                // right after it is stored.
                calendarAdapter.selectedPosition = position;
                calendarAdapter.notifyDataSetChanged();
                // selectedDay is stored before the chain starts at filter 0, because
                // startEventQuery reads it.
                if (dayInfo.hasRecord) {
                    statusFilters.clear();
                    selectedDay = dayInfo;
                    CameraEventPhoneLogTag.this.startEventQuery(0);
                } else {
                    // With no records, the old filters are dropped, the button is disabled and a
                    // toast is shown instead of sending a query.
                    statusFilters.clear();
                    updateEventButton(-1);
                    ToastUtil.makeText(CameraEventPhoneLogTag.this, getString(R.string.str_date_no_event), Toast.LENGTH_SHORT);
                    ToastUtil.show();
                }

                selectedDate = dayInfo.year + "." + dayInfo.month + "." + dayInfo.day;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Rebuilt by updateEventButton each time the filter list is non-empty; it stays null until a
     * query chain finds at least one status.
     */
    private CameraEventPhoneLogTag.EventStatusDialog eventTypeDialog = null;
    /**
     * The two arrows step the month by one and request its data again, the same steps a tap on a
     * neighbouring-month cell takes.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            int i = view.getId();
            if (i == R.id.header_scrollLeftButton) {
                fillCalendar(-1);
                //更新日历
                calendarAdapter.notifyDataSetChanged();
                statusFilters.clear();
                updateEventButton(-1);
                requestMonthData();
            } else if (i == R.id.header_scrollRightButton) {
                fillCalendar(1);
                //更新日历
                calendarAdapter.notifyDataSetChanged();
                statusFilters.clear();
                updateEventButton(-1);
                requestMonthData();
            } else if (i == R.id.type_item && eventTypeDialog != null) {
                eventTypeDialog.show();
                taskMonitor.enabled = false;
            }
        }
    };

    /*****************
     * start 回调函数
     *****************/

    /**
     * ipc回调函数和request
     */
    private TimeSearchListener booleanCallback = new TimeSearchListener() {
        // Receives the month time-search reply. With filter 1, entry day-1 of the list tells
        // whether that day has records; filter 0 is ignored.
        @Override
        public final void onReceiveCmdTimeSearch(int filter, BooleanListPacket continuousData) {
            if (filter == 0) {
                return;
            } else if (filter == 1) {
                try {
                    if (continuousData != null) {
                        ArrayList<Boolean> list = continuousData.getBooleanList();
                        if (dayList != null && dayList.size() > 0) {
                            int lastMonth = calendar.get(Calendar.MONTH) - 1;
                            int nextMonth = calendar.get(Calendar.MONTH) + 1;
                            // Cells whose month equals the displayed month plus or minus one are
                            // skipped when flags are copied.
                            for (int i = 0; i < dayList.size(); i++) {
                                DayInfo dayInfo = dayList.get(i);
                                int month = dayInfo.month;
                                //上个月和下个月的都不参与显示
                                if (dayInfo != null && month != lastMonth && month != nextMonth) {
                                    int day = dayInfo.day;
                                    // Bounds check: a list shorter than the month leaves the
                                    // remaining days as they were. For example, a 28-entry list
                                    // for a 31-day month leaves days 29 to 31 unchanged.
                                    if (day - 1 >= 0 && day - 1 < list.size()) {
                                        new StringBuilder().append(dayInfo.year).append(":").append(dayInfo.month).append(":")
                                                .append(dayInfo.day).append("        dayInfo.isRecord = ")
                                                .append(list.get(day - 1));
                                        LogManager.debug();
                                        dayInfo.hasRecord = list.get(day - 1).booleanValue();
                                    }
                                }
                            }
                        }
                    }
                    // The reply ends the month request, so its timeout and progress are cancelled
                    // before the grid is redrawn with the new flags.
                    cancelTimeOutAndProgress();
                    //更新日历
                    calendarAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Filter indices whose query returned at least one record, in query order; this same list is
     * handed to the status dialog.
     */
    private ArrayList<Integer> statusFilters = new ArrayList();
    private RecordSearchListener recordCallback = new RecordSearchListener() {
        // Drives the four-step status chain. Each filter 1 reply stores its count under
        // filterIndex and keeps the index when the count is positive. It then sends the next
        // query, and after index 3 the button shows the first kept status.
        @Override
        public final void onReceiveCmdRecordSearch(int filter, TimeRecordBlock recordSearchData) {
            LogManager.debug();
            new StringBuilder("filter = ").append(filter).append("  , IPCRecordSearchData = ").append(recordSearchData);
            LogManager.debug();
            if (filter == 0) {
                return;
            } else if (filter == 1) {
                // A null block counts as zero records, so that status is left out but the chain
                // still goes on.
                int resultCount = recordSearchData != null ? recordSearchData.readInt(TimeRecordBlock.recordCountField) : 0;
                CameraEventPhoneLogTag.this.resultCounts.put(filterIndex, resultCount);
                "resultCount = ".concat(String.valueOf(resultCount));
                LogManager.debug();
                // Example: counts 5, 0, 2 and 3 for indices 0 to 3 give statusFilters [0, 2, 3],
                // and updateEventButton(0) then shows the label of status 0.
                if (filterIndex == 0) {
                    if (statusFilters != null && resultCount > 0) {
                        statusFilters.add(0);
                    }
                    CameraEventPhoneLogTag.this.startEventQuery(1);
                } else if (filterIndex == 1) {
                    if (statusFilters != null && resultCount > 0) {
                        statusFilters.add(1);
                    }
                    CameraEventPhoneLogTag.this.startEventQuery(2);
                } else if (filterIndex == 2) {
                    if (statusFilters != null && resultCount > 0) {
                        statusFilters.add(2);
                    }
                    CameraEventPhoneLogTag.this.startEventQuery(3);
                } else if (filterIndex == 3) {
                    if (statusFilters != null && resultCount > 0) {
                        statusFilters.add(3);
                    }
                    //动态更新事件按钮
                    updateEventButton(0);
                }
            }
        }
    };

    /*****************
     * start Activity生命周期
     *****************/
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The views must be bound before initCalendar fills the calendar and attaches the
        // adapter to gridView.
        bindViews();  //初始化UI
        initCalendar();  //填充日历
        // An existing mediaManager is kept, otherwise it is taken from CloudRecordService;
        // requestMonthData sends through it.
        if (mediaManager == null) {
            mediaManager = CloudRecordService.getInstance();
        }
        // Loads the record flags of the current month; no status query runs until a day is tapped.
        requestMonthData();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The new intent has to be stored first, so initCalendar reads the JID and
        // privateKey from it rather than from the old one.
        setIntent(intent);
        // Runs the same setup as onCreate, so the grid is rebuilt for the device in the new intent
        // and its current month is requested again.
        super.onNewIntent(intent);
        //初始化UI
        bindViews();
        //填充日历
        initCalendar();
        if (mediaManager == null) {
            mediaManager = CloudRecordService.getInstance();
        }
        requestMonthData();
    }

    /*****************
     * start private methods
     *****************/

    private void bindViews() {
        // The view fields and listeners are assigned again on each call, including the one from
        // onNewIntent.
        gridView = (GridView) this.findViewById(R.id.playback_calendar_grid);
        titleView = (TextView) this.findViewById(R.id.basic_event_header_title_text);
        eventTypeButton = (Button) this.findViewById(R.id.type_item);
        prevButton = (ImageButton) this.findViewById(R.id.header_scrollLeftButton);
        nextButton = (ImageButton) this.findViewById(R.id.header_scrollRightButton);
        prevOverlayButton = (ImageButton) this.findViewById(R.id.header_scrollLeftButtonOverlays);
        nextOverlayButton = (ImageButton) this.findViewById(R.id.header_scrollRightButtonOverlays);
        eventTypeButton.setEnabled(false);//禁用mEventToggleButton点击
        eventTypeButton.setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        // Each arrow's touch listener returns false, so the touch still reaches the click
        // listener; it only changes the overlay's pressed look.
        prevButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The overlay button mirrors the pressed state of the arrow.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        prevOverlayButton.setPressed(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        prevOverlayButton.setPressed(false);
                }

                return false;
            }
        });
        // Same pressed-state mirroring for the right arrow and its overlay.
        nextButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        nextOverlayButton.setPressed(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        nextOverlayButton.setPressed(false);
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Goes back to the device access screen carrying the same JID and privateKey.
        Bundle bundle = new Bundle();
        bundle.putString("JID", this.jid);
        bundle.putString("privateKey", this.privateKey);
        this.moveTo(DeviceAccessActivity.class, bundle);
    }

    private void initCalendar() {
        // Missing extras leave jid and privateKey at their previous values.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            this.jid = bundle.getString("JID");
            this.privateKey = bundle.getString("privateKey");
        }
        // eventToken is looked up only for a non-blank JID; otherwise it keeps its previous value.
        if (!NetworkUtils.isBlank(this.jid)) {
            this.eventToken = xmppManager.getModelName(this.jid);
        }
        this.calendar = new GregorianCalendar();
        // Pins the date to day 1, so the DAY_OF_WEEK that fillCalendar reads is the weekday the
        // month starts on.
        this.calendar.set(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), 1);
        //填充日历源dayList
        this.fillCalendar(0);
        //init日历适配器
        this.calendarAdapter = new CalendarAdapter(this);
        // A new adapter is created on each call and attached after dayList has been filled.
        this.gridView.setAdapter(this.calendarAdapter);
        this.gridView.setOnItemClickListener(this.dayClickListener);
    }

    @Override
    public final void initViews() {
        // Creates the DataManager once, then registers both reply listeners for this activity
        // through callbackRegistry.
        if (this.sessionHelper == null) {
            this.sessionHelper = new DataManager();
        }
        //创建一个请求包，并设置callback
        IpcListenerSet request = new IpcListenerSet();
        request.onReceiveCmdTimeSearchListener = booleanCallback;
        request.onReceiveCmdRecordSearchListener = recordCallback;
        callbackRegistry.setIceCallback(this, request);
    }

    private void requestMonthData() {
        try {
            if (this.calendarAdapter != null) {
                // A new month drops any selected cell.
                this.calendarAdapter.selectedPosition = -1;
            }
            if (calendar != null) {
                //请求月录像数据
                int year = this.calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based and goes into the DatePacket unchanged.
                int month = this.calendar.get(Calendar.MONTH);
                DatePacket datePacket = new DatePacket();
                datePacket.setYear(year);
                datePacket.setMonth(month);
                datePacket.enable();

                new StringBuilder("requestGetCmdContinuous year = ").append(year).append(" ,month = ").append(month);
                LogManager.debug();
                // If no reply arrives in time, the screen goes back to the device access screen
                // and shows a timeout toast. booleanCallback cancels this timer.
                startTimeOut(new TimeOutListener() {
                    @Override
                    public void onTimeOut() {
                        CameraEventPhoneLogTag.this.onBackPressed();
                        ToastUtil.makeText(CameraEventPhoneLogTag.this.getApplicationContext(), CameraEventPhoneLogTag.this.getString(R.string.str_timeOut_deviceConfig), Toast.LENGTH_LONG);
                        ToastUtil.show();
                    }
                });
                mediaManager.sendTimeSearch(datePacket, jid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves calendar by the given number of months (0 keeps it), retitles the header and rebuilds
     * dayList for that month. It leaves calendar on day 1 of the new month.
     */
    private void fillCalendar(int month) {
        //set year
        this.calendar.add(Calendar.YEAR, 0);
        //set month
        this.calendar.add(Calendar.MONTH, month);
        String dateStr = DateUtils.formatDateTime(this, this.calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY);
        //修改日历的标题
        if (titleView != null && !NetworkUtils.isBlank(dateStr)) {
            titleView.setText(dateStr);
        }
        dayList.clear();
        // Sunday is 1, so startDay - 1 previous-month cells come before day 1 in a grid that
        // starts on Sunday.
        int startDay = this.calendar.get(Calendar.DAY_OF_WEEK);
        int maxDayOfMonth = this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        //减月数
        this.calendar.add(Calendar.MONTH, -1);
        int preDayOfMonth = this.calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        //补充上一个月的尾巴
        for (int i = 0; i < startDay - 1; i++) {
            DayInfo dayInfo = new DayInfo();
            dayInfo.year = this.calendar.get(Calendar.YEAR);
            dayInfo.month = this.calendar.get(Calendar.MONTH);
            // Example: a month starting on Wednesday (startDay 4) after a 31-day month gets
            // leading cells 31 - 4 + 2 = 29, then 30 and 31.
            dayInfo.day = (preDayOfMonth - startDay + 2) + i;
            dayInfo.inMonth = false;
            dayInfo.hasRecord = false;
            dayList.add(dayInfo);
        }
        //加月数恢复正常
        this.calendar.add(Calendar.MONTH, 1);

        //填充这个月的信息
        for (int i = 0; i < maxDayOfMonth; i++) {
            DayInfo dayInfo = new DayInfo();
            dayInfo.year = this.calendar.get(Calendar.YEAR);
            dayInfo.month = this.calendar.get(Calendar.MONTH);
            dayInfo.day = i + 1;
            dayInfo.inMonth = true;
            dayInfo.hasRecord = false;
            dayList.add(dayInfo);
        }

        //继续加月数始终不持久化
        this.calendar.add(Calendar.MONTH, 1);
        //补充下一个月的头巴
        int pos = 0;
        // Example: 3 leading cells plus 31 days make 34, so one cell, day 1 of the next month,
        // pads the grid to 35.
        while (dayList.size() % 7 != 0) {
            DayInfo dayInfo = new DayInfo();
            dayInfo.year = this.calendar.get(Calendar.YEAR);
            dayInfo.month = this.calendar.get(Calendar.MONTH);
            dayInfo.day = pos + 1;
            dayInfo.inMonth = false;
            dayInfo.hasRecord = false;
            dayList.add(dayInfo);
            pos++;
        }
        //calendar时间还原减一
        this.calendar.add(Calendar.MONTH, -1);


    }

    /**
     * Cancels any pending timeout. Then it either labels the button with the status at position
     * index of statusFilters and rebuilds the status dialog, or blanks and disables the button.
     */
    private void updateEventButton(int index) {
        cancelTimeOutAndProgress();
        // Callers pass -1 only right after clearing statusFilters, so this check fails and the
        // else branch runs.
        if (statusFilters != null && statusFilters.size() > 0 && statusFilters.size() > index) {
            int statusIndex = statusFilters.get(index).intValue();
            eventTypeButton.setText(getString(eventStatusLabels[statusIndex]));//更新事件按钮
            eventTypeDialog = new CameraEventPhoneLogTag.EventStatusDialog(this, statusFilters);
            eventTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Turns taskMonitor back on; the type button turned it off when it opened the
                    // dialog.
                    taskMonitor.enabled = true;
                }
            });
            eventTypeButton.setEnabled(true);
        } else {
            eventTypeButton.setText("");
            eventTypeButton.setEnabled(false);//禁用eventTypeButton点击
        }

    }

    // 按所选日期和过滤序号查询事件
    private void startEventQuery(int index) {
        // Stores index as filterIndex and sends a one-day record search for selectedDay at the
        // level for that index. Nothing is sent while no day is selected.
        LogManager.debug();
        filterIndex = index;
        DayInfo dayInfo = selectedDay;
        if (dayInfo != null) {
            int year = dayInfo.year;
            int month = selectedDay.month;
            int day = selectedDay.day;
            DayRangeBlock eventQuery = new DayRangeBlock();
            // Start and end are the same date, so the search covers only the selected day.
            eventQuery.setStartDate(year, month, day);
            eventQuery.setEndDate(year, month, day);
            NetworkUtils.isFhdModel(eventToken);
            // Levels by index: 0 gives 9 for a model that isFhdModel accepts and 10 otherwise, 1
            // gives 3, 2 gives 7, and 3 gives 8 or 9 by the same model test.
            int eventType = 3;
            if (index != 0) {
                if (index == 1) {
                    NetworkUtils.isFhdModel(eventToken);
                } else if (index == 2) {
                    NetworkUtils.isFhdModel(eventToken);
                    eventType = 7;
                } else if (index == 3) {
                    if (NetworkUtils.isFhdModel(eventToken)) {
                        eventType = 8;
                    } else {
                        eventType = 9;
                    }
                }
            } else if (!NetworkUtils.isFhdModel(eventToken)) {
                eventType = 10;
            } else {
                eventType = 9;
            }
            eventQuery.setLevel(eventType);
            new StringBuilder("getEventToken = ").append(eventQuery.readInt(DayRangeBlock.levelField));
            LogManager.debug();
            // Each step of the chain arms the same timeout behaviour as the month request;
            // updateEventButton cancels it once index 3 has replied.
            startTimeOut(new TimeOutListener() {
                @Override
                public void onTimeOut() {
                    CameraEventPhoneLogTag.this.onBackPressed();
                    ToastUtil.makeText(CameraEventPhoneLogTag.this.getApplicationContext(), CameraEventPhoneLogTag.this.getString(R.string.str_timeOut_deviceConfig), Toast.LENGTH_LONG);
                    ToastUtil.show();
                }
            });
            mediaManager.sendRecordSearch(eventQuery, jid);
        }
    }

    /**
     * Holds the day TextView of a recycled grid cell, so getView skips findViewById on reuse.
     */
    static class ViewHolder {
        TextView dayText;
    }

    //日期信息
    public final class DayInfo {
        /**
         * month holds the zero-based Calendar.MONTH. inMonth is false for padding cells from
         * neighbouring months, and hasRecord can become true only in booleanCallback.
         */
        boolean hasRecord;
        boolean inMonth;
        int day;
        int year;
        int month;

        DayInfo() {
        }
    }

    /**
     * Reads dayList directly, so every change made by fillCalendar or the flag updates must be
     * followed by notifyDataSetChanged.
     */
    public final class CalendarAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * -1 means no cell is selected; requestMonthData resets it for each new month.
         */
        int selectedPosition = -1;

        CalendarAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public final int getCount() {
            return CameraEventPhoneLogTag.this.dayList.size();
        }

        public final CameraEventPhoneLogTag.DayInfo getDay(int i) {
            return CameraEventPhoneLogTag.this.dayList.get(i);
        }

        @Override
        public final Object getItem(int i) {
            return this.getDay(i);
        }

        @Override
        public final long getItemId(int position) {
            return 0L;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.playback_calendar_grid_item, null);
                holder = new ViewHolder();
                holder.dayText = convertView.findViewById(R.id.celllayout_child);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Cell height is the smaller of a seventh of the screen width and a sixth of the grid
            // height. For example, 1080 px wide and a 900 px grid give min(154, 150) = 150.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            CameraEventPhoneLogTag.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = Math.min(displayMetrics.widthPixels / 7, gridView.getHeight() / 6);
            holder.dayText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
            DayInfo dayInfo = null;
            if (dayList != null) {
                dayInfo = dayList.get(position);
            }
            if (dayInfo == null) {
                return convertView;
            }
            holder.dayText.setText(dayInfo.day + "");
            if (selectedPosition >= 0 && position == selectedPosition) {
                holder.dayText.setSelected(true);
            } else {
                holder.dayText.setSelected(false);
            }
            Date date = new Date();
            // Date.getYear counts from 1900 and getMonth is zero-based, matching DayInfo's fields,
            // so only today's cell passes this test.
            if (dayInfo.year == date.getYear() + 1900 && dayInfo.month == date.getMonth() && dayInfo.day == date.getDate()) {
                //当天的字体颜色，选中时为白色
                holder.dayText.setTextColor(holder.dayText.isSelected() ? Color.WHITE : Color.rgb(0, 135, 207));
            } else {
                holder.dayText.setTextColor(Color.WHITE);
            }
            // Only in-month cells can show the has-record background; neighbouring-month cells use
            // smaller text and always the no-record background.
            if (dayInfo.inMonth) {
                //当前月
                holder.dayText.setTextSize(23.0F);
                if (dayInfo.hasRecord) {
                    holder.dayText.setBackgroundResource(R.drawable.playback_calendar_grid_item_has_record);
                } else {
                    holder.dayText.setBackgroundResource(R.drawable.playback_calendar_grid_item_no_record);
                }
            } else {
                //上个月或下个月
                holder.dayText.setBackgroundResource(R.drawable.playback_calendar_grid_item_no_record);
                holder.dayText.setTextSize(16.0F);
            }
            return convertView;
        }
    }

    //事件状态
    final class EventStatusAdapter extends ArrayAdapter<Integer> {
        /**
         * Each item is a filter index into eventStatusLabels and is shown as that label.
         */
        private final LayoutInflater inflater;
        private final int itemLayoutId;
        private ArrayList<Integer> statuses;

        EventStatusAdapter(Context context, ArrayList<Integer> statuses) {
            super(context, R.layout.playback_event_status_dialog_item, statuses);
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.itemLayoutId = R.layout.playback_event_status_dialog_item;
            this.statuses = statuses;
        }

        @Override
        public final int getCount() {
            // A null list shows no rows.
            return this.statuses == null ? 0 : this.statuses.size();
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = this.inflater.inflate(this.itemLayoutId, parent, false);
            }
            int status = this.statuses.get(position).intValue();
            TextView textView = convertView.findViewById(R.id.text_item);
            textView.setText(getString(CameraEventPhoneLogTag.this.eventStatusLabels[status]));
            return convertView;
        }
    }

    /**
     * Lists the statuses the query chain found. Picking one relabels the button and opens the
     * playback search for the selected day with that status.
     */
    final class EventStatusDialog extends Dialog {
        EventStatusDialog(Context context, ArrayList<Integer> statuses) {
            super(context);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.playback_event_status_dialog);
            ListView listView = this.findViewById(R.id.listview);
            listView.setAdapter(new CameraEventPhoneLogTag.EventStatusAdapter(CameraEventPhoneLogTag.this, statuses));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                    // statuses is the statusFilters list passed in, so position i also selects the
                    // same entry for updateEventButton.
                    if (statuses != null && statuses.size() > 0) {
                        //动态更新事件按钮
                        updateEventButton(i);
                        int status = statuses.get(i).intValue();
                        Bundle bundle = new Bundle();
                        bundle.putString("JID", jid);
                        bundle.putString("extrasDate", selectedDate);
                        bundle.putString("privateKey", privateKey);
                        bundle.putInt("extrasEventStatus", status);
                        // The count is read from resultCounts under the picked status, which
                        // recordCallback stored when that status's query replied.
                        bundle.putInt("extrasEventTotalDataCount", resultCounts.get(status));
                        CameraEventPhoneLogTag.this.moveTo(PlaybackSearchActivity.class, bundle);
                        EventStatusDialog.this.dismiss();
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_camera_event_device;
    }

}
