/*
 * Lists the secondary users linked to the current installation, and lets the user delete one or
 * start adding one. Loading chains two requests: the identification call fills the admin id, then
 * the users call returns the secondary users. Those users are filtered by installation number
 * before they reach the adapter. Tapping a row opens a confirm dialog; on success the user is
 * removed from the same list the adapter holds. A result message passed in from the code check is
 * shown after the identification response.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.model.IdentResponse;
import com.cysatro.android.mycontrol.model.InstallationWithDevices;
import com.cysatro.android.mycontrol.model.User;
import com.cysatro.android.mycontrol.model.UsersResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppNavigator;
import unnamed.ConfirmRequestDialog;
import unnamed.ConfirmRequestListener;
import unnamed.DialogUtils;
import unnamed.ErrorMessages;
import unnamed.Listeners;
import unnamed.Session;
import unnamed.UserListAdapter;
import unnamed.ViewUtils;

public class UsersManagementFragment extends BaseFragment {

    @BindView(R.id.usersEmptyText) protected VeriTextView usersEmptyText;
    @BindView(R.id.usersListView) protected ListView usersListView;
    @BindView(R.id.adminIDText) protected VeriTextView adminIDText;

    /**
     * One adapter for the fragment's life; it is given the filtered list each time users load.
     */
    private UserListAdapter userListAdapter = new UserListAdapter();

    private List<User> mUsersList;
    private String mAdminID;
    private String mNumInst;
    /**
     * Message from the code validation screen, read from the arguments and shown after the
     * identification request answers.
     */
    private String resultOtp;

    @OnClick(R.id.btn_new_user)
    protected void addUser(){
        // In app mode, adding is blocked with an alert that has a title and no body.
        if(Session.isAppMode()) {
            DialogUtils.showAlert(getActivity(),
                    getString(R.string.app_mode_warning_title),
                    "",
                    getString(R.string.btn_accept),
                    false);
        } else {
            AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.NEW_USER, null);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_users_management;
    }

    @Override
    public void initComponents() {
        super.initComponents();
        Bundle bundle = getArguments();
        if (bundle != null) {
            resultOtp = bundle.getString(OtpCodeValidateFragment.RESULT_OTP);
        }

        setSubheaderLabel(getString(R.string.users_mngt));
        //Get the number of the current installation
        if (Session.getCurrentInstallation() != null) {
            mNumInst = Session.getCurrentInstallation().getNumber();
        } else {
            // With no installation the number is empty, so only entries whose number is empty
            // would match.
            mNumInst = "";
        }
    }

    @Override
    public void loadComponents() {
        refresh();
    }

    private void refresh() {
        // The requests are chained: the users are fetched only after the admin id has loaded.
        // Progress stays up until the users response, an error or a failed identification check.
        this.showProgress();
        App.getDataSource().api.getIdentification(getActivity(), new Listeners.ResponseListener<IdentResponse>() {
            @Override
            public void onResponse(final IdentResponse response) {
                // A missing activity or response stops the chain here, so the users are not
                // fetched.
                if (getActivity() != null && response != null) {
                    mAdminID = response.getAdminUser();
                    adminIDText.setText(mAdminID);
                    getSecondUsers();
                } else {
                    hideProgress();
                }
                // Runs in both branches, so the passed-in message shows even when the chain stops.
                notifyMessage(resultOtp);
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideProgress();
                notifyMessage(ErrorMessages.getMessage(error));
            }
        });
    }

    private void getSecondUsers() {
        App.getDataSource().api.getUsers(getActivity(), new Listeners.ResponseListener<UsersResponse>() {
            @Override
            public void onResponse(final UsersResponse response) {
                // Progress is hidden before the checks, so an empty or missing user list leaves
                // the empty text and the list as they were.
                hideProgress();
                if (response != null
                        && response.getSecondUsers() != null
                        && response.getSecondUsers().getUserList().size() > 0) {
                    List<User> userList = response.getSecondUsers().getUserList();
                        initAssociatedUsers(userList);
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

    private void initAssociatedUsers( List<User> list) {

        // Keep only the users linked to the current installation
        if (list != null && list.size() > 0) {
            // Each load builds a new list, replacing any earlier one.
            mUsersList = new ArrayList<>();
            for (User user : list) {
                // A user linked to the installation through several entries is added only once.
                // Each entry's number up to the first match must be non-null.
                for (InstallationWithDevices ins : user.getInstallations().getInstallationList()) {
                    if (ins.getNumber().equals(mNumInst)) {
                        mUsersList.add(user);
                        break;
                    }
                }
            }

            // No user matched, so the empty text stays and no adapter is set.
            if (mUsersList.size() <= 0) return;

            // Associated users of the current installation to presente to the adapter
            usersEmptyText.setVisibility(View.GONE);
            userListAdapter.init(getActivity(), mUsersList);
            usersListView.setAdapter(userListAdapter);
            usersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                    // The position indexes mUsersList, the same list handed to the adapter.
                    showDeleteDialog(mUsersList.get(position));
                }
            });
            // Called again after each deletion in the confirm dialog.
            ViewUtils.setListViewHeightBasedOnChildren(usersListView);
        }
    }

    private void showDeleteDialog(final User user) {
        // The dialog is built from the user's login.
        String login = user.getLogin();
        final ConfirmRequestDialog dialog = new ConfirmRequestDialog(getActivity(), login, new ConfirmRequestListener() {
            @Override
            public void onResult(Intent data) {
                if (getActivity() == null) {
                    return;
                }
                // Of the three result extras, only RESULT decides the outcome; MSG fills the
                // success alert and ERROR fills the failure alert.
                String error = data.getStringExtra(ConfirmRequestDialog.RESULT_ERROR);
                String msg = data.getStringExtra(ConfirmRequestDialog.RESULT_MSG);
                String success = data.getStringExtra(ConfirmRequestDialog.RESULT);
                // A null result shows nothing, for example a result with no RESULT extra.
                if (success != null) {
                    // Any result containing OK counts as success, such as OK or DELETE_OK.
                    if (success.contains("OK")) {
                        DialogUtils.showAlert(getActivity(), getString(R.string.confirm_action), msg, getString(R.string.btn_accept), false);

                        try {
                            // The user object passed in is removed from the list the adapter
                            // shows, so notifying the adapter drops its row.
                            mUsersList.remove(user);
                            userListAdapter.notifyDataSetChanged();
                            ViewUtils.setListViewHeightBasedOnChildren(usersListView);
                        } catch (Exception e) {
                            // list may not be initialised yet
                        }
                        // Removing the last user, for example the only one, shows the empty text
                        // again.
                        if (mUsersList == null || mUsersList.isEmpty()) {
                            usersEmptyText.setVisibility(View.VISIBLE);
                        } else {
                            usersEmptyText.setVisibility(View.GONE);
                        }
                    } else {
                        DialogUtils.showAlert(getActivity(), getString(R.string.please_verify), error, getString(R.string.btn_accept), false);
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
   }
}
