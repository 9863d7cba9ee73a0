/*
 * Checks the reply to an XMPP request. A permission-denied error opens the change-password dialog;
 * every other error code is ignored.
 */
package com.priveria.shc.main.live;

import unnamed.XmppResponse;
import unnamed.XmppResponseCallback;

final class PasswordCheckCallback implements XmppResponseCallback {
    final MediaLive m;

    PasswordCheckCallback(final MediaLive ml) {
        m = ml;
    }

    @Override
    public void onResponse(XmppResponse response) {
        switch (response.errorCode) {
            case XmppControlErrorPermissionDenied:
                m.showChangePasswordDialog();
                break;
        }
    }
}
