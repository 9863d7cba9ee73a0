package unnamed;

import com.cysatro.android.mycontrol.R;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TreeMap;

/**
 * A camera's event list (the device access screen's code 4, and the roster's icon of an offline camera, with the JID and
 * privateKey extras): the recordings on the camera's card this month, one row each with its start and event status. The
 * days that have one are asked first, then each day's recordings of each status, one query at a time as the event log
 * (CameraEventPhoneLogTag) asks them. A row opens that day's timeline search of its status (PlaybackSearchActivity), as the
 * event log's status dialog does.
 */
public class DeviceListActivity extends BaseDeviceActivity {
    /** String resource ids, indexed by status 0 to 3 (all, new, checked, unchecked), as in the event log. */
    private final int[] eventStatusLabels = {R.string.cm_event_status_all, R.string.cm_event_status_new, R.string.cm_event_status_checked, R.string.cm_event_status_unchecked};
    private final SimpleDateFormat rowFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    private final GregorianCalendar month = new GregorianCalendar();
    private final ArrayList<Integer> days = new ArrayList<>();
    private final ArrayList<Bundle> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String jid, privateKey;
    private int dayIndex, status;

    private final TimeOutListener timeOutListener = new TimeOutListener() {
        @Override
        public void onTimeOut() {
            ToastUtil.makeText(getApplicationContext(), getString(R.string.str_timeOut_deviceConfig), Toast.LENGTH_LONG);
            ToastUtil.show();
        }
    };

    private final TimeSearchListener daysCallback = new TimeSearchListener() {
        @Override
        public void onReceiveCmdTimeSearch(int filter, BooleanListPacket continuousData) {
            if (filter != 1) return;
            cancelTimeOutAndProgress();
            ArrayList<Boolean> list = continuousData == null ? new ArrayList<Boolean>() : continuousData.getBooleanList();
            for (int day = 1; day <= Math.min(list.size(), month.getActualMaximum(Calendar.DAY_OF_MONTH)); day++)
                if (list.get(day - 1)) days.add(day);
            dayIndex = 0;
            status = 0;
            requestRecordings();
        }
    };

    private final RecordSearchListener recordCallback = new RecordSearchListener() {
        @Override
        public void onReceiveCmdRecordSearch(int filter, TimeRecordBlock recordSearchData) {
            if (filter != 1) return;
            cancelTimeOutAndProgress();
            TreeMap<Long, TimeRange> found = new TreeMap<>();
            if (recordSearchData != null) recordSearchData.loadRecords(found);
            for (TimeRange range : found.values()) {
                Bundle bundle = new Bundle();
                bundle.putString("JID", jid);
                bundle.putString("privateKey", privateKey);
                // The month is zero-based, as in Calendar and the event log's extrasDate.
                bundle.putString("extrasDate", month.get(Calendar.YEAR) + "." + month.get(Calendar.MONTH) + "." + days.get(dayIndex));
                bundle.putInt("extrasEventStatus", status);
                bundle.putInt("extrasEventTotalDataCount", found.size());
                rows.add(bundle);
                adapter.add(rowFormat.format(range.startTime.getTime()) + "  " + getString(eventStatusLabels[status]));
            }
            if (++status == eventStatusLabels.length) {
                status = 0;
                dayIndex++;
            }
            requestRecordings();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            jid = bundle.getString("JID");
            privateKey = bundle.getString("privateKey");
        }
        if (mediaManager == null) mediaManager = CloudRecordService.getInstance();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.device_list_recordings);
        list.setEmptyView(findViewById(R.id.device_list_empty));
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> moveTo(PlaybackSearchActivity.class, rows.get(position)));

        DatePacket datePacket = new DatePacket();
        datePacket.setYear(month.get(Calendar.YEAR));
        datePacket.setMonth(month.get(Calendar.MONTH));
        datePacket.enable();
        startTimeOut(timeOutListener);
        mediaManager.sendTimeSearch(datePacket, jid);
    }

    @Override
    public void initViews() {
        IpcListenerSet request = new IpcListenerSet();
        request.onReceiveCmdTimeSearchListener = daysCallback;
        request.onReceiveCmdRecordSearchListener = recordCallback;
        callbackRegistry.setIceCallback(this, request);
    }

    /** Asks the recordings of the current day and status (levels by status as the event log sends them), until every day is asked. */
    private void requestRecordings() {
        if (dayIndex >= days.size()) return;
        int[] levels = NetworkUtils.isFhdModel(xmppManager.getModelName(jid)) ? new int[] {9, 3, 7, 8} : new int[] {10, 3, 7, 9};
        DayRangeBlock query = new DayRangeBlock();
        query.setStartDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH), days.get(dayIndex));
        query.setEndDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH), days.get(dayIndex));
        query.setLevel(levels[status]);
        startTimeOut(timeOutListener);
        mediaManager.sendRecordSearch(query, jid);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_device_list;
    }
}
