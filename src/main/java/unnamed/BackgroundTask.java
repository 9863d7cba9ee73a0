package unnamed;

/** The same deadline task as TimeoutAsyncTask, under the name most camera screens use. */
public abstract class BackgroundTask<T> extends TimeoutAsyncTask<T> {
    public BackgroundTask(TaskCallback<T> callback) {
        super(callback);
    }
}
