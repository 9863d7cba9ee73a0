/*
 * Counts down the final minute on the guardian screen, ticking once per second for 60 seconds.
 * Each tick works out the elapsed seconds from the session's guardian end timestamp rather than
 * from the timer's own count, stores that in the activity, and sets the progress bar and counter
 * to the seconds left. When time runs out, through onFinish or through a tick that reaches zero,
 * the activity's reset path runs.
 */
package com.cysatro.android.mycontrol;

import android.os.CountDownTimer;
import android.widget.ProgressBar;

import com.cysatro.android.mycontrol.components.VeriTextView;

import com.cysatro.android.mycontrol.R;
import unnamed.Session;

public final class GuardianCountdownTimer extends CountDownTimer {

    final GuardianLastMinuteActivity activity;

    @Override
    public void onFinish() {
        GuardianLastMinuteActivity.resetActivityState(activity);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Elapsed time comes from the wall clock, so it stays correct if the screen opened partway
        // through the minute; e.g. 15,400 ms past the end timestamp gives 15, and the bar then
        // shows 45.
        GuardianLastMinuteActivity.setElapsedSeconds(
                activity,
                (int)((System.currentTimeMillis() - Session.getGuardianTimestampEnd()) / 1000L)
        );

        int progressValue = 60 - GuardianLastMinuteActivity.getElapsedSeconds(activity);

        ProgressBar progressBar = (ProgressBar) activity.findCachedView(R.id.progressBar);
        if(progressBar != null) {
            progressBar.setProgress(progressValue);
        }

        VeriTextView tvGuardianFollowMeCounter = (VeriTextView) activity.findCachedView(R.id.tvGuardianFollowMeCounter);
        if(tvGuardianFollowMeCounter != null) {
            tvGuardianFollowMeCounter.setText(String.valueOf(
                    60 - GuardianLastMinuteActivity.getElapsedSeconds(activity)));
        }

        // If timer expires, the reset method should be called as well as the timer cancel method
        if (progressValue <= 0) {
            GuardianLastMinuteActivity.resetActivityState(activity);
            // Cancelling stops any further ticks and also keeps onFinish from running the reset a
            // second time.
            this.cancel();
        }
    }

    GuardianCountdownTimer(GuardianLastMinuteActivity activity) {
        // 60,000 ms in total with a 1,000 ms interval, which matches the bar maximum of 60 set in
        // onCreate.
        super(60000L, 1000L);
        this.activity = activity;
    }
}
