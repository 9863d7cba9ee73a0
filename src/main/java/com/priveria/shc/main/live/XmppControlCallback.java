/*
 * Generic handler for XMPP control replies. It always closes the progress dialog, ignores success,
 * opens the change-password dialog on permission denied, and shows a long "unreachable" toast for
 * any other code.
 */
package com.priveria.shc.main.live;

import android.widget.Toast;

import com.cysatro.android.mycontrol.R;
import unnamed.ToastUtil;
import unnamed.XmppResponse;
import unnamed.XmppResponseCallback;

final class XmppControlCallback implements XmppResponseCallback {
    final MediaLive mediaLive;

    XmppControlCallback(MediaLive mediaLive) {
        this.mediaLive = mediaLive;
    }

    @Override
    public void onResponse(XmppResponse response) {
        mediaLive.closeProgressDialog();

        switch (response.errorCode) {
            case XmppControlErrorNone:
                break;

            case XmppControlErrorPermissionDenied:
                mediaLive.showChangePasswordDialog();
                break;

            // The default case also covers resource busy, which gets no special handling here.
            default:
                ToastUtil.show(mediaLive.getApplicationContext(), mediaLive.getString(R.string.camconf_camera_unreachable), Toast.LENGTH_LONG);
                ToastUtil.cancel();
        }
    }
}
