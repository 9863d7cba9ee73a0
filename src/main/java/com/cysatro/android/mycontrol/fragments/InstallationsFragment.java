package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.HallActivity;
import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseActivity;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.base.OnNotificationUpdated;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.InstallationListResponse;
import com.cysatro.android.mycontrol.model.ServiceListResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppNavigator;
import unnamed.DialogUtils;
import unnamed.ErrorMessages;
import unnamed.InstallationAdapter;
import unnamed.Listeners;
import unnamed.Session;
import unnamed.StringHelper;

/**
 * Lists the user's installations. Picking one stores it in the session, fetches its services and
 * then opens MainActivity.
 */
public class InstallationsFragment extends BaseFragment {

    @BindView(R.id.installationList)
    protected ListView installationListView;
    @BindView(R.id.emptyInstallationList)
    protected TextView emptyInstallationList;

    @BindView(R.id.addInstallationBt)
    protected PrimaryButton addInstallationBt;

    private List<Installation> installationList;
    private InstallationAdapter installationListAdapter;

    @Override
    public int getLayoutResourceId() {
        return R.layout.installation_management_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // use the installations already stored in the session, fetch them only if there are none
        List<Installation> sessionInsts = null;
        // A failure reading the session counts as having no list and falls back to a network
        // fetch.
        try {
            sessionInsts = Session.getInstallationList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The add button is always hidden on this screen. Its click handler is still attached.
        addInstallationBt.setVisibility(View.GONE);
        if(sessionInsts == null || sessionInsts.isEmpty()) {
            requestGetInstallationList();
        } else {
            installationList = sessionInsts;
            loadComponents();
        }

        addInstallationBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.ADD_INSTALLATION, null);
            }
        });

        if(getActivity() != null && getActivity() instanceof HallActivity) {
            ((HallActivity) getActivity()).setBackground(false);
        }
        return v;
    }

    @Override
    public void initComponents() {
        super.initComponents();

        installationList = new ArrayList<>();
        installationListAdapter = new InstallationAdapter();

        installationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole list is stored in the session, so a later visit skips the network
                // fetch.
                Session.setInstallationList(installationList);

                selectInstallation(installationListAdapter.getItem(position));
                requestGetService();
            }
        });
    }

    @Override
    public void loadComponents() {
        // A null or empty list shows the empty-state text instead of the list.
        if (installationList != null && !installationList.isEmpty()) {
            installationListAdapter.init(getActivity(), installationList);
            installationListView.setAdapter(installationListAdapter);
            installationListView.setVisibility(View.VISIBLE);
            emptyInstallationList.setVisibility(View.GONE);
            // Check installations if has events to do not in readed
            if (getActivity() != null) {
                // Sends one notification request per installation. Each callback sets the matching
                // row's unread count and redraws the list.
                for (final Installation installation : installationList) {
                    ((BaseActivity) getActivity()).requestGetNotifications("" + installation.getNumber(), new OnNotificationUpdated() {
                        @Override
                        public void onNotificationUpdated(String currentInstallation, int numNotification) {
                            setNotReadedInstallationByNumInst(installationList, currentInstallation, numNotification);
                            installationListAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        } else {
            installationListView.setVisibility(View.GONE);
            emptyInstallationList.setVisibility(View.VISIBLE);
        }
    }

    private void requestGetInstallationList() {
        showProgress();
        App.getDataSource().fetchInstallations(getActivity(), new Listeners.ResponseListener<InstallationListResponse>() {
            @Override
            public void onResponse(InstallationListResponse response) {
                hideProgress();
                if(getActivity() != null) {
                    // A response without installations keeps the current list. loadComponents
                    // still runs so one of the two views is shown.
                    if (response != null && response.getInstallations() != null) {
                        installationList = response.getInstallations().getInstallationList();
                    }
                    loadComponents();
                }
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                // A failed fetch logs the user out: it clears the stored login flag and the
                // installation session, then returns to the start view.
                hideProgress();
                notifyMessage(ErrorMessages.getMessage(error));
                Session.setStoredLoggedIn(false);
                Session.clearInstallationSession();
                AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.getStartViewId(), null);
            }
        });
    }

    private void selectInstallation(Installation installation) {
        Session.saveInstallation(installation);
    }

    private void requestGetService() {
        showProgress();
        DialogUtils.showMessage(getString(R.string.dialog_message_service_retrievement));
        App.getDataSource().fetchServices(getActivity(), new Listeners.ResponseListener<ServiceListResponse>() {
            @Override
            public void onResponse(ServiceListResponse response) {
                if (getActivity() != null) {
                    // Navigation happens only when both the response installation and the current
                    // session installation exist.
                    if (response != null && response.getInstallation() != null &&
                            Session.getCurrentInstallation() != null) {
                        // The merged installation is saved before MainActivity starts, so it opens
                        // with the updated data.
                        Installation newInst = StringHelper.updateInstallation(Session.getCurrentInstallation(),
                                response.getInstallation());
                        Session.saveInstallation(newInst);
                        hideProgress();
                        navigateToMainMenu();
                    }
                } else {
                    hideProgress();
                }
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideProgress();
                if (error != null) {
                    notifyMessage(error.getMessage());
                }
            }
        });
    }

    private void navigateToMainMenu() {
        Bundle extras = null;
        // Forwards "suggest_owa" to MainActivity. Extras stay null when the fragment has no
        // arguments.
        if (getArguments() != null) {
            String oawUrl = getArguments().getString("suggest_owa");
            extras = new Bundle();
            extras.putString("suggest_owa", oawUrl);
        }
        AppNavigator.launchActivity(getActivity(), MainActivity.class, false, extras);
    }

    /**
     * Matches the installation number case-insensitively and updates only the first match. Any
     * exception, such as a null number, is logged and ends the loop.
     */
    private void setNotReadedInstallationByNumInst(List<Installation> installationList, String notificationInstallationId, int notReadedEvents) {

        try {
            for (int i = 0; i < installationList.size(); i++) {

                if(installationList.get(i).getNumber().equalsIgnoreCase(notificationInstallationId)){
                    installationList.get(i).setNotReaded(notReadedEvents);
                    break;
                }

            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }
}
