package unnamed;

/** The Listeners callbacks under the name some screens use. */
public interface RequestCallbacks {
    interface ResponseListener<T> extends Listeners.ResponseListener<T> {
    }

    interface ErrorListener extends Listeners.ErrorListener {
    }
}
