/*
 * Lists the user's schedules and the notifyOnlyWhenKO toggle, both filled from one schedule list
 * request made on load. The response's calendar is kept in scheduleCalendar. That calendar later
 * decides whether creating a schedule opens the form or first the scheduler legal note. Rows come
 * from ScheduleListAdapter, whose refresh listener re-runs the same request. A result message
 * passed in the arguments is shown when a list response arrives and cleared once a calendar has
 * loaded.
 */
package com.cysatro.android.mycontrol.fragments.scheduler;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.model.Schedule;
import com.cysatro.android.mycontrol.model.ScheduleCalendar;
import com.cysatro.android.mycontrol.model.ScheduleListResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.util.List;

import unnamed.AppNavigator;
import unnamed.Listeners;
import unnamed.RefreshListener;
import unnamed.ScheduleListAdapter;

public class SchedulerFragment extends BaseFragment {

    @BindView(R.id.notify_only_when_ko)
    protected CompoundButton notifyOnlyWhenKO;
    @BindView(R.id.schedule_list_view)
    protected ViewGroup scheduleListView;
    private ScheduleListAdapter scheduleListAdapter = new ScheduleListAdapter();
    private ScheduleCalendar scheduleCalendar;
    /**
     * Null when no message was passed, or once it has been shown with a loaded calendar.
     */
    private String schedulerResult;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_schedule;
    }

    @Override
    public void initComponents() {
        super.initComponents();
        setSubheaderLabel(getString(R.string.schedule_page_title));
    }

    @Override
    public void loadComponents() {
        Bundle arguments = getArguments();
        // getInt returns 0 for a missing key, so 0 means no message; any other value is resolved
        // as a string resource.
        if (arguments != null && arguments.getInt("SET_SCHEDULE_RESULT") != 0)
            schedulerResult = getString(arguments.getInt("SET_SCHEDULE_RESULT"));
        requestScheduleList();
    }

    private void requestScheduleList() {
        showProgress();
        App.getDataSource().schedulerApi.getScheduleList(getActivity(),
                new Listeners.ResponseListener() {
                    @Override
                    public final void onResponse(Object response) {
                        ScheduleListResponse scheduleListResponse = (ScheduleListResponse) response;
                        hideProgress();

                        // Runs before the calendar check, so the message appears even when the
                        // load then ends in the generic error.
                        notifyMessage(schedulerResult);

                        // A null response, or one without a calendar, counts as a failed load and
                        // leaves the earlier calendar, toggle and rows unchanged.
                        if (scheduleListResponse != null && scheduleListResponse.getCalendar() != null) {
                            scheduleCalendar = scheduleListResponse.getCalendar();
                            updateNotifyOnlyWhenKo();
                            if (scheduleCalendar.getScheduleList() != null)
                                initScheduleListAdapter(scheduleCalendar.getScheduleList());
                            // Cleared only on success, so later refreshes don't repeat the
                            // message, while a failed load keeps it for the next request.
                            schedulerResult = null;
                        } else {
                            notifyMessage(getString(R.string.scheduler_generic_load_error));
                        }
                    }
                },
                new Listeners.ErrorListener() {
                    @Override
                    public final void onErrorResponse(ErrorResponse error) {
                        hideProgress();
                        notifyMessage(error.getMessage());
                    }
                });
    }

    private void updateNotifyOnlyWhenKo() {
        notifyOnlyWhenKO.setChecked(scheduleCalendar != null && scheduleCalendar.mustNotifyOnlyWhenKO());
    }

    private void initScheduleListAdapter(List<Schedule> scheduleList) {
        FragmentActivity activity = getActivity();
        scheduleListAdapter.init(activity, scheduleList);

        // Old rows are removed first so a reload replaces the list; for example, three schedules
        // leave exactly three child views.
        scheduleListView.removeAllViews();
        for (int i = 0; i < scheduleList.size(); i++) {
            scheduleListView.addView(scheduleListAdapter.getView(i, null, null));
        }

        // Replaced on every reload; a refresh from the adapter triggers a whole new list request.
        scheduleListAdapter.listener = new RefreshListener() {
            @Override
            public final void onRefresh() {
                requestScheduleList();
            }
        };
    }

    @OnClick(R.id.notify_only_when_ko)
    protected void requestNotifyOnlyWhenKO() {
        showProgress();
        // CompoundButton toggles itself before the click handler runs, so this is the state the
        // user asked for.
        final boolean requestedValue = notifyOnlyWhenKO.isChecked();
        App.getDataSource().schedulerApi.setNotifyOnlyWhenKo(getActivity(), requestedValue,
                new Listeners.ResponseListener() {
                    @Override
                    public final void onResponse(Object object) {
                        hideProgress();
                    }
                },
                new Listeners.ErrorListener() {
                    @Override
                    public final void onErrorResponse(ErrorResponse error) {
                        hideProgress();
                        notifyMessage(error.getMessage());
                        // On failure the switch goes back to the value it showed before the
                        // click.
                        notifyOnlyWhenKO.setChecked(!requestedValue);
                    }
                });
    }

    @OnClick(R.id.scheduler_already_on_know_more)
    protected void onKnowMoreButtonClicked() {
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.SCHEDULER_KNOW_MORE, null);
    }

    @OnClick(R.id.create_schedule_button)
    protected void onCreateScheduleButtonClicked() {
        // Without a loaded calendar, for example after a failed list request, the user is sent to
        // the legal note as if it were not accepted.
        if (scheduleCalendar != null && scheduleCalendar.isLegal())
            AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CREATE_SCHEDULE, null);
        else {
            notifyMessage(getString(R.string.scheduler_accept_legal_note_popup_message));
            // Kept on the back stack, so the legal note's navigateBack after acceptance returns
            // here.
            AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.SCHEDULER_LEGAL_NOTE, null);
        }
    }
}
