package unnamed;

/** XMPP event callbacks of a stream session. */
public final class XmppEvents {
    public interface Listener {
    }
}
