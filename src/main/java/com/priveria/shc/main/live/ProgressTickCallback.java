/*
 * Tick handler for a recording in progress. On each tick it reads the recorder's duration, and
 * once that passes the threshold it stops polling and recording, then re-enables the given button
 * on the UI thread.
 */
package com.priveria.shc.main.live;

import android.widget.ImageView;

import unnamed.LogManager;

final class ProgressTickCallback implements MediaLive.TickCallback {
    final MediaLive m;
    final ImageView view;

    ProgressTickCallback(final MediaLive ml, final ImageView imageView) {
        m = ml;
        view = imageView;
    }

    @Override
    public void onTick() {
        // Example: a duration of 5.2 becomes 5200 after scaling, which passes the 5000 check
        // below.
        final double currentDuration = m.recorder.getCurrentDuration() * 1000;

        String tag = MediaLive.TAG;
        String message = "currentDuration = " + currentDuration;
        LogManager.onLogStart();

        if (currentDuration > 5000) {
            // Polling is cancelled before recording stops, so no further ticks run after the stop.
            m.pollingTask.cancel();
            m.stopRecording();

            // View changes must run on the UI thread, so re-enabling the button is posted there.
            // It happens only while the control bar is hidden.
            m.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!m.isControlBarShown()) {
                        view.setEnabled(true);
                    }
                }
            });
        }
    }
}
