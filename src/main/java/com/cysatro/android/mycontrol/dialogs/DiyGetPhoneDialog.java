/*
 * Collects a phone number for a Diy request and sends it to the server, using the current
 * installation's stored number as the starting value. setupViews relabels the OK button, hides the
 * cancel button and prefills the field. validate accepts the form only when the phone field passes
 * its own check. submitForm shows the loading state and submits the number with the Diy through
 * the data source. On both success and error, the callback hides the loading state, closes this
 * dialog and shows a message dialog on the host activity.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.model.Diy;
import com.cysatro.android.mycontrol.model.ServerResponse;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.ApiCallbacks;
import unnamed.DialogUtils;
import unnamed.InstallationStore;
import unnamed.DialogResultListener;

public class DiyGetPhoneDialog extends FormDialog
{

	@BindView(R.id.phone)
	protected VeriEditText mPhone;
	
	private Diy diy;
	/**
	 * Held so that both callbacks can open the follow-up message dialog on the activity after this
	 * dialog has been cancelled.
	 */
	private FragmentActivity hostActivity;
	
	public DiyGetPhoneDialog(FragmentActivity activity, Diy diy, DialogResultListener resultListener)
	{
		super(activity, resultListener);
		this.diy = diy;
		this.hostActivity = activity;
	}
	
	@Override
	public final void setupViews()
	{
		super.setupViews();		

		mOKButton.setText(R.string.diy_request_install);
		// With cancel hidden, the request button is the only button this form shows.
		mCancelButton.setVisibility(View.GONE);
		
		mPhone.setInputText(InstallationStore.getCurrentInstallation().getPhoneNumber());
	}
	
	@Override
	protected final boolean validate()
	{		
		if (!mPhone.validate())
		{
			// Clearing focus first makes requestFocus a real focus change, even when the invalid
			// field already had focus.
			mPhone.clearFocus();
			mPhone.requestFocus();
			return false;
		}
		return true;
	}

	@Override
	protected final void submitForm()
	{
		showLoading();

		App.getDataSource().installationRequests.submitDiyPhone(hostActivity,
				this.diy,
				mPhone.getInputText(),
										   new ApiCallbacks.Listener()
										   {
											   @Override
											   public void onResponse(Object o)
											   {
												   // The success payload must be a ServerResponse; any
												   // other type throws ClassCastException here.
												   ServerResponse response = (ServerResponse) o;
												   hideLoading();
												   // This dialog closes before the message dialog
												   // opens, which is why the message dialog is shown on
												   // hostActivity and given an empty title.
												   cancel();
												   DialogUtils.showDialog(hostActivity, "",
														   response.getMessage(), getContext().getString(R.string.accept), InstallationStore.isVoiceNotifActive());
											   }
										   },
										   new ApiCallbacks.ErrorListener()
										   {
											   @Override
											   public void onErrorResponse(ErrorResponse error)
											   {
												   hideLoading();
												   DialogUtils.showDialog(hostActivity, "",
														   error.getErrorMessage(), getContext().getString(R.string.accept), InstallationStore.isVoiceNotifActive());
												  // On error the message dialog opens before cancel,
												  // the reverse of the success path, and its text
												  // comes from the error instead of a ServerResponse.
												  cancel();
											   }
										   });
	}
	
	@Override
	public final int getLayoutId()
	{
		return R.layout.form_diy_getphone;
	}
}
