package com.cysatro.android.mycontrol.fragments;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.HallActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.model.InstallationListResponse;

import unnamed.AppNavigator;
import unnamed.Session;

/**
 * This class performs the demo login and opens the hall with the demo installation list.
 */
public class DemoFragment extends BaseFragment {
    @Override
    public void loadComponents() {
        // This runs before doLogin so the mode is already set when the login request is made.
        App.configureMode(true);
        doLogin();
    }

    /**
     * This method launches a request in order to log in with the demo user.
     */
    private void doLogin() {
        // The progress stays visible across both requests. Only a login error or the installation
        // list callbacks hide it.
        showProgress(getString(R.string.progress_login));
        App.getDataSource().login(getActivity(), "",
                response -> {
                    Session.setStoredLoggedIn(true);
                    requestGetInstallationList();
                },
                error -> hideProgress());
    }

    /**
     * This method launches a request in order to get the demo installation list.
     */
    private void requestGetInstallationList() {
        App.getDataSource().requestInstallationList(
                getActivity(),
                o -> {
                    InstallationListResponse response = o;
                    hideProgress();
                    // Progress is hidden before this check, so it also disappears on every early
                    // return. Nothing more happens when the fragment is detached or the list is
                    // missing or empty.
                    if (getActivity() == null || response == null || response.getInstallations() == null || response.getInstallations().getInstallationList() == null || response.getInstallations().getInstallationList().isEmpty()) {
                        return;
                    }
                    Session.setInstallationList(response.getInstallations().getInstallationList());
                    AppNavigator.launchActivity(getActivity(), HallActivity.class, false, null);
                },
                error -> {
                    hideProgress();
                    // On failure the stored login flag and the installation session are reset, so
                    // no partial demo session remains.
                    Session.setStoredLoggedIn(false);
                    Session.clearInstallationSession();
                }
        );
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_demo;
    }
}
