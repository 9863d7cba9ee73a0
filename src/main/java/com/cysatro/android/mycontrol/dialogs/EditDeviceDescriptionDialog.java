/*
 * Lets the user rename a device's alias. The title is built from the device's alias type and the
 * field is prefilled with the current alias. On submit the new alias is sent to the server. The
 * device object is updated only after the server reports success, and it is then returned to the
 * result listener. On failure the listener receives an error message, and in both cases the dialog
 * closes.
 */
package com.cysatro.android.mycontrol.dialogs;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import com.cysatro.android.mycontrol.App;
import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.components.VeriEditText;
import com.cysatro.android.mycontrol.components.VeriTextView;
import com.cysatro.android.mycontrol.fragments.PanelConfigFragment;
import com.cysatro.android.mycontrol.model.Device;
import com.cysatro.android.mycontrol.network.request.ErrorResponse;

import unnamed.ApiCallbacks;
import unnamed.ErrorMessages;
import unnamed.DialogResultListener;

public class EditDeviceDescriptionDialog extends FormDialog
{
	@BindView(R.id.text_user)
	protected  VeriTextView mTitleText;

	@BindView(R.id.user)
	protected VeriEditText mUserText;

	private Device device;

	public EditDeviceDescriptionDialog(FragmentActivity activity, Device device, DialogResultListener resultListener)
	{
		super(activity, resultListener);
		this.device = device;
	}

	@Override
	public final void setupViews()
	{
		super.setupViews();

		mOKButton.setText(getContext().getString(R.string.accept));

		// The title string resource is used as a format pattern, with the alias type filled in.
		String title = String.format(getContext().getString(R.string.title_rich_name), device.getAliasType());
		mTitleText.setText(title);

		mUserText.setInputText(device.getAlias());
	}

	@Override
	protected final boolean validate()
	{
		// Unlike the other forms, a failed check here does not move focus to the field.
		if (!mUserText.validate())
			return false;
		return true;
	}

	@Override
	protected final void submitForm()
	{
		// The alias is read once before the request and reused in the success callback. The value
		// stored on the device is therefore the one that was sent, even if the field changes while
		// the request is pending.
		final String alias = mUserText.getInputText();

		showLoading();

		App.getDataSource().updateDeviceAlias(activity, device, alias,
                                              new ApiCallbacks.Listener() {
												  @Override
												  public void onResponse(Object response) {
													  hideLoading();
													  Intent result = new Intent();

													  // The local device object is changed only after the
													  // server has accepted the alias. The updated device
													  // is returned under DIALOG_RESULT.
													  device.setAlias(alias);
													  result.putExtra(PanelConfigFragment.DIALOG_RESULT, device);

													  // A null listener is allowed. In that case the
													  // result is dropped, but the dialog still closes.
													  if(resultListener != null)
														  resultListener.onResult(result);
													  cancel();
												  }
                                              },
                                              new ApiCallbacks.ErrorListener() {
												  @Override
												  public void onErrorResponse(ErrorResponse error) {
													  hideLoading();
													  Intent result = new Intent();
													  // On error the device is left unchanged and only a
													  // readable message is returned, under
													  // DIALOG_RESULT_ERROR.
													  result.putExtra(PanelConfigFragment.DIALOG_RESULT_ERROR, ErrorMessages.fromResponse(error));

													  if(resultListener != null)
														  resultListener.onResult(result);
													  cancel();
												  }
                                              });
	}

	@Override
	public final int getLayoutId()
	{
		return R.layout.form_edit_rich;
	}
}
