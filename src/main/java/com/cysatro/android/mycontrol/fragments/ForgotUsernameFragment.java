/*
 * Runs the forgot-username form: the user enters an installation number and a keyword and gets
 * back the username. Depending on the session country, a button is shown or hidden that opens a
 * dialog about recovering the installation number. Send validates both fields, shows progress and
 * calls recoverUsername. A usable response opens a dialog with the username; otherwise, or on an
 * error, a message is shown.
 */
package com.cysatro.android.mycontrol.fragments;

import com.cysatro.android.mycontrol.R;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.RedTertiaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.model.RememberUserResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.AppNavigator;
import unnamed.BillPictureDialog;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Listeners.ErrorListener;
import unnamed.Listeners.ResponseListener;
import unnamed.Session;
import unnamed.TextSearch;
import unnamed.UsernameDialog;

public final class ForgotUsernameFragment extends BaseFragment {

    @Override
    public final int getLayoutResourceId() {
        // BaseFragment inflates this layout, so the ids used below must exist in it.
        return R.layout.fragment_forgot_username;
    }

    @Override
    public final void loadComponents() {
        setSubheaderLabel(R.string.forgot_username_title);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");

        // The base call comes first, so that getView() returns the created hierarchy for the
        // lookups below.
        super.onViewCreated(view, bundle);

        // The recover button is visible for "ES", "FR", "PT" and "IT" and hidden for "BR" and
        // every other code, so "IT" shows it while "DE" hides it.
        if (Intrinsics.areEqual(Session.getCountryCode(), "ES")) {
            RedTertiaryButton recoverInstallationNumberButton = (RedTertiaryButton) getView().findViewById(R.id.recoverInstallationNumberButton);
            // The intrinsic throws if the layout has no such view, rather than failing later at
            // setVisibility.
            Intrinsics.checkNotNullExpressionValue(recoverInstallationNumberButton, "recoverInstallationNumberButton");
            recoverInstallationNumberButton.setVisibility(View.VISIBLE);
        } else if (Intrinsics.areEqual(Session.getCountryCode(), "FR")) {
            RedTertiaryButton recoverInstallationNumberButton = (RedTertiaryButton) getView().findViewById(R.id.recoverInstallationNumberButton);
            Intrinsics.checkNotNullExpressionValue(recoverInstallationNumberButton, "recoverInstallationNumberButton");
            recoverInstallationNumberButton.setVisibility(View.VISIBLE);
        } else if (Intrinsics.areEqual(Session.getCountryCode(), "PT")) {
            RedTertiaryButton recoverInstallationNumberButton = (RedTertiaryButton) getView().findViewById(R.id.recoverInstallationNumberButton);
            Intrinsics.checkNotNullExpressionValue(recoverInstallationNumberButton, "recoverInstallationNumberButton");
            recoverInstallationNumberButton.setVisibility(View.VISIBLE);
        } else if (Intrinsics.areEqual(Session.getCountryCode(), "BR")) {
            RedTertiaryButton recoverInstallationNumberButton = (RedTertiaryButton) getView().findViewById(R.id.recoverInstallationNumberButton);
            Intrinsics.checkNotNullExpressionValue(recoverInstallationNumberButton, "recoverInstallationNumberButton");
            recoverInstallationNumberButton.setVisibility(View.GONE);
        } else if (Intrinsics.areEqual(Session.getCountryCode(), "IT")) {
            RedTertiaryButton recoverInstallationNumberButton = (RedTertiaryButton) getView().findViewById(R.id.recoverInstallationNumberButton);
            Intrinsics.checkNotNullExpressionValue(recoverInstallationNumberButton, "recoverInstallationNumberButton");
            recoverInstallationNumberButton.setVisibility(View.VISIBLE);
        } else {
            RedTertiaryButton recoverInstallationNumberButton = (RedTertiaryButton) getView().findViewById(R.id.recoverInstallationNumberButton);
            Intrinsics.checkNotNullExpressionValue(recoverInstallationNumberButton, "recoverInstallationNumberButton");
            recoverInstallationNumberButton.setVisibility(View.GONE);
        }

        ((VeriEditText) getView().findViewById(R.id.userKeywordEditText)).enableAllCaps();

        ((RedTertiaryButton) getView().findViewById(R.id.recoverInstallationNumberButton)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Opens the installation-number help dialog whatever its visibility was set to; a
                // gone button cannot be tapped.
                showRecoverInstallationDialog();
            }
        });

        ((SecondaryButton) getView().findViewById(R.id.two_buttons_cancel)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Cancel returns to the previous screen without sending anything.
                AppNavigator.navigateBack(getActivity());
            }
        });

        ((PrimaryButton) getView().findViewById(R.id.two_buttons_ok)).setText(R.string.buttons_send);
        ((PrimaryButton) getView().findViewById(R.id.two_buttons_ok)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                // Send first runs validation; the request is only made from
                // checkValidInstallation.
                checkValidInstallation();
            }
        });
    }

    private final void showRecoverInstallationDialog() {
        // The dialog needs a host activity, so nothing is shown while the fragment is detached.
        if (this.getActivity() != null) {
            FragmentActivity activity = this.getActivity();
            if (activity == null) {
                Intrinsics.throwNpe();
            }

            Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
            (new BillPictureDialog(activity)).show();
        }
    }

    private final void checkValidInstallation() {
        // Stops at the first failing field, so a bad installation number leaves the keyword
        // unchecked on that press.
        if (((VeriEditText) getView().findViewById(R.id.installationNumberEditText)).validate() && ((VeriEditText) getView().findViewById(R.id.userKeywordEditText)).validate()) {
            // Both callbacks hide this progress first.
            showProgress(getString(R.string.loading));
            App.getDataSource().recoverUsername(getActivity(), ((VeriEditText) getView().findViewById(R.id.installationNumberEditText)).getInputText(), ((VeriEditText) getView().findViewById(R.id.userKeywordEditText)).getInputText(), new ResponseListener() {
                public final void onResponse(Object response) {
                    RememberUserResponse rememberUserResponse = (RememberUserResponse) response;
                    ForgotUsernameFragment.this.hideProgress();
                    // The username dialog needs both an attached activity and a response; if the
                    // fragment is detached but a response arrived, its message is shown instead.
                    if (ForgotUsernameFragment.this.getActivity() != null && rememberUserResponse != null) {
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            Intrinsics.throwNpe();
                        }
                        Intrinsics.checkNotNullExpressionValue(activity, "activity!!");
                        // The dialog gets the username exactly as returned in the response.
                        UsernameDialog usernameDialog = new UsernameDialog(activity, rememberUserResponse.getUserName());
                        usernameDialog.show();
                    } else {
                        // The server's message is preferred; a null response or message gives the
                        // generic error.
                        ForgotUsernameFragment.this.notifyMessage(rememberUserResponse != null && rememberUserResponse.getMessage() != null ? rememberUserResponse.getMessage() : ForgotUsernameFragment.this.getString(R.string.error_generic));
                    }

                }
            }, new ErrorListener() {
                public final void onErrorResponse(ErrorResponse errorResponse) {
                    ForgotUsernameFragment.this.hideProgress();
                    // Errors without a message also show the generic text.
                    ForgotUsernameFragment.this.notifyMessage(errorResponse != null && errorResponse.getMessage() != null ? errorResponse.getMessage() : ForgotUsernameFragment.this.getString(R.string.error_generic));
                }
            });
        }
    }

    private final boolean isSecured() {
        return TextSearch.contains(Session.getCountryCode(), "FR");
    }
}
