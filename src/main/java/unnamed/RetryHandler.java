package unnamed;

import java.io.IOException;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Retries a failed NetworkClient request up to the given number of times.
 */
final class RetryHandler implements HttpRequestRetryHandler {
    private final int retries;

    RetryHandler(int retries) {
        this.retries = retries;
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        return executionCount <= retries;
    }
}
