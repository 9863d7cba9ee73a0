/*
 * Failure screen for the direct Wi-Fi camera setup. It reads the wizard type and error message
 * from its arguments, then shows the message if it is not blank. The retry button goes back to the
 * setup flow, and back goes to the camera list.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;

import unnamed.AppNavigator;

public class CameraWifiDirectRegistrationFailFragment extends CameraBaseFragment
{

	private int mWizardType = TYPE_WIZARD_NONE;

	@BindView(R.id.top_fail_contants)
	protected TextView mTopFailContantsTextView;

	@BindView(R.id.sd_fail_contants)
	protected TextView mSDFailContantsTextView;

	@BindView(R.id.btn_retry)
	protected Button retryBt;

	private String mErrorMsg = "";

	@Override
	public int getLayoutResourceId()
	{
		return R.layout.fragment_camera_wifi_direct_failed;
	}

	@Override
	public void loadComponents()
	{
		initData();
		initUI();
		retryBt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Retry navigates with no arguments, so the wizard type read here is not passed
				// on.
				AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.CAMERA_WIFI_DIRECT_G, null);
			}
		});
	}

	private void initData()
	{
		Bundle bundle = getArguments();
		if(bundle != null)
		{
			// The two reads have separate tries, so a failure on one still lets the other run.
			try
			{
				// If the key is absent, Bundle.getInt returns 0, which replaces the
				// TYPE_WIZARD_NONE default.
				mWizardType = bundle.getInt("wizardType");
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				mErrorMsg = bundle.getString("errorMsg");
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void initUI()
	{
		// A null or whitespace-only message keeps the layout's default text.
		if(mErrorMsg != null && !mErrorMsg.trim().equals(""))
		{
			mSDFailContantsTextView.setText(mErrorMsg);
		}
	}

	@Override
	public void onBackPressed() {
		// Back skips the setup flow and goes to the camera list.
		AppNavigator.navigateWithArgs(getActivity(), ViewFactory.ViewId.CAMERA_LIST, null);
	}

}
