/*
 * Handles the reply to stopping a two-way audio stream. It closes the progress dialog first, then
 * handles each case: success and unknown errors are only logged, permission denied opens the
 * change-password dialog, and a busy device resets the mic and menu.
 */
package com.priveria.shc.main.live;

import android.widget.Toast;

import com.cysatro.android.mycontrol.R;
import unnamed.LogManager;
import unnamed.ToastUtil;
import unnamed.XmppResponse;
import unnamed.XmppResponseCallback;

final class StreamOffCallback implements XmppResponseCallback {
    final MediaLive m;

    StreamOffCallback(final MediaLive ml) {
        m = ml;
    }

    @Override
    public void onResponse(XmppResponse response) {
        final XmppResponse.XmppErrorCode error = response.errorCode;

        m.closeProgressDialog();

        switch (error) {
            // Braces give this case its own scope, so the default case can declare tag and message
            // again.
            case XmppControlErrorNone: {
                String tag = MediaLive.TAG;
                String message = "Success -> strm off (session number : " + m.micSequence + ")";
                LogManager.onLogStart();
                break;
            }

            case XmppControlErrorPermissionDenied:
                m.showChangePasswordDialog();
                break;

            // Unlike the session-start reply, this path does not call disableAudio.
            case XmppControlErrorResourceBusy:
                m.updateMicState(false);
                m.showTotalOptionMenu(false);
                m.showDisconnectDialog();
                ToastUtil.show(m.getApplicationContext(), m.getString(R.string.camera_two_way_busy), Toast.LENGTH_SHORT);
                ToastUtil.cancel();
                break;

            // Failures other than permission denied and busy are only logged, with no change in
            // state.
            default: {
                String tag = MediaLive.TAG;
                String message = "Fail -> strm off (session number : " + m.micSequence + ")";
                LogManager.onLogStart();
                break;
            }
        }
    }
}
