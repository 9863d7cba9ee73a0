/*
 * Supplies the create-specific parts of the schedule form: its subheader text and a save step that
 * sends the entered values to the scheduler API. On success it hides progress and calls the
 * inherited navigateAndShowAdvice. On failure it hides progress and shows the server's message,
 * leaving the form as filled.
 */
package com.cysatro.android.mycontrol.fragments.scheduler;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.Listeners;

public class CreateScheduleFragment extends SetScheduleFragment {

    @Override
    protected int getSubheaderLabel() {
        return R.string.create_schedule_label;
    }

    @Override
    protected void requestSaveData(String scheduleNumber, String scheduleDays, String alarmSet, boolean type,
                                   boolean notify, String scheduleToDate, String scheduleToTime, String scheduleFromTime, boolean scheduleAlarmSet) {
        showProgress();
        // The arguments are passed on unchanged, in the same order they arrive.
        App.getDataSource().schedulerApi.setSchedule(getActivity(), scheduleNumber, scheduleDays, alarmSet, type, notify, scheduleToDate, scheduleToTime, scheduleFromTime, scheduleAlarmSet,
                new Listeners.ResponseListener() {
                    @Override
                    public final void onResponse(Object object) {
                        hideProgress();
                        navigateAndShowAdvice();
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
}
