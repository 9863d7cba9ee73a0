/*
 * Shows a one-field form for a phone number, prefilled from the current installation, and sends it
 * with the prompt through the app's data source. validate checks the phone field, and submitForm
 * sends the request. On success the dialog closes, the service is reloaded through
 * ServiceLoadTask, and the server's message appears only after that reload finishes. On error the
 * message appears and the dialog closes. A loading indicator covers the request and is hidden in
 * either callback.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.model.Prompt;
import com.cysatro.android.mycontrol.model.Service;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.DialogUtils;
import unnamed.Listeners;
import unnamed.DialogResultListener;
import unnamed.ServiceLoadTask;
import unnamed.Session;

public class PromptDiyPhoneDialog extends FormDialog {

	@BindView(R.id.diy_phone_number) 
	protected VeriEditText mPhone;

	private Prompt prompt;
	/**
	 * Kept because the anonymous callbacks need the activity for the request, the reload task and
	 * the alerts.
	 */
	FragmentActivity hostActivity;

	@Override
	public final int getLayoutId() {
		return R.layout.dialog_prompt_diy_phone;
	}

	public PromptDiyPhoneDialog(FragmentActivity activity, Prompt prompt, DialogResultListener listener) {
		super(activity, listener);
		this.prompt = prompt;
		hostActivity = activity;
	}

	@Override
	public final void setupViews() {
		super.setupViews();
		mOKButton.setText(R.string.cmn_save);
		// With no cancel button, the close icon handled in onCloseDialog is the way to leave
		// without saving.
		mCancelButton.setVisibility(View.GONE);
		mPhone.setInputText(Session.getCurrentInstallation().getPhoneNumber());
	}

	@Override
	protected final boolean validate() {
		if (!mPhone.validate()) {
			// Focus is cleared and requested again so it lands on the invalid phone field.
			// Returning false leaves the form unsent.
			mPhone.clearFocus();
			mPhone.requestFocus();
			return false;
		}
		return true;
	}

	@Override
	protected final void submitForm() {
		showLoading();
		// The phone text is the only user input in this call; every other argument is a fixed
		// string.
		App.getDataSource().sendPromptRequest(hostActivity, "1", prompt, "", mPhone.getInputText(), "", "", "", "", "", "1", new Listeners.ResponseListener<ServerResponse>() {
			@Override
			public void onResponse(ServerResponse response) {
				// The message is read before the reload starts so it is still at hand when
				// onServiceLoaded runs.
				PromptDiyPhoneDialog.this.cancel();
				final String message = response.getMessage();
				// Reload the services before showing the server's message
				new ServiceLoadTask(hostActivity, 65) {

					@Override
					public void onServiceLoaded(Service service) {
						// The indicator is hidden only once the reload completes, so it covers
						// both the request and the reload.
						PromptDiyPhoneDialog.hideLoading();
						DialogUtils.showAlert(
								hostActivity,
								"",
								message,
								PromptDiyPhoneDialog.this.getContext().getString(R.string.cmn_option_required_ok),
								Session.isVoiceNotifActive());
					}
				}.execute();

			}
		}, new Listeners.ErrorListener() {
			@Override
			public void onErrorResponse(ErrorResponse error) {
				// On failure the error text is shown first and the dialog is closed afterwards.
				PromptDiyPhoneDialog.hideLoading();
				DialogUtils.showAlert(
						hostActivity,
						"",
						error.getErrorMessage(),
						PromptDiyPhoneDialog.this.getContext().getString(R.string.cmn_option_required_ok),
						Session.isVoiceNotifActive());

				PromptDiyPhoneDialog.this.cancel();

			}
		});
	}

	@OnClick(R.id.iv_close_mDialog)
	protected void onCloseDialog() {
		this.cancel();
	}
}
