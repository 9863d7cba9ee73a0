/*
 * Runs the ProtectMe screen: it checks the service's configuration, may open the terms page first,
 * then loads the user's alert schedules and shows them with edit and delete actions.
 * loadComponents calls checkServiceAvailability, which either opens the web view or calls refresh.
 * A successful response fills mSchedulesList, then initActiveStatus sets the switch and
 * initAlertList builds the adapter, in that order. mSchedulesList is shared by the list callbacks
 * and the delete flow. mIsServiceActive is set here or through sendData when the terms page
 * reports acceptance.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.HallActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.adapters.AlertListAdapter;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.VeriSwitch;
import com.cysatro.android.mycontrol.dialogs.ConfirmDialogGeneric;
import com.cysatro.android.mycontrol.dialogs.DeactivateProtectmeDialog;
import com.cysatro.android.mycontrol.model.AlertListResponse;
import com.cysatro.android.mycontrol.model.Scheduling;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.io.Serializable;
import java.util.List;

import unnamed.AppNavigator;
import unnamed.DialogResultListener;
import unnamed.ErrorMessages;
import unnamed.Listeners;
import unnamed.Session;
import unnamed.ViewUtils;

public class ProtectmeFragment extends BaseFragment implements BaseFragment.FragmentCommunicator {

    /**
     * Evaluates to "ProtectmeFragmentRESULT".
     */
    public static final String DIALOG_RESULT = ProtectmeFragment.class.getSimpleName() + "RESULT";

    @BindView(R.id.alert_list_view)
    protected ListView mAlertListView;
    @BindView(R.id.switchLayout)
    protected VeriSwitch mActivationSwitch;

    @BindView(R.id.infoLy)
    protected LinearLayout infoLy;

    /**
     * Stays null until a response carries the full calendar path, and a later response without
     * that path leaves the previous list in place.
     */
    private List<Scheduling> mSchedulesList;
    /**
     * Written by setAllAlertsStatus before the status request is sent.
     */
    private boolean mActiveStatus;
    /**
     * Starts false and becomes true either when the service has no conf value of 1 or when the
     * terms page sends true.
     */
    private boolean mIsServiceActive;
    private AlertListAdapter mAlertListAdapter;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_protectme;
    }

    @Override
    public void initComponents() {
        super.initComponents();
        setSubheaderLabel(getString(R.string.protectme_title));
    }

    @Override
    public void loadComponents() {
        checkServiceAvailability();
    }

    /**
     * There are three outcomes: a null or non-conf-1 service refreshes directly, a conf-1 service
     * before acceptance opens the terms page, and after acceptance it refreshes.
     */
    private void checkServiceAvailability() {
        final Service service = Session.getServiceById(62);
        // There is no return after goBack, so a null service still falls through to the next check
        // and runs refresh.
        if (service == null) {
            AppNavigator.goBack(getActivity());
        }
        // The null test comes first, so getCost is never called on a null service.
        if (service == null || service.getCost().getConf() != 1) {
            mIsServiceActive = true;
            refresh();
            return;
        } else {
            if (!mIsServiceActive) {
                ((BaseActivity) getActivity()).setFragmentCommunicator(this);
                AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.PROTECT_ME_WEB_VIEW, null);
            } else {
                refresh();
            }
        }
    }

    private void refresh() {
        showProgress();
        App.getDataSource().protectMeApi.getProtectMeDetails(getActivity(), new Listeners.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                AlertListResponse alertList = (AlertListResponse) response;
                hideProgress();
                // A detached fragment skips the list and switch updates, but progress was already
                // hidden above.
                if (getActivity() != null) {

                    if (alertList != null && alertList.getCalendar() != null && alertList.getCalendar().getSchedulingList() != null && alertList.getCalendar().getSchedulingList().getScheduling() != null) {
                        mSchedulesList = alertList.getCalendar().getSchedulingList().getScheduling();
                    }
                    initActiveStatus();
                    initAlertList();
                }

            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideProgress();
                notifyMessage(ErrorMessages.getMessage(error));
            }
        });
    }

    private void initActiveStatus() {
        // A null or empty list leaves both the switch and the info layout unchanged.
        if (mSchedulesList != null && mSchedulesList.size() > 0) {
            boolean active = false;
            for (final Scheduling scheduling : mSchedulesList) {
                // One schedule whose activa equals the constant name "S" is enough, so with values
                // {"N","S","N"} the loop stops at the second and the switch is on.
                if (scheduling.getActiva().equals(Scheduling.statusType.S.name())) {
                    active = true;
                    break;
                }
            }
            setSwitchStatus(active);
            if (active) {
                // The switch is only ever turned on here. Checking it fires the bound listener,
                // which shows the info layout before hideAlarms repeats that from the switch's
                // state.
                mActivationSwitch.setChecked(true);
            }
            hideAlarms(mActivationSwitch.isChecked());
        }
    }

    private void initAlertList() {
        if (mSchedulesList != null && mSchedulesList.size() > 0) {
            // A new adapter is built on each successful refresh, over the same list object this
            // fragment keeps.
            mAlertListAdapter = new AlertListAdapter();
            mAlertListAdapter.init(getActivity(), mSchedulesList);
            mAlertListView.setAdapter(mAlertListAdapter);
            mAlertListAdapter.setEditAlertListener(new AlertListAdapter.OnEditAlertSelected() {
                @Override
                public void onEditAlertSelected(int position) {
                    // The adapter is dropped before navigating, and the position indexes
                    // mSchedulesList because the adapter was given that list.
                    mAlertListAdapter = null;
                    Bundle data = new Bundle();
                    // The selected Scheduling travels to the create/edit view under this key.
                    data.putSerializable("com.cysatro.android.mycontrolEditAlert", (Serializable) mSchedulesList.get(position));
                    AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CREATE_EDIT_ALERT, data);
                    System.gc();
                }

                @Override
                public void onDeleteAlertSelected(int position) {
                    final Scheduling selected = mSchedulesList.get(position);
                    new StringBuilder("shceduling delete ").append(selected.getIdSch());
                    final String message = getString(R.string.protectme_delete_body);
                    // The body text must contain an underscore. With "Delete _?" and description
                    // "Night", the dialog shows "Delete Night?", and any text after a second
                    // underscore is dropped.
                    String[] msg = message.split("_");
                    new ConfirmDialogGeneric(getActivity(), new DialogResultListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onResult(Intent data) {
                            showProgress();
                            App.getDataSource().protectMeApi.deleteAlert(getActivity(), selected.getIdSch(), new Listeners.ResponseListener() {
                                @Override
                                public void onResponse(Object response) {
                                    final ServerResponse responseData = (ServerResponse) response;
                                    hideProgress();
                                    notifyMessage(responseData.getMessage());
                                    // The item is removed by object rather than by position, so
                                    // the list and the adapter stay in step even if positions
                                    // shifted while the request ran.
                                    mSchedulesList.remove(selected);
                                    mAlertListAdapter.setList(mSchedulesList);
                                    mAlertListAdapter.notifyDataSetChanged();
                                }
                            }, new Listeners.ErrorListener() {
                                @Override
                                public void onErrorResponse(ErrorResponse error) {
                                    hideProgress();
                                    if (getActivity() != null) {
                                        notifyMessage(ErrorMessages.getMessage(error));
                                    }
                                }
                            }
                            );
                        }
                    }, msg[0] + selected.getDescSch() + msg[1]).show();
                }
            });
            // The list height is measured after the adapter is set, so all rows are laid out
            // without the list scrolling on its own.
            ViewUtils.setListViewHeightBasedOnChildren(mAlertListView);
        }
    }

    /**
     * On success the screen is left for HallActivity. On error the switch stays off and the info
     * layout stays hidden.
     */
    private void updateActivationStatus() {
        showProgress();
        App.getDataSource().protectMeApi.updateAlertStatus(getActivity(), new Listeners.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                hideProgress();
                AppNavigator.launchActivity(getActivity(), HallActivity.class, true, null);
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideProgress();
                notifyMessage(ErrorMessages.getMessage(error));
            }
        });
    }

    private void setAllAlertsStatus(boolean activationStatus) {
        mActiveStatus = activationStatus;
        updateActivationStatus();
    }

    private void showConfirmationDialog() {
        new DeactivateProtectmeDialog(getActivity(), new DialogResultListener() {
            @Override
            public void onResult(Intent data) {
                // Confirming hides the info layout and sends the status update.
                setSwitchStatus(false);
                setAllAlertsStatus(false);
                hideAlarms(false);
            }

            @Override
            public void onCancel() {
                // Re-checking the switch fires the change listener, which shows the info layout
                // again.
                mActivationSwitch.setChecked(true);
            }
        }).show();
    }

    @OnCheckedChanged(R.id.switchLayout)
    protected void onActivateProtectmeChange(boolean isChecked) {
        // Turning the switch off always asks for confirmation first, while turning it on only
        // shows the info layout and sends no request.
        if (!isChecked) {
            showConfirmationDialog();
        } else {
            hideAlarms(true);
        }
    }

    @OnClick({R.id.createButton})
    protected void onCreateAlert() {
        // The next refresh rebuilds the adapter, so dropping it here only releases the current
        // one.
        mAlertListAdapter = null;
        System.gc();
        AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CREATE_EDIT_ALERT, null);
    }

    @Override
    public <T> void sendData(T data) {
        // The registration is cleared even when data is not a Boolean, so a single message ends
        // the link with the terms page.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setFragmentCommunicator(null);
        }
        if (data instanceof Boolean) {
            mIsServiceActive = (Boolean) data;
        }
    }

    public void hideAlarms(boolean status) {
        // True shows the info layout, and false hides it and removes its space from the layout.
        if (status)
            infoLy.setVisibility(View.VISIBLE);
        else
            infoLy.setVisibility(View.GONE);
    }

    private void setSwitchStatus(boolean isActive) {

    }

}
