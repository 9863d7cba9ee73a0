package unnamed;

/** The Listeners callbacks under the name some screens use. */
public interface RequestListeners {
    interface ResponseListener<T> extends Listeners.ResponseListener<T> {
    }

    interface ErrorListener extends Listeners.ErrorListener {
    }
}
