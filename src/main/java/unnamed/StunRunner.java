package unnamed;

/**
 * Runs a STUN discovery against the configured server.
 *
 */
public final class StunRunner {

    /** The server address to use */
    private static String serverAddress = "";

    /**
     * The value is stored as the STUN server host.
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

        // A single server on the default STUN port is tried. With several entries only the last
        // result would be returned.
        final StunServer pingable[] = new StunServer[1];
        pingable[0] = new StunServer();
        pingable[0].host = serverAddress;
        pingable[0].port = 3478;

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
