/*
 * Runs the change-password form. The current password arrives through the fragment arguments, the
 * user types and confirms a new one, and the pair is sent to the web service. Cancel goes back,
 * and the OK button runs local validation before any request is made. When the reply carries a
 * security phone list, the flow continues to phone selection for a one-time code and passes the
 * phones and the security hash. Otherwise the reply's or error's message is shown, falling back to
 * a generic server error text.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.model.Phone;
import com.cysatro.android.mycontrol.model.PhonesResponse;
import com.cysatro.android.mycontrol.model.Security;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.ApiCallbacks;
import unnamed.WebServiceApi;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Navigator;

public final class ChangePasswordFragment extends BaseFragment {
    /**
     * Argument key under which the caller supplies the current password; loadComponents reads the
     * same string literal.
     */
    public static final String OLD_PASSWORD = "OLD_PASSWORD";
    public static final Companion Companion = new Companion((byte)0);
    /**
     * Current password read from the arguments in loadComponents; it is null when there are no
     * arguments or the key is absent, and it is sent as is to changePassword.
     */
    private String oldPassword;

    @Override
    public final int getLayoutResourceId() {
        return R.layout.fragment_change_password;
    }

    @Override
    public final void loadComponents() {
        this.setSubheaderLabel(R.string.TXT_CHANGE_PASSWORD);
        Bundle arguments = this.getArguments();
        this.oldPassword = arguments != null ? arguments.getString("OLD_PASSWORD"): null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Throws if a null view is passed, before any listener is wired.
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ((SecondaryButton)this.getView().findViewById(R.id.two_buttons_cancel)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Navigator.goBack(ChangePasswordFragment.this.getActivity());
            }
        }));
        ((PrimaryButton)this.getView().findViewById(R.id.two_buttons_ok)).setText(R.string.TXT_BTN_CHANGE_PWD);
        ((PrimaryButton)this.getView().findViewById(R.id.two_buttons_ok)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ChangePasswordFragment.this.checkValidPassword();
            }
        }));
    }

    private final void checkValidPassword() {
        // Both fields must pass their own validation first; the && short-circuits, so the confirm
        // field is not validated while the new password is invalid.
        if (((VeriEditText)this.getView().findViewById(R.id.newPasswordEditText)).validate() && ((VeriEditText)this.getView().findViewById(R.id.confirmPasswordEditText)).validate()) {
            VeriEditText newPasswordField = (VeriEditText)this.getView().findViewById(R.id.newPasswordEditText);
            Intrinsics.checkExpressionValueIsNotNull(newPasswordField, "newPasswordEditText");
            String newPassword = newPasswordField.getInputText();
            VeriEditText confirmPasswordField = (VeriEditText)this.getView().findViewById(R.id.confirmPasswordEditText);
            Intrinsics.checkExpressionValueIsNotNull(confirmPasswordField, "confirmPasswordEditText");
            // Compares the two inputs with null-safe equality; on a mismatch the error is shown on
            // the confirm field and no request is sent.
            if (!Intrinsics.areEqual((Object)newPassword, (Object)confirmPasswordField.getInputText())) {
                ((VeriEditText)this.getView().findViewById(R.id.confirmPasswordEditText)).setError(this.getString(R.string.TXT_VALIDATION_PASS_MATCH));
                return;
            }

            // The progress shown here is hidden by whichever listener fires, success or error.
            this.showProgress(this.getString(R.string.msgChangingPassword));
            WebServiceApi apiManager = App.getDataSource();
            FragmentActivity activity = this.getActivity();
            String oldPassword = this.oldPassword;
            VeriEditText newPasswordInput = (VeriEditText)this.getView().findViewById(R.id.newPasswordEditText);
            Intrinsics.checkExpressionValueIsNotNull(newPasswordInput, "newPasswordEditText");
            apiManager.changePassword(activity, oldPassword, newPasswordInput.getInputText(), (ApiCallbacks.ResponseListener)(new ApiCallbacks.ResponseListener() {
                @Override
                public final void onResponse(Object result) {
                    PhonesResponse response = (PhonesResponse) result;
                    ChangePasswordFragment.this.hideProgress();
                    // Only a reply whose security block holds a non-empty phone list moves on; a
                    // null reply, a missing security block or an empty list falls through to the
                    // message below.
                    if (response != null) {
                        Security security = response.getSecurity();
                        if (security != null) {
                            ArrayList<Phone> phoneList = security.getPhoneList();
                            if (phoneList != null && !phoneList.isEmpty()) {
                                Bundle bundle = new Bundle();
                                // The next screens read the phone list and the hash under keys
                                // defined by PhoneSelectFragment and OtpCodeValidateFragment, so
                                // these keys must match theirs.
                                bundle.putSerializable(PhoneSelectFragment.RESULT_PHONES, (Serializable)response.getPhoneList());
                                bundle.putSerializable(OtpCodeValidateFragment.OTP_HASH, (Serializable)response.getSecurity().getHash());
                                Navigator.navigateWithBackStack(ChangePasswordFragment.this.getActivity(), ViewFactory.ViewId.CHANGE_PASSWORD_PHONE_SELECT, bundle);
                                return;
                            }
                        }
                    }

                    ChangePasswordFragment fragment = ChangePasswordFragment.this;
                    String message;
                    // A reply that did not lead to phone selection is reported with its own
                    // message, or with the generic server error text when it has none.
                    if(response ==null || response.getMessage() ==null){
                        message = ChangePasswordFragment.this.getString(R.string.msgErrorServerKO);
                    }else{
                        message = response.getMessage();
                    }
                    fragment.notifyMessage(message);
                }
            }), (ApiCallbacks.ErrorListener)(new ApiCallbacks.ErrorListener() {
                @Override
                public final void onErrorResponse(ErrorResponse error) {
                    ChangePasswordFragment.this.hideProgress();
                    ChangePasswordFragment fragment = ChangePasswordFragment.this;
                    String message;
                    // Errors use the same fallback: the error's message if present, otherwise the
                    // generic server error text.
                    if(error ==null || error.getMessage() ==null){
                        message = ChangePasswordFragment.this.getString(R.string.msgErrorServerKO);
                    }else{
                        message = error.getMessage();
                    }
                    fragment.notifyMessage(message);
                }
            }));
        }

    }

    /**
     * Holds no state; the byte argument is ignored and only gives a public way to build the single
     * Companion instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte $constructor_marker) {
            this();
        }
    }
}
