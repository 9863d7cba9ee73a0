/*
 * Dialog button listener that ignores the click, for buttons that only dismiss their dialog.
 */
package com.priveria.shc.main.live;

import android.content.DialogInterface;

final class DialogNoOpListener implements DialogInterface.OnClickListener {
    final MediaLive mediaLive;

    DialogNoOpListener(MediaLive mediaLive) {
        this.mediaLive = mediaLive;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // no op
    }
}
