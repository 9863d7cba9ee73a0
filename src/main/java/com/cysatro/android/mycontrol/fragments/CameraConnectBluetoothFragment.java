/*
 * Shows the Bluetooth connection start screen and sends the user to the Bluetooth camera list when
 * the next button is tapped. When the arguments carry an error message from a failed set-up, it
 * also shows the failure text and relabels the button as a retry.
 */
package com.cysatro.android.mycontrol.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.components.SecondaryButton;

import unnamed.AppNavigator;

public class CameraConnectBluetoothFragment extends CameraBaseFragment {

    private final static String TAG = CameraConnectBluetoothFragment.class.getSimpleName();
    @BindView(R.id.btn_bluetooth_next)
    SecondaryButton btnNext;

    public CameraConnectBluetoothFragment() {

    }

    @Override
    public int getLayoutResourceId() {

        return R.layout.fragment_camera_connect_bluetooth;

    }

    @Override
    public void loadComponents() {

        setSubheaderLabel(getString(R.string.ui_main_bluetooth_title));

        // Back here from a set-up that failed (CameraBluetoothReadyFragment.moveToFailActivity): say so.
        Bundle args = getArguments();
        if (args != null && args.containsKey(EXTRAS_ERROR_MSG)) {
            TextView failed = (TextView) rootView.findViewById(R.id.bluetooth_setup_failed);
            String errorMsg = args.getString(EXTRAS_ERROR_MSG);
            // The failure view is shown even when the message is null or blank, in which case it
            // keeps the layout's own text. A non-blank message replaces that text.
            if (errorMsg != null && !errorMsg.trim().isEmpty()) failed.setText(errorMsg);
            failed.setVisibility(View.VISIBLE);
            // The same button serves both the first try and the retry; only its label changes.
            btnNext.setText(getString(R.string.try_again));
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToBluetoothCamerasList();
            }
        });

    }

    public void goToBluetoothCamerasList() {

        Bundle bundle = new Bundle();
        // The only argument passed to the list screen is wizardType, set to
        // TYPE_CAMERA_LIST_OFF_CAMERA_CLICK.
        bundle.putInt("wizardType", TYPE_CAMERA_LIST_OFF_CAMERA_CLICK);

        AppNavigator.navigateWithBackStack(this.getActivity(), ViewFactory.ViewId.CAMERA_LIST_BLUETOOTH_SELECT, bundle);
    }

    /**
     * This override and onDestroy only delegate to the base class.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
