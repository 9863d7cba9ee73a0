/*
 * Schedules and cancels two batches of one-time background work. Each schedule method builds a
 * list of OneTimeWorkRequests whose initial delays grow in equal steps, tags them, and enqueues
 * the whole list through WorkManagerHolder. The matching cancel method removes every request
 * carrying that tag.
 */
package unnamed;

import androidx.work.OneTimeWorkRequest;
import kotlin.jvm.internal.Intrinsics;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.cysatro.android.mycontrol.workers.GuardianPostSosWorker;
import com.cysatro.android.mycontrol.workers.GuardianPreSosWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class WorkScheduler {
    /**
     * Millisecond conversions; the delays below are passed to setInitialDelay with
     * TimeUnit.MILLISECONDS.
     */
    private static final long MINUTE_IN_MILLIS = 60000;
    private static final long SECOND_IN_MILLIS = 1000;

    public static final Companion Companion = new Companion((byte) 0);

    /**
     * Cancel previously scheduled pre SOS work
     */
    public static void cancelPreSosWork() {
        WorkManager.getInstance().cancelAllWorkByTag("GUARDIAN_PRE_SOS_WORK_TAG");
    }

    /**
     * Cancel previously scheduled post SOS work
     */
    public static void cancelPostSosWork() {
        WorkManager.getInstance().cancelAllWorkByTag("GUARDIAN_POST_SOS_WORK_TAG");
    }

    /**
     * Schedules specified number of work(pre SOS) with specified interval
     */
    public static void schedulePreSosWork(int times, int intervalInSeconds) {
        // The int is widened to long before multiplying, so the product cannot overflow int; 30
        // seconds gives 30000 ms.
        long intervalInMillis = intervalInSeconds * SECOND_IN_MILLIS;
        List work = new ArrayList();
        // With times below 1, no request is built and an empty list is passed to enqueue.
        if (1 <= times) {
            int index = 1;
            while (true) {
                // Request number index waits index times the interval: times 3 with 30 seconds
                // gives delays of 30000, 60000 and 90000 ms, all tagged for cancelPreSosWork.
                WorkRequest request = new OneTimeWorkRequest.Builder(GuardianPreSosWorker.class).setInitialDelay(((long) index) * intervalInMillis, TimeUnit.MILLISECONDS).addTag("GUARDIAN_PRE_SOS_WORK_TAG").build();
                Intrinsics.checkExpressionValueIsNotNull(request, "OneTimeWorkRequestBuilde\u2026tag)\n            .build()");
                work.add((OneTimeWorkRequest) request);
                if (index == times) {
                    break;
                }
                index++;
            }
        }
        WorkManagerHolder.getWorkManager().enqueue(work);
    }

    /**
     * Schedules work(post SOS) once a minute for the next 16 minutes
     */
    public static void schedulePostSosWork() {
        List work = new ArrayList();
        int i = 1;
        while (true) {
            // Delays run from 60000 ms for i equal to 1 up to 960000 ms for i equal to 16, giving
            // sixteen requests one minute apart, all tagged for cancelPostSosWork.
            WorkRequest request = new OneTimeWorkRequest.Builder(GuardianPostSosWorker.class).setInitialDelay(((long) i) * MINUTE_IN_MILLIS, TimeUnit.MILLISECONDS).addTag("GUARDIAN_POST_SOS_WORK_TAG").build();
            Intrinsics.checkExpressionValueIsNotNull(request, "OneTimeWorkRequestBuilde\u2026tag)\n            .build()");
            work.add((OneTimeWorkRequest) request);
            if (i == 16) {
                break;
            }
            i++;
        }
        WorkManagerHolder.getWorkManager().enqueue(work);
    }

    /**
     * Empty holder that carries no state or methods.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
