/*
 * Checked exception that carries only a message, which is passed to Exception.
 */
package unnamed;

public final class MessageException extends Exception {
    public MessageException(String message) {
        super(message);
    }
}
