/*
 * Keeps an activity's screen on for a limited time and locks its orientation, using one
 * main-thread Handler and one pending release task shared by every caller. keepScreenOn sets the
 * window flag and schedules release after the given minutes; a later call cancels the earlier
 * timer and starts the count again. release cancels any timer and clears the flag, and the four
 * aliases forward to these two.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

/**
 * Screen orientation and keep-the-screen-on for the players: the screen stays on for the given
 * minutes at most, or until released.
 */
public final class ScreenAwakeHelper {

    private static Handler handler;
    private static Runnable pendingRelease;

    public static void init(Activity activity) {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
    }

    public static void setOrientationLock(Activity activity, int orientation) {
        if (activity.getRequestedOrientation() != orientation) activity.setRequestedOrientation(orientation);
    }

    public static void keepScreenOn(final Activity activity, int minutes) {
        if (activity == null) return;
        init(activity);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (pendingRelease != null) handler.removeCallbacks(pendingRelease);
        pendingRelease = () -> release(activity);
        // Converts minutes to milliseconds as a long, so 5 minutes gives 300000.
        handler.postDelayed(pendingRelease, minutes * 60000L);
    }

    public static void release(Activity activity) {
        if (handler != null && pendingRelease != null) handler.removeCallbacks(pendingRelease);
        pendingRelease = null;
        if (activity != null) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void acquire(Activity activity, int minutes) { keepScreenOn(activity, minutes); }

    public static void keepAwake(Activity activity, int minutes) { keepScreenOn(activity, minutes); }

    public static void allowScreenOff(Activity activity) { release(activity); }

    public static void releaseAwake(Activity activity) { release(activity); }
}
