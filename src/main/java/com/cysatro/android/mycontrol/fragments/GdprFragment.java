/*
 * Shows the user's consent status as a switch and offers a confirm button that is enabled only
 * once the switch differs from the status the server reported. onViewCreated hides cancel,
 * disables confirm, wires the switch and button, then calls requestGdprStatus. Its response stores
 * isInitiallyAccepted and calls updateComponents, which sets the switch and recomputes the button
 * through updateConfirmButtonState. Confirm with the switch on sends updateGdpr(false) and
 * replaces the back stack with the service configuration screen. Confirm with the switch off sends
 * nothing and opens the confirm screen instead.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriSwitch;
import com.cysatro.android.mycontrol.model.GdprResponse;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.AppNavigator;
import unnamed.FragmentNavigatorKt;
import unnamed.Listeners;

public final class GdprFragment extends BaseFragment {
    /**
     * Status the server reported when the screen loaded, and the reference the switch is compared
     * against. It stays false until a non-null status response arrives.
     */
    private boolean isInitiallyAccepted;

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
        SecondaryButton cancelButton = getView().findViewById(R.id.two_buttons_cancel);
        if (cancelButton != null) {
            // Only the confirm action is offered on this screen.
            cancelButton.setVisibility(View.GONE);
        }
        PrimaryButton confirmButton = getView().findViewById(R.id.two_buttons_ok);
        if (confirmButton != null) {
            // Kept disabled until the status has loaded and the user moves the switch away from
            // it.
            confirmButton.setEnabled(false);
        }

        confirmButton = getView().findViewById(R.id.two_buttons_ok);
        if (confirmButton != null) {
            // This label matches the unchecked switch set below; updateConfirmButtonState later
            // switches it between the update and confirm texts.
            confirmButton.setText(R.string.gdpr_update);
        }

        VeriSwitch gdprSwitch = getView().findViewById(R.id.chk_gdpr_accept);
        if (gdprSwitch != null) {
            // Starts unchecked so no consent is shown before the server answers.
            gdprSwitch.setChecked(false);
        }

        gdprSwitch = getView().findViewById(R.id.chk_gdpr_accept);
        if (gdprSwitch != null) {
            // Any change, whether from the user or from updateComponents, recomputes the button
            // label and enabled state.
            gdprSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    updateConfirmButtonState();
                }
            });
        }

        //Update GDPR response
        confirmButton = getView().findViewById(R.id.two_buttons_ok);
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Validate accept GDPR status.
                    checkAcceptGdpr();
                }
            });
        }

        // Request initial GDPR status.
        requestGdprStatus();
    }

    @LayoutRes
    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_gdpr;
    }

    /**
     * Request for GDPR response.
     */
    private void requestGdprStatus() {
        // Both callbacks hide the progress indicator, so it never stays up after an answer or an
        // error.
        showProgress();
        App.getDataSource().getGdprStatus(getActivity(), new Listeners.ResponseListener<GdprResponse>() {
            @Override
            public void onResponse(GdprResponse response) {
                hideProgress();

                if (response != null) {
                    // A Robinson flag of true counts as not accepted, so acceptance is its
                    // negation. A null response keeps the previous value, false on first load, but
                    // the switch is still refreshed below.
                    isInitiallyAccepted = !response.isRobinson();
                }

                updateComponents();
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideProgress();

                // A null error or an empty message falls back to the generic status error. The
                // switch and button keep the state set in onViewCreated.
                if (error == null || TextUtils.isEmpty(error.getMessage())) {
                    notifyMessage(getString(R.string.gdpr_status_error));
                } else {
                    notifyMessage(error.getMessage());
                }
            }
        });
    }

    /**
     * Updates all the fields on the screen with gdpr information
     */
    private void updateComponents() {
        View view = getView();
        // The answer can arrive after the view has been destroyed; in that case nothing is
        // touched.
        if (view == null) {
            return;
        }
        VeriSwitch gdprSwitch = view.findViewById(R.id.chk_gdpr_accept);
        if (gdprSwitch != null) {
            gdprSwitch.setChecked(isInitiallyAccepted);
        }

        // Called directly because setChecked fires the listener only when the checked state
        // actually changes, for example when the loaded status is false.
        updateConfirmButtonState();
    }

    /**
     * Update the state of the confirm button enable or disable depending on different conditions
     */
    private void updateConfirmButtonState() {
        // Assumes the view exists; it is reached from the switch listener and from
        // updateComponents after its view check.
        VeriSwitch gdprSwitch = getView().findViewById(R.id.chk_gdpr_accept);
        //Change button label
        if (gdprSwitch != null && gdprSwitch.isChecked()) {
            PrimaryButton confirmButton = getView().findViewById(R.id.two_buttons_ok);
            if (confirmButton != null) {
                confirmButton.setText(R.string.gdpr_confirm);
            }
        } else {
            PrimaryButton confirmButton = getView().findViewById(R.id.two_buttons_ok);
            if (confirmButton != null) {
                confirmButton.setText(R.string.gdpr_update);
            }
        }

        PrimaryButton confirmButton = getView().findViewById(R.id.two_buttons_ok);
        if (confirmButton != null) {
            // For example, initial true with switch checked leaves the button disabled; unchecking
            // it enables the button.
            // Enabled only when the switch differs from the initial status (or the switch is missing).
            confirmButton.setEnabled(!(gdprSwitch != null && isInitiallyAccepted == gdprSwitch.isChecked()));
        }
    }

    /**
     * Checks if gdpr status is accepted or rejected
     */
    private void checkAcceptGdpr() {
        // If GDPR is accepted -> request change GDPR and show Services config screen.
        VeriSwitch gdprSwitch = getView().findViewById(R.id.chk_gdpr_accept);
        // A checked switch means the user accepts, so the update is sent with false, the opposite
        // of the true sent by the refuse screen.
        if (gdprSwitch != null && gdprSwitch.isChecked()) {
            requestUpdateGdpr(false);
        } else {
            // If GDPR is rejected -> show GDPR confirm screen.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // A refusal is not sent from here; the request is left to the confirm screen.
                FragmentNavigatorKt.showFragment(activity, ViewFactory.ViewId.GDPR_CONFIRM, null, 0, 6);
            }
        }
    }

    /**
     * Request for update GDPR.
     *
     * @param status GDPR status.
     */
    private void requestUpdateGdpr(boolean status) {
        showProgress();
        // On success the user leaves this screen for good, since navigation drops the back stack.
        App.getDataSource().updateGdpr(getActivity(), status, new Listeners.ResponseListener<ServerResponse>() {
            @Override
            public void onResponse(ServerResponse response) {
                hideProgress();

                Bundle extra = new Bundle();
                if (response == null || TextUtils.isEmpty(response.getMessage())) {
                    // With no server message the target screen receives null extras rather than an
                    // empty bundle.
                    extra = null;
                } else {
                    // The target screen can read the server's message under this key.
                    extra.putString("RESULT_UPDATE_GDPR", response.getMessage());
                }

                // Go to Services config screen.
                AppNavigator.navigateWithoutBackStack(getActivity(), ViewFactory.ViewId.SERVICE_CONFIG, extra);
            }
        }, new Listeners.ErrorListener() {
            @Override
            public void onErrorResponse(ErrorResponse error) {
                hideProgress();

                // On failure the user stays here with either the server message or the generic
                // update error.
                if (error == null || TextUtils.isEmpty(error.getMessage())) {
                    notifyMessage(getString(R.string.gdpr_update_error));
                } else {
                    notifyMessage(error.getMessage());
                }
            }
        });
    }
}
