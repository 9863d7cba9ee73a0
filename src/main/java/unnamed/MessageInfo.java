/*
 * Holds a message title, body, index and error flag, with index starting at -1.
 */
package unnamed;

import java.util.Locale;

public final class MessageInfo {

    String title;
    String body;
    int    index;

    boolean hasError;

    public MessageInfo() {

        title    = null;
        body     = null;
        index    = -1;
        hasError = false;

    } // MessageInfo

    /**
     * Renders comma-joined key pairs without outer braces, e.g.
     * "title":"a","body":"null","idx":2,"error":false; Locale.ROOT keeps digits
     * locale-independent.
     */
    @Override
    public final String toString() {

        return String.format(
                Locale.ROOT,
                "\"title\":\"%s\",\"body\":\"%s\",\"idx\":%d,\"error\":%b",
                title,
                body,
                index,
                hasError);

    } // toString

} // class MessageInfo end.
