/*
 * Lets the user pick a maintenance date for the Diy passed in the fragment arguments.
 * loadComponents reads the Diy, wires a preferred list and a normal list, each backed by a
 * DiyDateAdapter, and requests dates by the Diy's maintenance id. getMaintenancesDates fills
 * whichever lists have dates and falls back to errorToHelp when neither has any. Tapping a date
 * goes through saveMaintenance, which asks for confirmation and posts the choice. On an OK result
 * it runs a ServiceLoadTask before going home; otherwise it shows the message and reloads the
 * dates. onOthersClick switches between the two lists, working on the same visibility state the
 * loader sets.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.cysatro.android.mycontrol.model.Diy;
import com.cysatro.android.mycontrol.model.DiyDate;
import com.cysatro.android.mycontrol.model.DiyMaintenance;
import com.cysatro.android.mycontrol.model.MaintenanceResponse;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.model.ServerResponse;

import unnamed.AppNavigator;
import unnamed.DialogResultListener;
import unnamed.DialogUtils;
import unnamed.DiyDateAdapter;
import unnamed.ServiceLoadTask;
import unnamed.Session;

public class DiyScheduleMaintenanceFragment extends BaseFragment {

    private final static String TAG = DiyFinishTutorialFragment.class.getSimpleName();

    @BindView(R.id.preferredList)
    protected ListView prefList;
    @BindView(R.id.normalList)
    protected ListView normalList;
    @BindView(R.id.others)
    protected IconButton othersButton;
    @BindView(R.id.schedule_tv)
    protected VeriTextView scheduleTv;
    @BindView(R.id.eco_info)
    protected LinearLayout ecoInfo;
    @BindView(R.id.eco_infoly)
    protected LinearLayout ecoInfoLy;

    /**
     * Created in loadComponents, with true for the preferred list and false for the normal list,
     * and filled by getMaintenancesDates, so item clicks resolve positions against whatever dates
     * were last loaded.
     */
    protected DiyDateAdapter prefListAdapter;
    protected DiyDateAdapter normalListAdapter;

    /**
     * Set from the fragment arguments in loadComponents; its maintenance id is used both to fetch
     * dates and to schedule, and whether its name is null picks the ServiceLoadTask id after
     * scheduling.
     */
    public Diy mDiy = null;

    @Override
    public int getLayoutResourceId() {
        return R.layout.diy_schedule_maintenance_fragment;
    }

    /**
     * Chooses by the normal list's visibility: if it is showing, switches back to the preferred
     * list with the eco info shown; otherwise shows the normal list and hides the eco info. The
     * button label flips each time, and the second branch leaves ecoInfoLy as it is.
     */
    @OnClick(R.id.btn_others)
    protected void onOthersClick() {
        if (normalList.getVisibility() == View.VISIBLE) {
            normalList.setVisibility(View.GONE);
            prefList.setVisibility(View.VISIBLE);
            ecoInfoLy.setVisibility(View.VISIBLE);
            ecoInfo.setVisibility(View.VISIBLE);
            scheduleTv.setText(getString(R.string.f_diy_startmaintenance_preferredDates));
            othersButton.setText(getString(R.string.r_diy_others));
        } else {
            normalList.setVisibility(View.VISIBLE);
            prefList.setVisibility(View.GONE);
            ecoInfo.setVisibility(View.GONE);
            scheduleTv.setText(R.string.f_diy_startmaintenance_availableDates);
            othersButton.setText(getString(R.string.r_diy_others_other_dates));
        }
    }

    @Override
    public void loadComponents() {
        setSubheaderLabel(getString(R.string.f_diy_schedule_maintenance));

        final Bundle args = getArguments();
        if (args != null) {
            // Reads the Diy serialized under this key by the caller; when there are no arguments,
            // mDiy keeps its initial null.
            mDiy = (Diy) args.getSerializable("com.cysatro.android.mycontroldiy_obj");
        }
        othersButton.hideSpinner();
        prefListAdapter = new DiyDateAdapter(true);
        prefList.setAdapter(prefListAdapter);
        // Clicking a row passes the DiyDate at that position to saveMaintenance, which confirms
        // with the user before anything is sent.
        prefList.setOnItemClickListener((parent, view, position, id) -> saveMaintenance(prefListAdapter.getItem(position)));

        normalListAdapter = new DiyDateAdapter(false);
        normalList.setAdapter(normalListAdapter);
        normalList.setOnItemClickListener((parent, view, position, id) -> saveMaintenance(normalListAdapter.getItem(position)));

        // Concatenating with an empty string turns the maintenance id into the String the API call
        // takes.
        getMaintenancesDates(mDiy.getIdMaintenance() + "");

    }

    /**************************************************
     ****************** GETMAINTENANCES ***************
     **************************************************/
    void getMaintenancesDates(String idMaintenance) {
        // The progress shown here is hidden through DialogUtils.hideLoading in both the success
        // and the error callback.
        showProgress();

        App.getDataSource().diyApi.getMaintenancesDates(getActivity(), idMaintenance, response -> {
            final MaintenanceResponse mMaintenanceResponse = response;
            DialogUtils.hideLoading();
            // A null response or a null maintenance is treated like having no dates and goes
            // straight to the help dialog.
            if (mMaintenanceResponse != null && mMaintenanceResponse.getMaintenance() != null) {
                final DiyMaintenance maintenance = mMaintenanceResponse.getMaintenance();
                boolean prefValid = false;
                // Preferred dates count only when the wrapper, its date list and at least one
                // entry are all present; the preferred list is then shown and the normal list
                // hidden.
                if (maintenance.getPrefsDateList() != null && maintenance.getPrefsDateList().getDateList() != null && maintenance.getPrefsDateList().getDateList().size() > 0) {
                    prefValid = true;
                    prefList.setVisibility(View.VISIBLE);
                    normalList.setVisibility(View.GONE);
                    prefListAdapter.init(getContext(), maintenance.getPrefsDateList().getDateList());
                    prefListAdapter.notifyDataSetChanged();
                } else {
                    // With no preferred dates there is no preferred list to switch to, so the
                    // others button is hidden.
                    othersButton.setVisibility(View.GONE);
                }

                // Normal dates are loaded into their adapter whenever present, even while that
                // list stays hidden, so onOthersClick can show them later. Example: 2 preferred
                // and 5 normal dates show the preferred list; 0 preferred and 5 normal show the
                // normal list, titled as available dates, with ecoInfoLy hidden.
                if (maintenance.getNormalDateList() != null && maintenance.getNormalDateList().getDateList() != null && maintenance.getNormalDateList().getDateList().size() > 0) {
                    normalListAdapter.init(getContext(), maintenance.getNormalDateList().getDateList());
                    normalListAdapter.notifyDataSetChanged();
                    if (prefValid) {
                        normalList.setVisibility(View.GONE);
                        prefList.setVisibility(View.VISIBLE);
                    } else {
                        scheduleTv.setText(R.string.f_diy_startmaintenance_availableDates);
                        ecoInfoLy.setVisibility(View.GONE);
                        normalList.setVisibility(View.VISIBLE);
                    }
                } else if (!prefValid) {
                    errorToHelp();
                }

            } else {
                errorToHelp();
            }
        }, error -> {
            DialogUtils.hideLoading();
            errorToHelp();
        });
    }

    /**
     * Offers help when no dates can be shown: confirming navigates to the support view with no
     * back stack, and cancelling goes home. Reached on empty results and on request errors.
     */
    private void errorToHelp() {
        final GenericTwoButtonsDialog dialog = new GenericTwoButtonsDialog(
                getActivity(),
                new DialogResultListener() {
                    @Override
                    public void onResult(final Intent data) {
                        AppNavigator.navigateWithoutBackStack(getActivity(), ViewFactory.ViewId.SUPPORT, null);

                    }

                    @Override
                    public void onCancel() {
                        AppNavigator.navigateToHome(getActivity());
                    }
                },
                getString(R.string.Q_diy_startmaintenance_availableDates),
                getString(R.string.r_diy_confirm),
                getString(R.string.r_diy_if_you_need_help));
        dialog.show();

    }


    /**************************************************
     **************** SCHEDULEMAINTENANCES ************
     **************************************************/
    private void saveMaintenance(final DiyDate date) {
        // Asks the user to confirm the chosen date, whose list text is formatted into the message;
        // the schedule request is sent only from onResult, and cancelling does nothing.
        final GenericTwoButtonsDialog dialog = new GenericTwoButtonsDialog(
                getActivity(),
                new DialogResultListener() {
                    @Override
                    public void onResult(final Intent data) {
                        showProgress();

                        // Schedules against the same maintenance id that was used to load the
                        // dates.
                        App.getDataSource().diyApi.scheduleMaintenance(getActivity(), mDiy.getIdMaintenance() + "", date, response -> {
                            final ServerResponse mServerResponse = response;
                            DialogUtils.hideLoading();

                            // Success needs a non-null response whose result is exactly "OK"; the
                            // server message is kept so it can be shown after the service reload.
                            if (mServerResponse != null && "OK".equals(mServerResponse.getResult())) {
                                showProgress();
                                final String message = mServerResponse.getMessage();
                                // A Diy with a name reloads with id 66, otherwise with id 65; in
                                // both cases, once the service is loaded, progress is hidden, the
                                // message shown and the user sent home.
                                if (mDiy.getName() != null) {
                                    final ServiceLoadTask loadTask = new ServiceLoadTask(getActivity(), 66) {
                                        @Override
                                        public void onServiceLoaded(final Service service) {
                                            hideProgress();
                                            DialogUtils.showMessage(getActivity(), message, "", Session.isVoiceNotifActive());
                                            AppNavigator.navigateToHome(getActivity());
                                        }
                                    };
                                    loadTask.execute();
                                } else {
                                    final ServiceLoadTask loadTask = new ServiceLoadTask(getActivity(), 65) {
                                        @Override
                                        public void onServiceLoaded(final Service service) {
                                            hideProgress();
                                            DialogUtils.showMessage(getActivity(), message, "", Session.isVoiceNotifActive());
                                            AppNavigator.navigateToHome(getActivity());
                                        }
                                    };
                                    loadTask.execute();
                                }

                            } else {
                                // A non-OK response shows its message and fetches the dates again;
                                // a null response does nothing beyond the loader being hidden.
                                if (mServerResponse != null) {
                                    DialogUtils.showMessage(getActivity(), mServerResponse.getMessage(), "", Session.isVoiceNotifActive());
                                    getMaintenancesDates(mDiy.getIdMaintenance() + "");
                                }
                            }
                        }, error -> {
                            // On a request error the error message is shown and the dates are
                            // fetched again, which leads to errorToHelp if none come back.
                            DialogUtils.hideLoading();
                            DialogUtils.showMessage(getActivity(), error.getMessage(), "", Session.isVoiceNotifActive());
                            getMaintenancesDates(mDiy.getIdMaintenance() + "");
                        });
                    }

                    @Override
                    public void onCancel() {
                        //if cancel do nothing
                    }
                },
                getString(R.string.Q_diy_confirmDate),
                getString(R.string.r_diy_confirm),
                String.format(getString(R.string.r_diy_scheduleDate), date.getDateToList()));
        dialog.show();
    }
}
