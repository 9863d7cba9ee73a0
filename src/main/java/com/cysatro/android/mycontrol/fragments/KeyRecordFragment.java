/*
 * Shows notification history for one key. The key from the arguments sets the title, and a spinner
 * picks one of three activity code sets, which are put into the default filter options before
 * notifications are requested from the data source. filterResponse narrows each response to
 * entries whose device or user equals the key label, ignoring case, and that the adapter does not
 * already hold. These are appended, and the list scrolls near the new rows. Every signal id in the
 * response is then added to the id list kept through DashboardManager for the current
 * installation, and MainActivity recounts notifications. The act field keeps the last chosen set,
 * so updateNotifications reapplies it whatever options it receives.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.base.OnNotificationUpdated;
import com.cysatro.android.mycontrol.model.FilterOptions;
import com.cysatro.android.mycontrol.model.KeyItem;
import com.cysatro.android.mycontrol.model.NotListResponse;
import com.cysatro.android.mycontrol.model.RegNot;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppNavigator;
import unnamed.DashboardManager;
import unnamed.Listeners;
import unnamed.RegNotAdapter;
import unnamed.Session;
import unnamed.StringSpinnerAdapter;

public class KeyRecordFragment extends BaseFragment {

    private static final String TAG = KeyRecordFragment.class.getSimpleName();

    @BindView(R.id.list_not)
    ListView list_not;

    @BindView(R.id.key_name)
    TextView key_name;

    @BindView(R.id.filterButton)
    Spinner filterButton;

    private KeyItem key;
    private RegNotAdapter adapter;
    /**
     * Last activity code set chosen in the spinner; while null, updateNotifications leaves the
     * caller's activity filter untouched.
     */
    private Integer[] act;

    @Override
    public void loadComponents() {

        // Falls back to the default label when service 40 or its description is missing.
        if (Session.getServiceById(40) != null && Session.getServiceById(40).getDescription() != null) {
            setSubheaderLabel(Session.getServiceById(40).getDescription());
        } else {
            setSubheaderLabel(R.string.remote_key);
        }

        Bundle bundle = getArguments();
        if (bundle == null) return;

        key = (KeyItem) bundle.getSerializable("com.cysatro.android.mycontrolKeyBundleKey");

        // Without a key, the navigator opens but the setup below still runs; filterResponse then
        // hits the null key inside its try block and returns no rows.
        if (key != null) {
            key_name.setText(key.getLabel());
        } else {
            notifyMessage(getString(R.string.key_not_available));
            AppNavigator.openSecuritasApp(getActivity());
        }

        FilterOptions.getDefaultFilterOptions();
        adapter = new RegNotAdapter(((BaseActivity) getActivity()), this);
        // Starts empty; the ListView gets the adapter only when a response arrives.
        adapter.init(getActivity(), new ArrayList<RegNot>());

        String[] array = getResources().getStringArray(R.array.spinner_values);
        StringSpinnerAdapter stringSpinnerAdapter = new StringSpinnerAdapter(getContext(),array);
        filterButton.setAdapter(stringSpinnerAdapter);
        // A Spinner reports its initial selection after layout, so position 0 normally triggers
        // the first load.
        filterButton.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                FilterOptions filterOptions = FilterOptions.getDefaultFilterOptions();
                // Any position outside 0 to 2 leaves act and the filter array as they were.
                switch (position){
                    case 0:
                        act = new Integer[] {1, 2, 7, 8, 41, 42, 202, 203, 204, 205};
                        filterOptions.setActivityFilterArray(new ArrayList<>(Arrays.asList(act)));
                        break;
                    case 1:
                        act = new Integer[] {1, 7};
                        filterOptions.setActivityFilterArray(new ArrayList<>(Arrays.asList(act)));
                        break;
                    case 2:
                        act = new Integer[] {2, 8, 202, 203, 204, 205};
                        filterOptions.setActivityFilterArray(new ArrayList<>(Arrays.asList(act)));
                        break;
                }
                // Resetting the list drops rows from the previous filter. autoLoad is set again
                // because an earlier empty or failed page may have cleared it.
                adapter.init(getActivity(), new ArrayList<RegNot>() );
                adapter.autoLoad = true;
                updateNotifications(filterOptions);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Merges every signal id from the full, unfiltered response into the stored list, skipping ids
     * already present. For example, stored [5] and response ids 5 and 9 give [5, 9]. It saves the
     * list and has MainActivity recount, storing the count it returns. Any exception, such as no
     * current installation or a host that is not MainActivity, is printed and the remaining steps
     * are skipped.
     */
    private void updateNotWached(List<RegNot> regList) {

        try {

            List<Integer> notReadList = DashboardManager.getInstance().getNotWatchedIds(Session.getCurrentInstallation().getNumber() + "");
            // A null stored list is treated as empty.
            if (notReadList == null) {
                notReadList = new ArrayList<>();
            }


            for (int i = 0; i < regList.size(); i++) {
                if (notReadList.indexOf(Integer.valueOf(regList.get(i).getIdsignal())) < 0) {
                    notReadList.add(Integer.valueOf(regList.get(i).getIdsignal()));
                }
            }
            DashboardManager.getInstance().setNotWatchedIds(notReadList, Session.getCurrentInstallation().getNumber() + "");
            ((MainActivity) getActivity()).requestGetNotifications(Session.getCurrentInstallation().getNumber() + "", new OnNotificationUpdated() {
                @Override
                public void onNotificationUpdated(String currentInstallation, int numNotification) {
                    // Checked again because the count can arrive after the fragment has left its
                    // activity.
                    if (((MainActivity) getActivity()) != null) {
                        ((MainActivity) getActivity()).saveNotReadCount(numNotification);
                   }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateNotifications(FilterOptions filterOptions) {

        // Overwrites the passed options' activity array with the spinner's last set whenever a
        // selection has been made.
        if (act != null) {
            filterOptions.setActivityFilterArray(new ArrayList<>(Arrays.asList(act)));
        }
        App.getDataSource().requestNotifications(getActivity(), filterOptions, new Listeners.ResponseListener() {
            @Override
            public void onResponse(Object o) {
                NotListResponse response = (NotListResponse) o;
                if (getActivity() != null) {
                    // Attached before checking the response, so rows already loaded stay visible
                    // even when nothing new arrives.
                    list_not.setAdapter(adapter);
                    if (response.getNotList() != null && response.getNotList().getRegList() != null) {
                        List<RegNot> filteredResponse = filterResponse(response.getNotList().getRegList());
                        if (filteredResponse.size() > 0) {
                            adapter.add(filteredResponse);
                            list_not.setAdapter(adapter);
                            adapter.notifyDataSetInvalidated();
                            // pageSize becomes the total number of rows held after appending, not
                            // the size of this page.
                            adapter.pageSize = adapter.getList().size();
                            updateNotWached(response.getNotList().getRegList());

                            int add = filteredResponse.size();
                            // Aims two rows above the first new row. For example, 20 rows held
                            // after adding 5 gives 20 - 5 - 2 = 13. Negative values clamp to 0.
                            int newPosition = adapter.pageSize - add - 2;

                            newPosition = newPosition < 0 ? 0 : newPosition;
                            list_not.setSelection(newPosition);
                        } else {
                            // Nothing new matched the key. If rows are already shown, autoLoad is
                            // cleared and the list returns near the end of those rows; otherwise a
                            // no-results message appears.
                            if (adapter.getList().size() > 0) {
                                notifyMessage(getString(R.string.loading_notifications_problem));
                                adapter.autoLoad = false;
                                int newPosition = adapter.pageSize - 2;
                                newPosition = newPosition < 0 ? 0 : newPosition;
                                // pageSize can exceed the current list after the adapter was
                                // reset, so the position is checked before scrolling.
                                if (newPosition < adapter.getList().size()) {
                                    list_not.setSelection(newPosition);
                                }
                            } else {
                                notifyMessage(getString(R.string.no_results));
                            }
                        }
                    } else {
                        // A response without a notification list is treated as a failed load, and
                        // autoLoad is cleared.
                        adapter.autoLoad = false;
                        notifyMessage(getString(R.string.loading_notifications_problem));
                    }
                }
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                // Errors are ignored here.
            }
        });
    }

    /**
     * Keeps entries whose device or user text equals the key label, ignoring case, and that the
     * adapter's list does not already contain as judged by equals. A null device or user becomes
     * the text "null" through concatenation. Any exception, including a null key, ends the scan
     * and returns the matches found so far.
     */
    private List<RegNot> filterResponse(List<RegNot> regList) {
        List<RegNot> filteredNot = new ArrayList<>();

        try {

            for (RegNot regNot : regList) {
                String userName = "" + regNot.getUser();
                String deviceName = regNot.getDevice() + "";

                if ((deviceName.equalsIgnoreCase(key.getLabel()) || userName.equalsIgnoreCase(key.getLabel())) && !adapter.getList().contains(regNot)) {
                    filteredNot.add(regNot);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filteredNot;

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_key_record;
    }
}
