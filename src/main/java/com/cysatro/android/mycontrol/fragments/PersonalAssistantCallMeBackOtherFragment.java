/*
 * Lets the user type an alternative phone number twice, plus an optional consult text, and ask the
 * agent to call back on that number. The agent id and phone come from the arguments set by the
 * main callback screen. On click, the number and its confirmation must both be non-empty and must
 * match exactly. A mismatch shows a "not match" dialog, and an empty field shows an "invalid"
 * dialog. A valid pair starts the same request and result handling as the main screen, but sends
 * the typed number instead of the stored session phone.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.dialogs.ConfirmationDialog;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.WebServiceApi;
import unnamed.AppNavigator;
import unnamed.DialogResultListener;
import unnamed.Listeners;
import unnamed.MessageDialog;

public final class PersonalAssistantCallMeBackOtherFragment extends BaseFragment {
    /**
     * As on the main screen, these are empty strings for missing keys and stay null when there is
     * no arguments bundle.
     */
    String agentId;
    String agentPhone;
    @Override
    public final void initComponents() {
        super.initComponents();
        Bundle args = getArguments();
        if (args != null) {
            String agentIdArg = args.getString("AGENT_ID");
            this.agentId = agentIdArg == null ? "" : agentIdArg;
            String agentPhoneArg = args.getString("AGENT_PHONE");
            this.agentPhone = agentPhoneArg == null ? "" : agentPhoneArg;
        }
    }

    @Override
    public final void loadComponents() {

        setSubheaderLabel(getString(R.string.pa_call_me_back_title));
    }

    @Override
    public final void onViewCreated(View view, Bundle saved) {
        super.onViewCreated(view, saved);
        initViews();
        setupListeners();
    }

    private final void setupListeners() {
        (getView().findViewById(R.id.btnRequestCallMeBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                EditText text =  getView().findViewById(R.id.etInsertPhone);
                Editable editable = text.getText();
                // The flag starts as true, and only a non-null, non-empty number clears it. An
                // unset field therefore counts as empty.
                boolean isEmpty = true;
                if (editable != null && !TextUtils.isEmpty(editable.toString())) {
                    isEmpty = false;
                }
                if (!isEmpty) {
                    EditText etext =  getView().findViewById(R.id.etConfirmPhone);
                    Editable econfirm = etext.getText();
                    // The same flag is reused for the confirmation field, so the request goes
                    // ahead only when both fields hold text.
                    isEmpty = econfirm == null || TextUtils.isEmpty(econfirm.toString());
                    if (!isEmpty) {
                        EditText etinsertPhone =  getView().findViewById(R.id.etInsertPhone);
                        String insertedPhone = etinsertPhone.getText().toString();
                        EditText etconfirmPhone =  getView().findViewById(R.id.etConfirmPhone);
                        // Plain string equality with no trimming: "600 123" and "600123" count as
                        // different numbers and trigger the mismatch dialog.
                        if (!insertedPhone.equals(etconfirmPhone.getText().toString())) {
                            FragmentActivity act = getActivity();
                            String msg = getString(R.string.call_me_back_phone_not_match);
                            String accept = getString(R.string.accept);
                            (new MessageDialog(act, msg, accept, null)).show();
                            // Returning here stops the "invalid number" dialog at the end of the
                            // handler from also appearing.
                            return;
                        }

                        showProgress();
                        WebServiceApi dataSource = App.getDataSource();
                        Context context =  getActivity();
                        // The number is read again from the first field; at this point it equals
                        // the confirmed value.
                        EditText phoneText = getView().findViewById(R.id.etInsertPhone);
                        String phone = phoneText.getText().toString();
                        EditText consultText = getView().findViewById(R.id.etEditConsult);
                        String consult = consultText.getText().toString();
                        dataSource.requestCallMeBack(context, agentId, agentPhone, phone, consult, new Listeners.ResponseListener() {
                            @Override
                            public final void onResponse(Object response) {
                                hideProgress();
                                (new ConfirmationDialog(getActivity(), getString(R.string.pa_call_me_back_done), new DialogResultListener() {
                                    @Override
                                    public final void onCancel() {
                                        AppNavigator.navigate(getActivity(), ViewFactory.ViewId.DASHBOARD);
                                    }
                                    @Override
                                    public final void onResult(Intent data) {
                                        AppNavigator.navigate(getActivity(), ViewFactory.ViewId.DASHBOARD);
                                    }
                                })).show();
                            }
                        }, new Listeners.ErrorListener() {
                            @Override
                            public final void onErrorResponse(ErrorResponse error) {

                                hideProgress();
                                // A null error and a null message are handled the same way: both
                                // lead to the generic notice.
                                String message = error != null ? error.getMessage() : null;
                                if (message != null) {
                                    FragmentActivity access = getActivity();
                                    String accept = getString(R.string.accept);
                                    (new MessageDialog(access, message, accept, null)).show();
                                } else {
                                    notifyMessage(getString(R.string.error_generic));
                                }

                            }
                        });
                        // Skips the "invalid number" dialog once the request has been sent; that
                        // dialog is reached only when either field was empty.
                        return;
                    }
                }

                FragmentActivity access = getActivity();
                String msg = getString(R.string.call_me_back_phone_invalid);
                String accept = getString(R.string.accept);
                (new MessageDialog(access, msg, accept, null)).show();
            }
        });
    }

    private final void initViews() {

    }

    @Override
    public final int getLayoutResourceId() {
        // This layout must contain etInsertPhone, etConfirmPhone, etEditConsult and
        // btnRequestCallMeBack, because the click handler looks each of them up by id.
        return R.layout.fragment_personal_assistant_call_me_back_other;
    }
}
