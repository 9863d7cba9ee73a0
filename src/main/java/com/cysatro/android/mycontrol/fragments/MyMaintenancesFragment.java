/*
 * Shows the user's current maintenance appointment and lets them add it to the device calendar,
 * change it, reopen it or cancel it. loadComponents sets the header and starts getMaintenances. On
 * success, getMaintenances stores the maintenance and the cancel reasons in two fields and calls
 * updateView; on failure it switches to the error view. The click handlers read those stored
 * fields, so they depend on a fetch having succeeded first. Cancelling posts to the server and
 * then fetches again so the screen shows the new state, while modifying or reopening opens the
 * schedule screen with the maintenance id.
 */
package com.cysatro.android.mycontrol.fragments;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.MyMaintenancesItemViewGroup;
import com.cysatro.android.mycontrol.dialogs.SelectCancelMotivoDialog;
import com.cysatro.android.mycontrol.model.DiyMaintenance;
import com.cysatro.android.mycontrol.model.MaintenanceResponse;
import com.cysatro.android.mycontrol.model.Motivos;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppNavigator;
import unnamed.DialogResultListener;
import unnamed.Listeners;
import unnamed.LogManager;
import unnamed.MaintenanceErrorDialog;
import unnamed.PermissionHelper;
import unnamed.Session;
import unnamed.ToastHelper;

public class MyMaintenancesFragment extends BaseFragment {

    private static final String TAG = MyMaintenancesFragment.class.getSimpleName();

    //<editor-fold desc="Binding">

    @BindView(R.id.vError_mantenimiento)
    protected View vErrorMant;

    @BindView(R.id.v_main)
    protected View vMain;

    @BindView(R.id.vg_item_reason)
    protected MyMaintenancesItemViewGroup vgReason;

    @BindView(R.id.vg_item_date)
    protected MyMaintenancesItemViewGroup vgDate;

    @BindView(R.id.vg_item_hour)
    protected MyMaintenancesItemViewGroup vgHour;

    @BindView(R.id.vg_item_duration)
    protected MyMaintenancesItemViewGroup vgDuration;

    @BindView(R.id.vg_item_add_calendar)
    protected LinearLayout vgAddCalendar;

    @BindView(R.id.appointment_modify)
    protected View vModifyAppointment;

    @BindView(R.id.appointment_cancel)
    protected View vCancelAppointment;

    @BindView(R.id.appointment_reopen)
    protected View vReopenAppointment;
    //</editor-fold>

    private DiyMaintenance maintenance;
    /**
     * Cancel reasons from the same response as maintenance; cancelAppointment does nothing while
     * this or its list is null.
     */
    private Motivos motivos;

    // =========================================================================
    // Fragment implementation
    // =========================================================================

    //<editor-fold desc="Fragment implementation">

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_my_maintenances;
    }

    @Override
    public void loadComponents() {
        try {
            // Uses the description of the service with id 67 as the header; if that lookup chain
            // throws NullPointerException, the fixed title resource is shown instead.
            setSubheaderLabel(Session.getServiceById(67).getDescription());
        } catch (NullPointerException e) {
            setSubheaderLabel(R.string.diy_maintenance_title);
        }
        // Starts the asynchronous fetch; the bound views keep their layout state until a response
        // arrives.
        getMaintenances();
    }
    //</editor-fold>

    // =========================================================================
    // Data source
    // =========================================================================

    //<editor-fold desc="Data source">

    private void getMaintenances() {
        // Progress is shown before the request and hidden first thing in both callbacks, so every
        // response path removes the spinner.
        showProgress(getString(R.string.loading_txt));

        App.getDataSource().maintenanceApi.fetchMaintenance(getActivity(),
                new Listeners.ResponseListener() {
                    @Override
                    public void onResponse(Object o) {
                        MaintenanceResponse response = (MaintenanceResponse) o;
                        hideProgress();
                        if (response != null) {
                            // Only a response carrying a maintenance fills the screen. A response
                            // with just a message shows the error view and opens the help dialog.
                            // A null response, or one with neither field, shows the error view
                            // alone.
                            if (response.getMaintenance() != null) {
                                maintenance = response.getMaintenance();
                                motivos = response.getMotivos();
                                updateView();
                            } else if (response.getMessage() != null) {
                                showErrorView();
                                errorToHelp();
                            } else {
                                showErrorView();
                            }
                        } else {
                            showErrorView();
                        }
                    }
                },
                new Listeners.ErrorListener() {
                    @Override
                    public void onErrorResponse(ErrorResponse error) {
                        hideProgress();
                        showErrorView();
                        // A server-supplied error message leads to the help dialog; a null error
                        // or one without a message falls back to the generic error text instead.
                        if (error != null && error.getErrorMessage() != null) {
                            errorToHelp();
                        } else {
                            notifyMessage(getString(R.string.generic_error_text));
                        }
                    }
                });
    }
    //</editor-fold>

    // =========================================================================
    // Logic
    // =========================================================================

    //<editor-fold desc="Logic">

    private void updateView() {
        showMainView();

        vgReason.setDescription(maintenance.getReason());
        // Duration is joined directly to the minutes suffix, so a duration of 30 gives "30"
        // followed by the resource text, with no space added here.
        vgDuration.setDescription(maintenance.getDuration() + getString(R.string.minutes));
        // A missing date or slot shows placeholder text rather than null.
        vgDate.setDescription(maintenance.getDate() != null ? maintenance.getDate() : getString(R.string.not_assigned_txt));
        vgHour.setDescription(maintenance.getSlot() != null ? maintenance.getSlot() : getString(R.string.not_assigned_hour_txt));

        // An appointment counts as scheduled only when both date and slot are set. Then modify,
        // cancel and add-to-calendar show; otherwise only reopen shows. goToCalendar splits the
        // slot without a null check, so it relies on this rule to keep its button hidden when the
        // slot is null.
        if (maintenance.getDate() != null && maintenance.getSlot() != null) {
            vReopenAppointment.setVisibility(View.GONE);
            vModifyAppointment.setVisibility(View.VISIBLE);
            vCancelAppointment.setVisibility(View.VISIBLE);
            vgAddCalendar.setVisibility(View.VISIBLE);
        } else {
            vReopenAppointment.setVisibility(View.VISIBLE);
            vModifyAppointment.setVisibility(View.GONE);
            vCancelAppointment.setVisibility(View.GONE);
            vgAddCalendar.setVisibility(View.GONE);

        }

    }

    /**
     * The error and main views exclude each other; each of these two helpers shows one and hides
     * the other.
     */
    private void showErrorView() {
        vErrorMant.setVisibility(View.VISIBLE);
        vMain.setVisibility(View.GONE);
    }

    private void showMainView() {
        vErrorMant.setVisibility(View.GONE);
        vMain.setVisibility(View.VISIBLE);
    }

    private void errorToHelp() {
        new MaintenanceErrorDialog(getActivity()).show();
    }

    /**
     * Sends the cancel for the stored maintenance id with the chosen reason id. On success any
     * server message is shown and getMaintenances reloads the screen, even when the response is
     * null. On failure only the error message, if any, is shown and the screen is not reloaded.
     */
    private void cancelAppointmentRequest(String motivoId) {

        showProgress();

        App.getDataSource().maintenanceApi.cancelMaintenance(getActivity(),
                maintenance.getId(),
                motivoId,
                new Listeners.ResponseListener() {
                    @Override
                    public void onResponse(Object o) {
                        ServerResponse response = (ServerResponse) o;
                        hideProgress();
                        if (response != null) {
                            if (response.getMessage() != null) {
                                notifyMessage(response.getMessage());
                            }
                        }
                        getMaintenances();
                    }
                },
                new Listeners.ErrorListener() {
                    @Override
                    public void onErrorResponse(ErrorResponse error) {
                        hideProgress();
                        if (error != null && error.getErrorMessage() != null) {
                            notifyMessage(error.getErrorMessage());
                        }
                    }
                });

    }
    //</editor-fold>

    // =========================================================================
    // Touch Events
    // =========================================================================

    @OnClick(R.id.vg_item_add_calendar)
    protected void goToCalendar() {
        String eventTitle = getString(R.string.calendar_description);
        // The slot is split on the separator resource into a start part and an end part. A slot
        // with no separator yields one element, so reading index 1 throws and control moves to the
        // catch.
        String[] separatedSlot = maintenance.getSlot().split(getString(R.string.minus_operator_wwith_spaces));
        SimpleDateFormat formatter = new SimpleDateFormat(getString(R.string.setup_date_format));
        Date beginTime = null;
        Date endTime = null;

        try {

            // Each bound is the date and one slot part joined by a space, then parsed with the
            // date format resource; the reason is appended to the title only when both parses
            // succeed.
            String strBeginTime = maintenance.getDate() + " " + separatedSlot[0];
            String strEndTime = maintenance.getDate() + " " + separatedSlot[1];
            beginTime = formatter.parse(strBeginTime);
            endTime = formatter.parse(strEndTime);
            eventTitle = eventTitle + " " + getString(R.string.minus_operator_wwith_spaces) + " " + maintenance.getReason();

        } catch (Exception e) {
            e.getMessage();
            LogManager.log();

            // For CL, date and slot are parsed as one timestamp used for both start and end.
            if(Session.getCountryCode().equalsIgnoreCase("CL")) {
                String strBeginTime = maintenance.getDate() + " " + maintenance.getSlot();
                SimpleDateFormat fallbackFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                try {
                    beginTime = fallbackFormatter.parse(strBeginTime);
                    endTime = fallbackFormatter.parse(strBeginTime);
                    eventTitle = eventTitle + " " + getString(R.string.minus_operator_wwith_spaces) + " " + maintenance.getReason();
                } catch (ParseException pe) {
                    pe.getMessage();
                    LogManager.log();
                }
            }
        }

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // READ_CALENDAR is requested with code 200, and WRITE_CALENDAR with code 201 only
            // after read is granted; when either returns false the method does nothing further.
            boolean readCalendarGranted = PermissionHelper.requestPermission(activity, Manifest.permission.READ_CALENDAR, 200);
            boolean writeCalendarGranted = readCalendarGranted
                    && PermissionHelper.requestPermission(activity, Manifest.permission.WRITE_CALENDAR, 201);
            if (readCalendarGranted && writeCalendarGranted) {
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setData(CalendarContract.Events.CONTENT_URI);
                // Begin and end extras are added only when parsed, so if parsing failed the
                // calendar app receives just the title.
                if (beginTime != null) {
                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTime());
                }
                if (endTime != null) {
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTime());
                }
                intent.putExtra(CalendarContract.Events.TITLE, eventTitle);

                // The insert intent is launched only if some app can handle it; otherwise a
                // generic error toast appears.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                } else {
                    ToastHelper.showToast(activity.getString(R.string.generic_error_text));
                }
            }
        }
    }

    /**
     * Opens the schedule screen on the back stack with the maintenance id under
     * MODIFY_APPOINTMENT; MyMaintenancesScheduleFragment reads that id to request dates and to
     * schedule against this appointment.
     */
    @OnClick(R.id.appointment_modify)
    protected void modifyAppointment() {
        Bundle args = new Bundle();
        args.putString(MyMaintenancesScheduleFragment.MODIFY_APPOINTMENT, maintenance.getId());
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.MY_MAINTENANCES_SCHEDULE, args);
    }

    /**
     * Reopening takes the same path as modifying, so the schedule screen receives the current
     * maintenance id in both cases.
     */
    @OnClick(R.id.appointment_reopen)
    protected void reopenAppointment() {
        modifyAppointment();
    }

    /**
     * Nothing happens when the reasons are missing. A single reason is sent at once without
     * asking. Any other count opens a picker: the chosen reason id, read from the
     * DIALOG_RESULT_REASON extra, is sent, and dismissing the picker sends nothing.
     */
    @OnClick(R.id.appointment_cancel)
    protected void cancelAppointment() {

        if (motivos != null && motivos.getMotivoList() != null) {
            if (motivos.getMotivoList().size() == 1) {
                cancelAppointmentRequest(motivos.getMotivoList().get(0).getId());
            } else {
                SelectCancelMotivoDialog dialog = new SelectCancelMotivoDialog(getActivity(), motivos, new DialogResultListener() {
                    @Override
                    public void onResult(Intent data) {
                        String motivoId = (String) data.getSerializableExtra(SupportFragment.DIALOG_RESULT_REASON);
                        cancelAppointmentRequest(motivoId);
                    }

                    @Override
                    public void onCancel() {
                        // Do nothing.
                    }
                });
                dialog.show();
            }

        }


    }

}
