package unnamed;

/**
 * Value object representing a STUN server.
 *
 *
 */
public final class StunServer {

    /** The host of the server (IP or name) */
    public String host = "";
    /** The port of the server */
    public int port = 0;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Formats as host:port, for example host "h" with port 3478 gives "h:3478".
        sb.append(host).append(':').append(port);
        return sb.toString();
    }
}
