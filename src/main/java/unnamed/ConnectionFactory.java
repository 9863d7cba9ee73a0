package unnamed;

/** Callbacks of the camera connections. */
public final class ConnectionFactory {
    /** Told about the XMPP relay session. */
    public interface XmppSessionListener {
    }

    /** Told about a camera connection's answers. */
    public interface ResponseListener {
    }
}
