/*
 * Lists security activity records for the current installation in a paged list. loadComponents
 * builds the adapter and click handling. For four specific panel models it then loads at once with
 * default filters; otherwise the filter spinner triggers loads with an activity-code array kept in
 * act. updateNotifications reapplies act, fetches records, appends them to the adapter, scrolls
 * the list, and records their signal ids as not watched through updateNotWatched, which also
 * refreshes the bell count in MainActivity. Tapping a record opens its image detail, or downloads
 * its video through getPanelVid and convertBytesToFile.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.BindView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.base.OnNotificationUpdated;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.model.Device;
import com.cysatro.android.mycontrol.model.FilterOptions;
import com.cysatro.android.mycontrol.model.INFResponse;
import com.cysatro.android.mycontrol.model.Imagen;
import com.cysatro.android.mycontrol.model.NotListResponse;
import com.cysatro.android.mycontrol.model.RegNot;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import unnamed.AppNavigator;
import unnamed.Analytics;
import unnamed.DashboardManager;
import unnamed.Listeners;
import unnamed.RegNotAdapter;
import unnamed.Session;
import unnamed.StringSpinnerAdapter;

/**
 * This Fragment represents a list of security action records.
 */
public class AlarmRecordFragment extends BaseFragment
{
    /**
     * ListView and adapter for security activity records.
     */
    @BindView(R.id.list_not)
    ListView list_not;

    /**
     * Adapter for security activity records.
     */
    RegNotAdapter adapter;

    @BindView(R.id.updated_at)
    VeriTextView updatedAt;

    @BindView(R.id.filter_not)
    Spinner filterButton;

    @BindView(R.id.filter_not_container)
    View filterContainer;

    /**
     * Activity codes of the last spinner choice. The field is null until a choice is made; after
     * that, updateNotifications copies it into every filter it is given.
     */
    private Integer[] act;

    /**
     * Record type codes, compared case-insensitively against RegNot.getType() in the item click
     * handler.
     */
    private static final String TYPE_PHOTOALARM = "14";

    private static final String TYPE_ALARM = "13";

    private static final String TYPE_IMG="16";

    private static final String TYPE_VID="17";
    private static final String TYPE_LOCKSMITH = "62";

    /**
     * Set once a response has been handled through the list path. In app mode, later responses
     * then only show a message and leave the list alone.
     */
    private boolean isFirstRequestPerformed;

    /**
     * TAG of this class to use in logs.
     */
    private static final String TAG = AlarmRecordFragment.class.getSimpleName();

    // #region Lifecycle

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_alarm_record;
    }

    @Override
    public void loadComponents()
    {
        setSubheaderLabel(getString(R.string.history_title));


        // Reset on each load, so the first response after it fills the list.
        isFirstRequestPerformed = false;

        ((MainActivity)getActivity()).setBellIconRed();

        // The adapter starts empty and collects pages through adapter.add. The response handler
        // below reads and writes its autoLoad and pageSize fields.
        adapter = new RegNotAdapter((BaseActivity)getActivity(), AlarmRecordFragment.this);
        adapter.init(getActivity(), new ArrayList<RegNot>());
        list_not.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Images, alarms and photo alarms open the image detail only when img is "1". The
                // detail gets a new Device built from the record's device content, plus the
                // record's signal id. Otherwise a warning is shown: the alarm text for type 13,
                // and the request text for types 16 and 14.
                RegNot reg = adapter.getList().get(position);
                if (reg.getType().equalsIgnoreCase(TYPE_IMG)||reg.getType().equalsIgnoreCase(TYPE_ALARM)||reg.getType().equalsIgnoreCase(TYPE_PHOTOALARM)) {
                    if (reg.getImg().equalsIgnoreCase("1")) {
                        //detector
                        Device device = new Device();
                        device.setContent(reg.getDevice());
                        Bundle args = new Bundle();
                        args.putSerializable("com.cysatro.android.mycontrolDetector",device);
                        args.putSerializable("com.cysatro.android.mycontrolidSignal",reg.getIdsignal());
                        AppNavigator.navigateWithBackStack(getActivity(),ViewFactory.ViewId.IMAGE_REQUEST_DETAIL , args);
                    } else {
                        notifyMessage(!reg.getType().equalsIgnoreCase(TYPE_IMG) && !reg.getType().equalsIgnoreCase(TYPE_PHOTOALARM)?  getString(R.string.cloud_image_warning_message_alarm) : getString(R.string.cloud_image_warning_message_request));
                    }
                }else if (reg.getType().equalsIgnoreCase(TYPE_VID)) {
                    // Videos with img "1" are fetched from the panel before navigation; all others
                    // only get a warning.
                    if (reg.getImg().equalsIgnoreCase("1")) {
                        getPanelVid(reg);
                    } else {
                        notifyMessage(getString(R.string.cloud_video_request_warning_message));
                    }
                }

            }
        });


        final String[] optionsDescriptionArray = getResources().getStringArray(R.array.calendar_days);

        final StringSpinnerAdapter filterApdapter = new StringSpinnerAdapter(getContext(), optionsDescriptionArray);
        final FilterOptions filters = FilterOptions.getDefaultFilterOptions();

        // These four panel codes hide the filter and load immediately with default filters. act
        // stays null on this path, so the filters are used unchanged. getPanel() must not be null
        // once an installation exists, since equals is called on it.
        if(Session.getCurrentInstallation()!=null && (Session.getCurrentInstallation().getPanel().equals("TELEAT42A")||Session.getCurrentInstallation().getPanel().equals("TELEATCID") ||Session.getCurrentInstallation().getPanel().equals("TELEAL42A")||Session.getCurrentInstallation().getPanel().equals("TELEALCID")) ) {
            filterContainer.setVisibility(View.INVISIBLE);
            // Outside app mode, the adapter is reset to an empty list before loading, so new
            // results replace the old ones. In app mode they are appended instead.
            if (!Session.isAppMode()) {
                adapter.init(getActivity(), new ArrayList<RegNot>());
            }
            adapter.autoLoad = true;
            updateNotifications(filters);
        }else
        {
            filterContainer.setVisibility(View.VISIBLE);
            filterButton.setAdapter(filterApdapter);
            // Each selection sets act and the filter's activity codes, then reloads. Position 0
            // uses an empty array, and positions beyond 5 keep the previous act. A Spinner also
            // reports its initial selection once it is laid out, which is how the first load
            // happens on this path.
            filterButton.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    switch (position){
                        case 1:
                            act = new Integer[]{31, 32, 40, 43, 44, 46,47,311,7,8,9,10,11,12,1,2,41,42}; //access
                            filters.setActivityFilterArray(new ArrayList<Integer>(Arrays.asList(act)));
                            break;
                        case 2:
                            act = new Integer[]{25,26};
                            filters.setActivityFilterArray(new ArrayList<Integer>(Arrays.asList(act)));
                            break;//press
                        case 3: act = new Integer[]{13, 14, 15, 23, 24, 29, 33, 31, 18, 19, 45,55}; //alarm
                            filters.setActivityFilterArray(new ArrayList<Integer>(Arrays.asList(act)));
                            break;
                        case 4: act = new Integer[]{16,17}; //video
                            filters.setActivityFilterArray(new ArrayList<Integer>(Arrays.asList(act)));
                            break;
                        case 5: act = new Integer[] {20,21,53}; //sys info
                            filters.setActivityFilterArray(new ArrayList<Integer>(Arrays.asList(act)));
                            break;
                        case 0: act = new Integer[0];
                            filters.setActivityFilterArray(new ArrayList<Integer>(Arrays.asList(act)));
                            break;
                    }

                    if (!Session.isAppMode()) {
                        adapter.init(getActivity(), new ArrayList<RegNot>());
                    }
                    adapter.autoLoad = true;

                    updateNotifications(filters);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /**
     * Adds each record's signal id to the stored not-watched list of the current installation,
     * skipping ids already present, and saves the list. It then asks MainActivity to recount
     * notifications and refresh the bell icon. Example: stored [5, 7] and records 7 and 9 give [5,
     * 7, 9]. Any exception is printed and swallowed.
     */
    private void updateNotWatched(List<RegNot> regNotList ){
        try {
            List<Integer> notWatched = DashboardManager.getInstance().getNotWatchedIds(Session.getCurrentInstallation().getNumber() + "");
            if (notWatched == null) {
                notWatched = new ArrayList<>();
            }

            for (int i = 0; i < regNotList.size(); i++) {
                if (notWatched.indexOf(Integer.valueOf(regNotList.get(i).getIdsignal())) < 0) {
                    notWatched.add(Integer.valueOf(regNotList.get(i).getIdsignal()));
                }
            }


            DashboardManager.getInstance().setNotWatchedIds(notWatched, Session.getCurrentInstallation().getNumber() + "");

            ((MainActivity) getActivity()).requestGetNotifications(Session.getCurrentInstallation().getNumber() + "", new OnNotificationUpdated() {
                @Override
                public void onNotificationUpdated(String currentInstallation, int numNotification) {
                    // The callback can arrive after the fragment has left its activity, so the
                    // activity is checked before use.
                    if((MainActivity)getActivity() != null) {
                        ((MainActivity) getActivity()).saveNotReadCount(numNotification);
                        ((MainActivity)getActivity()).setBellIconRed();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    // #endregion

    // #region Listeners

    @Override
    public void updateNotifications(FilterOptions filters ) {
        // The stored spinner choice overrides whatever activity codes the caller put in filters.
        if (act!= null){
            filters.setActivityFilterArray(new ArrayList<Integer>(Arrays.asList(act)));
        }


        App.getDataSource().fetchNotifications(getActivity(), filters, new Listeners.ResponseListener<NotListResponse>() {

            @Override
            public void onResponse(final NotListResponse response) {
                try {

                    // A response that arrives after the fragment has detached is ignored.
                    if(getActivity()!=null) {
                        if (isFirstRequestPerformed && Session.isAppMode()) {
                            notifyMessage(getString(R.string.records));
                        } else {
                            list_not.setAdapter(adapter);
                            if (response.getNotList() != null && response.getNotList().getRegList() != null) {
                                if (response.getNotList().getRegList().size() > 0) {
                                    adapter.add(response.getNotList().getRegList());

                                    final Date date = new Date();

                                    // The timestamp shows the local time of this response as hours
                                    // and minutes, for example "14:05".
                                    updatedAt.setText(getString(R.string.updated_at) + " " + android.text.format.DateFormat.format("HH:mm", date));
                                    list_not.setAdapter(adapter);

                                    // pageSize becomes the total number of records now held, not
                                    // the size of the last page.
                                    adapter.pageSize = adapter.getList().size();

                                    updateNotWatched(response.getNotList().getRegList());



                                    // Scrolls back 24 rows from the end of the list, clamped at 0.
                                    // Example: 50 records select row 26, while 10 records select
                                    // row 0.
                                    int selectionToShow = (adapter.pageSize - 20 - 4);

                                    if (selectionToShow < 0) selectionToShow = 0;
                                    if (selectionToShow < adapter.getList().size())
                                        list_not.setSelection(selectionToShow);

                                } else if (adapter.getList().size() > 0) {
                                    // An empty page after earlier ones stops auto-loading and
                                    // scrolls near the end, 4 rows before pageSize.
                                    adapter.autoLoad = false;

                                    notifyMessage(getString(R.string.history_no_more_records));

                                    int selectionToShow = (adapter.pageSize - 4);

                                    if (selectionToShow < 0) selectionToShow = 0;
                                    if (selectionToShow < adapter.getList().size())
                                        list_not.setSelection(selectionToShow);

                                } else {
                                    // Shown when neither this page nor any earlier one had
                                    // records.
                                    notifyMessage(getString(R.string.records));
                                }
                                adapter.notifyDataSetInvalidated();
                                adapter.notifyDataSetChanged();
                            } else {
                                if (adapter.getList().size() > 0) {
                                    adapter.autoLoad = false;

                                    notifyMessage(getString(R.string.history_no_more_records));
                                    // When there is no record list at all but records are already
                                    // shown, the last month's records are also added to the
                                    // not-watched list.
                                    markAllNotReaded();

                                    int selectionToShow = (adapter.pageSize - 4);

                                    if (selectionToShow < 0) selectionToShow = 0;
                                    if (selectionToShow < adapter.getList().size())
                                        list_not.setSelection(selectionToShow);

                                } else {
                                    notifyMessage(getString(R.string.records));
                                }

                            }
                            isFirstRequestPerformed = true;
                        }
                    }
                }catch (Exception e){
                    // Any exception during handling, including one from a null response, is only
                    // reported to analytics, and the list is left as it was.
                    Analytics.getInstance().trackEvent("UpdateNot","ERROR","AlarmRecord",e.getMessage()+"",1);
                }
            }
        }, new Listeners.ErrorListener() {

            @Override
            public void onErrorResponse(ErrorResponse error) {
                if(error != null){
                    // Failures are only tracked in analytics; the user sees no message.
                    Analytics.getInstance().trackEvent("UpdateNot","ERROR","AlarmRecord",error.getMessage()+"",1);
                }else{
                    Analytics.getInstance().trackEvent("UpdateNot","ERROR","AlarmRecord","error al recibir solicitud de actividades ?",1);
                }
            }
        });
    }

    /**
     * Writes the first media item's bytes to a new file in the cache directory, marked for
     * deletion when the JVM exits. Because the finally block returns temp, the method returns in
     * every case. It gives null if the file could not be created, or a file holding whatever was
     * written if the write failed.
     */
    private File convertBytesToFile(Imagen imagen,RegNot info) {
        File temp = null;
        try {
            temp =File.createTempFile("file", "mp4", getActivity().getCacheDir());
            temp.deleteOnExit();
            // The inner finally closes the stream even when write throws.
            FileOutputStream fos = new FileOutputStream(temp);
            try {
                fos.write(imagen.getImageContent());
            } finally {
                fos.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            return temp;
        }

    }



    /**
     * Requests the record's media info by signal id, then looks up the device whose alias matches
     * the record. When that device holds at least one item, the first item is written to a cache
     * file and passed, with the record, to the video screen. Progress is hidden in both callbacks.
     * A reply with no matching device or no items does nothing further.
     */
    public void getPanelVid(final RegNot info) {
        showProgress();
        App.getDataSource().apiClient.requestVideoInfo(getActivity(), info.getIdsignal() + "", new Listeners.ResponseListener<INFResponse>() {
            @Override
            public void onResponse(INFResponse INFResponse) {
                hideProgress();

                if (INFResponse != null) {
                    Device device = INFResponse.getDevice(info.getAlias());
                    if (device != null )
                        if (device.getImg() != null && !device.getImg().isEmpty()) {
                            if (device.getImg().size() > 0) {
                                File temp =convertBytesToFile(device.getImg ().get(0),info);
                                Bundle args = new Bundle();
                                args.putSerializable("com.cysatro.android.mycontrolCloudVideoInfo", info);
                                args.putSerializable("url_web_view", temp);
                                AppNavigator.navigateWithBackStack(getActivity(),ViewFactory.ViewId.VIDEO_REQUEST , args);
                            }


                    }
                }
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideProgress();
                notifyMessage(error.getMessage());
            }
        });
    }



    /**
     * Fetches records for the one-month filter options and adds all their signal ids to the
     * not-watched list through updateNotWatched. Errors are ignored.
     */
    private void markAllNotReaded()
    {
        FilterOptions filters = FilterOptions.get1MonthFilterOptions();
        App.getDataSource().fetchNotifications(getActivity(), filters, new Listeners.ResponseListener<NotListResponse>() {

            @Override
            public void onResponse(final NotListResponse response) {

                if (response != null && response.getNotList() != null && response.getNotList().getRegList() != null)
                {
                    updateNotWatched(response.getNotList().getRegList());
                }

            }
        }, new Listeners.ErrorListener() {

            @Override
            public void onErrorResponse(ErrorResponse error) {

            }
        });
    }








}
