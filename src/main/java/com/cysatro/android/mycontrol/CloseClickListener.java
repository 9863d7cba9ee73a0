/*
 * Handles the close button on the last-minute screen: it stops vibration, releases the tracker
 * through the activity's static helper, then finishes the activity without sending any request to
 * the server.
 */
package com.cysatro.android.mycontrol;

import android.content.Context;
import android.view.View;

import unnamed.VibrationHelper;

final class CloseClickListener implements View.OnClickListener {

    final GuardianLastMinuteActivity activity;

    @Override
    public void onClick(View v) {
        VibrationHelper.cancelVibration((Context)activity);
        GuardianLastMinuteActivity.stopTracking();
        activity.finish();
    }

    CloseClickListener(GuardianLastMinuteActivity activity) {
        this.activity = activity;
    }
}
