/*
 * Lists the recorded spans of one day for a device, lets the user pick a moment with a time line,
 * a time picker or step buttons, and hands the chosen span to a playback screen. onCreate and
 * onNewIntent run the same chain: loadSearchParams reads the intent extras and resets paging
 * state, bindViews and setupTimeLine wire the views, initViews registers the result listener that
 * fits the device model, and searchEvents sends the request under a 30 second timeout. Results
 * come back page by page in one of two listeners, which gather the spans into the static
 * timeRanges list and draw them. The calendar field marks the selected moment. The static helpers
 * compare it in milliseconds with range starts to find the current span, step to a neighbour, and
 * build playback start and end strings. requestPlayback runs a login check and, on success, starts
 * the playback screen with this screen's extras plus the selection.
 */
package unnamed;

import com.cysatro.android.mycontrol.R;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.priveria.shc.main.playback.ArrowView;
import com.priveria.shc.main.playback.SearchTimeLineView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TreeMap;

public class PlaybackSearchActivity extends BaseDeviceActivity implements TimeUpdateListener
{
    private static final String         TAG                   = PlaybackSearchActivity.class.getSimpleName();

    /**
     * Date text for the date label; loadSearchParams replaces the raw extra with its dd.MM.yyyy
     * form.
     */
    private String                      dateText                = null;
    /**
     * The same date in yyyy.MM.dd form; requestPlayback writes it back into the extras under
     * extrasDate for the playback screen.
     */
    private String                      playbackDate            = null;
    /**
     * Device id from the JID extra; it selects the model through RosterManager, goes with every
     * search request and is given to the login check.
     */
    private String                      jid                     = null;
    /**
     * Key from the extras, passed with jid to loginFlowManager.checkNextActivityWithKey.
     */
    private String                      privateKey              = null;
    /**
     * Model name looked up for jid; NetworkUtils.isC6415Model and isBnModel on this value pick the
     * request block, listener and category filter.
     */
    private String                      eventKey                = null;

    private ImageButton                 searchButton;
    /**
     * Step buttons; both go through moveToNeighborRange, which moves the selection to the previous
     * or next range with wrap-around.
     */
    private Button                      firstButton, secondButton;
    private TextView                    timeLabel, dateLabel;

    /**
     * Selected moment on the time line. A search result sets it to the first range start,
     * setTimeText changes its time of day, and the static helpers compare its millisecond value
     * with range starts. While it is null, setTimeText only updates the label.
     */
    private GregorianCalendar           calendar;
    /**
     * At most one picker is kept; a new tap on the time label dismisses the old one first.
     */
    private TimePickerDialog            timePickerDialog        = null;
    private SearchTimeLineView          timeLineView;

    /**
     * Obtained once in initViews and reused for every page request.
     */
    private CloudRecordService          searchService           = null;

    /**
     * Parsed from the extrasDate parts. month is passed as is to the zero-based month of
     * java.util.Date, and buildPlaybackTimes adds one to it for the two-digit month text.
     */
    private int                         year                    = 0;
    private int                         month                   = 0;
    private int                         day                     = 0;

    /**
     * One-based page of the current search. The listeners raise it while more pages remain and set
     * it back to 1 after the last one; searchEvents sends it with setChannel.
     */
    private int                         pageNumber              = 1;
    /**
     * Event status from the extras; searchEvents maps it to the category filter of each request.
     */
    private int                         eventStatus             = 0;
    /**
     * Total result count from the extras. The listeners split it into pages of 800 to decide how
     * many requests to send.
     */
    private int                         totalDataCount          = 0;

    /**
     * Static and shared with the static helpers below. Back and onUserStop set it to null, and
     * loadSearchParams and the search callbacks recreate it when null. It outlives this
     * instance, so each entry point clears or recreates it before use.
     */
    public static ArrayList<TimeRange> timeRanges               = new ArrayList<TimeRange>();
    /**
     * Shared by all pages of one search. It is passed to loadRecords on every page and read by
     * collectTimes only after the last page, and only loadSearchParams clears it.
     */
    final TreeMap<Long, TimeRange>      sortMap                 = new TreeMap<Long, TimeRange>();

    /**
     * Handles a time chosen in the picker: it snaps the label to the start of the range that holds
     * that time, or shows a guide message when no range does.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener  = new TimePickerDialog.OnTimeSetListener()
                                                                {
                                                                    @Override
                                                                    public final void onTimeSet(final TimePicker view, final int hourOfDay, final int minute)
                                                                    {
                                                                        new StringBuilder("== onTimeSetListener hourOfDay = ").append(hourOfDay).append("   ,minute = ").append(minute);
                                                                        LogManager.onLogStart();

                                                                        // Looks for a range on the first range's day whose
                                                                        // start and end enclose the picked hour and minute;
                                                                        // null when none does or the list is empty.
                                                                        final GregorianCalendar rangeStart = findRangeStart(hourOfDay, minute);
                                                                        if (rangeStart != null)
                                                                        {
                                                                            int finalHourOfDay = rangeStart.get(Calendar.HOUR_OF_DAY);
                                                                            int finalMinute = rangeStart.get(Calendar.MINUTE);
                                                                            // Must run before buildPlaybackTimes. It moves
                                                                            // calendar onto the matched range start, and
                                                                            // buildPlaybackTimes takes its end time from the
                                                                            // range whose start equals calendar.
                                                                            setTimeText(finalHourOfDay, finalMinute, rangeStart.get(Calendar.SECOND));

                                                                            // Passing the picked hour and minute, not -1, makes
                                                                            // the start string use the picked time with seconds
                                                                            // 00; the end string comes from the matched range's
                                                                            // end.
                                                                            String[] times = buildPlaybackTimes(PlaybackSearchActivity.this, hourOfDay, minute);
                                                                            final String startTime = times[0];
                                                                            final String endTime = times[1];

                                                                            requestPlayback(startTime, endTime);
                                                                        }
                                                                        else
                                                                        {
                                                                            // No range holds the picked time, so no playback is
                                                                            // requested.
                                                                            ToastUtil.makeToast(getApplicationContext(), getString(R.string.MSG_SMS_GUIDE), Toast.LENGTH_LONG);
                                                                            ToastUtil.prepare();
                                                                            ToastUtil.show();
                                                                        }
                                                                    }
                                                                };

    /**
     * Routes clicks from the search button, both step buttons and the time label.
     */
    private View.OnClickListener        clickListener           = new View.OnClickListener()
                                                                {
                                                                    @Override
                                                                    public void onClick(final View v)
                                                                    {
                                                                        final int id = v.getId();
                                                                        switch (id)
                                                                        {
                                                                            case R.id.searchbutton:
                                                                                // With null times, onSuccess leaves
                                                                                // playbackStartTime and playbackEndTime out of the
                                                                                // bundle, and only the play position marks the
                                                                                // selection.
                                                                                requestPlayback(null, null);
                                                                                break;
                                                                            case R.id.btn_fw_calendar:
                                                                                // forward is false here, so this button moves to the
                                                                                // previous range and wraps from the first to the
                                                                                // last.
                                                                                moveToNeighborRange(PlaybackSearchActivity.this, false);
                                                                                break;
                                                                            case R.id.btn_bw_calendar:
                                                                                // forward is true here, so this button moves to the
                                                                                // next range and wraps from the last to the first.
                                                                                moveToNeighborRange(PlaybackSearchActivity.this, true);
                                                                                break;

                                                                            case R.id.textTime:
                                                                                int hourOfDay = 0;
                                                                                int minute = 0;

                                                                                // Without a selection the picker opens at 00:00.
                                                                                if (calendar != null)
                                                                                {
                                                                                    hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                                                                                    minute = calendar.get(Calendar.MINUTE);
                                                                                }

                                                                                if (timePickerDialog != null)
                                                                                {
                                                                                    timePickerDialog.dismiss();
                                                                                    timePickerDialog = null;
                                                                                }

                                                                                // The last argument makes the picker use the 24-hour
                                                                                // view.
                                                                                timePickerDialog = new TimePickerDialog(PlaybackSearchActivity.this, timeSetListener, hourOfDay, minute, true);
                                                                                timePickerDialog.setTitle(null);
                                                                                timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                                                                                {
                                                                                    @Override
                                                                                    public void onDismiss(DialogInterface dialog)
                                                                                    {
                                                                                        // Closing the picker by any means sets the flag
                                                                                        // back, so onBackPressed again goes to
                                                                                        // CameraEventPhoneLogTag.
                                                                                        sessionManager.xmppStatus = true;
                                                                                    }
                                                                                });
                                                                                timePickerDialog.show();

                                                                                // Cleared after show(); while the picker is open,
                                                                                // onBackPressed takes the default back path instead
                                                                                // of moveTo.
                                                                                sessionManager.xmppStatus = false;
                                                                                break;
                                                                        }
                                                                    }
                                                                };

    /**
     * Runs when a search gets no answer within the 30 seconds set in searchEvents: it leaves
     * through onBackPressed, which also clears the ranges, then shows a server busy message.
     */
    private TimeOutListener             timeOutListener         = new TimeOutListener()
                                                                {
                                                                    @Override
                                                                    public final void onTimeOut()
                                                                    {
                                                                        onBackPressed();
                                                                        ToastUtil.makeToast(getApplicationContext(), getString(R.string.nw_serverbusy), Toast.LENGTH_LONG);
                                                                        ToastUtil.show();
                                                                    }
                                                                };

    /**
     * Result listener for models where NetworkUtils.isC6415Model is false, registered by
     * initViews.
     */
    private RecordSearchListener searchCallback = new RecordSearchListener()
                                                                {
                                                                    @Override
                                                                    public final void onReceiveCmdRecordSearch(final int filter, final TimeRecordBlock recordSearchData)
                                                                    {
                                                                        // Only filter 1 is handled. Any other value skips
                                                                        // drawing and leaves the timeout running.
                                                                        if (filter == 1)
                                                                        {
                                                                            if (recordSearchData != null)
                                                                            {
                                                                                // Records of every page go into the same sortMap,
                                                                                // which is not cleared between pages.
                                                                                recordSearchData.loadRecords(sortMap);
                                                                                // Another entry point may have set the static list
                                                                                // to null, so it is recreated before ranges are
                                                                                // added.
                                                                                if (timeRanges == null) timeRanges = new ArrayList<TimeRange>();
                                                                                final int resultCount = recordSearchData.readInt(TimeRecordBlock.recordCountField);
                                                                                // Page count rounds up: 1700 results give 1700 / 800
                                                                                // = 2 with remainder 100, so 3 pages; 0 results give
                                                                                // 0 pages, so the first answer is processed at once.
                                                                                int pageCount = totalDataCount / 800;
                                                                                if (totalDataCount % 800 > 0) pageCount++;

                                                                                new StringBuilder("resultCount = ").append(resultCount).append(" , mTotalDataCount = ").append(totalDataCount)
                                                                                        .append(" , totalPageCount = ").append(pageCount).append(" , mPageNumber = ").append(pageNumber);
                                                                                LogManager.onLogStart();

                                                                                // More pages remain, so the next page is requested
                                                                                // and this answer is not drawn yet.
                                                                                if (pageCount > pageNumber)
                                                                                {
                                                                                    // Stops the running timeout before searchEvents
                                                                                    // starts a new 30 second one for the next page.
                                                                                    stopTimeOut(false);
                                                                                    pageNumber++;
                                                                                    searchEvents(eventStatus);
                                                                                    return;
                                                                                }
                                                                                else
                                                                                {
                                                                                    // Last page reached; resetting here lets a later
                                                                                    // search start again at page 1.
                                                                                    pageNumber = 1;
                                                                                }

                                                                                if (sortMap == null) return;

                                                                                new StringBuilder("mSortMap.size() = ").append(sortMap.size());
                                                                                LogManager.onLogStart();

                                                                                // Runs only after the last page, so it sees the
                                                                                // records of all pages in sortMap.
                                                                                recordSearchData.collectTimes(sortMap);

                                                                                final ArrayList<GregorianCalendar> start = recordSearchData.startTimes, end = recordSearchData.endTimes;
                                                                                // When no start times came back, calendar and
                                                                                // timeRanges stay as they were, but the time line is
                                                                                // still redrawn and the timeout cancelled.
                                                                                if (start != null && end != null && !start.isEmpty())
                                                                                {
                                                                                    GregorianCalendar cal = start.get(0);

                                                                                    if (calendar != null)
                                                                                    {
                                                                                        calendar = null;
                                                                                    }

                                                                                    // calendar becomes a new object rather than a shared
                                                                                    // reference to the first start, so setTimeText can
                                                                                    // change it without changing that range.
                                                                                    calendar = new GregorianCalendar();
                                                                                    calendar.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
                                                                                            cal.get(Calendar.SECOND));
                                                                                    // set with six fields keeps the milliseconds of the
                                                                                    // current moment, so they are zeroed; the helpers
                                                                                    // compare calendar with range starts by full
                                                                                    // millisecond value.
                                                                                    calendar.set(Calendar.MILLISECOND, 0);

                                                                                    // Start and end lists are paired by index, and a
                                                                                    // pair with either side null is skipped.
                                                                                    for (int i = 0; i < start.size(); i++)
                                                                                    {
                                                                                        GregorianCalendar startCal = start.get(i);
                                                                                        GregorianCalendar endCal = end.get(i);

                                                                                        if ((startCal != null && endCal != null))
                                                                                        {
                                                                                            TimeRange range = new TimeRange();
                                                                                            range.startTime = startCal;
                                                                                            range.endTime = endCal;
                                                                                            // Appends to the list that loadSearchParams emptied,
                                                                                            // so it holds only the current search's ranges.
                                                                                            timeRanges.add(range);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }

                                                                            // Runs even when recordSearchData is null, so the
                                                                            // time line is redrawn with whatever the list holds.
                                                                            showTimeRanges();

                                                                            // Last step; after a full answer, the running
                                                                            // timeout no longer calls onBackPressed.
                                                                            cancelTimeOutAndProgress();
                                                                        }
                                                                    }
                                                                };

    /**
     * Result listener for models where NetworkUtils.isC6415Model is true. It repeats the steps of
     * searchCallback for the AltTimeRecordBlock result type, so a change to paging or range
     * collection has to be made in both listeners.
     */
    private RecordSearch6415Listener searchCallbackWithEvents = new RecordSearch6415Listener()
                                                                 {
                                                                     @Override
                                                                     public final void onReceiveCmdRecordSearch6415(final int filter, final AltTimeRecordBlock recordSearchData)
                                                                     {
                                                                         if (filter == 1)
                                                                         {
                                                                             if (recordSearchData != null)
                                                                             {
                                                                                 recordSearchData.loadRecords(sortMap);
                                                                                 if (timeRanges == null) timeRanges = new ArrayList<TimeRange>();
                                                                                 final int resultCount = recordSearchData.readInt(AltTimeRecordBlock.recordCountField);
                                                                                 int pageCount = totalDataCount / 800;
                                                                                 if (totalDataCount % 800 > 0) pageCount++;

                                                                                 new StringBuilder("resultCount = ").append(resultCount).append(" , mTotalDataCount = ").append(totalDataCount)
                                                                                         .append(" , totalPageCount = ").append(pageCount).append(" , mPageNumber = ").append(pageNumber);
                                                                                 LogManager.onLogStart();

                                                                                 // Same paging rule as searchCallback: request the
                                                                                 // next page and return until pageNumber reaches the
                                                                                 // rounded-up page count.
                                                                                 if (pageCount > pageNumber)
                                                                                 {
                                                                                     stopTimeOut(false);
                                                                                     pageNumber++;
                                                                                     searchEvents(eventStatus);
                                                                                     return;
                                                                                 }
                                                                                 else
                                                                                 {
                                                                                     pageNumber = 1;
                                                                                 }

                                                                                 if (sortMap == null) return;

                                                                                 new StringBuilder("mSortMap.size() = ").append(sortMap.size());
                                                                                 LogManager.onLogStart();

                                                                                 // Collects start and end times from all pages
                                                                                 // gathered in sortMap, as in the plain listener.
                                                                                 recordSearchData.collectTimes(sortMap);

                                                                                 final ArrayList<GregorianCalendar> start = recordSearchData.startTimes, end = recordSearchData.endTimes;
                                                                                 if (start != null && end != null && !start.isEmpty())
                                                                                 {
                                                                                     GregorianCalendar cal = start.get(0);

                                                                                     if (calendar != null)
                                                                                     {
                                                                                         calendar = null;
                                                                                     }

                                                                                     calendar = new GregorianCalendar();
                                                                                     calendar.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
                                                                                             cal.get(Calendar.SECOND));
                                                                                     // Zeroed for the same millisecond comparisons as in
                                                                                     // searchCallback.
                                                                                     calendar.set(Calendar.MILLISECOND, 0);

                                                                                     for (int i = 0; i < start.size(); i++)
                                                                                     {
                                                                                         GregorianCalendar startCal = start.get(i);
                                                                                         GregorianCalendar endCal = end.get(i);

                                                                                         if ((startCal != null && endCal != null))
                                                                                         {
                                                                                             TimeRange range = new TimeRange();
                                                                                             range.startTime = startCal;
                                                                                             range.endTime = endCal;
                                                                                             timeRanges.add(range);
                                                                                         }
                                                                                     }
                                                                                 }
                                                                             }

                                                                             showTimeRanges();

                                                                             cancelTimeOutAndProgress();
                                                                         }
                                                                     }
                                                                 };

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_playback_search;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Order matters: bindViews shows dateText, initViews picks the listener by eventKey, and
        // searchEvents needs the parsed date, jid and the searchService set in initViews.
        loadSearchParams();
        bindViews();
        setupTimeLine();

        initViews();

        // Starts the first page request with the status read from the extras.
        searchEvents(eventStatus);

    }

    @Override
    public void onNewIntent(final Intent intent)
    {
        // The new intent is stored before loadSearchParams reads getIntent(), so the new extras
        // replace the old ones.
        setIntent(intent);
        // Runs the same chain as onCreate with the new extras: loadSearchParams resets page,
        // sortMap and ranges, and initViews registers the listener again because the new jid can
        // belong to another model.
        super.onNewIntent(intent);

        loadSearchParams();

        bindViews();
        setupTimeLine();

        initViews();

        // Starts a fresh search for the new date and status at page 1.
        searchEvents(eventStatus);
    }

    @Override
    public void onBackPressed()
    {
        LogManager.onLogStart();

        // Clears and drops the static list so no later entry point sees these ranges.
        if (timeRanges != null)
        {
            timeRanges.clear();
            timeRanges = null;
        }

        // xmppStatus is false while the time picker is open, and then the default back handling
        // runs.
        if (sessionManager != null && sessionManager.xmppStatus)
        {
            LogManager.onLogStart();

            // Goes to CameraEventPhoneLogTag with the extras this screen was started with.
            moveTo(CameraEventPhoneLogTag.class, getIntent().getExtras());
        }
        else
        {
            super.onBackPressed();
        }
    }

    private void loadSearchParams()
    {
        try
        {
            // Resets all paging and result state before any extras are read, so a failed parse
            // still leaves an empty search state.
            pageNumber = 1;
            sortMap.clear();

            if (timeRanges == null)
                timeRanges = new ArrayList<TimeRange>();
            else timeRanges.clear();

            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                jid = bundle.getString("JID");
                privateKey = bundle.getString("privateKey");

                // Bundle.getInt returns 0 for a missing key, so a missing status selects case 0 in
                // searchEvents and a missing count gives zero pages.
                eventStatus = bundle.getInt("extrasEventStatus");
                totalDataCount = bundle.getInt("extrasEventTotalDataCount");
                dateText = bundle.getString("extrasDate");
                // The dot is escaped because split takes a regular expression; the extra is
                // expected as year, month and day joined by dots.
                String[] datas = dateText.split("\\.");
                year = Integer.parseInt(datas[0]);
                month = Integer.parseInt(datas[1]);
                day = Integer.parseInt(datas[2]);

                // The deprecated Date constructor takes years since 1900 and a zero-based month,
                // so the month part goes in unchanged as that index.
                @SuppressWarnings("deprecation")
                Date date = new Date((year - 1900), month, day);
                SimpleDateFormat playbackDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                SimpleDateFormat labelDateFormat = new SimpleDateFormat("dd.MM.yyyy");

                // With day part 7 and month part 2, the label reads 07.03.<year>, since month
                // index 2 is the third month.
                dateText = labelDateFormat.format(date);
                playbackDate = playbackDateFormat.format(date);
            }

            // eventKey decides every extended and event model branch below. When
            // StringUtils.isEmpty(jid) is true, eventKey keeps its previous value.
            if (!StringUtils.isEmpty(jid)) eventKey = RosterManager.getInstance().getModelName(jid);
        }
        catch (Exception e)
        {
            // A missing date extra or a non-numeric part ends the method here; fields set before
            // the failure keep their new values, and the rest keep their old ones.
            e.printStackTrace();
        }
    }

    private void bindViews()
    {
        searchButton = (ImageButton) findViewById(R.id.searchbutton);

        firstButton = (Button) findViewById(R.id.btn_fw_calendar);
        secondButton = (Button) findViewById(R.id.btn_bw_calendar);

        timeLabel = (TextView) findViewById(R.id.textTime);
        dateLabel = (TextView) findViewById(R.id.textDate);
        // With no date text, the label keeps the text from the layout.
        if (!StringUtils.isEmpty(dateText)) dateLabel.setText(dateText);

        timeLabel.setOnClickListener(clickListener);

        searchButton.setOnClickListener(clickListener);
        firstButton.setOnClickListener(clickListener);
        secondButton.setOnClickListener(clickListener);
    }

    private void setupTimeLine()
    {
        timeLineView = (SearchTimeLineView) findViewById(R.id.timeLineView);
        timeLineView.setArrowView((ArrowView) findViewById(R.id.arrowview));
        // Gives the time line this activity as its TimeUpdateListener; onUpdateTime turns the
        // reported seconds into the label and calendar.
        timeLineView.setITimeLineCallBack(this);
    }

    @Override
    public final void initViews()
    {
        // Created only once, so onNewIntent reuses the same service.
        if (searchService == null) searchService = CloudRecordService.getInstance();

        final IpcListenerSet request = new IpcListenerSet();
        // Exactly one listener is set, matching the block type searchEvents sends for this model.
        if (NetworkUtils.isC6415Model(eventKey))
        {
            request.onReceiveCmdRecordSearch6415Listener = searchCallbackWithEvents;
        }
        else
        {
            request.onReceiveCmdRecordSearchListener = searchCallback;
        }
        // Registers the chosen listener with callbackRegistry for this activity.
        callbackRegistry.setIceCallback(this, request);
    }

    /**
     * The parameter shadows the field of the same name; every caller passes the field.
     */
    private void searchEvents(int eventStatus)
    {
        new StringBuilder("year = ").append(year).append(" ,month = ").append(month).append(" , day = ").append(day);
        LogManager.onLogStart();

        // Both blocks are built, but only the one for the model is filled and sent.
        final DayRangeBlock searchData = new DayRangeBlock();
        final DayRangeBlockExt searchDataExt = new DayRangeBlockExt();

        if (NetworkUtils.isC6415Model(eventKey))
        {
            // Start and end are the same day, so the search covers that single day.
            searchDataExt.setStartDate(year, month, day);
            searchDataExt.setEndDate(year, month, day);
        }
        else
        {
            searchData.setStartDate(year, month, day);
            searchData.setEndDate(year, month, day);
        }

        boolean isEventModel = NetworkUtils.isBnModel(eventKey);

        // category filter sent with the search request, chosen by event status and model
        int scheduledDataCategoryTypeEvent = 3;

        // Example: status 0 gives 9 when NetworkUtils.isBnModel(eventKey) is true and 10
        // otherwise; status 3 gives 8 and 9 the other way round; a status outside 0 to 3 keeps 3.
        switch (eventStatus)
        {
            case 0:
                if (!isEventModel)
                {
                    scheduledDataCategoryTypeEvent = 10;
                }
                else scheduledDataCategoryTypeEvent = 9;

                break;
            case 1:
                scheduledDataCategoryTypeEvent = 3;
                break;
            case 2:
                scheduledDataCategoryTypeEvent = 7;
                break;
            case 3:

                if (isEventModel)
                {
                    scheduledDataCategoryTypeEvent = 8;
                }
                else
                {
                    scheduledDataCategoryTypeEvent = 9;
                }

                break;
        }

        if (NetworkUtils.isC6415Model(eventKey))
        {
            // The current page number is sent through setChannel and the category through
            // setLevel.
            searchDataExt.setChannel(pageNumber);
            searchDataExt.setLevel(scheduledDataCategoryTypeEvent);

            new StringBuilder("searchData.getPageNo() = ").append(searchDataExt.readString(DayRangeBlockExt.channelField));
            LogManager.onLogStart();
            new StringBuilder("getEventToken = ").append(searchDataExt.readString(DayRangeBlockExt.levelField));
            LogManager.onLogStart();
        }
        else
        {
            searchData.setChannel(pageNumber);
            searchData.setLevel(scheduledDataCategoryTypeEvent);

            new StringBuilder("searchData.getPageNo() = ").append(searchData.readString(DayRangeBlock.channelField));
            LogManager.onLogStart();
            new StringBuilder("getEventToken = ").append(searchData.readString(DayRangeBlock.levelField));
            LogManager.onLogStart();
        }

        // Started before the request is sent, so an answer that arrives at once still finds a
        // timeout to cancel or stop.
        startTimeOutWithDuration(30000, timeOutListener);
        if (NetworkUtils.isC6415Model(eventKey))
        {
            searchService.searchExtended(searchDataExt, jid);
        }
        else searchService.search(searchData, jid);
    }

    /**
     * Shows the time as zero-padded HH:mm:ss and moves the selected moment to it on the same day.
     * For 9, 5, 0 the label reads 09:05:00.
     */
    private void setTimeText(final int _hourOfDay, final int _minute, final int _second)
    {
        LogManager.onLogStart();
        new StringBuilder("hourOfDay = ").append(_hourOfDay).append(" ,minute = ").append(_minute).append(" ,second = ").append(_second);
        LogManager.onLogStart();
        new StringBuilder("setTimeTextView()   hourOfDay = ").append(_hourOfDay).append(" ,minute = ").append(_minute);
        LogManager.onLogStart();

        if (timeLabel != null)
        {
            String _hour = String.valueOf(_hourOfDay);
            _hour = (_hourOfDay < 10) ? "0" + _hour : _hour;

            String _mins = String.valueOf(_minute);
            _mins = (_minute < 10) ? "0" + _mins : _mins;

            String _secs = String.valueOf(_second);
            _secs = (_second < 10) ? "0" + _secs : _secs;

            timeLabel.setText(_hour + ":" + _mins + ":" + _secs);
        }

        // With no result yet, calendar is null and only the label changes; otherwise the time line
        // is redrawn at the new moment.
        if (calendar != null)
        {
            calendar.set(Calendar.HOUR_OF_DAY, _hourOfDay);
            calendar.set(Calendar.MINUTE, _minute);
            calendar.set(Calendar.SECOND, _second);
            timeLineView.setTimeAndDraw(calendar);
        }
    }

    /**
     * Runs the login check and opens the playback screen when it succeeds. Null or empty start and
     * end times leave the explicit time window out of the extras.
     */
    private void requestPlayback(final String _startTime, final String _endTime)
    {
        if (loginFlowManager != null)
        {
            // The callback is replaced on each call, so only the latest request's outcome is
            // handled.
            loginFlowManager.callback = new CertificateCallback()
            {
                @Override
                public final void onTimeOut(final int nextActivity, final String jid)
                {
                    ToastUtil.makeToast(getApplicationContext(), getString(R.string.nw_serverbusy), Toast.LENGTH_SHORT);
                    ToastUtil.show();
                }

                @Override
                public final void onSuccess(final int nextActivity, final String privateKey, final String jid, final byte[] data)
                {
                    try
                    {
                        // Index of the range whose start equals calendar, or -1 when none matches.
                        final int playPosition = findCurrentIndex(PlaybackSearchActivity.this);
                        // Builds on the extras this screen was started with and overwrites key,
                        // id, date and playback fields with fresh values.
                        final Bundle bundle = getIntent().getExtras();
                        bundle.putString("privateKey", privateKey);
                        bundle.putString("JID", jid);
                        bundle.putBoolean("modePlayback", true);
                        bundle.putByteArray("systemData", data);
                        bundle.putInt("extrasPlayBackPlayPosition", playPosition);
                        bundle.putString("extrasDate", playbackDate);

                        // Both times must be present; a single one is dropped.
                        if (!StringUtils.isEmpty(_startTime) && !StringUtils.isEmpty(_endTime))
                        {
                            new StringBuilder("== playback bundle playbackStartTime = ").append(_startTime).append("   ,playbackEndTime = ").append(_endTime);
                            LogManager.onLogStart();

                            bundle.putString("playbackStartTime", _startTime);
                            bundle.putString("playbackEndTime", _endTime);
                        }

                        final Intent intent = new Intent();
                        intent.putExtras(bundle);

                        startPlaybackActivity(PlaybackSearchActivity.this, PlaybackActivity2.class, intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public final void onUserStop(final int reason, final int nextActivity, final String jid, final byte[] data)
                {
                    // A stopped login clears the static ranges before the password dialog is
                    // shown.
                    if (timeRanges != null)
                    {
                        timeRanges.clear();
                        timeRanges = null;
                    }

                    showChangePasswordDialog();
                }
            };

            // Starts the check; the outcome arrives through the callback set above.
            loginFlowManager.checkNextActivityWithKey(0, jid, privateKey);
        }
    }

    /**
     * Splits seconds since midnight into hours, minutes and seconds: 3725 gives 1 hour, (3725 -
     * 3600) / 60 = 2 minutes and 3725 - 3600 - 120 = 5 seconds, shown as 01:02:05.
     */
    @Override
    public void onUpdateTime(int time)
    {
        final int hour = time / 3600;
        final int mins = (time - hour * 3600) / 60;
        final int secs = (time - hour * 3600 - mins * 60);

        setTimeText(hour, mins, secs);
    }

    /**
     * Gives the time line the current range list and moves the selection to 00:00:00 on calendar's
     * day.
     */
    public final void showTimeRanges()
    {
        timeLineView.setTimeLineDataList(timeRanges);
        // Called directly with a null holder to make the view draw the new list.
        timeLineView.surfaceCreated((SurfaceHolder) null);
        // Sets the label to 00:00:00 and calendar to midnight of its day, which was just copied
        // from the first range start.
        setTimeText(0, 0, 0);
    }

    /**
     * The picked time is placed on the date of the first range, so only ranges of that day can
     * match. The first range in list order that holds it wins, and its own start calendar is
     * returned, not a copy.
     */
    private static GregorianCalendar findRangeStart(int _hourOfDay, int minute)
    {
        // The static list may be null after back or a stopped login.
        if (timeRanges == null || timeRanges.isEmpty()) return null;

        GregorianCalendar myCalendar = new GregorianCalendar();

        GregorianCalendar cal = timeRanges.get(0).startTime;
        myCalendar.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), _hourOfDay, minute, 0);
        long tap = myCalendar.getTimeInMillis();

        for (int i = 0; i < timeRanges.size(); ++i)
        {
            TimeRange range = timeRanges.get(i);
            GregorianCalendar calBase = range.startTime;
            GregorianCalendar calCompare = range.endTime;
            long baseConvert = calBase.getTimeInMillis();
            long compareConvert = calCompare.getTimeInMillis();

            // Both ends are inclusive: a range from 10:00:00 to 10:30:00 matches a pick of 10:30.
            if (baseConvert <= tap && tap <= compareConvert) return calBase;

        }

        return null;
    }

    /**
     * Returns two strings in the form year, two-digit month and day, T, HHmmss, Z. The end always
     * comes from the range whose start equals calendar; the start comes from that range too unless
     * an hour is given. The only caller runs it after findRangeStart found a range, so the list is
     * non-empty there.
     */
    private static String[] buildPlaybackTimes(PlaybackSearchActivity act, int hour, int mins)
    {
        int startHour = 0, startMin = 0, startSec = 0, endHour = 0, endMin = 0, endSec = 0;

        for (int i = 0; i < timeRanges.size(); i++)
        {
            TimeRange data = timeRanges.get(i);
            GregorianCalendar start = data.startTime;

            // Ranges are skipped while calendar is null; then no range matches and start and end
            // times stay 00:00:00.
            if (act.calendar == null || start == null) continue;

            if (act.calendar.getTimeInMillis() == start.getTimeInMillis())
            {
                GregorianCalendar _start = data.startTime;
                GregorianCalendar _end = data.endTime;

                startHour = _start.get(Calendar.HOUR_OF_DAY);
                startMin = _start.get(Calendar.MINUTE);
                startSec = _start.get(Calendar.SECOND);

                endHour = _end.get(Calendar.HOUR_OF_DAY);
                endMin = _end.get(Calendar.MINUTE);
                endSec = _end.get(Calendar.SECOND);

                break;
            }
        }

        // month is zero-based, so one is added: index 2 becomes 03.
        int month = act.month + 1;
        final String mm = (month < 10) ? "0" + String.valueOf(month) : String.valueOf(month);
        final String dd = (act.day < 10) ? "0" + act.day : String.valueOf(act.day);
        String startHH = (startHour < 10) ? "0" + String.valueOf(startHour) : String.valueOf(startHour);
        String startMM = (startMin < 10) ? "0" + String.valueOf(startMin) : String.valueOf(startMin);
        String startSS = (startSec < 10) ? "0" + String.valueOf(startSec) : String.valueOf(startSec);

        // -1 keeps the range's own start time; any other hour replaces it with the given hour and
        // minute and seconds 00.
        if (hour != -1)
        {
            startHH = (hour < 10) ? "0" + hour : String.valueOf(hour);
            startMM = (mins < 10) ? "0" + mins : String.valueOf(mins);

            startSS = "00";
        }

        String endHH = String.valueOf(endHour);
        endHH = (endHour < 10) ? "0" + endHH : endHH;

        String endMM = String.valueOf(endMin);
        endMM = (endMin < 10) ? "0" + endMM : endMM;

        String endSS = String.valueOf(endSec);
        endSS = (endSec < 10) ? "0" + endSS : endSS;

        // For month index 2, day 7, start 09:05 and range end 10:30:15, this gives
        // <year>0307T090500Z and <year>0307T103015Z.
        final String start = String.format("%s%s%sT%s%s%sZ", act.year, mm, dd, startHH, startMM, startSS);
        final String end = String.format("%s%s%sT%s%s%sZ", act.year, mm, dd, endHH, endMM, endSS);
        final String[] playbackTimes = new String[2];
        playbackTimes[0] = start;
        playbackTimes[1] = end;

        return playbackTimes;
    }

    /**
     * Finds the range whose start equals calendar and moves the selection to the start of the next
     * (forward) or previous range, wrapping at either end. If no start matches, nothing changes.
     */
    private static void moveToNeighborRange(PlaybackSearchActivity act, boolean forward)
    {
        try
        {
            if (timeRanges == null) return;

            for (int i = 0; i < timeRanges.size(); i++)
            {
                TimeRange data = timeRanges.get(i);
                // A null entry or null start before the match ends the search without moving.
                if (data == null) return;
                GregorianCalendar start = data.startTime;
                if (start == null) return;

                // When calendar is null, this throws, and the catch below ends the method without
                // a change.
                long arrowHour = act.calendar.getTimeInMillis();
                long itemHour = start.getTimeInMillis();

                new StringBuilder("arrowHour = ").append(arrowHour).append(" ,itemHour = ").append(itemHour);
                LogManager.onLogStart();

                if (arrowHour == itemHour)
                {
                    int position;

                    if (forward)
                    {
                        position = i + 1;
                        new StringBuilder("mTimeList.size() = ").append(timeRanges.size()).append(" ,position = ").append(position);
                        LogManager.onLogStart();

                        // Example with 3 ranges: from index 2 forward, position 3 equals the size
                        // and wraps to 0; from index 0 backward, -1 wraps to 2.
                        if (timeRanges.size() == position) position = 0;
                    }
                    else
                    {
                        position = i - 1;
                        "position = ".concat(String.valueOf(position));
                        LogManager.onLogStart();

                        if (position < 0) position = timeRanges.size() - 1;
                    }

                    TimeRange _data = timeRanges.get(position);
                    if (_data == null) return;
                    GregorianCalendar _start = _data.startTime;
                    if (_start == null) return;

                    int hour = _start.get(Calendar.HOUR_OF_DAY);
                    int min = _start.get(Calendar.MINUTE);
                    int sec = _start.get(Calendar.SECOND);

                    // setTimeText also sets calendar to the new start time, so the next step
                    // continues from this range.
                    act.setTimeText(hour, min, sec);

                    return;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the index of the first range whose start equals calendar in milliseconds, or -1.
     * Ranges with a null start are skipped, and so are all of them while calendar is null.
     */
    private static int findCurrentIndex(PlaybackSearchActivity act)
    {
        for (int i = 0; i < timeRanges.size(); i++)
        {
            TimeRange data = timeRanges.get(i);
            GregorianCalendar start = data.startTime;

            if (act.calendar == null || start == null) continue;

            long arrowHour = act.calendar.getTimeInMillis();

            long itemHour = start.getTimeInMillis();
            if (arrowHour == itemHour) { return i; }
        }

        return -1;
    }

    private static void startPlaybackActivity(PlaybackSearchActivity act, final Class<?> targetClass, final Intent intent)
    {
        new StringBuilder().append("moveTo targetClass = ").append(targetClass.getSimpleName());
        LogManager.onLogStart();

        intent.setClass(act.getApplicationContext(), targetClass);
        // CLEAR_TOP with SINGLE_TOP reuses an existing playback screen in the task and closes the
        // screens above it instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }
}
