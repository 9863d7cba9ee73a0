/*
 * Lets the user choose how to add a camera: one image button leads to the Wi-Fi setup flow and the
 * other to the Bluetooth flow. loadComponents sets the subheader, picks the Wi-Fi button's image
 * by country code and attaches the click handlers. Both navigation methods push a screen onto the
 * back stack with the same wizardType argument.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;

import unnamed.AppNavigator;
import unnamed.NetworkUtils;
import unnamed.Session;

public class CameraSelectWifiBluetoothFragment  extends CameraBaseFragment {

	private static final String TAG = CameraSelectWifiBluetoothFragment.class.getSimpleName();

	@BindView(R.id.btn_othercameras)
	ImageButton btn_othercameras;

	@BindView(R.id.btn_n1cameras)
	ImageButton btn_n1cameras;


	@Override
	public void loadComponents() {
		setSubheaderLabel(getString(R.string.add_device_subheader));
		// Only the country code FR, in any letter case, gets the alternate button image; every
		// other code gets the default one.
		if(Session.getCountryCode().equalsIgnoreCase("FR")){
			btn_othercameras.setImageResource(R.drawable.sd_cameras_button_fr);
		}else{
			btn_othercameras.setImageResource(R.drawable.sd_cameras_button);
		}
		//Other Cameras (IP)
		btn_othercameras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToWiFiConnection();
			}
		});

		//N1 Cameras (Bluetooth)
		btn_n1cameras.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToBluetoothConnection();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_camera_select_wifi_bluetooth;
	}

	public void goToWiFiConnection() {
		Bundle args = new Bundle();
		args.putInt("wizardType", TYPE_CAMERA_LIST_OFF_CAMERA_CLICK);
		// The next screen depends on the current Wi-Fi state: when Wi-Fi is already connected the
		// user goes to CAMERA_WIFI_DIRECT_G, otherwise to CAMERA_WIFI_ON.
		if(NetworkUtils.isWifiConnected(getActivity().getApplicationContext()))
			AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_WIFI_DIRECT_G, args);
		else
			AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_WIFI_ON, args);
	}

	public void goToBluetoothConnection() {
		Bundle args = new Bundle();
		args.putInt("wizardType", TYPE_CAMERA_LIST_OFF_CAMERA_CLICK);
		AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_CONNECT_BLUETOOTH, args);
	}
}
