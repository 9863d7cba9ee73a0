package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * A worker thread with a deadline: start() calls onPreExcute on the caller, runs doInBackground on
 * the thread (it polls isCancel/isTimeout and returns a code, 202 cancelled, 203 timed out), then
 * on the main thread calls onCancelled or onTimeout and hands onPostExcute's value to the callback.
 */
public abstract class TimeoutAsyncTask<T> {
    private final TaskCallback<T> callback;
    private Thread thread;
    private volatile boolean cancel;
    private volatile long deadline = Long.MAX_VALUE;

    public TimeoutAsyncTask(TaskCallback<T> callback) {
        this.callback = callback;
    }

    public abstract void onPreExcute();

    public abstract int doInBackground() throws InterruptedException;

    protected abstract T onPostExcute(int result);

    public abstract void onCancelled();

    public abstract void onTimeout();

    public void setTimeout(int timeoutMs) {
        deadline = System.currentTimeMillis() + timeoutMs;
    }

    public void reset(int timeoutMs) {
        setTimeout(timeoutMs);
    }

    public boolean isCancel() {
        return cancel;
    }

    public boolean isTimeout() {
        return System.currentTimeMillis() >= deadline;
    }

    public boolean isAlive() {
        return thread != null && thread.isAlive();
    }

    public void cancel() {
        cancel = true;
    }

    /** Seconds left before the deadline, "ERROR" when no deadline is set. */
    public String getRemainTime() {
        if (deadline == Long.MAX_VALUE) return "ERROR";
        return String.valueOf(getRemainTimeInt());
    }

    public int getRemainTimeInt() {
        return (int) Math.max(0, (deadline - System.currentTimeMillis()) / 1000);
    }

    public void start() {
        onPreExcute();
        thread = new Thread(() -> {
            int code;
            try {
                code = doInBackground();
            } catch (InterruptedException e) {
                code = 202;
            }
            final int result = code;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result == 202) onCancelled();
                if (result == 203) onTimeout();
                T value = onPostExcute(result);
                if (callback != null) callback.onComplete(result, value);
            });
        });
        thread.start();
    }
}
