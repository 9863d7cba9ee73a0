/*
 * Fetches one WorkManager when the class is initialized and hands that cached instance to every
 * caller of getWorkManager.
 */
package unnamed;

import androidx.work.WorkManager;

import kotlin.jvm.internal.Intrinsics;

public final class WorkManagerHolder {
    private static final WorkManager workManager;

    static {
        WorkManager instance = WorkManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, "WorkManager.getInstance()");
        workManager = instance;
    }

    public static final WorkManager getWorkManager() {
        return workManager;
    }
}
