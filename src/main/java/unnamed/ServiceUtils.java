/*
 * Starts a service through the application context, checking first on Android O and later that the
 * app's task is in front, since background apps may not start services there. On older versions
 * the service is started without any check, and any exception reaches the caller.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.List;

public final class ServiceUtils {

    public static void callService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, start failures are swallowed, so callers get no sign that the service did
            // not start.
            if (isAppRunning(context)) {
                try {
                    context.getApplicationContext().startService(intent);
                } catch (Exception e) {
                    // The service could not be started; the failure is ignored
                }

            } else {
                // Background apps cannot start new services
            }
        } else {
            context.getApplicationContext().startService(intent);
        }
    }


    /**
     * Returns true only when the most recent running task's top activity belongs to this package;
     * a null context or an empty task list gives false.
     */
    private static boolean isAppRunning(Context context) {
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);

            if (taskInfo != null && !taskInfo.isEmpty() && taskInfo.get(0).topActivity.getPackageName().equalsIgnoreCase(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

}
