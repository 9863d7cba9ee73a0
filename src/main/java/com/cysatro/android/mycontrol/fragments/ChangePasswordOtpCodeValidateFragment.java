/*
 * Finishes the change-password flow by checking the one-time code and then restoring the user's
 * installation context. validateOtpCode sends the typed code with the inherited hash. A success,
 * or any error other than two specific codes, marks the session logged in and passes a result
 * bundle to manageOtpResponse. That method fetches the installation list and either opens the
 * installation picker when there are several, or saves the single one, fetches its services and
 * opens the main screen. The result bundle travels unchanged to whichever activity opens, and
 * Session holds the shared state along the way.
 */
package com.cysatro.android.mycontrol.fragments;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.HallActivity;
import com.cysatro.android.mycontrol.MainActivity;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.model.Installation;
import com.cysatro.android.mycontrol.model.InstallationListResponse;
import com.cysatro.android.mycontrol.model.Installations;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.model.ServiceListResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.util.List;

import unnamed.ApiCallbacks;
import unnamed.WebServiceApi;
import unnamed.ErrorMessages;
import unnamed.Session;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Navigator;
import unnamed.StringHelper;

public final class ChangePasswordOtpCodeValidateFragment extends OtpCodeValidateFragment {
    @Override
    public final void initComponents() {
        super.initComponents();
        this.setSubheaderLabel(this.getString(R.string.TXT_CHANGE_PASSWORD));
    }

    @Override
    protected final void validateOtpCode() {
        this.showProgress();
        WebServiceApi apiManager = App.getDataSource();
        FragmentActivity activity = this.getActivity();
        // Throws if the inherited code field is null, so the inherited component setup must have
        // run first.
        Intrinsics.checkExpressionValueIsNotNull(otpCodeEdited, "otpCodeEdited");
        String otpCode = otpCodeEdited.getText().toString();
        ApiCallbacks.ResponseListener responseListener = (ApiCallbacks.ResponseListener)(new ApiCallbacks.ResponseListener() {
            @Override
            public final void onResponse(Object result) {
                ServerResponse response = (ServerResponse) result;
                ChangePasswordOtpCodeValidateFragment.this.hideProgress();
                Session.setLoggedIn(true);
                Bundle bundle = new Bundle();
                // The bundle records that the code was accepted and carries the server message
                // under the keys OtpCodeValidateFragment defines.
                bundle.putBoolean(OtpCodeValidateFragment.IS_RESULT_OTP_SUCCESS, true);
                bundle.putString(OtpCodeValidateFragment.RESULT_OTP, response.getMessage());
                ChangePasswordOtpCodeValidateFragment.this.manageOtpResponse(bundle);
            }
        });
        apiManager.validateOtpCode(activity, otpCode, this.otpHash, responseListener, (ApiCallbacks.ErrorListener)(new ApiCallbacks.ErrorListener() {
            @Override
            public final void onErrorResponse(ErrorResponse error) {
                ChangePasswordOtpCodeValidateFragment.this.hideProgress();
                // Because && binds tighter than ||, this reads as a non-null error with code
                // 500220 or code 6001. Those two codes only show a message and leave the user on
                // this screen to retry.
                if(error != null&&error.getCode() ==500220||error != null&&error.getCode() ==6001){
                    ChangePasswordOtpCodeValidateFragment.this.notifyMessage(error.getErrorMessage()==null? ChangePasswordOtpCodeValidateFragment.this.getString(R.string.msgErrorServerKO):error.getErrorMessage());
                }else{
                    // Every other error, including a null one, continues like a success, but with
                    // the success flag false and the error's message, or null, in the bundle.
                    Session.setLoggedIn(true);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(OtpCodeValidateFragment.IS_RESULT_OTP_SUCCESS, false);
                    bundle.putString(OtpCodeValidateFragment.RESULT_OTP, error != null ? error.getErrorMessage() : null);
                    ChangePasswordOtpCodeValidateFragment.this.manageOtpResponse(bundle);
                }
            }
        }));
    }

    @Override
    protected final void manageOtpResponse(final Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(bundle, "params");
        // The bundle is captured by the listeners so it reaches whichever activity opens later.
        App.getDataSource().getInstallationList(this.getActivity(), (ApiCallbacks.ResponseListener)(new ApiCallbacks.ResponseListener() {
            @Override
            public final void onResponse(Object result) {
                InstallationListResponse response = (InstallationListResponse) result;
                ChangePasswordOtpCodeValidateFragment.this.hideProgress();
                // The list is used only when the response, its installations wrapper and the inner
                // list are all non-null and the list is not empty; any gap shows the
                // no-installation message instead.
                if (response != null && response.getInstallations() != null) {
                    Installations installations = response.getInstallations();
                    Intrinsics.checkExpressionValueIsNotNull(installations, "response.installations");
                    if (installations.getInstallationList() != null) {
                        installations = response.getInstallations();
                        Intrinsics.checkExpressionValueIsNotNull(installations, "response.installations");
                        if (!installations.getInstallationList().isEmpty()) {
                            installations = response.getInstallations();
                            Intrinsics.checkExpressionValueIsNotNull(installations, "response.installations");
                            List<Installation> installationList = installations.getInstallationList();
                            Session.setInstallationList(installationList);
                            ChangePasswordOtpCodeValidateFragment.this.manageNavigationWithInstallationList(installationList, bundle);
                            return;
                        }
                    }
                }

                ChangePasswordOtpCodeValidateFragment.this.notifyMessage(ChangePasswordOtpCodeValidateFragment.this.getString(R.string.msgNoInstallationAssociated));
            }
        }), (ApiCallbacks.ErrorListener)(new ApiCallbacks.ErrorListener() {
            @Override
            public final void onErrorResponse(ErrorResponse error) {
                ChangePasswordOtpCodeValidateFragment.this.hideProgress();
                ChangePasswordOtpCodeValidateFragment.this.notifyMessage(ErrorMessages.getErrorMessage(error));
                // A failed fetch logs the user out and clears the session, undoing the logged-in
                // flag set after code validation.
                Session.setLoggedIn(false);
                Session.clearSession();
            }
        }));
    }

    /**
     * The caller passes only a non-empty list, so get(0) in the single-installation branch cannot
     * run on an empty list.
     */
    private final void manageNavigationWithInstallationList(List<? extends Installation> installationList, Bundle params) {
        if (Session.isMultipleInstallationList((List) installationList)) {
            this.navigateToInstallationList(params);
        } else {
            Session.saveInstallation((Installation)installationList.get(0));
            this.requestGetService(params);
        }

    }

    private final void navigateToInstallationList(Bundle params) {
        Navigator.navigateToActivity((Activity)this.getActivity(), HallActivity.class, params);
    }

    private final void requestGetService(final Bundle params) {
        App.getDataSource().getServiceList(this.getActivity(), (ApiCallbacks.ResponseListener)(new ApiCallbacks.ResponseListener() {
            @Override
            public final void onResponse(Object result) {
                ServiceListResponse response = (ServiceListResponse) result;
                // A null response, or one without an installation, does nothing: there is no
                // navigation and no message.
                if (response != null && response.getInstallation()!= null) {
                    // The service reply's installation is merged into the current one saved just
                    // before, and the merged copy replaces it in Session before MainActivity
                    // opens.
                    Installation installationAux = StringHelper.mergeInstallation(Session.getCurrentInstallation(), response.getInstallation());
                    Session.saveInstallation(installationAux);
                    Navigator.navigateToActivity((Activity)ChangePasswordOtpCodeValidateFragment.this.getActivity(), MainActivity.class, params);
                }

            }
        }), (ApiCallbacks.ErrorListener)(new ApiCallbacks.ErrorListener() {
            @Override
            public final void onErrorResponse(ErrorResponse error) {
                ((ApiCallbacks.ErrorListener)StackTraceErrorListener.INSTANCE).onErrorResponse(error);
                ChangePasswordOtpCodeValidateFragment.this.notifyMessage(ErrorMessages.getErrorMessage(error));
            }
        }));
    }
}
