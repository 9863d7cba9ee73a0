/*
 * Shows an animated guide for resetting a camera, then moves to the Wi-Fi direct step once the
 * user continues. loadComponents chooses the animation by the session country code, starts it,
 * sets the subheader and wires the next button. That button checks the device's Wi-Fi state and
 * either navigates with a back stack entry or shows a message. The frame animation is shared
 * state: started in loadComponents, stopped in onPause and released in onDestroy.
 */
package com.cysatro.android.mycontrol.fragments;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cysatro.android.mycontrol.R;
import com.cysatro.android.mycontrol.base.CameraBaseFragment;
import com.cysatro.android.mycontrol.components.SecondaryButton;

import unnamed.AppNavigator;
import unnamed.Session;

public class CameraWifiDirectGuideFragment extends CameraBaseFragment {

    private final static String TAG = CameraWifiDirectGuideFragment.class.getSimpleName();

    @BindView(R.id.background_image)
    LinearLayout backgroundImage;

    @BindView(R.id.btn_next)
    SecondaryButton btnNext;
    protected AnimationDrawable mFrameAnim = null;

    @Override
    public int getLayoutResourceId() {
        return R.layout.bs_layout_camera_animation;
    }

    @Override
    public void loadComponents() {

        String mCountryCode = Session.getCountryCode();
        // The default animation is always set first, so any country other than FR, or a null code,
        // keeps it.
        backgroundImage.setBackgroundResource(R.drawable.reset_camera_frame_animation);
        // France uses its own animation
        if ("FR".equals(mCountryCode)) {
            backgroundImage.setBackgroundResource(R.drawable.reset_camera_frame_animation_fr);
        }
        // The background is the drawable just set above, and the cast assumes that resource is an
        // animation drawable.
        mFrameAnim = (AnimationDrawable) backgroundImage.getBackground();
        if (mFrameAnim != null) mFrameAnim.start();

        setSubheaderLabel(getString(R.string.cameras_wlan_network_selector));

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The WifiManager comes from the application context, not the activity.
                WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                boolean isWifiEnabled = wifiManager.isWifiEnabled();

                // Navigation happens only when Wi-Fi is on. Otherwise the user stays on this
                // screen and sees the disabled-Wi-Fi message.
                if (isWifiEnabled) {
                    Bundle bundle = new Bundle();
                    // An empty bundle is passed, so the next view gets no arguments from here.
                    AppNavigator.navigateWithBackStack(getActivity(), ViewFactory.ViewId.CAMERA_WIFI_DIRECT_R, bundle);
                } else {
                    notifyMessage(getString(R.string.cameras_wlan_network_wifi_disabled));
                }

            }
        });

    }




    @Override
    public void onPause() {
        super.onPause();
        // Stops the frame animation that loadComponents started when the fragment leaves the
        // foreground.
        mFrameAnim.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mFrameAnim != null) {
            // Dropping the reference lets the animation drawable be freed along with the fragment.
            mFrameAnim = null;
        }
    }

}
