/*
 * Executes the request synchronously on whatever thread runs it, reads the full response as UTF-8
 * text, and reports only through handler messages, so the handler's own thread sees the start,
 * result and finish in order.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Runs one NetworkClient request on the pool and posts to the handler: what 2 (start), then its outcome,
 * what 0 with the body or what 1 with the status line or exception text, then what 3 (finish).
 */
final class RequestTask implements Runnable {
    private final DefaultHttpClient client;
    private final HttpContext context;
    private final HttpUriRequest request;
    private final NetworkResponseHandler handler;

    RequestTask(DefaultHttpClient client, HttpContext context, HttpUriRequest request, NetworkResponseHandler handler) {
        this.client = client;
        this.context = context;
        this.request = request;
        this.handler = handler;
    }

    @Override
    public void run() {
        // A null handler still lets the request run; nothing is reported at all.
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
        try {
            HttpResponse response = client.execute(request, context);
            // The body is read before the null-handler check, so the entity is consumed either
            // way; a response with no entity gives a null body.
            String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
            if (handler == null) {
                return;
            }
            // Any status below 300 counts as success, e.g. 204 with no entity posts what 0 with
            // null, while 404 posts what 1 with a text like "HTTP/1.1 404 Not Found".
            if (response.getStatusLine().getStatusCode() < 300) {
                handler.sendMessage(handler.obtainMessage(0, body));
            } else {
                handler.sendMessage(handler.obtainMessage(1, response.getStatusLine().toString()));
            }
        } catch (Exception e) {
            if (handler != null) {
                // String.valueOf turns an exception without a message into the text "null".
                handler.sendMessage(handler.obtainMessage(1, String.valueOf(e.getMessage())));
            }
        }
        // Reached after both outcomes, because the catch block does not return.
        if (handler != null) {
            handler.sendEmptyMessage(3);
        }
    }
}
