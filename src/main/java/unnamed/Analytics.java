/*
 * Singleton that sends custom events to Firebase Analytics and times one login, arm or disarm flow
 * at a time. Tracking goes through trackEvent, which passes only when enabled is true and a
 * context is set, and then logs a bundle through the static analytics object. onTimerAction shares
 * startTime, currentEvent and timing across calls. A START must come before SUCCESS for a duration
 * to be logged, and each timed report uses the elapsed milliseconds as the value and the timed
 * event's label as the category.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class Analytics {
    /**
     * trackEvent calls this when debugMode is off, so it must be assigned before the first
     * non-debug event.
     */
    public static FirebaseAnalytics analytics = null;
    private static Analytics instance = new Analytics();
    /**
     * Set by START; ERROR reads it even when no START came before it.
     */
    private long startTime;
    private final String successLabel = "successful";
    private final String errorLabel = "error";
    public boolean enabled = false;
    public String trackerId = "UA-XXXXXXXX-X";
    public Context context = null;
    public boolean debugMode = false;
    private Boolean timing = Boolean.valueOf(false);
    /**
     * TimedEvent.none means no timer is owned.
     */
    private TimedEvent currentEvent = TimedEvent.none;

    public static final class TimerAction {
        public static final int START = 1;
        public static final int SUCCESS = 2;
        public static final int ERROR = 3;
        public static final int CANCEL = 4;
        private static final int[] VALUES = new int[]{START, SUCCESS, ERROR, CANCEL};

        /**
         * Returns a copy so callers can't change the shared array.
         */
        public static int[] values() {
            return VALUES.clone();
        }

        protected TimerAction() {
        }
    }

    public enum TimedEvent {
        login("login_time"),
        arm("arm_time"),
        disarm("disarm_time"),
        none("none");
        
        private final String value;

        private TimedEvent(String value) {
            this.value = value;
        }

        @Override
        public final String toString() {
            return this.value;
        }
    }

    private Analytics() {
    }

    public static Analytics getInstance() {
        return instance;
    }

    private boolean isReady() {
        if (this.enabled && this.context != null) {
            return true;
        }
        return false;
    }

    public final void trackDefaultEvent(String category, String action, String label, long value) {
        trackEvent(this.trackerId, category, action, label, value);
    }

    /**
     * Example: a START for arm at 10000 ms, then a SUCCESS for arm at 12500 ms, logs "arm_time",
     * "successful" with value 2500. A second START replaces the running timer.
     */
    public final void onTimerAction(TimedEvent timedEvent, int timerAction, String label) {
        long toc;
        switch (timerAction) {
            case TimerAction.START:
                this.startTime = System.currentTimeMillis();
                this.currentEvent = timedEvent;
                this.timing = Boolean.valueOf(true);
                return;
            case TimerAction.SUCCESS:
                // A SUCCESS for a different event logs nothing and clears currentEvent, but it
                // leaves timing set.
                if (timedEvent == this.currentEvent && this.timing.booleanValue()) {
                    toc = System.currentTimeMillis() - this.startTime;
                    trackDefaultEvent(timedEvent.toString(), "successful", label, toc);
                    this.timing = Boolean.valueOf(false);
                }
                this.currentEvent = TimedEvent.none;
                return;
            case TimerAction.ERROR:
                // There is no check of currentEvent or timing here; the elapsed time is measured
                // from the last recorded START.
                toc = System.currentTimeMillis() - this.startTime;
                trackDefaultEvent(timedEvent.toString(), "error", label, toc);
                // falls through to reset the timer
            case TimerAction.CANCEL:
                this.timing = Boolean.valueOf(false);
                this.currentEvent = TimedEvent.none;
                return;
            default:
                return;
        }
    }

    /**
     * The result comes from isReady alone; an empty trackerId doesn't make it false.
     */
    public final boolean canTrack(String eventLog, String trackerId) {
        if (this.context == null) {
            String msg = "Cannot track " + eventLog + ". Call 'enable()' before.";
        } else if (trackerId == null || trackerId.isEmpty()) {
            String msg = "Cannot track " + eventLog + ". Call 'init()' before or provide the trackerId.";
        }
        return isReady();
    }

    public final void trackEvent(String trackerId, String category, String action, String label, long value) {
        // A null or empty id falls back to the configured trackerId.
        if (trackerId == null || trackerId.isEmpty()) {
            trackerId = this.trackerId;
        }
        if (!canTrack("event", trackerId)) {
            return;
        }
        // With debugMode on, nothing is sent to Firebase.
        if (!this.debugMode) {
            Bundle params = new Bundle();
            params.putString("item_id", trackerId);
            params.putString("category", category);
            params.putString("action", action);
            params.putString("label", label);
            params.putLong("value", value);
            analytics.logEvent("custom_event", params);
            return;
        }
        String msg = "trackEvent(\"" + trackerId + "\", \"" + category + "\", \"" + action + "\", \"" + label + "\", " + value + ");";
    }
}
