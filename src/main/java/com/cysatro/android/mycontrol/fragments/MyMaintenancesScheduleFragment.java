/*
 * Lets the user pick a date for a maintenance appointment, either a new one or, when an
 * appointment id arrives in the arguments, one being changed. loadComponents wires a preferred
 * list and an other-dates list to adapters, then requests the available dates with that id. The
 * response decides which list is visible, and the others button toggles between them. Tapping any
 * date asks for confirmation and schedules it with the same id. A successful result reloads
 * service 65 before showing the server message and returning to the previous screen.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.IconButton;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.dialogs.GenericTwoButtonsDialog;
import com.cysatro.android.mycontrol.model.DiyDate;
import com.cysatro.android.mycontrol.model.DiyMaintenance;
import com.cysatro.android.mycontrol.model.MaintenanceResponse;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.AppNavigator;
import unnamed.DialogResultListener;
import unnamed.DialogUtils;
import unnamed.DiyDateAdapter;
import unnamed.Listeners;
import unnamed.MaintenanceErrorDialog;
import unnamed.ServiceLoadTask;
import unnamed.Session;

public class MyMaintenancesScheduleFragment extends BaseFragment {

    private static final String TAG = MyMaintenancesScheduleFragment.class.getSimpleName();

    /**
     * Result value that marks a successful schedule call; it is compared with the constant first,
     * so a null result counts as failure.
     */
    private static final String RESULT_OK = "OK";
    /**
     * Argument key shared with MyMaintenancesFragment, which puts the maintenance id under it when
     * opening this screen.
     */
    protected static final String MODIFY_APPOINTMENT = "MODIFY_APPOINTMENT";

    //<editor-fold desc="Binding">
    @BindView(R.id.prf_list)
    protected ListView prefList;

    @BindView(R.id.normal_list)
    protected ListView normalList;

    @BindView(R.id.eco_info_ly)
    protected LinearLayout ecoInfoLy;

    @BindView(R.id.eco_info)
    protected LinearLayout ecoInfo;

    @BindView(R.id.schedule_tv)
    protected VeriTextView scheduleTv;

    @BindView(R.id.others_btn)
    protected IconButton othersButton;
    //</editor-fold>

    protected DiyDateAdapter prefListAdapter;
    protected DiyDateAdapter normalListAdapter;

    /**
     * Null when no arguments or no id were passed; the same value is sent both when fetching dates
     * and when scheduling.
     */
    String modifyAppointmentId;

    // =========================================================================
    // Fragment implementation
    // =========================================================================

    //<editor-fold desc="Fragment implementation">
    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_my_maintenances_schedule;
    }

    @Override
    public void loadComponents() {
        try {
            // The header comes from the description of service 67, falling back to the fixed title
            // when that lookup chain throws NullPointerException.
            String subHeaderLabel = Session.getServiceById(67).getDescription();
            setSubheaderLabel(subHeaderLabel);
        } catch (NullPointerException e) {
            setSubheaderLabel(R.string.diy_maintenance_title);
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            modifyAppointmentId = arguments.getString(MODIFY_APPOINTMENT);
        }

        othersButton.hideSpinner();
        prefListAdapter = new DiyDateAdapter(true);
        prefList.setAdapter(prefListAdapter);
        // Each list calls saveMaintenance with the tapped item taken from its own adapter.
        prefList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            DiyDate selectedDate = prefListAdapter.getItem(position);
            saveMaintenance(selectedDate);
        });
        normalListAdapter = new DiyDateAdapter(false);
        normalList.setAdapter(normalListAdapter);
        normalList.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            DiyDate selectedDate = normalListAdapter.getItem(position);
            saveMaintenance(selectedDate);
        });

        // Dates are requested last because the response handler fills adapters that must already
        // exist.
        getMaintenancesDates(modifyAppointmentId);
    }
    //</editor-fold>

    // =========================================================================
    // Touch Events
    // =========================================================================

    @OnClick(R.id.btn_others)
    protected void onOthersClick() {
        // Toggles on the normal list's visibility. When it is showing, the preferred list and eco
        // info appear, with the header and button text for that mode; otherwise the normal list
        // appears. ecoInfoLy is shown in the first branch and left as it is in the second, while
        // ecoInfo is hidden.
        if (normalList.getVisibility() == View.VISIBLE) {
            normalList.setVisibility(View.GONE);
            prefList.setVisibility(View.VISIBLE);
            ecoInfoLy.setVisibility(View.VISIBLE);
            ecoInfo.setVisibility(View.VISIBLE);
            scheduleTv.setText(getString(R.string.preferred_dates_txt));
            othersButton.setText(getString(R.string.other_times_txt));
        } else {
            normalList.setVisibility(View.VISIBLE);
            prefList.setVisibility(View.GONE);
            ecoInfo.setVisibility(View.GONE);
            scheduleTv.setText(R.string.choose_time_txt);
            othersButton.setText(getString(R.string.others_txt));
        }
    }

    // =========================================================================
    // Data source
    // =========================================================================

    //<editor-fold desc="Data source">
    private void getMaintenancesDates(String appointmentId) {

        showProgress();

        App.getDataSource().maintenanceApi.getMaintenanceDates(getActivity(),
                appointmentId,
                new Listeners.ResponseListener() {
                    @Override
                    public void onResponse(Object o) {
                        MaintenanceResponse response = (MaintenanceResponse) o;
                        // Loading is hidden at once in either callback, before the response is
                        // inspected.
                        DialogUtils.hideLoading();
                        boolean isOk = false;
                        if (response != null && response.getMaintenance() != null) {
                            DiyMaintenance maintenance = response.getMaintenance();
                            // A non-empty preferred list becomes the visible list and sets isOk.
                            // When it is null or empty the others button is hidden, since there is
                            // no preferred list to toggle to.
                            if (maintenance.getPrefsDateList() != null && maintenance.getPrefsDateList().getDateList()!= null && maintenance.getPrefsDateList().getDateList().size() > 0) {
                                prefList.setVisibility(View.VISIBLE);
                                normalList.setVisibility(View.GONE);
                                prefListAdapter.init(getContext(),maintenance.getPrefsDateList().getDateList());
                                prefListAdapter.notifyDataSetChanged();
                                isOk = true;

                            } else {
                                othersButton.setVisibility(View.GONE);
                            }
                            // Normal dates are loaded into their adapter whenever present. If
                            // preferred dates were shown, the normal list stays hidden and is
                            // reached through the others button. Otherwise it shows with the
                            // choose-time header and the eco info layout hidden. When both lists
                            // are empty, neither branch changes visibility.
                            if (maintenance.getNormalDateList() != null && maintenance.getNormalDateList().getDateList()!=null && maintenance.getNormalDateList().getDateList().size() > 0) {

                                normalListAdapter.init(getContext(),maintenance.getNormalDateList().getDateList());
                                normalListAdapter.notifyDataSetChanged();
                                if (isOk) {
                                    normalList.setVisibility(View.GONE);
                                    prefList.setVisibility(View.VISIBLE);

                                } else {
                                    scheduleTv.setText(R.string.choose_time_txt);
                                    ecoInfoLy.setVisibility(View.GONE);
                                    normalList.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            // A null response, or one without a maintenance, opens the help
                            // dialog, as does any request error.
                            errorToHelp();
                        }
                    }
                },
                new Listeners.ErrorListener() {
                    @Override
                    public void onErrorResponse(ErrorResponse error) {
                        DialogUtils.hideLoading();
                        errorToHelp();
                    }
                });

    }
    //</editor-fold>

    final void errorToHelp() {
        new MaintenanceErrorDialog(getActivity()).show();
    }

    /**
     * Asks for confirmation with the selected date's list text inside the message; only a positive
     * result sends the schedule request, and cancelling does nothing.
     */
    private void saveMaintenance(DiyDate date) {


        new GenericTwoButtonsDialog(getActivity(), new DialogResultListener() {
                            @Override
                            public void onResult(Intent data) {

                                showProgress();

                                // modifyAppointmentId is passed as received, so a booking opened
                                // without arguments sends null and a change sends the existing id.
                                App.getDataSource().maintenanceApi.scheduleMaintenance(getActivity(),
                                        modifyAppointmentId,
                                        date,
                                        new Listeners.ResponseListener() {
                                            @Override
                                            public void onResponse(Object o) {
                                                ServerResponse response = (ServerResponse) o;
                                                DialogUtils.hideLoading();
                                                // On an OK result the message is captured before the
                                                // asynchronous reload of service 65. When that
                                                // finishes, progress is hidden, the message dialog
                                                // shows with the voice notification flag from
                                                // Session, and the screen navigates back.
                                                if (response != null && RESULT_OK.equals(response.getResult())) {

                                                    showProgress();
                                                    final String message = response.getMessage();

                                                    new ServiceLoadTask(getActivity(), 65) {
                                                        @Override
                                                        public void onServiceLoaded(Service service) {
                                                            MyMaintenancesScheduleFragment.this.hideProgress();

                                                            DialogUtils.showMessageDialog(MyMaintenancesScheduleFragment.this.getActivity(), message, "",Session.isVoiceNotifActive());

                                                            AppNavigator.navigateBack(MyMaintenancesScheduleFragment.this.getActivity());
                                                        }
                                                    }.execute();

                                                } else {
                                                    // Any other non-null response also shows its message
                                                    // and navigates back; a null response leaves the
                                                    // user on this screen with loading hidden.
                                                    if (response != null) {

                                                        DialogUtils.showMessageDialog(getActivity(), response.getMessage(), "",Session.isVoiceNotifActive());

                                                        AppNavigator.navigateBack(getActivity());
                                                    }
                                                }
                                            }
                                        },
                                        new Listeners.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(ErrorResponse error) {
                                                // Request failures open the help dialog and keep the
                                                // user on this screen.
                                                DialogUtils.hideLoading();
                                                errorToHelp();
                                            }
                                        });



                            }

                            @Override
                            public void onCancel() {
                                // Do nothing.
                            }
                        },
                String.format(getString(R.string.generic_selected_date_txt), date.getDateToList()),
                getString(R.string.title_confirm_action), ""
        ).show();

    }

}
