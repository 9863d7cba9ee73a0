/*
 * Shows the add-camera step that asks the user to turn Wi-Fi on. A tap on the layout's turn-on
 * area enables Wi-Fi and, if that succeeds, opens the Wi-Fi Direct camera step while keeping this
 * screen on the back stack.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;

import unnamed.Navigator;

public class CameraWifiOnFragment extends CameraBaseFragment {
	private static final String TAG = CameraWifiOnFragment.class.getSimpleName();
	@BindView(R.id.rl_wifi_turn_on)
	protected RelativeLayout rlWifiOn;

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_new_camera_wifi_on;
	}

	@Override
	public void loadComponents() {
		setSubheaderLabel(getString(R.string.TXT_CAMERA_CONFIGURATION_ADD_CAMERA));
		
		rlWifiOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				WifiManager wifi = (WifiManager) getActivity()
						.getApplicationContext()
						.getSystemService(Context.WIFI_SERVICE);
				if (wifi.setWifiEnabled(true)) {
					// The fragment's own arguments are forwarded unchanged, so whatever the
					// previous step put in them reaches the next screen.
					Bundle data = getArguments();
					Navigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_WIFI_DIRECT_G, data);
				}
			}
		});
	}
}
