package unnamed;

/** The Listeners callbacks under the name some screens use. */
public interface ApiCallbacks {
    interface ResponseListener<T> extends Listeners.ResponseListener<T> {
    }

    interface Listener<T> extends Listeners.ResponseListener<T> {
    }

    interface ErrorListener extends Listeners.ErrorListener {
    }
}
