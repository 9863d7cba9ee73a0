package unnamed;

/** Result of a TimeoutAsyncTask: its result code (202 cancelled, 203 timed out) and value. */
public interface TaskCallback<T> {
    void onComplete(int resultCode, T result);
}
