/*
 * A callback pair for a request's outcome: one for a result and message, one for an error.
 */
package unnamed;

public interface RequestListener {
    void onRequest(String result, String message);

    void onRequestError(String result, String message);
}
