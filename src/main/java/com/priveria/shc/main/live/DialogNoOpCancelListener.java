/*
 * Dialog cancel listener that does nothing, so cancelling the dialog has no effect on MediaLive.
 */
package com.priveria.shc.main.live;

import android.content.DialogInterface;

final class DialogNoOpCancelListener implements DialogInterface.OnCancelListener {
    final MediaLive mediaLive;

    DialogNoOpCancelListener(MediaLive mediaLive) {
        this.mediaLive = mediaLive;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // no op
    }
}
