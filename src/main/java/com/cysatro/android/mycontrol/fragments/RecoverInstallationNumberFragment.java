/*
 * Lets the user recover an installation number by phone or by email. A spinner, opened from an
 * icon button, picks the RecoveryMethod, and the chosen entry resets the single input field's
 * label, validation and keyboard. The spinner's listener stores the position in
 * selectedRecoveryMethod, which checkValidField later reads to name the method sent with the typed
 * value to recoverInstallation. Any reply leads to the login view carrying the server message,
 * while an error keeps the user here with a message. onViewCreated must run initSelectPhoneSpinner
 * before showSpinner, since the spinner is hidden there and the first toggle then opens it.
 */
package com.cysatro.android.mycontrol.fragments;

import com.cysatro.android.mycontrol.R;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.IconButton;
import com.cysatro.android.mycontrol.components.PrimaryButton;
import com.cysatro.android.mycontrol.components.SecondaryButton;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.StringSpinnerAdapter;
import unnamed.WebServiceApi;
import unnamed.ApiCallbacks;
import unnamed.Navigator;

public final class RecoverInstallationNumberFragment extends BaseFragment {
    /**
     * Spinner position of the chosen method, 0 (PHONE) until the user picks one; compared against
     * RecoveryMethod.index when sending.
     */
    private int selectedRecoveryMethod;

    public final int getLayoutResourceId() {
        return R.layout.fragment_recover_installation_number;
    }

    public final void loadComponents() {
        setSubheaderLabel(R.string.forgot_username_title);
    }

    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Sets the spinner GONE, so the showSpinner call that follows makes it visible and opens
        // its dropdown as soon as the screen appears.
        initSelectPhoneSpinner();
        showSpinner();
        ((IconButton) getView().findViewById(R.id.editRecoverMethodExpandableButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on the method button toggles the dropdown open or closed.
                showSpinner();
            }
        });
        ((SecondaryButton) getView().findViewById(R.id.two_buttons_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves without sending anything.
                Navigator.navigateBack(getActivity());
            }
        });
        ((PrimaryButton) getView().findViewById(R.id.two_buttons_ok)).setText(R.string.buttons_send);
        ((PrimaryButton) getView().findViewById(R.id.two_buttons_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending happens only through checkValidField, which validates first.
                checkValidField();
            }
        });
    }

    private final void initSelectPhoneSpinner() {
        RecoveryMethod method;
        // Builds one label per enum constant in declaration order, so labels[i] belongs to
        // values()[i]; with PHONE then EMAIL, slot 0 holds the phone label and slot 1 the email
        // label, matching each constant's index.
        final String[] labels = new String[RecoveryMethod.values().length];
        RecoveryMethod[] methods = RecoveryMethod.values();
        int length = methods.length;
        int i = 0;
        int labelIndex = 0;
        while (i < length) {
            method = methods[i];
            int nextLabelIndex = labelIndex + 1;
            labels[labelIndex] = getString(method.labelResId);
            i++;
            labelIndex = nextLabelIndex;
        }
        // A failure finding or labelling the button is only logged, so the adapter and listener
        // below are still set up.
        try {
            IconButton iconButton = (IconButton) getView().findViewById(R.id.editRecoverMethodExpandableButton);
            // labels[0] is PHONE's label, matching the default selectedRecoveryMethod of 0.
            iconButton.setText(labels[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Spinner spinner = (Spinner) getView().findViewById(R.id.recoverInstallationMethodSpinner);
        // The spinner stays hidden until showSpinner reveals it.
        spinner.setVisibility(View.GONE);
        StringSpinnerAdapter labelAdapter = new StringSpinnerAdapter(getContext(), labels);
        Spinner spinner2 = (Spinner) getView().findViewById(R.id.recoverInstallationMethodSpinner);
        spinner2.setAdapter(labelAdapter);
        Spinner spinner3 = (Spinner) getView().findViewById(R.id.recoverInstallationMethodSpinner);
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // The position is stored before any view lookup, so the method used for
                    // sending follows the selection even if the field updates below throw.
                    selectedRecoveryMethod = position;
                    IconButton iconButton = (IconButton) getView().findViewById(R.id.editRecoverMethodExpandableButton);
                    iconButton.setText(labels[position]);
                    VeriEditText editText = (VeriEditText) getView().findViewById(R.id.phoneOrMailEditText);
                    editText.setLabelText(labels[position]);
                    if (position == RecoveryMethod.PHONE.index) {
                        // Switching to phone empties the field and applies validation type 6, the
                        // phone keypad and the phone format error; the return keeps the email
                        // branch from running.
                        editText.setInputText("");
                        editText.setValidationType(6);
                        editText.setInputTypeValue(InputType.TYPE_CLASS_PHONE);
                        editText.setErrorMessageValue(getString(R.string.error_phone_format));
                        return;
                    }
                    if (position == RecoveryMethod.EMAIL.index) {
                        // Email does the same with validation type 5, the email input type and the
                        // email format error; for example, picking position 1 matches EMAIL.index
                        // 1 and lands here.
                        editText.setInputText("");
                        editText.setValidationType(5);
                        editText.setInputTypeValue(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        editText.setErrorMessageValue(getString(R.string.error_email_format));
                    }
                } catch (IllegalArgumentException e) {
                    // invalid selection is ignored
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Toggles the spinner. When visible, focus is cleared and it is set GONE.
     * When GONE, it is made visible and performClick opens the dropdown. The early return means
     * one call never does both.
     */
    private final void showSpinner() {
        // A layout without the spinner skips both branches, so the call does nothing.
        if ((Spinner) getView().findViewById(R.id.recoverInstallationMethodSpinner) != null) {
            Spinner spinner = (Spinner) getView().findViewById(R.id.recoverInstallationMethodSpinner);
            if (spinner.getVisibility() == View.VISIBLE) {
                ((Spinner) getView().findViewById(R.id.recoverInstallationMethodSpinner)).clearFocus();
                Spinner spinner2 = (Spinner) getView().findViewById(R.id.recoverInstallationMethodSpinner);
                spinner2.setVisibility(View.GONE);
                return;
            }
        }
        // Reached only when the spinner was not VISIBLE; an INVISIBLE spinner matches neither
        // check and stays as it is.
        if ((Spinner) getView().findViewById(R.id.recoverInstallationMethodSpinner) != null) {
            Spinner spinner3 = (Spinner) getView().findViewById(R.id.recoverInstallationMethodSpinner);
            if (spinner3.getVisibility() == View.GONE) {
                Spinner spinner4 = (Spinner) getView().findViewById(R.id.recoverInstallationMethodSpinner);
                spinner4.setVisibility(View.VISIBLE);
                ((Spinner) getView().findViewById(R.id.recoverInstallationMethodSpinner)).performClick();
            }
        }
    }

    private final void checkValidField() {
        // Nothing is sent and no progress is shown unless the field passes its current validation
        // rule.
        if (((VeriEditText) getView().findViewById(R.id.phoneOrMailEditText)).validate()) {
            showProgress();
            // The method goes out as the enum constant's name, and any position other than EMAIL's
            // index sends PHONE; for example, position 0 yields "PHONE".
            String recoveryMethod = this.selectedRecoveryMethod == RecoveryMethod.EMAIL.index
                    ? RecoveryMethod.EMAIL.toString()
                    : RecoveryMethod.PHONE.toString();
            WebServiceApi dataSource = App.getDataSource();
            FragmentActivity activity = getActivity();
            VeriEditText veriEditText = (VeriEditText) getView().findViewById(R.id.phoneOrMailEditText);
            // The progress shown above is hidden in whichever callback arrives.
            dataSource.recoverInstallation(activity, recoveryMethod, veriEditText.getInputText(), new ApiCallbacks.ResponseListener() {
                @Override
                public void onResponse(Object o) {
                    ServerResponse response = (ServerResponse) o;
                    hideProgress();
                    Bundle bundle = new Bundle();
                    String key = OtpCodeValidateFragment.RESULT_OTP;
                    String message;
                    // A missing response or message falls back to the generic error text, so the
                    // login view always receives a non-null string under RESULT_OTP.
                    if (response == null || (message = response.getMessage()) == null) {
                        message = getString(R.string.error_generic);
                    }
                    bundle.putString(key, message);
                    // Navigation to LOGIN happens on every reply, whatever its message says.
                    Navigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.LOGIN, bundle);
                }
            }, new ApiCallbacks.ErrorListener() {
                @Override
                public void onErrorResponse(ErrorResponse error) {
                    hideProgress();
                    String message;
                    // Uses the same fallback as the reply path, but here the user stays on this
                    // screen and only sees the message.
                    if (error == null || (message = error.getMessage()) == null) {
                        message = getString(R.string.error_generic);
                    }
                    notifyMessage(message);
                }
            });
        }
    }

    // index matches the spinner position of each method
    enum RecoveryMethod {
        PHONE(0, R.string.recover_method_phone),
        EMAIL(1, R.string.recover_method_email);

        /**
         * Compared with the spinner position, both in the selection listener and when choosing the
         * method to send.
         */
        final int index;
        /**
         * String resource for the label shown in the spinner and on the method button.
         */
        final int labelResId;

        RecoveryMethod(int index, int labelResId) {
            this.index = index;
            this.labelResId = labelResId;
        }
    }
}
