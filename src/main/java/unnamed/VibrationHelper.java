/*
 * Builds the repeating on/off vibration pattern and plays it directly on Android P and below,
 * keeping the vibrator in a static field so cancelVibration can stop it. Above P the same pattern
 * is given to the important notification channel in NotificationUtils instead.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class VibrationHelper {

    /**
     * Set by vibrate; stays null if vibrate never ran or the device has no vibrator service.
     */
    public static Vibrator vibrator;

    /**
     * Starts with no delay, then alternates 1 second (1000) of vibration and 1 second (1000) of pause,
     * repeated loopCount / 2 + 1 times.
     */
    public static ArrayList<Long> createVibrationPattern(int loopCount) {
        // The leading 0 is the wait before the first vibration, since Vibrator patterns begin with
        // a pause.
        ArrayList<Long> vibrationPattern = CollectionsKt.arrayListOf(0L);
        int i = 0;
        // Runs loopCount / 2 + 1 times: 60 and 61 both give 31 pairs, 63 entries in all; a
        // loopCount of -2 or less gives no pairs.
        while (i <= loopCount / 2) {
            vibrationPattern.add(1000L);
            vibrationPattern.add(1000L);
            i++;
        }
        return vibrationPattern;
    }

    public static void vibrate(Context context) {
        // Only up to P; later versions take the vibration from the notification channel.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            Object service = context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator = service instanceof Vibrator ? (Vibrator) service : null;
            if (vibrator != null && vibrator.hasVibrator()) {
                // Repeat index -1 plays the pattern once without looping.
                vibrator.vibrate(CollectionsKt.toLongArray(createVibrationPattern(60)), -1);
            }

        }
    }

    /**
     * Falls back to looking up the service when vibrate never stored a vibrator, for example above
     * P or in a new process.
     */
    public static void cancelVibration(Context context) {
        Vibrator current = vibrator;
        if (current == null) {
            Object service = context.getSystemService(Context.VIBRATOR_SERVICE);
            current = service instanceof Vibrator ? (Vibrator) service : null;
        }
        if (current != null) {
            current.cancel();
        }
    }
}
