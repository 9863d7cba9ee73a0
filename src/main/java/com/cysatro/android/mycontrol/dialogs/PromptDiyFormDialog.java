/*
 * Collects contact and address details for a prompt, pre-filled from the current installation, and
 * sends them to the server. setupViews fills the seven fields and relabels the buttons, and
 * validate checks the fields in order. submitForm shows a loading indicator, closes the dialog and
 * sends the values with the prompt. On success, the installation is reloaded before the reply
 * message is shown and the app moves to the dashboard; on error, the error message is shown
 * instead.
 */
package com.cysatro.android.mycontrol.dialogs;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.fragments.ViewFactory;
import com.cysatro.android.mycontrol.model.Prompt;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.ApiCallbacks;
import unnamed.DialogUtils;
import unnamed.InstallationLoadTask;
import unnamed.InstallationStore;
import unnamed.Navigator;
import unnamed.DialogResultListener;

public class PromptDiyFormDialog extends FormDialog
{
    @BindView(R.id.prompt_diy_form_dialog_contact)
    protected VeriEditText mContact;

    @BindView(R.id.prompt_diy_form_dialog_phone)
    protected VeriEditText mPhone;

    @BindView(R.id.prompt_diy_form_dialog_email)
    protected VeriEditText mEmail;

    @BindView(R.id.prompt_diy_form_dialog_address)
    protected VeriEditText mAddress;

    @BindView(R.id.prompt_diy_form_dialog_city)
    protected VeriEditText mCity;

    @BindView(R.id.prompt_diy_form_dialog_province)
    protected VeriEditText mProvince;

    @BindView(R.id.prompt_diy_form_dialog_postalcode)
    protected VeriEditText mPostalCode;

    private Prompt        prompt;
    /**
     * Kept apart from the dialog, so callbacks that arrive after the dialog is closed still have
     * an activity for loading, dialogs and navigation.
     */
    FragmentActivity      hostActivity;


    public PromptDiyFormDialog(FragmentActivity activity, Prompt prompt, DialogResultListener resultListener)
    {
        super(activity, resultListener);
        this.prompt = prompt;

        hostActivity = activity;

    }
        @Override
    public final int getLayoutId()
    {
        return R.layout.dialog_form_diy_prompt;
    }

    @Override
    public final void setupViews()
    {
        // The parent setup runs first, so the button labels set below replace whatever it set.
        super.setupViews();

        mOKButton.setText(R.string.btn_global_send);
        mCancelButton.setText(R.string.txt_global_Return);

        // Each field is pre-filled from the current installation, which is fetched again for every
        // field.
        mContact.setInputText(InstallationStore.getCurrentInstallation().getUserName());
        mPhone.setInputText(InstallationStore.getCurrentInstallation().getPhoneNumber());
        mEmail.setInputText(InstallationStore.getCurrentInstallation().getMail());
        mAddress.setInputText(InstallationStore.getCurrentInstallation().getAddress());
        mCity.setInputText(InstallationStore.getCurrentInstallation().getLocality());
        mProvince.setInputText(InstallationStore.getCurrentInstallation().getProvince());
        mPostalCode.setInputText(InstallationStore.getCurrentInstallation().getCp());

    }
    @Override
    protected final boolean validate()
    {
        // Fields are checked from contact down to postal code. The first invalid one gets focus
        // and returns false at once, so later fields are not checked on that attempt.
        if (!mContact.validate()) {mContact.clearFocus(); mContact.requestFocus(); return false; }
        if (!mPhone.validate())   {mPhone.clearFocus(); mPhone.requestFocus(); return false; }
        if (!mEmail.validate())   {mEmail.clearFocus(); mEmail.requestFocus(); return false; }
        if (!mAddress.validate()) {mAddress.clearFocus(); mAddress.requestFocus(); return false; }
        if (!mCity.validate())    {mCity.clearFocus(); mCity.requestFocus(); return false; }
        if (!mProvince.validate()){mProvince.clearFocus(); mProvince.requestFocus(); return false; }
        if (!mPostalCode.validate()) {mPostalCode.clearFocus(); mPostalCode.requestFocus(); return false; }

        return true;
    }

    @Override
    protected final void submitForm()
    {
        // The loading indicator appears before the dialog closes. The input views are still read
        // after cancel, because they belong to this dialog object.
        showLoading();
        cancel();

            // The field texts are read at this moment and sent with the prompt; both callbacks use
            // hostActivity, since this dialog is already cancelled.
            App.getDataSource().sendPromptForm(hostActivity, "0", prompt,
                    mContact.getInputText(),  mPhone.getInputText(), mEmail.getInputText(),
                    mAddress.getInputText(), mCity.getInputText(), mProvince.getInputText(), mPostalCode.getInputText(),
                    "0", new ApiCallbacks.ResponseListener()
            {
                @Override
                public void onResponse(Object result)
                {
                    // The result is cast to ServerResponse, so any other result type fails here
                    // with a ClassCastException.
                    String message = ((ServerResponse) result).getMessage();

                    // The reload runs before anything is shown, so the message and navigation wait
                    // until it finishes.
                    new InstallationLoadTask(hostActivity)
                    {
                        @Override
                        public void onLoaded()
                        { PromptDiyFormDialog.hideLoading();
                            // Whether the message is also spoken follows the voice notification
                            // setting.
                            DialogUtils.showInfoDialog(hostActivity, "",
                                    message, PromptDiyFormDialog.this.getContext().getString(R.string.txt_global_OK),
                                    InstallationStore.isVoiceNotifActive());
                            // Navigation to the dashboard runs right after the info dialog is
                            // opened, with no arguments.
                            Navigator.navigateWithArgs(hostActivity, ViewFactory.ViewId.DASHBOARD, null);
                }
                    }.execute();

                }
        }, new ApiCallbacks.ErrorListener()
            {
                @Override
                public void onErrorResponse(ErrorResponse error)
                {
                    // The error path hides the loader and shows the server's error message, with
                    // no navigation.
                    hideLoading();
                    DialogUtils.showInfoDialog(hostActivity, "",
                            error.getErrorMessage(), getContext().getString(R.string.txt_global_OK),
                            InstallationStore.isVoiceNotifActive());
                }
            });


    }

    @OnClick(R.id.dialogs_yesno_closebutton)
    protected void onCloseDialog()
    {
        // Closes the dialog without submitting the form.
        cancel();
    }
}
