/*
 * Shared Runnable that KpiTracker's handler posts to send batched KPI events.
 */
package unnamed;

final class FlushTask implements Runnable {
    public static final FlushTask INSTANCE = new FlushTask();

    FlushTask() {
    }

    @Override
    public final void run() {
        KpiTracker.flush();
    }
}
