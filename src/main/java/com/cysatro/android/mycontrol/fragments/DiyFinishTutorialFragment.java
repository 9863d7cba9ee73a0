/*
 * Finishes the DIY tutorial flow. loadComponents sets up the screen and reads the Diy passed in
 * the arguments. Pressing OK runs a ServiceLoadTask for service 66, whose callback hides progress,
 * shows a notification unless the country code is ES, and opens the dashboard without a back
 * stack.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.model.Diy;
import com.cysatro.android.mycontrol.model.Service;

import unnamed.AppNavigator;
import unnamed.Notifier;
import unnamed.ServiceLoadTask;
import unnamed.Session;

/**
 * This class validates the DIY tutorial's final process in order to update the status of Diy
 * tutorial finished service and open the Dashboard.
 */
public class DiyFinishTutorialFragment extends BaseFragment {

    private static final String TAG = DiyFinishTutorialFragment.class.getSimpleName();
    public Diy mDiy;

    @BindView(R.id.bt_ok)
    protected PrimaryButton btOk;
    @BindView(R.id.bt_cancel)
    protected SecondaryButton btCancel;


    @OnClick(R.id.bt_ok)
    protected void onNextClick() {
        finishTutorial();
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_four_finishdiy;
    }

    @Override
    public void loadComponents() {
        // The subheader text comes from the session's service with id 66, the same id that
        // finishTutorial loads.
        setSubheaderLabel(Session.getServiceById(66).getDescription());

        // Only the OK action is offered here, so the cancel button is removed from the layout.
        btCancel.setVisibility(View.GONE);
        btOk.setText(getString(R.string.ok));

        Bundle bundle = this.getArguments();
        // Arguments may be absent, in which case mDiy stays null.
        if (bundle != null) {
            mDiy = (Diy) bundle.getSerializable("com.cysatro.android.mycontroldiy_obj");
        }

    }


    /**
     * This method launches a request in order to close the DIY tutorial.
     */
    private void finishTutorial() {
        // Hiding progress and navigating happen only inside onServiceLoaded; execute() starts the
        // task.
        new ServiceLoadTask(getActivity(), 66) {

            @Override
            public void onServiceLoaded(Service service) {
                DiyFinishTutorialFragment.this.hideProgress();
                // The comparison ignores case, so a country code of "es" also skips the
                // notification.
                if (!Session.getCountryCode().equalsIgnoreCase("ES")) {
                    new Notifier().show(DiyFinishTutorialFragment.this.getActivity(), 2);
                }
                AppNavigator.navigateWithoutBackStack(DiyFinishTutorialFragment.this.getActivity(), ViewFactory.ViewId.DASHBOARD, null);
            }
        }.execute();

    }

}
