/*
 * IOException that carries an HTTP status code. The code-only constructor builds the message from
 * the code, and the reason-only constructor stores -1 as the code.
 */
package unnamed;

import java.io.IOException;

public final class HttpStatusException extends IOException
{
    private final int statusCode;

    public HttpStatusException(int statusCode)
    {
        this("Http request failed with status code: " + statusCode, statusCode);
    }

    public HttpStatusException(String reason)
    {
        this(reason, -1);
    }

    public HttpStatusException(String reason, int statusCode)
    {
        super(reason, null);

        this.statusCode = statusCode;
    }
}
