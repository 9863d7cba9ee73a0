package unnamed;

/**
 * Request callback with one method for a response and one for an error.
 */
public interface RequestListener {
    void onRequest(String request, String response);

    void onRequestError(String request, String error);
}
