/*
 * Connection-timeout handler. It shows a short "camera unreachable" toast, then opens MediaLive's
 * disconnect dialog.
 */
package com.priveria.shc.main.live;

import android.widget.Toast;

import com.cysatro.android.mycontrol.R;
import unnamed.TimeOutListener;
import unnamed.ToastUtil;

final class ConnectTimeOutListener implements TimeOutListener {
    final MediaLive m;

    ConnectTimeOutListener(final MediaLive ml) {
        m = ml;
    }

    @Override
    public void onTimeOut() {
        // Any failure while showing the toast is caught, so the disconnect dialog below is still
        // shown.
        try {
            ToastUtil.show(m.getApplicationContext(), R.string.camconf_camera_unreachable, Toast.LENGTH_SHORT);
            ToastUtil.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        m.showDisconnectDialog();
    }
}
