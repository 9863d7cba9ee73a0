/*
 * A form that adds an installation from an installation number and a keyword. OK validates both
 * fields and calls the addInstallation API. Success shows the server message and returns to the
 * previous screen. An error shows a message and stays on the form so the user can try again.
 * Cancel goes back without a request.
 */
package com.cysatro.android.mycontrol.fragments;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.model.ActionPlanContact;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.AppNavigator;
import unnamed.ErrorMessages;
import unnamed.Listeners;

public class AddInstallationFragment extends BaseFragment {

    public enum ActionType {
        CREATE,
        EDIT
    }

    @BindView(R.id.et_email) protected VeriEditText mInstallationNumber;
    @BindView(R.id.et_phone) protected VeriEditText mKeyWord;
    @BindView(R.id.bt_ok) protected PrimaryButton mOkButton;

    private ActionType mActionType;
    private ActionPlanContact mActionPlanContact;
    private boolean hasFinishedAction;
    private BaseFragment.FragmentCommunicator mCommunicator;

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_add_installation_plan;
    }

    @Override
    public void loadComponents() {
        //This empty method it is necessary

    }

    @Override
    public void initComponents() {
        super.initComponents();
        setSubheaderLabel(getString(R.string.action_plan_installation_management));
        mOkButton.setText(getString(R.string.add_contact_subheader));
    }

    @OnClick(R.id.ib_cancel)
    protected void onCancelClick() {
        AppNavigator.goBack(getActivity());
    }

    @OnClick(R.id.bt_ok)
    protected void onOKClick() {
        // validate() short-circuits, so the keyword field is only checked once the installation
        // number passes. No request is sent unless both pass.
        if (validatedFields())
            addInstallation();
    }

    private boolean validatedFields() {
        return mInstallationNumber.validate() && mKeyWord.validate();
    }

    private void addInstallation() {
        mActionPlanContact = new ActionPlanContact();
        mActionPlanContact.setContactType(2);
        // The progress indicator is hidden in both callbacks, so it stays visible until the
        // request finishes either way.
        showProgress();
        App.getDataSource().plansApi.addInstallation(getActivity(), mInstallationNumber.getInputText(), mKeyWord.getInputText(), new Listeners.ResponseListener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse serverResponse) {
                hideProgress();
                notifyMessage(serverResponse.getMessage());
                AppNavigator.goBack(getActivity());
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideProgress();
                notifyMessage(ErrorMessages.getMessage(error));
            }
        });
    }
}
