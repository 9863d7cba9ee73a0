/*
 * Handles the reply to starting a two-way audio session. The progress dialog is closed first. On
 * success the session number is stored, and each error disables audio and shows the matching
 * dialog or toast.
 */
package com.priveria.shc.main.live;

import android.widget.Toast;

import com.cysatro.android.mycontrol.R;
import unnamed.ToastUtil;
import unnamed.XmppResponse;
import unnamed.XmppResponseCallback;

final class SessionStartCallback implements XmppResponseCallback {
    final MediaLive m;

    SessionStartCallback(final MediaLive ml) {
        m = ml;
    }

    @Override
    public void onResponse(XmppResponse response) {
        final XmppResponse.XmppErrorCode error = response.errorCode;

        m.closeProgressDialog();

        switch (error) {
            case XmppControlErrorNone:
                // The "sno" value must be a decimal integer. parseInt throws if it is missing or
                // not numeric.
                m.micSequence = Integer.parseInt(response.params.getValue("sno"));
                break;

            case XmppControlErrorPermissionDenied:
                m.disableAudio();
                m.showChangePasswordDialog();
                break;

            // A busy device also resets the mic state and option menu, and shows a short "two-way
            // busy" toast.
            case XmppControlErrorResourceBusy:
                m.disableAudio();
                m.updateMicState(false);
                m.showTotalOptionMenu(false);
                m.showDisconnectDialog();
                ToastUtil.show(m.getApplicationContext(), m.getString(R.string.camera_two_way_busy), Toast.LENGTH_SHORT);
                ToastUtil.cancel();
                break;

            // Any other error also deselects two-way mode and shows a long "unreachable" toast.
            default:
                m.disableAudio();
                m.updateMicState(false);
                m.showTotalOptionMenu(false);
                m.setTwoWaySelected(false);
                m.showDisconnectDialog();
                ToastUtil.show(m.getApplicationContext(), R.string.camconf_camera_unreachable, Toast.LENGTH_LONG);
                ToastUtil.cancel();
                break;
        }
    }
}
