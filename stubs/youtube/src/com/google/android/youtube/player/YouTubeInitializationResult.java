// Stand-in for the YouTube Android Player API (not served): initialization results and the
// recovery dialog's click listener.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING, SERVICE_DISABLED, SERVICE_VERSION_UPDATE_REQUIRED, NETWORK_ERROR;

    public static final class DialogClickListener implements DialogInterface.OnClickListener {
        private final Activity activity;
        private final Intent intent;

        public DialogClickListener(Activity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.startActivityForResult(intent, 1);
            dialog.dismiss();
        }
    }
}
