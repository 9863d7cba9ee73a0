/*
 * Collects contact and postal details for a Diy resend request, prefilling every field from the
 * current installation. validate checks the seven fields in a fixed order and stops at the first
 * one that is invalid. submitForm sends all seven values with the Diy through the data source.
 * Both callbacks hide the loading state, close this dialog and show the server's message or the
 * error message on the host activity.
 */
package com.cysatro.android.mycontrol.dialogs;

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

public class DiyResendFormDialog extends FormDialog
{

	@BindView(R.id.contact)
	protected VeriEditText mContact;
	@BindView(R.id.phone)
	protected VeriEditText mPhone;
	@BindView(R.id.email)
	protected VeriEditText mEmail;
	@BindView(R.id.address)
	protected VeriEditText mAddress;
	@BindView(R.id.city)
	protected VeriEditText mCity;
	@BindView(R.id.province)
	protected VeriEditText mProvince;
	@BindView(R.id.postalCode)
	protected VeriEditText mPostalCode;

	private Diy diy;

	/**
	 * Kept so the callbacks can still show the result dialog on the activity after this dialog has
	 * been cancelled.
	 */
	private FragmentActivity hostActivity;
	
	public DiyResendFormDialog(FragmentActivity activity, Diy diy, DialogResultListener resultListener)
	{
		super(activity, resultListener);
		this.diy = diy;
		this.hostActivity = activity;
	}

	@Override
	public final void setupViews()
	{
		super.setupViews();
		
		mOKButton.setText(R.string.diy_resend_sent);
		mCancelButton.setText(R.string.cancel);

		// Each field reads its value from the current installation. The user name fills the
		// contact field and getCp fills the postal code.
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
		// Fields are checked top to bottom and the method returns at the first failure, so only
		// that field gets focus. For example, if both the email and city fields are invalid, only
		// email is focused and city is not checked.
		if (!mContact.validate())
		{
			// Focus is cleared before it is requested so the field gets a fresh focus change even
			// if it already held focus.
			mContact.clearFocus();
			mContact.requestFocus();
			return false;
		}
		if (!mPhone.validate())
		{		
			mPhone.clearFocus();
			mPhone.requestFocus();
			return false;
		}
		if (!mEmail.validate())
		{
			mEmail.clearFocus();
			mEmail.requestFocus();
			return false;
		}
		if (!mAddress.validate())
		{	
			mAddress.clearFocus();
			mAddress.requestFocus();
			return false;
		}
		if (!mCity.validate())
		{	
			mCity.clearFocus();
			mCity.requestFocus();
			return false;
		}
		if (!mProvince.validate())
		{
			mProvince.clearFocus();
			mProvince.requestFocus();
			return false;
		}
		if (!mPostalCode.validate()){
			mPostalCode.clearFocus();
			mPostalCode.requestFocus();
			return false;
     	}


		return true;
	}

	@Override
	protected final void submitForm()
	{
		showLoading();

		// The values are passed in the order contact, phone, email, address, city, province,
		// postal code. That order must match the parameters of submitDiyResend.
		App.getDataSource().installationRequests.submitDiyResend(hostActivity,
											this.diy,
				mContact.getInputText(),
				mPhone.getInputText(),
				mEmail.getInputText(),
				mAddress.getInputText(),	
				mCity.getInputText(),
				mProvince.getInputText(),
				mPostalCode.getInputText(),
											new ApiCallbacks.Listener()
											{
												@Override
												public void onResponse(Object o)
												{
													// A success payload that is not a ServerResponse
													// throws ClassCastException here.
													ServerResponse response = (ServerResponse) o;
													hideLoading();
													// cancel runs before the message dialog opens, so
													// the message dialog is attached to hostActivity and
													// not to this dialog.
													cancel();
													DialogUtils.showDialog(hostActivity, "",
															response.getMessage(), getContext().getString(R.string.accept),  InstallationStore.isVoiceNotifActive());
												}
											},
											new ApiCallbacks.ErrorListener()
											{
												@Override
												public void onErrorResponse(ErrorResponse error)
												{
													hideLoading();
													DialogUtils.showDialog(hostActivity, "",
															error.getErrorMessage(), getContext().getString(R.string.accept),  InstallationStore.isVoiceNotifActive());
													// On error the message dialog is shown first and
													// this dialog is cancelled after it.
													cancel();
												}
											});
	}

	@Override
	public final int getLayoutId()
	{
		return R.layout.form_diy_resend;
	}
}
