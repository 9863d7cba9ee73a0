/*
 * Handles the stop button: it stops vibration, sends the cancel-tracking request, releases the
 * tracker, cancels the countdown so that no later tick resets the screen, then shows the close
 * dialog.
 */
package com.cysatro.android.mycontrol;

import android.content.Context;
import android.view.View;

import unnamed.VibrationHelper;

final class StopClickListener implements View.OnClickListener {

    final GuardianLastMinuteActivity activity;

    @Override
    public void onClick(View v) {
        VibrationHelper.cancelVibration((Context) activity);
        GuardianLastMinuteActivity.sendGuardianRequest(activity);
        GuardianLastMinuteActivity.stopTracking();
        GuardianLastMinuteActivity.getCountdownTimer(activity).cancel();
        GuardianLastMinuteActivity.showConfirmDialog(activity);
    }

    StopClickListener(GuardianLastMinuteActivity activity) {
        this.activity = activity;
    }
}
