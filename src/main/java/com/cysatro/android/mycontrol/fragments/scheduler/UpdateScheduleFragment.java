/*
 * Edits an existing schedule: the Schedule passed in the fragment arguments fills the shared form,
 * and a valid submit sends an update for that schedule's id. On success the user goes to the
 * scheduler screen with the result message from navigateAndShowAdvice; on failure the error's
 * message is shown.
 */
package com.cysatro.android.mycontrol.fragments.scheduler;

import android.os.Bundle;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.Schedule;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.AppNavigator;
import unnamed.Listeners;

public class UpdateScheduleFragment extends SetScheduleFragment {

    /**
     * Set from the arguments in retrieveKey; it stays null if they lack it.
     */
    private Schedule schedule;

    @Override
    public void initComponents() {
        super.initComponents();
        retrieveKey();
    }

    private void retrieveKey() {
        Bundle bundle = this.getArguments();
        // Needs arguments, the key and a non-null value under that key; otherwise an error message
        // is shown and the form is left.
        if (bundle != null && bundle.containsKey("com.cysatro.android.mycontrolKeyBundleKey") && bundle.getSerializable("com.cysatro.android.mycontrolKeyBundleKey") != null) {
            schedule = (Schedule) bundle.getSerializable("com.cysatro.android.mycontrolKeyBundleKey");
            // Called after schedule is set, so that loadComponents can fill the fields from it.
            loadComponents();
        } else {
            notifyMessage(getString(R.string.SETTINGS_SCHEDULES_UPDATING_ERROR));
            AppNavigator.openSecuritasApp(getActivity());
        }
    }

    @Override
    public void loadComponents() {
        // The superclass runs first, so the type options and the static action names exist before
        // type.setValue.
        super.loadComponents();

        if (schedule != null) {
            activateButton.setChecked(schedule.isActive());
            name.setInputText(schedule.getDescription());
            type.setValue(schedule.isConnectAction());
            time.setTime(schedule.getTime());
            weekdays.setEnabledDays(schedule.getSplitEnabledDays());
            dates.setStartDate(schedule.getServerStartDate());
            dates.setEndDate(schedule.getServerEndDate());
            preNotification.setValue(schedule.hasPreNotification());
        } else {
            notifyMessage(getString(R.string.SETTINGS_SCHEDULES_UPDATING_ERROR));
        }
    }

    @Override
    protected void requestSaveData(String actionCode, String serverStartDate, String serverEndDate, boolean isClosed, boolean pairingDevices, String time, String description, String enabledText, boolean active) {
        // The progress indicator is hidden in both callbacks, on success and on error.
        showProgress();
        // The id of the loaded schedule tells the server which entry to update; the other values
        // come from manageFormSubmit.
        App.getDataSource().scheduleRequests.updateSchedule(getActivity(), schedule.getId(), actionCode, serverStartDate, serverEndDate, isClosed, pairingDevices, time, description, enabledText, active, new Listeners.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                hideProgress();
                navigateAndShowAdvice();
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideProgress();
                notifyMessage(error.getMessage());
            }
        });
    }

    @Override
    protected int getSubheaderLabel() {
        return R.string.SETTINGS_SCHEDULES_EDITING_TITLE;
    }
}
