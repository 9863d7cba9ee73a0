/*
 * One-shot 45-second timeout (45 * 1000L ms): create starts a dedicated Timer that runs this task
 * once. run shuts that Timer down and calls the listener on the timer's thread. cancelTimeout
 * stops it before it fires; once it has fired, timer is null and cancelling does nothing.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public final class TimeoutTimer extends TimerTask {
    private TimeoutListener callback;
    private Timer timer;

    static TimeoutTimer create(TimeoutListener timeoutListener) {
        TimeoutTimer timeoutTimer = new TimeoutTimer();
        timeoutTimer.callback = timeoutListener;
        timeoutTimer.timer = new Timer();
        timeoutTimer.timer.schedule(timeoutTimer, 45 * 1000L);
        return timeoutTimer;
    }

    private TimeoutTimer() { }

    @Override
    public final void run() {
        // Cancelling the Timer ends its background thread now that the single run is done.
        // Clearing the field makes later cancelTimeout calls return early.
        if (timer != null)
            timer.cancel();
        this.timer = null;
        if (callback != null) {
            callback.onTimeout();
        }
    }

    public final void cancelTimeout() {
        if (timer == null)
            return;
        this.cancel();
        timer.cancel();
    }

    public interface TimeoutListener {
        void onTimeout();
    }
}
