package unnamed;

/**
 * Runs a STUN discovery against the configured server.
 *
 */
public final class StunRunner {

    /** The server address to use */
    private static String serverAddress = "";

    /**
     * The value, a host or host:port, is stored as the STUN server address.
     */
    public static void setServerAddress(String xml) {
        serverAddress = xml;
    }

    /**
     * Runs a STUN discovery.
     *
     * @return stun result
     */
    public static final NatResult runDiscovery() {

        // A single server is tried, on the port a host:port value names, else on the default STUN
        // port. With several entries only the last result would be returned.
        final StunServer pingable[] = new StunServer[1];
        pingable[0] = new StunServer();
        pingable[0].host = serverAddress.split(":")[0];
        pingable[0].port = serverAddress.contains(":") ? Integer.parseInt(serverAddress.split(":")[1]) : 3478;

        NatResult ret = null;

        // 가능한 서버를 모두 시도해본다 (for loop 가 0~length 이면 1번만 시도)
        for (int i = 0; i <= pingable.length - 1; i++) {
            final StunClient rfcClient = new StunClient(pingable[i].host, pingable[i].port);
            rfcClient.verbose = false;
            ret = rfcClient.discoverNat();
        }

        // Waits one second before returning. An interrupt ends the wait early and is discarded.
        try {
            Thread.sleep(1000);
        } catch (final InterruptedException e) {
        }

        return ret;
    }
}
