/*
 * Handles outcomes of a manual recording. A timeout stops all recording. A retry tells the user
 * the camera is unreachable and clears the record selection.
 */
package com.priveria.shc.main.live;

import com.cysatro.android.mycontrol.R;
import unnamed.LogManager;
import unnamed.ManualRecordCallback;

final class RecordCallback implements ManualRecordCallback {
    final MediaLive m;

    RecordCallback(final MediaLive ml) {
        m = ml;
    }

    @Override
    public void onTimeout() {
        String tag = MediaLive.TAG;
        LogManager.onLogStart();
        m.stopRecordAll();
    }

    @Override
    public void onRetry() {
        String tag = MediaLive.TAG;
        LogManager.onLogStart();
        m.notifyMessage(m.getString(R.string.camconf_camera_unreachable));
        m.clearRecordSelection();
    }
}
