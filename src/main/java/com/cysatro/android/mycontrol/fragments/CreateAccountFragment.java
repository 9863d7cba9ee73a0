/*
 * Runs the account-creation form. It wires the cancel, send and keyword-help controls, splits the
 * conditions text between an accept checkbox and a terms link, and checks the form when send is
 * pressed. The checks run in order: each field, then the password and email confirmations, then
 * the accept checkbox, and only then a server call. isSecured picks the call. The secured call
 * leads on to phone selection for a one-time code, and the other returns straight to the login
 * screen with the server's message. Both calls share the progress indicator and manageError, which
 * either shows the error message or offers a username-recovery dialog.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriCheckBox;
import com.cysatro.android.mycontrol.components.VeriCheckBoxTerms;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.dialogs.GenericTwoButtonsDialog;
import com.cysatro.android.mycontrol.model.Phone;
import com.cysatro.android.mycontrol.model.PhonesResponse;
import com.cysatro.android.mycontrol.model.Security;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import unnamed.WebServiceApi;
import unnamed.AppNavigator;
import unnamed.DialogUtils;
import unnamed.FragmentNavigatorKt;
import unnamed.Listeners;
import com.cysatro.android.mycontrol.R;
import unnamed.DialogResultListener;
import unnamed.Session;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

/**
 * Every view lookup below goes through getView(), so the handlers depend on the fragment's view
 * existing when they run, from onViewCreated until the view is destroyed.
 */
public final class CreateAccountFragment extends BaseFragment {
    @Override
    public final void loadComponents() {
        // Only the subheader title is set here; the form's listeners are attached in
        // onViewCreated, once the layout exists.
        setSubheaderLabel(R.string.create_account_title);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        ((VeriEditText) getView().findViewById(R.id.newUserKeywordEditText)).enableAllCaps();
        ((SecondaryButton) getView().findViewById(R.id.two_buttons_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Cancel sends nothing and returns to the previous screen, so whatever was typed
                // into the form is discarded.
                AppNavigator.navigateBack(CreateAccountFragment.this.getActivity());
            }
        });
        ((PrimaryButton) getView().findViewById(R.id.two_buttons_ok)).setText(R.string.buttons_send);
        ((PrimaryButton) getView().findViewById(R.id.two_buttons_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Send only starts validation; the server request is made inside checkValidFields,
                // and only after every check there has passed.
                CreateAccountFragment.this.checkValidFields();
            }
        });
        ((ImageView) getView().findViewById(R.id.keywordQuestionMarkImageView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Opens the keyword explanation from the question-mark icon next to the keyword
                // field.
                CreateAccountFragment.this.showKeywordHelpDialog();
            }
        });
        // Runs on every view creation, so the accept box is reset to unselected each time the form
        // is shown, even when returning to it.
        manageConditions();
    }

    private final void showKeywordHelpDialog() {
        DialogUtils.showDialog(getActivity(), null, (CharSequence) getString(R.string.keyword_help), getString(R.string.dialog_accept), false);
    }

    /**
     * Sets up the two conditions views. The first is a plain checkbox whose selected state records
     * acceptance. The second shows the terms text and opens the terms screen when tapped.
     */
    private final void manageConditions() {
        VeriCheckBox acceptCheckBox = (VeriCheckBox) getView().findViewById(R.id.createAccountConditions1);
        Intrinsics.checkNotNullExpressionValue(acceptCheckBox, "createAccountConditions1");
        // The box's selected flag, not a checked state, is the acceptance value that
        // checkValidFields reads before it allows a request.
        acceptCheckBox.setSelected(false);
        ((VeriCheckBox) getView().findViewById(R.id.createAccountConditions1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VeriCheckBox checkBoxToSet = (VeriCheckBox) CreateAccountFragment.this.getView().findViewById(R.id.createAccountConditions1);
                Intrinsics.checkNotNullExpressionValue(checkBoxToSet, "createAccountConditions1");
                VeriCheckBox checkBoxToRead = (VeriCheckBox) CreateAccountFragment.this.getView().findViewById(R.id.createAccountConditions1);
                Intrinsics.checkNotNullExpressionValue(checkBoxToRead, "createAccountConditions1");
                // Reads the current selected flag and writes its inverse, so each tap flips
                // acceptance on or off.
                checkBoxToSet.setSelected(!checkBoxToRead.isSelected());
            }
        });
        ((VeriCheckBoxTerms) getView().findViewById(R.id.createAccountConditions2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FragmentActivity activity = CreateAccountFragment.this.getActivity();
                // With no attached activity the tap is ignored and no terms screen opens.
                if (activity != null) {
                    FragmentNavigatorKt.showFragment(activity, ViewFactory.ViewId.TERMS_USE, null, 0, 4);
                }
            }
        });
        // The text before "_" labels the checkbox, the rest becomes the underlined terms link
        String conditionsText = getString(R.string.login_conditions);
        Intrinsics.checkNotNullExpressionValue(conditionsText, "getString(R.string.login_conditions)");
        // The string must contain an underscore, because both views are cut at this index. For a
        // string such as "Accept_the terms", the index is 6.
        int underscoreIndex = StringsKt.indexOf((CharSequence) conditionsText, "_", 0, false);
        // With the underscore removed, underscoreIndex now points at the first character of the
        // link part. In the example the stripped text is "Acceptthe terms" and index 6 is the "t"
        // of "the".
        SpannableString spannableString = new SpannableString(StringsKt.replace(conditionsText, "_", "", false));
        VeriCheckBox labelCheckBox = (VeriCheckBox) getView().findViewById(R.id.createAccountConditions1);
        Intrinsics.checkNotNullExpressionValue(labelCheckBox, "createAccountConditions1");
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        // Adds one space after the label part, so in the example the checkbox reads "Accept ".
        String format = String.format("%s ", Arrays.copyOf(new Object[]{spannableString.subSequence(0, underscoreIndex)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        labelCheckBox.setText(format);
        VeriCheckBoxTerms veriCheckBoxTerms = (VeriCheckBoxTerms) getView().findViewById(R.id.createAccountConditions2);
        Intrinsics.checkNotNullExpressionValue(veriCheckBoxTerms, "createAccountConditions2");
        // The terms view takes everything from the cut point to the end, which is "the terms" in
        // the example.
        veriCheckBoxTerms.setText(spannableString.subSequence(underscoreIndex, spannableString.length()));
        try {
            VeriCheckBoxTerms termsToUnderline = (VeriCheckBoxTerms) getView().findViewById(R.id.createAccountConditions2);
            Intrinsics.checkNotNullExpressionValue(termsToUnderline, "createAccountConditions2");
            VeriCheckBoxTerms termsForFlags = (VeriCheckBoxTerms) getView().findViewById(R.id.createAccountConditions2);
            Intrinsics.checkNotNullExpressionValue(termsForFlags, "createAccountConditions2");
            // OR-ing the underline flag in keeps the flags already set.
            termsToUnderline.setPaintFlags(termsForFlags.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        VeriCheckBoxTerms termsForLinks = (VeriCheckBoxTerms) getView().findViewById(R.id.createAccountConditions2);
        Intrinsics.checkNotNullExpressionValue(termsForLinks, "createAccountConditions2");
        // Lets any clickable spans in the terms text respond to touches instead of being shown as
        // plain text.
        termsForLinks.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Validates the form and, when every check passes, sends the account request. Any failure
     * stops the method before the server is called, leaving the user on the form with an error
     * shown.
     */
    private final void checkValidFields() {
        // The && chain stops at the first field whose validate() fails, so the fields after it are
        // not checked and only the first invalid field reports an error.
        if (((VeriEditText) getView().findViewById(R.id.newInstallationNumberEditText)).validate()
                && ((VeriEditText) getView().findViewById(R.id.newUsernameEditText)).validate()
                && ((VeriEditText) getView().findViewById(R.id.newPasswordEditText)).validate()
                && ((VeriEditText) getView().findViewById(R.id.confirmPasswordEditText)).validate()
                && ((VeriEditText) getView().findViewById(R.id.newUserKeywordEditText)).validate()
                && ((VeriEditText) getView().findViewById(R.id.newEmailAddressEditText)).validate()
                && ((VeriEditText) getView().findViewById(R.id.confirmEmailAddressEditText)).validate()
                && ((VeriEditText) getView().findViewById(R.id.newPhoneEditText)).validate()) {
            VeriEditText passwordField = (VeriEditText) getView().findViewById(R.id.newPasswordEditText);
            Intrinsics.checkNotNullExpressionValue(passwordField, "newPasswordEditText");
            String password = passwordField.getInputText();
            VeriEditText confirmPasswordField = (VeriEditText) getView().findViewById(R.id.confirmPasswordEditText);
            Intrinsics.checkNotNullExpressionValue(confirmPasswordField, "confirmPasswordEditText");
            // The confirmation comparison runs only after both password fields have validated. A
            // mismatch marks the confirm field and returns without a request.
            if (!Intrinsics.areEqual((Object) password, (Object) confirmPasswordField.getInputText())) {
                ((VeriEditText) getView().findViewById(R.id.confirmPasswordEditText)).setError(getString(R.string.error_password_mismatch));
                return;
            }
            VeriEditText emailField = (VeriEditText) getView().findViewById(R.id.newEmailAddressEditText);
            Intrinsics.checkNotNullExpressionValue(emailField, "newEmailAddressEditText");
            String email = emailField.getInputText();
            VeriEditText confirmEmailField = (VeriEditText) getView().findViewById(R.id.confirmEmailAddressEditText);
            Intrinsics.checkNotNullExpressionValue(confirmEmailField, "confirmEmailAddressEditText");
            // The same rule applies to the email pair, but the error shown is the generic error
            // string rather than a mismatch message.
            if (!Intrinsics.areEqual((Object) email, (Object) confirmEmailField.getInputText())) {
                ((VeriEditText) getView().findViewById(R.id.confirmEmailAddressEditText)).setError(getString(R.string.error_generic));
                return;
            }
            VeriCheckBox acceptCheckBox = (VeriCheckBox) getView().findViewById(R.id.createAccountConditions1);
            Intrinsics.checkNotNullExpressionValue(acceptCheckBox, "createAccountConditions1");
            // Acceptance is checked last, so the conditions dialog at the end appears only when
            // every field is already valid.
            if (acceptCheckBox.isSelected()) {
                showProgress(getString(R.string.loading));
                // The secured path returns at its end, so the unsecured code below runs only when
                // isSecured is false.
                if (isSecured()) {
                    WebServiceApi dataSource = App.getDataSource();
                    FragmentActivity activity = getActivity();
                    VeriEditText installationNumberField = (VeriEditText) getView().findViewById(R.id.newInstallationNumberEditText);
                    Intrinsics.checkNotNullExpressionValue(installationNumberField, "newInstallationNumberEditText");
                    String installationNumber = installationNumberField.getInputText();
                    VeriEditText usernameField = (VeriEditText) getView().findViewById(R.id.newUsernameEditText);
                    Intrinsics.checkNotNullExpressionValue(usernameField, "newUsernameEditText");
                    String username = usernameField.getInputText();
                    VeriEditText newPasswordField = (VeriEditText) getView().findViewById(R.id.newPasswordEditText);
                    Intrinsics.checkNotNullExpressionValue(newPasswordField, "newPasswordEditText");
                    String newPassword = newPasswordField.getInputText();
                    VeriEditText keywordField = (VeriEditText) getView().findViewById(R.id.newUserKeywordEditText);
                    Intrinsics.checkNotNullExpressionValue(keywordField, "newUserKeywordEditText");
                    String keyword = keywordField.getInputText();
                    VeriEditText newEmailField = (VeriEditText) getView().findViewById(R.id.newEmailAddressEditText);
                    Intrinsics.checkNotNullExpressionValue(newEmailField, "newEmailAddressEditText");
                    String newEmail = newEmailField.getInputText();
                    VeriEditText phoneField = (VeriEditText) getView().findViewById(R.id.newPhoneEditText);
                    Intrinsics.checkNotNullExpressionValue(phoneField, "newPhoneEditText");
                    // Sends the same six form values as the unsecured call, but expects a response
                    // carrying phones and a security hash for the one-time-code step.
                    dataSource.createSecuredAccount(activity, installationNumber, username, newPassword, keyword, newEmail, phoneField.getInputText(), new Listeners.ResponseListener<PhonesResponse>() {
                        @Override
                        public final void onResponse(PhonesResponse phonesResponse) {
                            CreateAccountFragment.this.hideProgress();
                            if (phonesResponse != null) {
                                Security security = phonesResponse.getSecurity();
                                if (security != null) {
                                    ArrayList<Phone> phoneList = security.getPhoneList();
                                    // The flow moves on only when the security block exists and
                                    // its phone list is non-empty. A null response, a missing
                                    // security block or an empty list falls through to the message
                                    // below.
                                    if (phoneList != null && !phoneList.isEmpty()) {
                                        Bundle bundle = new Bundle();
                                        // The phone list stored here comes from the response
                                        // itself, while the hash comes from its security block;
                                        // PhoneSelectFragment reads both under these keys.
                                        bundle.putSerializable(PhoneSelectFragment.RESULT_PHONES, (Serializable) phonesResponse.getPhoneList());
                                        Security responseSecurity = phonesResponse.getSecurity();
                                        Intrinsics.checkNotNullExpressionValue(responseSecurity, "response.security");
                                        bundle.putSerializable(OtpCodeValidateFragment.OTP_HASH, (Serializable) responseSecurity.getHash());
                                        // Uses the back stack, so the user can go back from phone
                                        // selection to this form.
                                        AppNavigator.navigateWithBackStack(CreateAccountFragment.this.getActivity(), ViewFactory.ViewId.CREATE_ACCOUNT_PHONE_SELECT, bundle);
                                        return;
                                    }
                                }
                            }
                            String message;
                            // Shows the response's own message when there is one and the generic
                            // error string otherwise, for example when the response is null.
                            if (phonesResponse == null || (message = phonesResponse.getMessage()) == null) {
                                message = CreateAccountFragment.this.getString(R.string.error_generic);
                            }
                            CreateAccountFragment.this.notifyMessage(message);
                        }
                    }, new Listeners.ErrorListener() {
                        @Override
                        public final void onErrorResponse(ErrorResponse error) {
                            CreateAccountFragment.this.hideProgress();
                            // Progress is hidden before the error is handled, so manageError's
                            // dialog or message is not covered by the loading indicator.
                            CreateAccountFragment.this.manageError(error);
                        }
                    });
                    return;
                }
                showProgress(getString(R.string.loading));
                WebServiceApi dataSource = App.getDataSource();
                FragmentActivity activity = getActivity();
                VeriEditText installationNumberField = (VeriEditText) getView().findViewById(R.id.newInstallationNumberEditText);
                Intrinsics.checkNotNullExpressionValue(installationNumberField, "newInstallationNumberEditText");
                String installationNumber = installationNumberField.getInputText();
                VeriEditText usernameField = (VeriEditText) getView().findViewById(R.id.newUsernameEditText);
                Intrinsics.checkNotNullExpressionValue(usernameField, "newUsernameEditText");
                String username = usernameField.getInputText();
                VeriEditText newPasswordField = (VeriEditText) getView().findViewById(R.id.newPasswordEditText);
                Intrinsics.checkNotNullExpressionValue(newPasswordField, "newPasswordEditText");
                String newPassword = newPasswordField.getInputText();
                VeriEditText keywordField = (VeriEditText) getView().findViewById(R.id.newUserKeywordEditText);
                Intrinsics.checkNotNullExpressionValue(keywordField, "newUserKeywordEditText");
                String keyword = keywordField.getInputText();
                VeriEditText newEmailField = (VeriEditText) getView().findViewById(R.id.newEmailAddressEditText);
                Intrinsics.checkNotNullExpressionValue(newEmailField, "newEmailAddressEditText");
                String newEmail = newEmailField.getInputText();
                VeriEditText phoneField = (VeriEditText) getView().findViewById(R.id.newPhoneEditText);
                Intrinsics.checkNotNullExpressionValue(phoneField, "newPhoneEditText");
                // Sends the form values without a phone verification step; the response only
                // supplies a message for the login screen.
                dataSource.createAccount(activity, installationNumber, username, newPassword, keyword, newEmail, phoneField.getInputText(), new Listeners.ResponseListener<ServerResponse>() {
                    @Override
                    public final void onResponse(ServerResponse serverResponse) {
                        String message;
                        CreateAccountFragment.this.hideProgress();
                        Bundle bundle = new Bundle();
                        if (serverResponse != null) {
                            message = serverResponse.getMessage();
                        } else {
                            message = null;
                        }
                        // A null response and a response without a message both end with the
                        // generic error string.
                        if (message == null) {
                            message = CreateAccountFragment.this.getString(R.string.error_generic);
                        }
                        // Every response navigates to LOGIN with a message under RESULT_OTP, so
                        // the login screen always receives text to show, whether the creation
                        // outcome was good or bad.
                        bundle.putString(OtpCodeValidateFragment.RESULT_OTP, message);
                        AppNavigator.navigateWithArgs(CreateAccountFragment.this.getActivity(), ViewFactory.ViewId.LOGIN, bundle);
                    }
                }, new Listeners.ErrorListener() {
                    @Override
                    public final void onErrorResponse(ErrorResponse error) {
                        CreateAccountFragment.this.hideProgress();
                        CreateAccountFragment.this.manageError(error);
                    }
                });
                return;
            }
            // Reached only when every field is valid but the conditions box is not selected. No
            // progress was shown, so none needs hiding.
            DialogUtils.showDialog(getActivity(), null, (CharSequence) getString(R.string.create_account_accept_conditions), getString(R.string.dialog_accept), false);
            return;
        }
        VeriTextView veriTextView = (VeriTextView) getView().findViewById(R.id.error_field);
        // A missing or hidden error field leaves the scroll position alone.
        if (veriTextView != null && veriTextView.getVisibility() == View.VISIBLE) {
            ScrollView scrollView = (ScrollView) getView().findViewById(R.id.mainView);
            ScrollView scrollPositionView = (ScrollView) getView().findViewById(R.id.mainView);
            Intrinsics.checkNotNullExpressionValue(scrollPositionView, "mainView");
            int scrollX = scrollPositionView.getScrollX();
            VeriTextView errorField = (VeriTextView) getView().findViewById(R.id.error_field);
            Intrinsics.checkNotNullExpressionValue(errorField, "error_field");
            // Keeps the current horizontal scroll and moves vertically to the error field's top,
            // bringing the reported error into view.
            scrollView.smoothScrollTo(scrollX, errorField.getTop());
        }
    }

    /**
     * Handles a failed account request. A message that does not contain "remember-user" is shown
     * as it is. A null response, a null message or a message containing that text instead opens a
     * two-button dialog that offers to recover the username.
     */
    private final void manageError(ErrorResponse errorResponse) {
        if (errorResponse != null) {
            String message = errorResponse.getMessage();
            // The contains check is case-sensitive, so only the exact lowercase "remember-user"
            // sends the error to the recovery dialog.
            if (message != null && !StringsKt.contains((CharSequence) message, (CharSequence) "remember-user", false)) {
                String messageToShow = errorResponse.getMessage();
                // messageToShow is read again from the response, so the fallback string covers a null
                // on this second read.
                notifyMessage(messageToShow == null ? getString(R.string.error_generic) : messageToShow);
                return;
            }
        }
        // The dialog shows the message up to its first "."
        String firstSentence;
        if (errorResponse != null) {
            String message = errorResponse.getMessage();
            if (message != null) {
                CharSequence charSequence = message;
                String[] delimiters = {"."};
                Intrinsics.checkNotNullParameter(charSequence, "receiver$0");
                Intrinsics.checkNotNullParameter(delimiters, "delimiters");
                String delimiter = delimiters[0];
                List list;
                if (delimiter.length() != 0) {
                    // Splits the message on every ".", for example "Account exists. Try again."
                    // gives ["Account exists", " Try again", ""]. A message with no "." gives a
                    // single element holding the whole message.
                    int index = StringsKt.indexOf(charSequence, delimiter, 0, false);
                    if (index == -1) {
                        list = CollectionsKt.listOf(charSequence.toString());
                    } else {
                        ArrayList<String> parts = new ArrayList<>(10);
                        int start = 0;
                        do {
                            parts.add(charSequence.subSequence(start, index).toString());
                            start = delimiter.length() + index;
                            index = StringsKt.indexOf(charSequence, delimiter, start, false);
                        } while (index != -1);
                        parts.add(charSequence.subSequence(start, charSequence.length()).toString());
                        list = parts;
                    }
                } else {
                    Sequence<String> ranges = StringsKt.splitToSequence(charSequence, delimiters, false, 0);
                    Intrinsics.checkNotNullParameter(ranges, "receiver$0");
                    Iterable iterable = SequencesKt.asIterable(ranges);
                    Collection collection = (Collection) new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    for (String range : (Iterable<String>) iterable) {
                        collection.add(range);
                    }
                    list = (List) collection;
                }
                if (list != null) {
                    // Only the first element is kept, and a message that starts with "." gives an
                    // empty first sentence rather than null.
                    firstSentence = (String) list.get(0);
                } else {
                    firstSentence = null;
                }
            } else {
                firstSentence = null;
            }
        } else {
            firstSentence = null;
        }
        // A null firstSentence, from a null response or message, shows the generic error string
        // instead.
        GenericTwoButtonsDialog genericTwoButtonsDialog = new GenericTwoButtonsDialog(getActivity(), new DialogResultListener() {
            @Override
            public final void onResult(Intent data) {
                Intrinsics.checkNotNullParameter(data, "returnIntent");
                // Confirming the dialog opens the username-recovery screen on the back stack.
                // Cancelling does nothing and leaves the user on the form.
                AppNavigator.navigateWithBackStack(CreateAccountFragment.this.getActivity(), ViewFactory.ViewId.FORGOT_USERNAME);
            }

            @Override
            public final void onCancel() {
            }
        }, firstSentence == null ? getString(R.string.error_generic) : firstSentence, getString(R.string.forgot_username_go), getString(R.string.buttons_cancel_recover));
        genericTwoButtonsDialog.show();
    }

    // Every country but France creates the account through a phone verification step
    private final boolean isSecured() {
        // The comparison is case-sensitive, so "fr" counts as secured, and a null country code
        // also counts as secured because it never equals "FR".
        return !StringsKt.equals(Session.getCountryCode(), "FR", false);
    }

    @Override
    public final int getLayoutResourceId() {
        return R.layout.fragment_create_account;
    }
}
