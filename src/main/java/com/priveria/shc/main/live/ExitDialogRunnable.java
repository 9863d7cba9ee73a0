package com.priveria.shc.main.live;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class ExitDialogRunnable implements Runnable {
    final MediaLive mediaLive;

    ExitDialogRunnable(MediaLive mediaLive) {
        this.mediaLive = mediaLive;
    }

    @Override
    public void run() {
        AlertDialog.Builder exitPopupDialog = new AlertDialog.Builder(mediaLive);
        exitPopupDialog.setIcon(2131231534);
        exitPopupDialog.setTitle(mediaLive.getString(2131689597));
        exitPopupDialog.setMessage(mediaLive.getString(2131689596));
        // Not cancelable: back and outside taps do nothing, so the positive button is the only way
        // out.
        exitPopupDialog.setCancelable(false);
        exitPopupDialog.setPositiveButton(
                mediaLive.getString(2131689584),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An exception from finish() is printed, not thrown.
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
