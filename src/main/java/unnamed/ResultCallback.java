package unnamed;

import org.json.JSONObject;

/**
 * All calls that are made to the server are asynchronous thus to receive the results after this finish it is required
 * to pass on the calls an instance of ResultCallback that will receive the results.
 */
public abstract class ResultCallback
{
    /**
     * Called when the API request returns a successful status.
     *
     * @param data the JSON object returned in the data section of the response object, could be empty
     */
    public abstract void onSuccess(final JSONObject data);

    /**
     * Called when the response status is not a successful one.
     *
     * @param statusCode the status code of the response object if present, else the HTTP status code
     * @param message the message of the response object if present, else the HTTP response message
     */
    public abstract void onError(final int statusCode, final String message);
}
