/*
 * Builds and shows a privacy notice dialog over MediaLive. Its single button closes the screen. As
 * a Runnable, it can be posted to run later or on the UI thread.
 */
package com.priveria.shc.main.live;

import android.app.AlertDialog;
import android.content.DialogInterface;
import com.cysatro.android.mycontrol.R;

final class ExitDialogRunnable implements Runnable {
    final MediaLive mediaLive;

    ExitDialogRunnable(MediaLive mediaLive) {
        this.mediaLive = mediaLive;
    }

    @Override
    public void run() {
        AlertDialog.Builder exitPopupDialog = new AlertDialog.Builder(mediaLive);
        exitPopupDialog.setIcon(R.drawable.camera_privacy_icon);
        exitPopupDialog.setTitle(mediaLive.getString(R.string.camera_privacy_title));
        exitPopupDialog.setMessage(mediaLive.getString(R.string.camera_privacy_message));
        // The dialog cannot be cancelled, so its positive button, which finishes the activity, is
        // the only way to leave it.
        exitPopupDialog.setCancelable(false);
        exitPopupDialog.setPositiveButton(
                mediaLive.getString(R.string.camera_continue),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exceptions thrown by finish() are caught, so the click handler itself
                        // never throws.
                        try {
                            mediaLive.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .create();
        exitPopupDialog.show();
    }
}
