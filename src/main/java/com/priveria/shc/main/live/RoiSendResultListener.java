/*
 * Handles the camera's reply to sending ROI data. Every result first cancels the timeout and
 * progress. Code 1001 shows an "unreachable" toast, code 1000 resets ROI mode and the screen, and
 * any other code changes nothing further.
 */
package com.priveria.shc.main.live;

import android.widget.Toast;

import com.cysatro.android.mycontrol.R;
import unnamed.DeviceSettings;
import unnamed.LogManager;
import unnamed.RoiSelector;
import unnamed.ToastUtil;

final class RoiSendResultListener implements RoiSelector.RoiResultListener {
    final MediaLive m;

    RoiSendResultListener(final MediaLive ml) {
        m = ml;
    }

    @Override
    public void onResult(DeviceSettings data, int result) {
        String tag = MediaLive.TAG;
        String message = "sendRoiData OnResult = " + result;
        LogManager.onLogStart();

        m.cancelTimeOutAndProgress();

        switch (result) {
            case 1001:
                ToastUtil.show(m.getApplicationContext(), R.string.camconf_camera_unreachable, Toast.LENGTH_LONG);
                ToastUtil.cancel();
                break;
            // On 1000, ROI selection is reset and disabled, fullscreen and controls are turned
            // off, and the profile is changed only if profile information exists.
            case 1000:
                m.roiController.reset();
                m.roiController.enabled = false;
                m.setFullscreen(false, true);
                m.setControlsVisible(false);

                if (m.profileInfo != null) {
                    m.changeProfile(false);
                }
                break;
        }
    }
}
