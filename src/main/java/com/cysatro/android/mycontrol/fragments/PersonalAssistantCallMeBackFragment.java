/*
 * Lets the user ask an agent to call back on the phone number stored in the session, or move on to
 * a screen for entering a different number. The agent id and agent phone arrive as fragment
 * arguments and are passed on unchanged, both to the other-number screen and to the callback
 * request. Pressing the request button shows progress and sends the agent data, the stored number
 * and the typed consult text. On success a confirmation dialog is shown whose close paths both
 * lead to the dashboard. On failure the server's message is shown, or a generic notice if there is
 * none.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.BaseFragment;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.dialogs.ConfirmationDialog;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.WebServiceApi;
import unnamed.AppNavigator;
import unnamed.DialogResultListener;
import unnamed.Listeners;
import unnamed.MessageDialog;
import unnamed.Session;

public final class PersonalAssistantCallMeBackFragment extends BaseFragment {
    /**
     * The agent fields become empty strings when their argument key is missing, but stay null if
     * the fragment has no arguments bundle at all.
     */
    String agentId;
    String agentPhone;
    /**
     * Read once when the fragment object is built, so a later change to the stored session phone
     * is not picked up; the same value is shown on screen and sent as the callback number.
     */
    final String mainPhone = Session.getStoredPhoneUser();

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
        // Both helpers find widgets through getView(), which already returns the inflated view by
        // the time onViewCreated runs.
        initViews();
        setupListeners();
    }

    private final void initViews() {
        VeriTextView veriTextView =  getView().findViewById(R.id.tvMainPhoneNumber);
        veriTextView.setText(mainPhone);

        VeriTextView otherPhoneButton = getView().findViewById(R.id.btnSelectOtherPhone);
        // The string resource holds HTML markup, so it is parsed into styled text rather than
        // shown as raw tags.
        otherPhoneButton.setText(HtmlCompat.fromHtml(getString(R.string.pa_call_me_back_other_phone), HtmlCompat.FROM_HTML_MODE_LEGACY));
    }
    private final void setupListeners() {
        (getView().findViewById(R.id.btnSelectOtherPhone)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Uses the same argument keys that the other-number fragment reads in its
                // initComponents, so the agent data reaches it unchanged.
                Bundle bundle = new Bundle();
                bundle.putString("AGENT_ID", agentId);
                bundle.putString("AGENT_PHONE", agentPhone);
               // Adding to the back stack lets Back return to this screen instead of leaving the
               // flow.
               AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.PERSONAL_ASSISTANT_CALL_ME_BACK_OTHER, bundle);
            }
        });

        (getView().findViewById(R.id.btnRequestCallMeBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Both the success and the error listener hide this progress again, so every
                // completed request clears it.
                showProgress();

                WebServiceApi dataSource = App.getDataSource();
                Context context =  getActivity();
                EditText text = PersonalAssistantCallMeBackFragment.this.getView().findViewById(R.id.etEditConsult);
                // The consult text is read at click time and sent as typed, even when it is empty.
                dataSource.requestCallMeBack( context, agentId, agentPhone, mainPhone,  text.getText().toString(), new Listeners.ResponseListener() {

                    @Override
                    public final void onResponse(Object response) {
                        hideProgress();
                        // Cancel and result both navigate to the dashboard, so closing the dialog
                        // either way ends the callback flow.
                        ConfirmationDialog confirmationDialog =  new ConfirmationDialog(getActivity(), getString(R.string.pa_call_me_back_done), new DialogResultListener() {
                            @Override
                            public final void onCancel() {
                                AppNavigator.navigate(getActivity(), ViewFactory.ViewId.DASHBOARD);
                            }
                            @Override
                            public final void onResult(Intent data) {
                                AppNavigator.navigate(getActivity(), ViewFactory.ViewId.DASHBOARD);
                            }
                        });
                        confirmationDialog.show();
                    }
                }, new Listeners.ErrorListener() {
                    @Override
                    public final void onErrorResponse(ErrorResponse error) {
                        hideProgress();
                        // A null error and an error without a message both fall through to the
                        // generic notice below.
                        if (error != null) {
                            String message = error.getMessage();
                            if (message != null) {
                                FragmentActivity activity = getActivity();
                                (new MessageDialog(activity, message, getString(R.string.accept), null)).show();
                                return;
                            }
                        }
                        notifyMessage(getString(R.string.error_generic));
                    }
                });
            }
        });
    }

    @Override
    public final int getLayoutResourceId() {
        return R.layout.fragment_personal_assistant_call_me_back;
    }
}
