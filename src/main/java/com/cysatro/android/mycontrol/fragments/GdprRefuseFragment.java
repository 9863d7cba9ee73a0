/*
 * Confirms a refusal of consent for the session's current installation, whose number is shown in a
 * field the user cannot edit. Confirm sends updateGdpr(true). On success it replaces the back
 * stack with the service configuration screen and passes any server message under
 * RESULT_UPDATE_GDPR. Cancel goes to the dashboard without sending anything. Failures keep the
 * user here and show the server message or a generic update error.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.AppNavigator;
import unnamed.Listeners;
import unnamed.Session;

public final class GdprRefuseFragment extends BaseFragment {
    /**
     * Implementation of BaseFragment interface method to load the data on the components
     */
    @Override
    public void loadComponents() {
        setSubheaderLabel(getString(R.string.gdpr_main_subtitle));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Buttons.
        PrimaryButton confirmButton = getView().findViewById(R.id.two_buttons_ok);
        if (confirmButton != null) {
            confirmButton.setText(R.string.gdpr_confirm);
        }

        //Set installation
        VeriEditText installationEditText = getView().findViewById(R.id.gdpr_installation);
        if (installationEditText != null) {
            Installation inst = Session.getCurrentInstallation();
            // Expects the session to hold a current installation; its number is shown only for
            // reference.
            installationEditText.setInputText(inst.getNumber());
        }

        installationEditText = getView().findViewById(R.id.gdpr_installation);
        if (installationEditText != null) {
            // Disabled so the number can't be changed; the field is never read back.
            installationEditText.setEnabled(false);
        }

        confirmButton = getView().findViewById(R.id.two_buttons_ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuseGdpr();
            }
        });

        SecondaryButton cancelButton = getView().findViewById(R.id.two_buttons_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by cancel sends no request, so the consent status is unchanged.
                AppNavigator.navigate(getActivity(), ViewFactory.ViewId.DASHBOARD);
            }
        });
    }


    @LayoutRes
    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_gdpr_refuse;
    }

    /**
     * Refuse GDPR.
     */
    private void refuseGdpr() {
        // Request for refuse GDPR.
        requestUpdateGdpr(true);
    }

    /**
     * Request for refuse GDPR using accept is false.
     *
     * @param status GDPR status.
     */
    private void requestUpdateGdpr(boolean status) {
        // Both callbacks hide the progress indicator.
        showProgress();
        App.getDataSource().updateGdpr(getActivity(), status, new Listeners.ResponseListener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                hideProgress();

                Bundle extra = new Bundle();
                if (response == null || TextUtils.isEmpty(response.getMessage())) {
                    // Without a message the service screen gets null extras instead of an empty
                    // bundle.
                    extra = null;
                } else {
                    extra.putString("RESULT_UPDATE_GDPR", response.getMessage());
                }

                // Go to Services config screen.
                AppNavigator.navigateWithoutBackStack(getActivity(), ViewFactory.ViewId.SERVICE_CONFIG, extra);
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideProgress();

                // A null error or an empty message falls back to the generic update error text.
                if (error == null || TextUtils.isEmpty(error.getMessage())) {
                    notifyMessage(getString(R.string.gdpr_update_error));
                } else {
                    notifyMessage(error.getMessage());
                }
            }
        });
    }
}
