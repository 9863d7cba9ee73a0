/*
 * Runs the forgot-password form: the user enters a username, a keyword, a new password and its
 * confirmation. Pressing send checks each field in turn, then checks that the two passwords match,
 * shows a progress indicator and sends a reset request. The request goes to a secured or a plain
 * endpoint, chosen from the session's country code. When the response carries a non-empty phone
 * list under its security data, the phones and the security hash are bundled and passed to the
 * phone-selection screen on the back stack. Any other outcome shows a message instead.
 */
package com.cysatro.android.mycontrol.fragments;

import com.cysatro.android.mycontrol.R;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.model.PhonesResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.io.Serializable;

import unnamed.AppNavigator;
import unnamed.DialogUtils;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Listeners.ErrorListener;
import unnamed.Listeners.ResponseListener;
import unnamed.Session;
import unnamed.TextSearch;

/**
 * Supplies BaseFragment with its layout and subheader, then wires the form's buttons once the view
 * exists.
 */
public final class ForgotPasswordFragment extends BaseFragment {
    @Override
    public final int getLayoutResourceId() {
        // BaseFragment inflates this layout, so every findViewById below depends on the ids it
        // contains.
        return R.layout.fragment_forgot_password;
    }

    @Override
    public final void loadComponents() {
        // Puts the forgot-password title in the shared subheader.
        setSubheaderLabel(R.string.forgot_password_title);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // The Kotlin intrinsic throws at once on a null view, before the base class sees it.
        Intrinsics.checkNotNullParameter(view, "view");
        // The base call runs first, and every later lookup goes through getView(), which only
        // holds the hierarchy after creation.
        super.onViewCreated(view, bundle);

        ((VeriEditText) (this.getView().findViewById(R.id.newUserKeywordEditText))).enableAllCaps();

        ((SecondaryButton) (this.getView().findViewById(R.id.two_buttons_cancel))).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Cancel leaves the screen without validating or sending anything.
                AppNavigator.navigateBack(ForgotPasswordFragment.this.getActivity());
            }
        });

        ((PrimaryButton) (this.getView().findViewById(R.id.two_buttons_ok))).setText(R.string.buttons_send);
        ((PrimaryButton) (this.getView().findViewById(R.id.two_buttons_ok))).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // Send only starts the validation chain; the request itself is issued from
                // checkValidFields.
                ForgotPasswordFragment.this.checkValidFields();
            }
        });

        ((ImageView) (this.getView().findViewById(R.id.keywordQuestionMarkImageView))).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                // The question-mark icon beside the keyword field opens the keyword help text.
                ForgotPasswordFragment.this.showKeywordHelpDialog();
            }
        });
    }

    /**
     * Validates, compares and then submits, in that order; nothing goes to the server unless every
     * step passes.
     */
    private final void checkValidFields() {
        // The && chain stops at the first field whose validate() returns false, so if the username
        // fails, the keyword and both password fields are not checked on that press.
        if (((VeriEditText) (this.getView().findViewById(R.id.newUsernameEditText))).validate() && ((VeriEditText) (this.getView().findViewById(R.id.newUserKeywordEditText))).validate() && ((VeriEditText) (this.getView().findViewById(R.id.newPasswordEditText))).validate() && ((VeriEditText) (this.getView().findViewById(R.id.confirmPasswordEditText))).validate()) {
            String newPassword = ((VeriEditText) (this.getView().findViewById(R.id.newPasswordEditText))).getInputText();
            VeriEditText confirmPasswordInput;
            String confirmPassword;
            confirmPasswordInput = (VeriEditText) this.getView().findViewById(R.id.confirmPasswordEditText);
            confirmPassword = confirmPasswordInput.getInputText();
            // areEqual is a null-safe equals; for "abc1" against "abc2" the confirm field gets the
            // mismatch error and no progress or request starts.
            if (!Intrinsics.areEqual(newPassword, confirmPassword)) {
                ((VeriEditText) (this.getView().findViewById(R.id.confirmPasswordEditText))).setError(this.getString(R.string.error_password_mismatch));
            } else {
                // Progress is shown before the call, and each callback below hides it again before
                // it does anything else.
                this.showProgress(this.getString(R.string.loading));
                // Both branches pass the same arguments and handle the result the same way; only
                // the data-source method differs.
                if (this.isSecured()) {
                    // The confirm field's text is sent as the new password, which at this point
                    // equals the new-password field.
                    App.getDataSource().requestPasswordResetSecured(this.getActivity(), ((VeriEditText) (this.getView().findViewById(R.id.newUsernameEditText))).getInputText(), ((VeriEditText) (this.getView().findViewById(R.id.newUserKeywordEditText))).getInputText(), ((VeriEditText) (this.getView().findViewById(R.id.confirmPasswordEditText))).getInputText(), new ResponseListener() {
                        public final void onResponse(Object response) {
                            PhonesResponse phonesResponse = (PhonesResponse) response;
                            ForgotPasswordFragment.this.hideProgress();
                            // Each link is null-checked before isEmpty, so a missing security
                            // block or an empty phone list falls to the message branch instead of
                            // throwing.
                            if (phonesResponse != null && phonesResponse.getSecurity() != null && phonesResponse.getSecurity().getPhoneList() != null && !phonesResponse.getSecurity().getPhoneList().isEmpty()) {
                                Bundle params = new Bundle();
                                // The keys are constants of PhoneSelectFragment and
                                // OtpCodeValidateFragment, so the receiving screens share the
                                // names under which the phones and hash are stored.
                                params.putSerializable(PhoneSelectFragment.RESULT_PHONES, (Serializable) phonesResponse.getPhoneList());
                                params.putSerializable(OtpCodeValidateFragment.OTP_HASH, phonesResponse.getSecurity().getHash());
                                // The phone-selection screen is pushed with a back stack, so going
                                // back returns to this filled-in form.
                                AppNavigator.navigateWithBackStack(ForgotPasswordFragment.this.getActivity(), ViewFactory.ViewId.FORGOT_PASSWORD_PHONE_SELECT, params);
                            } else {
                                // Prefers the server's message and falls back to the generic error
                                // when the response or its message is null.
                                ForgotPasswordFragment.this.notifyMessage(phonesResponse != null && phonesResponse.getMessage() != null ? phonesResponse.getMessage() : ForgotPasswordFragment.this.getString(R.string.error_generic));
                            }
                        }
                    }, new ErrorListener() {
                        public final void onErrorResponse(ErrorResponse errorResponse) {
                            ForgotPasswordFragment.this.hideProgress();
                            // A null error response or message also ends in the generic error
                            // text.
                            ForgotPasswordFragment.this.notifyMessage(errorResponse != null && errorResponse.getMessage() != null ? errorResponse.getMessage() : ForgotPasswordFragment.this.getString(R.string.error_generic));
                        }
                    });
                } else {
                    // The plain endpoint, used when isSecured is false; its callbacks are
                    // identical to the secured ones.
                    App.getDataSource().requestPasswordReset(this.getActivity(), ((VeriEditText) (this.getView().findViewById(R.id.newUsernameEditText))).getInputText(), ((VeriEditText) (this.getView().findViewById(R.id.newUserKeywordEditText))).getInputText(), ((VeriEditText) (this.getView().findViewById(R.id.confirmPasswordEditText))).getInputText(), new ResponseListener() {
                        public final void onResponse(Object response) {
                            PhonesResponse phonesResponse = (PhonesResponse) response;
                            ForgotPasswordFragment.this.hideProgress();
                            if (phonesResponse != null && phonesResponse.getSecurity() != null && phonesResponse.getSecurity().getPhoneList() != null && !phonesResponse.getSecurity().getPhoneList().isEmpty()) {
                                Bundle params = new Bundle();
                                params.putSerializable(PhoneSelectFragment.RESULT_PHONES, (Serializable) phonesResponse.getPhoneList());
                                params.putSerializable(OtpCodeValidateFragment.OTP_HASH, phonesResponse.getSecurity().getHash());
                                AppNavigator.navigateWithBackStack(ForgotPasswordFragment.this.getActivity(), ViewFactory.ViewId.FORGOT_PASSWORD_PHONE_SELECT, params);
                            } else {
                                ForgotPasswordFragment.this.notifyMessage(phonesResponse != null && phonesResponse.getMessage() != null ? phonesResponse.getMessage() : ForgotPasswordFragment.this.getString(R.string.error_generic));
                            }
                        }
                    }, new ErrorListener() {
                        public final void onErrorResponse(ErrorResponse errorResponse) {
                            ForgotPasswordFragment.this.hideProgress();
                            ForgotPasswordFragment.this.notifyMessage(errorResponse != null && errorResponse.getMessage() != null ? errorResponse.getMessage() : ForgotPasswordFragment.this.getString(R.string.error_generic));
                        }
                    });
                }
            }
        }
    }

    private final void showKeywordHelpDialog() {
        // Shows the keyword help text with no title and a single accept label.
        DialogUtils.showDialog(this.getActivity(), null, (CharSequence) this.getString(R.string.keyword_help), this.getString(R.string.dialog_accept), false);
    }

    /**
     * Returns false when TextSearch.contains matches the session country code against "FR",
     * selecting the plain request; for any other code it returns true.
     */
    private final boolean isSecured() {
        return !TextSearch.contains(Session.getCountryCode(), "FR");
    }
}
